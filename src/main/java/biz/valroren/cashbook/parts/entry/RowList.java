/*
 * Lists the cash rows of the book selected in BooksComposite, within the FromTo date range, in a
 * single-selection TreeViewer. A toolbar and key shortcuts offer edit, delete, voucher, report,
 * line graph, repeat move and search. readRows is the central refresh: it reloads mData, resets
 * the viewer input and restores the prior selection by ID. editRow and deleteRow call it and then
 * ask BooksComposite and MoveTypesComposite to recalculate balances. Print, graph and search each
 * open a new part tab tagged removeOnHide, named from a shared counter. The constructor stores the
 * panel as the static instance returned by getInstance, so the most recently built panel is the
 * one other parts reach.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.search.Search;
import biz.valroren.cashbook.reports.cashbook.PrintRowsReportPage;
import biz.valroren.cashbook.reports.PrintLineGraphPage;
import biz.valroren.cashbook.reports.voucher.PrintVoucherPage;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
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

/**
 * Panel where cash rows will be listed
 * 
 */
public class RowList extends Composite {

	static Logger LOGGER = Logger.getLogger(RowList.class.getName());

	private UniversalContentProvider contentProvider = new UniversalContentProvider();
	/**
	 * Rows last loaded by readRows; null until the first read. lineGraph builds its points from
	 * this list rather than from the viewer input.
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
	 * Listener that selectRowsForSelectedBookListener removes from the book tree's post-selection
	 * listeners once this panel is disposed.
	 */
	ISelectionChangedListener isl; // added at book tree

	/**
	 * Keys for the columns and for the Excel export. Indexes 0 to 8 are bound to the nine columns
	 * created in the constructor, and each constructor call reassigns this shared static array.
	 */
	private static String[] COLS_FOR_EXPORT;
	private static boolean bookListenerAdded = false;
	
	public RowList(Composite parent, int style) {
		super(parent, style);
		LOGGER.setLevel(Global.LEVEL);
		// Registers before any widget exists, so getInstance already returns this panel while
		// construction is still running.
		setInstance(this);
		
		// Spans both grid columns. heightHint 100 sets the preferred height, and the grab flags
		// let the panel grow beyond it.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 100;
		setLayoutData(gd);
		LOGGER.info("Constructor RowList");
		// Two columns put the title label and the toolbar on one row; the tree below spans both.
		setLayout(CVisual.getLayoutNoSpaceFactory(2));
		
		Label l = new Label(this, SWT.NONE);
		l.setText(LocalizedTexts.s("titRowList"));

		// Must run before the toolbar is filled below, or tbm.add would receive null action
		// fields.
		initActions();
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL | SWT.SHADOW_IN);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tbm = new ToolBarManager(toolBar);

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);
		tree = treeViewer.getTree();
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);		
		tree.setLayoutData(gd2);
		treeViewer.setContentProvider(contentProvider);

		COLS_FOR_EXPORT = new String[] { "ROWNUM;", "ROWNUM", "MDATE", "VOUCHER", "NAME", "TEXT", "INCOME", "SPEND", "BALANCE", "", "", "", "" };

		// Column 0 is created with width 0 and column 1 shows the number. ROWNUM and BALANCE are
		// the same keys lineGraph reads from the loaded row maps.
		CVisual.column(treeViewer, SWT.CENTER, 0, LocalizedTexts.s("lblNumber"), COLS_FOR_EXPORT[0], 0);
		CVisual.column(treeViewer, SWT.RIGHT, 0, LocalizedTexts.s("lblNumber"), COLS_FOR_EXPORT[1], 1);
		CVisual.column(treeViewer, SWT.LEFT, 60, LocalizedTexts.s("lblTreeDate"), COLS_FOR_EXPORT[2], 1);
		CVisual.column(treeViewer, SWT.LEFT, 60, LocalizedTexts.s("lblTreeVoucher"), COLS_FOR_EXPORT[3], 1);
		CVisual.column(treeViewer, SWT.LEFT, 160, LocalizedTexts.s("lblMoveType"), COLS_FOR_EXPORT[4], 1);
		CVisual.column(treeViewer, SWT.LEFT, 160, LocalizedTexts.s("lblTreeDescr"), COLS_FOR_EXPORT[5], 1);
		CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblTreeIncome"), COLS_FOR_EXPORT[6], 1);
		CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblTreeSpend"), COLS_FOR_EXPORT[7], 1);
		CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblTreeBalance"), COLS_FOR_EXPORT[8], 1);

		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		pack(true);

		// Runs after pack so that widths saved under GRID_ROWS_WIDTH replace the default widths
		// given above.
		restoreColumns();
				
		// Help is offered only when Global.IS_CONNECTED is true. Toolbar items appear in the order
		// they are added.
		if (Global.IS_CONNECTED) {
			tbm.add(help);
		}
		tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
		tbm.add(mPrintAction);
		tbm.add(mVoucherAction);
		tbm.add(mLineChartAction);
		tbm.add(mRepeatMoveAction);
		tbm.add(mEditAction);
		tbm.add(mDeleteAction);
		tbm.add(mSearchAction);
		
		// Forces the toolbar to rebuild now that all its items are present.
		tbm.update(true);

		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				editRow();
				super.mouseDoubleClick(e);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Saves column widths on every mouse release in the tree, under the same key that
				// restoreColumns reads, so a header drag is kept.
				DaoProvider.persistTree(treeViewer, "GRID_ROWS_WIDTH");
				super.mouseUp(e);
			}
		});

		// keyboard shortcuts: e = edit, r = voucher, p = report, DEL = delete, c = repeat move
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			// SWT reports letter keys as lowercase character codes, and no modifier state is
			// checked. A key with Shift or Ctrl held therefore triggers the same command.
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == 'e') {
					editRow();
				} else if (e.keyCode == 'r') {
					printVoucher();
				} else if (e.keyCode == 'p') {
					printReport();
				} else if (e.keyCode == SWT.DEL) {
					deleteRow();
				} else if (e.keyCode == 'c') {
					repeatMove();
				}
			}
		});
			
		CVisual.simpleTextToolTip(tree, LocalizedTexts.s("toolRowList"));
	}
	
	/**
	 * Restore last saved width of each column from Dao 
	 */
	public void restoreColumns() {
		DaoProvider.restoreTree(treeViewer, "GRID_ROWS_WIDTH");
	}
 
	/**
	 *  Action for row list commands
	 */
	public void initActions() {
		// The help action is only added to the toolbar when connected, but it is always created
		// here.
		help = CVisual.helpAction("helpUrlRows", getShell());

		// Each action delegates to one private method, the same one a key shortcut reaches where
		// one exists. Search and line graph have no shortcut.
		mSearchAction = new Action(LocalizedTexts.s("btnSearch"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH)) {
			public void run() {
				searchAction();
				super.run();
			}
		};
		
		mLineChartAction = new Action(LocalizedTexts.s("toolRowLineGraph"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_RED_LINE)) {
			public void run() {
				lineGraph();
				super.run();
			}
		};
		
		mVoucherAction = new Action(LocalizedTexts.s("toolVoucher"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_VOUCHER)) {
			public void run() {
				printVoucher();
				super.run();
			}
		};
		
		mPrintAction = new Action(LocalizedTexts.s("toolReport"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_PRINT)) {
			public void run() {
				printReport();
				super.run();
			}
		};
		
		mRepeatMoveAction = new Action(LocalizedTexts.s("toolRepeatMove"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REPEAT)) {
			public void run() {
				repeatMove();
				super.run();
			}
		};
		
		mDeleteAction = new Action(LocalizedTexts.s("toolDeleteRow"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {
			public void run() {
				deleteRow();
				super.run();
			}
		};

		mEditAction = new Action(LocalizedTexts.s("toolEditRow"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME)) {
			public void run() {
				editRow();
				super.run();
			}
		};
	}

	/**
	 *  UI operations for book listener
	 */
	public void selectRowsForSelectedBookListener() {
		// On a disposed panel, the book-tree listener is unhooked instead of touching widgets, so
		// later book selections stop calling into it.
		if (isDisposed()) {
			BooksComposite.getInstance().getTreeViewer().removePostSelectionChangedListener(isl);
			return;
		}
		readRows();
	}

	/**
	 * Select filtered rows
	 */
	public void readRows() {
		LOGGER.setLevel(Global.LEVEL);
		long beginTime = System.currentTimeMillis();

		// Nothing is read when no book is selected; the tree then keeps its previous input.
		final HashMap<String, Object> book = BooksComposite.getInstance().getSelected();
		final String key = "ID";

		if ((treeViewer == null) || (book == null)) {
			return;
		}

		// Captured before setInput replaces the rows, so the same record can be reselected by ID
		// afterwards. For example, editing row ID 42 leaves row 42 selected after the reload.
		HashMap<String, Object> sel = getSelected();
				
		// The FromTo field contents are parsed with CDate and passed, together with the book's ID,
		// to DaoProvider.getRowsForBook.
		Date from = CDate.parse(FromTo.getInstance().getTxtFrom()); 
		Date to = CDate.parse(FromTo.getInstance().getTxtTo());
		
		TinyLogger.write("Row will be displayed for book . ...\n" + book + "\n"); 	
		mData = DaoProvider.getRowsForBook(book.get(key), from, to);

		treeViewer.setInput(mData);
		treeViewer.getTree().update();
		
		if (sel != null) {
			CVisual.setSelectedItem(treeViewer, key, sel.get(key));
		}

		LOGGER.info(String.format("---------- %d Rows readed in %d ms ---------", mData.size(), (System.currentTimeMillis() - beginTime)));
	}
	
	/**
	 * Shut tree off
	 */
	public void initRows() {
		treeViewer.setInput(new ArrayList<HashMap<String, Object>>());
	}

	/**
	 * 
	 * @return current selected row
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getSelectedRecord() {
		// Assumes at least one selected tree item. Callers check the viewer selection first,
		// because an empty selection makes index 0 fail.
		return (HashMap<String, Object>) treeViewer.getTree().getSelection()[0].getData();
	}

	/**
	 *  Open row modal window for record editing
	 */
	@SuppressWarnings({ "unchecked" })
	private void editRow() {
		LOGGER.setLevel(Global.LEVEL);
		ISelection sel = treeViewer.getSelection();
		if ((sel == null) || (sel.isEmpty())) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
			return;
		}

		final HashMap<String, Object> selRow = getSelectedRecord();
		LOGGER.info("----------  Row to editing ---------\n" + selRow );

		// A fresh shell on this panel's display hosts the dialog and is disposed once open
		// returns.
		final Shell s = new Shell(getDisplay());

		final RowEditDialog red = new RowEditDialog(s);
		red.create();
		red.getComposite().setItem(selRow);

		red.open();
		s.dispose();

		// The reload and both recalculations run after the dialog whatever the user did in it, so
		// the list and the balance views match the stored data.
		readRows();
		
		BooksComposite.getInstance().recalcBalancies();
		MoveTypesComposite.getInstance().recalcBalancies();

		LOGGER.info("----------  Row edit finished  ---------");
	}

	/**
	 *  Open voucher page for current selected record
	 */
	@SuppressWarnings({ "unchecked" })
	private void printVoucher() {
		final ISelection sel = treeViewer.getSelection();

		if ((sel == null) || (sel.isEmpty())) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
			return;
		}

		HashMap<String, Object> selRow = getSelectedRecord();

		ArrayList<HashMap<String, Object>> source = new ArrayList<HashMap<String, Object>>();
		// The voucher page receives a one-element list holding only the selected row.
		source.add(getSelected());

		// The post-increment keeps tab IDs distinct: with TAB_COUNTER at 3, the ID ends in 3 and
		// the counter moves to 4.
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + Global.TAB_COUNTER++);
		p.getTags().add("removeOnHide");
		PrintVoucherPage pvp = new PrintVoucherPage(Display.getCurrent().getActiveShell(), source, p);
		p.setWidget(pvp);
		// String concatenation turns a missing VOUCHER value into the label text "null" instead of
		// throwing.
		p.setLabel(getSelected().get("VOUCHER") + "");
		CEntry.getPartService().activate(p);

		TinyLogger.write("Voucher to row has been printed  ...\n" + selRow);	
	}

	/**
	 * Open new print page with displayed rows Data
	 */
	@SuppressWarnings("unchecked")
	private void printReport() {
		// The report is named after the selected book, so it needs one.
		if (BooksComposite.getInstance().getSelected() == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
			return;
		}
		// The report gets the viewer's current input list itself, which holds exactly the rows
		// shown.
		ArrayList<HashMap<String, Object>> source = (ArrayList<HashMap<String, Object>>) treeViewer.getInput();

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + Global.TAB_COUNTER++);
		p.getTags().add("removeOnHide");
		PrintRowsReportPage pvp = new PrintRowsReportPage(Display.getCurrent().getActiveShell(), source, p);
		p.setWidget(pvp);
		p.setLabel(BooksComposite.getInstance().getSelected().get("NAME") + "");
		CEntry.getPartService().activate(p);

		TinyLogger.write("Row report has been printed  ...\n");	
	}

	/**
	 * Delete current selected row
	 */
	@SuppressWarnings("unchecked")
	private void deleteRow() {
		final ISelection sel = treeViewer.getSelection();

		if ((sel == null) || (sel.isEmpty())) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
			return;
		}

		MessageBox messageBox = CVisual.deleteQuestionDialog();

		int response = messageBox.open();
		// Only an explicit Yes deletes; any other answer leaves the row untouched.
		if (response == SWT.YES) {

			// The ID is taken before readRows replaces the input, while the selection still refers
			// to the old rows.
			final String id = getSelectedRecord().get("ID") + "";
			LOGGER.info("Cash row will be deleted ..." + sel);
			TinyLogger.write("Cash row will be deleted ...\n" + getSelectedRecord() + "\n");			

			DaoProvider.deleteRow(id);

			readRows();
			
			// Both balance views are recalculated after the deletion so their totals drop the
			// removed row.
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
			
			LOGGER.info("Cash row was deleted ..." + id);
			CVisual.infoDialog(LocalizedTexts.s("msgDeleted")).open();
		}
	}

	/**
	 * Make move type for repeated move
	 */
	private void repeatMove() {

		// No dialog is opened here. The row's M_ID selects its move type in MoveTypesComposite,
		// and the whole row map is handed to RowEntry.setRow.
		HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		} else {
			MoveTypesComposite.getInstance().setSelectedItem("ID", sel.get("M_ID"));
			RowEntry.getInstance().setRow(sel);
		}
	}

	/**
	 * Display search list of records from all books
	 */
	private void searchAction() {
		// Search tabs use the SEARCH_ID prefix but share TAB_COUNTER with the print tabs.
		MPart p = Pactions.createTab(CEntry.getPartService(), (Global.SEARCH_ID + Global.TAB_COUNTER++));
		p.getTags().add("removeOnHide");

		p.setWidget(new Search(Display.getCurrent().getActiveShell(), SWT.NONE, p));
		CEntry.getPartService().activate(p);
	}

	private void lineGraph() {
		ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
		// Each row becomes a point with XVAL taken from ROWNUM and YVAL from BALANCE. New maps are
		// built, so the row maps themselves stay unchanged.
		if (mData != null)
			for (HashMap<String, Object> item : mData) {
				HashMap<String, Object> newItem = new HashMap<String, Object>();
				newItem.put("XVAL", item.get("ROWNUM"));
				newItem.put("YVAL", item.get("BALANCE"));
				values.add(newItem);
			}

		// An empty or unread mData shows the no-record warning instead of a graph.
		if ((values == null) || (values.size() == 0)) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		} else {

			// When the to-date field still holds FromTo.LAST_DATE, today's date is used in the
			// title instead.
			String tod = FromTo.getInstance().getTxtTo().getText();
			if (tod.equals(FromTo.LAST_DATE)) {
				tod = CDate.formatDate(new Date());
			}

			// The title format gets the selected book's NAME, the from-date text and the resolved
			// to-date, in that order.
			String title = String.format(LocalizedTexts.s("toolRowLineGraph2"), BooksComposite.getInstance().getSelected().get("NAME"),
					FromTo.getInstance().getTxtFrom().getText(), tod);

			MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + Global.TAB_COUNTER++);
			p.getTags().add("removeOnHide");
			PrintLineGraphPage pmt = new PrintLineGraphPage(Display.getCurrent().getActiveShell(), values, p, title, Global.IMAGES_URI_PREFFIX
					+ ImageHandler.IMAGES.IMG_CHART_RED_LINE.path(), LocalizedTexts.s("titRows"), LocalizedTexts.s("titAmount"));
			p.setWidget(pmt);
			p.setLabel("");
			CEntry.getPartService().activate(p);
		}
	}

	/**
	 * 
	 * @return selected cash row as hashmap
	 */
	public HashMap<String, Object> getSelected() {
		// Returns null when nothing is selected. repeatMove relies on this, unlike
		// getSelectedRecord.
		return CVisual.getSelected(treeViewer);
	}

	public static RowList getInstance() {
		return instance;
	}

	private static void setInstance(RowList instance) {
		RowList.instance = instance;
	}

	/**
	 * Make selection on treeViewer grid by key and value
	 * @param key
	 * @param val
	 */
	public void setSelectedItem(String key, Object val) {
		// Used by other parts to reselect a row by a map key, for example "ID".
		CVisual.setSelectedItem(treeViewer, key, val);
	}
	
	/**
	 * Set by each constructor call and null until the first RowList is built.
	 */
	private static RowList instance;
}
