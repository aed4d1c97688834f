/*
 * Edits the report settings: firm name and address, signatory names, currency, copy count and two
 * tax name/value pairs, all stored as one delimited string under the config key
 * VOUCHER_PARAMETERS. The constructor places a right-aligned toolbar with load and save actions
 * above label/field rows in a two-column grid. It then runs the load action so the fields start
 * from the stored value. Save joins fifteen field texts in a fixed order, and load splits the
 * stored string and assigns the pieces by index, so the two orders must stay in step.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class ReportConfigurationComposite extends Composite {

	static Logger LOG = Logger.getLogger(ReportConfigurationComposite.class.getName());

	private ToolBar toolBar;
	private Action saveAction;
	private Action loadAction;
	private ToolBarManager tbm;
	private Text firmName;
	private Text firmAddress1;
	private Text firmAddress2;
	private Text firmCity;
	private Text firmZip;
	private Text firmState;
	private Text prepared;
	private Text approved;
	private Text recieved;
	private Text currency;
	private Text txtFirstTaxName;
	private Text txtSecondTaxName;
	private Text txtFirstTaxValue;
	private Text txtSecondTaxValue;

	private CCombo combo;
	/**
	 * These are the copy-count choices; the combo is read-only, so the user can pick only these
	 * values.
	 */
	private String[] items = { "1", "2", "3" };

	/**
	 * Width hint passed to every CVisual.label call in the constructor.
	 */
	private static final int LBL_WIDTH = 170;

	public ReportConfigurationComposite(Composite parent, int style) {
		super(parent, style);

		// The left column holds labels and the right column holds inputs.
		this.setLayout(new GridLayout(2, false));

		// create and fill the actions in toolbar
		ToolBar toolBar = new ToolBar(this, SWT.NONE);
		// Spans both grid columns and sits at the right edge.
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));

		tbm = new ToolBarManager(toolBar);

		// Actions appear in the order they are added, so load comes before save.
		loadAction = createLoadAction();
		tbm.add(loadAction);

		saveAction = createSaveAction();
		tbm.add(saveAction);

		// Builds the tool items for the actions added to the manager; until this runs, the toolbar
		// shows no buttons.
		tbm.update(true);

		this.toolBar = toolBar;

		// Each row pairs a fixed-width label with an input that fills and grabs the extra
		// horizontal space.
		CVisual.label(LocalizedTexts.s("repFirmName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH,
				-1, 1, 1);
		firmName = (Text) CVisual.setLayoutData(new Text(this, SWT.BORDER), SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);

		CVisual.label(LocalizedTexts.s("repFirmaddress1"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false,
				LBL_WIDTH, -1, 1, 1);
		firmAddress1 = new Text(this, SWT.BORDER);
		firmAddress1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repFirmaddress2"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false,
				LBL_WIDTH, -1, 1, 1);
		firmAddress2 = new Text(this, SWT.BORDER);
		firmAddress2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repCity"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1,
				1);
		firmCity = new Text(this, SWT.BORDER);
		firmCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repZip"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1,
				1);
		firmZip = new Text(this, SWT.BORDER);
		firmZip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repState"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1,
				1);
		firmState = new Text(this, SWT.BORDER);
		firmState.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repPrepared"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1,
				1, 1);
		prepared = new Text(this, SWT.BORDER);
		prepared.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repApproved"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1,
				1, 1);
		approved = new Text(this, SWT.BORDER);
		approved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repRecieved"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1,
				1, 1);
		recieved = new Text(this, SWT.BORDER);
		recieved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repCurrency"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1,
				1, 1);
		currency = new Text(this, SWT.BORDER);
		currency.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repCountCopies"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH,
				-1, 1, 1);
		// Unlike the text fields, this combo does not grab extra horizontal space.
		combo = new CCombo(this, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		combo.setItems(items);
		combo.setToolTipText(LocalizedTexts.s("repCountCopies"));
		// The first item stays selected until the load action below replaces the text with the
		// stored value.
		combo.select(0);

		CVisual.label(LocalizedTexts.s("repTaxNumberOneName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false,
				LBL_WIDTH, -1, 1, 1);
		txtFirstTaxName = new Text(this, SWT.BORDER);
		txtFirstTaxName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repTaxNumberOneValue"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false,
				LBL_WIDTH, -1, 1, 1);
		txtFirstTaxValue = new Text(this, SWT.BORDER);
		txtFirstTaxValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repTaxNumberTwoName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false,
				LBL_WIDTH, -1, 1, 1);
		txtSecondTaxName = new Text(this, SWT.BORDER);
		txtSecondTaxName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("repTaxNumberTwoValue"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false,
				LBL_WIDTH, -1, 1, 1);
		txtSecondTaxValue = new Text(this, SWT.BORDER);
		txtSecondTaxValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Runs last because the load action writes into every field; running it before the widgets
		// exist would reach null fields.
		loadAction.run();

	}

	/**
	 * Creates the toolbar action that writes all field texts as one string under
	 * VOUCHER_PARAMETERS.
	 */
	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("saveAppConf"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE)) {
			public void run() {
				// Every Global.SEPARATOR is stripped from each value so user text cannot add extra
				// fields and shift the rest. The result is 15 values joined by 14 separators.
				StringBuilder sb = new StringBuilder(firmName.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(firmAddress1.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(firmAddress2.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(firmCity.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(firmZip.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(firmState.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(prepared.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(approved.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(recieved.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				// The combo is written at index 9 and currency at index 10, which is not the
				// on-screen order, where currency comes before the copy count; the load action
				// uses the same index order.
				sb.append(combo.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(currency.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(txtFirstTaxName.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(txtFirstTaxValue.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(txtSecondTaxName.getText().replace(Global.SEPARATOR, ""));
				sb.append(Global.SEPARATOR);
				sb.append(txtSecondTaxValue.getText().replace(Global.SEPARATOR, ""));

				// The whole joined string is written under the single key, replacing the previous
				// value as one unit.
				DaoProvider.updateConfigParameter("VOUCHER_PARAMETERS", sb.toString());

				TinyLogger.write("Save action is performed ...\n");
				super.run();
			};
		};
		return action;
	}

	/**
	 * Creates the toolbar action that reads the VOUCHER_PARAMETERS string back and fills the
	 * widgets by position.
	 */
	private Action createLoadAction() {
		Action action = new Action(LocalizedTexts.s("loadAppConf"),
				ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
			public void run() {
 
				// Reads the same key the save action writes.
				String cparam = DaoProvider.readConfiguration("VOUCHER_PARAMETERS", "||||||||");
	
				// The limit -1 keeps trailing empty strings, so empty trailing fields clear their
				// widgets.
				String[] conf = cparam.split(Global.SEPARATOR2, -1);
				
				// A piece's index picks its widget. If there are fewer than fifteen pieces, the
				// later widgets keep their current text, and the default case ignores any piece
				// past index 14. For example, a string that splits into two pieces fills only
				// firmName and firmAddress1.
				for (int i = 0; i < conf.length; i++) {
					switch (i) {
					case 0:
						firmName.setText(conf[i]);
						break;
					case 1:
						firmAddress1.setText(conf[i]);
						break;
					case 2:
						firmAddress2.setText(conf[i]);
						break;
					case 3:
						firmCity.setText(conf[i]);
						break;
					case 4:
						firmZip.setText(conf[i]);
						break;
					case 5:
						firmState.setText(conf[i]);
						break;
					case 6:
						prepared.setText(conf[i]);
						break;
					case 7:
						approved.setText(conf[i]);
						break;
					case 8:
						recieved.setText(conf[i]);
						break;
					case 9:
						// Index 9 holds the copy count that the save action took from the combo.
						combo.setText(conf[i]);
						break;
					case 10:
						currency.setText(conf[i]);
						break;
					case 11:
						txtFirstTaxName.setText(conf[i]);
						break;
					case 12:
						txtFirstTaxValue.setText(conf[i]);
						break;
					case 13:
						txtSecondTaxName.setText(conf[i]);
						break;
					case 14:
						txtSecondTaxValue.setText(conf[i]);
						break;
					default:
						break;
					}
				}
				TinyLogger.write("LoadHandler action is performed ...\n");
				super.run();
			};
		};

		return action;
	}
}
