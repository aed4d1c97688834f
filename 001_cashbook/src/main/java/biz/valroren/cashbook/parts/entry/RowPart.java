/*
 * Lays out the entry screen in a two-column grid. FromTo sits on top, with an advertisement
 * section beside it only when the main window is wider than 1200 pixels; RowEntry and then RowList
 * each span both columns below. The width check runs once, at construction.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.utils.Advertise;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Sets the body elements: FromTo (with an advertisement section on wide
 * windows), row entry and row list.
 *
 */
@SuppressWarnings("restriction")
public class RowPart extends Composite {

	public RowPart(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(2, false));
		//children
		//from to
		Composite fromToComp = new FromTo(this, SWT.BORDER);
		// At a width of 1201 or more, FromTo takes one column and the ad the other. At 1024, for
		// example, FromTo spans both columns and no ad is built.
		if (1200 < Global.MWINDOW.getWidth()) {
			fromToComp.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
			Composite adv = Advertise.section(this, 1);
			adv.setLayoutData((new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1)));

		} else {
			fromToComp.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		}

		Composite rowEntry = new RowEntry(this, SWT.BORDER);
		rowEntry.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));

		Composite rowList = new RowList(this, SWT.BORDER);
		// Replaces the layout data RowList set in its own constructor; this one carries no height
		// hint.
		rowList.setLayoutData((new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1)));

	}

}
