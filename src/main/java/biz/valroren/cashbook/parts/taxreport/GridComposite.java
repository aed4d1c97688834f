/*
 * Shows tax report rows in a single-selection tree table with eleven columns: row number, date,
 * voucher, description, then income, spending and balance for taxed and for untaxed amounts. The
 * four amount headers are read from stored configuration, with localized defaults, and getParams
 * hands their current text back to the caller. Column widths are restored once after building and
 * saved again on every mouse release. Edit, delete and book-switch requests from keys or
 * double-click go out as command strings through the MyExecutable given to the constructor.
 * Callers fill it through setData and read the picked row through getSelectedRecord.
 */
package biz.valroren.cashbook.parts.taxreport;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.MyExecutable;
import biz.valroren.cashbook.utils.UniversalContentProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class GridComposite extends Composite {

	/**
	 * Column keys in display order, also handed to the Excel export action; only the first eleven
	 * entries get a column.
	 */
	public static final String COLS_FOR_EXPORT[] = { "ROWNUM;", "ROWNUM", "MDATE", "VOUCHER", "PTEXT", "INCOME2",
			"OUTCOME2", "BALANCE_TAX", "INCOME3", "OUTCOME3", "BALANCE_NO_TAX", "", "", "", "" };

	private UniversalContentProvider contentProvider = new UniversalContentProvider();

	private TreeViewer treeViewer;
	private Tree tree;
	private List<HashMap<String, Object>> mData;
	/**
	 * Configuration key under which the four amount-column headers are stored, read by index 0 to
	 * 3.
	 */
	private static final String KEY = "TAX_DEF_REPORT_NAMES";
	private Action exportAction;
	private MyExecutable mExec;
	/**
	 * Kept so getParams can read the headers of the taxed and untaxed income and spending columns.
	 */
	private TreeViewerColumn colIncome, colSpend, colIncome1, colSpend1;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 * @param exec
	 */
	public GridComposite(final Composite parent, int style, MyExecutable exec) {
		super(parent, style);
		mExec = exec;
		setLayout(CVisual.getLayoutNoSpaceFactory(1));

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);

		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		treeViewer.setContentProvider(contentProvider);

		/*
		 * Creating columns
		 */
		CVisual.column(treeViewer, SWT.CENTER, 0, LocalizedTexts.s("lblNumber"), COLS_FOR_EXPORT[0],0);
		// The first column is created with width 0; from here on each width is a starting value
		// that restoreColumns may replace.
		CVisual.column(treeViewer, SWT.RIGHT, 20, LocalizedTexts.s("lblNumber"), COLS_FOR_EXPORT[1], 1);
		CVisual.column(treeViewer, SWT.LEFT, 60, LocalizedTexts.s("lblTreeDate"), COLS_FOR_EXPORT[2], 1);
		CVisual.column(treeViewer, SWT.LEFT, 60, LocalizedTexts.s("lblTreeVoucher"), COLS_FOR_EXPORT[3], 1);
		CVisual.column(treeViewer, SWT.LEFT, 160, LocalizedTexts.s("lblTreeDescr"), COLS_FOR_EXPORT[4], 1);
		// Header comes from configuration slot 0, or the localized default when nothing is stored;
		// slots 1 to 3 below follow the same pattern.
		colIncome = CVisual.column(treeViewer, SWT.RIGHT, 80,
				DaoProvider.readConfiguration(KEY, 0, LocalizedTexts.s("repTaxIncDefault")), COLS_FOR_EXPORT[5], 1);
		colSpend = CVisual.column(treeViewer, SWT.RIGHT, 80,
				DaoProvider.readConfiguration(KEY, 1, LocalizedTexts.s("repTaxOutDefault")), COLS_FOR_EXPORT[6], 1);
		CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblTreeBalance"), COLS_FOR_EXPORT[7], 1);
		colIncome1 = CVisual.column(treeViewer, SWT.RIGHT, 80,
				DaoProvider.readConfiguration(KEY, 2, LocalizedTexts.s("repNoTaxIncDefault")), COLS_FOR_EXPORT[8], 1);
		colSpend1 = CVisual.column(treeViewer, SWT.RIGHT, 80,
				DaoProvider.readConfiguration(KEY, 3, LocalizedTexts.s("repNoTaxOutDefault")), COLS_FOR_EXPORT[9], 1);
		CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblTreeBalance"), COLS_FOR_EXPORT[10], 1);
		/*
		 * Columns created
		 */

		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		pack(true);
		// Runs after pack so that saved widths replace the packed sizes instead of being
		// overwritten by them.
		restoreColumns();

		addTreeListeners();

		exportAction = CFile.excelAction(treeViewer, COLS_FOR_EXPORT);
		CVisual.simpleTextToolTip(tree, LocalizedTexts.s("toolRowListTaxReport"));
	}

	/**
	 * With no executor given, every key and mouse command is silently dropped.
	 */
	private void runAction(String action) {
		if (mExec != null)
			mExec.run(action);
	}

	/**
	 * add all listeners
	 */
	private void addTreeListeners() {
		adPersistListener();

		/*
		 * Keylistener
		 */
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Key release maps the edit key to EDIT, Delete to DELETE_ROW and the book key to
				// SWITCH; other keys do nothing here.
				if (e.keyCode == Global.KEY_EDIT)
					editRow();
				else if (e.keyCode == SWT.DEL)
					runAction("DELETE_ROW");
				else if (e.keyCode == Global.KEY_BOOK)
					runAction("SWITCH");

				super.keyReleased(e);
			}

		});

	}

	/**
	 * Double-click triggers the same EDIT command as the edit key.
	 */
	private void adPersistListener() {
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				editRow();
				super.mouseDoubleClick(e);
			}

			public void mouseUp(MouseEvent e) {
				// Saves column widths on every mouse release in the tree, so a column resize is
				// stored under the same key that restoreColumns reads.
				DaoProvider.persistTree(treeViewer, "GRID_TAX_REPORTL_WIDTH");
				super.mouseUp(e);
			}
		});

	}

	private void editRow() {
		runAction("EDIT");

	}

	/**
	 * Values are the header texts as shown, either a stored name or the localized default.
	 */
	public Map<String, Object> getParams() {
		Map<String, Object> params = new HashMap<>();

		params.put("pIncome", this.colIncome.getColumn().getText());
		params.put("pSpend", this.colSpend.getColumn().getText());

		params.put("pIncome1", this.colIncome1.getColumn().getText());
		params.put("pSpend1", this.colSpend1.getColumn().getText());

		return params;
	}

	/**
	 * Restore width of tree
	 */
	public void restoreColumns() {
		DaoProvider.restoreTree(treeViewer, "GRID_TAX_REPORTL_WIDTH");

	}

	/**
	 * The list is kept so getSelectedRecord can tell whether any data has been set.
	 */
	public void setData(List<HashMap<String, Object>> data) {
		this.mData = data;
		treeViewer.setInput(mData);
		treeViewer.getTree().update();

	}

	public TreeViewer getViewer() {
		return treeViewer;
	}

	public HashMap<String, Object> getSelectedRecord() {
		HashMap<String, Object> record = null;

		// Returns null before the first setData or when no row is selected; otherwise the first
		// selected item's map, which is a single row given the SINGLE style.
		if (mData != null && treeViewer.getTree().getSelection() != null
				&& treeViewer.getTree().getSelection().length != 0)

			record = (HashMap<String, Object>) treeViewer.getTree().getSelection()[0].getData();

		return record;
	}

	public Action getExpoAction() {
		return this.exportAction;
	}
}
