/*
 * Shows cash rows found by a search in a tree table and offers toolbar actions on them:
 * spreadsheet export, a printed row report, a voucher for one row, a balance line graph, a jump to
 * the row in the entry part, editing and deleting. The search page supplies the text, and readRows
 * turns it into a query, keeps the result in mData and sets it as the viewer input, which the
 * column label providers render by map key. Edits and deletes go through DaoProvider. Afterwards
 * this list is reread, book and move-type balances are recalculated, and the entry row list is
 * reread. Subclasses replace readRows, getLabel, getListTitle and getSubtitle to show other row
 * sets in the same table and toolbar.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.ImageHandler.IMAGES;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEditDialog;
import biz.valroren.cashbook.parts.entry.RowList;
import biz.valroren.cashbook.reports.PrintLineGraphPage;
import biz.valroren.cashbook.reports.PrintPortfolioReportPage;
import biz.valroren.cashbook.reports.PrintVoucherPage;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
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
import org.eclipse.jface.viewers.ISelection;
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
 * Composite laid out in two grid columns: the title label and the toolbar share the first row, and
 * the tree spans both columns below them.
 */
public class SearchResult extends Composite
{
	static Logger LOGGER = Logger.getLogger(SearchResult.class.getName());

	private UniversalContentProvider contentProvider = new UniversalContentProvider();
	private TreeViewer              treeViewer;
	private Tree                    tree;
	private Action                  mDeleteAction;
	private Action                  mEditAction;
	private Action                  mSwitchToEntryAction;
	private Action                  mVoucherAction;
	private Action                  mPrintAction;
	private Action					mLinegraphAction;
	private ToolBarManager          tbm;
	private Search					mSearchPage;

	/**
	 * Row-map keys handed to the spreadsheet export, in column order. Being static, it is shared
	 * by all instances and reassigned by each constructor.
	 */
	private static String           COLS_FOR_EXPORT[];

	/**
	 * Rows from the last read, one map per row keyed by column name such as ID, MDATE, INCOME,
	 * SPEND and BALANCE. It stays null until the first read, and checkData treats null as no data.
	 */
	public ArrayList<HashMap<String, Object>> mData;

	public SearchResult(Composite parent, int style, Search searchPage)
	{
		super(parent, style);
		LOGGER.setLevel(Global.LEVEL);

		LOGGER.info("Constructor of search result");
		mSearchPage = searchPage;

		// Spans both grid columns of the parent and takes extra space in both directions;
		// heightHint 100 only sets the preferred height.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 100;
		this.setLayoutData(gd);
		setLayout(CVisual.getLayoutNoSpaceFactory(2));

		Label l = new Label(this, SWT.NONE);
		// getListTitle can be overridden and runs here, before a subclass constructor body has
		// assigned its own fields.
		l.setText(getListTitle());

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tbm = new ToolBarManager(toolBar);

		// The actions must exist before they are added to the toolbar further down.
		initActions();

		treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);
		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		treeViewer.setContentProvider(this.contentProvider);

		COLS_FOR_EXPORT = new String[] { "ROWNUM;", "ROWNUM", "MDATE", "VOUCHER", "MNAME", "BNAME", "TEXT", "INCOME", "SPEND", "BALANCE", "" };

		// A first column kept at zero width so it takes no visible space; ROWNUM is shown again in
		// the next column.
		TreeViewerColumn hiddenRowNumViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE | SWT.CENTER);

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

		TreeViewerColumn moveNameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn moveNameColumn = moveNameViewerColumn.getColumn();
		moveNameColumn.setWidth(80);
		moveNameColumn.setText(LocalizedTexts.s("lblMoveType"));
		moveNameViewerColumn.setLabelProvider(new SecLabelProvider("MNAME"));

		TreeViewerColumn treeViewerColumnBook = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn trclmnBook = treeViewerColumnBook.getColumn();
		trclmnBook.setWidth(80);
		trclmnBook.setText(LocalizedTexts.s("lblColBook"));
		treeViewerColumnBook.setLabelProvider(new SecLabelProvider("BNAME"));

		TreeViewerColumn textViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn textColumn = textViewerColumn.getColumn();
		textColumn.setWidth(160);
		textColumn.setText(LocalizedTexts.s("lblTreeDescr"));
		textViewerColumn.setLabelProvider(new SecLabelProvider("TEXT"));

		TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn incomeColumn = incomeViewerColumn.getColumn();
		incomeColumn.setWidth(80);
		incomeColumn.setText(LocalizedTexts.s("lblIncome"));
		incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOME"));

		TreeViewerColumn spendViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn spendColumn = spendViewerColumn.getColumn();
		spendColumn.setWidth(80);
		spendColumn.setText(LocalizedTexts.s("lblOutcome"));
		spendViewerColumn.setLabelProvider(new SecLabelProvider("SPEND"));

		TreeViewerColumn balanceViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn balanceColumn = balanceViewerColumn.getColumn();
		balanceColumn.setWidth(80);
		balanceColumn.setText(LocalizedTexts.s("lblTreeBalance"));
		balanceViewerColumn.setLabelProvider(new SecLabelProvider("BALANCE"));

		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		// Applies the layout saved under GRID_SEARCH_WIDTH. It runs after every column has been
		// created, so the saved values have columns to apply to.
		restoreColumns();

		// The export action receives the viewer together with the COLS_FOR_EXPORT keys set above.
		tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT)); // Excel
		tbm.add(mPrintAction);                                   //  Print rows
		tbm.add(mVoucherAction);                                 //  Cash voucher
		tbm.add(mLinegraphAction);								//  Line graph
		tbm.add(mSwitchToEntryAction);
		tbm.add(mEditAction);
		tbm.add(mDeleteAction);
		// update(true) forces the toolbar to build items for the actions just added.
		tbm.update(true);


		// Each mouse release on the tree saves its layout under the same key that restoreColumns
		// reads, so width changes made by dragging are kept.
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				DaoProvider.persistTree(treeViewer, "GRID_SEARCH_WIDTH"); 
				super.mouseUp(e);
			}
		});
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing the e key opens the edit dialog for the selected row, just like the
				// toolbar edit action.
				if (e.keyCode == 'e') {
					editRow();
				}
				super.keyReleased(e);
			}
		});
	}

	public String getListTitle()
	{
		return LocalizedTexts.s("titRowList");
	}

	public void restoreColumns()
	{
		DaoProvider.restoreTree(treeViewer, "GRID_SEARCH_WIDTH");
	}

	/**
	 * Creates the six toolbar actions, each delegating to a private method. Switch, edit, delete
	 * and voucher check the selection themselves; report and graph check mData instead.
	 */
	private void initActions()
	{
		mDeleteAction = new Action(LocalizedTexts.s("toolDelete"), ImageHandler.getImageDescriptor(IMAGES.IMG_DELETE))
		{
			@Override
			public void run()
			{
				// The row is deleted only when the user answers yes; any other answer leaves it in
				// place.
				MessageBox messageBox = CVisual.deleteQuestionDialog();

				int response = messageBox.open();
				if (response == SWT.YES)
				{
					deleteRow();
				}
				super.run();
			}
		};

		// Edit row
		mEditAction = new Action(LocalizedTexts.s("toolEditRow"), ImageHandler.getImageDescriptor(IMAGES.IMG_RENAME))
		{
			@Override
			public void run()
			{
				editRow();
				super.run();
			}
		};

		// Switch to entry
		mSwitchToEntryAction = new Action(LocalizedTexts.s("lblToolSwichToEntry"), ImageHandler.getImageDescriptor(IMAGES.IMG_CASHBOOK_ENTER))
		{
			@Override
			public void run()
			{
				switchToEntry();
				super.run();
			}
		};


		// Cash voucher
		mVoucherAction = new Action(LocalizedTexts.s("toolVoucher"), ImageHandler.getImageDescriptor(IMAGES.IMG_VOUCHER))
		{
			@Override
			public void run()
			{
				printVoucher();
				super.run();
			}
		};
		//Print rows
		mPrintAction = new Action(LocalizedTexts.s("toolReport"), ImageHandler.getImageDescriptor(IMAGES.IMG_PRINT))
		{
			@Override
			public void run()
			{
				printReport();
				super.run();
			}
		};
		
		
		mLinegraphAction = new Action(LocalizedTexts.s("toolRowLineGraph"), ImageHandler.getImageDescriptor(IMAGES.IMG_CHART_RED_LINE))
		{
			@Override
			public void run()
			{
				printLineGraph();

			}
		};

	}



	/**
	 * Shows and activates the entry part, sets its from-date to the row's MDATE, selects the row's
	 * book, rereads the entry row list and then selects the row by ID. The date and book are set
	 * before readRows so the list is read with them, and the row can only be picked once that read
	 * is done.
	 */
	private void switchToEntry()	{
		ISelection sel = treeViewer.getSelection();
		if ((sel != null) && (sel.isEmpty() == false))
		{
			HashMap<String, Object> row = getSelectedRecord();
			if (FromTo.getInstance().isDisposed()) {
				TinyLogger.write("\nIs disposed...\n");
			}

			MPart cash = CEntry.getPartService().findPart("aa-cashbook.part.entry");
			cash.setVisible(true);
			CEntry.getPartService().activate(cash);
			FromTo.getInstance().setTxtFrom((Date) row.get("MDATE") );
			BooksComposite.getInstance().setSelectedItem("ID", row.get("B_ID"));
			RowList.getInstance().readRows();
			RowList.getInstance().setSelectedItem("ID", row.get("ID"));
		} else {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		}
	}

	/**
	 * Read rows matching the search string
	 */
	public void readRows()
	{
		// Guarded on the viewer, so a call made before the constructor has built it does nothing.
		if (this.treeViewer != null) {
			String key = "ID";
			// The selection is taken before setInput replaces the rows and is restored by ID
			// afterwards, so the same record stays selected when it is still in the new result.
			HashMap<String, Object> sel = getSelected();

			TinyLogger.write("Row will be displayed. ...\n");
			// Each asterisk becomes a percent sign, so "rent*" becomes "rent%"; every other
			// character passes through unchanged.
			String s = mSearchPage.getSearchString().replaceAll("[*]","%"); 

			// Read data for a search string
			mData = DaoProvider.getRowsForSearch(0, new Object[] { s }, new BigDecimal("0"));
			this.treeViewer.setInput(mData);
			treeViewer.getTree().update();

			if (sel != null) {
				CVisual.setSelectedItem(treeViewer, key, sel.get(key));
			} 
		}
	}


	/**
	 * Returns the data of the first selected tree item. Callers check that the selection is not
	 * empty first, because with nothing selected there is no element at index 0.
	 */
	public HashMap<String, Object> getSelectedRecord() {
		return (HashMap<String, Object>) treeViewer.getTree().getSelection()[0].getData();
	}

	private void editRow()	{
		ISelection sel = treeViewer.getSelection();
		if ((sel != null) && (sel.isEmpty() == false))
		{
			// Opens RowEditDialog on the selected row, then refreshes every view that shows rows
			// or balances.
			HashMap<String, Object> selRow = getSelectedRecord();	//  Old values of row
			Shell s = new Shell(getDisplay());
			RowEditDialog red = new RowEditDialog(s.getShell());
			red.create();
			BigDecimal val = (BigDecimal) selRow.get("INCOME");
			// The amount is INCOME unless INCOME is numerically zero. For INCOME 0.00 and SPEND
			// 12.50, AMOUNT is 12.50; for INCOME 30 it is 30. The doubleValue comparison treats 0
			// and 0.00 alike, whatever their scale.
			val = val.doubleValue()==0.00 ? (BigDecimal) selRow.get("SPEND") : val;  
			// AMOUNT is written into the row map held by the viewer itself, which the dialog's
			// composite then receives as the item to edit.
			selRow.put("AMOUNT", val);
			red.getComposite().setItem(selRow);
			red.open();
			// Once open returns, the temporary parent shell is disposed, and the search list, both
			// balance panels and the entry row list are refreshed.
			s.dispose();
			readRows();        
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
			RowList.getInstance().readRows(); 
			TinyLogger.write("Row has been updated  ...\n" + selRow);
		} else {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		}
	}

	private void deleteRow()	{
		ISelection sel = treeViewer.getSelection();
		if ((sel != null) && (sel.isEmpty() == false))
		{
			String id = "" + getSelectedRecord().get("ID");

			LOGGER.info("Cash row will be deleted ..." + sel);
			TinyLogger.write("Cash row will be deleted ...\n" + getSelectedRecord() + "\n");

			DaoProvider.deleteRow(id);
			// The same refresh steps as after an edit follow the delete, so this list, both
			// balance panels and the entry row list are reread.
			readRows(); 
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
			RowList.getInstance().readRows(); 
			LOGGER.info("Cash row was deleted ..." + id);
		} else {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		}
	}

	/**
	 * Shared by every instance, so each print tab gets its own part id: PRINT_ID followed by 0,
	 * then 1, and so on.
	 */
	private static int counter = 0;
	private void printVoucher()	{
		ISelection sel = treeViewer.getSelection();
		if ((sel != null) && (sel.isEmpty() == false) )
		{
			HashMap<String, Object> selRow = getSelectedRecord();	//  Old values of row
			ArrayList<HashMap<String, Object>> source = new ArrayList<HashMap<String, Object>>();  //  Just selected row
			// The voucher receives a one-row list taken from CVisual.getSelected; selRow is used
			// only in the log line.
			source.add(getSelected());

			MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID+ counter++);
			PrintVoucherPage pvp = new PrintVoucherPage(Display.getCurrent().getActiveShell(), source, p);
			p.setWidget(pvp);
			// The new tab is labeled with the row's VOUCHER value.
			p.setLabel("" + getSelected().get("VOUCHER"));
			CEntry.getPartService().activate(p);
			TinyLogger.write("Voucher to row has been printed  ...\n" + selRow);
		} else {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		}
	}


	/**
	 * Prints every row in the viewer input, not just the selection, with the title and subtitle
	 * from getLabel and getSubtitle, both of which subclasses replace.
	 */
	private void printReport()	{
		if (checkData() == false) {
			return; 
		}
		ArrayList<HashMap<String, Object>> source = (ArrayList<HashMap<String, Object>>) treeViewer.getInput();
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID+ counter++);
		PrintPortfolioReportPage pvp = new PrintPortfolioReportPage(Display.getCurrent().getActiveShell(), source, p, getLabel(), getSubtitle());
		p.setWidget(pvp);
		p.setLabel(getLabel());
		CEntry.getPartService().activate(p);
		TinyLogger.write("Row report has been printed  ...\n");
	}

	
	
	public void printLineGraph() {

		if (checkData() == false)
			return;
		
		ArrayList<HashMap<String, Object>> values  = new ArrayList<HashMap<String, Object>>();
		// Each row becomes one graph point; for example, ROWNUM 3 with BALANCE 120.00 gives XVAL 3
		// and YVAL 120.00, in the order of mData.
		for (HashMap<String, Object> item : mData) {
			HashMap<String, Object> nItem = new HashMap<String,Object>();
			nItem.put("XVAL", item.get("ROWNUM"));
			nItem.put("YVAL", item.get("BALANCE"));
			values.add(nItem);
		}
		
		String tod = FromTo.getInstance().getTxtTo().getText();
		
		if (tod.equals(FromTo.LAST_DATE)) {
			tod = CDate.formatDate(new Date());
		}
		// The subtitle serves as the graph title; in the subclasses this is their part's label.
		String title = getSubtitle();

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
		PrintLineGraphPage pmt = new PrintLineGraphPage(Display.getCurrent().getActiveShell(), values, p,
				title, Global.IMAGES_URI_PREFFIX + IMAGES.IMG_CHART_RED_LINE.path(),
				LocalizedTexts.s("titRows"), LocalizedTexts.s("titAmount"));
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);

	}

	

	/**
	 * Only a null mData counts as no data. An empty result list passes, giving an empty report or
	 * graph.
	 */
	private boolean checkData() {
		if (mData == null) {
			CVisual.warningDialog(LocalizedTexts.s("warnNoRecords")).open();	//  There is no data
			return false;
		}
		return true;
	}

	/**
	 * The raw search string, before asterisks are replaced, labels the printed report tab and
	 * titles it.
	 */
	public String getLabel() {
		return mSearchPage.getSearchString();
	}

	public String getSubtitle() {
		return LocalizedTexts.s("lblSearchResult");
	}

	/**
	 * Selection lookup through CVisual over the viewer; readRows and printVoucher both rely on it.
	 */
	public HashMap<String, Object> getSelected() {
		return CVisual.getSelected(treeViewer);
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}


	
}
