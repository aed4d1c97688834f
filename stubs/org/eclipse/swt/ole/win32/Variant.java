/*
 * Stand-in for the Windows-only SWT OLE variant (org.eclipse.swt.ole.win32): it holds a string.
 */
package org.eclipse.swt.ole.win32;

public class Variant {

	private final String string;

	public Variant(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
