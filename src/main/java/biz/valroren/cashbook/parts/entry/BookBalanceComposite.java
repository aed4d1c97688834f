/*
 * Lets the user set the selected book's balance as of a date by posting one correcting cash book
 * row. The constructor builds a three-column grid, shows the stored balance for the entered date,
 * and reselects the move type saved last time. Entering or leaving the date field refreshes that
 * balance into oldBalance. Pressing the button runs process. It posts the difference between the
 * typed amount and oldBalance, refreshes books, move types and rows, stores the chosen list index
 * and closes the owning dialog.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.NumericListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Composite for setting the balance of the selected book to a given amount at a date.
 */
public class BookBalanceComposite extends Composite {

	private static Logger logger = Logger.getLogger(RowEditComposite.class.getName());

	public static final int TXT_WIDTH_HINT_DATE = 75;
	/**
	 * Prefix character removed from the stored move-list setting before that setting is parsed as
	 * an index.
	 */
	private static final String MOVE_TYPE = "M";

	public Text txtDate;
	public Text txtDescr;
	public Text txtBalance;
	public Button button;
	/**
	 * Balance read by getBalance for the last queried date, starting at zero. process subtracts it
	 * from the typed amount, so it must be refreshed for the current date before the button is
	 * pressed.
	 */
	private BigDecimal oldBalance = new BigDecimal(0);
	private List mMovesList;
	private MoveTypesComposite mMoves = MoveTypesComposite.getInstance();
	private Dialog dialog;
	private Label lblCurrentBalance;
	/**
	 * Compared against in getBalance: when the parsed date equals it, no query runs and oldBalance
	 * keeps its value.
	 */
	private Date mLastDate = new Date();

	public BookBalanceComposite(Composite parent, int style, Dialog dialog) {

		super(parent, style | SWT.BORDER);
		this.dialog = dialog;

		// Three columns, and each row below fills exactly three cells using spans or empty filler
		// labels. Adding a widget shifts every later row unless the spans are adjusted.
		setLayout(new GridLayout(3, false));
		Label lblDate = new Label(this, SWT.NONE);
		lblDate.setText(LocalizedTexts.s("lblDate"));
		txtDate = new Text(this, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = BookBalanceComposite.TXT_WIDTH_HINT_DATE;
		txtDate.setLayoutData(gd);
		Label labelCalendar = new Label(this, SWT.NONE);
		labelCalendar.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR));
		txtDate.setText(CDate.formatDate(new Date()));
		CDate.genDateField(txtDate, labelCalendar, null);

		// Set up balance for a date .....

		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		lblCurrentBalance = new Label(this, SWT.NONE);
		lblCurrentBalance.setLayoutData(gd2);
		// Needs txtDate already filled and lblCurrentBalance already created, so it must stay
		// after both.
		setCurrentBalance();

		Label lblSetTo = new Label(this, SWT.NONE);
		lblSetTo.setText(LocalizedTexts.s("lblSetTo"));
		txtBalance = new Text(this, SWT.BORDER | SWT.RIGHT);

		GridData gd3 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd3.widthHint = BookBalanceComposite.TXT_WIDTH_HINT_DATE;
		txtBalance.addListener(SWT.Verify, new NumericListener(txtBalance));
		txtBalance.setLayoutData(gd3);
		// Empty filler for the third cell of the amount row.
		new Label(this, SWT.NONE);

		Label lblDesc = new Label(this, SWT.NONE);
		lblDesc.setText(LocalizedTexts.s("lblDescr"));
		txtDescr = new Text(this, SWT.BORDER);
		GridData gd7 = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd7.widthHint = BookBalanceComposite.TXT_WIDTH_HINT_DATE;
		txtDescr.setLayoutData(gd7);

		Label lblByMove = new Label(this, SWT.NONE);
		GridData gd5 = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		lblByMove.setText(LocalizedTexts.s("lblSetBy"));
		lblByMove.setLayoutData(gd5);

		// Filler that takes the third cell after the two-column label.
		new Label(this, SWT.NULL);
		mMovesList = new List(this, SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		gd4.heightHint = 130;
		mMovesList.setLayoutData(gd4);
		// List positions follow the order of getNames, and process relies on that when it looks up
		// the move with getByIndex.
		mMovesList.setItems(mMoves.getMcu().getNames().toArray(new String[0]));
		mMovesList.getVerticalBar().setSelection(20);
		mMovesList.setCapture(true);

		button = new Button(this, SWT.NONE);

		GridData gd6 = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);

		button.setLayoutData(gd6);
		button.setText(LocalizedTexts.s("btnBalanceSet"));
		button.setOrientation(SWT.RIGHT_TO_LEFT);

		button.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_OK));

		addListeners();
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		// Runs after the list items are set, so the stored index can select an existing entry.
		restoreState();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// Listeners
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	private void addListeners() {

		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				process();
				super.widgetSelected(e);
			}
		});

		// Refreshing on both focus gain and focus loss means an edited date updates the label and
		// oldBalance before the amount is processed.
		txtDate.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				setCurrentBalance();
				super.focusGained(e);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setCurrentBalance();
				super.focusLost(e);
			}
		});

		CVisual.focusTraversal(txtDate, txtBalance);
		CVisual.focusTraversal(txtBalance, txtDescr);
		CVisual.focusTraversal(txtDescr, mMovesList);
		CVisual.focusTraversal(mMovesList, button);

		CVisual.selectAllListener(txtDate);
		CVisual.selectAllListener(txtDescr);
		CVisual.selectAllListener(txtBalance);

	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Getters / Setters
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getBalance() {

		// Returned unchanged when no query runs or the query finds no row. In either case
		// oldBalance keeps its earlier value.
		String labelText = " ";

		// get currently entered date
		Date newDateToSet = CDate.parse(txtDate);

		TinyLogger.write("\nBalance will be adjustet to date " + newDateToSet + "\n");

		Map<String, Object> book = BooksComposite.getInstance().getSelected();

		// only if a new date was set, query for data

		if (!newDateToSet.equals(mLastDate)) {

			// Only the first row is used, and its balance is MOVE minus SPEND, with missing values
			// taken as zero. For example, MOVE 1500 and SPEND 300 give 1200, shown in parentheses.
			ArrayList<HashMap<String, Object>> result = DaoProvider.getDayEndingBalanceForBook(book.get("ID"), newDateToSet);
			TinyLogger.write("Returned result is " + result + "\n");
			if (result != null && result.size() > 0) {
				BigDecimal inc = (BigDecimal) result.get(0).get("MOVE");
				BigDecimal out = (BigDecimal) result.get(0).get("SPEND");

				inc = (inc == null ? new BigDecimal(0) : inc);
				out = (out == null ? new BigDecimal(0) : out);

				oldBalance = inc.subtract(out);
				labelText = "(" + CVisual.format(oldBalance) + ")  ";
			}

		}

		return labelText;
	}

	public void process() {

		// Stops here, leaving the amount field marked, when that field is empty.
		if (!checkAmount())
			return;

		HashMap<String, Object> book = BooksComposite.getInstance().getSelected();

		// The selection index is -1 when no move is selected; the list then takes the focus.
		if (mMovesList.getSelectionIndex() < 0) {
			mMovesList.forceFocus();
			return;
		}
		// The selection index maps directly onto the move list order loaded in the constructor.
		HashMap<String, Object> move = mMoves.getMcu().getByIndex(mMovesList.getSelectionIndex());

		// The correction is newBalance minus oldBalance. With an old balance of 1200 and 1000
		// typed, the row value is -200; for a move whose OUT is 1 it is negated to 200.
		BigDecimal newBalance = CVisual.parseDecimal(txtBalance.getText());

		// Row value of correction is the difference between new and old balance

		BigDecimal rowVal = newBalance.subtract(oldBalance);

		// How to adjust depends on type of Move selected
		if (((Number) move.get("OUT")).intValue() == 1)
			rowVal = rowVal.negate();

		// Posts the correction with zero as the second amount, dated from the date field, under
		// the localized lblRowBalance text plus the user's description.
		DaoProvider.addCashBookRow(rowVal, new BigDecimal(0), book.get("ID"), move.get("ID"), CDate.parse(txtDate),
				LocalizedTexts.s("lblRowBalance"), txtDescr.getText());

		// Book totals, move totals and the row list are refreshed before the dialog closes, so the
		// other views show the new row.
		BooksComposite.getInstance().recalcBalancies();
		mMoves.recalcBalancies();
		RowList.getInstance().readRows();

		// Reached only after a move was selected, so the stored index is never -1.
		persistState();
		dialog.close();

	}

	public boolean checkAmount() {

		String s = txtBalance.getText();

		if (s == null || s.length() == 0) {

			// A red background and focus flag the empty field. Only emptiness is checked here.
			txtBalance.setBackground(new Color(getDisplay(), Global.RGB_RED));
			txtBalance.forceFocus();
			return false;

		} else {

			txtBalance.setToolTipText("");
			// Resets the marking left by an earlier failed check.
			txtBalance.setBackground(new Color(getDisplay(), Global.RGB_WHITE));
			return true;
		}
	}

	public void setCurrentBalance() {
		// Inserts the text from getBalance into the localized lblBalanceToDay pattern with
		// String.format. Calling it also re-queries and may update oldBalance.
		lblCurrentBalance.setText(String.format(LocalizedTexts.s("lblBalanceToDay"), getBalance()));
	}

	/**
	 * Set up movelist selection to last/stored position.
	 * 
	 */
	public void restoreState() {

		String state = DaoProvider.readConfiguration("CONF_P_BALANCE", "0");
		// Both a stored "M3" and a stored "3" select index 3. A value that parses to null falls
		// back to index 0.
		BigDecimal num = CVisual.parseDecimal(state.replaceAll(MOVE_TYPE, ""));
		num = (num == null ? new BigDecimal(0) : num);
		mMovesList.setSelection(num.intValue());
	}

	/**
	 * Persist which move type selection done last.
	 */
	public void persistState() {
		// Stored as the bare index text, without the prefix that restoreState strips.
		String persist = mMovesList.getSelectionIndex() + "";
		DaoProvider.updateConfigParameter("CONF_P_BALANCE", persist);
	}

}
