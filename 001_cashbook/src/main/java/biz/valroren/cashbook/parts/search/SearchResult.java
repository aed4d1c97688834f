/*
 * Shows search results as rows of field-name-to-value maps in a ten-column tree viewer, with a
 * toolbar for export, edit and delete. readRows reads the search text from the owning Search page,
 * turns each asterisk into a percent sign and loads the matching rows through DaoProvider, trying
 * to keep the current selection by its ID. Editing or deleting a row changes the stored data and
 * then refreshes this view, the book and move-type balances and the main row list, in that order.
 * Column widths are saved under one settings key on every mouse-up in the tree and restored once
 * at construction.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEditDialog;
import biz.valroren.cashbook.parts.entry.RowList;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
import biz.valroren.cashbook.utils.SecLabelProvider;
import biz.valroren.cashbook.utils.UniversalContentProvider;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class SearchResult extends Composite {

	static Logger LOG = Logger.getLogger(SearchResult.class.getName());

	/**
	 * Supplies the tree with the collection that readRows passes as input.
	 */
	private UniversalContentProvider contentProvider = new UniversalContentProvider();

	private TreeViewer treeViewer;
	private Tree tree;
	private Action mDeleteAction;
	private Action mEditAction;
	private ToolBarManager tbm;
	private Search mSearchPage;
	/**
	 * Field list handed to the export action; it is static and reassigned in every constructor, so
	 * all instances share the latest array.
	 */
	private static String[] COLS_FOR_EXPORT;

	public SearchResult(Composite parent, int style, Search searchPage) {
		super(parent, style);
		LOG.setLevel(Level.ALL);
		LOG.info("Constructor of search result");
		mSearchPage = searchPage;

		// Search overrides this layout data right after construction with its own fill data
		// spanning one column.
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 100;
		this.setLayoutData(gd);
		// Two columns: the title label on the left, the toolbar on the right, and the tree below
		// spanning both.
		setLayout(CVisual.getLayoutNoSpaceFactory(2));
		Label l = new Label(this, SWT.NONE);
		l.setText(LocalizedTexts.s("titRowList"));
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		this.tbm = new ToolBarManager(toolBar);

		// Both actions are created here so they exist when they are added to the toolbar after the
		// columns.
		this.mEditAction = this.createEditAction();
		this.mDeleteAction = this.createDeleteAction();
		this.treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);

		this.tree = this.treeViewer.getTree();
		this.tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		this.treeViewer.setContentProvider(this.contentProvider);
		COLS_FOR_EXPORT = new String[] { "ROWNUM;", "ROWNUM", "MDATE",
				"VOUCHER", "NAME", "BNAME", "TEXT", "INCOMES", "SPENDS",
				"INCOME", "", "" };
		// With width 0 this first column stays out of sight while its label provider still renders
		// the ROWNUM field.
		final TreeViewerColumn hiddenRowNumViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.CENTER);
		final TreeColumn hiddenRowNumColumn = hiddenRowNumViewerColumn.getColumn();
		hiddenRowNumColumn.setWidth(0);
		hiddenRowNumColumn.setText(LocalizedTexts.s("lblNumber"));
		hiddenRowNumViewerColumn.setLabelProvider(new DecoratedLabelProvider(
				new FieldLabelAdapter("ROWNUM")));

		final TreeViewerColumn rowNumViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.RIGHT);
		final TreeColumn rowNumColumn = rowNumViewerColumn.getColumn();
		rowNumColumn.setWidth(35);
		rowNumColumn.setText(LocalizedTexts.s("lblNumber"));
		rowNumViewerColumn.setLabelProvider(new SecLabelProvider("ROWNUM"));

		final TreeViewerColumn dateViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.LEFT);
		final TreeColumn dateColumn = dateViewerColumn.getColumn();
		dateColumn.setWidth(60);
		dateColumn.setText(LocalizedTexts.s("lblTreeDate"));
		dateViewerColumn.setLabelProvider(new SecLabelProvider("MDATE"));

		final TreeViewerColumn voucherViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.LEFT);
		final TreeColumn voucherColumn = voucherViewerColumn.getColumn();
		voucherColumn.setWidth(60);
		voucherColumn.setText(LocalizedTexts.s("lblTreeVoucher"));
		voucherViewerColumn.setLabelProvider(new SecLabelProvider("VOUCHER"));

		final TreeViewerColumn nameViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.LEFT);
		final TreeColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setWidth(80);
		nameColumn.setText(LocalizedTexts.s("lblMoveType"));
		nameViewerColumn.setLabelProvider(new SecLabelProvider("NAME"));

		final TreeViewerColumn treeViewerColumnBook = new TreeViewerColumn(
				this.treeViewer, SWT.LEFT);
		final TreeColumn trclmnBook = treeViewerColumnBook.getColumn();
		trclmnBook.setWidth(80);
		trclmnBook.setText(LocalizedTexts.s("lblColBook"));
		treeViewerColumnBook.setLabelProvider(new SecLabelProvider("BNAME"));

		final TreeViewerColumn textViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.LEFT);
		final TreeColumn textColumn = textViewerColumn.getColumn();
		textColumn.setWidth(160);
		textColumn.setText(LocalizedTexts.s("lblTreeDescr"));
		textViewerColumn.setLabelProvider(new SecLabelProvider("TEXT"));

		final TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.RIGHT);
		final TreeColumn incomeColumn = incomeViewerColumn.getColumn();
		incomeColumn.setWidth(80);
		incomeColumn.setText(LocalizedTexts.s("lblIncome"));
		incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOMES"));

		final TreeViewerColumn spendViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.RIGHT);
		final TreeColumn spendColumn = spendViewerColumn.getColumn();
		spendColumn.setWidth(80);
		spendColumn.setText(LocalizedTexts.s("lblOutcome"));
		spendViewerColumn.setLabelProvider(new SecLabelProvider("SPENDS"));

		final TreeViewerColumn amountViewerColumn = new TreeViewerColumn(
				this.treeViewer, SWT.RIGHT);
		final TreeColumn amountColumn = amountViewerColumn.getColumn();
		amountColumn.setWidth(80);
		amountColumn.setText(LocalizedTexts.s("lblColAmount"));
		amountViewerColumn.setLabelProvider(new SecLabelProvider("INCOME"));

		this.tree.setLinesVisible(true);
		this.tree.setHeaderVisible(true);
		// Saved widths are restored only after every column exists, since they are applied to the
		// tree's columns.
		restoreColumns();
		this.tbm.add(CFile.excelAction(this.treeViewer, COLS_FOR_EXPORT));
		this.tbm.add(this.mEditAction);
		this.tbm.add(this.mDeleteAction);
		this.tbm.update(true);
		
		// Each mouse-up saves the current column widths under the same key that restoreColumns
		// reads, so resized columns survive a restart of the view.
		treeViewer.getTree().addMouseListener(new MouseAdapter(){
			@Override
			public void mouseUp(MouseEvent e) {
				DaoProvider.persistTree(treeViewer, "GRID_SEARCH_WIDTH");
				super.mouseUp(e);
			}
		});
		
		treeViewer.getTree().addKeyListener(new KeyAdapter(){
			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing a lowercase e while the tree has focus opens the editor for the
				// selected row.
				if(e.keyCode == 'e')
					editRow();
				super.keyReleased(e);
			}
			
		});
	}

	public void restoreColumns(){
		DaoProvider.restoreTree(treeViewer, "GRID_SEARCH_WIDTH");
	}
	
	private Action createDeleteAction() {
		final Action action = new Action(LocalizedTexts.s("toolDelete")) {
			@Override
			public void run() {
				// The row is deleted only when the user answers Yes; any other answer just closes
				// the question.
				final MessageBox messageBox = CVisual.deleteQuestionDialog();
				final int response = messageBox.open();
				if (response == SWT.YES)
					SearchResult.this.deleteRow();

				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler
				.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE));
		return action;
	}

	private Action createEditAction() {
		final Action action = new Action(LocalizedTexts.s("toolEditRow")) {
			@Override
			public void run() {
				SearchResult.this.editRow();

				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler
				.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME));
		return action;
	}

	public void readRows() {
		// Does nothing until the viewer has been built.
		if (this.treeViewer != null) {
			final String key = "ID";
			// The current selection is taken before the input is replaced, so the row with the
			// same ID can be selected again afterwards.
			HashMap<String, Object> sel = this.getSelected();

			TinyLogger.write("Row will be displayed. ...\n");
			// The character class matches a literal asterisk, so for example "*tax*" becomes
			// "%tax%" before it is passed to the query.
			String s = mSearchPage.getSearchString().replaceAll("[*]", "%");
			this.treeViewer.setInput(DaoProvider.getRowsForSearch(s));

			this.treeViewer.getTree().update();
			// Reselection is attempted only when a row was selected before the reload.
			if (sel != null)
				CVisual.setSelectedItem(this.treeViewer, key, sel.get(key));

			
		}
	}

	public HashMap<String, Object> getSelectedRecord() {
		// Precondition: the tree must have a selection, otherwise index 0 throws; editRow and
		// deleteRow both check this before calling.
		return (HashMap<String, Object>) this.treeViewer.getTree().getSelection()[0].getData();
	}

	private void editRow() {
		ISelection sel = this.treeViewer.getSelection();
		if ((sel != null) && !sel.isEmpty()) {

			HashMap<String, Object> selRow = this.getSelectedRecord();

			// A temporary shell parents the dialog and is disposed once open returns.
			Shell s = new Shell(this.getDisplay());
			RowEditDialog red = new RowEditDialog(s.getShell());
			red.create();
			// The dialog receives the INCOME value under the AMOUNT key; the map is the tree
			// item's own data object, so the key is added to the displayed row.
			selRow.put("AMOUNT", selRow.get("INCOME"));
			red.getComposite().setItem(selRow);
			red.open();
			s.dispose();
			// After editing, this view reloads first and then the other views are refreshed
			// through their shared instances, so balances and the row list reflect the change.
			this.readRows();
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
			RowList.getInstance().readRows();

			TinyLogger.write("Row has been updated  ...\n" + selRow);
		} else
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
	}

	private void deleteRow() {
		ISelection sel = this.treeViewer.getSelection();
		if ((sel != null) && !sel.isEmpty()) {
			// The ID is turned into a String by concatenation before it is passed to the delete
			// call.
			String id = "" + this.getSelectedRecord().get("ID");
			LOG.info("Cash row will be deleted ..." + sel);

			TinyLogger.write("Cash row will be deleted ..."
					+ "\n" + this.getSelectedRecord() + "\n");
			// After deleting, the same refresh chain as editing runs, so balances and lists no
			// longer show the removed row.
			DaoProvider.deleteRow(id);
			this.readRows();
			BooksComposite.getInstance().recalcBalancies();
			MoveTypesComposite.getInstance().recalcBalancies();
			RowList.getInstance().readRows();

			LOG.info("Cash row was deleted ..." + id);
		} else
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
	}

	/**
	 * Used by readRows, which treats a null result as having no selection to restore.
	 */
	public HashMap<String, Object> getSelected() {
		return CVisual.getSelected(this.treeViewer);
	}

}
