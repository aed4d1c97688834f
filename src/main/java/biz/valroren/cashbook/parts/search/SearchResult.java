/*
 * Shows the cashbook rows that match the criteria of a Search page in a tree, with a toolbar and
 * key shortcuts to edit, delete, print a voucher, print a report, draw a line graph or jump to the
 * entry part. readRows pulls the search string, dates and book and move-type choices from the
 * Search page, queries DaoProvider and binds the returned list of row maps (mData) as the tree
 * input. After an edit or delete the rows are re-read and, while the entry widgets still exist,
 * the shared BooksComposite, MoveTypesComposite and RowList instances recalculate or reload. Each
 * print opens a new part tab whose id comes from a static counter. Column widths are stored on
 * mouse up and restored in the constructor under the same settings key.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEditDialog;
import biz.valroren.cashbook.parts.entry.RowList;
import biz.valroren.cashbook.reports.cashbook.PrintPortfolioReportPage;
import biz.valroren.cashbook.reports.PrintLineGraphPage;
import biz.valroren.cashbook.reports.voucher.PrintVoucherPage;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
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

public class SearchResult extends Composite {

  /**
   * Its level is reset from Global.LEVEL in the constructor and in several methods, so a changed
   * global level takes effect on their next call.
   */
  static Logger LOGGER = Logger.getLogger(SearchResult.class.getName());

  // Provider of rows
  private UniversalContentProvider contentProvider = new UniversalContentProvider();

  // Grid view
  private TreeViewer treeViewer;

  // Grid control
  private Tree tree;

  // Delete row
  private Action mDeleteAction;

  // Edit row
  private Action mEditAction;

  /**
   * Opens the entry part positioned on the selected row's date, book and id.
   */
  private Action mSwitchToEntryAction;

  // Voucher
  private Action mVoucherAction;

  // Rows report
  private Action mPrintAction;

  // Line graph
  private Action mLinegraphAction;

  // Help about program
  private Action help;
  /**
   * Actions are added to it at the end of the constructor; the order of the add calls is the order
   * of the toolbar buttons.
   */
  private ToolBarManager tbm;
  /**
   * Source of the search string, from/to date texts, the "B" and "M" selections and the report
   * title; readRows and getLabel read it on every call.
   */
  private Search mSearchPage;
  /**
   * Row key used to restore the selection after a reload, to delete a row and to select the row in
   * RowList.
   */
  public final static String ID = "ID";
  private final static String M_DATE = "MDATE";
  private final static String B_ID = "B_ID";
  private final static String INCOME = "INCOME";
  private final static String SPEND = "SPEND";
  private final static String BALANCE = "BALANCE";
  /**
   * Supplies both number columns and the X values of the line graph.
   */
  private final static String ROWNUM = "ROWNUM";



  /**
   * Column keys by position: entry i is bound to tree column i in the constructor, and the same
   * array drives the Excel export, so both must change together. Only the first ten entries are
   * bound to columns.
   */
  private static String[] COLS_FOR_EXPORT = {ROWNUM, ROWNUM, M_DATE, "VOUCHER", "MNAME", "BNAME", "TEXT", INCOME, SPEND, BALANCE, ""};
  // Rows, binding object
  public ArrayList<HashMap<String, Object>> mData;

  /**
   * Constructor of SearchResult
   * 
   * @param parent
   * @param style
   * @param searchPage
   */
  public SearchResult(Composite parent, int style, Search searchPage) {
    // Spans two columns of the parent grid; heightHint 100 gives a preferred height while the fill
    // flags let it grow.
    super(parent, style);
    LOGGER.setLevel(Global.LEVEL);
    LOGGER.info("Constructor of search result");
    mSearchPage = searchPage;
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    gd.heightHint = 100;
    setLayoutData(gd);

    // Two columns: the title label on the left, the toolbar on the right, and the tree below
    // spanning both.
    this.setLayout(CVisual.getLayoutNoSpaceFactory(2));
    Label l = new Label(this, SWT.NONE);
    l.setText(getListTitle());
    // Tool bar of this page
    ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.LEFT | SWT.HORIZONTAL);
    toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    tbm = new ToolBarManager(toolBar);
    // Must run before the actions are added to tbm below, otherwise null actions would be added.
    initActions();

    // Init the tree object
    treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);
    tree = treeViewer.getTree();
    tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

    // Provider of rows
    treeViewer.setContentProvider(contentProvider);

    // Column definitions
    CVisual.column(treeViewer, SWT.CENTER, 0, LocalizedTexts.s("lblNumber"), COLS_FOR_EXPORT[0], 0);
    // The column before this one has width 0 and so stays hidden; both show ROWNUM.
    CVisual.column(treeViewer, SWT.RIGHT, 90, LocalizedTexts.s("lblNumber"), COLS_FOR_EXPORT[1], 0);
    CVisual.column(treeViewer, SWT.LEFT, 60, LocalizedTexts.s("lblTreeDate"), COLS_FOR_EXPORT[2], 1);
    CVisual.column(treeViewer, SWT.LEFT, 60, LocalizedTexts.s("lblTreeVoucher"), COLS_FOR_EXPORT[3], 1);
    CVisual.column(treeViewer, SWT.LEFT, 80, LocalizedTexts.s("lblMoveType"), COLS_FOR_EXPORT[4], 1);
    CVisual.column(treeViewer, SWT.LEFT, 80, LocalizedTexts.s("lblColBook"), COLS_FOR_EXPORT[5], 1);
    CVisual.column(treeViewer, SWT.LEFT, 160, LocalizedTexts.s("lblTreeDescr"), COLS_FOR_EXPORT[6], 1);
    CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblIncome"), COLS_FOR_EXPORT[7], 1);
    CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblOutcome"), COLS_FOR_EXPORT[8], 1);
    CVisual.column(treeViewer, SWT.RIGHT, 80, LocalizedTexts.s("lblTreeBalance"), COLS_FOR_EXPORT[9], 1);

    tree.setLinesVisible(true);
    tree.setHeaderVisible(true);
    // Runs after all columns exist so the stored widths can be applied to them; the key matches
    // the one used when persisting in mouseUp.
    restoreColumns();
    // Help
    if (Global.IS_CONNECTED) tbm.add(help);
    // Export to Excel
    tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
    // Print report
    tbm.add(mPrintAction);
    // Print voucher
    tbm.add(mVoucherAction);
    // Print line graph
    tbm.add(mLinegraphAction);
    // Switch to entry
    tbm.add(mSwitchToEntryAction);
    // edit row
    tbm.add(mEditAction);
    // Delete row
    tbm.add(mDeleteAction);
    // Display the tool bar
    tbm.update(true);
    // Listeners are attached only after the tree and its columns are built.
    addTreeListeners();
    // Setup for tool tip
    CVisual.simpleTextToolTip(tree, LocalizedTexts.s("toolRowListSearch"));
    CVisual.setFontSize(this,Global.FONT_ADJUSTMENT);
  }

  private void addTreeListeners() {
    treeViewer.getTree().addMouseListener(new MouseAdapter() {

      @Override
      public void mouseUp(MouseEvent e) {
        // Store of width in user settings
        DaoProvider.persistTree(treeViewer, "GRID_SEARCH_WIDTH");
        // Fires on every mouse release over the tree, including after dragging a column border, so
        // the latest widths are saved each time.
        super.mouseUp(e);
      }
    });
    treeViewer.getTree().addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
        // e key
        if (e.keyCode == Global.KEY_EDIT) {
          editRow();
        // Delete key
        } else if (e.keyCode == SWT.DEL) {
          deleteRowWithQuestion();
        // r key
        } else if (e.keyCode == Global.KEY_VOUCHER) {
          printVoucher();
        // p key
        } else if (e.keyCode == Global.KEY_REPORT) {
          printReport();
        // b key
        } else if (e.keyCode == Global.KEY_BOOK) {
          switchToEntry();
        }
        super.keyReleased(e);
      }

    });
  }

  public String getListTitle() {
    return LocalizedTexts.s("titRowList");
  }

  /**
   * Read column settings from stored user settings
   */
  public void restoreColumns() {
    DaoProvider.restoreTree(treeViewer, "GRID_SEARCH_WIDTH");
  }

  /**
   * Hook and get actions of view
   */
  private void initActions() {

    // Delete action
    mDeleteAction = new Action(LocalizedTexts.s("toolDelete"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {

      @Override
      public void run() {
        deleteRowWithQuestion();
      }
    };

    // Row edit
    mEditAction = new Action(LocalizedTexts.s("toolEditRow"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME)) {

      @Override
      public void run() {
        editRow();
        super.run();
      }
    };

    // For switch to entry
    mSwitchToEntryAction = new Action(LocalizedTexts.s("lblToolSwichToEntry"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CASHBOOK_ENTER)) {

      @Override
      public void run() {
        switchToEntry();
        super.run();
      }
    };



    // Voucher printout
    mVoucherAction = new Action(LocalizedTexts.s("toolVoucher"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_VOUCHER)) {

      @Override
      public void run() {
        printVoucher();
        super.run();
      }
    };

    // Report printout
    mPrintAction = new Action(LocalizedTexts.s("toolReport"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_PRINT)) {

      @Override
      public void run() {
        printReport();
        super.run();
      }
    };

    // Line graph Action
    mLinegraphAction = new Action(LocalizedTexts.s("toolRowLineGraph"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CHART_RED_LINE)) {

      @Override
      public void run() {
        printLineGraph();

      }
    };

    help = CVisual.helpAction("helpUrlSearch", getShell());
  }

  /**
   * Order matters: the date and book are set before RowList re-reads its rows, so the selected row
   * is in the reloaded list before it is selected by ID. A disposed FromTo is only logged and the
   * steps still run.
   */
  private void switchToEntry() {
    ISelection sel = treeViewer.getSelection();
    if (!(sel == null || sel.isEmpty())) {
      HashMap<String, Object> row = getSelectedRecord();
      if (FromTo.getInstance().isDisposed())
        TinyLogger.write("\nIs disposed...\n");
      MPart part = CEntry.getPartService().findPart("aa-cashbook.part.entry");
      part.setVisible(true);
      CEntry.getPartService().activate(part);
      FromTo.getInstance().setTxtFrom((Date) row.get(M_DATE));
      BooksComposite.getInstance().setSelectedItem(B_ID, row.get(B_ID));
      RowList.getInstance().readRows();
      RowList.getInstance().setSelectedItem(ID, row.get(ID));
    } else {
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
    }
  }

  /**
   * Redraw of rows, sets the binding object - array list
   */
  public void readRows() {
    // Returns without work if called before the constructor has created the viewer.
    if (treeViewer == null)
      return;
    String key = ID;
    // The selection is captured before setInput replaces the rows and restored afterwards by
    // matching ID.
    HashMap<String, Object> sel = getSelected();
    TinyLogger.write("Row will be displayed. ...\n");
    // Turns the user's '*' wildcards into '%', e.g. "rent*" becomes "rent%"; the regex class
    // matches a literal asterisk.
    String s = mSearchPage.getSearchString().replaceAll("[*]", "%");
    Object books = mSearchPage.getMap().get("B");
    Object moves = mSearchPage.getMap().get("M");
    Date from = CDate.parse(mSearchPage.getTxtFrom());
    Date to = CDate.parse(mSearchPage.getTxtTo());
    // Criteria are passed in the order string, from, to, books, moves, with a starting balance of
    // zero; the returned list also becomes mData.
    mData = DaoProvider.getRowsForSearch(1, new Object[] {s, from, to, books, moves}, new BigDecimal(0));
    treeViewer.setInput(mData);
    treeViewer.getTree().update();
    if (sel != null) {
      CVisual.setSelectedItem(treeViewer, key, sel.get(key));
    }
  }

  /**
   * Recalculate of balancies
   * 
   * @param balance
   */
  public void redrawBalance(BigDecimal balance) {
    LOGGER.setLevel(Global.LEVEL);
    if (mData == null) {
      LOGGER.info("Grid have no Data");
      return;
    }
    for (HashMap<String, Object> row : mData) {
      BigDecimal i = (BigDecimal) row.get(INCOME);
      BigDecimal o = (BigDecimal) row.get(SPEND);
      o = balance.add(i).subtract(o);
      balance = o;
      row.put(BALANCE, balance);
    }
    HashMap<String, Object> sel = getSelected();
    treeViewer.setInput(mData);
    treeViewer.getTree().update();
    String key = ID;
    if (sel != null) {
      CVisual.setSelectedItem(treeViewer, key, sel.get(key));
    }
    LOGGER.info("Balancies have been recalculated ....");
  }

  /**
   * Selected row
   * 
   * @return HashMap<String, Object> of selected row
   */
  public HashMap<String, Object> getSelectedRecord() {
    // Takes the first selected tree item; with no selection the array is empty and indexing fails,
    // so callers check the selection first.
    return (HashMap<String, Object>) treeViewer.getTree().getSelection()[0].getData();
  }

  /**
   * This method open the row edit form IMPORTANT. This is a little cheaty tip when update. For
   * incomes the sum must be out of incoming and for outcoming all of values will be at this field
   * too. Thatts because only one Composite of row edit is important.
   * 
   */
  private void editRow() {
    ISelection sel = treeViewer.getSelection();
    if (!(sel == null || sel.isEmpty())) {
      HashMap<String, Object> selRow = getSelectedRecord();
      // A temporary shell parents the dialog and is disposed once open() returns.
      Shell s = new Shell(getDisplay());
      RowEditDialog red = new RowEditDialog(s.getShell());
      red.create();
      BigDecimal val = (BigDecimal) selRow.get(INCOME);
      // Chooses INCOME unless it is zero, then SPEND: INCOME 0 and SPEND 25.50 give AMOUNT 25.50,
      // while INCOME 40 gives 40. AMOUNT is written into the selected row map itself.
      val = val.doubleValue() == 0d ? (BigDecimal) selRow.get(SPEND) : val;
      selRow.put("AMOUNT", val);
      red.getComposite().setItem(selRow);
      red.open();
      s.dispose();
      // Re-reads the search result after the dialog closes so the list shows the edited values.
      readRows();
      // The entry widgets may already be closed; their shared instances are then disposed and are
      // skipped.
      boolean mainWidgetDisposed = BooksComposite.getInstance().isDisposed();
      if (!mainWidgetDisposed) {
        BooksComposite.getInstance().recalcBalancies();
        MoveTypesComposite.getInstance().recalcBalancies();
        RowList.getInstance().readRows();
        TinyLogger.write("Row has been updated  ...\n" + selRow);
      }
    } else {
      // Warning about selected row
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
    }
  }

  /**
   * Delete current row with Question
   */
  public void deleteRowWithQuestion() {
    // Asks before checking the selection; deleteRow then shows a warning if nothing is selected.
    MessageBox messageBox = CVisual.deleteQuestionDialog();
    int response = messageBox.open();
    if (response == SWT.YES) {
      deleteRow();
    }
  }

  /**
   * Delete current row, Books composite, move types composite and rows than updates
   * 
   */
  private void deleteRow() {
    ISelection sel = treeViewer.getSelection();
    if (!(sel == null || sel.isEmpty())) {
      LOGGER.setLevel(Global.LEVEL);
      // Id of row must be removed
      String id = String.valueOf(getSelectedRecord().get(ID));
      LOGGER.info("Cash row will be deleted ..." + sel);
      TinyLogger.write("Cash row will be deleted ...\n" + getSelectedRecord() + "\n");
      // The row is deleted before the re-read, so it drops out of the list.
      DaoProvider.deleteRow(id);
      readRows();
      /*
       * Update parts of entry composition, if they are not disposed
       */
      if (!BooksComposite.getInstance().isDisposed()) {
        BooksComposite.getInstance().recalcBalancies();
        MoveTypesComposite.getInstance().recalcBalancies();
        RowList.getInstance().readRows();
        LOGGER.info("Main widget updated....");
      }
      LOGGER.info("Cash row was deleted ..." + id);

    } else {
      // Show warning about selected row
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
    }
  }

  /**
   * Shared by all instances; each print tab gets Global.PRINT_ID plus the next value (0, 1, 2,
   * ...), so tab ids differ within a session.
   */
  private static int counter = 0;

  private void printVoucher() {
    ISelection sel = treeViewer.getSelection();
    if (!(sel == null || sel.isEmpty())) {
      HashMap<String, Object> selRow = getSelectedRecord();
      ArrayList<HashMap<String, Object>> source = new ArrayList<HashMap<String, Object>>();
      // Holds only the selected row, so the voucher page gets a one-row list.
      source.add(getSelected());
      MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
      p.getTags().add("removeOnHide");
      PrintVoucherPage pvp = new PrintVoucherPage(Display.getCurrent().getActiveShell(), source, p);
      p.setWidget(pvp);
      p.setLabel(getSelected().get("VOUCHER") + "");
      CEntry.getPartService().activate(p);
      TinyLogger.write("Voucher to row has been printed  ...\n" + selRow);

    } else {
      // Show warning about selected row
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
    }
  }

  private void printReport() {
    if (!checkData())
      return;
    // Uses the current tree input, i.e. mData from the last readRows or redrawBalance.
    ArrayList<HashMap<String, Object>> source = (ArrayList<HashMap<String, Object>>) treeViewer.getInput();
    MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
    p.getTags().add("removeOnHide");
    PrintPortfolioReportPage pvp = new PrintPortfolioReportPage(Display.getCurrent().getActiveShell(), source, p, getLabel(), "");
    p.setWidget(pvp);
    p.setLabel(getLabel());
    CEntry.getPartService().activate(p);
    TinyLogger.write("Row report has been printed  ...\n");

  }

  /**
   * 
   * This method print report by line graph
   */
  public void printLineGraph() {
    if (!checkData())
      return;
    // Each point pairs the row number (XVAL) with that row's running balance (YVAL).
    ArrayList<HashMap<String, Object>> values = new ArrayList<HashMap<String, Object>>();
    for (HashMap<String, Object> item : mData) {
      HashMap<String, Object> newItem = new HashMap<String, Object>();
      newItem.put("XVAL", item.get(ROWNUM));
      newItem.put("YVAL", item.get(BALANCE));
      values.add(newItem);
    }
    String title = getLabel();
    MPart p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + counter++);
    p.getTags().add("removeOnHide");
    PrintLineGraphPage pmt = new PrintLineGraphPage(Display.getCurrent().getActiveShell(), values, p, title,
        Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CHART_RED_LINE.path(), LocalizedTexts.s("titRows"), LocalizedTexts.s("titAmount"));
    p.setWidget(pmt);
    p.setLabel("");
    CEntry.getPartService().activate(p);
  }

  private boolean checkData() {
    // Only null is rejected; an empty result passes and goes on to the report or graph.
    if (mData == null) {
      CVisual.warningDialog(LocalizedTexts.s("warnNoRecords")).open();
      return false;
    }
    return true;
  }

  /**
   * Uses the Search page title if it is not blank, otherwise the localized subtitle plus the raw
   * search string, e.g. a blank title and search "rent*" give the subtitle text followed by "
   * rent*".
   */
  public String getLabel() {
    if (mSearchPage.getTitle().trim().length() > 0)
      return mSearchPage.getTitle();
    return getSubtitle() + " " + mSearchPage.getSearchString();
  }

  public String getSubtitle() {
    return LocalizedTexts.s("lblSearchResult");
  }

  /***
   * Returns selected item in tree viewer
   */

  public HashMap<String, Object> getSelected() {
    // May return null; readRows and redrawBalance check for this before restoring the selection.
    return CVisual.getSelected(treeViewer);
  }

  public TreeViewer getTreeViewer() {
    return treeViewer;
  }
}
