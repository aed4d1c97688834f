/*
 * Stand-in for the Windows-only SWT OLE constants (org.eclipse.swt.ole.win32): only those the
 * code uses.
 */
package org.eclipse.swt.ole.win32;

public class OLE {

	public static final int S_OK = 0;

	public static final int OLEIVERB_INPLACEACTIVATE = -5;
}
