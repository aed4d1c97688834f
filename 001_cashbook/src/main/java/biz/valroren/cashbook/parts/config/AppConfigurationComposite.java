/*
 * Shows two application settings, the date format and the first day of the calendar week, and
 * moves them between the form and the configuration table through DaoProvider. The load action
 * copies the stored values into the widgets, and the save action writes the widget values back.
 * Saving also updates Global.DATE_FORMAT and KalendarDialogOne.dayStartWeek, so code reading those
 * statics sees the new values without a reload. All widgets sit in a four-column grid, and empty
 * labels fill unused cells so each row keeps its alignment. The constructor must create the radio
 * buttons before it calls setWeekStartRadio, because that method sets their selection.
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
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Application configuration parameters.
 * <p>
 * Stored in the configuration table in the database.
 *
 */

public class AppConfigurationComposite extends Composite {

  static Logger LOG = Logger.getLogger(AppConfigurationComposite.class.getName());

  private ToolBar toolBar;
  private Action saveAction;
  private Action loadAction;
  private ToolBarManager tbm;

  Button button;
  Button button2;
  Combo combo;
  private Text txtDateFormat;
  private Button btnRadMon;
  private Button btnRadSun;

  public AppConfigurationComposite(Composite parent, int style) {
    super(parent, style);

    // Four columns: label, a text field spanning two cells, and the reset icon; the toolbar and
    // help text span all four.
    setLayout(new GridLayout(4, false));

    // Tool bar.
    ToolBar toolBar = new ToolBar(this, SWT.NONE);
    toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 4, 1));
    tbm = new ToolBarManager(toolBar);

    // Refresh action.
    loadAction = createLoadAction();
    tbm.add(loadAction);

    // Save action.
    saveAction = createSaveAction();
    tbm.add(saveAction);
    // Forcing the update makes the toolbar build its items for the two actions just added.
    tbm.update(true);

    this.toolBar = toolBar;

    // Labels and input fields.

    // Row 1.
    Label lblDate = new Label(this, SWT.NONE);
    lblDate.setText(LocalizedTexts.s("dateFormat")); //$NON-NLS-1$

    // Date format
    txtDateFormat = new Text(this, SWT.BORDER);
    txtDateFormat.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    txtDateFormat.setText(DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT));
    // The second setText replaces the database value, so the field opens showing the current
    // Global.DATE_FORMAT.
    txtDateFormat.setText(Global.DATE_FORMAT);

    Label lblDateDefault = new Label(this, SWT.NONE);
    lblDateDefault.setText("xxx");
    lblDateDefault.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_DEFAULT_VALUE));
    // A click only puts the default format into the field; nothing is stored until the save action
    // runs.
    lblDateDefault.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        txtDateFormat.setText(Global.DATE_FORMAT_DEFAULT);
        super.mouseDown(e);
      }
    });

    // Filler cell, so the help label after it, which spans four columns, gets a full row of its
    // own.
    new Label(this, SWT.NONE);
    Label lblDateHelp = new Label(this, SWT.NONE);
    lblDateHelp.setText(LocalizedTexts.s("dateFormatHelp")); //$NON-NLS-1$
    lblDateHelp.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 4, 1));

    Label lblWeekFirstDay = new Label(this, SWT.NONE);
    lblWeekFirstDay.setText(LocalizedTexts.s("weekFirstDay")); //$NON-NLS-1$

    // First day for calendar week.
    // Radio box for days.
    btnRadMon = new Button(this, SWT.RADIO);
    btnRadMon.setText(LocalizedTexts.s("weekDayMon")); //$NON-NLS-1$
    btnRadMon.setBackground(getBackground());
    btnRadSun = new Button(this, SWT.RADIO);
    btnRadSun.setText(LocalizedTexts.s("weekDaySun")); //$NON-NLS-1$
    btnRadSun.setBackground(getBackground());
    // Fills the fourth cell of the week-start row: label, Monday, Sunday, filler.
    new Label(this, SWT.NONE);

    new Label(this, SWT.NONE);

    // Runs last because it needs both radio buttons to exist.
    setWeekStartRadio();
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

        // Save the data in the configuration table.
        DaoProvider.updateConfigParameter("DATE_FORMAT", txtDateFormat.getText());
        // The format text is stored and applied as typed, with no check that it is a valid
        // pattern.
        Global.DATE_FORMAT = txtDateFormat.getText();

        // The first day of the week in kalendar.
        TinyLogger.write("Save action is performed ...\n");

        // Monday is stored as 1 and anything else as 0, so with Sunday selected the stored value
        // is 0.
        DaoProvider.updateConfigParameter("WEEK_START_DAY", btnRadMon.getSelection() ? 1 : 0);
        KalendarDialogOne.dayStartWeek = btnRadMon.getSelection() ? 1 : 0;
        super.run();
      }
    };
    action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
    return action;
  }

  /**
   * Refreshes the form from the database and discards unsaved edits, but leaves Global and
   * KalendarDialogOne as they are; only saving changes those.
   */
  private Action createLoadAction() {
    Action action = new Action(LocalizedTexts.s("loadAppConf")) {
      @Override
      public void run() {
        txtDateFormat.setText(DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT));
        setWeekStartRadio();
        TinyLogger.write("LoadHandler action is performed ...\n");
        super.run();
      }
    };
    action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH));
    return action;
  }

  /**
   * Selects Monday only when the stored WEEK_START_DAY equals 1, and Sunday for any other value.
   * The current KalendarDialogOne.dayStartWeek is passed as the fallback value, so with nothing
   * stored and a start day of 1 the Monday button is selected.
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
