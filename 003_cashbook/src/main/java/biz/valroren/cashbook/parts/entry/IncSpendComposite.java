/*
 * Shows an income and a spending amount side by side. setVals formats each amount into its label
 * and keeps both values for the getters.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Composite for in/out info 
 *
 */
public class IncSpendComposite extends Composite {
	private Label lblIncVal;
	private Label lblSpendsVal;
	/**
	 * Both values stay null until the first setVals call.
	 */
	private BigDecimal inc;
	private BigDecimal spend;
	
	/** Constructor */
	public IncSpendComposite(Composite parent, int style) {
		super(parent, style);
		// Eight columns hold the seven labels in one row.
		setLayout(new GridLayout(8, false));
		
		Label lblInc = new Label(this, SWT.NONE);
		lblInc.setText(LocalizedTexts.s("lblIncome"));
		
		lblIncVal = new Label(this, SWT.BORDER);
		lblIncVal.setText("..."); //$NON-NLS-1$
		// These three empty labels put space between the income pair and the spending pair.
		new Label(this, SWT.NONE);
		
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		
		Label lblSpends = new Label(this, SWT.BORDER);
		lblSpends.setText(LocalizedTexts.s("lblOutcome"));
		lblSpendsVal = new Label(this, SWT.BORDER);
		lblSpendsVal.setText("..."); //$NON-NLS-1$
	}
	
	/** Sets separate inc and spend values */
	public void setVals(BigDecimal inc, BigDecimal spends) {
		this.inc = inc;
		this.spend = spends;
		lblIncVal.setText(CVisual.format(inc));
		lblSpendsVal.setText(CVisual.format(spends));
		// The layout is rerun so the labels resize to the new text width.
		this.layout();	
	}

	public BigDecimal getInc() {
		return inc;
	}

	public BigDecimal getSpend() {
		return spend;
	}
}
