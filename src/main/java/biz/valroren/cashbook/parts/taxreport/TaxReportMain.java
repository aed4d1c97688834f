/*
 * Builds the tax report screen: three tree selectors split the known move types into unassigned,
 * taxed and untaxed lists, and a grid on the right shows report rows for those choices within a
 * date range. The constructor loads the move list, builds both sides, restores saved sash and tree
 * layout, and only then attaches listeners that save the layout again. Toolbar and child actions
 * call back through run with a command string, which routes to refresh, edit, delete, jump to
 * entry, save or load of a named selection, or one of three print layouts. After editing or
 * deleting a row, the grid and its two summary panels are refreshed, and the main entry widgets
 * are recalculated if they are still open.
 */
package biz.valroren.cashbook.parts.taxreport;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.entry.IncSpendComposite2;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowEditDialog;
import biz.valroren.cashbook.parts.entry.RowList;
import biz.valroren.cashbook.reports.tax.PrintTaxReportLandscape;
import biz.valroren.cashbook.reports.tax.PrintTaxReportNoBalancies;
import biz.valroren.cashbook.reports.tax.PrintTaxReportPage;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.MyExecutable;
import biz.valroren.cashbook.utils.composites.PersistComposite;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Part for building the tax report from selected move types.
 */
public class TaxReportMain extends Composite implements MyExecutable {

  static Logger LOGGER = Logger.getLogger(TaxReportMain.class.getName());

  /**
   * Configuration key whose entries at index 5 and 6 supply the captions of the second summary
   * panel, with localized texts as fallback.
   */
  private final static String KEY = "TAX_DEF_REPORT_NAMES";


  /**
   * Column keys read from grid rows: the date, book and row id are used to locate a row in the
   * entry part, and the income and spending columns feed the edit dialog's amount.
   */
  private static final String M_DATE = "MDATE";
  private static final String B_ID = "B_ID";
  private static final String ID = "ID";
  private static final String INCOME = "INCOME1";
  private static final String SPEND = "OUTCOME1";
  /**
   * Report types accepted by printReport, mapped from the PRINT, PRINT2 and PRINT3 commands.
   */
  public static final int REPORT_WITH_BALANCIES = 1;
  public static final int REPORT_NO_BALANCIES = 2;
  public static final int REPORT_LANDSCAPE = 3;

  private MPart mPart;

  private static HashSet<MPart> parts = new HashSet<MPart>();

  /**
   * Backing lists of the three selectors; initData makes the two assigned lists refer to one
   * shared empty list, and loadAction replaces them with separate lists.
   */
  private List<HashMap<String,Object>> moves;
  private List<HashMap<String,Object>> movesTax;
  private List<HashMap<String,Object>> movesNoTax;

  private FormHeader formHeader;

  private SashForm mainSashForm;
  private SashForm movesSashForm;

  /**
   * Unassigned, taxed and untaxed move selectors; refreshGrid and saveAction read the ids of the
   * latter two.
   */
  DragSelector source;
  DragSelector selTax;
  DragSelector selNoTax;

  private PersistComposite persistComposite;
  private IncSpendComposite2 summaryComposite;
  private IncSpendComposite2 summaryComposite2;
  private TaxFromTo fromTo;
  private GridComposite gridComposite;

  public TaxReportMain(Composite parent, int style, final MPart part) {
    super(parent, style);
    this.mPart = part;
    this.mPart.setIconURI(Global.IMAGES_URI_PREFFIX
        + ImageHandler.IMAGES.IMG_TAX_REPORT.path());
    this.setTitle(LocalizedTexts.s("titTaxReport"));
    // initData must run before the selectors are created, because they are built from the lists it
    // fills.
    initData();
    this.setLayout(CVisual.getLayoutNoSpaceFactory(1));

    // Main sash form
    mainSashForm = new SashForm(this, SWT.NONE);
    mainSashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2,
        1));
    CVisual.setLayoutData(mainSashForm, SWT.FILL, SWT.FILL, true, true, 0, 0, 1, 1);

    movesSashForm = new SashForm(mainSashForm, SWT.VERTICAL);

    // Left side of main sashForm for move selectors
    source = new DragSelector(movesSashForm, SWT.BORDER, moves,
        "NAME", "ID",
        LocalizedTexts.s("lblMovesToSelect"), "M");
    
    selTax = new DragSelector(movesSashForm, SWT.BORDER, movesTax,
        "NAME", "ID",
        LocalizedTexts.s("lblMovesToTax"), "M");
    
    selNoTax = new DragSelector(movesSashForm, SWT.BORDER, movesNoTax,
        "NAME", "ID",
        LocalizedTexts.s("lblMovesNoTax"), "M");
    
    addDragSupport();
    CVisual.simpleTextToolTip(source.getViewer().getTree(),
        LocalizedTexts.s("toolTaxMoveSource"));
    CVisual.simpleTextToolTip(selTax.getViewer().getTree(),
        LocalizedTexts.s("toolTaxMoveTaxMoves"));
    CVisual.simpleTextToolTip(selNoTax.getViewer().getTree(),
        LocalizedTexts.s("toolTaxMoveNoTaxMoves"));

    // Right side of main Sash
    Composite rightComposite = new Composite(mainSashForm, SWT.NONE);
    initRight(rightComposite);

    
    // Restoring before addPersistenceSupport keeps resizes caused by the restore from being
    // written straight back.
    restoreState();
    addPersistenceSupport();
    CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
    this.layout();
  }

  private void initRight(Composite composite) {
    composite.setLayout(CVisual.getLayoutNoSpaceFactory(1));
    persistComposite = new PersistComposite(composite, SWT.BORDER,
        "lblTaxPersist", "TAX_REPORT", this);
    persistComposite.getLabel().setToolTipText(LocalizedTexts.s("toolTaxPersistence"));
    CVisual.setLayoutData(persistComposite, SWT.LEFT, SWT.FILL, true, false, 0, 0, 1, 1);

    fromTo = new TaxFromTo(composite, SWT.BORDER, this);
    CVisual.setLayoutData(fromTo, SWT.FILL, SWT.FILL, true, false, 0, 0, 1, 1);

    formHeader = new FormHeader(composite, SWT.BORDER, this);
    CVisual.setLayoutData(formHeader, SWT.FILL, SWT.FILL, true, false, 0, 0, 1, 1);
    
    gridComposite = new GridComposite(composite, SWT.BORDER, this);
    CVisual.setLayoutData(gridComposite, SWT.FILL, SWT.FILL, true, true, 0, 0, 1, 1);
    
    // The grid's export action is placed on the header toolbar, and update(true) forces the
    // toolbar to show it.
    formHeader.getTbManager().add(gridComposite.getExpoAction());
    formHeader.getTbManager().update(true);
    
    this.summaryComposite = new IncSpendComposite2(composite, SWT.BORDER,
        LocalizedTexts.s("lblMovesToTax"), LocalizedTexts.s("lblMovesNoTax"), "   0.00 /0.00 ");
    CVisual.setLayoutData(summaryComposite, SWT.FILL, SWT.FILL, true, false, 0, 0, 1, 1);
    // Captions come from configuration entries 5 and 6 under KEY, so they can differ from the
    // first panel's captions.
    this.summaryComposite2 = new IncSpendComposite2(composite, SWT.BORDER,
        DaoProvider.readConfiguration(KEY, 5, LocalizedTexts.s("lblTaxSummary")), 
        DaoProvider.readConfiguration(KEY, 6, LocalizedTexts.s("lblNoTaxSummary")), "   0.00 ");
    CVisual.setLayoutData(summaryComposite2, SWT.FILL, SWT.FILL, true, false, 0, 0, 1, 1);


  }

  private void initData() {
    moves = DaoProvider.readMoves();
    // Chained assignment: both fields refer to the same new list object.
    movesTax = movesNoTax = new ArrayList<HashMap<String,Object>>();

  }

  public void setTitle(String value) {
    mPart.setLabel(value);
  }


  /**
   * One adapter serves all three viewers for both dragging and dropping with text transfer, and it
   * is given a lookup from each of the three trees to its viewer.
   */
  private void addDragSupport() {
    int operations = DND.DROP_MOVE | DND.DROP_COPY;
    HashMap<Tree, TreeViewer> map = new HashMap<Tree, TreeViewer>();
    map.put(source.getTree(), source.getViewer());
    map.put(selTax.getTree(), selTax.getViewer());
    map.put(selNoTax.getTree(), selNoTax.getViewer());
    Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };
    DragAndDropAdapter adapter = new DragAndDropAdapter(source.getViewer(), map);
    source.getViewer().addDragSupport(operations, transferTypes, adapter);
    source.getViewer().addDropSupport(operations, transferTypes, adapter);
    selTax.getViewer().addDragSupport(operations, transferTypes, adapter);
    selTax.getViewer().addDropSupport(operations, transferTypes, adapter);
    selNoTax.getViewer().addDragSupport(operations, transferTypes, adapter);
    selNoTax.getViewer().addDropSupport(operations, transferTypes, adapter);

  }


  /**
   * Layout is saved on every resize of this part, the source selector or the no-tax selector, and
   * on mouse release in the source tree, so column changes there are saved too.
   */
  private void addPersistenceSupport() {
    this.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        persist();
        super.controlResized(e);
      }
    });

    source.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        persist();
        super.controlResized(e);
      }
    });

    selNoTax.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        persist();
        super.controlResized(e);
      }
    });

    source.getTree().addMouseListener(new MouseListener() {
      @Override
      public void mouseUp(MouseEvent e) {
        persist();
      }

      @Override
      public void mouseDown(MouseEvent e) {
      }

      @Override
      public void mouseDoubleClick(MouseEvent e) {
      }
    });
  }

  /**
   * Only the source tree's state is saved; restoreState applies that same key to all three trees,
   * so they share column layout.
   */
  private void persist() {
    DaoProvider.persistSash(mainSashForm, "SASH_TAX_REPORT_MAIN");
    DaoProvider.persistSash(movesSashForm, "SASH_TAX_REPORT_MOVES");
    DaoProvider.persistTree(source.getViewer(), "GRID_TAX_MOVES_SELECTORS");

  }

  private void restoreState() {

    // Without saved state, the selector column gets a quarter of the width (weights 1 to 3); the
    // moves sash is restored with no such fallback.
    if (DaoProvider.existsConf("SASH_TAX_REPORT_MAIN")) {
      DaoProvider.restoreSash(mainSashForm, "SASH_TAX_REPORT_MAIN");
    } else {
      mainSashForm.setWeights(new int[] { 1, 3 });
    }

    DaoProvider.restoreSash(movesSashForm, "SASH_TAX_REPORT_MOVES");
    DaoProvider.restoreTree(source.getViewer(), "GRID_TAX_MOVES_SELECTORS");
    DaoProvider.restoreTree(selTax.getViewer(), "GRID_TAX_MOVES_SELECTORS");
    DaoProvider.restoreTree(selNoTax.getViewer(), "GRID_TAX_MOVES_SELECTORS");

  }

  /**
   * Shows the entry part on the selected row: it sets the start date from the row's date and
   * selects its book, reloads the rows, then selects the row by id. readRows must come before the
   * row selection so the row is already in the list.
   */
  private void switchToEntry() {
    ISelection sel = gridComposite.getViewer().getSelection();
    if (sel == null || sel.isEmpty()) {
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
      return;
    }
    HashMap<String,Object> row = gridComposite.getSelectedRecord();
    if (FromTo.getInstance().isDisposed())
      TinyLogger.write("\nIs disposed...\n");
    MPart part = CEntry.getPartService().findPart("aa-cashbook.part.entry");
    part.setVisible(true);
    CEntry.getPartService().activate(part);
    FromTo.getInstance().setTxtFrom((Date) row.get(M_DATE));
    BooksComposite.getInstance().setSelectedItem(B_ID, row.get(B_ID));
    RowList.getInstance().readRows();
    RowList.getInstance().setSelectedItem(ID, row.get(ID));
  }

  /**
   * Opens the row edit dialog for the selected grid row, blocking until it closes, then refreshes
   * this grid and, if the main books widget still exists, its balances and row list.
   */
  private void edit() {

    ISelection sel = gridComposite.getViewer().getSelection();
    if (sel == null || sel.isEmpty()) {
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
      return;
    }
    HashMap<String,Object> selRow = gridComposite.getSelectedRecord();
    Shell shell = new Shell(this.getDisplay());
    RowEditDialog red = new RowEditDialog(shell.getShell());
    red.create();
    BigDecimal val = (BigDecimal) selRow.get(INCOME);
    // The dialog takes a single AMOUNT: income is used unless it is zero, e.g. INCOME1 0 and
    // OUTCOME1 25.00 give AMOUNT 25.00.
    val = val.doubleValue() == 0 ? (BigDecimal) selRow.get(SPEND) : val;
    selRow.put("AMOUNT", val);
    red.getComposite().setItem(selRow);
    red.open();
    refreshGrid();
    boolean mainWidgetDisposed = BooksComposite.getInstance().isDisposed();
    if (!mainWidgetDisposed) {
      BooksComposite.getInstance().recalcBalancies();
      MoveTypesComposite.getInstance().recalcBalancies();
      RowList.getInstance().readRows();
      TinyLogger.write("Row has been updated  ...\n" + selRow);
    }


  }
  
  

  
  /**
   * Deleteing row from table.
   */
  public void delete() {

    MessageBox messageBox = CVisual.deleteQuestionDialog();
    int response = messageBox.open();
    if (response != SWT.YES)
      return;

    // Test null select
    ISelection sel = gridComposite.getViewer().getSelection();
    if (sel == null || sel.isEmpty()) {
      CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();
      return;
    }

    LOGGER.setLevel(Global.LEVEL);

    // The id is passed to deleteRow as a string; an absent ID becomes the text null.
    String id = "" + gridComposite.getSelectedRecord().get(ID);

    LOGGER.info("Cash row will be deleted ..." + sel);
    TinyLogger.write("Cash row will be deleted ..." + "\n" + gridComposite.getSelectedRecord() + "\n");
    DaoProvider.deleteRow(id);
    this.refreshGrid();
    // The main entry widgets are recalculated only while they exist, since this part can be open
    // without them.
    if (!BooksComposite.getInstance().isDisposed()) {
      BooksComposite.getInstance().recalcBalancies();
      MoveTypesComposite.getInstance().recalcBalancies();
      RowList.getInstance().readRows();
      LOGGER.info("Main widget updated....");
    }

    LOGGER.info("Cash row was deleted ..." + id);
  }

  /**
   * Takes the command as a string; any other argument type or an unknown command does nothing, and
   * the result is always null.
   */
  @Override
  public Object run(Object arg) {
    if (!(arg instanceof String))
      return null;
    String action = String.valueOf(arg);


    switch(action) {

    case "REFRESH":
      this.refreshGrid();
      break;

    case "EDIT":
      this.edit();
      break;

    case "DELETE_ROW":
      this.delete();
      break;

    case "SWITCH":
      this.switchToEntry();
      break;

    case "SAVE":
      this.saveAction();
      break;

    case "LOAD":
      this.loadAction();
      break;

    case "PRINT":
      printReport(REPORT_WITH_BALANCIES);
      break;
      
    case "PRINT2":
      printReport(REPORT_NO_BALANCIES);
      break;
      
    case "PRINT3":
      printReport(REPORT_LANDSCAPE);
      break;

    }
    return null;
  }

  /**
   * Stores the current selection under the name in the combo: the header's persist string followed
   * by taxed and untaxed move ids, each id list joined with SEPARATOR3 and the two lists joined
   * with SEPARATOR. Saving again under the same name overwrites the config parameter.
   */
  private void saveAction() {
    String name;
    LOGGER.setLevel(Global.LEVEL);
    name = persistComposite.getNameFromCombo();
    LOGGER.info(">>>>>> Save processed >>>>>>>>>>>  " + name);
    String moves, movesTax, movesNoTax;


    movesTax = CollectionUtils.arrayToString("M",
        selTax.getIds(), Global.SEPARATOR3) ;
    movesNoTax = CollectionUtils.arrayToString("M",
        selNoTax.getIds(), Global.SEPARATOR3) ;
    LOGGER.info(">>>>>> tax >>>>>>>>>>>  " + movesTax);
    LOGGER.info(">>>>>> no tax >>>>>>>>>>>  " + movesNoTax);
    moves = CollectionUtils.arrayToString("",
        Arrays.asList(movesTax, movesNoTax), Global.SEPARATOR) ;
    moves = formHeader.getPersistString()  + moves;
    LOGGER.info("Will persisted......" + moves);
    DaoProvider.updateConfigParameter("TAX_REPORT" + name, moves);
  }

  /**
   * Reverses saveAction: the header restores itself from the whole string, then the string is
   * split on SEPARATOR2, and the parts at index 7 and 8 hold the taxed and untaxed move ids. The
   * header's persist string must therefore always fill the fields before index 7.
   */
  private void loadAction() {
    String name;
    LOGGER.setLevel(Global.LEVEL);
    name = persistComposite.getNameFromCombo();
    LOGGER.info(">>>>>> Load processed >>>>>>>>>>>  " + name);
    String conf = DaoProvider.readConfiguration("TAX_REPORT" + name, null);
    LOGGER.info(">>>>>> Readed >>>>>>>>>>>  " + conf);
    formHeader.restore(conf);

    // Moves are reread fresh so that ids moved to the assigned lists come out of a complete list,
    // and any move not listed stays unassigned.
    moves = DaoProvider.readMoves();

    String[] confParts = conf.split(Global.SEPARATOR2);

    String[] sids;
    LOGGER.info(">>>>>> Size >>>>>>>>>>>  "
        + confParts.length);
    movesTax = new ArrayList<HashMap<String,Object>>();
    movesNoTax = new ArrayList<HashMap<String,Object>>();
    // A missing part leaves that list empty instead of failing, e.g. a string with only 8 parts
    // restores taxed moves but no untaxed ones.
    if (confParts.length > 7) {
      String sTax = confParts[7];
      sids = sTax.split(Global.SEPARATOR3);
      LOGGER.info(">>>>>> Size tax >>>>>>>>>>>  "
          + sids.length);
      CollectionUtils.transferIds(moves, movesTax, sids);
    }

    if (confParts.length > 8) {
      String sNonTax = confParts[8];
      sids = sNonTax.split(Global.SEPARATOR3);
      LOGGER.info(">>>>>> Size no tax>>>>>>>>>>>  "
          + sids.length);
      CollectionUtils.transferIds(moves, movesNoTax, sids);
    }

    source.setData(moves);
    selTax.setData(movesTax);
    selNoTax.setData(movesNoTax);
    LOGGER.info(">>>>>> Size >>>>>>>>>>>  "
        + confParts.length);
    String msg = "\n░░░░░░░░░░░░░░░░░░░░░░░░░\nConf:\n" + conf + "\n";
    LOGGER.info(msg);
    TinyLogger.write(msg);
  }

  /**
   * Queries report rows for the logged-in user, the taxed and untaxed move ids and the date range,
   * shows them, and puts the previously selected row back by its ID.
   */
  private void refreshGrid() {

    String key = "ID";
    // The selection is read before setData replaces the input, since it would be lost afterwards.
    HashMap<String,Object> sel = gridComposite.getSelectedRecord();
    
    LOGGER.setLevel(Global.LEVEL);
    LOGGER.info("Rows of grid will be refreshed .............");
    // Parameters: user, tax move ids, no-tax move ids, from, to
    List<HashMap<String,Object>> result = DaoProvider.getRowsOfTaxReport(0, new Object[] {Global.getLogedUserId(),
              selTax.getIds(), selNoTax.getIds(), 
              fromTo.getFrom(), fromTo.getTo()});
    
    gridComposite.setData(result);
    
    BigDecimal in1, in2, out1, out2;
    // Columns suffixed 2 are summed for the taxed totals and those suffixed 3 for the untaxed
    // totals.
    in1 = CollectionUtils.sum(result, "INCOME2");
    out1 = CollectionUtils.sum(result, "OUTCOME2");
    in2 = CollectionUtils.sum(result, "INCOME3");
    out2 = CollectionUtils.sum(result, "OUTCOME3");
    this.summaryComposite.setVals(in1, out1, in2, out2);
    // The second panel shows net values, e.g. taxed income 100.00 and spending 40.00 give 60.00.
    this.summaryComposite2.setVals(in1.subtract(out1), in2.subtract(out2));
    summaryComposite.layout(true);
    summaryComposite2.layout(true);
    if(sel != null)
      CVisual.setSelectedItem(gridComposite.getViewer(), key, sel.get(key));
    LOGGER.info("..................... ............."
        + result.size());

    
  }
  
  /**
   * Creates master parameters for printing.
   * @return map
   */
  public Map<String,Object> getParams(){
    // Later putAll calls overwrite earlier keys, so grid parameters take precedence over header
    // parameters, which take precedence over the print defaults.
    Map<String,Object> params;
    params = CPrint.getDefaultParams();
    params.putAll(formHeader.getParams());
    params.putAll(this.gridComposite.getParams());
    params.put("pSummary2", this.summaryComposite2.getLblTax());
    params.put("pSummary3", this.summaryComposite2.getLblNoTax());
    return params;
  }
  
  
  
  
  
  /**
   * Create tab for printing, activate it and run printing process.
   */
  private void printReport(int type) {
    // Prints the grid's current input, so the report matches the last refresh rather than the
    // current selector state.
    ArrayList<HashMap<String,Object>> source = (ArrayList<HashMap<String,Object>>) this.gridComposite.getViewer().getInput();
    // The incremented global counter gives each print tab a distinct id, and the tab is tagged
    // removeOnHide.
    MPart tab = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + Global.TAB_COUNTER++);
    tab.getTags().add("removeOnHide");

    Composite shell = Display.getCurrent().getActiveShell();
    PrintTaxReportPage page = null;
    switch (type) {
    case REPORT_WITH_BALANCIES:
      page = new PrintTaxReportPage(shell, source, tab, this.getParams());
      break;
      
    case REPORT_NO_BALANCIES:
      page = new PrintTaxReportNoBalancies(shell, source, tab, this.getParams());
      break;
      
    case REPORT_LANDSCAPE:
      page = new PrintTaxReportLandscape(shell, source, tab, this.getParams());
      break;      
    }
    
    tab.setWidget(page);
    tab.setLabel(LocalizedTexts.s("titTaxReport"));
    CEntry.getPartService().activate(tab);
    TinyLogger.write("Row report has been printed  ...\n");
  }


  
}
