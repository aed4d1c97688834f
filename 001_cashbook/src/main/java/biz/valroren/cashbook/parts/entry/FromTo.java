/*
 * Lets the user pick the date range for the entry list. A read-only combo of preset intervals
 * fills the From field with a start date counted back from now, and the To field holds a fixed
 * far-off end date. Changing the combo stores the chosen index under the TIME_INTERVAL_COMBO
 * configuration key, so the constructor and restoreState can reselect it later. Each range change
 * ends in refreshRows, which queues a reload of the row list and a balance recalculation on the UI
 * thread. The most recently built instance is published through the static getInstance, so other
 * parts can read the two text fields.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class FromTo extends Composite {

	static Logger LOG = Logger.getLogger(FromTo.class.getName());
	/**
	 * Year of the fixed end date; the constructor turns it into the last day of this year and
	 * stores the result in LAST_DATE.
	 */
	public static int LAST_YEAR = 2055;

	public static int TXT_WIDTH_HINT = 75;
	/**
	 * Starts as today formatted with Global.DATE_FORMAT, but every constructor overwrites it with
	 * the end of LAST_YEAR. Because it is static, all instances share it, and the To field is
	 * reset to it.
	 */
	public static String LAST_DATE = new SimpleDateFormat(Global.DATE_FORMAT).format(new Date());
	private Text txtFrom;
	private Text txtTo;
	/**
	 * Combo entries; their positions are the indexes that setInterval switches on, so reordering
	 * this array changes which start date each entry produces.
	 */
	private String[] intervals = { LocalizedTexts.s("cmbLastWeek"), LocalizedTexts.s("cmbFromFirst"),
			LocalizedTexts.s("cmbLastMonth"), LocalizedTexts.s("cmbLastThree"), LocalizedTexts.s("cmbLastHalf"),
			LocalizedTexts.s("cmbFrom11"), LocalizedTexts.s("cmbLastYear"), LocalizedTexts.s("cmbLastFiveYears") };
	/**
	 * Used only by the constructor to build LAST_DATE; setInterval works on its own local
	 * calendar.
	 */
	private Calendar c = (Calendar) Calendar.getInstance().clone();

	private Combo mCombo;

	private Action saveAction;

	private ToolBarManager tbm;

	/**
	 * Last constructed FromTo; each new instance overwrites it, and nothing here clears it on
	 * dispose.
	 */
	private static FromTo instance = null;

	public FromTo(Composite parent, int style) {
		super(parent, style);
		// Published first, so getInstance already returns this object while the rest of the
		// constructor runs.
		setInstance(this);
		LOG.setLevel(Level.ALL);
		// Calendar months are zero-based, so month 11 with day 31 is the last day of LAST_YEAR,
		// keeping the current time of day.
		c.set(LAST_YEAR, 11, 31);
		Date d = new Date(c.getTimeInMillis());
		LAST_DATE = new SimpleDateFormat(Global.DATE_FORMAT).format(d);
		LOG.info("Constructor of time Interval..");
		setLayout(new GridLayout(1, false));
		Label l = new Label(this, SWT.NONE);
		l.setText(LocalizedTexts.s("titTimeInterval"));
		saveAction = createSaveAction();

		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = TXT_WIDTH_HINT;
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd2.widthHint = TXT_WIDTH_HINT;
		Composite innerComposite = new Composite(this, SWT.NONE);
		innerComposite.setLayout(CVisual.getLayoutNoSpaceFactory(14));

		mCombo = new Combo(innerComposite, SWT.READ_ONLY);
		mCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		mCombo.setItems(intervals);
		// Restores the last stored interval index, with 0, the first entry, as the default.
		mCombo.select(DaoProvider.readConfiguration("TIME_INTERVAL_COMBO", 0));

		// These unlabelled labels take up positions in the inner composite's layout and act as
		// spacers between the combo, the date fields and the toolbar.
		Label label = new Label(innerComposite, SWT.NONE);

		Label label1 = new Label(innerComposite, SWT.NONE);

		Label label2 = new Label(innerComposite, SWT.NONE);

		Label lblFrom = new Label(innerComposite, SWT.NONE);
		lblFrom.setText(LocalizedTexts.s("lblFrom"));

		txtFrom = new Text(innerComposite, SWT.BORDER);
		txtFrom.setLayoutData(gd);
		Label labelCalendar = new Label(innerComposite, SWT.NONE);
		labelCalendar.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR));

		CDate.genDateField(txtFrom, labelCalendar, null);
		Label label4 = new Label(innerComposite, SWT.NONE);
		Label lblTo = new Label(innerComposite, SWT.NONE);
		lblTo.setText(LocalizedTexts.s("lblTo"));

		txtTo = new Text(innerComposite, SWT.BORDER);
		txtTo.setLayoutData(gd2);
		// To starts at the far end date, so the range is open toward the future.
		txtTo.setText(LAST_DATE);

		Label labelCalendar2 = new Label(innerComposite, SWT.NONE);
		labelCalendar2.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR));

		CDate.genDateField(txtTo, labelCalendar2, null);
		Label label5 = new Label(innerComposite, SWT.NONE);

		ToolBar toolBar = new ToolBar(innerComposite, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT);
		toolBar.setSize(350, 23);
		tbm = new ToolBarManager(toolBar);
		tbm.add(saveAction);
		tbm.update(true);

		// Applies the restored interval before the listener is attached, so this initial setting
		// is not written back to the configuration. The refresh it triggers is queued, and it is
		// skipped if the row list does not exist yet.
		setInterval(mCombo.getSelectionIndex());
		addComboAction();
	}

	private void addComboAction() {
		mCombo.addControlListener(new ControlAdapter() {
		});
		mCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				LOG.setLevel(Level.ALL);
				LOG.info("Time interval selected index is .." + mCombo.getSelectionIndex());
				// Any end date the user edited is discarded and reset to LAST_DATE before the new
				// start date is applied.
				txtTo.setText(LAST_DATE);
				// Persisted so that the next constructor call or restoreState reselects the same
				// entry.
				DaoProvider.updateConfigParameter("TIME_INTERVAL_COMBO", mCombo.getSelectionIndex());
				setInterval(mCombo.getSelectionIndex());
				TinyLogger.write("Time interval selected index is .." + mCombo.getSelectionIndex() + "\n");
				super.widgetSelected(e);
			}
		});
	}

	/**
	 * Sets From to now moved back by the chosen interval, leaves To untouched, then refreshes.
	 * Fields pushed out of range are normalised by the lenient default calendar. On day 3 of a
	 * year, case 0 sets DAY_OF_YEAR to 3 - 7 = -4, which rolls into the previous year seven days
	 * earlier. In month 1, case 3 sets MONTH to -2, which becomes month 10 of the previous year.
	 * An index with no case, such as -1 when nothing is selected, leaves From at today.
	 */
	private void setInterval(int val) {

		// moves the start date back according to the selected interval entry
		Calendar c = (Calendar) Calendar.getInstance().clone();
		switch (val) {
		case 0:
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 7);
			break;
		case 1:
			// Case 1 goes to day 1 of the current month and case 5 to day 1 of the current year;
			// every case keeps the current time of day.
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case 2:
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 31);
			break;
		case 3:
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 3);
			break;
		case 4:
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 6);
			break;
		case 5:
			c.set(Calendar.DAY_OF_YEAR, 1);
			break;
		case 6:
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
			break;
		case 7:
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 5);
			break;
		}

		Date d = new Date(c.getTimeInMillis());
		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
		txtFrom.setText(sf.format(d));
		refreshRows();
	}

	/**
	 * Display.getCurrent() is non-null only on the UI thread, so callers must be on it. asyncExec
	 * defers the reload until the current event has been handled. The null and disposed checks
	 * cover calls made before the row list exists or after it is closed.
	 */
	private void refreshRows() {
		Display.getCurrent().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (RowList.getInstance() != null && !RowList.getInstance().isDisposed()) {
					RowList.getInstance().readRows();
					MoveTypesComposite.getInstance().recalcBalancies();
				}
			}
		});
	}

	/**
	 * The toolbar action only refreshes, so it applies whatever dates are typed in From and To
	 * without recomputing them from the combo.
	 */
	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("btnSetInterval")) {
			@Override
			public void run() {
				refreshRows();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_OK));
		return action;
	}

	/**
	 * Reselects the stored combo index and recomputes From; unlike the combo listener, it does not
	 * reset To.
	 */
	public void restoreState() {
		mCombo.select(DaoProvider.readConfiguration("TIME_INTERVAL_COMBO", 0));
		setInterval(mCombo.getSelectionIndex());
	}

	public void saveState() {

	}

	public Text getTxtFrom() {
		return txtFrom;
	}

	public Text getTxtTo() {
		return txtTo;
	}

	/**
	 * Returns null until the first FromTo has been constructed.
	 */
	public static FromTo getInstance() {
		return instance;
	}

	private static void setInstance(FromTo val) {
		instance = val;
	}

}
