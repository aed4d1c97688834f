/*
 * Shows the cash rows of the book selected in BooksComposite, limited to the date range in FromTo,
 * in a tree viewer, and offers toolbar actions and key shortcuts that act on the selected row or
 * on all displayed rows. readRows is the central refresh: it fetches rows through DaoProvider,
 * makes them the viewer input, keeps them in mData and reselects the previously selected row by
 * ID. Edit and delete call readRows and then recalcBalancies on BooksComposite and
 * MoveTypesComposite so the shown balances match. Search, report, voucher and chart each open a
 * new tab whose id takes the next value of the shared counter. Each constructed list registers
 * itself as the static instance that other composites reach through getInstance.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.ImageHandler.IMAGES;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.search.Search;
import biz.valroren.cashbook.reports.PrintLineGraphPage;
import biz.valroren.cashbook.reports.PrintRowsReportPage;
import biz.valroren.cashbook.reports.PrintVoucherPage;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
import biz.valroren.cashbook.utils.SecLabelProvider;
import biz.valroren.cashbook.utils.UniversalContentProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * List of cash rows for selected book
 */
public class RowList extends Composite {// NO_UCD (use default)
	/**
	 * Its level is set again from Global.LEVEL in the constructor and in several methods, so a
	 * changed global level takes effect on the next call.
	 */
	static Logger LOGGER = Logger.getLogger(RowList.class.getName());
	private UniversalContentProvider contentProvider = new UniversalContentProvider();
	/**
	 * Rows from the last readRows call; stays null until the first read, which is what lineGraph
	 * checks, and initRows does not clear it.
	 */
	private ArrayList<HashMap<String, Object>> mData;
	private TreeViewer treeViewer;
	private Tree tree;
	private Action mSearchAction;

	private Action mDeleteAction;
	private Action mEditAction;
	private Action mVoucherAction;
	private Action mPrintAction;
	private Action mRepeatMoveAction;
	private Action mLineChartAction;

	private Action help;
	private ToolBarManager tbm;
	/**
	 * Listener detached from the book viewer's post-selection listeners once this widget is
	 * disposed.
	 */
	ISelectionChangedListener isl;
	/**
	 * Static and reassigned by every constructor; handed to the Excel export action.
	 */
	private static String[] COLS_FOR_EXPORT;
	private static boolean bookListenerAdded = false;

	/**
	 * The most recently constructed list; each new RowList overwrites it.
	 */
	private static RowList instance;

	/**
	 * Constructor for table with rows
	 * 
	 * @param parent
	 *            Parent (container)
	 * @param style
	 *            Visual style
	 */
	public RowList(Composite parent, int style) {
		super(parent, style);
		LOGGER.setLevel(Global.LEVEL);

		// Registered before the widgets are built, so getInstance points at this list while any
		// earlier list is no longer reachable through it.
		RowList.setInstance(this);

		// Spans two columns of the parent's grid and grabs space in both directions, with a
		// preferred height of 100 pixels.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 100;
		setLayoutData(gd);

		LOGGER.info("Constructor RowList");

		// Layout
		setLayout(CVisual.getLayoutNoSpaceFactory(2));
		// The title label and the toolbar share the first row of this two-column layout; the tree
		// below spans both columns.
		Label l = new Label(this, SWT.NONE);
		l.setText(LocalizedTexts.s("titRowList"));

		// Must run before the toolbar is filled, since tbm.add receives the action fields this
		// method creates.
		initActions();

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL | SWT.SHADOW_IN);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tbm = new ToolBarManager(toolBar);

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);

		tree = treeViewer.getTree();
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		tree.setLayoutData(gd2);
		// Rows are the HashMaps of mData; each column's label provider reads one key from them.
		treeViewer.setContentProvider(contentProvider);

		// Columns for export
		COLS_FOR_EXPORT = new String[] { "ROWNUM;", "ROWNUM", "MDATE", "VOUCHER", "NAME", "TEXT", "INCOME", "SPEND", "BALANCE", "", "", "", "" };

		// Columns
		// No
		TreeViewerColumn hiddenRowNumViewerColumn = new TreeViewerColumn(treeViewer, SWT.CENTER);
		// Width 0 keeps this number column in first position without showing it; the visible
		// number column follows.
		TreeColumn hiddenRowNumColumn = hiddenRowNumViewerColumn.getColumn();
		hiddenRowNumColumn.setWidth(0);
		hiddenRowNumColumn.setText(LocalizedTexts.s("lblNumber"));
		hiddenRowNumViewerColumn.setLabelProvider(new DecoratedLabelProvider(new FieldLabelAdapter("ROWNUM")));

		TreeViewerColumn rowNumViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn rowNumColumn = rowNumViewerColumn.getColumn();
		rowNumColumn.setWidth(35);
		rowNumColumn.setText(LocalizedTexts.s("lblNumber"));
		rowNumViewerColumn.setLabelProvider(new SecLabelProvider("ROWNUM"));

		// Date
		TreeViewerColumn dateViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn dateColumn = dateViewerColumn.getColumn();
		dateColumn.setWidth(60);
		dateColumn.setText(LocalizedTexts.s("lblTreeDate"));
		dateViewerColumn.setLabelProvider(new SecLabelProvider("MDATE"));

		// Voucher
		TreeViewerColumn voucherViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn voucherColumn = voucherViewerColumn.getColumn();
		voucherColumn.setWidth(60);
		voucherColumn.setText(LocalizedTexts.s("lblTreeVoucher"));
		voucherViewerColumn.setLabelProvider(new SecLabelProvider("VOUCHER"));

		// Name of Move type
		TreeViewerColumn nameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setWidth(160);
		nameColumn.setText(LocalizedTexts.s("lblMoveType"));
		nameViewerColumn.setLabelProvider(new SecLabelProvider("NAME"));

		// Text
		TreeViewerColumn textViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn textColumn = textViewerColumn.getColumn();
		textColumn.setWidth(160);
		textColumn.setText(LocalizedTexts.s("lblTreeDescr"));
		textViewerColumn.setLabelProvider(new SecLabelProvider("TEXT"));

		// Income
		TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn incomeColumn = incomeViewerColumn.getColumn();
		incomeColumn.setWidth(80);
		incomeColumn.setText(LocalizedTexts.s("lblTreeIncome"));
		incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOME"));

		// Spend
		TreeViewerColumn spendViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn spendColumn = spendViewerColumn.getColumn();
		spendColumn.setWidth(80);
		spendColumn.setText(LocalizedTexts.s("lblTreeSpend"));
		spendViewerColumn.setLabelProvider(new SecLabelProvider("SPEND"));

		// Balance
		TreeViewerColumn balanceViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn balanceColumn = balanceViewerColumn.getColumn();
		balanceColumn.setWidth(80);
		balanceColumn.setText(LocalizedTexts.s("lblTreeBalance"));
		balanceViewerColumn.setLabelProvider(new SecLabelProvider("BALANCE"));

		// Grid lines
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		// Select all width
		pack(true);
		// Restore widths
		restoreColumns();

		// The help action is offered only when Global.IS_CONNECTED is true.
		if (Global.IS_CONNECTED)
			tbm.add(help);
		// Export uses the viewer contents with the keys in COLS_FOR_EXPORT.
		tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
		tbm.add(mPrintAction);
		tbm.add(mVoucherAction);
		tbm.add(mLineChartAction);
		tbm.add(mRepeatMoveAction);
		tbm.add(mEditAction);
		tbm.add(mDeleteAction);
		tbm.add(mSearchAction);

		// Forces the toolbar to create its items for the actions just added.
		tbm.update(true);

		// ///////////////////////////////////////////////////////////////////////
		// Listerners
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				editRow();
				super.mouseDoubleClick(e);
			}

			public void mouseUp(org.eclipse.swt.events.MouseEvent e) {
				// Every mouse release on the tree stores the current column widths under
				// GRID_ROWS_WIDTH, the same key restoreColumns reads back.
				DaoProvider.persistTree(treeViewer, "GRID_ROWS_WIDTH");// $NON-NLS-1$
				super.mouseUp(e);
			};

		});
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// SWT reports letter keys as lowercase characters: e edits, r prints the voucher,
				// p prints the report, Delete removes the row, c repeats the move.
				if (e.keyCode == (int) 'e') {
					editRow();
				} else if (e.keyCode == (int) 'r') {
					printVoucher();
				} else if (e.keyCode == (int) 'p') {
					printReport();
				} else if (e.keyCode == SWT.DEL) {
					deleteRow();
				} else if (e.keyCode == (int) 'c') {
					repeatMove();
				}
			}
		});

		CVisual.simpleTextToolTip(tree, LocalizedTexts.s("toolRowList"));

	}

	/**
	 * Restore column widths
	 */
	public void restoreColumns() {
		// Applies the widths saved by the mouseUp handler under the same key.
		DaoProvider.restoreTree(treeViewer, "GRID_ROWS_WIDTH");// $NON-NLS-1$

	}

	/**
	 * Create actions
	 */
	public void initActions() {
		// Help
		help = CVisual.helpAction("helpUrlRows", getShell());

		// Search rows
		mSearchAction = new Action(LocalizedTexts.s("btnSearch"), ImageHandler.getImageDescriptor(IMAGES.IMG_SEARCH)) {
			// Each action's run delegates to the matching private method before calling the
			// inherited run.
			public void run() {
				searchAction();
				super.run();
			};
		};

		mLineChartAction = new Action(LocalizedTexts.s("toolRowLineGraph"), ImageHandler.getImageDescriptor(IMAGES.IMG_CHART_RED_LINE)) {
			public void run() {
				lineGraph();
				super.run();
			};
		};
		// Voucher
		mVoucherAction = new Action(LocalizedTexts.s("toolVoucher"), ImageHandler.getImageDescriptor(IMAGES.IMG_VOUCHER)) {
			public void run() {
				printVoucher();
				super.run();
			};
		};

		// Report
		mPrintAction = new Action(LocalizedTexts.s("toolReport"), ImageHandler.getImageDescriptor(IMAGES.IMG_PRINT)) {
			public void run() {
				printReport();
				super.run();
			};
		};
		// Repeat move
		mRepeatMoveAction = new Action(LocalizedTexts.s("toolRepeatMove"), ImageHandler.getImageDescriptor(IMAGES.IMG_REPEAT)) {
			public void run() {
				repeatMove();
				super.run();
			};
		};

		// Delete row
		mDeleteAction = new Action(LocalizedTexts.s("toolDeleteRow"), ImageHandler.getImageDescriptor(IMAGES.IMG_DELETE)) {
			public void run() {
				deleteRow();
				super.run();
			};
		};

		// Edit row
		mEditAction = new Action(LocalizedTexts.s("toolEditRow"), ImageHandler.getImageDescriptor(IMAGES.IMG_RENAME)) {
			public void run() {
				editRow();
				super.run();
			};
		};

	}

	/**
	 * Get rows for selected book - called by listener from BooksComposite
	 */
	public void selectRowsForSelectedBookListener() {
		// A disposed list only detaches its listener from the book viewer, so later book
		// selections no longer reach widgets that no longer exist.
		if(isDisposed()){
			// Manually remove from listerners
			BooksComposite.getInstance().getTreeViewer().removePostSelectionChangedListener(isl);
		}else{
			readRows();
		}
	}

	/**
	 * Read Rows to display. If calendar is changed or same book is selected
	 * again (to immediate changes).
	 */
	public void readRows() {
		LOGGER.setLevel(Global.LEVEL);
		long beginTime = System.currentTimeMillis();
		// Returns with nothing changed when no book is selected or the viewer is not built yet.
		HashMap<String, Object> book = BooksComposite.getInstance().getSelected();
		if (treeViewer == null || book == null) {
			return;
		}
		// To select later if it is register changing
		String key = "ID";
		// The selection is taken before setInput replaces the rows, so the same row can be found
		// again by its ID afterwards.
		HashMap<String, Object> sel = getSelected();

		// Both bounds are parsed from the text fields of the FromTo instance.
		Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
		Date to = CDate.parse(FromTo.getInstance().getTxtTo());

		TinyLogger.write("Row will be displayed for book . ...\n" + book + "\n");// $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Rows are fetched for the selected book's ID within the from/to range and kept in mData
		// for the chart.
		mData = DaoProvider.getRowsForBook(book.get("ID"), from, to);// $NON-NLS-1$
		treeViewer.setInput(mData);
		treeViewer.getTree().update();
		// Without a previous selection nothing is reselected.
		if (sel != null)
			CVisual.setSelectedItem(treeViewer, key, sel.get(key));

		// Logs the row count and elapsed time, for example 120 rows read in 35 ms.
		LOGGER.info(String.format("---------- %d Rows readed in %d ms ---------", mData.size(), (System.currentTimeMillis() - beginTime)));// $NON-NLS-1$

	}

	/**
	 * Initialize rows
	 */
	public void initRows() {
		// Empties the viewer but leaves mData as it was.
		treeViewer.setInput(new ArrayList<HashMap<String, Object>>());
	}

	/*
	 * Data of the first selected cash row
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getSelectedRecord() {
		// Returns the data of the first selected tree item; with no selection the array is empty
		// and indexing it throws, which is why callers check the selection first.
		return (HashMap<String, Object>) treeViewer.getTree().getSelection()[0].getData();
	}

	/**
	 * Edit selected register row
	 */
	private void editRow() {
		// An empty selection shows the no-record warning instead of opening the dialog.
		LOGGER.setLevel(Global.LEVEL);
		ISelection sel = treeViewer.getSelection();
		if (sel == null || sel.isEmpty()) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open(); //$NON-NLS-1$
			return;
		}
		final HashMap<String, Object> selRow = getSelectedRecord();
		LOGGER.info("----------  Row to editing ---------\n" + selRow);

		// A temporary shell parents the edit dialog and is disposed after open returns.
		Shell s = new Shell(getDisplay());
		final RowEditDialog red = new RowEditDialog(s);
		red.create();

		red.getComposite().setItem(selRow);
		red.open();
		s.dispose();

		// Rows and both balance views are refreshed after the dialog closes, whether or not the
		// row was changed.
		readRows();
		BooksComposite.getInstance().recalcBalancies();
		MoveTypesComposite.getInstance().recalcBalancies();

		LOGGER.info("----------  Row edit finished  ---------");

	}

	/**
	 * Print voucher for selected row
	 */
	private void printVoucher() {
		ISelection sel = treeViewer.getSelection();
		if (sel == null || sel.isEmpty()) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open(); //$NON-NLS-1$
			return;
		}
		// Read here only for the log line at the end.
		HashMap<String, Object> selRow = getSelectedRecord();
		// Show selected row
		ArrayList<HashMap<String, Object>> source = new ArrayList<HashMap<String, Object>>();
		// The voucher source holds just the selected row.
		source.add(getSelected());
		// The counter is incremented, so each new tab gets a distinct part id, for example
		// PRINT_ID followed by 3.
		MPart p = Pactions.createTab(CEntry.getPartService(),Global.PRINT_ID + "" + (counter++));
		
		PrintVoucherPage pvp = new PrintVoucherPage(Display.getCurrent().getActiveShell(), source,p);
		p.setWidget(pvp);
		// The tab is labelled with the row's VOUCHER value.
		p.setLabel("" + getSelected().get("VOUCHER")); // $NON-NLS-1$
		CEntry.getPartService().activate(p);

		TinyLogger.write("Voucher to row has been printed  ...\n" + selRow);// $NON-NLS-1$
	}

	/**
	 * Print this report
	 */
	@SuppressWarnings("unchecked")
	private void printReport() {
		// The report is named after the selected book, so it needs one.
		if (BooksComposite.getInstance().getSelected() == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open(); //$NON-NLS-1$
			return;
		}
		// Show all displayed rows
		ArrayList<HashMap<String, Object>> source = (ArrayList<HashMap<String, Object>>) treeViewer.getInput();
		// The report uses the viewer's current input, so it covers exactly the rows displayed for
		// the current range.
		MPart p = Pactions.createTab(CEntry.getPartService(),Global.PRINT_ID + "" + (counter++));

		PrintRowsReportPage pvp = new PrintRowsReportPage(Display.getCurrent().getActiveShell(), source,p);

		p.setWidget(pvp);
		// The tab is labelled with the selected book's NAME.
		p.setLabel("" + BooksComposite.getInstance().getSelected().get("NAME")); // $NON-NLS-1$
		CEntry.getPartService().activate(p);
		TinyLogger.write("Row report has been printed  ...\n");// $NON-NLS-1$
	}

	/**
	 * Delete selected row
	 */
	private void deleteRow() {
		ISelection sel = treeViewer.getSelection();
		if (sel == null || sel.isEmpty()) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open(); //$NON-NLS-1$
			return;
		}
		// Nothing is deleted unless the user answers YES.
		MessageBox messageBox = CVisual.deleteQuestionDialog();
		int response = messageBox.open();
		if (response == SWT.YES) {
			// The ID is taken before readRows replaces the viewer input and selection.
			String id = "" + getSelectedRecord().get("ID");
			LOGGER.info("Cash row will be deleted ..." + sel);
			TinyLogger.write("Cash row will be deleted ...\n" + getSelectedRecord() + "\n");// $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			DaoProvider.deleteRow(id);
			// Rows and the balances in both other views are refreshed after the delete.
			readRows();
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
			LOGGER.info("Cash row was deleted ..." + id); //$NON-NLS-1$
			CVisual.infoDialog(LocalizedTexts.s("msgDeleted")).open(); //$NON-NLS-1$

		}
	}

	/**
	 * Copy selected row to input composite
	 */
	private void repeatMove() {
		// Returns with a warning when no row is selected.
		final HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open(); //$NON-NLS-1$
			return;
		}
		// Selects the row's move type (M_ID) in MoveTypesComposite, then hands the row to RowEntry
		// to fill the input fields.
		MoveTypesComposite.getInstance().setSelectedItem("ID", sel.get("M_ID"));
		RowEntry.getInstance().setRow(sel);
	}

	/**
	 * Shared by the search, report, voucher and chart tabs and never reset: a first report gets
	 * PRINT_ID plus 0 and a following search SEARCH_ID plus 1.
	 */
	int counter = 0;

	/**
	 * Search action
	 */
	private void searchAction() {
		// Each call opens a new search tab and activates it.
		MPart p = Pactions.createTab(CEntry.getPartService(),Global.SEARCH_ID + "" + (counter++));
		p.setWidget(new Search(Display.getCurrent().getActiveShell(), SWT.NONE,p));
		CEntry.getPartService().activate(p);
	}

	private void lineGraph() {
		// No rows read yet gives no graph.
		if (mData == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open(); //$NON-NLS-1$
			return;
		}
		// For chart number
		ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();

		// Each row becomes a point with ROWNUM as x and BALANCE as y, so the chart traces the
		// balance row by row.
		for (HashMap<String, Object> item : mData) {
			HashMap<String, Object> newItem = new HashMap<String, Object>();
			newItem.put("XVAL", item.get("ROWNUM"));
			newItem.put("YVAL", item.get("BALANCE"));
			values.add(newItem);
		}

		String tod = FromTo.getInstance().getTxtTo().getText();
		// When the end date field holds FromTo.LAST_DATE, the title shows today's date instead.
		if (tod.equals(FromTo.LAST_DATE)) {
			tod = CDate.formatDate(new Date());
		}

		// The localized format takes the book name, the from text and the end date, in that order.
		String title = String.format(LocalizedTexts.s("toolRowLineGraph2"),
				BooksComposite.getInstance().getSelected().get("NAME"),
				FromTo.getInstance().getTxtFrom().getText(), tod);

		MPart p = Pactions.createTab(CEntry.getPartService(),Global.PRINT_ID + "" + (counter++));
		// Passes the points, title, icon path and the axis titles for rows and amount.
		PrintLineGraphPage pmt = new PrintLineGraphPage(Display.getCurrent().getActiveShell(), values,p,
				title, Global.IMAGES_URI_PREFFIX + IMAGES.IMG_CHART_RED_LINE.path(), LocalizedTexts.s("titRows"), LocalizedTexts.s("titAmount"));
		p.setWidget(pmt);
		p.setLabel(""); // $NON-NLS-1$
		CEntry.getPartService().activate(p);

	}

	public HashMap<String, Object> getSelected() {
		// Returns what CVisual reports as selected; repeatMove treats null as no selection.
		return CVisual.getSelected(treeViewer);
	}

	public static RowList getInstance() {
		return instance;
	}

	private static void setInstance(RowList instance) {
		RowList.instance = instance;
	}

	/**
	 * Select this item
	 * 
	 * @param key
	 * @param val
	 */
	public void setSelectedItem(String key, Object val) {
		// Selects the row whose value under key equals val.
		CVisual.setSelectedItem(treeViewer, key, val);
	}
}
