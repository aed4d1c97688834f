/*
 * Shows a summary bar with two captioned values, one for taxed and one for untaxed totals. A
 * stretching empty label on the left pushes the captions and their bordered value labels to the
 * right, with a fixed gap between the two pairs. Both value labels start with the same initial
 * text; the getters return the caption text.
 */
package biz.valroren.cashbook.parts.taxreport;

import biz.valroren.cashbook.utils.CVisual;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SummaryComposite extends Composite {

	private Text txtInc, txtOut;
	private final static int SPACE = 15;
	public Label lblSpacer, lblTax, lblSpacer2, lblNoTax, lblTaxVal, lblNoTaxVal;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public SummaryComposite(Composite parent, int style, String lblOne, String lblTwo, String initVal) {
		super(parent, style);
		GridLayout gd = CVisual.getLayoutNoSpaceFactory(7, 4);
		this.setLayout(gd);

		// Grabs the spare horizontal space so the remaining labels sit at the right edge.
		lblSpacer = CVisual.label("", null, this, SWT.NONE, SWT.FILL, SWT.CENTER, true, false, -1, -1, 1, 1);
		lblTax = CVisual.label(lblOne + "  ", null, this, SWT.NONE, SWT.NONE, SWT.BOTTOM, false, false, -1, -1, 1,
				1);
		lblTaxVal = CVisual.label(initVal, null, this, SWT.BORDER, SWT.NONE, SWT.BOTTOM, false, false, -1, -1, 1, 1);
		// Separates the two pairs; it passes SPACE where the other labels pass -1.
		lblSpacer2 = CVisual.label("", null, this, SWT.NONE, SWT.NONE, SWT.CENTER, false, false, SPACE, -1, 1, 1);
		
		lblNoTax = CVisual.label(lblTwo + " ", null, this, SWT.NONE, SWT.NONE, SWT.BOTTOM, false, false, -1, -1,
				1, 1);
		lblNoTaxVal = CVisual.label(initVal, null, this, SWT.BORDER, SWT.NONE, SWT.BOTTOM, false, false, -1, -1, 1, 1);
		this.layout();
	}

/**
 * Returns the caption with the two trailing spaces added in the constructor.
 */
public String getLblTax(){
	return this.lblTax.getText();
}

public String getLblNoTax(){
	return this.lblNoTax.getText();
}

}
