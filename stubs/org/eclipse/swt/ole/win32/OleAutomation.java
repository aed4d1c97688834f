/*
 * Stand-in for the Windows-only SWT OLE automation (org.eclipse.swt.ole.win32). It knows the two
 * names that the code asks for, Navigate and its URL argument. Navigate shows the page in an SWT
 * Browser inside the control site, made as the help dialogs make theirs; a frame sent to
 * about:blank (the advertising frames) has nothing to show and gets no browser.
 */
package org.eclipse.swt.ole.win32;

import biz.valroren.cashbook.parts.help.HelpDialog;

import java.util.List;

public class OleAutomation {

	private static final List<String> NAMES = List.of("Navigate", "URL");

	private final OleControlSite site;

	public OleAutomation(OleControlSite site) {
		this.site = site;
	}

	/** The id of a known name is its place in NAMES counted from 1; an unknown name gets 0. */
	public int[] getIDsOfNames(String[] names) {
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++)
			ids[i] = NAMES.indexOf(names[i]) + 1;
		return ids;
	}

	public Variant invoke(int dispIdMember, Variant[] args, int[] argIds) {
		String url = args[0].getString();
		if (dispIdMember == NAMES.indexOf("Navigate") + 1 && !"about:blank".equals(url))
			HelpDialog.createBrowser(site, url);
		return null;
	}
}
