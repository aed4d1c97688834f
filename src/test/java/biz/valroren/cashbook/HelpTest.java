package biz.valroren.cashbook;

import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.parts.help.HelpDialog;

import java.io.File;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * J14: every help text names a page that ships with the program, and a help dialog shows it from
 * the work folder, without blocking the caller.
 */
public class HelpTest {

	@Test
	public void helpDialogShowsItsShippedPage() throws Exception {
		for (String key : new String[] { "helpUrl", "helpUrlBooks", "helpUrlLogin", "helpUrlMoves", "helpUrlRows",
				"helpUrlSearch", "helpUrlTaxJournal" })
			assertTrue(key, new File(LocalizedTexts.s(Global.HELP_PREFIX + key)).isFile());
		Shell shell = new Shell(Display.getDefault());
		Browser browser = show(shell, "helpUrlBooks");
		assertTrue(browser.getUrl(), browser.getUrl().startsWith("file:/") && browser.getUrl().endsWith("/help/books.html"));
		assertTrue(browser.getText().contains(LocalizedTexts.s("titCashBooks")));
		shell.dispose();
	}

	/** Opens the help dialog of the key and waits until its browser has loaded the page. */
	static Browser show(Shell shell, String key) throws InterruptedException {
		HelpDialog dialog = new HelpDialog(shell, LocalizedTexts.s(Global.HELP_PREFIX + key), null);
		dialog.open();
		Browser browser = LoginTest.find(dialog.getShell(), Browser.class, 0);
		long end = System.currentTimeMillis() + 10000;
		while (!browser.getText().contains("<h2>") && System.currentTimeMillis() < end)
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(20);
		return browser;
	}
}
