/*
 * An SWT composite that captures one cash book row: a date, a voucher, a description, an amount
 * and, when showNegative is set, a correction amount. The constructor builds the framed section,
 * then the row of fields, then focus handling, in that order. Saving takes the selected book and
 * move type from their singleton composites and parses the amount. It inserts the row through
 * DaoProvider, then has the books, move types and row list recalculate and reload. The most
 * recently constructed instance is held statically for other parts to reach.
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
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class RowEntry extends Composite {

	private static Logger LOGGER = Logger.getLogger(RowEntry.class.getName());

	public Text txtDate;
	public Text txtVoucher;
	public Text txtDescr;
	public Text txtAmount;
	public Text txtNegAmount;

	/**
	 * Width hints in pixels; the date value is also used for the voucher and both amount fields,
	 * the text value only for the description.
	 */
	public static int TXT_WIDTH_HINT_DATE = 70;
	public static int TXT_WIDTH_HINT_TEXT = 210;

	public Action saveAction;
	private ToolBarManager tbm;
	public boolean showNegative = false;

	public Composite parent;
	private Composite sctnNewSection;
	private Label lblTitle;

	public String sectionTitle = LocalizedTexts.s("titRowEntry");
	/**
	 * Set by setInstance, so each new RowEntry replaces the previous one returned by getInstance.
	 */
	private static RowEntry instance;

	public Composite innerComposite;

	public RowEntry(Composite parent, int style) {
		super(parent, style);
		LOGGER.setLevel(Global.LEVEL);
		setInstance();
		LOGGER.info("Constructor Date entry");
		this.parent = parent;
		// Replaced in genSection by the layout from getLayoutNoSpaceFactory(10).
		setLayout(new GridLayout(1, true));
		// genSection must run first because it creates innerComposite and saveAction, which
		// genContent uses; genFinal needs the text fields that genContent creates.
		genSection();
		genContent();
		genFinal();
	}
	 
	public void setInstance() {
		instance = this;
	}

	public void genContent() {

		// date
		Label lblDate = new Label(innerComposite, SWT.NONE);
		lblDate.setText(LocalizedTexts.s("lblDate"));

		txtDate = new Text(innerComposite, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = TXT_WIDTH_HINT_DATE;
		txtDate.setLayoutData(gd);
		// Prefilled with today so a same-day entry needs no date typing.
		txtDate.setText(CDate.formatDate(new Date()));
		Label labelCalendar = new Label(innerComposite, SWT.NONE);
		labelCalendar.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR));
		CDate.genDateField(txtDate, labelCalendar, null);

		// Voucher
		Label lblVoucher = new Label(innerComposite, SWT.NONE);
		lblVoucher.setText(LocalizedTexts.s("lblVoucher"));

		txtVoucher = new Text(innerComposite, SWT.BORDER);
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd2.widthHint = TXT_WIDTH_HINT_DATE;
		txtVoucher.setLayoutData(gd2);

		// text
		Label lblDesc = new Label(innerComposite, SWT.NONE);
		lblDesc.setText(LocalizedTexts.s("lblDescr"));

		txtDescr = new Text(innerComposite, SWT.BORDER);
		GridData gd3 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd3.widthHint = TXT_WIDTH_HINT_TEXT;
		txtDescr.setLayoutData(gd3);

		// movement
		Label lblMove = new Label(innerComposite, SWT.NONE);
		lblMove.setText(LocalizedTexts.s("lblAmount"));

		txtAmount = new Text(innerComposite, SWT.BORDER | SWT.RIGHT);
		GridData gd5 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd5.widthHint = TXT_WIDTH_HINT_DATE;
		txtAmount.setLayoutData(gd5);
		// The verify listener filters keystrokes before they reach the field, so the amount text
		// stays numeric-like.
		txtAmount.addListener(SWT.Verify, new NumericListener(txtAmount));

		ToolBar toolBar = new ToolBar(innerComposite, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT);

		tbm = new ToolBarManager(toolBar);
		tbm.add(saveAction);
		tbm.update(true);

		// With showNegative, no Enter listener is attached to the amount field; saving then
		// happens only through the toolbar action.
		if (showNegative) {
			// negative - correction movement

			Label lblNegative = new Label(innerComposite, SWT.NONE);
			lblNegative.setText(LocalizedTexts.s("lblNegAmount"));

			txtNegAmount = new Text(innerComposite, SWT.BORDER | SWT.RIGHT);
			GridData gd6 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd6.widthHint = TXT_WIDTH_HINT_DATE;
			txtNegAmount.setLayoutData(gd6);
			txtNegAmount.addListener(SWT.Verify, new NumericListener(txtNegAmount));

		} else {
			enterListener();
		}

		setToolTip();

	}

	public void setToolTip() {

		setToolTipText(LocalizedTexts.s("toolRowEntry"));

		CVisual.simpleTextToolTip(innerComposite, LocalizedTexts.s("toolRowEntry"));
		CVisual.simpleTextToolTip(sctnNewSection, LocalizedTexts.s("toolRowEntry"));
		CVisual.simpleTextToolTip(this, LocalizedTexts.s("toolRowEntry"));
		CVisual.simpleTextToolTip(lblTitle, LocalizedTexts.s("toolRowEntry"));
	}

	public void enterListener() {

		txtAmount.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Only SWT.CR is matched, so the keypad Enter key (SWT.KEYPAD_CR) does not save.
				if (e.keyCode == SWT.CR) {
					LOGGER.setLevel(Global.LEVEL);
					LOGGER.info("Enter pressed");
					saveNewRow();
				}
			}
		});

	}

	/**
	 * Empty hook called by genSection before the section composite exists, so an override can add
	 * widgets above it.
	 */
	public void genSubSection() {

	}

	public void genSection() {

		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		setLayout(CVisual.getLayoutNoSpaceFactory(10));
		setLayoutData(gd4);

		genSubSection();

		sctnNewSection = new Composite(this, SWT.NONE);
		FormData fd_sctnNewSection = new FormData();
		fd_sctnNewSection.bottom = new FormAttachment(0, 300);
		fd_sctnNewSection.right = new FormAttachment(0, 450);
		fd_sctnNewSection.top = new FormAttachment(0);
		fd_sctnNewSection.left = new FormAttachment(0);
		sctnNewSection.setLayoutData(fd_sctnNewSection);
		// This replaces the FormData set just above, so the form attachments have no effect; the
		// span of 10 matches the count passed to the layout factory at 177.
		sctnNewSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 10, 1));
		sctnNewSection.setLayout(new GridLayout(2, false));
		lblTitle = new Label(sctnNewSection, SWT.NONE);
		lblTitle.setText(sectionTitle);

		saveAction = createSaveAction();
		// Empty filler for the second column of the two-column grid, which pushes innerComposite
		// onto the next row.
		new Label(sctnNewSection, SWT.NONE);

		innerComposite = new Composite(sctnNewSection, SWT.NONE);
		// Ten cells for the base row: date label, date text, calendar icon, voucher label and
		// text, description label and text, amount label and text, toolbar; the negative label and
		// text add two, giving 12.
		int elements = 10;
		if (showNegative) {
			elements = 12;
		}
		GridLayout gl = CVisual.getLayoutNoSpaceFactory(elements);
		gl.verticalSpacing = 3;
		gl.marginBottom = 5;
		innerComposite.setLayout(gl);

	}

	public void genFinal() {

		// The chain runs date, voucher, description, amount; the negative field is not part of it.
		CVisual.focusTraversal(txtDate, txtVoucher);
		CVisual.focusTraversal(txtVoucher, txtDescr);
		CVisual.focusTraversal(txtDescr, txtAmount);
		CVisual.selectAllListener(txtDate);
		CVisual.selectAllListener(txtVoucher);
		CVisual.selectAllListener(txtDescr);
		CVisual.selectAllListener(txtAmount);
		pack(true);
	}

	public void setRow(HashMap<String, Object> row) {
		// A missing key becomes the text "null" through string concatenation.
		txtVoucher.setText("" + row.get("VOUCHER"));
		txtDescr.setText("" + row.get("TEXT"));
		Number n = (Number) row.get("INCOME");
		// Income with magnitude below 0.01 counts as zero and the spend value is shown instead,
		// e.g. INCOME 0, SPEND 25.5 gives "25.5". A missing INCOME value causes a
		// NullPointerException; the date field is not touched.
		if (Math.abs(n.doubleValue()) < 0.01) {
			n = (Number) row.get("SPEND");
		}
		txtAmount.setText("" + n);
	}

	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("btnAddRow")) {
			@Override
			public void run() {
				saveNewRow();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_OK));
		return action;

	}

	/**
	 * Tests only for empty text; whether the text is a valid number is checked later in saveNewRow
	 * through parseDecimal returning null. Each call allocates a new Color for the background.
	 */
	public boolean checkAmount() {

		String s = txtAmount.getText();

		if (s == null || s.length() == 0) {

			txtAmount.setBackground(new Color(getDisplay(), Global.RGB_RED));
			return false;

		} else {
			txtAmount.setToolTipText("");
			txtAmount.setBackground(new Color(getDisplay(), Global.RGB_WHITE));
			return true;
		}

	}

	public void showWrongNumberDialog() {
		MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
		dialog.setText(LocalizedTexts.s("titError"));
		dialog.setMessage(LocalizedTexts.s("msgWrongNumber"));
		dialog.open();
	}

	public void saveNewRow() {

		LOGGER.info("Row will be added ...");

		// An empty amount stops the save with the field marked red and no dialog.
		if (!checkAmount()) {
			return;
		}

		HashMap<String, Object> book = BooksComposite.getInstance().getSelected();
		HashMap<String, Object> move = MoveTypesComposite.getInstance().getSelected();

		TinyLogger.write("Row will be added ...\n" + book + "\n" + move + "\n");

		LOGGER.info("Row will be added ...\n" + book + "\n" + move + "\n");

		BigDecimal inc = CVisual.parseDecimal(txtAmount.getText());

		if (inc == null) {
			showWrongNumberDialog();
			return;
		}

		// With no negative field, the outgoing amount sent to the DAO is zero.
		BigDecimal out = new BigDecimal(0);
		if (txtNegAmount != null) {
			out = CVisual.parseDecimal(txtNegAmount.getText());
		}

		// The move type is checked only after both amounts have been parsed.
		if (move == null) {
			CVisual.warningDialog(LocalizedTexts.s("msgWrongMove")).open();
			return;
		}

		// insert item
		Date date = CDate.parse(txtDate);
		Object bookId = book.get("ID");
		Object moveId = move.get("ID");

		String voucher = txtVoucher.getText();
		String txt = txtDescr.getText();

		// The returned count is only logged; the refreshes below run whatever it is.
		int result = DaoProvider.addCashBookRow(inc, out, bookId, moveId, date, voucher, txt);

		// Balances are recalculated before the row list is reread, so all three views reflect the
		// new row.
		BooksComposite.getInstance().recalcBalancies();
		MoveTypesComposite.getInstance().recalcBalancies();
		RowList.getInstance().readRows();

		LOGGER.info("Result of added row is ...   " + result + "\n");

		// Only the amount is cleared; date, voucher and description stay for the next entry, and
		// focus returns to the date.
		txtAmount.setText("");
		txtDate.setFocus();

	}

	public static RowEntry getInstance() {
		return instance;
	}

}
