/*
 * Edits the data printed on vouchers: firm name and address, city, zip, state, the names for
 * prepared, approved and received, the currency and the number of copies. All eleven values live
 * in the single configuration parameter VOUCHER_PARAMETERS. The save action joins them into one
 * string, and the load action splits that string and fills the fields by position, so both actions
 * must use the same order. The constructor runs the load action last, so the form opens with the
 * stored values.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.KalendarDialogOne;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Report configuration parameters.
 * <p>
 * Stored in the configuration table in the database.
 *
 */

public class ReportConfigurationComposite extends Composite {

  static Logger LOG = Logger.getLogger(ReportConfigurationComposite.class.getName());

  private ToolBar toolBar;
  private Action saveAction;
  private Action loadAction;
  private ToolBarManager tbm;

  Button button;
  Button button2;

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

  private CCombo combo;

  /**
   * Choices for the copy count; the read-only combo accepts no other value.
   */
  private String[] items = { "1", "2", "3" };
  private Button btnRadMon;
  private Button btnRadSun;

  public ReportConfigurationComposite(Composite parent, int style) {
    super(parent, style);

    // Two columns, a label and its field on each row; the toolbar spans both.
    setLayout(new GridLayout(2, false));

    // Tool bar.
    ToolBar toolBar = new ToolBar(this, SWT.NONE);
    toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
    tbm = new ToolBarManager(toolBar);

    // Refresh action.
    loadAction = createLoadAction();
    tbm.add(loadAction);

    // Save action.
    saveAction = createSaveAction();
    tbm.add(saveAction);
    tbm.update(true);

    this.toolBar = toolBar;

    // Labels and input fields.

    Label lblFirmName = new Label(this, SWT.NONE);
    lblFirmName.setText(LocalizedTexts.s("repFirmName")); //$NON-NLS-1$
    firmName = new Text(this, SWT.BORDER);
    firmName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblFirmAddress = new Label(this, SWT.NONE);
    lblFirmAddress.setText(LocalizedTexts.s("repFirmaddress1")); //$NON-NLS-1$
    firmAddress1 = new Text(this, SWT.BORDER);
    firmAddress1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblFirmAddress2 = new Label(this, SWT.NONE);
    lblFirmAddress2.setText(LocalizedTexts.s("repFirmaddress2")); //$NON-NLS-1$
    firmAddress2 = new Text(this, SWT.BORDER);
    firmAddress2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblFirmCity = new Label(this, SWT.NONE);
    lblFirmCity.setText(LocalizedTexts.s("repCity")); //$NON-NLS-1$
    firmCity = new Text(this, SWT.BORDER);
    firmCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblZip = new Label(this, SWT.NONE);
    lblZip.setText(LocalizedTexts.s("repZip")); //$NON-NLS-1$
    firmZip = new Text(this, SWT.BORDER);
    firmZip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblState = new Label(this, SWT.NONE);
    lblState.setText(LocalizedTexts.s("repState")); //$NON-NLS-1$
    firmState = new Text(this, SWT.BORDER);
    firmState.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblPrepared = new Label(this, SWT.NONE);
    lblPrepared.setText(LocalizedTexts.s("repPrepared")); //$NON-NLS-1$
    prepared = new Text(this, SWT.BORDER);
    prepared.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblApproved = new Label(this, SWT.NONE);
    lblApproved.setText(LocalizedTexts.s("repApproved")); //$NON-NLS-1$
    approved = new Text(this, SWT.BORDER);
    approved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblRecieved = new Label(this, SWT.NONE);
    lblRecieved.setText(LocalizedTexts.s("repRecieved")); //$NON-NLS-1$
    recieved = new Text(this, SWT.BORDER);
    recieved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblCurrency = new Label(this, SWT.NONE);
    lblCurrency.setText(LocalizedTexts.s("repCurrency")); //$NON-NLS-1$
    currency = new Text(this, SWT.BORDER);
    currency.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblReceiptCopies = new Label(this, SWT.NONE);
    lblReceiptCopies.setText(LocalizedTexts.s("repCountCopies")); //$NON-NLS-1$

    // READ_ONLY lets the user only pick one of the items, and select(0) shows "1" until a stored
    // value is loaded.
    combo = new CCombo(this, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    combo.setItems(items);
    combo.setToolTipText(LocalizedTexts.s("repCountCopies"));
    combo.select(0);

    // Must come after every field is created, because the load action writes into each of them.
    loadAction.run();
  }

  /**
   * Action, which gets the data from the dialog and saves them in the database.
   * 
   * @return save action
   */
  private Action createSaveAction() {
    Action action = new Action(LocalizedTexts.s("saveAppConf")) {
      @Override
      public void run() {

        // All eleven values are stored as one string, joined by Global.SEPARATOR in a fixed order.
        // That order must match the indexes in the load action. The separator is stripped from
        // each value first, so user text cannot add a field. Example: a firm name "A" with every
        // other field empty gives "A" followed by ten separators.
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
        // The copy count is stored ninth-based index 9 and currency last at index 10, although the
        // form shows currency above the copy count; the load switch follows the stored order, not
        // the screen order.
        sb.append(combo.getText().replace(Global.SEPARATOR, ""));
        sb.append(Global.SEPARATOR);
        sb.append(currency.getText().replace(Global.SEPARATOR, ""));

        // One write replaces the whole record, so every field is saved together, including empty
        // ones.
        DaoProvider.updateConfigParameter("VOUCHER_PARAMETERS", sb.toString());

        TinyLogger.write("Save action is performed ...\n");
        super.run();
      }
    };
    action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
    return action;
  }

  private Action createLoadAction() {
    Action action = new Action(LocalizedTexts.s("loadAppConf")) {
      @Override
      public void run() {
        // The limit -1 keeps trailing empty strings; a shorter record can still have fewer than
        // eleven elements. Fields whose index is not reached keep their current text.
        String[] conf = DaoProvider.readConfiguration("VOUCHER_PARAMETERS", "||||||").split(Global.SEPARATOR2, -1);
        // Each index maps to one field. Elements past index 10 match no case and are ignored, so a
        // record with two elements sets only the firm name and the first address line.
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
            // The stored text goes back into the read-only combo, so it should be one of the items
            // for a selection to show.
            combo.setText(conf[i]);
            break;
          case 10:
            currency.setText(conf[i]);
            break;
          }
        }
        TinyLogger.write("LoadHandler action is performed ...\n");
        super.run();
      }
    };
    action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH));
    return action;
  }

  /**
   * Selects Monday when the stored WEEK_START_DAY equals 1, otherwise Sunday, and passes the
   * current KalendarDialogOne.dayStartWeek as the fallback value.
   */
  private void setWeekStartRadio() {
    // Read from the DB the saved day for the start of the calendar week.
    if (DaoProvider.readConfiguration("WEEK_START_DAY", KalendarDialogOne.dayStartWeek) == 1) {
      btnRadMon.setSelection(true);
      btnRadSun.setSelection(false);
    } else {
      btnRadMon.setSelection(false);
      btnRadSun.setSelection(true);
    }
  }
}
