package biz.valroren.cashbook;

import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.utils.DaoProvider;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Test helper: a database of the given type with a demo user logged in, and the entry part built
 * in a shell the way the workbench builds it.
 */
public class EntryFixture {

	public Shell shell;

	public EntryFixture(int type) throws Exception {
		TestDatabase.start(type);
		Global.userData = DaoProvider.verifyLogin(LocalizedTexts.s("demo1"), "").get(0);
		Global.MWINDOW = MBasicFactory.INSTANCE.createTrimmedWindow();
		Global.MWINDOW.setWidth(1280);
		shell = new Shell(Display.getDefault());
		// the entry part's size in the default window (1280 x 960, the part stack 87 % of it)
		shell.setSize(1100, 865);
		new CEntry().createComposite(shell);
		shell.open();
		while (shell.getDisplay().readAndDispatch()) {
		}
		shell.layout(true, true);
	}

	/** A part in a stack, as Pactions.createTab makes it. */
	public static MPart tab() {
		MPart part = MBasicFactory.INSTANCE.createPart();
		MBasicFactory.INSTANCE.createPartStack().getChildren().add(part);
		return part;
	}

	public void close() {
		shell.dispose();
		TestDatabase.stop();
	}
}
