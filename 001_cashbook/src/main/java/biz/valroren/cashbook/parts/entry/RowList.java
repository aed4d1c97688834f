/*
 * Builds the cash-row panel. It has a title label, a toolbar of actions and a multi-column tree
 * listing the rows of the book selected in BooksComposite, limited to the dates typed in FromTo.
 * The toolbar buttons and the shortcut keys both call the same private methods. Edits and deletes
 * reload the rows through readRows and then ask BooksComposite and MoveTypesComposite to
 * recalculate their balances. The most recently constructed RowList is kept in a static field,
 * which is how other parts reach it through getInstance.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.search.Search;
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
import java.util.logging.Level;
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

public class RowList extends Composite {
	static Logger LOG = Logger.getLogger(RowList.class.getName());
	private UniversalContentProvider contentProvider = new UniversalContentProvider();
	private TreeViewer treeViewer;
	private Tree tree;
	private Action searchAction, mDeleteAction, mEditAction, mVoucherAction, mPrintAction, mRepeatMoveAction;
	private ToolBarManager tbm;
	ISelectionChangedListener isl;
	private static String COLS_FOR_EXPORT[];
	private static boolean bookListenerAdded = false;
	/**
	 * Set as the constructor's first step, so it always holds the most recently built RowList.
	 */
	private static RowList instance;

	public RowList(Composite parent, int style) {
		super(parent, style);
		// Registered before any widget exists, so getInstance already returns this object while
		// the rest of the constructor runs.
		setInstance(this);
		// The logger is static, so every construction raises the shared logger to ALL and the info
		// messages written by deleteRow pass this logger's level.
		LOG.setLevel(Level.ALL);
		// Spans two columns of the parent grid with a 100-pixel height hint; RowPart sets its own
		// layout data afterwards, which replaces this one.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 100;
		setLayoutData(gd);
		LOG.info("Constructor RowList");
		// Two columns: the title label and the right-aligned toolbar share the first row, and the
		// tree (gd2 spans 2) fills the row below.
		setLayout(CVisual.getLayoutNoSpaceFactory(2));

		Label l = new Label(this, SWT.NONE);
		l.setText(LocalizedTexts.s("titRowList"));

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL | SWT.SHADOW_IN);

		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		tbm = new ToolBarManager(toolBar);
		// The actions are created before the tree viewer exists, which is fine because their run
		// methods only read treeViewer when they fire.
		mEditAction = createEditAction();
		mDeleteAction = createDeleteAction();
		searchAction = createSearchAction();
		mVoucherAction = createVoucherAction();
		mPrintAction = createPrintAction();
		mRepeatMoveAction = createRepeatMoveAction();

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);
		tree = treeViewer.getTree();

		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		tree.setLayoutData(gd2);
		treeViewer.setContentProvider(contentProvider);
		// Keys handed to the Excel export action added to the toolbar below; the array is static,
		// so each new RowList overwrites it.
		COLS_FOR_EXPORT = new String[] { "ROWNUM;", "ROWNUM", "MDATE", "VOUCHER", "NAME", "TEXT", "INCOME", "SPEND", "BALANCE", "", "", "", "" };
		// First column has zero width and shows ROWNUM through a DecoratedLabelProvider; the
		// visible number column comes next.
		TreeViewerColumn hiddenRowNumViewerColumn = new TreeViewerColumn(treeViewer, SWT.CENTER);
		TreeColumn hiddenRowNumColumn = hiddenRowNumViewerColumn.getColumn();
		hiddenRowNumColumn.setWidth(0);
		hiddenRowNumColumn.setText(LocalizedTexts.s("lblNumber"));
		hiddenRowNumViewerColumn.setLabelProvider(new DecoratedLabelProvider(new FieldLabelAdapter("ROWNUM")));

		TreeViewerColumn rowNumViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn rowNumColumn = rowNumViewerColumn.getColumn();
		rowNumColumn.setWidth(35);
		rowNumColumn.setText(LocalizedTexts.s("lblNumber"));
		rowNumViewerColumn.setLabelProvider(new SecLabelProvider("ROWNUM"));

		TreeViewerColumn dateViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn dateColumn = dateViewerColumn.getColumn();
		dateColumn.setWidth(60);
		dateColumn.setText(LocalizedTexts.s("lblTreeDate"));
		dateViewerColumn.setLabelProvider(new SecLabelProvider("MDATE"));

		TreeViewerColumn voucherViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn voucherColumn = voucherViewerColumn.getColumn();
		voucherColumn.setWidth(60);
		voucherColumn.setText(LocalizedTexts.s("lblTreeVoucher"));
		voucherViewerColumn.setLabelProvider(new SecLabelProvider("VOUCHER"));

		TreeViewerColumn nameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setWidth(160);
		nameColumn.setText(LocalizedTexts.s("lblMoveType"));
		nameViewerColumn.setLabelProvider(new SecLabelProvider("NAME"));

		TreeViewerColumn textViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn textColumn = textViewerColumn.getColumn();
		textColumn.setWidth(160);
		textColumn.setText(LocalizedTexts.s("lblTreeDescr"));
		textViewerColumn.setLabelProvider(new SecLabelProvider("TEXT"));

		TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn incomeColumn = incomeViewerColumn.getColumn();
		incomeColumn.setWidth(80);
		incomeColumn.setText(LocalizedTexts.s("lblTreeIncome"));
		incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOME"));

		TreeViewerColumn spendViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn spendColumn = spendViewerColumn.getColumn();
		spendColumn.setWidth(80);
		spendColumn.setText(LocalizedTexts.s("lblTreeSpend"));
		spendViewerColumn.setLabelProvider(new SecLabelProvider("SPEND"));

		TreeViewerColumn balanceViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn balanceColumn = balanceViewerColumn.getColumn();
		balanceColumn.setWidth(80);
		balanceColumn.setText(LocalizedTexts.s("lblTreeBalance"));
		balanceViewerColumn.setLabelProvider(new SecLabelProvider("BALANCE"));
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		// Widths saved under GRID_ROWS_WIDTH are restored after packing, so the persisted widths
		// win over the widths set above.
		pack(true);
		restoreColumns();
		// Toolbar items appear in the order they are added, starting with the export action built
		// from COLS_FOR_EXPORT.
		tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
		tbm.add(mPrintAction);
		tbm.add(mVoucherAction);
		tbm.add(mRepeatMoveAction);
		tbm.add(mEditAction);
		tbm.add(mDeleteAction);
		tbm.add(searchAction);
		tbm.update(true);

		// Every mouse release in the tree saves the column widths under the same key
		// restoreColumns reads, so resized columns survive to the next construction.
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				DaoProvider.persistTree(treeViewer, "GRID_ROWS_WIDTH");
				super.mouseUp(e);
			}
		});
		// Shortcut keys call the same methods as the toolbar actions but skip the Action objects:
		// e edit, r voucher, p report, Del delete, c repeat. Letters are compared as lowercase key
		// codes.
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			@Override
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
	}

	/**
	 * Public so the saved widths can be applied again after construction; reads the key the mouse
	 * listener writes.
	 */
	public void restoreColumns() {
		DaoProvider.restoreTree(treeViewer, "GRID_ROWS_WIDTH");
	}

	private Action createSearchAction() {
		Action action = new Action(LocalizedTexts.s("btnSearch")) {
			public void run() {
				searchAction();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH));
		return action;
	}

	private Action createVoucherAction() {
		Action action = new Action(LocalizedTexts.s("toolVoucher")) {
			public void run() {
				TinyLogger.write("Print Voucher started ...\n");

				printVoucher();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_VOUCHER));
		return action;
	}

	private Action createPrintAction() {
		Action action = new Action(LocalizedTexts.s("toolReport")) {
			public void run() {
				TinyLogger.write("Print report started ...\n");

				printReport();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_PRINT));
		return action;
	}

	private Action createRepeatMoveAction() {
		// Unlike the other actions, the icon is passed to the constructor and run does not call
		// super.run().
		Action action = new Action(LocalizedTexts.s("toolRepeatMove"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REPEAT)) {
			public void run() {
				repeatMove();
			}
		};
		return action;
	}

	private Action createDeleteAction() {
		Action action = new Action(LocalizedTexts.s("toolDelete")) {
			public void run() {
				deleteRow();

				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE));
		return action;
	}

	private Action createEditAction() {
		Action action = new Action(LocalizedTexts.s("toolEditRow")) {
			public void run() {
				editRow();

				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME));
		return action;
	}

	/**
	 * Once this widget is disposed, it detaches the listener held in isl from the books tree
	 * instead of reading rows; while alive, it simply reloads.
	 */
	public void selectRowsForSelectedBookListener() {
		if (isDisposed()) {
			BooksComposite.getInstance().getTreeViewer().removePostSelectionChangedListener(isl);
		} else {
			readRows();

		}
	}

	/**
	 * Records the selected row before swapping the input, loads the selected book's rows between
	 * the FromTo dates, then reselects the row with the same ID. With no book selected nothing
	 * changes and the old rows stay visible.
	 */
	public void readRows() {
		HashMap<String, Object> book = BooksComposite.getInstance().getSelected();
		if (treeViewer != null && book != null) {
			String key = "ID";
			HashMap<String, Object> sel = getSelected();
			Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
			Date to = CDate.parse(FromTo.getInstance().getTxtTo());
			TinyLogger.write("Row will be displayed for book . ...\n" + book + "\n");
			treeViewer.setInput(DaoProvider.getRowsForBook(book.get("ID"), from, to));
			// Forces a repaint of the tree.
			treeViewer.getTree().update();
			if (sel != null) {
				CVisual.setSelectedItem(treeViewer, key, sel.get(key));
			}
		}
	}

	/**
	 * Clears the list with an empty ArrayList, the same list type printReport casts the viewer
	 * input to.
	 */
	public void initRows() {
		treeViewer.setInput(new ArrayList<>());
	}

	/**
	 * Returns the data of the first selected tree item. It requires a non-empty selection, since
	 * index 0 of an empty array throws; editRow, printVoucher and deleteRow check the selection
	 * first.
	 */
	public HashMap<String, Object> getSelectedRecord() {
		return (HashMap<String, Object>) treeViewer.getTree().getSelection()[0].getData();
	}

	/**
	 * Opens RowEditDialog on a temporary shell, preloaded with the selected row. After open
	 * returns, the shell is disposed and the rows and both balance views are refreshed, whether or
	 * not anything was changed.
	 */
	private void editRow() {
		ISelection sel = treeViewer.getSelection();
		if (sel != null && !sel.isEmpty()) {
			HashMap<String, Object> selRow = getSelectedRecord();
			Shell s = new Shell(getDisplay());
			RowEditDialog red = new RowEditDialog(s);
			red.create();
			red.getComposite().setItem(selRow);
			red.open();
			s.dispose();
			readRows();
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
		} else {
			// Without a selection only the no-record warning appears.
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		}

	}

	/**
	 * Wraps the selected row in a one-element list and shows it in a new print tab whose label is
	 * that row's VOUCHER value.
	 */
	private void printVoucher() {
		ISelection sel = treeViewer.getSelection();
		if (sel != null && !sel.isEmpty()) {
			HashMap<String, Object> selRow = getSelectedRecord();

			ArrayList<HashMap<String, Object>> source = new ArrayList<HashMap<String, Object>>();
			source.add(getSelected());
			// The tab id is PRINT_ID plus the counter, incremented per tab. For example, after one
			// search tab (SEARCH_ID+0) the next voucher tab gets PRINT_ID+1.
			MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + (counter++));
			PrintVoucherPage pvp = new PrintVoucherPage(Display.getCurrent().getActiveShell(), source, p);
			p.setWidget(pvp);
			p.setLabel(getSelected().get("VOUCHER") + "");
			CEntry.getPartService().activate(p);
			TinyLogger.write("Voucher to row has been printed  ...\n" + selRow);
		} else {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();

		}

	}

	/**
	 * Prints every row currently in the viewer, with no selection needed. A book must be selected,
	 * because its NAME becomes the tab label; without one a warning is shown.
	 */
	private void printReport() {
		if (BooksComposite.getInstance().getSelected() == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
			return;
		}
		// Prints whatever list the viewer currently holds, the one set by readRows or initRows.
		ArrayList<HashMap<String, Object>> source = (ArrayList<HashMap<String, Object>>) treeViewer.getInput();
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + (counter++));
		PrintRowsReportPage pvp = new PrintRowsReportPage(Display.getCurrent().getActiveShell(), source, p);
		p.setWidget(pvp);
		p.setLabel(BooksComposite.getInstance().getSelected().get("NAME") + "");
		CEntry.getPartService().activate(p);
		TinyLogger.write("Row report has been printed  ...\n");
	}

	/**
	 * Deletes only after the confirmation box returns YES. The row ID is turned into a string by
	 * concatenation before it goes to DaoProvider.deleteRow.
	 */
	private void deleteRow() {
		ISelection sel = treeViewer.getSelection();
		if (sel != null && !sel.isEmpty()) {
			MessageBox messageBox = CVisual.deleteQuestionDialog();
			int response = messageBox.open();
			if (response == SWT.YES) {
				String id = getSelectedRecord().get("ID") + "";
				LOG.info("Cash row will be deleted ..." + sel);
				TinyLogger.write("Cash row will be deleted ...\n" + getSelectedRecord() + "\n");
				DaoProvider.deleteRow(id);
				// Reload and recalculation follow the delete so the list, book balances and
				// move-type balances all reflect the removed row before the info message shows.
				readRows();
				BooksComposite.getInstance().recalcBalancies();
				MoveTypesComposite.getInstance().recalcBalancies();
				LOG.info("Cash row was deleted ..." + id);
				CVisual.infoDialog(LocalizedTexts.s("msgDeleted")).open();
			}
		} else {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();

		}
	}

	/**
	 * Selects, in MoveTypesComposite, the move type whose ID equals the row's M_ID, then hands the
	 * whole row to RowEntry.setRow. A null from getSelected is treated as no selection.
	 */
	private void repeatMove() {
		HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();

		} else {
			MoveTypesComposite.getInstance().setSelectedItem("ID", sel.get("M_ID"));
			RowEntry.getInstance().setRow(sel);
		}
	}

	/**
	 * Per-instance counter shared by the print and search tabs; each new tab increments it, so tab
	 * ids within one RowList do not repeat.
	 */
	int counter = 0;

	/**
	 * Opens a Search widget in a new tab with id SEARCH_ID plus the counter, then activates that
	 * tab.
	 */
	private void searchAction() {
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.SEARCH_ID+(counter++));
		p.setWidget(new Search(Display.getCurrent().getActiveShell(), SWT.NONE, p));
		CEntry.getPartService().activate(p);

	}

	public HashMap<String, Object> getSelected() {
		return CVisual.getSelected(treeViewer);
	}

	/**
	 * Returns null until the first RowList has been constructed.
	 */
	public static RowList getInstance() {
		return instance;
	}

	private static void setInstance(RowList sinstance) {
		instance = sinstance;
	}
}
