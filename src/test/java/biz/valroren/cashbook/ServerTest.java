package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import biz.valroren.cashbook.login.FontChangeComposite;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.JdbcProvider;
import biz.valroren.cashbook.utils.ServerUtils;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.ResultSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * J2: the server of each type answers the status query, stops (freeing its port, also after the
 * entry part, the Help part and a help dialog were shown) and runs again; J3: the font dialog saves the font file that is loaded at
 * start.
 */
public class ServerTest {

	@After
	public void tearDown() {
		TestDatabase.stop();
	}

	@Test
	public void hsqldbServerStopsAndRunsAgain() throws Exception {
		EntryFixture entry = new EntryFixture(0);
		assertNotNull(JdbcProvider.exeQuery(Global.SQL_TEST_FB));
		// the Help part and a help dialog shown meanwhile start the browser's helper processes
		Shell shell = new Shell(Display.getDefault());
		HelpTest.showHelpPart(shell);
		HelpTest.show(shell, "helpUrlLogin");
		ServerUtils.stop();
		TestDatabase.awaitHsqldbStopped();
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", Global.getPort()), 1000);
			fail("the stopped server's port still takes connections");
		} catch (ConnectException expected) {
		}
		shell.dispose();
		entry.shell.dispose();
		JdbcProvider.close();
		assertNull(JdbcProvider.getConnection());
		ServerUtils.init(Global.getDbName(), Global.getDataLocation(), Global.getPort(), null, null);
		ServerUtils.start();
		assertNotNull(JdbcProvider.exeQuery(Global.SQL_TEST_FB));
	}

	@Test
	public void statusPollingEndsWithItsPart() throws Exception {
		// the part starts the server of a database made beforehand
		TestDatabase.start(1);
		TestDatabase.stop();
		int sleep = Global.SQL_LOOP_SLEEP;
		Global.SQL_LOOP_SLEEP = 50;
		Shell shell = new Shell(Display.getDefault());
		ServerController controller = new ServerController();
		java.lang.reflect.Field part = ServerController.class.getDeclaredField("mPart");
		part.setAccessible(true);
		part.set(controller, MBasicFactory.INSTANCE.createPart());
		List<Shell> before = List.of(Display.getDefault().getShells());
		controller.createComposite(shell);
		shell.dispose();
		// the login dialog that the part opens is closed
		Display.getDefault().timerExec(300, () -> {
			for (Shell other : Display.getDefault().getShells())
				if (!before.contains(other))
					other.close();
		});
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;)
			Display.getDefault().readAndDispatch();
		Global.SQL_LOOP_SLEEP = sleep;
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse(t.getClass().getName(), t.getClass().getName().startsWith(ServerController.class.getName()));
	}

	@Test
	public void embeddedFirebirdAnswersAfterARestart() throws Exception {
		TestDatabase.start(1);
		ServerUtils.stop();
		JdbcProvider.close();
		ServerUtils.start();
		ResultSet rs = JdbcProvider.exeQuery(Global.SQL_TEST_FB);
		assertNotNull(rs);
		JdbcProvider.closeResultSet(rs);
	}

	@Test
	public void fontChoiceIsSavedAndLoaded() {
		Shell shell = new Shell(Display.getDefault());
		new FontChangeComposite(shell, 0, null);
		Button size11 = null;
		for (Button b : LoginTest.<Button>all(shell, Button.class))
			if (LocalizedTexts.s("btn11pix").equals(b.getText()))
				size11 = b;
		size11.setSelection(true);
		size11.notifyListeners(SWT.Selection, null);
		// a font set by size lives as long as its control
		Label label = new Label(shell, SWT.NONE);
		CVisual.setFontSize(label, 11);
		Font font = label.getFont();
		label.dispose();
		assertTrue(font.isDisposed());
		shell.dispose();
		assertEquals("11.0|false", CFile.readFile(Global.FONT_CONFIGURATION_FILE).trim());
		Global.FONT_ADJUSTMENT = 0;
		FontChangeComposite.load();
		assertEquals(11, (int) Global.FONT_ADJUSTMENT);
		CFile.save(Global.FONT_CONFIGURATION_FILE, "0|false");
		FontChangeComposite.load();
	}
}
