package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.parts.Help;
import biz.valroren.cashbook.parts.help.HelpDialog;
import biz.valroren.cashbook.utils.Advertise;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * J14: every help text names a page that ships with the program; a help dialog and the Help part
 * show it from the work folder, the dialog without blocking the caller.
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

	@Test
	public void helpPartShowsItsPageAndAnAdvertisingFrameNothing() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		Browser browser = showHelpPart(shell);
		assertTrue(browser.getUrl(), browser.getUrl().startsWith("file:/") && browser.getUrl().endsWith("/help/index.html"));
		assertTrue(browser.getSize().x > 0 && browser.getSize().y > 0);
		Advertise.browser(shell, Global.ADV_DIMENSION);
		assertEquals(1, LoginTest.all(shell, Browser.class).size());
		shell.dispose();
	}

	/** Opens the help dialog of the key and waits until its browser has loaded the page. */
	static Browser show(Shell shell, String key) throws InterruptedException {
		HelpDialog dialog = new HelpDialog(shell, LocalizedTexts.s(Global.HELP_PREFIX + key), null);
		dialog.open();
		return loaded(dialog.getShell());
	}

	/** Builds the Help part in the shell as the workbench does and waits until its page is loaded. */
	static Browser showHelpPart(Shell shell) throws Exception {
		shell.setLayout(new FillLayout());
		Help help = new Help();
		Object[][] injected = { { "part", MBasicFactory.INSTANCE.createPart() }, { "ePartService", Proxy.newProxyInstance(
				HelpTest.class.getClassLoader(), new Class<?>[] { EPartService.class }, (proxy, method, args) -> null) } };
		for (Object[] value : injected) {
			Field field = Help.class.getDeclaredField((String) value[0]);
			field.setAccessible(true);
			field.set(help, value[1]);
		}
		EPartService parts = Global.EPARTSERVICE;
		Composite part = new Composite(shell, 0);
		part.setLayout(new FillLayout());
		help.createComposite(part);
		Global.EPARTSERVICE = parts;
		shell.setSize(800, 600);
		shell.open();
		return loaded(shell);
	}

	private static Browser loaded(Composite parent) throws InterruptedException {
		Browser browser = LoginTest.find(parent, Browser.class, 0);
		long end = System.currentTimeMillis() + 10000;
		while (!browser.getText().contains("<h2>") && System.currentTimeMillis() < end)
			if (!Display.getDefault().readAndDispatch())
				Thread.sleep(20);
		return browser;
	}
}
