/*
 * Shows the cashbook's movement types in a tree with income, spend and balance columns, with
 * toolbars to add, rename, delete, recalculate, export and move rows to another type, and to open
 * pie charts and journals. Rows come from DaoProvider through recalcBalancies. It reads either the
 * selected book's types for the FromTo period or all types. It passes the rows to setData and
 * gives income and spend totals to the IncSpendComposite under the tree. Each successful add,
 * rename, delete or transfer ends with recalcBalancies, so the tree and totals are reloaded from
 * the store, not patched in place. Chart actions read mData and the totals panel, so they need a
 * prior load. The most recently constructed instance is published through a static getter.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.search.SingleMoveAllBooks;
import biz.valroren.cashbook.parts.search.SingleMoveOneBook;
import biz.valroren.cashbook.reports.PrintPieGraphPage;
import biz.valroren.cashbook.utils.Advertise;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.EmptyValidator;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
import biz.valroren.cashbook.utils.PlusMinusLabelProvider;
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
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * The grid uses two columns: the title label and the top toolbar share the first row, the tree
 * spans both columns below them, and the bottom composite spans both columns at the end.
 */
public class MoveTypesComposite extends Composite {
	static Logger LOGGER = Logger.getLogger(MoveTypesComposite.class.getName());
	private UniversalContentProvider contentProvider = new UniversalContentProvider();
	private TreeViewer treeViewer;
	private Tree tree;
	private ToolBar mToolBar;
	private ToolBar mBottomToolBar;
	private Action mDeleteMoveTypeAction;
	private Action mAddMoveTypeAction;
	private Action mRenameMoveTypeAction;
	private Action mRecalcMoveTypeAction;
	private Action mTranferMovesToAnotherType;
	private Action mPieChartMoveTypes;
	private Action mPieChartIncSpend;
	private Action mPieChartSpends;
	private Action mPieChartIncomes;
	private Action mMoveJournalAction;
	private Action mMoveJournalSingleAction;
	private Action help;
	// Adds the "OUT" column when set
	private boolean showOut = false;

	private IncSpendComposite isc;
	/**
	 * Set by every constructor call, so getInstance returns the most recently built composite, or
	 * null before the first one.
	 */
	private static MoveTypesComposite instance;

	public MoveTypesComposite(Composite parent, int style) {
		super(parent, SWT.BORDER);
		// The instance is registered before any widget exists, so other parts reaching getInstance
		// during construction get a composite whose fields may still be null.
		MoveTypesComposite.setInstance(this);
		GridLayout gl = CVisual.getLayoutNoSpaceFactory(2);
		this.setLayout(gl);
		Label l = new Label(this, SWT.NONE);
		l.setText(LocalizedTexts.s("titMoveTypes"));
		mToolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		mToolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		ToolBarManager tbm = new ToolBarManager(mToolBar);
		treeViewer = new TreeViewer(this, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		treeViewer.setContentProvider(contentProvider);
		// The export keys follow the tree's column order as built with showOut false: hidden INC,
		// visible INC, NAME, then the three amounts. The field is static, so each new instance
		// overwrites it.
		COLS_FOR_EXPORT = new String[] { "INC", "INC", "NAME", "INCOME3", "OUTCOME3", "BALANCE3", "", "", "" };

		// A zero-width column that shows the INC marker; its width is forced back to 0 after
		// restoreTree, because restored widths could otherwise make it visible.
		TreeViewerColumn hiddenIncViewerColumn = new TreeViewerColumn(treeViewer, SWT.CENTER);
		TreeColumn hiddenIncColumn = hiddenIncViewerColumn.getColumn();
		hiddenIncColumn.setWidth(0);
		hiddenIncColumn.setText("+");
		hiddenIncViewerColumn.setLabelProvider(new PlusMinusLabelProvider("INC"));

		TreeViewerColumn treeViewerColumnInc = new TreeViewerColumn(treeViewer, SWT.CENTER);
		TreeColumn trclmnInc = treeViewerColumnInc.getColumn();
		trclmnInc.setWidth(20);
		trclmnInc.setText("+");
		treeViewerColumnInc.setLabelProvider(new PlusMinusLabelProvider("INC"));

		if (showOut) {
			TreeViewerColumn outViewerColumn = new TreeViewerColumn(treeViewer, SWT.CENTER);
			TreeColumn outColumn = outViewerColumn.getColumn();
			outColumn.setWidth(20);
			outColumn.setText("-");
			outViewerColumn.setLabelProvider(new SecLabelProvider("OUT"));
		}

		TreeViewerColumn nameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setWidth(90);
		nameColumn.setText(LocalizedTexts.s("lblName"));
		nameViewerColumn.setLabelProvider(new DecoratedLabelProvider(new FieldLabelAdapter("NAME")));

		TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn incomeColumn = incomeViewerColumn.getColumn();
		incomeColumn.setWidth(60);
		incomeColumn.setText(LocalizedTexts.s("lblIncome"));
		incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOME3"));

		TreeViewerColumn spendViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn spendColumn = spendViewerColumn.getColumn();
		spendColumn.setWidth(60);
		spendColumn.setText(LocalizedTexts.s("lblOutcome"));
		spendViewerColumn.setLabelProvider(new SecLabelProvider("OUTCOME3"));

		TreeViewerColumn balanceViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
		TreeColumn balanceColumn = balanceViewerColumn.getColumn();
		balanceColumn.setWidth(60);
		balanceColumn.setText(LocalizedTexts.s("lblBalance"));
		balanceViewerColumn.setLabelProvider(new SecLabelProvider("BALANCE3"));
		tree.setLinesVisible(true);

		tree.setHeaderVisible(true);
		// A double click opens the rename dialog for the selected type. Every mouse release saves
		// the column widths under GRID_MOVES_WIDTH, the same key restoreTree reads below.
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				renameMove();
				super.mouseDoubleClick(e);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				DaoProvider.persistTree(getTreeViewer(), "GRID_MOVES_WIDTH");
				super.mouseUp(e);
			}
		});
		CVisual.simpleTextToolTip(treeViewer.getControl(), LocalizedTexts.s("titMoveGrid"));

		// The actions must exist before they are added to either toolbar manager, since the
		// managers receive the Action objects directly.
		initActions();
		if (Global.IS_CONNECTED) {
			tbm.add(help);
		}
		// Toolbar items appear in the order they are added; the help item is added only when
		// Global.IS_CONNECTED is set.
		tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
		tbm.add(mRecalcMoveTypeAction);
		tbm.add(mTranferMovesToAnotherType);
		tbm.add(mRenameMoveTypeAction);
		tbm.add(mAddMoveTypeAction);
		tbm.add(mDeleteMoveTypeAction);
		tbm.update(true);
		mToolBar.pack();
		DaoProvider.restoreTree(treeViewer, "GRID_MOVES_WIDTH");
		// restoreTree may apply a saved width to every column, so the hidden column is collapsed
		// again after it.
		hiddenIncColumn.setWidth(0);
		Composite composite = new Composite(this, SWT.NONE);
		GridData gdComposite = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		composite.setLayoutData(gdComposite);
		// The totals take a row of their own, so the charts' toolbar below them stays in view.
		GridLayout glBottom = CVisual.getLayoutNoSpaceFactory(1);
		composite.setLayout(glBottom);
		// isc must be created before recalcBalancies runs at the end of the constructor, because
		// that method writes the totals into it.
		isc = new IncSpendComposite(composite, SWT.NONE);
		isc.setSize(147, 27);
		mBottomToolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT | SWT.SINGLE);
		GridData gdToolBar = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		mBottomToolBar.setLayoutData(gdToolBar);
		mBottomToolBar.setSize(92, 22);
		ToolBarManager bottomTbm = new ToolBarManager(mBottomToolBar);
		bottomTbm.add(mPieChartMoveTypes);
		bottomTbm.add(mPieChartIncSpend);
		bottomTbm.add(mPieChartIncomes);
		bottomTbm.add(mPieChartSpends);
		bottomTbm.add(mMoveJournalAction);
		bottomTbm.add(mMoveJournalSingleAction);
		bottomTbm.update(true);
		mBottomToolBar.pack();
		Advertise.browser(this, Global.ADV_DIMENSION);
		TinyLogger.write("Move types constructor finished ... \n");
		// Loads the rows and totals once, so the part is filled as soon as it is built.
		recalcBalancies();
	}

	/**
	 * Builds every toolbar action; each run() only delegates to a method of this class, so the
	 * behaviour lives in those methods.
	 */
	private void initActions() {
		this.mDeleteMoveTypeAction = new Action(LocalizedTexts.s("toolDelete"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {
			// Deletion runs only when the user answers SWT.YES; any other answer leaves the data
			// untouched.
			public void run() {
				MessageBox messageBox = CVisual.deleteQuestionDialog();
				int response = messageBox.open();
				if (response == SWT.YES) {
					deleteMove();
				}
			}
		};
		this.mAddMoveTypeAction = new Action(LocalizedTexts.s("toolAdd"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_NEW)) {
			public void run() {
				addMove();
			}
		};

		this.mRenameMoveTypeAction = new Action(LocalizedTexts.s("lblRename"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME)) {
			public void run() {
				renameMove();
			}
		};

		this.mRecalcMoveTypeAction = new Action(LocalizedTexts.s("lblRecalc"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
			public void run() {
				MoveTypesComposite.this.recalcBalancies();
			}

		};
		this.mTranferMovesToAnotherType = new Action(LocalizedTexts.s("titTransferMoves"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CANGE_MOVE_TYPE)) {
			public void run() {
				transferMovesToAnotherType();
			}
		};

		this.help = CVisual.helpAction("helpUrlMoves", this.getShell());
		this.mPieChartMoveTypes = new Action(LocalizedTexts.s("titAllMovesChart"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_PIE)) {
			public void run() {
				pieChart();
			}
		};

		this.mPieChartIncSpend = new Action(LocalizedTexts.s("titIncSpendsChart"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_INC_SPENDS)) {
			public void run() {
				incSpendsCompare();
			}
		};
		this.mPieChartIncomes = new Action(LocalizedTexts.s("titIncomesChart"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_INCOMES)) {
			public void run() {
				incomes();
			}
		};
		this.mPieChartSpends = new Action(LocalizedTexts.s("titSpendsChart"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_SPENDS)) {
			public void run() {
				spends();
			}
		};
		this.mMoveJournalAction = new Action(
				LocalizedTexts.s("titleMoveBook"), ImageHandler
						.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_RED_LINE)) {
			public void run() {
				moveJournal();
			}
		};

		this.mMoveJournalSingleAction = new Action(LocalizedTexts
				.s("titleMoveOneBook"), ImageHandler
				.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_BLUE_LINE)) {
			public void run() {
				moveJournalSingleBook();
			}
		};
	}

	/**
	 * Keeps the rows in mData for the pie charts and wraps them in a new CollectionUtils. The
	 * selection is read before setInput replaces the tree contents. When nothing was selected, the
	 * first row gets selected, so after a load with an empty selection row 0 is active.
	 */
	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.mData = data;
		this.mcu = new CollectionUtils(data);
		HashMap<String, Object> sel = getSelected();
		treeViewer.setInput(data);
		tree.update();
		if (sel == null) {
			setSelectedIndex(0);
		}
	}

	/**
	 * Needs a selected type. After a warning that the change affects all books, the dialog is
	 * opened later on the UI thread. It offers the types that DaoProvider returns for the selected
	 * type's INC, OUT and ID. Saving reassigns the rows of the old type to the chosen one.
	 */
	private void transferMovesToAnotherType() {
		TinyLogger.write("Rows of this type will be transfered to another type\n");
		HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		} else {
			CVisual.warningDialog(LocalizedTexts.s("warningImpactAllBooks")).open();

			final Display display = Display.getCurrent();
			display.asyncExec(new Runnable() {
				public void run() {
					// The selection is read again inside the runnable because it may have changed
					// since the warning dialog was shown.
					HashMap<String, Object> sel = getSelected();
					if (sel != null) {
						Object oldId = sel.get("ID");
						ArrayList<HashMap<String, Object>> result = DaoProvider.readMoves(
								sel.get("INC"), sel.get("OUT"), oldId);

						// The combo shows the NAME of each candidate, in the order of result, and
						// the first one is preselected.
						final String[] comboItems = CVisual.getStrings(result, "NAME");
						Shell dialogShell = new Shell(display, SWT.SYSTEM_MODAL);

						final MoveTransferDialog md = new MoveTransferDialog(dialogShell);
						md.create();
						md.getCombo().setItems(comboItems);
						md.getCombo().select(0);
						md.getBtnSave().addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// No other type of this direction leaves nothing to move to.
								if (md.getCombo().getSelectionIndex() < 0)
									return;
								// The combo index maps straight into comboItems, and the chosen
								// name is looked up again in result to get the type's ID.
								String selected = comboItems[md.getCombo().getSelectionIndex()];
								HashMap<String, Object> item = CVisual.getItem(result, "NAME",
										selected);
								TinyLogger.write("Selected...\n" + item + "\n");
								// After the transfer both this tree and the RowList rows are
								// reloaded, because the change touches rows shown in both.
								DaoProvider.transferMoves(item.get("ID"), oldId);
								md.close();
								recalcBalancies();
								RowList.getInstance().readRows();
								super.widgetSelected(e);
							}
						});
						md.open();
						dialogShell.dispose();
					}
				}
			});
		}
	}

	/**
	 * Opens the new-type dialog asynchronously on the current display, so the caller returns at
	 * once and the dialog appears on a later UI cycle.
	 */
	private void addMove() {
		final Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			public void run() {
				Shell dialogShell = new Shell(display, SWT.SYSTEM_MODAL);

				final MoveDetailDialog md = new MoveDetailDialog(dialogShell);
				md.create();
				md.getBtnSave().addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String name = md.getComposite().getTxtName().getText();
						// The two flags always differ: income checked gives INC 1 and OUT 0,
						// otherwise INC 0 and OUT 1.
						int income = (md.getComposite().getBtnIncome().getSelection()) ? 1 : 0;
						int outcome = (md.getComposite().getBtnIncome().getSelection()) ? 0 : 1;
						// Names must be unique only within the same direction, so the same name
						// may exist once as income and once as spend.
						Integer exists = DaoProvider.getMoveIdByName(name, income, outcome);

						if (exists != null) {
							CVisual.warningDialog(LocalizedTexts.s("msgMovekExists")).open();
							// On a duplicate name a fresh dialog is queued through addMove and the
							// current one is closed, so the user can try again.
							addMove();
							md.close();
						} else {
							// The new type is written first, and recalcBalancies then reloads the
							// tree so it shows the new type.
							DaoProvider.createMove(name, income, outcome);
							recalcBalancies();
							md.close();
							super.widgetSelected(e);
						}
					}
				});
				md.open();
			}
		});
	}

	/**
	 * Renames the selected type through an input dialog that starts with its current name; a null
	 * result, which the code treats as cancel, changes nothing.
	 */
	private void renameMove() {
		HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		} else {
			HashMap<String, Object> selMove = getSelected();
			String name = CVisual.inputDialog(String.valueOf(getSelected().get("NAME")), LocalizedTexts.s("msgNewBook"),
					LocalizedTexts.s("lblRename2"), new EmptyValidator());
			if (name != null) {
				name = name.trim();
				LOGGER.info("Move will be renamed ..." + name);
				TinyLogger.write("Book will be renamed ...\n" + name);
				String id = String.valueOf(getSelected().get("ID"));
				// Names only have to be unique among types with the same INC and OUT, the renamed type
				// itself aside. The trimmed name is the one checked and stored.
				Integer exists = DaoProvider.getMoveIdByName(name, getSelected().get("INC"), getSelected().get("OUT"));
				// Allowed when no type with that name exists, or the match is this same type. For
				// example, renaming type 7 to a name that type 7 already has finds ID 7, so "7"
				// equals "7" and the rename goes ahead.
				if (exists == null || id.equals(String.valueOf(exists))) {
					DaoProvider.renameMove(name, id);
					recalcBalancies();
					LOGGER.info("Move has been renamed ..." + name);
					// recalcBalancies reloads the tree, so the renamed type is selected again by
					// the ID saved before the dialog opened.
					if (selMove != null) {
						setSelectedItem("ID", selMove.get("ID"));
					}
					TinyLogger.write("Move has ben renamed ...\n" + name);
				} else {
					CVisual.warningDialog(LocalizedTexts.s("msgMovekExists")).open();
					// On a clash the dialog is shown again through a recursive call; each rejected
					// name adds one more level until the user picks a free name or cancels.
					renameMove();
				}
			}
		}
	}

	/**
	 * A type is deleted only when DaoProvider counts no rows on it. Otherwise the count is put
	 * into the localized warning, for example 3 rows gives a message carrying 3, and nothing is
	 * deleted.
	 */
	private void deleteMove() {
		HashMap<String, Object> sel = getSelected();
		if (sel == null) {
			CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
		} else {
			String id = String.valueOf(getSelected().get("ID"));
			int c = DaoProvider.getCountOnMoves(id);
			if (c == 0) {
				LOGGER.info("Move wil be deleted ..." + sel);
				TinyLogger.write("Move wil be deleted ...\n" + getSelected() + "\n");
				DaoProvider.deleteMove(id);
				recalcBalancies();
				LOGGER.info("Move was deleted ..." + id);
			} else {
				CVisual.warningDialog(String.format(LocalizedTexts.s("warningRowsExists"), c)).open();
			}
		}
	}

	/**
	 * Reloads the rows and recomputes the totals, keeping the current selection by ID. When
	 * neither a book is selected with a FromTo part present, nor a user is logged in, no data is
	 * read and only the timing is logged.
	 */
	public void recalcBalancies() {
		long beginTime = System.currentTimeMillis();
		LOGGER.setLevel(Global.LEVEL);
		// Get actual selection
		String key = "ID";
		HashMap<String, Object> sel = getSelected();

		TinyLogger.write("Move balancies recalculation was pressed ...\n");
		ArrayList<HashMap<String, Object>> data;
		// The book branch needs both a selected book and an existing FromTo part, because it reads
		// the book ID and both date fields.
		if (BooksComposite.getInstance().getSelected() != null && FromTo.getInstance() != null) {
			Object bookId = BooksComposite.getInstance().getSelected().get("ID");
			Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
			Date to = CDate.parse(FromTo.getInstance().getTxtTo());
			data = DaoProvider.readMoves(bookId, from, to);
			setData(data);

			// setData replaces the tree input, so the earlier selection is restored here by ID
			// when that type is still in the new rows.
			if (sel != null) {
				CVisual.setSelectedItem(this.treeViewer, key, sel.get(key));
			}
			BigDecimal inc = new BigDecimal(0);
			BigDecimal spend = new BigDecimal(0);
			// Rows with INC 1 add their BALANCE3 to income and all other rows add to spend, and
			// rows with a null balance are skipped. For example, rows (INC 1, 100) and (INC 0,
			// -40) give inc 100 and spend -40.
			for (HashMap<String, Object> item : data) {
				BigDecimal val = (BigDecimal) item.get("BALANCE3");
				Integer type = (Integer) item.get("INC");
				if (val != null) {
					if (type == 1) {
						inc = inc.add(val);
					} else {
						spend = spend.add(val);
					}
				}
			}
			isc.setVals(inc,spend);
		} else if (Global.getLogedUserId() != null) {
			// Without a book selection all types are listed, but the totals are reset to zero.
			setData(DaoProvider.readMoves());
			// With no book selected there is nothing to total.
			isc.setVals(new BigDecimal(0), new BigDecimal(0));
		}

		LOGGER.info(String.format("----------  Move types readed in %d ms ---------", System.currentTimeMillis()
				- beginTime));
	}

	/**
	 * Increases by one with each chart opened, so every chart tab gets its own part ID, PRINT_ID
	 * followed by 0, then 1, and so on.
	 */
	int counter = 0;

	/**
	 * Builds NAME/VAL slices for a pie chart. Type 1 takes every row, 3 only rows with INC 1, and
	 * 4 only rows with INC 0; each VAL is the amount of that row's BALANCE3, which is negative for
	 * spends. Type 2 gives two slices, spend then income, from the totals panel. Any other type
	 * returns an empty list. Types 1, 3 and 4 read mData, so setData() must have run first.
	 */
	ArrayList<HashMap<String, Object>> getPieValues(int type) {
		ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
		switch (type) {
		case 1:
		case 3:
		case 4:
			for (HashMap<String, Object> item : mData) {
				HashMap<String, Object> newItem = new HashMap<String, Object>();
				newItem.put("NAME", item.get("NAME"));
				BigDecimal val = (BigDecimal) item.get("BALANCE3");
				// A null balance stays null in VAL; any other balance goes in as its absolute
				// value, so a spend of -40 becomes a slice of 40.
				newItem.put("VAL", val == null ? null : val.abs());
				switch (type) {
				case 1:
					values.add(newItem);
					break;
				case 3:
					if (((Integer) item.get("INC")) == 1) {
						values.add(newItem);
					}
					break;
				case 4:
					if (((Integer) item.get("INC")) == 0) {
						values.add(newItem);
					}
					break;
				}
			}
			break;
		case 2:
			HashMap<String, Object> prjmcInc = new HashMap<String, Object>();
			prjmcInc.put("NAME", LocalizedTexts.s("lblIncome"));
			// The income slice takes the panel's income as is; only the spend total is made
			// positive.
			prjmcInc.put("VAL", isc.getInc());
			HashMap<String, Object> prjmcSpend = new HashMap<String, Object>();
			prjmcSpend.put("NAME", LocalizedTexts.s("lblOutcome"));
			prjmcSpend.put("VAL", isc.getSpend() == null ? null : isc.getSpend().abs());
			values.add(prjmcSpend);
			values.add(prjmcInc);
		}
		return values;
	}

	/**
	 * Opens a chart of all types in a new tab. The title is filled from the selected book's NAME,
	 * the FromTo start text and today's date, so it expects a selected book and an existing FromTo
	 * part.
	 */
	public void pieChart() {
		String title = String.format(LocalizedTexts.s("titAllMovesChart2"), BooksComposite.getInstance().getSelected()
				.get("NAME"), FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		// The new tab is built, filled with the chart page, given an empty label and then
		// activated.
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), getPieValues(1), p, title, Global.IMAGES_URI_PREFFIX
				+ ImageHandler.IMAGES.IMG_CHART_PIE.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}
	
	/**
	 * Same steps as pieChart, but with the two-slice comparison of the income total and the spend
	 * total.
	 */
	public void incSpendsCompare() {
		String title = String.format(LocalizedTexts.s("titIncSpendsChart2"), BooksComposite.getInstance().getSelected()
				.get("NAME"), FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), getPieValues(2), p, title, Global.IMAGES_URI_PREFFIX
				+ ImageHandler.IMAGES.IMG_CHART_INC_SPENDS.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}
	
	/**
	 * Same steps as pieChart, with only the rows whose INC is 0.
	 */
	public void spends() {
		String title = String.format(LocalizedTexts.s("titSpendsChart2"), BooksComposite.getInstance().getSelected()
				.get("NAME"), FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), getPieValues(4), p, title, Global.IMAGES_URI_PREFFIX
				+ ImageHandler.IMAGES.IMG_CHART_SPENDS.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}
	
	/**
	 * Same steps as pieChart, with only the rows whose INC is 1.
	 */
	public void incomes() {
		String title = String.format(LocalizedTexts.s("titIncomesChart2"), BooksComposite.getInstance().getSelected()
				.get("NAME"), FromTo.getInstance().getTxtFrom().getText(), CDate.getTod());

		MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
		PrintPieGraphPage pmt = new PrintPieGraphPage(Display.getCurrent().getActiveShell(), getPieValues(3), p, title, Global.IMAGES_URI_PREFFIX
				+ ImageHandler.IMAGES.IMG_CHART_INCOMES.path());
		p.setWidget(pmt);
		p.setLabel("");
		CEntry.getPartService().activate(p);
	}
	
	
	/**
	 * Both journal actions use the fixed part ID SEARCH_ID plus "999". The rows are read only
	 * after the part's widget is set and the part is activated.
	 */
	private void moveJournal() {
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.SEARCH_ID + "999");
		SingleMoveAllBooks part = new SingleMoveAllBooks(Display.getCurrent().getActiveShell(), SWT.NONE, null, p);
		p.setWidget(part);
		CEntry.getPartService().activate(p);
		part.readRows();
	}

	private void moveJournalSingleBook() {
		MPart p = Pactions.createTab(CEntry.getPartService(), Global.SEARCH_ID + "999");
		SingleMoveOneBook part = new SingleMoveOneBook(Display.getCurrent().getActiveShell(), SWT.NONE, null, p);
		p.setWidget(part);
		CEntry.getPartService().activate(p);
		part.readRows();
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Returns the content provider's data, not mData; the two come from the same setData call.
	 */
	@Override
	public ArrayList<HashMap<String, Object>> getData() {
		return contentProvider.getData();
	}

	/**
	 * Returns null when no row is selected, which the edit actions check before going on.
	 */
	public HashMap<String, Object> getSelected() {
		return CVisual.getSelected(treeViewer);
	}

	public void setSelectedItem(String key, Object val) {
		CVisual.setSelectedItem(treeViewer, key, val);
	}

	public void setSelectedIndex(int idx) {
		CVisual.setSelectedIndex(treeViewer, idx);
	}

	private static String[] COLS_FOR_EXPORT;

	private ArrayList<HashMap<String, Object>> mData;

	/**
	 * Stays null until the first setData call; after that it wraps the latest row list.
	 */
	private CollectionUtils mcu = null;

	public CollectionUtils getMcu() {
		return mcu;
	}

	public static MoveTypesComposite getInstance() {
		return instance;
	}

	/**
	 * Private so that only the constructor registers an instance.
	 */
	private static void setInstance(MoveTypesComposite instance) {
		MoveTypesComposite.instance = instance;
	}
}
