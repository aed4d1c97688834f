package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;

import biz.valroren.cashbook.parts.help.HelpDialog;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * J14: a help dialog opens its page in a browser, without blocking the caller.
 */
public class HelpTest {

	@Test
	public void helpDialogShowsItsPage() {
		Shell shell = new Shell(Display.getDefault());
		HelpDialog dialog = new HelpDialog(shell, LocalizedTexts.s(Global.HELP_PREFIX + "helpUrlBooks"), null);
		dialog.open();
		assertEquals(1, LoginTest.all(dialog.getShell(), Browser.class).size());
		dialog.close();
		shell.dispose();
	}
}
