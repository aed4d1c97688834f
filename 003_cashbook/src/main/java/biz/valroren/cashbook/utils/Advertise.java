/*
 * Places a fixed-size strip showing the page at the localized sysAdvertise address in an embedded
 * OLE browser through CVisual.addOleBrowser. The section methods create a grid cell spanning count
 * columns and fill it, while the browser methods add the browser to a composite the caller
 * supplies.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.LocalizedTexts;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.widgets.Composite;

public class Advertise {

	static Logger LOG = Logger.getLogger(Advertise.class.getName());

	private static int WIDTH = 310;
	private static int HEIGHT = 50;

	/**
	 * The cell spans count columns of the parent's grid, fills horizontally and sits at the
	 * bottom, with a 310 by 50 size hint.
	 */
	public static Composite section(Composite parent, int count, int hSpace) {

		GridData gd_of = new GridData(SWT.FILL, SWT.BOTTOM, true, false, count, 1);
		gd_of.heightHint = HEIGHT;

		gd_of.widthHint = WIDTH;
		// horizontal positioning
		gd_of.horizontalIndent = hSpace;

		Composite composite;

		composite = new Composite(parent, SWT.NONE);
		composite.setSize(WIDTH, HEIGHT);
		composite.setLayout(CVisual.getLayoutNoSpaceFactory(1));
		composite.setLayoutData(gd_of);

		CVisual.addOleBrowser(composite, LocalizedTexts.s("sysAdvertise"), WIDTH, HEIGHT, SWT.NONE, count);

		return composite;
	}
	public static Composite section(Composite parent, int count) {
		return section(parent, count, 0);
	}

	/**
	 * d must hold at least four values, read in order as width, height, horizontal space and
	 * positions.
	 */
	public static OleAutomation browser(Composite composite, int[] d) {
		return browser(composite, d[0], d[1], d[2], d[3]);
	}

	public static OleAutomation browser(Composite composite, int width, int height,
			int horizontalSpace, int positions) {
		String url = LocalizedTexts.s("sysAdvertise");
		return CVisual.addOleBrowser(composite, url, width, height, horizontalSpace, positions);
	}
}
