/*
 * Stand-in for the Windows-only SWT OLE automation (org.eclipse.swt.ole.win32). No browser is
 * behind it: names get no dispatch ids and invoking does nothing.
 */
package org.eclipse.swt.ole.win32;

public class OleAutomation {

	public OleAutomation(OleControlSite site) {
	}

	public int[] getIDsOfNames(String[] names) {
		return new int[names.length];
	}

	public Variant invoke(int dispIdMember, Variant[] args, int[] argIds) {
		return null;
	}
}
