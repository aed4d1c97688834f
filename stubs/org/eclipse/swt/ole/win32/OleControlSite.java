/*
 * Stand-in for the Windows-only SWT OLE control site (org.eclipse.swt.ole.win32). It embeds no
 * control: it shows nothing and lets the code run on any system.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleControlSite extends Composite {

	public OleControlSite(Composite parent, int style, String progId) {
		super(parent, style);
	}

	public int doVerb(int verb) {
		return OLE.S_OK;
	}
}
