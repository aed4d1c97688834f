/*
 * Shows a two-column form of report header fields (firm name, two address lines, city, zip, state,
 * three signature names and currency) plus a copy-count combo, under a toolbar with load and save
 * actions. Save joins all the values into one string and writes it as the VOUCHER_PARAMETERS
 * configuration parameter. Load reads that parameter, splits it and copies the parts back into the
 * widgets by position. The constructor runs the load action once, so the form opens filled from
 * the stored configuration. Both actions depend on the same fixed field order.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Composite whose widgets are created in the constructor and are then read or written only by the
 * two toolbar actions.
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
     * Fixed choices for the copy-count combo; the constructor selects the first one, so a new form
     * shows "1" until the load action replaces it.
     */
    private String[] items = {"1", "2", "3"};
    private Button btnRadMon;
    private Button btnRadSun;
    /**
     * Width hint passed to every label, so the left column lines up across all rows.
     */
    private static final int LBL_WIDTH = 170;

    public ReportConfigurationComposite(Composite parent, int style) {
        super(parent, style);
        // Two columns: each row is a label followed by its input, and the toolbar spans both
        // columns.
        setLayout(new GridLayout(2, false));
        // Kept in a local variable and stored in the field only after the manager has been filled.
        ToolBar toolBar = new ToolBar(this, SWT.NONE);
        toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
        // The manager turns each Action into a toolbar item; update(true) forces the items to be
        // created now rather than later.
        tbm = new ToolBarManager(toolBar);
        loadAction = createLoadAction();
        tbm.add(loadAction);
        saveAction = createSaveAction();
        tbm.add(saveAction);
        tbm.update(true);
        this.toolBar = toolBar;
        // Each label and text pair below forms one grid row. The text grabs the spare horizontal
        // space, while the label keeps LBL_WIDTH.
        CVisual.label(LocalizedTexts.s("repFirmName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        firmName = new Text(this, SWT.BORDER);
        firmName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repFirmaddress1"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        firmAddress1 = new Text(this, SWT.BORDER);
        firmAddress1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repFirmaddress2"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        firmAddress2 = new Text(this, SWT.BORDER);
        firmAddress2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repCity"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        firmCity = new Text(this, SWT.BORDER);
        firmCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repZip"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        firmZip = new Text(this, SWT.BORDER);
        firmZip.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repState"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        firmState = new Text(this, SWT.BORDER);
        firmState.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repPrepared"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        prepared = new Text(this, SWT.BORDER);
        prepared.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repApproved"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        approved = new Text(this, SWT.BORDER);
        approved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repRecieved"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        recieved = new Text(this, SWT.BORDER);
        recieved.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("lblCurrency"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        currency = new Text(this, SWT.BORDER);
        currency.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        CVisual.label(LocalizedTexts.s("repCountCopies"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, LBL_WIDTH, -1, 1, 1);
        // Read-only, so the user can only pick one of the entries in items.
        combo = new CCombo(this, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        combo.setItems(items);
        combo.setToolTipText(LocalizedTexts.s("repCountCopies"));
        combo.select(0);
        // Must stay last: the load action writes into every widget above, and those fields would
        // still be null if it ran earlier.
        loadAction.run();
    }

    /**
     * Builds the toolbar action that stores the form; its positional order is the contract the
     * load action reads back.
     */
    private Action createSaveAction() {
        Action action = new Action(LocalizedTexts.s("saveAppConf")) {
            public void run() {
                // all fields are stored in one parameter, joined by the separator
                StringBuilder sb = new StringBuilder(firmName.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(firmAddress1.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(firmAddress2.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(firmCity.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(firmZip.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(firmState.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(prepared.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(approved.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(recieved.getText().replaceAll(Global.SEPARATOR, ""));
                // The combo comes before currency. Swapping these two lines without also swapping
                // cases 9 and 10 in the load action would put the copy count into the currency
                // field.
                sb.append(Global.SEPARATOR).append(combo.getText().replaceAll(Global.SEPARATOR, ""));
                sb.append(Global.SEPARATOR).append(currency.getText().replaceAll(Global.SEPARATOR, ""));
                // The whole record replaces the previous value under one key, so single fields are
                // never updated on their own.
                DaoProvider.updateConfigParameter("VOUCHER_PARAMETERS", sb.toString());
                TinyLogger.write("Save action is performed ...\n");
                super.run();
            }
        };
        action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
        return action;
    }

    /**
     * Builds the toolbar action that refills the form from the stored record; the constructor also
     * calls it once.
     */
    private Action createLoadAction() {
        Action action = new Action(LocalizedTexts.s("loadAppConf")) {
            public void run() {
                // Reads the record written by the save action; the second argument is passed as
                // the fallback value.
                String st = DaoProvider.readConfiguration("VOUCHER_PARAMETERS", "||||||");
                // The limit -1 keeps trailing empty strings, so empty fields are cleared. Fields
                // past the end of a shorter record keep whatever text they already had. Extra
                // parts fall to the default case and are ignored.
                String[] conf = st.split(Global.SEPARATOR2, -1);
                // Example: a record with twelve parts fills all eleven widgets, and the twelfth
                // part falls to the default case and is dropped.
                for (int i = 0; i < conf.length; i++) {
                    // The index-to-widget mapping mirrors the append order in the save action, so
                    // both must change together.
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
                            // Sets the combo's displayed text directly instead of selecting an
                            // entry from items.
                            combo.setText(conf[i]);
                            break;
                        case 10:
                            currency.setText(conf[i]);
                            break;
                        default:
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
     * Chooses between the two week-start radio buttons from the WEEK_START_DAY setting, passing
     * KalendarDialogOne.dayStartWeek as the fallback.
     */
    private void setWeekStartRadio() {
        // A stored value of 1 selects the Monday button, and any other value selects the Sunday
        // button. The other button is cleared in each branch, so exactly one stays selected.
        if (DaoProvider.readConfiguration("WEEK_START_DAY", KalendarDialogOne.dayStartWeek) == 1) {
            btnRadMon.setSelection(true);
            btnRadSun.setSelection(false);
        } else {
            btnRadMon.setSelection(false);
            btnRadSun.setSelection(true);
        }
    }
}
