/*
 * Edits one existing cash-book row inside a dialog by adding a book list and a movement-type list
 * to the row entry form. The lists are filled from the shared book and move-type singletons, and
 * their order is what lets a selected index be mapped back to a record. setItem copies a row map
 * into the fields and selects the matching list entries, so it needs the lists to exist first.
 * saveNewRow, run from the Enter key in the amount field, writes the fields back into that same
 * map, updates the database by the row's ID, closes the dialog and sets the flag that isChanged
 * reports.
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
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ScrollBar;

public class RowEditComposite extends RowEntry {

	private static Logger LOGGER = Logger.getLogger(RowEditComposite.class
			.getName());

	private List mBookList;
	private List mMovesList;

	private static int COMBO_HEIGHT = 120;

	/**
	 * Shared singletons whose getMcu name order matches the list items, so an index is the same in
	 * the list and in the backing data.
	 */
	private BooksComposite mBooks = BooksComposite.getInstance();
	private MoveTypesComposite mMoves = MoveTypesComposite.getInstance();
	private HashMap<String, Object> item;

	private Dialog mDialog;
	/**
	 * Becomes true only after the database update and dialog close, so a caller can check it once
	 * the dialog has returned.
	 */
	private boolean changed = false;

	public RowEditComposite(Composite parent, int style, Dialog dialog) {
		super(parent, SWT.BORDER);
		saveAction.setToolTipText(LocalizedTexts.s("btnSaveRow"));
		mDialog = dialog;
	}

	public void setInstance() {
	}

	public void setToolTip() {
	}

	@Override
	public void genSection() {
		// Fetched again here so the lists are built from the instances current at generation time.
		mBooks = BooksComposite.getInstance();
		mMoves = MoveTypesComposite.getInstance();

		sectionTitle = LocalizedTexts.s("titRowEntryEdit");
		// Very important to call this
		super.genSection();
		// Casting to GridLayout assumes the superclass has given innerComposite a grid layout.
		GridLayout gd = (GridLayout) innerComposite.getLayout();
		gd.verticalSpacing = 2;
		gd.marginBottom = 0;
		gd.marginRight = 5;
	}

	public void enterListener() {
		txtAmount.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Only the release of the Enter key saves; every other key is ignored.
				if (e.keyCode == SWT.CR) {
					LOGGER.setLevel(Global.LEVEL);
					LOGGER.info("Enter pressed 2");
					saveNewRow();
				}
			}
		});

	}

	@Override
	public void genFinal() {
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		// Focus moves from the book list to the move list and then to the date field.
		CVisual.focusTraversal(mBookList, mMovesList);
		CVisual.focusTraversal(mMovesList, txtDate);
		mMovesList.setFocus();
		super.genFinal();
	}

	@Override
	public void genContent() {

		super.genContent();

		// *** Book list ***

		GridData gd = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);

		Label lblBook = new Label(innerComposite, SWT.NONE);
		lblBook.setText(LocalizedTexts.s("lblBook"));
		lblBook.setLayoutData(gd);

		gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd.heightHint = COMBO_HEIGHT;
		gd.widthHint = 80;

		mBookList = new List(innerComposite, SWT.SINGLE | SWT.V_SCROLL
				| SWT.BORDER);

		mBookList.setLayoutData(gd);
		// Item n in this list is record n of the book data, which saveNewRow relies on when it
		// calls getByIndex.
		mBookList.setItems(mBooks.getMcu().getNames()
				.toArray(new String[] {}));

		// *** Moves type list ***

		Label lblMove2 = new Label(innerComposite, SWT.TOP);
		lblMove2.setText(LocalizedTexts.s("lblMoveType2"));
		gd = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
		lblMove2.setLayoutData(gd);

		gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd.heightHint = COMBO_HEIGHT;
		gd.widthHint = 110;

		mMovesList = new List(innerComposite, SWT.SINGLE | SWT.V_SCROLL
				| SWT.BORDER);
		mMovesList.setLayoutData(gd);
		mMovesList.setItems(mMoves.getMcu().getNames()
				.toArray(new String[] {}));

		ScrollBar bar = mMovesList.getVerticalBar();
		bar.setSelection(20);
		mMovesList.setCapture(true);

		// Advertisement browser
		Advertise.browser(innerComposite, Global.ADV_DIMENSION);
	}

	/**
	 * Saves the edited row with the selected book and movement type
	 */
	public void saveNewRow() {
		TinyLogger.write("Row is edited ..\n");
		// A failed amount check returns before the map or the database is touched.
		if (!checkAmount()) {
			return;
		}

		HashMap<String, Object> book = mBooks.getMcu().getByIndex(
				mBookList.getSelectionIndex());
		HashMap<String, Object> move = mMoves.getMcu().getByIndex(
				mMovesList.getSelectionIndex());

		TinyLogger.write("Row will be modified ...\n" + book + "\n" + move
				+ "\n");

		// Only the ID values of the chosen book and move are stored in the row map.
		item.put("B_ID", book.get("ID"));
		item.put("M_ID", move.get("ID"));
		item.put("MDATE", CDate.parse(txtDate));
		item.put("VOUCHER", txtVoucher.getText());
		item.put("TEXT", txtDescr.getText());
		BigDecimal inc = CVisual.parseDecimal(txtAmount.getText());
		// On an unparsable amount no update happens, the dialog stays open and the flag stays
		// false.
		if (inc == null) {
			// Show Dialog box for wrong number
			showWrongNumberDialog();
			return;
		}
		item.put("AMOUNT", inc);

		// The update is keyed by the row's own ID, so all other rows are left unchanged.
		DaoProvider.updateRow(item.get("B_ID"), item.get("M_ID"),
				item.get("MDATE"), item.get("VOUCHER"), item.get("TEXT"), inc,
				item.get("ID"));
		mDialog.close();
		changed = true;
		TinyLogger.write("Row saved with changed values ..\n");
	}

	public HashMap<String, Object> getItem() {
		return item;
	}

	public void setItem(HashMap<String, Object> item) {
		this.item = item;
		// MDATE must hold a Timestamp for this cast to succeed.
		txtDate.setText(CDate.formatDate((Timestamp) item.get("MDATE")));
		// String concatenation turns each value into text for the field.
		txtVoucher.setText("" + item.get("VOUCHER"));
		txtDescr.setText("" + item.get("TEXT"));
		txtAmount.setText("" + item.get("AMOUNT"));

		// getPostion turns the stored book ID into a list index, so the row's current book appears
		// selected.
		mBookList.setSelection(mBooks.getMcu().getPostion(
				item.get("B_ID")));
		mMovesList.setSelection(mMoves.getMcu().getPostion(
				item.get("M_ID")));

	}

	public boolean isChanged() {
		return changed;
	}

}
