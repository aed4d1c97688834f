package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.math.BigDecimal;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * SWT Form for transfer save operation. Inner parts and listeners for
 * save operation logic.
 * 
 * Save logic:
 * 
 * 1) row (CASHBOOK_ROW) for book from is inserted 2) row (CASHBOOK_ROW) for
 * book to with opposite amount is inserted 3) balances were recalculated
 * 
 * 4) dialog is closed
 * 
 */

public class TransferComposite extends RowEntry {

	/**
	 * Letter removed from the persisted source and target book fields before they are parsed as
	 * list indexes.
	 */
	private static final String MOVE_TYPE = "M";
	/**
	 * Letter removed from the persisted move-type field before it is parsed as a list index.
	 */
	private static final String BOOK_TYPE = "B";
	private BooksComposite mBooks = BooksComposite.getInstance();
	private MoveTypesComposite mMoves = MoveTypesComposite.getInstance();

	/**
	 * Dialog in which is this component placed on.
	 */
	private Dialog mDialog;

	/**
	 * Visual components ...
	 */
	TransferVisual tv;

	public TransferComposite(Composite parent, int style, Dialog dialog) {
		super(parent, style);
		saveAction.setToolTipText(LocalizedTexts.s("btnSaveRow"));
		mDialog = dialog;
	}

	/**
	 * No singleton instance, this is content of a dialog.
	 */
	@Override
	public void setInstance() {
	}

	/**
	 * Supress tooltip to empty.
	 */
	@Override
	public void setToolTip() {
	}

	@Override
	public void genSubSection() {
		// Spans both columns of the parent grid, so the three lists share one row under the
		// section title.
		tv = new TransferVisual(this, SWT.BORDER);
		tv.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		sectionTitle = LocalizedTexts.s("titTransferData");
	}

	@Override
	public void genFinal() {
		// may be uninitialized
		mBooks = BooksComposite.getInstance();
		mMoves = MoveTypesComposite.getInstance();
		restoreState();
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		// Tab order runs source book, target book, move type, then the date field.
		CVisual.focusTraversal(tv.listBookSrc, tv.listBookTarget);
		CVisual.focusTraversal(tv.listBookTarget, tv.listMove);
		CVisual.focusTraversal(tv.listMove, txtDate);
		tv.listBookSrc.setFocus();
		super.genFinal();
	}

	/**
	 * Realise save operation. Insert two rows: from book and to book. Recalcule
	 * balances of books and move types.
	 */
	@Override
	public void saveNewRow() {
		TinyLogger.write("\nSave  clicked ....\n");
		// Nothing is inserted unless both checks pass. checkBooks rejects the same book in both
		// lists.
		if (checkBooks() && checkAmount()) {
			HashMap<String, Object> bookSrc = mBooks.getMcu().getByIndex(
					tv.listBookSrc.getSelectionIndex());
			HashMap<String, Object> bookTarget = mBooks.getMcu().getByIndex(
					tv.listBookTarget.getSelectionIndex());
			HashMap<String, Object> move = mMoves.getMcu().getByIndex(
					tv.listMove.getSelectionIndex());
			// An amount that cannot be parsed shows the wrong-number dialog and returns before any
			// row is written.
			BigDecimal inc = CVisual.parseDecimal(txtAmount.getText());
			if (inc == null) {
				showWrongNumberDialog();
				return;
			}
			// book from to book to sign is reverse ...
			if (((Number) move.get("INC")).intValue() > 0)
				inc = inc.negate();
			// A blank or whitespace-only voucher is replaced by the localized transfer receipt
			// text.
			String voucher = txtVoucher.getText();
			if (voucher == null || voucher.trim().length() == 0)
				voucher = LocalizedTexts.s("lblTransferReceipt");
			String desc = txtDescr.getText();
			// The source row gets the amount negated when the move's INC is above zero. For
			// example, 100 with INC 1 books -100 to the source and +100 to the target, so the two
			// rows always sum to zero.
			DaoProvider.addCashBookRow(inc, new BigDecimal(0),
					bookSrc.get("ID"), move.get("ID"), CDate.parse(txtDate),
					voucher, desc);
			// opposite to book to
			inc = inc.negate();
			DaoProvider.addCashBookRow(inc, new BigDecimal(0),
					bookTarget.get("ID"), move.get("ID"), CDate.parse(txtDate),
					voucher, desc);
			// Balances are recalculated only after both rows exist, so they never reflect half a
			// transfer.
			mBooks.recalcBalancies();
			mMoves.recalcBalancies();
			RowList.getInstance().readRows();
			// Runs before close, because closing the dialog disposes the widgets whose text and
			// selections are saved here.
			persistState();
			mDialog.close();
		}
	}

	/**
	 * Check selection from list of books. Books from and to cannot be same book.
	 * Colorize selection.
	 * 
	 * @return
	 */
	public boolean checkBooks() {
		// Both indexes are -1 when nothing is selected. That also counts as the same book and
		// fails.
		int selSrc = tv.listBookSrc.getSelectionIndex();
		int selTarget = tv.listBookTarget.getSelectionIndex();
		if (selSrc == selTarget) {
			tv.listBookTarget.setBackground(new Color(getDisplay(),
					Global.RGB_RED));
			return false;
		} else {
			tv.listBookTarget.setBackground(new Color(getDisplay(),
					Global.RGB_WHITE));
			return true;
		}
	}

	/**
	 * Restore state of dialog from config parameter
	 */
	public void restoreState() {
		// Expects six fields: source index, target index, move index, amount, voucher,
		// description. With fewer fields the defaults 0, 1 and 0 stay and the text fields are left
		// as they are.
		String state = DaoProvider.readConfiguration("CONF_P_TRANSFER", "");
		int selSrc = 0;
		int selTarget = 1;
		int selMove = 0;
		if (state != null) {
			String[] p = state.split(Global.SEPARATOR2);
			TinyLogger.write("\nPersisted values\n" + p + "\n");
			TinyLogger.write("\nSize  " + p.length + "\n");
			if (p.length >= 6) {
				BigDecimal num = CVisual.parseDecimal(p[0].replaceAll(
						BOOK_TYPE, ""));
				// An index that cannot be parsed falls back to the same default as when no state
				// was stored.
				selSrc = num == null ? 0 : num.intValue();
				num = CVisual.parseDecimal(p[1].replaceAll(BOOK_TYPE, ""));
				selTarget = num == null ? 1 : num.intValue();
				num = CVisual.parseDecimal(p[2].replaceAll(MOVE_TYPE, ""));
				selMove = num == null ? 0 : num.intValue();
				txtAmount.setText(p[3]);
				txtVoucher.setText(p[4]);
				txtDescr.setText(p[5]);
			}
		}
		// A list keeps an existing selection. A stored index outside the loaded data leaves that
		// list unselected.
		if (tv.listBookSrc.getSelectionIndex() == -1
				&& mBooks.getData().size() > selSrc) {
			tv.listBookSrc.setSelection(selSrc);
		}
		if (tv.listBookTarget.getSelectionIndex() == -1
				&& mBooks.getData().size() > selTarget) {
			tv.listBookTarget.setSelection(selTarget);
		}
		if (tv.listMove.getSelectionIndex() == -1
				&& mMoves.getData().size() > selMove) {
			tv.listMove.setSelection(selMove);
		}
	}

	/**
	 * Persist actual state to config parameter.
	 */
	public void persistState() {
		// Indexes are written as they stand, so -1 is stored for an empty selection. The string
		// ends with a trailing separator.
		String persist = tv.listBookSrc.getSelectionIndex() + Global.SEPARATOR
				+ tv.listBookTarget.getSelectionIndex() + Global.SEPARATOR
				+ tv.listMove.getSelectionIndex()
				+ Global.SEPARATOR + txtAmount.getText()
				+ Global.SEPARATOR + txtVoucher.getText()
				+ Global.SEPARATOR + txtDescr.getText()
				+ Global.SEPARATOR;
		DaoProvider.updateConfigParameter("CONF_P_TRANSFER", persist);
	}
}
