/*
 * Stand-in for the Windows-only SWT OLE control site (org.eclipse.swt.ole.win32). It embeds no
 * control: it is a composite that the browser of OleAutomation's Navigate fills.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class OleControlSite extends Composite {

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style);
		setLayout(new FillLayout());
	}

	public int doVerb(int verb) {
		return OLE.S_OK;
	}
}
