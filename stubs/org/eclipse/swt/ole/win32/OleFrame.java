/*
 * Stand-in for the Windows-only SWT OLE frame (org.eclipse.swt.ole.win32), which hosts the
 * embedded Internet Explorer of the advertising strip and the help page. It is a composite that
 * its control site fills.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
	}
}
