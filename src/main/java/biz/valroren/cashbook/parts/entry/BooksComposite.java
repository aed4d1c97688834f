/*
 * Builds the cash-book panel: a tree of the user's books with income, outcome and balance columns,
 * a top toolbar for book upkeep, and a bottom toolbar of chart and portfolio views. Book rows come
 * from DaoProvider.getUserBooks and pass through setData, which feeds the tree and a
 * CollectionUtils wrapper. Create, rename and delete reload the books this way, and rename and
 * recalculation then select the same book again by ID. Selecting a book makes MoveTypesComposite
 * recompute its balances and RowList reread its rows, so the selected book drives those panels.
 * Chart actions either reuse the loaded book rows or query all moves in the FromTo period, and
 * each opens its chart in a new part tab.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.search.PortfolioResult;
import biz.valroren.cashbook.reports.PrintPieGraphPage;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.EmptyValidator;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
import biz.valroren.cashbook.utils.JdbcProvider;
import biz.valroren.cashbook.utils.SQLTexts;
import biz.valroren.cashbook.utils.SecLabelProvider;
import biz.valroren.cashbook.utils.UniversalContentProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class BooksComposite extends Composite {
	/**
	 * Shared by all instances; getAllValues and recalcBalancies reset its level from Global.LEVEL
	 * before they log.
	 */
	static Logger LOGGER = Logger.getLogger(BooksComposite.class.getName());
	/**
	 * Holds the input given to the tree; getData reads the list back from here rather than from
	 * mData.
	 */
	private UniversalContentProvider contentProvider = new UniversalContentProvider();

	private TreeViewer treeViewer;
	private Tree tree;
	private ToolBar mToolBar;
	private ToolBar mBottomToolBar;
	private Action mDeleteAction;
	private Action mAddBookAction;
	private Action mRenameBookAction;
	private Action mRecalcBooksAction;
	private Action mBalanciesPie; // Pie chart of balacies

	private Action help;
	private Action mTransferAction;
	private Action mBalanceAction;
	private Action mPortfolioJournalAction;
	private Action mPieChartMoveTypes;
	private Action mPieChartIncSpend;
	private Action mPieChartIncomes;
	private Action mPieChartSpends;

	/**
	 * Export keys are listed in the same order as the tree columns built in the constructor, so
	 * NAME appears twice to match the zero-width first column and the visible name column.
	 */
	private static String[] COLS_FOR_EXPORT;

	/**
	 * Last list passed to setData; balanciesChart builds its slices from it, so a chart reflects
	 * the most recent reload.
	 */
	private ArrayList<HashMap<String, Object>> mData;
	/**
	 * Rebuilt on each setData and null until the constructor's first setData call.
	 */
	private CollectionUtils mcu = null;
	private static String TOOL_TIP = LocalizedTexts.s("titBooksGrid");
	/**
	 * Set in the constructor, so getInstance returns the most recently built panel, or null before
	 * any is built.
	 */
	private static BooksComposite instance;

	public BooksComposite(Composite parent, int style) {
		// The style argument is not passed on; the panel always gets SWT.BORDER.
		super(parent, SWT.BORDER);
		setInstance(this);
		GridLayout gl = CVisual.getLayoutNoSpaceFactory(2);
		setLayout(gl);
		COLS_FOR_EXPORT = new String[] { "NAME", "NAME", "INCOME", "OUTCOME", "BALANCE", "", "", "", "", "" };

		// The actions must exist before the toolbars further down add them.
		initActions();
		Label lblCashBooks = new Label(this, SWT.NONE);
		lblCashBooks.setText(LocalizedTexts.s("titCashBooks"));
		mToolBar = new ToolBar(this, SWT.NONE | SWT.RIGHT | SWT.FLAT);
		mToolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);
		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		treeViewer.setContentProvider(contentProvider);

		TreeViewerColumn hiddenNameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn hiddenNameColumn = hiddenNameViewerColumn.getColumn();
		hiddenNameColumn.setWidth(0);
		hiddenNameColumn.setText(LocalizedTexts.s("lblName"));
		FieldLabelAdapter hiddenNameAdapter = new FieldLabelAdapter("NAME");
		hiddenNameViewerColumn.setLabelProvider(new DecoratedLabelProvider(hiddenNameAdapter));

		TreeViewerColumn nameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setWidth(90);
		nameColumn.setText(LocalizedTexts.s("lblName"));
		FieldLabelAdapter nameAdapter = new FieldLabelAdapter("NAME");
		nameViewerColumn.setLabelProvider(new DecoratedLabelProvider(nameAdapter));

		TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn colIncome = incomeViewerColumn.getColumn();
		colIncome.setWidth(60);
		colIncome.setText(LocalizedTexts.s("lblIncome"));
		incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOME"));

		TreeViewerColumn spendsViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn colSpends = spendsViewerColumn.getColumn();
		colSpends.setWidth(60);
		colSpends.setText(LocalizedTexts.s("lblOutcome"));
		spendsViewerColumn.setLabelProvider(new SecLabelProvider("OUTCOME"));

		TreeViewerColumn balanceViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn colBalance = balanceViewerColumn.getColumn();
		colBalance.setWidth(60);
		colBalance.setText(LocalizedTexts.s("lblBalance"));
		balanceViewerColumn.setLabelProvider(new SecLabelProvider("BALANCE"));
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		mBottomToolBar = new ToolBar(this, SWT.NONE | SWT.RIGHT | SWT.SINGLE | SWT.FLAT);
		mBottomToolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
		mBottomToolBar.setSize(92, 22);

		initListeners();
		CVisual.simpleTextToolTip(treeViewer.getControl(), TOOL_TIP);
		// First load: if getSelected finds nothing, setData selects the first row.
		setData(DaoProvider.getUserBooks());
		DaoProvider.restoreTree(treeViewer, "GRID_BOOKS_WIDTH");
		// Reset after the saved widths are restored, so a stored width cannot make the first
		// column visible again.
		hiddenNameColumn.setWidth(0);

		ToolBarManager tbm = new ToolBarManager(mToolBar);
		if (Global.IS_CONNECTED)
			tbm.add(help);
		// The export action is built from the tree and the column keys in COLS_FOR_EXPORT.
		tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
		tbm.add(mBalanciesPie);
		tbm.add(mRecalcBooksAction);
		tbm.add(mBalanceAction);
		tbm.add(mTransferAction);
		tbm.add(mRenameBookAction);
		tbm.add(mAddBookAction);
		tbm.add(mDeleteAction);
		tbm.update(true);
		mToolBar.pack();

		ToolBarManager tbmBottom = new ToolBarManager(mBottomToolBar);
		tbmBottom.add(mPieChartMoveTypes);
		tbmBottom.add(mPieChartIncSpend);
		tbmBottom.add(mPieChartIncomes);
		tbmBottom.add(mPieChartSpends);
		tbmBottom.add(mPortfolioJournalAction);
		tbmBottom.update(true);
		mToolBar.pack();
	}

	private void initListeners() {

		treeViewer.getTree().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Double-clicking anywhere on the tree opens the rename dialog for the current
				// selection; with none selected, renameBook shows a warning instead.
				renameBook();
				super.mouseDoubleClick(e);
			}

			/*
			 * Store the widths of tree columns into persistent properties
			 */
			@Override
			public void mouseUp(MouseEvent e) {
				// Runs on every mouse release over the tree, so widths changed by dragging are
				// saved under the key that restoreTree reads in the constructor.
				DaoProvider.persistTree(getTreeViewer(), "GRID_BOOKS_WIDTH");
				super.mouseUp(e);
			}
		});

		ISelectionChangedListener isl = new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection leaves the other panels untouched.
				if (getSelected() != null) {
					// Move-type balances are recalculated first, then RowList rereads the rows for
					// the newly selected book.
					MoveTypesComposite.getInstance().recalcBalancies();
					RowList.getInstance().readRows();
				}

			}
		};

		// JFace delays post-selection events during keyboard navigation, so moving quickly through
		// the books does not reload the other panels for every row passed.
		treeViewer.addPostSelectionChangedListener(isl);
	}

	/**
	 * Each Action gets a localized label and icon, and its run() only forwards to the private
	 * method with the same purpose. help is built from getShell(), which works because this runs
	 * from the constructor after super().
	 */
	private void initActions() {

		mDeleteAction = new Action(LocalizedTexts.s("toolDelete2"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {

			@Override
			public void run() {
				deleteBook();
			}

		};

		mTransferAction = new Action(LocalizedTexts.s("lblTransfer"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_TRANSFER)) {
			// "Transfer"
			@Override
			public void run() {
				transfer();
			}

		};

		mBalanceAction = new Action(LocalizedTexts.s("lblBalanceCorrection"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_BALANCE_CORRECTION)) {
			// Balance correction
			@Override
			public void run() {
				balanceCorrection();
			}
		};

		mAddBookAction = new Action(LocalizedTexts.s("toolAdd"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_NEW)) {

			@Override
			public void run() {
				addBook();
			}

		};

		mRenameBookAction = new Action(LocalizedTexts.s("lblRename"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME)) {
			// Rename
			@Override
			public void run() {
				renameBook();
			}

		};

		mRecalcBooksAction = new Action(LocalizedTexts.s("lblRecalc"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
			// Recalc balances
			@Override
			public void run() {
				recalcBalancies();
			}

		};

		mBalanciesPie = new Action(LocalizedTexts.s("titBalanciesChart"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_PIE)) {
			// Chart of book balances
			@Override
			public void run() {
				balanciesChart();
			}

		};

		mPortfolioJournalAction = new Action(LocalizedTexts.s("lblPorfolioDevelopment"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_RED_LINE)) {
			// Porfolio development
			@Override
			public void run() {
				portfolioJournal();
			}

		};

		help = CVisual.helpAction("helpUrlBooks", getShell());

		mPieChartMoveTypes = new Action(LocalizedTexts.s("titAllMovesChartAllBoks"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_PIE)) {
			/*
			 * Chart of all moves for all user's books
			 */
			@Override
			public void run() {
				pieChart();
			}

		};

		mPieChartIncSpend = new Action(LocalizedTexts.s("titIncSpendsChartAll"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_INC_SPENDS)) {// "Chart of incomes and spends for
																						// all user's books";

			@Override
			public void run() {
				incSpendsCompare();
			}

		};

		mPieChartIncomes = new Action(LocalizedTexts.s("titIncomesChartAll"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_INCOMES)) {// "Chart of incomes for all user's
																					// books";

			@Override
			public void run() {
				incomes();
			}

		};

		mPieChartSpends = new Action(LocalizedTexts.s("titSpendsChartAll"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_SPENDS)) {// Chart of spends for all user's books

			@Override
			public void run() {
				spends();
			}

		};
	}

	/**
	 * Asks for a new name for the selected book and stores it. A null result means the dialog was
	 * cancelled. If the trimmed name already belongs to another book, a warning is shown and the dialog
	 * opens again. Each retry is a nested call. Keeping the current name is no clash.
	 */
	private void renameBook() {
		HashMap<String, Object> sel = getSelected();
		if (sel == null)
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		else {
			// selBook is kept so the same book can be selected again by ID after the reload
			// replaces the tree's row maps.
			HashMap<String, Object> selBook = getSelected();
			String name = CVisual.inputDialog(String.valueOf(getSelected().get("NAME")), LocalizedTexts.s("msgNewBook"),
					LocalizedTexts.s("lblRename2"), new EmptyValidator());

			if (name != null) {
				name = name.trim();
				Integer exists = DaoProvider.getBookIdByName(name);
				// IDs are compared as strings, so the Integer from the lookup matches whatever
				// type the row map holds for ID; for example, renaming book 7 to its own name
				// finds id 7 and passes.
				if (exists != null && !String.valueOf(exists).equals(String.valueOf(sel.get("ID")))) {
					CVisual.warningDialog(LocalizedTexts.s("msgBookExists")).open();
					renameBook();
					return;
				}
				LOGGER.info("Book will be renamed ..." + name);
				TinyLogger.write("Book will be renamed ...\n" + name);
				// The ID is read again from the live selection after the dialog closes, not from
				// sel.
				String id = String.valueOf(getSelected().get("ID"));
				DaoProvider.renameBook(name, id);
				// The reload shows the new name, and selecting by ID keeps the same book
				// highlighted.
				setData(DaoProvider.getUserBooks());
				if (selBook != null)
					setSelectedItem("ID", selBook.get("ID"));
				LOGGER.info("Book was renamed ..." + name);
				TinyLogger.write("Book was be renamed ...\n" + name);
			}
		}
	}

	/*
	 * Gets the list with all user's rows of his books in the period set in FromTo.
	 * Value of replacement is empty or some condition (income, spend selection)
	 * for finding incomes/spends
	 */
	ArrayList<HashMap<String, Object>> getAllValues(String replacement) {
		LOGGER.setLevel(Global.LEVEL);
		// The placeholder text GET_USER_MOVES_BOOK_CONDITION inside GET_USER_MOVES4 is replaced by
		// the caller's condition; an empty replacement simply deletes the placeholder.
		String sql = SQLTexts.SQ.GET_USER_MOVES4.s().replace(SQLTexts.SQ.GET_USER_MOVES_BOOK_CONDITION.s(), replacement);
		Integer userId = Global.getLogedUserId();
		Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
		Date to = CDate.parse(FromTo.getInstance().getTxtTo());
		LOGGER.info("Sql for graph is .. \n" + sql
				+ String.format("\nParameters .. userID %s    From %s    To %s \n", userId, CDate.fTimest(from),
						CDate.fTimest(to)));
		// Parameters are bound in this order: user, period start, period end, then user again, so
		// the query text must have its placeholders in that same order.
		ArrayList<HashMap<String, Object>> moves = JdbcProvider.getTranslatedQuery(sql, userId, from, to, userId);

		ArrayList<HashMap<String, Object>> values = new ArrayList<>(); // array to be returned as values for chart
		// Move items from all user's books to array values ((NAME - book, VAL -
		// balance, INC)
		for (HashMap<String, Object> item : moves) {
			// Each result row becomes a chart slice: NAME is the label, BALANCE3 becomes VAL, and
			// INC is kept so callers can split incomes from spends.
			HashMap<String, Object> newItem = new HashMap<>();
			newItem.put("NAME", item.get("NAME"));
			newItem.put("VAL", item.get("BALANCE3"));
			newItem.put("INC", item.get("INC"));
			values.add(newItem);
		}
		return values;
	}

	/*
	 * Shows the pie chart with all user's movetypes
	 */
	private void pieChart() {
		// An empty condition gives slices for every move row the query returns in the period.
		ArrayList<HashMap<String, Object>> values = getAllValues("");
		String title = String.format(LocalizedTexts.s("titAllMovesChartAll2"),
				FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		// counter++ gives each chart tab a distinct id, PRINT_ID followed by 0, 1, 2 and so on,
		// and the counter is shared by all chart methods.
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + "" + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), values, p, title,
				Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CHART_PIE.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}

	/*
	 * Pie chart comparing all incomes and spends
	 */
	public void incSpendsCompare() {
		// Sums all slices into two totals. An INC of 1 adds VAL to income, any other INC adds it
		// to spends, and a null VAL is skipped. For example, rows (100, INC 1), (40, INC 0) and
		// (null, INC 1) give income 100 and spend 40.
		ArrayList<HashMap<String, Object>> values = getAllValues("");
		BigDecimal inc = new BigDecimal(0);
		BigDecimal spend = new BigDecimal(0);
		for (HashMap<String, Object> item : values) {
			BigDecimal val = (BigDecimal) item.get("VAL");
			Integer type = (Integer) item.get("INC");
			if (val != null)
				if (type == 1)
					inc = inc.add(val);
				else
					spend = spend.add(val);
		}
		// The per-row list is replaced by exactly two slices, with income first.
		values = new ArrayList<>();
		HashMap<String, Object> incItem = new HashMap<>();
		incItem.put("NAME", LocalizedTexts.s("lblIncome"));
		incItem.put("VAL", inc);
		HashMap<String, Object> spendItem = new HashMap<>();
		spendItem.put("NAME", LocalizedTexts.s("lblOutcome"));
		spendItem.put("VAL", spend);
		values.add(incItem);
		values.add(spendItem);

		String title = String.format(LocalizedTexts.s("titIncSpendsChart3"),
				FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + "" + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), values, p, title,
				Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CHART_INC_SPENDS.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}

	/**
	 * Works like pieChart, but the SQL placeholder is replaced by the incomes condition, so only
	 * the rows that condition keeps become slices.
	 */
	private void incomes() {// Method for pie chart of incomes
		ArrayList<HashMap<String, Object>> values = getAllValues(SQLTexts.SQ.GET_USER_INCOMES_CONDITION.s());
		String title = String.format(LocalizedTexts.s("titIncomeAllbooks"),
				FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + "" + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), values, p, title,
				Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CHART_INCOMES.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}

	/**
	 * Same as incomes, with the spends condition and icon.
	 */
	private void spends() { // Method for pie chart of spends
		ArrayList<HashMap<String, Object>> values = getAllValues(SQLTexts.SQ.GET_USER_SPENDS_CONDITION.s());
		String title = String.format(LocalizedTexts.s("titSpendAllbooks"),
				FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + "" + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), values, p, title,
				Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CHART_SPENDS.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}

	/**
	 * Reloads the book rows, which supply the income, outcome and balance shown in the tree. It
	 * then selects the previous book again by ID, because the reload supplies new row maps. The
	 * elapsed time is logged in milliseconds.
	 */
	public void recalcBalancies() {
		LOGGER.setLevel(Global.LEVEL);
		long beginTime = System.currentTimeMillis();
		TinyLogger.write("Books balancies recalculation was pressed ...\n");
		String key = "ID";
		HashMap<String, Object> sel = getSelected();
		setData(DaoProvider.getUserBooks());
		if (sel != null)
			setSelectedItem(key, sel.get(key));
		LOGGER.info(String.format("----------  Books readed in %d ms ---------",
				(System.currentTimeMillis() - beginTime)));
	}

	/**
	 * Reloads the books and selects one; the types and rows follow it as after a selection. With no
	 * book left the rows are cleared.
	 */
	public void reloadAll() {
		// Called from deleteBook once the book and its rows are removed.
		recalcBalancies();
		RowList.getInstance().initRows();
		MoveTypesComposite.getInstance().recalcBalancies();
		RowList.getInstance().readRows();
	}

	/**
	 * A temporary Shell is the dialog's parent and is disposed once open() returns; create()
	 * builds the dialog before it is shown.
	 */
	private void transfer() {
		TinyLogger.write("\nTransfer pressed...\n");
		Shell s = new Shell(getDisplay());
		TransferDialog td = new TransferDialog(s);
		td.create();
		td.open();
		s.dispose();
	}

	/**
	 * Uses the same temporary-shell pattern as transfer, here for BookBalanceDialog.
	 */
	private void balanceCorrection() {
		TinyLogger.write("\nBalance correction pressed...\n");
		Shell s = new Shell(getDisplay());
		BookBalanceDialog bd = new BookBalanceDialog(s);
		bd.create();
		bd.open();
		s.dispose();
	}

	private void portfolioJournal() {
		// Search tab with search id in name ignored portfolio type id - 999;
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.SEARCH_ID + "999");
		PortfolioResult pr = new PortfolioResult(Display.getCurrent().getActiveShell(), SWT.NONE, null, p);
		p.setWidget(pr);
		CEntry.getPartService().activate(p);
		// Rows are read only after the part has its widget and has been activated.
		pr.readRows();
	}

	/**
	 * Unlike renameBook, any existing book with the trimmed name counts as a clash, since there is
	 * no own ID to exclude; the dialog then reopens through a nested call. Cancelling returns null
	 * and does nothing. The new book is not selected afterwards, because setData selects row 0
	 * only when nothing was selected before the reload.
	 */
	private void addBook() {
		String name = CVisual.inputDialog("", LocalizedTexts.s("msgNewBook"), LocalizedTexts.s("lblNewBook"),
				new EmptyValidator());
		if (name != null) {
			name = name.trim();
			LOGGER.info("New book will be created ..." + name);
			TinyLogger.write("Book wil be created ...\n" + name);
			// check if exist in ehis user's book
			if (DaoProvider.getBookIdByName(name) != null) {
				CVisual.warningDialog(LocalizedTexts.s("msgBookExists")).open();
				addBook();
				return;
			}
			DaoProvider.createBook(name);

			setData(DaoProvider.getUserBooks());
			LOGGER.info("Book was created ..." + name);
		}
	}

	private void deleteBook() {
		HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
			return;
		}
		String id = String.valueOf(sel.get("ID"));
		int c = DaoProvider.getCountOnBook(id);
		// A non-zero row count only warns; the user can still confirm, and those rows are then
		// deleted with the book.
		if (c > 0)
			CVisual.warningDialog(String.format(LocalizedTexts.s("warningBookRowsExists"), c)).open();
		MessageBox messageBox = CVisual.deleteQuestionDialog();
		int response = messageBox.open();
		// Any answer other than Yes cancels the deletion.
		if (response != SWT.YES) return;
		LOGGER.info("Book wil be deleted ..." + sel);
		TinyLogger.write("Book wil be deleted ...\n" + getSelected() + "\n");
		// The book's rows are deleted first, then the book record.
		DaoProvider.deleteRowsOfBook(id);
		DaoProvider.deleteBook(id);
		// reloadAll refreshes the books, move types and rows together.
		reloadAll();
		LOGGER.info("Book was deleted ..." + id);

	}

	/**
	 * Per-panel counter appended to PRINT_ID for chart tab ids; it only grows, so tabs opened from
	 * one panel never share an id.
	 */
	int counter = 0;

	/**
	 * Uses the book rows already loaded in mData instead of a query, so the slices show balances
	 * as of the last reload; the title is stamped with today's formatted date.
	 */
	private void balanciesChart() {
		ArrayList<HashMap<String, Object>> values = new ArrayList<>();
		// Move items from user's books to array values ((NAME - book, VAL - balance)
		for (HashMap<String, Object> item : mData) {
			HashMap<String, Object> newItem = new HashMap<>();
			newItem.put("NAME", item.get("NAME"));
			newItem.put("VAL", item.get("BALANCE"));
			values.add(newItem);
		}
		String now = CDate.formatDate(new Date());
		String title = String.format(LocalizedTexts.s("titBalanciesChart2"), now);

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + "" + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), values, p, title,
				Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CHART_PIE.path());
		p.setWidget(pmt);

		p.setLabel("");
		CEntry.getPartService().activate(p);
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		mData = data;
		// mcu wraps the same list, so getMcu callers see the current books.
		mcu = new CollectionUtils(data);
		// The selection is read before setInput replaces the rows; only when nothing was selected
		// does the first row get selected, as on the constructor's first load.
		HashMap<String, Object> sel = getSelected();
		treeViewer.setInput(data);
		tree.update();
		if (sel == null)
			setSelectedIndex(0);
	}

	/**
	 * Overrides Widget.getData with a narrower return type and returns the content provider's list
	 * instead of widget data.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getData() {
		return contentProvider.getData();
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Returns the selected row map through CVisual; the other methods treat null as no selection.
	 */
	public HashMap<String, Object> getSelected() {
		return CVisual.getSelected(treeViewer);
	}

	/**
	 * Selects a row by key and value through CVisual; callers pass ID to find a book again after a
	 * reload.
	 */
	public void setSelectedItem(String key, Object val) {
		CVisual.setSelectedItem(treeViewer, key, val);
	}

	/**
	 * Selects by position; setData uses 0 for the first book.
	 */
	public void setSelectedIndex(int idx) {
		CVisual.setSelectedIndex(treeViewer, idx);
	}

	public CollectionUtils getMcu() {
		return mcu;
	}

	public static BooksComposite getInstance() {
		return instance;
	}

	private static void setInstance(BooksComposite val) {
		instance = val;
	}
}
