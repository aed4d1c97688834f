/*
 * Shows total income and total spending as two labelled values in one row. setVals stores the
 * amounts, displays them formatted and relayouts the parent so the labels can grow.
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
	
	private BigDecimal inc;
	private BigDecimal spend;
	
	public IncSpendComposite(Composite parent, int style) {
		super(parent, style);
		// Eight columns hold seven widgets: income label and value, three empty filler labels,
		// then outcome label and value, which keeps the two pairs apart.
		setLayout(new GridLayout(8, false));
		
		Label lblInc = new Label(this, SWT.NONE);
		lblInc.setText(LocalizedTexts.s("lblIncome"));
		
		lblIncVal = new Label(this, SWT.BORDER);
		// Placeholder shown until the first setVals call.
		lblIncVal.setText("...");
		
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		
		Label lblSpends = new Label(this, SWT.NONE);
		lblSpends.setText(LocalizedTexts.s("lblOutcome"));
		
		lblSpendsVal = new Label(this, SWT.BORDER);
		lblSpendsVal.setText("...");
	}
	
	/**
	 * The parent is laid out again because the formatted amounts can be wider than the "..."
	 * placeholder.
	 */
	public void setVals(BigDecimal inc, BigDecimal spends) {
		this.inc = inc;
		this.spend = spends;
		lblIncVal.setText(CVisual.format(inc));
		lblSpendsVal.setText(CVisual.format(spends));
		
		getParent().layout(true, true);
	}
	
	/**
	 * Returns the last value passed to setVals; it is null before the first call.
	 */
	public BigDecimal getInc() {
		return inc;
	}
	
	public BigDecimal getSpend() {
		return spend;
	}
}
