/*
 * Runs one login check on a freshly made database of each connection type; `tearDown` stops the
 * database after each test so the next one starts clean. The demo users and a newly created user
 * are checked directly through `DaoProvider`. The wrong-password case goes through a real
 * `LoginComposite` in a shell, calling its private `verifyLogin` by reflection. The widget search
 * helpers at the end are shared with other tests.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.login.LoginComposite;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.utils.DaoProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * J3 on both connection types: the demo users log in with an empty password, a wrong password is
 * refused by the login screen, a new user is created and logs in, an existing name is counted.
 */
public class LoginTest {

	@After
	public void tearDown() {
		TestDatabase.stop();
	}

	@Test
	public void loginOnHsqldb() throws Exception {
		login(0);
	}

	@Test
	public void loginOnEmbeddedFirebird() throws Exception {
		login(1);
	}

	private void login(int type) throws Exception {
		TestDatabase.start(type);
		assertEquals(1, DaoProvider.verifyLogin(LocalizedTexts.s("demo1"), "").size());
		assertEquals(1, DaoProvider.verifyLogin(LocalizedTexts.s("demo2"), "").size());

		// the login screen refuses a wrong password and stays open
		Display display = Display.getDefault();
		// The window model is put in place before the login screen is built, because the assertion
		// after construction reads its label as the main title.
		Global.MWINDOW = MBasicFactory.INSTANCE.createTrimmedWindow();
		new ServerController();
		Shell shell = new Shell(display);
		Global.lastUser = null;
		LoginComposite login = new LoginComposite(shell, 0, null);
		assertEquals(LocalizedTexts.s("titMain"), Global.MWINDOW.getLabel());
		// Text fields are counted in depth-first widget order: the first is the user name and the
		// second is the password.
		Text user = find(shell, Text.class, 0);
		Text password = find(shell, Text.class, 1);
		user.setText(LocalizedTexts.s("demo1"));
		password.setText("wrong");
		// Calling the private check directly runs it without a button click or an event loop.
		Method verify = LoginComposite.class.getDeclaredMethod("verifyLogin");
		verify.setAccessible(true);
		verify.invoke(login);
		assertFalse(login.isLogedIn());
		assertEquals(LocalizedTexts.s("msgWrongPassword"), password.getToolTipText());
		shell.dispose();

		// a new user, then the same name again
		assertEquals(1, DaoProvider.createUser("newcomer", "secret"));
		ArrayList<HashMap<String, Object>> rows = DaoProvider.verifyLogin("newcomer", "secret");
		assertEquals(1, rows.size());
		assertTrue(((Number) DaoProvider.getUsersCount("newcomer").get(0).get("C")).intValue() > 0);
		// The empty password that opens the demo users gives no row for a user that has a
		// password.
		assertEquals(0, DaoProvider.verifyLogin("newcomer", "").size());
	}

	@SuppressWarnings("unchecked")
	static <T> T find(org.eclipse.swt.widgets.Composite parent, Class<T> type, int index) {
		ArrayList<T> found = new ArrayList<>();
		collect(parent, type, found);
		return found.get(index);
	}

	static <T> ArrayList<T> all(org.eclipse.swt.widgets.Composite parent, Class<T> type) {
		ArrayList<T> found = new ArrayList<>();
		collect(parent, type, found);
		return found;
	}

	private static <T> void collect(org.eclipse.swt.widgets.Composite parent, Class<T> type, ArrayList<T> found) {
		// A control is tested against the type before it is searched, so a matching composite is
		// added and its children are also searched.
		for (org.eclipse.swt.widgets.Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof org.eclipse.swt.widgets.Composite)
				collect((org.eclipse.swt.widgets.Composite) c, type, found);
		}
	}
}
