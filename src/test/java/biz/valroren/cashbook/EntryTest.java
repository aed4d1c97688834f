/*
 * Tests the entry part that EntryFixture builds, once per connection type, through the singletons
 * it creates: books, move types, row entry, row list and the date range. Data is written through
 * DaoProvider or the entry fields. The composites show it only after recalcBalancies or readRows
 * reloads them, so each check follows a reload. createAndSelect sets up the book "Cash" with the
 * types "Salary" (flags 1,0) and "Food" (flags 0,1) and selects the book. rowsOfList reloads the
 * row list and returns its private data.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.handlers.CEntryHandler;
import biz.valroren.cashbook.parts.entry.BookBalanceComposite;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.entry.MoveDetailDialog;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEntry;
import biz.valroren.cashbook.parts.entry.RowList;
import biz.valroren.cashbook.parts.search.SearchResult;
import biz.valroren.cashbook.parts.search.SingleMoveAllBooks;
import biz.valroren.cashbook.parts.search.SingleMoveOneBook;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.NumericFormatListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

/**
 * J4-J9 on both connection types, in the entry part built as the workbench builds it.
 */
public class EntryTest extends BothTypesTest {

	@Test
	public void emptyGroupsAreFilledFromTheDefinitions() {
		// A fresh database has no books and no types of either flag.
		assertEquals(0, BooksComposite.getInstance().getData().size());
		assertEquals(0, (int) DaoProvider.getCountMoves(true));
		assertEquals(0, (int) DaoProvider.getCountMoves(false));
		String[] names = new String[4];
		// Groups 1 to 3 fill names[1..3]; names[0] stays unused.
		for (int group = 1; group <= 3; group++) {
			ArrayList<HashMap<String, Object>> defs = DaoProvider.getDefinitions(group, Global.LOCALES);
			assertTrue(defs.size() > 0);
			// Concatenation turns the stored object into a String; a missing value would become
			// "null".
			names[group] = "" + defs.get(0).get("CVALUE");
		}
		// The group 1 name becomes a book; the group 2 and 3 names become types with opposite
		// flags.
		DaoProvider.createBook(names[1]);
		DaoProvider.createMove(names[2], 1, 0);
		DaoProvider.createMove(names[3], 0, 1);
		// Without this reload the books composite would still hold its empty data.
		BooksComposite.getInstance().recalcBalancies();
		assertEquals(names[1], BooksComposite.getInstance().getData().get(0).get("NAME"));
		assertEquals(1, (int) DaoProvider.getCountMoves(true));
		assertEquals(1, (int) DaoProvider.getCountMoves(false));
	}

	@Test
	public void rowsAreEnteredListedWithBalanceAndMoved() throws Exception {
		Integer book = createAndSelect();
		Integer salary = DaoProvider.getMoveIdByName("Salary", 1, 0);
		Integer food = DaoProvider.getMoveIdByName("Food", 0, 1);

		// J7: the interval sets the first shown day
		FromTo.getInstance().setInterval(5);
		Calendar jan = Calendar.getInstance();
		// Moving to day 1 of the year keeps the current year, so the expected value is 1 January
		// of this year.
		jan.set(Calendar.DAY_OF_YEAR, 1);
		assertEquals(CDate.formatDate(jan.getTime()), FromTo.getInstance().getTxtFrom().getText());

		// J8: an empty amount is refused, a number is stored
		RowEntry entry = RowEntry.getInstance();
		// saveNewRow uses the selected book and the selected type, so the type is chosen first.
		MoveTypesComposite.getInstance().setSelectedItem("ID", salary);
		entry.txtVoucher.setText("V1");
		entry.txtDescr.setText("Pay");
		entry.txtAmount.setText("");
		// With an empty amount no row is stored, as the count on the book shows.
		entry.saveNewRow();
		assertEquals(0, DaoProvider.getCountOnBook(book));
		entry.txtAmount.setText("1500.50");
		entry.saveNewRow();
		MoveTypesComposite.getInstance().setSelectedItem("ID", food);
		entry.txtDescr.setText("Lunch");
		entry.txtAmount.setText("100");
		entry.saveNewRow();

		// J9: the list shows the rows with their running balance, the books and types follow
		List<HashMap<String, Object>> rows = rowsOfList();
		// The totals composite must be at least as wide as its preferred width, so its numbers are
		// not cut off.
		Composite totals = (Composite) ReportsTest.field(MoveTypesComposite.getInstance(), "isc");
		assertTrue(totals.getSize().x >= totals.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		assertEquals(2, rows.size());
		// Running balance: the salary row gives 1500.50, then the food row (flags 0,1) subtracts
		// 100, giving 1400.50.
		assertEquals(0, new BigDecimal("1500.50").compareTo((BigDecimal) rows.get(0).get("BALANCE")));
		assertEquals(0, new BigDecimal("1400.50").compareTo((BigDecimal) rows.get(1).get("BALANCE")));
		// The book's balance equals the last running balance.
		assertEquals(0, new BigDecimal("1400.50").compareTo((BigDecimal) BooksComposite.getInstance().getData().get(0).get("BALANCE")));

		// J6: the journals of a type over all books and over one book carry its name, their tabs
		// its name and the first day
		String from = FromTo.getInstance().getTxtFrom().getText();
		MoveTypesComposite.getInstance().setSelectedItem("ID", salary);
		MPart tab = EntryFixture.tab();
		SearchResult journal = new SingleMoveAllBooks(fixture.shell, SWT.NONE, null, tab);
		journal.readRows();
		assertEquals("Salary", journal.mData.get(0).get("MNAME"));
		// The label begins with a space, then the type name, "From" and the first shown day; for
		// one book it reads book/type.
		assertEquals(" Salary From " + from, tab.getLabel());
		MoveTypesComposite.getInstance().setSelectedItem("ID", food);
		journal = new SingleMoveOneBook(fixture.shell, SWT.NONE, null, tab);
		journal.readRows();
		assertEquals("Food", journal.mData.get(0).get("MNAME"));
		assertEquals(" Cash/Food From " + from, tab.getLabel());

		// J6: rows move to another type, then the emptied type is deleted
		DaoProvider.createMove("Bonus", 1, 0);
		Integer bonus = DaoProvider.getMoveIdByName("Bonus", 1, 0);
		// The target type is the first argument and the source the second, so Salary's row moves
		// to Bonus.
		DaoProvider.transferMoves(bonus, salary);
		assertEquals(0, DaoProvider.getCountOnMoves(salary));
		assertEquals(1, DaoProvider.getCountOnMoves(bonus));
		DaoProvider.deleteMove("" + salary);
		// A type that was deleted is no longer found by name, so the lookup returns null.
		assertNull(DaoProvider.getMoveIdByName("Salary", 1, 0));

		// J9 delete, J5 rename and delete a book with its rows
		DaoProvider.deleteRow(rows.get(1).get("ID"));
		assertEquals(1, rowsOfList().size());
		// Renaming keeps the book's id, which the name lookup then returns.
		DaoProvider.renameBook("Wallet", "" + book);
		assertEquals(book, DaoProvider.getBookIdByName("Wallet"));
		// The book's rows are deleted before the book itself.
		DaoProvider.deleteRowsOfBook(book);
		DaoProvider.deleteBook("" + book);
		BooksComposite.getInstance().recalcBalancies();
		assertEquals(0, BooksComposite.getInstance().getData().size());
	}

	@Test
	public void amountsDatesAndCorrectionsTakeOnlyWhatTheyCanRead() throws Exception {
		createAndSelect();
		// J8: a pasted amount is taken whole or not at all; a typed one is cleaned and read
		Text amount = RowEntry.getInstance().txtAmount;
		amount.setText("12.5");
		// setText sends a verify event, so the refused text "1abc" leaves the earlier "12.5" in
		// place.
		amount.setText("1abc");
		assertEquals("12.5", amount.getText());
		Text typed = new Text(fixture.shell, SWT.NONE);
		typed.addListener(SWT.KeyUp, new NumericFormatListener(typed));
		typed.setText("1 234,5");
		// The KeyUp event acts like a typed key: the space is removed and the comma read as a
		// decimal point, and the tooltip shows the formatted number.
		typed.notifyListeners(SWT.KeyUp, new Event());
		assertEquals("1234.5", typed.getText());
		assertEquals(CVisual.format(new BigDecimal("1234.5")), typed.getToolTipText());
		// J7: a date typed with a partial year is completed with the current year
		String year = new SimpleDateFormat("yyyy").format(new Date());
		// A two-digit year equal to the first two digits of the current year is completed to the
		// full current year.
		assertEquals("01.01." + year, CDate.validateDate("01.01." + year.substring(0, 2)));
		// J5: a balance correction without a chosen type stores nothing
		BookBalanceComposite balance = new BookBalanceComposite(fixture.shell, SWT.NONE, null);
		((Text) ReportsTest.field(balance, "txtBalance")).setText("30");
		((org.eclipse.swt.widgets.List) ReportsTest.field(balance, "mMovesList")).deselectAll();
		// With no type selected the correction stores no row.
		balance.process();
		assertEquals(0, rowsOfList().size());
		// J6: the new type dialog shows its own buttons and no standard button bar
		java.lang.reflect.Constructor<MoveDetailDialog> dialog = MoveDetailDialog.class.getDeclaredConstructor(Shell.class);
		dialog.setAccessible(true);
		MoveDetailDialog detail = dialog.newInstance(fixture.shell);
		detail.setBlockOnOpen(false);
		detail.open();
		for (Button b : LoginTest.all(detail.getShell(), Button.class))
			assertTrue(b.getText(), !IDialogConstants.OK_LABEL.equals(b.getText()));
		detail.close();
	}

	@Test
	public void anotherLoginShowsThatUsersBooksAndRows() throws Exception {
		createAndSelect();
		MoveTypesComposite.getInstance().setSelectedItem("ID", DaoProvider.getMoveIdByName("Salary", 1, 0));
		RowEntry.getInstance().txtAmount.setText("10");
		RowEntry.getInstance().saveNewRow();
		// Switching to the second demo user, who gets a book and two types of their own.
		Global.userData = DaoProvider.verifyLogin(LocalizedTexts.s("demo2"), "").get(0);
		DaoProvider.createBook("Shop");
		DaoProvider.createMove("Sales", 1, 0);
		DaoProvider.createMove("Goods", 0, 1);
		EPartService parts = (EPartService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EPartService.class }, (proxy, method, args) -> method.getName().equals("findPart") ? EntryFixture.tab() : null);
		new CEntryHandler().execute(parts);
		// After the handler runs, only the second user's book is shown and selected, and the row
		// list is empty.
		assertEquals("Shop", BooksComposite.getInstance().getSelected().get("NAME"));
		assertEquals(1, BooksComposite.getInstance().getData().size());
		assertEquals(0, ((List<?>) ReportsTest.field(RowList.getInstance(), "mData")).size());
	}

	@Test
	public void entryPartShowsAllItsFieldsAndActions() throws Exception {
		createAndSelect();
		fixture.shell.layout(true, true);
		for (Control c : LoginTest.all(fixture.shell, Control.class))
			if (c instanceof ToolBar || c instanceof Text || c instanceof Label && ((Label) c).getImage() != null)
				assertTrue(c + " " + c.getParent(), inView(c));
	}

	/** Whether the control and, for a toolbar, its items lie across inside every parent's client area. */
	private static boolean inView(Control c) {
		// For a toolbar, the last item's right edge must fit its width; this assumes the toolbar
		// has at least one item.
		Rectangle inner = c instanceof ToolBar ? ((ToolBar) c).getItem(((ToolBar) c).getItemCount() - 1).getBounds() : null;
		if (inner != null && inner.x + inner.width > c.getSize().x)
			return false;
		// Walks up to the shell and checks only horizontal position against each parent's client
		// area. For example, x 1000 with width 150 in an area 1100 wide reaches 1150 and fails.
		for (; !(c instanceof Shell); c = c.getParent()) {
			Rectangle b = c.getBounds(), area = c.getParent().getClientArea();
			if (b.x < 0 || b.x + b.width > area.width)
				return false;
		}
		return true;
	}

	private Integer createAndSelect() {
		DaoProvider.createBook("Cash");
		DaoProvider.createMove("Salary", 1, 0);
		DaoProvider.createMove("Food", 0, 1);
		// The books are reloaded before the selection so that "Cash" is among the items; the types
		// are reloaded after it, for the selected book.
		BooksComposite.getInstance().recalcBalancies();
		Integer book = DaoProvider.getBookIdByName("Cash");
		BooksComposite.getInstance().setSelectedItem("ID", book);
		MoveTypesComposite.getInstance().recalcBalancies();
		return book;
	}

	@SuppressWarnings("unchecked")
	static List<HashMap<String, Object>> rowsOfList() throws Exception {
		// Reloads the rows from the database. The returned list is the row list's own private
		// field, not a copy.
		RowList.getInstance().readRows();
		Field data = RowList.class.getDeclaredField("mData");
		data.setAccessible(true);
		return (List<HashMap<String, Object>>) data.get(RowList.getInstance());
	}
}
