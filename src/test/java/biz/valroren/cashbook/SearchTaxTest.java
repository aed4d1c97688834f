/*
 * Exercises the search screen and the tax report screen on three rows saved before each test
 * through the entry part: Cash/Salary 1000, Cash/Food 40 and Bank/Food 60. The fixture shell comes
 * from `BothTypesTest`. Each test drives a screen by setting widget texts or its criteria map and
 * calling `run`, then reads the data the screen holds. Private members are reached through
 * `ReportsTest.field` and reflection, and widgets through `LoginTest.find`.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;

import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEntry;
import biz.valroren.cashbook.parts.search.Search;
import biz.valroren.cashbook.parts.search.SearchEntry;
import biz.valroren.cashbook.parts.search.SearchResult;
import biz.valroren.cashbook.parts.taxreport.DragSelector;
import biz.valroren.cashbook.parts.taxreport.GridComposite;
import biz.valroren.cashbook.parts.taxreport.TaxReportMain;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.checkselect.SelectorList2;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/**
 * J10 and J11 on both connection types, on rows entered in the entry part.
 */
public class SearchTaxTest extends BothTypesTest {
	/**
	 * IDs looked up after creation, used both to select items in the entry part and as search and
	 * tax criteria.
	 */
	private Integer salary, food, cash, bank;

	@Before
	public void enterRows() throws Exception {
		Global.lastUser = LocalizedTexts.s("demo1");
		DaoProvider.createBook("Cash");
		DaoProvider.createBook("Bank");
		DaoProvider.createMove("Salary", 1, 0);
		DaoProvider.createMove("Food", 0, 1);
		cash = DaoProvider.getBookIdByName("Cash");
		bank = DaoProvider.getBookIdByName("Bank");
		salary = DaoProvider.getMoveIdByName("Salary", 1, 0);
		food = DaoProvider.getMoveIdByName("Food", 0, 1);
		// Both lists are recalculated after the books and types are created and before their IDs
		// are selected for entry.
		BooksComposite.getInstance().recalcBalancies();
		MoveTypesComposite.getInstance().recalcBalancies();
		RowEntry entry = RowEntry.getInstance();
		// With 1000 in and 40 and 60 out, the running balance after the third row is 1000 − 40 −
		// 60 = 900.
		for (Object[] r : new Object[][] { { cash, salary, "Pay march", "1000" }, { cash, food, "Lunch", "40" },
				{ bank, food, "Dinner", "60" } }) {
			BooksComposite.getInstance().setSelectedItem("ID", r[0]);
			MoveTypesComposite.getInstance().setSelectedItem("ID", r[1]);
			entry.txtDescr.setText((String) r[2]);
			entry.txtAmount.setText((String) r[3]);
			entry.saveNewRow();
		}
	}

	@Test
	public void searchByTextDatesBooksAndTypes() throws Exception {
		Search search = new Search(fixture.shell, 0, EntryFixture.tab());
		SearchEntry entry = LoginTest.find(search, SearchEntry.class, 0);
		// `result.mData` is replaced on each `run`, so every assertion reads the outcome of the
		// latest search.
		SearchResult result = LoginTest.find(search, SearchResult.class, 0);
		// An early start date and an empty search text take in all three rows.
		entry.getTxtFrom().setText("01.01.2000");
		entry.getSearchField().setText("");
		entry.run(null);
		assertEquals(3, result.mData.size());
		// `compareTo` ignores scale, so 900 and 900.00 compare equal.
		assertEquals(0, new BigDecimal("900").compareTo((BigDecimal) result.mData.get(2).get("BALANCE")));
		// "*n*" matches descriptions containing an n: Lunch and Dinner match, "Pay march" does
		// not.
		entry.getSearchField().setText("*n*");
		entry.run(null);
		assertEquals(2, result.mData.size());
		// Key "B" holds the book IDs. With only Bank and the "*n*" text still set, Dinner is the
		// single row.
		entry.getMap().put("B", List.of(bank));
		entry.run(null);
		assertEquals("Dinner", result.mData.get(0).get("TEXT"));
		assertEquals("Food", result.mData.get(0).get("MNAME"));
		// the selector's actions write the books where the search reads them
		Method selectBooks = SearchEntry.class.getDeclaredMethod("selectBooks");
		selectBooks.setAccessible(true);
		selectBooks.invoke(entry);
		Shell selector = (Shell) ReportsTest.field(ReportsTest.field(entry, "selectorShell"), "shell");
		SelectorList2 books = LoginTest.find(selector, SelectorList2.class, 0);
		((Action) ReportsTest.field(books, "mSelectAll")).run();
		// With "*n*" still in force, each selector action leaves the two matching rows.
		entry.run(null);
		assertEquals(2, result.mData.size());
		((Action) ReportsTest.field(books, "mSelectNone")).run();
		entry.run(null);
		assertEquals(2, result.mData.size());
		((Action) ReportsTest.field(books, "mReverseSelection")).run();
		entry.run(null);
		assertEquals(2, result.mData.size());
		selector.dispose();
		// Key "M" holds the type IDs. Salary's only row, "Pay march", has no n, so nothing
		// matches.
		entry.getMap().put("M", List.of(salary));
		entry.run(null);
		assertEquals(0, result.mData.size());
		entry.getMap().put("B", List.of(cash, bank));
		// Both books are allowed again, but a start date in the far future leaves no row.
		entry.getTxtFrom().setText("01.01.2099");
		entry.run(null);
		assertEquals(0, result.mData.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void taxReportSumsTheTaxedAndUntaxedTypes() throws Exception {
		// The two drag selectors are filled directly, with Salary as the taxed type and Food as
		// the untaxed one.
		TaxReportMain main = new TaxReportMain(fixture.shell, 0, EntryFixture.tab());
		Map<String, Object> salaryRow = new HashMap<>(Map.of("ID", salary, "NAME", "Salary"));
		Map<String, Object> foodRow = new HashMap<>(Map.of("ID", food, "NAME", "Food"));
		((DragSelector) ReportsTest.field(main, "selTax")).setData(new ArrayList<>(List.of((HashMap<String, Object>) salaryRow)));
		((DragSelector) ReportsTest.field(main, "selNoTax")).setData(new ArrayList<>(List.of((HashMap<String, Object>) foodRow)));
		// Only the start date is set; the end date keeps the screen's own value.
		LoginTest.find(main, biz.valroren.cashbook.parts.taxreport.TaxFromTo.class, 0).getTxtFrom().setText("01.01.2000");
		// The grid's input after "REFRESH" holds the report rows.
		main.run("REFRESH");
		List<HashMap<String, Object>> rows = (List<HashMap<String, Object>>) LoginTest.find(main, GridComposite.class, 0).getViewer().getInput();
		assertEquals(3, rows.size());
		// On the third row the taxed sum is 1000 and the untaxed sum is −40 − 60 = −100.
		assertEquals(0, new BigDecimal("1000").compareTo((BigDecimal) rows.get(2).get("BALANCE_TAX")));
		assertEquals(0, new BigDecimal("-100").compareTo((BigDecimal) rows.get(2).get("BALANCE_NO_TAX")));
	}
}
