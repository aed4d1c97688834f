/*
 * Shows income and spending totals as two label/value pairs side by side, with placeholder values
 * until setVals supplies real figures.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class IncSpendComposite extends Composite {
	private Label lblIncVal;
	private Label lblSpendsVal;

	public IncSpendComposite(Composite parent, int style) {
		super(parent, style);
		// Eight columns hold all seven children on one row, and the three blank labels separate
		// the income pair from the spending pair.
		setLayout(new GridLayout(8, false));
		Label lblInc = new Label(this, SWT.NONE);
		lblInc.setText(LocalizedTexts.s("lblIncome"));

		lblIncVal = new Label(this, SWT.BORDER);
		lblIncVal.setText("...");
		Label label = new Label(this, SWT.NONE);
		Label label1 = new Label(this, SWT.NONE);
		Label label2 = new Label(this, SWT.NONE);
		Label lblSpends = new Label(this, SWT.BORDER);
		lblSpends.setText(LocalizedTexts.s("lblOutcome"));
		lblSpendsVal = new Label(this, SWT.BORDER);
		lblSpendsVal.setText("...");

	}

	public void setVals(BigDecimal inc, BigDecimal spends) {
		lblIncVal.setText(CVisual.format(inc));
		lblSpendsVal.setText(CVisual.format(spends));
		// The re-layout lets the value labels resize to fit the newly formatted text.
		this.layout();
	}

}
