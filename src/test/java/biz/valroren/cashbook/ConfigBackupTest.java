/*
 * Drives the configuration composites the way a user would, by reaching their private text fields
 * and save actions through reflection, then reads the stored values back through DaoProvider. A
 * backup is written with SaveHandler, parsed with ImportParseHandler into an emptied database and
 * restored through OpenHandler's private read steps. It also checks the id mapping of old
 * definitions and the handling of an unreadable row. Every test runs once per connection type on a
 * fresh fixture, but the Global static fields it changes stay changed for later tests.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.export.ImportParseHandler;
import biz.valroren.cashbook.export.Row;
import biz.valroren.cashbook.handlers.OpenHandler;
import biz.valroren.cashbook.handlers.SaveHandler;
import biz.valroren.cashbook.parts.config.AppConfigurationComposite;
import biz.valroren.cashbook.parts.config.ReportConfigurationComposite;
import biz.valroren.cashbook.parts.config.ServerConfigurationComposite;
import biz.valroren.cashbook.parts.config.TaxReportConfComposite;
import biz.valroren.cashbook.parts.config.UserConfigurationComposite;
import biz.valroren.cashbook.parts.taxreport.FormHeader;
import biz.valroren.cashbook.parts.taxreport.TaxReportMain;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.DaoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * J12 and J13 on both connection types.
 */
public class ConfigBackupTest extends BothTypesTest {

	@Test
	public void settingsAndPasswordAreSavedAndReadBack() throws Exception {
		AppConfigurationComposite app = new AppConfigurationComposite(fixture.shell, 0);
		((Text) ReportsTest.field(app, "txtDateFormat")).setText("yyyy-MM-dd");
		((Action) ReportsTest.field(app, "saveAction")).run();
		// Resetting the in-memory format makes the check below depend on the value that was saved,
		// not on the global.
		Global.DATE_FORMAT = Global.DATE_FORMAT_DEFAULT;
		assertEquals("yyyy-MM-dd", DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT));

		UserConfigurationComposite user = new UserConfigurationComposite(fixture.shell, 0);
		// Unlike the other composites, this one's save step is a private method, not an Action
		// field, so it is called by reflection.
		Method save = UserConfigurationComposite.class.getDeclaredMethod("saveAction");
		save.setAccessible(true);
		Label errors = (Label) ReportsTest.field(user, "errors");
		Text[] fields = { (Text) ReportsTest.field(user, "txtOldPassword"), (Text) ReportsTest.field(user, "txtNewPassword"),
				(Text) ReportsTest.field(user, "txtNewPasswordVerify") };
		// Each case gives old password, new password, verification and the expected message key.
		// The cases share one composite and run in order: the demo user starts with an empty
		// password, so an empty old password is accepted only until the last case sets it to
		// "secret".
		String[][] cases = { { "bad", "a", "a", "errorPasswordWrong" }, { "", "a", "b", "errorPasswordVerify" },
				{ "", "", "", "userPasswordEmpty" }, { "", "secret", "secret", "lblDataSaved" } };
		for (String[] c : cases) {
			for (int i = 0; i < 3; i++)
				fields[i].setText(c[i]);
			save.invoke(user);
			assertEquals(LocalizedTexts.s(c[3]), errors.getText());
		}
		// The new password now logs in and returns exactly one user record.
		assertEquals(1, DaoProvider.verifyLogin(LocalizedTexts.s("demo1"), "secret").size());
	}

	@Test
	public void settingsKeepTheirPlacesAndTheTotalCaptionReachesTheTaxPrint() throws Exception {
		TaxReportConfComposite tax = new TaxReportConfComposite(fixture.shell, 0);
		Text[] captions = (Text[]) ReportsTest.field(tax, "fields");
		for (int i = 0; i < captions.length; i++)
			captions[i].setText("Caption " + i);
		// The '|' in this caption is dropped on save, leaving two spaces. Reading place 0 returns
		// this caption, which shows the character did not move the other captions to other places.
		captions[0].setText("Taxed | income");
		((Action) ReportsTest.field(tax, "saveAction")).run();
		assertEquals("Taxed  income", DaoProvider.readConfiguration(Global.CONF_KEY_TAX_REPORT_NAMES, 0, ""));
		TaxReportMain main = new TaxReportMain(fixture.shell, 0, EntryFixture.tab());
		// The fifth caption (index 4) is handed to the first form header of the tax report as
		// pSummary1.
		assertEquals("Caption 4", LoginTest.find(main, FormHeader.class, 0).getParams().get("pSummary1"));

		ReportConfigurationComposite report = new ReportConfigurationComposite(fixture.shell, 0);
		((Text) ReportsTest.field(report, "firmName")).setText("Firm | Ltd");
		((Text) ReportsTest.field(report, "firmAddress1")).setText("Main street");
		((Action) ReportsTest.field(report, "saveAction")).run();
		// The first address line is read back from place 1 of the voucher parameters.
		assertEquals("Main street", DaoProvider.readConfiguration("VOUCHER_PARAMETERS", 1, ""));

		// at the default font the server settings keep their natural height
		Global.FONT_ADJUSTMENT = 0;
		// Every combo anywhere in the composite tree is checked, not just its direct children.
		for (Combo combo : LoginTest.all(new ServerConfigurationComposite(fixture.shell, 0), Combo.class))
			assertEquals(SWT.DEFAULT, ((GridData) combo.getLayoutData()).heightHint);
	}

	@Test
	public void backupIsRestoredAndTheDatabaseZipped() throws Exception {
		DaoProvider.createBook("Cash");
		DaoProvider.createMove("Salary", 1, 0);
		// The description holds '&', '<' and '>', which must survive the XML backup and its
		// parsing.
		DaoProvider.addCashBookRow(new BigDecimal("12.50"), new BigDecimal(0), DaoProvider.getBookIdByName("Cash"),
				DaoProvider.getMoveIdByName("Salary", 1, 0), new Date(), "V1", "Pay & <more>");
		DaoProvider.updateConfigParameter("DATE_FORMAT", "dd/MM/yyyy");
		// Row count before the backup, compared with the count after the restore.
		int rows = DaoProvider.getRowsForBackup().size();

		File file = new File("backup-test.xml");
		Method saveAll = SaveHandler.class.getDeclaredMethod("saveAllData", File.class);
		saveAll.setAccessible(true);
		saveAll.invoke(new SaveHandler(), file);

		ImportParseHandler handler = new ImportParseHandler();
		// The SAX handler collects books, moves, rows and definitions from the file for the read
		// steps below.
		SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
		// Emptying the database proves that the data checked afterwards comes from the restore.
		DaoProvider.deleteAll();
		assertEquals(0, DaoProvider.getRowsForBackup().size());
		OpenHandler open = new OpenHandler();
		// The tables map ids from the backup, as strings, to the new ids. readBooks and readMoves
		// fill them before readRows and readOldDeFs use them, so the order of these calls matters.
		Hashtable<String, Integer> books = new Hashtable<>(), moves = new Hashtable<>();
		invoke(open, "readBooks", handler.getBooks(), books);
		invoke(open, "readMoves", handler.getMoves(), moves);
		invoke(open, "readRows", handler.getRows(), books, moves);
		invoke(open, "readOldDeFs", handler.getOldDefs(), books, moves);
		invoke(open, "readDefs", handler.getDefs());

		List<HashMap<String, Object>> restored = DaoProvider.getRowsForBackup();
		assertEquals(rows, restored.size());
		assertEquals("Pay & <more>", restored.get(0).get("TEXT"));
		// compareTo ignores scale, so a stored 12.5 still matches 12.50.
		assertEquals(0, new BigDecimal("12.50").compareTo((BigDecimal) restored.get(0).get("INCOME")));
		assertTrue(DaoProvider.getBookIdByName("Cash") != null);
		assertEquals("dd/MM/yyyy", DaoProvider.readConfiguration("DATE_FORMAT", ""));

		File zip = new File("backup-test.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// On type 0 the zipped file is the .script file at the data location; on type 1 it is
			// the file at the data path. Either way the archive must hold exactly one entry.
			CFile.addFileToZip(out, type == 0 ? Global.getDataLocation() + ".script" : Global.getDataPath());
		}
		try (ZipFile z = new ZipFile(zip)) {
			assertEquals(1, z.size());
		}
	}

	@Test
	public void restoreMapsOldIdsWholeAndOwnsABadRow() throws Exception {
		// J13: ids in the old definitions are mapped as whole numbers, each once
		Row def = new Row();
		def.set("f02", "1");
		def.set("f03", "1,12");
		// The list "1,12" must become "5,7". A plain text replacement of "1" by "5" would turn
		// "12" into "52". Moves map "5", the value book 1 maps to, onto 8, so mapping a value
		// twice would give 8.
		Hashtable<String, Integer> books = new Hashtable<>(Map.of("1", 5, "12", 7)), moves = new Hashtable<>(Map.of("5", 8));
		OpenHandler open = new OpenHandler();
		invoke(open, "readOldDeFs", new ArrayList<>(List.of(def)), books, moves);
		assertEquals("5,7", DaoProvider.readOldConfiguration().get(0).get("CVALUE"));
		// a row that cannot be read closes the progress window and marks the restore as failed
		Row bad = new Row();
		bad.set("f05", "no date");
		// Shells counted before the restore step; the same count afterwards shows its progress
		// window was closed despite the failure.
		int shells = Display.getDefault().getShells().length;
		invoke(open, "readRows", new ArrayList<>(List.of(bad)), books, moves);
		assertEquals(shells, Display.getDefault().getShells().length);
		assertTrue((Boolean) ReportsTest.field(open, "rowsFailed"));
		// J12: a server configuration without a database location reads the built-in default
		String conf = CFile.readFile(Global.SERVER_CONFIGURATION_FILE);
		// The configuration file is emptied and the cached location cleared, so getDataPath must
		// fall back to the built-in path. The file's contents are written back afterwards for
		// later tests.
		CFile.save(Global.SERVER_CONFIGURATION_FILE, "");
		Global.DATABASE_LOCATION = null;
		assertEquals("hsqldb/data/test.fdb", Global.getDataPath());
		CFile.save(Global.SERVER_CONFIGURATION_FILE, conf);
	}

	/**
	 * Matches declared methods by name only, ignoring inherited ones and parameter types, so it
	 * suits methods that are not overloaded. No match throws NoSuchMethodException.
	 */
	private static void invoke(Object o, String name, Object... args) throws Exception {
		for (Method m : o.getClass().getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(o, args);
				return;
			}
		throw new NoSuchMethodException(name);
	}

}
