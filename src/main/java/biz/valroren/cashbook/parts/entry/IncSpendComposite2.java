package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.parts.taxreport.SummaryComposite;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;

import org.eclipse.swt.widgets.Composite;

/**
 * A part of summary table for income summary
 */
public class IncSpendComposite2 extends SummaryComposite {

	private BigDecimal inc;
	private BigDecimal spend;
	private BigDecimal inc2;
	private BigDecimal spend2;
	
	public IncSpendComposite2(Composite parent, int style, String lblOne, String lblTwo, String initVal) {
		super(parent, style, lblOne, lblTwo, initVal);
	}

	/**
	 * for summary with only one section
	 * @param inc
	 * @param spends
	 */
	public void setVals(BigDecimal inc, BigDecimal spends) {
		// One-section form: the tax label shows only inc and the no-tax label only spends. inc2
		// and spend2 keep whatever a previous call set.
		this.inc = inc;
		this.spend = spends;
		
		lblTaxVal.setText(" " + CVisual.format(inc) + " ");
		lblNoTaxVal.setText(" " + CVisual.format(spends) + " ");
		
		// The formatted text changes the label width, so the parent is laid out again to resize
		// the labels.
		getParent().layout(true); 
	}
	
	public BigDecimal getInc() {
		return inc;
	}

	public BigDecimal getSpend() {
		return spend;
	}

	/**
	 * for summary with two sections
	 * @param inc
	 * @param spends
	 * @param inc2
	 * @param spends2
	 */
	public void setVals(BigDecimal inc, BigDecimal spends, BigDecimal inc2, BigDecimal spends2) {
		this.inc = inc;
		this.spend = spends;
		this.inc2 = inc2;
		this.spend2 = spends2;
		
		// Two-section form: each label shows a pair, for example " 100.00 / 40.00 ".
		lblTaxVal.setText(" " + CVisual.format(inc) + " / " + CVisual.format(spends) + " ");
		lblNoTaxVal.setText(" " + CVisual.format(inc2) + " / " + CVisual.format(spends2) + " ");
		
		getParent().layout(true); 
	}
}
