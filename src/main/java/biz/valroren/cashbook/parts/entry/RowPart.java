/*
 * Stacks the date range, the row entry form and the row list vertically in a single-column grid;
 * only the list grows vertically to fill remaining space.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.utils.CVisual;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Parent container, wrapper for parts
 */
public class RowPart extends Composite {

	public RowPart(Composite parent, int style) {
		super(parent, style);

		setLayout(CVisual.getLayoutNoSpaceFactory(1));

		// Calendar for row
		Composite fromToComp = new FromTo(this, SWT.BORDER);
		fromToComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Rows entry
		Composite rowEntry = new RowEntry(this, SWT.BORDER);
		rowEntry.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Rows grid
		Composite rowList = new RowList(this, SWT.BORDER);
		rowList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

	}

}
