/*
 * Form for editing an existing cash row inside a dialog, built on RowEntry's hooks. genSection,
 * genContent and genFinal lay out book and move-type lists next to the inherited date, voucher,
 * text and amount fields. setItem fills the form from a row map and must be called before saving.
 * saveNewRow then writes the edited values back into that map, updates the row through DaoProvider
 * and closes the owning dialog. Both lists are filled from the CollectionUtils of the
 * BooksComposite and MoveTypesComposite singletons, so both panels must have loaded data first.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.Advertise;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class RowEditComposite extends RowEntry {


    private List mBookList;
    private List mMovesList;

    /**
     * Height hint in pixels shared by both selection lists.
     */
    private static int COMBO_HEIGHT = 80;

    private BooksComposite mBooks = BooksComposite.getInstance();
    private MoveTypesComposite mMoves = MoveTypesComposite.getInstance();

    private HashMap<String, Object> item;

    private Dialog mDialog;


    public RowEditComposite(Composite parent, int style, Dialog dialog) {
        super(parent, SWT.BORDER);

        saveAction.setToolTipText(LocalizedTexts.s("btnSaveRow"));


        mDialog = dialog;
    }


    /**
     * Empty override: the edit form does nothing at this hook.
     */
    @Override
    public void setInstance() {
    }


    @Override
    public void setToolTip() {
    }


    @Override
    public void genSection() {
        // Read again here so the lists are filled from the singletons that exist at layout time.
        mBooks = BooksComposite.getInstance();
        mMoves = MoveTypesComposite.getInstance();
        sectionTitle = LocalizedTexts.s("titRowEntryEdit");
        super.genSection();
        GridLayout gd = (GridLayout)innerComposite.getLayout();
        gd.verticalSpacing = 2;
        gd.marginBottom = 0;
        gd.marginRight = 5;
    }

    @Override
    public void enterListener() {
        // Pressing Enter in the amount field saves the row, the same as the save action.
        txtAmount.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.keyCode == SWT.CR) {
                    LOG.setLevel(Level.ALL);
                    LOG.info("Enter pressed 2");
                    saveNewRow();
                }
            }
        });
    }

    @Override
    public void genFinal() {
        CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
        // Tab order runs from the book list to the move list and then to the date field, with
        // focus starting on the move list.
        CVisual.focusTraversal(mBookList, mMovesList);
        CVisual.focusTraversal(mMovesList, txtDate);
        mMovesList.setFocus();

        super.genFinal();


    }


    @Override
    public void genContent() {
        super.genContent();
        GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);

        Label lblBook = new Label(innerComposite, SWT.NONE);
        lblBook.setText(LocalizedTexts.s("lblBook"));
        lblBook.setLayoutData(gd);

        gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        gd.heightHint = COMBO_HEIGHT;
        gd.widthHint = 80;

        mBookList =  new List(innerComposite, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        mBookList.setLayoutData(gd);
        // Items follow mcu order, so a list index maps straight back to a row through getByIndex
        // in saveNewRow.
        mBookList.setItems(mBooks.getMcu().getNames().toArray(new String[]{}));

        Label lblMove2 = new Label(innerComposite, SWT.TOP);
        lblMove2.setText(LocalizedTexts.s("lblMoveType2"));
        gd = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        lblMove2.setLayoutData(gd);

        gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        gd.heightHint = COMBO_HEIGHT;
        gd.widthHint = 110;

        mMovesList = new List(innerComposite, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        mMovesList.setLayoutData(gd);
        mMovesList.setItems(mMoves.getMcu().getNames().toArray(new String[]{}));
        mMovesList.getVerticalBar().setSelection(20);
        mMovesList.setCapture(true);
        Advertise.browser(innerComposite, 260, 50, 10, 3);

    }



    @Override
    public void saveNewRow() {
        TinyLogger.write("Row is edited ..\n");

        // The amount is checked before anything is written into item.
        if (!checkAmount()) return;

        // Selection indices are turned back into row maps using the same mcu order that filled the
        // lists.
        final HashMap<String, Object> book = mBooks.getMcu().getByIndex(mBookList.getSelectionIndex());
        final HashMap<String, Object> move = mMoves.getMcu().getByIndex(mMovesList.getSelectionIndex());
        TinyLogger.write("Row will be modified ..." + "\n" + book + "\n" + move + "\n");
        item.put("B_ID", book.get("ID"));
        item.put("M_ID", move.get("ID"));

        item.put("MDATE", CDate.parse(txtDate));
        item.put("VOUCHER", txtVoucher.getText());
        item.put("TEXT", txtDescr.getText());

        BigDecimal inc = CVisual.parseDecimal(txtAmount.getText());
        if (inc == null) {
            showWrongNumberDialog();
            return;
        }

        item.put("AMOUNT", inc);
        // The row is found by item's ID. The map is updated in place, so a caller that holds item
        // sees the new values.
        DaoProvider.updateRow(item.get("B_ID"), item.get("M_ID"), item.get("MDATE"), item.get("VOUCHER"), item.get("TEXT"), inc, item.get("ID"));
        mDialog.close();
        TinyLogger.write("Row saved with changed values ..\n");

    }



    public HashMap<String, Object> getItem() {
        return item;
    }


    /**
     * MDATE must be a Timestamp for the cast; each list is selected at the position of B_ID or
     * M_ID in its mcu.
     */
    public void setItem(HashMap<String, Object> item) {
        this.item = item;
        txtDate.setText(CDate.formatDate((Timestamp)item.get("MDATE")));
        txtVoucher.setText("" + item.get("VOUCHER"));
        txtDescr.setText("" + item.get("TEXT"));
        txtAmount.setText("" + item.get("AMOUNT"));

        mBookList.setSelection(mBooks.getMcu().getPostion(item.get( "B_ID")));
        mMovesList.setSelection(mMoves.getMcu().getPostion(item.get("M_ID")));

    }


}
