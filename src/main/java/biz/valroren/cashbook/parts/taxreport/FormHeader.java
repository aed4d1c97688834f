/*
 * Builds the header of the tax report form: a six-column grid of captions and text fields for
 * report title, name, firm, address, two tax numbers and year, with a toolbar in the last cell.
 * Toolbar buttons other than help and load pass a command string to the MyExecutable callback,
 * while load fills fields from the VOUCHER_PARAMETERS configuration. The fields array fixes the
 * order used by getPersistString and restore. getParams pairs captions with field values for the
 * printed report.
 */
package biz.valroren.cashbook.parts.taxreport;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.MyExecutable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class FormHeader extends Composite {

	/**
	 * Logs under the TaxReportMain class name, so this header's messages share that logger's
	 * output and level.
	 */
	static Logger LOGGER = Logger.getLogger(TaxReportMain.class.getName());

	private Text txtName;
	private Text txtIC;
	private Text txtFirmName;
	private Text txtDIC;
	private Text txtReportTitle;
	private Text txtAddress;

	private Text txtYear;
	/**
	 * Order matters: getPersistString and restore map pieces to fields by position, so reordering
	 * breaks restoring previously saved strings.
	 */
	private Text[] fields;

	private Label lblIC;
	private Label lblDIC;
	private Label lblName;
	private Label lblFirmName;
	private Label lblAddress;

	private Label lblYear;

	private ToolBarManager tbm;
	private Action actLoad;
	private Action actRefresh;
	private Action actSwitchToEntry;
	private Action actEdit;
	private Action actDelete;
	private Action actPrint;
	private Action actPrint2;
	private Action actPrint3;
	private Action help;

	private MyExecutable mExec;

	private static final String KEY = "VOUCHER_PARAMETERS";

	/**
	 * Command strings handed to the MyExecutable callback by the toolbar actions.
	 */
	public static final String REFRESH = "REFRESH";
	public static final String SWITCH = "SWITCH";
	public static final String EDIT = "EDIT";
	public static final String DELETE = "DELETE_ROW";
	public static final String PRINT = "PRINT";
	public static final String PRINT2 = "PRINT2";
	public static final String PRINT3 = "PRINT3";

	/**
	 * Creates form elements area - form header, txt fields, actions etc.
	 */
	public FormHeader(Composite parent, int style, MyExecutable exec) {
		super(parent, style);
		mExec = exec;
		// Each row fills six cells. The first row has the title caption plus a five-cell text. The
		// next two rows each have caption, text, spacer, caption and a two-cell text. The last row
		// has caption, text, spacer, caption, year text and the toolbar added by initActions.
		// Adding or widening a control shifts all later cells.
		setLayout(CVisual.getLayoutNoSpaceFactory(6, 10, 2));

		Label lblReportTitle = CVisual.label(LocalizedTexts.s("lblReportTitle"), null, this, SWT.NONE, SWT.RIGHT,
				SWT.BOTTOM, false, false, -1, -1, 1, 1);

		txtReportTitle = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true,
				false, 0, 0, 5, 1);

		lblName = CVisual.label(LocalizedTexts.s("lblNameSurname"), null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false,
				false, -1, -1, 1, 1);

		txtName = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true, false, 0,
				0, 1, 1);

		Label lblSpacer = CVisual.label("", null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, 30, -1, 1, 1);

		// The tax number caption is read from the same VOUCHER_PARAMETERS configuration that
		// loadDefaultValues reads, with the localized text passed as the last argument.
		String valTxtDIc = DaoProvider.readConfiguration(KEY, 13, LocalizedTexts.s("lblTaxTwo"));

		lblDIC = CVisual.label(valTxtDIc, null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, -1, -1, 1, 1);

		txtDIC = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true, false, 0,
				0, 2, 1);

		lblFirmName = CVisual.label(LocalizedTexts.s("lblFirmName"), null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false,
				false, -1, -1, 1, 1);

		txtFirmName = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true, false,
				0, 0, 1, 1);

		Label lblSpacer2 = CVisual.label("", null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, -1, -1, 1, 1);

		String valTxtIc = DaoProvider.readConfiguration(KEY, 11, LocalizedTexts.s("lblTaxOne"));

		lblIC = CVisual.label(valTxtIc, null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, -1, -1, 1, 1);

		txtIC = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true, false, 0, 0,
				2, 1);

		lblAddress = CVisual.label(LocalizedTexts.s("lblAddress"), null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false,
				false, -1, -1, 1, 1);
		txtAddress = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true, false,
				0, 0, 1, 1);

		Label lblSpacer3 = CVisual.label("", null, this, SWT.NONE, SWT.RIGHT, SWT.CENTER, false, false, -1, -1, 1,
				1);

		lblYear = CVisual.label(LocalizedTexts.s("lblYear"), null, this, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, -1,
				-1, 1, 1);
		txtYear = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.LEFT, SWT.CENTER, false,
				false, 100, 0, 1, 1);

		initActions();

		// Built only after every text exists; this is the persistence order, not the on-screen
		// order.
		fields = new Text[] { txtReportTitle, txtName, txtIC, txtFirmName, txtDIC, txtAddress, txtYear };

		// Including this composite lets the tooltip show over empty space in the header as well.
		Control[] controls = { lblReportTitle, lblName, this, txtReportTitle, txtName, lblSpacer, lblDIC, lblFirmName,
				lblSpacer2, lblSpacer3 };

		CVisual.setToolTip(controls, LocalizedTexts.s("toolTipTaxReportHeader"));
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	private void initActions() {
		actLoad = new Action(LocalizedTexts.s("lblReadDataFromConfig"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
			public void run() {
				// Loading defaults is handled here directly and does not go through the callback.
				loadDefaultValues();
				super.run();
			}
		};

		actRefresh = new Action(LocalizedTexts.s("toolRefresh"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH)) {
			public void run() {
				runAction(REFRESH);
				super.run();
			}
		};

		actSwitchToEntry = new Action(LocalizedTexts.s("lblToolSwichToEntry"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_CASHBOOK_ENTER)) {
			public void run() {
				runAction(SWITCH);
				super.run();
			}
		};

		actEdit = new Action(LocalizedTexts.s("toolEditRow"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RENAME)) {
			public void run() {
				runAction(EDIT);
				super.run();
			}
		};

		actDelete = new Action(LocalizedTexts.s("toolDelete"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {
			public void run() {
				runAction(DELETE);
				super.run();
			}
		};

		actPrint = new Action(LocalizedTexts.s("toolPrintReportWithBal"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_PRINT)) {
			public void run() {
				runAction(PRINT);
				super.run();
			}
		};

		actPrint2 = new Action(LocalizedTexts.s("toolPrintReportWithoutBal"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_PRINT_WHITE)) {
			public void run() {
				runAction(PRINT2);
				super.run();
			}
		};

		actPrint3 = new Action(LocalizedTexts.s("toolPrintReportLandscape"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_PRINT_GREEN)) {
			public void run() {
				runAction(PRINT3);
				super.run();
			}
		};

		help = CVisual.helpAction("helpUrlTaxJournal", getShell());

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT | SWT.CLIP_CHILDREN);
		tbm = new ToolBarManager(toolBar);

		// Buttons appear left to right in the order added: help, load, the three print variants,
		// switch, edit, delete and refresh.
		tbm.add(help);

		tbm.add(actLoad);
		tbm.add(actPrint2);
		tbm.add(actPrint3);
		tbm.add(actPrint);

		tbm.add(actSwitchToEntry);

		tbm.add(actEdit);
		tbm.add(actDelete);
		tbm.add(actRefresh);

		// The manager creates tool items only on update, so without this call the toolbar stays
		// empty.
		tbm.update(true);

		CVisual.setLayoutData(toolBar, SWT.RIGHT, SWT.CENTER, false, false, 0, 0, 1, 1);

	}

	private void runAction(String action) {
		// With no callback, every command button does nothing.
		if (mExec != null)
			mExec.run(action);
	}

	/**
	 * Returns header info as string for persistence
	 */
	public String getPersistString() {
		return CollectionUtils.getFields(fields, Global.SEPARATOR2, Global.SEPARATOR);
	}

	/**
	 * Preset form header info saved previously in string
	 */
	public void restore(String conf) {
		// Null or blank input leaves the current field texts untouched.
		if (conf == null || conf.trim().length() == 0)
			return;

		// String.split takes a regular expression and drops trailing empty pieces, so a saved
		// string whose last fields were empty yields fewer pieces than there are fields.
		String p[] = conf.split(Global.SEPARATOR2);

		CollectionUtils.setFields(p, fields);
	}

	/**
	 * Loads info db - fill existing values to default header
	 */
	public void loadDefaultValues() {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("............... Default values to form header will be loaded ...");
		String c = DaoProvider.readConfiguration("VOUCHER_PARAMETERS", "");
		LOGGER.info(c);
		// Splitting an empty string gives one empty piece, so an empty configuration clears the
		// firm name and leaves address, IC and DIC as they were.
		String conf[] = c.split(Global.SEPARATOR2);
		txtReportTitle.setText(LocalizedTexts.s("titTaxReport"));
		// The year is reset to the current year in four digits, whatever the configuration holds;
		// the name field is never filled here.
		txtYear.setText(new SimpleDateFormat("yyyy").format(new Date()));

		// Pieces map by position: 0 is the firm name, 1 starts the address, 2 to 4 are appended
		// with a space, 12 goes to IC and 14 to DIC; others are ignored. For example, pieces "A",
		// "B", "C" at 1 to 3 give the address "B C". Fewer than 15 pieces leave DIC unchanged, and
		// fewer than 13 leave IC unchanged too.
		for (int i = 0; i < conf.length; i++) {

			switch (i) {
			case 0:
				// firm name
				txtFirmName.setText(conf[i]);
				break;
			case 1:
				// address
				txtAddress.setText(conf[i]);
				break;
			case 2:
			case 3:
			case 4:
				// address
				txtAddress.setText(txtAddress.getText() + " " + conf[i]);
				break;
			case 12:
				// IC
				txtIC.setText(conf[i]);
				break;
			case 14:
				// DIC
				txtDIC.setText(conf[i]);

				break;
			default:
				break;
			}
		}
	}

	public ToolBarManager getTbManager() {
		return tbm;
	}

	public Map<String, Object> getParams() {
		Map<String, Object> params = new HashMap<String, Object>();

		// Keys are the report parameters; each caption is sent beside its value, so the printed
		// report shows the same captions as the form.
		params.put("pName", txtReportTitle.getText());
		params.put("pSubjectNameTitle", lblName.getText());
		params.put("pSubjectName", txtName.getText());
		params.put("pFirmTitle", lblFirmName.getText());
		params.put("pFirm", txtFirmName.getText());

		params.put("pTaxTitle", lblDIC.getText());
		params.put("pTaxNo", txtDIC.getText());
		params.put("pTaxTitle2", lblIC.getText());
		params.put("pTaxNo2", txtIC.getText());

		params.put("pAddressTitle", lblAddress.getText());
		params.put("pAddress", txtAddress.getText());

		params.put("pYearTitle", lblYear.getText());
		params.put("pYear", txtYear.getText());

		// The summary caption comes from the tax report names configuration, with the localized
		// total-sum text passed as the last argument.
		params.put("pSummary1", DaoProvider.readConfiguration(Global.CONF_KEY_TAX_REPORT_NAMES, 4,
				LocalizedTexts.s("reportTotalSum")));

		// The report locale is fixed, regardless of the user's locale.
		params.put("REPORT_LOCALE", Locale.ITALY);

		return params;
	}

}
