/*
 * Fills report designs through their page classes on two rows saved through the entry part.
 * `enterTwoRows` runs once for the class: it builds a type 0 fixture, creates one book and two
 * move types, saves a Salary row of 1500 and a Food row of 100 under voucher V7, and keeps the
 * rows list read back afterwards. Each test builds pages on copies of those rows. It reads the
 * filled `JasperPrint` from the page's `jp` field through `field`, then checks the flattened text,
 * element positions or the dataset of the chart last left in `DataStore.chart`.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEntry;
import biz.valroren.cashbook.reports.AbstractPrintPage;
import biz.valroren.cashbook.reports.DataStore;
import biz.valroren.cashbook.reports.PrintLineGraphPage;
import biz.valroren.cashbook.reports.PrintPieGraphPage;
import biz.valroren.cashbook.reports.cashbook.PrintPortfolioReportPage;
import biz.valroren.cashbook.reports.cashbook.PrintRowsReportPage;
import biz.valroren.cashbook.reports.tax.PrintTaxReportLandscape;
import biz.valroren.cashbook.reports.tax.PrintTaxReportNoBalancies;
import biz.valroren.cashbook.reports.tax.PrintTaxReportPage;
import biz.valroren.cashbook.reports.voucher.PrintVoucherPage;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.ToWords;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.jfree.data.general.PieDataset;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each design filled through its page class with two rows entered in the entry part.
 */
public class ReportsTest {

	/**
	 * Both are set once in the class setup and shared by all tests, which hand copies of the rows
	 * to the pages.
	 */
	private static EntryFixture fixture;
	private static List<HashMap<String, Object>> rows;

	@BeforeClass
	public static void enterTwoRows() throws Exception {
		fixture = new EntryFixture(0);
		DaoProvider.createBook("Cash");
		// The two flags give the types opposite directions. The same three values are passed again
		// to look each type's ID up by name.
		DaoProvider.createMove("Salary", 1, 0);
		DaoProvider.createMove("Food", 0, 1);
		BooksComposite.getInstance().recalcBalancies();
		BooksComposite.getInstance().setSelectedItem("ID", DaoProvider.getBookIdByName("Cash"));
		MoveTypesComposite.getInstance().recalcBalancies();
		RowEntry entry = RowEntry.getInstance();
		entry.txtVoucher.setText("V7");
		// Each array holds a type name, its two flags, a description and an amount. The voucher
		// number set above stays in place for both saves.
		for (Object[] r : new Object[][] { { "Salary", 1, 0, "Pay", "1500" }, { "Food", 0, 1, "Lunch", "100" } }) {
			MoveTypesComposite.getInstance().setSelectedItem("ID", DaoProvider.getMoveIdByName(r[0], r[1], r[2]));
			entry.txtDescr.setText((String) r[3]);
			entry.txtAmount.setText((String) r[4]);
			entry.saveNewRow();
		}
		// The Salary row is expected first, since the voucher test prints only the first element
		// and looks for "Pay".
		rows = EntryTest.rowsOfList();
	}

	@AfterClass
	public static void tearDown() {
		fixture.close();
	}

	private static MPart part() {
		return MBasicFactory.INSTANCE.createPart();
	}

	@Test
	public void voucherCarriesAmountInWordsAndText() throws Exception {
		// Only the 1500 Salary row is printed, so its amount in words reads "one thousand five
		// hundred".
		PrintVoucherPage page = new PrintVoucherPage(fixture.shell, new ArrayList<>(rows.subList(0, 1)), part());
		String text = texts((JasperPrint) field(page, "jp"));
		assertTrue(text, text.contains("one thousand five hundred"));
		assertTrue(text, text.contains("Pay"));
		assertTrue(text, text.contains(LocalizedTexts.s("reportVoucherTypeInc") + " V7"));
		// whole millions in words
		assertEquals(LocalizedTexts.s("twm1"), new ToWords(null).slovy(new BigDecimal(1000000)));
	}

	@Test
	public void rowsReportAndPortfolioCarryRowsAndTotals() throws Exception {
		PrintRowsReportPage page = new PrintRowsReportPage(fixture.shell, new ArrayList<>(rows), part(), "Cash", "all");
		String text = texts((JasperPrint) field(page, "jp"));
		// The first text element reading "1" is the row number. Its right edge (x plus width) must
		// lie left of the first date, so the two columns do not overlap.
		JRPrintText number = textsMatching((JasperPrint) field(page, "jp"), "1").get(0);
		JRPrintText date = textsMatching((JasperPrint) field(page, "jp"), "\\d\\d\\.\\d\\d\\.\\d{4}").get(0);
		assertTrue(number.getX() + number.getWidth() < date.getX());
		// The total is 1500 − 100 = 1 400.00, printed with a space as thousands separator and two
		// decimals.
		assertTrue(text, text.contains("Lunch") && text.contains("1 400.00") && text.contains(LocalizedTexts.s("reportTotal")));
		// the rows list's print names its interval
		String interval = texts((JasperPrint) field(new PrintRowsReportPage(fixture.shell, new ArrayList<>(rows), part()), "jp"));
		assertTrue(interval, interval.matches("(?s).*From \\d\\d\\.\\d\\d\\.\\d{4} To \\d\\d\\.\\d\\d\\.\\d{4}\n.*"));
		// A range from the epoch to a far future day takes in every saved row.
		ArrayList<HashMap<String, Object>> portfolio = DaoProvider.getRowsForPortfolio(
				new java.util.Date(0), new java.util.GregorianCalendar(2099, 0, 1).getTime());
		// The balances are run from a zero opening balance.
		DaoProvider.fillBalance(portfolio, new BigDecimal(0));
		page = new PrintPortfolioReportPage(fixture.shell, portfolio, part(), "Portfolio", "all");
		text = texts((JasperPrint) field(page, "jp"));
		// "Food\nCash" requires the type element to be followed directly by the book element in
		// print order.
		assertTrue(text, text.contains("Food\nCash") && text.contains("Lunch") && text.contains("1 400.00"));
		// a first row with only an income opens both rows prints
		HashMap<String, Object> income = new HashMap<>(rows.get(0));
		income.put("SPEND", null);
		page = new PrintRowsReportPage(fixture.shell, new ArrayList<>(List.of(income)), part());
		assertTrue(texts((JasperPrint) field(page, "jp")).contains("Pay"));
		// A second page class with the same simple name lives in the reports package. It is fully
		// qualified because the import names the cashbook one, and it is held as `Object` since
		// `field` needs no static type.
		Object other = new biz.valroren.cashbook.reports.PrintRowsReportPage(fixture.shell, new ArrayList<>(List.of(income)), part());
		assertTrue(texts((JasperPrint) field(other, "jp")).contains("Pay"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void chartsGoThroughTheScriptlet() throws Exception {
		// `getAllValues` is private, so it is reached by reflection; the empty argument is passed
		// as is.
		Method values = BooksComposite.class.getDeclaredMethod("getAllValues", String.class);
		values.setAccessible(true);
		new PrintPieGraphPage(fixture.shell, (ArrayList<HashMap<String, Object>>) values.invoke(BooksComposite.getInstance(), ""),
				part(), "Types", "");
		assertEquals(2, pieItems());
		// the type pies: all types, incomes and spends, and the spends alone show the spend
		Method pie = MoveTypesComposite.class.getDeclaredMethod("getPieValues", int.class);
		pie.setAccessible(true);
		// For chart codes 1 and 2 the pie has a slice per type. Code 4 has a single slice, since
		// only Food is a spend.
		for (int chart : new int[] { 1, 2, 4 }) {
			new PrintPieGraphPage(fixture.shell, (ArrayList<HashMap<String, Object>>) pie.invoke(MoveTypesComposite.getInstance(), chart),
					part(), "Types", "");
			assertEquals(chart == 4 ? 1 : 2, pieItems());
		}
		// Filling the type pie design with one empty record must still put an image on the first
		// page, so the chart does not depend on the data source's fields.
		assertTrue(hasImage(JasperFillManager.fillReport(CPrint.jrLoadReport(Global.FORM_MOVE_TYPES_PIE), null, new JREmptyDataSource(1))));
		ArrayList<HashMap<String, Object>> points = new ArrayList<>();
		for (HashMap<String, Object> row : rows)
			points.add(new HashMap<>(Map.of("XVAL", row.get("ROWNUM"), "YVAL", row.get("BALANCE"))));
		new PrintLineGraphPage(fixture.shell, points, part(), "Balance", "", "Rows", "Amount");
		// `DataStore.chart` holds the chart of the page built last, so each title is checked right
		// after its page.
		assertEquals("Balance", DataStore.chart.getTitle().getText());
		// no points still give a chart
		new PrintLineGraphPage(fixture.shell, new ArrayList<>(), part(), "Empty", "", "Rows", "Amount");
		assertEquals("Empty", DataStore.chart.getTitle().getText());
		assertTrue(hasImage(JasperFillManager.fillReport(CPrint.jrLoadReport(Global.FORM_MOVE_TYPES_PIE), null, new JREmptyDataSource(1))));
	}

	@Test
	public void taxReportsCarryHeaderRowsAndBalances() throws Exception {
		// Salary goes into the taxed list and Food into the untaxed list, which yields the 1
		// 500.00 and -100.00 checked below.
		Object[] ids = { DaoProvider.getMoveIdByName("Salary", 1, 0), DaoProvider.getMoveIdByName("Food", 0, 1) };
		List<HashMap<String, Object>> tax = DaoProvider.getRowsOfTaxReport(0, new Object[] { Global.getLogedUserId(),
				List.of(ids[0]), List.of(ids[1]), new java.util.Date(0),
				new java.util.GregorianCalendar(2099, 0, 1).getTime() });
		Map<String, Object> pars = new CPrint().getDefaultParams();
		pars.put("pName", "Tax 2026");
		String[] headings = { "repTaxIncDefault", "repTaxOutDefault", "repNoTaxIncDefault", "repNoTaxOutDefault" };
		// The four headings map in order onto pIncome, pSpend, pIncome1 and pSpend1.
		for (int i = 0; i < headings.length; i++)
			pars.put(new String[] { "pIncome", "pSpend", "pIncome1", "pSpend1" }[i], LocalizedTexts.s(headings[i]));
		// The three layouts get the same rows and parameters, and each must pass the same checks.
		for (AbstractPrintPage page : new AbstractPrintPage[] { new PrintTaxReportPage(fixture.shell, tax, part(), pars),
				new PrintTaxReportNoBalancies(fixture.shell, tax, part(), pars), new PrintTaxReportLandscape(fixture.shell, tax, part(), pars) }) {
			String text = texts(page.jp);
			assertTrue(text, text.contains("Tax 2026") && text.contains("Lunch") && text.contains("1 500.00") && text.contains("-100.00"));
			// each amount heading reads whole
			for (String heading : headings)
				assertTrue(text, text.contains(LocalizedTexts.s(heading) + "\n"));
			// each date reads on one line
			for (JRPrintText date : textsMatching(page.jp, "\\d\\d\\.\\d\\d\\.\\d{4}"))
				assertEquals(date.getFullText(), 14, date.getHeight());
		}
	}

	private static int pieItems() throws Exception {
		// `getDataset` is looked up on the plot's run-time class, because the type returned by
		// `getPlot` does not declare it. The item count is the number of pie slices.
		return ((PieDataset) DataStore.chart.getPlot().getClass().getMethod("getDataset").invoke(DataStore.chart.getPlot())).getItemCount();
	}

	/** The printed text elements whose text matches the pattern. */
	static List<JRPrintText> textsMatching(JasperPrint jp, String pattern) {
		// Only the first page is searched, so elements on later pages are never returned.
		List<JRPrintText> found = new ArrayList<>();
		for (JRPrintElement e : jp.getPages().get(0).getElements())
			if (e instanceof JRPrintText && ((JRPrintText) e).getFullText() != null && ((JRPrintText) e).getFullText().matches(pattern))
				found.add((JRPrintText) e);
		return found;
	}

	static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		// Walks up the superclass chain to reach private fields that a page inherits. If no class
		// declares the name, `c` becomes null and the next check throws `NullPointerException`.
		while (!List.of(c.getDeclaredFields()).stream().anyMatch(f -> f.getName().equals(name)))
			c = c.getSuperclass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String texts(JasperPrint jp) {
		StringBuilder sb = new StringBuilder();
		// Every text element, on every page, ends with a newline, which lets callers test that two
		// texts are adjacent by searching for "a\nb".
		for (JRPrintPage p : jp.getPages())
			for (JRPrintElement e : p.getElements())
				if (e instanceof JRPrintText)
					sb.append(((JRPrintText) e).getFullText()).append('\n');
		return sb.toString();
	}

	static boolean hasImage(JasperPrint jp) {
		// Looks at the first page only and stops at the first image found.
		for (JRPrintElement e : jp.getPages().get(0).getElements())
			if (e instanceof JRPrintImage)
				return true;
		return false;
	}
}
