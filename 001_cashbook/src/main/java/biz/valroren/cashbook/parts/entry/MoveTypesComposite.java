/*
 * Builds the move-type panel: a toolbar, a tree of move types with income, spend and balance
 * columns, and an IncSpendComposite that shows totals. recalcBalancies is the central refresh. It
 * reads move types for the selected book and date range from DaoProvider, passes them through
 * setData into the viewer and a CollectionUtils helper, keeps the selection by ID and sums the
 * balances into the totals panel. The add, rename, delete and transfer actions open dialogs or
 * prompts, write through DaoProvider and then call recalcBalancies again. The most recently
 * constructed panel is published through a static instance that other parts, such as the row edit
 * form, read.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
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

public class MoveTypesComposite extends Composite {

    static Logger LOG = Logger.getLogger(MoveTypesComposite.class.getName());

    /**
     * getData reads the viewer's current input list back from this provider.
     */
    private UniversalContentProvider contentProvider = new UniversalContentProvider();
    private TreeViewer treeViewer;
    private Tree tree;
    private ToolBar mToolBar;
    private Action mDeleteMoveTypeAction;
    private Action mAddMoveTypeAction;
    private Action mRenameMoveTypeAction;
    private Action mRecalcMoveTypeAction;

    private Action mTranferMovesToAnotherType;

    /**
     * Read only in the constructor; while it is false the OUT column is not built.
     */
    private boolean showOut = false;
    private IncSpendComposite isc;
    /**
     * Set by the constructor, so it holds the most recently constructed panel; it is null before
     * any panel is built.
     */
    private static MoveTypesComposite instance;


    /**
     * Field keys passed to the spreadsheet export, listed in the same order as the columns built
     * below, starting with the zero-width INC column and the visible INC column.
     */
    private static String[] COLS_FOR_EXPORT;


    /**
     * mData and mcu are replaced together on each setData call.
     */
    private ArrayList<HashMap<String, Object>> mData;
    /**
     * Stays null until the first setData; callers of getMcu, such as RowEditComposite, need data
     * to be loaded first.
     */
    private CollectionUtils mcu = null;

    public MoveTypesComposite(Composite parent, int style) {
        super(parent, SWT.BORDER);
        setInstance(this);

        // Two grid columns: the title label and the toolbar share the first row, and the tree,
        // totals panel and advertise section span both columns.
        GridLayout gl = CVisual.getLayoutNoSpaceFactory(2);
        setLayout(gl);

        Label l = new Label(this, SWT.NONE);

        l.setText(LocalizedTexts.s("titMoveTypes"));

        mToolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        mToolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
        ToolBarManager tbm = new ToolBarManager(mToolBar);

        treeViewer = new TreeViewer(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER |
                SWT.DOUBLE_BUFFERED);

        tree = treeViewer.getTree();
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        treeViewer.setContentProvider(contentProvider);

        COLS_FOR_EXPORT = new String[]{"INC", "INC", "NAME", "INCOME3", "OUTCOME3", "BALANCE3", "", "", ""};


        // Zero width hides this INC column on screen while it still exists in the tree.
        TreeViewerColumn hiddenIncViewerColumn = new TreeViewerColumn(treeViewer, SWT.CENTER);
        final TreeColumn hiddenIncColumn = hiddenIncViewerColumn.getColumn();
        hiddenIncColumn.setWidth(0);
        hiddenIncColumn.setText("+");
        hiddenIncViewerColumn.setLabelProvider(new PlusMinusLabelProvider("INC"));

        TreeViewerColumn treeViewerColumnInc = new TreeViewerColumn(treeViewer, SWT.CENTER);
        final TreeColumn trclmnInc = treeViewerColumnInc.getColumn();
        trclmnInc.setWidth(20);
        trclmnInc.setText("+");
        treeViewerColumnInc.setLabelProvider(new PlusMinusLabelProvider("INC"));

        if (showOut) {
            TreeViewerColumn outViewerColumn = new TreeViewerColumn(treeViewer, SWT.CENTER);
            final TreeColumn outColumn = outViewerColumn.getColumn();

            outColumn.setWidth(20);
            outColumn.setText("-");
            outViewerColumn.setLabelProvider(new SecLabelProvider("OUT"));
        }


        TreeViewerColumn nameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
        final TreeColumn nameColumn = nameViewerColumn.getColumn();
        nameColumn.setWidth(90);
        nameColumn.setText(LocalizedTexts.s("lblName"));
        nameViewerColumn.setLabelProvider(new DecoratedLabelProvider(new FieldLabelAdapter("NAME")));


        TreeViewerColumn incomeViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
        final TreeColumn incomeColumn = incomeViewerColumn.getColumn();
        incomeColumn.setWidth(60);
        incomeColumn.setText(LocalizedTexts.s("lblIncome"));
        incomeViewerColumn.setLabelProvider(new SecLabelProvider("INCOME3"));


        TreeViewerColumn spendViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
        final TreeColumn spendColumn = spendViewerColumn.getColumn();
        spendColumn.setWidth(60);
        spendColumn.setText(LocalizedTexts.s("lblOutcome"));
        spendViewerColumn.setLabelProvider(new SecLabelProvider("OUTCOME3"));

        TreeViewerColumn balanceViewerColumn = new TreeViewerColumn(treeViewer, SWT.RIGHT);
        final TreeColumn balanceColumn = balanceViewerColumn.getColumn();
        balanceColumn.setWidth(60);
        balanceColumn.setText(LocalizedTexts.s("lblBalance"));
        balanceViewerColumn.setLabelProvider(new SecLabelProvider("BALANCE3"));

        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);
        // Created before recalcBalancies runs at the end of the constructor, because that method
        // writes the totals into it.
        isc = new IncSpendComposite(this, SWT.NONE);
        isc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        Advertise.section(this, 2);


        // Column widths are saved after every mouse release on the tree under the key
        // GRID_MOVES_WIDTH, and restoreTree below reads them back.
        treeViewer.getTree().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                DaoProvider.persistTree(MoveTypesComposite.this.getTreeViewer(), "GRID_MOVES_WIDTH");
                super.mouseUp(e);
            }
        });

        CVisual.simpleTextToolTip(treeViewer.getControl(), LocalizedTexts.s("titMoveGrid"));
        // initActions must run first because the toolbar entries below use the action fields it
        // fills.
        initActions();

        tbm.add(CFile.excelAction(treeViewer, COLS_FOR_EXPORT));
        tbm.add(mRecalcMoveTypeAction);
        tbm.add(mTranferMovesToAnotherType);
        tbm.add(mRenameMoveTypeAction);
        tbm.add(mAddMoveTypeAction);
        tbm.add(mDeleteMoveTypeAction);
        // update(true) creates the tool items; pack then sizes the toolbar to fit them.
        tbm.update(true);

        mToolBar.pack();
        // Restored only after all columns exist, so the saved widths can be applied to each one.
        DaoProvider.restoreTree(treeViewer, "GRID_MOVES_WIDTH");
        TinyLogger.write("Move types constructor finished ... \n");
        // Loads the first data set; through setData this also selects the first row.
        recalcBalancies();


    }

    /**
     * Wraps each toolbar operation in a JFace Action with a localized label and an icon; only
     * delete asks for confirmation before it runs.
     */
    private void initActions() {


        mDeleteMoveTypeAction = new Action(LocalizedTexts.s("toolDelete"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {
            public void run() {
                MessageBox messageBox = CVisual.deleteQuestionDialog();
                int response = messageBox.open();

                if (response == SWT.YES) {
                    deleteMove();
                }
            }
        };

        mAddMoveTypeAction = new Action(LocalizedTexts.s("toolAdd"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_NEW)) {
            public void run() {
                addMove();
            }
        };


        mRenameMoveTypeAction = new Action(LocalizedTexts.s("lblRename"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME)) {
            public void run() {
                renameMove();
            }
        };

        mRecalcMoveTypeAction = new Action(LocalizedTexts.s("lblRecalc"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
            public void run() {
                recalcBalancies();
            }
        };

        mTranferMovesToAnotherType = new Action(LocalizedTexts.s("titTransferMoves"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CANGE_MOVE_TYPE)) {
            public void run() {
                transferMovesToAnotherType();
            }
        };

    }


    /**
     * Replaces the tree input and rebuilds mcu. The selection is read before the input changes. If
     * nothing was selected, the first row is selected so the list has a default choice; restoring
     * a previous row by ID is left to callers such as recalcBalancies.
     */
    public void setData(ArrayList<HashMap<String, Object>> data) {
        mData = data;
        mcu = new CollectionUtils(data);
        HashMap<String, Object> sel = getSelected();
        treeViewer.setInput(data);
        tree.update();
        if (sel == null) {
            setSelectedIndex(0);
        }
    }


    /**
     * Moves all rows of the selected move type onto another type with the same INC/OUT direction.
     * A warning that all books are affected is shown first. The dialog is then built later through
     * asyncExec on the UI thread, which reads the selection again at that point. After saving,
     * both the balances and the row list are refreshed.
     */
    private void transferMovesToAnotherType() {

        TinyLogger.write("Rows of this type will be transfered to another type\n");
        final HashMap<String, Object> sel = getSelected();

        if (sel == null) {
            CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();

        } else {

            CVisual.warningDialog(LocalizedTexts.s("warningImpactAllBooks")).open();

            final Display display = Display.getCurrent();
            display.asyncExec(new Runnable() {
                public void run() {
                    HashMap<String, Object> sel = getSelected();

                    if (sel != null) {
                        final Object oldId = sel.get("ID");


                        // The candidates are read using the selected type's INC and OUT flags
                        // together with the ID of the type being emptied.
                        final ArrayList<HashMap<String, Object>> result = DaoProvider.readMoves(sel.get("INC"), sel.get("OUT"),
                                oldId);
                        // comboItems and result share the same order, so a combo index maps to a
                        // name and then back to its row.
                        String[] comboItems = CVisual.getStrings(result, "NAME");

                        final Shell dialogShell = new Shell(display, SWT.SYSTEM_MODAL);

                        final MoveTransferDialog md = new MoveTransferDialog(dialogShell);

                        md.create();

                        md.getCombo().setItems(comboItems);
                        // Preselects the first candidate; with an empty list nothing is selected
                        // and the selection index stays negative.
                        md.getCombo().select(0);

                        md.getBtnSave().addSelectionListener(new SelectionAdapter() {
                                                                 @Override
                                                                 public void widgetSelected(SelectionEvent e) {
                                                                     // No other type of this direction leaves nothing to move to.
                                                                     if (md.getCombo().getSelectionIndex() < 0)
                                                                         return;
                                                                     String selected = comboItems[md.getCombo().getSelectionIndex()]; // tu selectovane combo list
                                                                     // The chosen row is looked up again by NAME in
                                                                     // result to get its ID.
                                                                     HashMap<String, Object> item = CVisual.getItem(result, "NAME", selected);
                                                                     TinyLogger.write("Selected..." + "\n" + item + "\n");
                                                                     DaoProvider.transferMoves(item.get("ID"), oldId);
                                                                     md.close();
                                                                     recalcBalancies();
                                                                     // The entry row list is read again so it reflects
                                                                     // the moved rows.
                                                                     RowList.getInstance().readRows();

                                                                     super.widgetSelected(e);
                                                                 }


                                                             }

                        );

                        md.open();
                        // The temporary shell is disposed once md.open returns.
                        dialogShell.dispose();

                    }
                }
            });

        }


    }


    /**
     * Opens a MoveDetailDialog for a new move type, queued with asyncExec on the current display.
     * A type is either income or outcome, never both: with Income selected the flags are 1 and 0,
     * otherwise 0 and 1.
     */
    private void addMove() {

        final Display display = Display.getCurrent();
        display.asyncExec(new Runnable() {
            public void run() {
                final Shell dialogShell = new Shell(display, SWT.SYSTEM_MODAL);

                final MoveDetailDialog md = new MoveDetailDialog(dialogShell);

                md.create();

                md.getBtnSave().addSelectionListener(new SelectionAdapter() {

                                                         @Override
                                                         public void widgetSelected(SelectionEvent e) {
                                                             String name = md.getComposite().getTxtName().getText();
                                                             boolean income = md.getComposite().getBtnIncome().getSelection();
                                                             int incomeVal = income ? 1 : 0;
                                                             int outcomeVal = !income ? 1 : 0;

                                                             // Names must be unique within the same direction. On
                                                             // a clash the user is warned, and a fresh dialog is
                                                             // queued through addMove before this one closes, so
                                                             // entering the name starts over.
                                                             if (DaoProvider.getMoveIdByName(name, incomeVal, outcomeVal) != null) {
                                                                 CVisual.warningDialog(LocalizedTexts
                                                                         .s("msgMovekExists")).open();
                                                                 addMove();
                                                                 md.close();
                                                                 return;
                                                             }


                                                             DaoProvider.createMove(name, incomeVal, outcomeVal);

                                                             // Refreshes the panel so the new type appears with
                                                             // its balances.
                                                             recalcBalancies();
                                                             md.close();
                                                             super.widgetSelected(e);
                                                         }


                                                     }

                );

                md.open();


            }

        });
    }


    /**
     * Asks for a new name for the selected type, which is trimmed, with EmptyValidator rejecting
     * an empty entry. A name already used in the same INC/OUT direction shows a warning and
     * restarts the prompt by recursion. A cancelled prompt returns null and changes nothing.
     */
    private void renameMove() {
        HashMap<String, Object> sel = getSelected();

        if (sel == null) {
            CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();

        } else {
            // Kept so the renamed row can be reselected by ID after the refresh.
            HashMap<String, Object> selMove = getSelected();
            String name = CVisual.inputDialog("" + getSelected().get("NAME"),
                    LocalizedTexts.s("msgNewBook"),
                    LocalizedTexts.s("lblRename2"), new EmptyValidator());

            if (name != null) {
                name = name.trim();
                LOG.info("Move will be renamed ..." + name);


                TinyLogger.write("Book will be renamed ..." + "\n" + name);

                String id = "" + getSelected().get("ID");


                if (DaoProvider.getMoveIdByName(name, getSelected().get("INC"), getSelected().get("OUT")) != null) {
                    CVisual.warningDialog(
                            LocalizedTexts.s("msgMovekExists")).open();
                    renameMove();
                    return;
                }


                DaoProvider.renameMove(name, id);
                recalcBalancies();
                LOG.info("Move has been renamed ..." + name);

                if (selMove != null) {
                    // Runs after recalcBalancies because that refresh replaces the tree input.
                    setSelectedItem("ID", selMove.get("ID"));
                }


                TinyLogger.write("Move has ben renamed ..." + "\n" + name);
            }
        }
    }


    /**
     * Deletes the selected type only when no rows use it; the action has already asked for
     * confirmation. When rows exist, the warning shows their count, so 3 rows fill the format with
     * 3, and nothing is deleted.
     */
    private void deleteMove() {
        final HashMap<String, Object> sel = getSelected();

        if (sel == null) {
            CVisual.warningDialog(LocalizedTexts.s("lblNoRecord")).open();

        } else {
            String id = "" + getSelected().get("ID");
            int c = DaoProvider.getCountOnMoves(id);

            if (c != 0) {
                CVisual.warningDialog(String.format(LocalizedTexts.s("warningRowsExists"),c)).open();
            } else {
                LOG.info("Move wil be deleted ..." + sel);

                TinyLogger.write("Move wil be deleted ..." + "\n" + getSelected() + "\n");
                DaoProvider.deleteMove(id);
                recalcBalancies();
                LOG.info("Move was deleted ..." + id);
            }

        }
    }


    /**
     * Recomputes the panel for the book selected in BooksComposite and the period in FromTo, then
     * totals the balances. Example: a row with INC 1 and BALANCE3 100, a row with INC 0 and
     * BALANCE3 40, and a row with INC 1 and no BALANCE3 give income 100 and spend 40. Without a
     * selected book or a FromTo panel, all move types are read unfiltered, only once a user is
     * logged in, and the totals are not updated. BooksComposite.getInstance() is used directly, so
     * that panel must exist first.
     */
    public void recalcBalancies() {
        String key = "ID"; // id of move
        // Taken before setData replaces the input, then reapplied by ID.
        HashMap<String, Object> sel = getSelected();

        TinyLogger.write("Move balancies recalculation was pressed ..." + "\n");
        if (BooksComposite.getInstance().getSelected() != null &&
                FromTo.getInstance() != null) {

            Object bookId = BooksComposite.getInstance().getSelected().get("ID");

            java.util.Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
            java.util.Date to = CDate.parse(FromTo.getInstance().getTxtTo());


            ArrayList<HashMap<String, Object>> data = DaoProvider.readMoves(bookId, from, to);

            setData(data);

            if (sel != null) {
                CVisual.setSelectedItem(treeViewer, key, sel.get(key));
            }

            BigDecimal inc = new BigDecimal(0);
            BigDecimal spend = new BigDecimal(0);

            for (HashMap<String, Object> item : data) {

                BigDecimal val = (BigDecimal) item.get("BALANCE3");
                Integer type = (Integer) item.get("INC");

                if (val != null) {
                    // Any INC value other than 1 counts as spend.
                    if (type == 1) {
                        inc = inc.add(val);
                    } else {
                        spend = spend.add(val);
                    }
                }
            }


            isc.setVals(inc, spend);
        } else {
            if (Global.getLogedUserId() != null) {
                setData(DaoProvider.readMoves());
            }
        }
    }


    public TreeViewer getTreeViewer() {
        return treeViewer;
    }


    /**
     * Covariantly overrides Widget.getData, so callers get the viewer's row list instead of the
     * widget's attached data object.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getData() {
        return contentProvider.getData();
    }


    /**
     * Returns null when no row is selected.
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


    /**
     * Returns null until setData has run at least once.
     */
    public CollectionUtils getMcu() {
        return mcu;
    }


    public static MoveTypesComposite getInstance() {
        return instance;
    }


    private static void setInstance(MoveTypesComposite instance) {
        MoveTypesComposite.instance = instance;
    }


}
