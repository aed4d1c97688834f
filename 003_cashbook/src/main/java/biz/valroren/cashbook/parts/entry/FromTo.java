/*
 * Shows the time-interval bar of the entry view: a read-only combo of preset intervals, a From and
 * a To date field, and a toolbar button. Picking a preset computes the From date back from today,
 * resets To to LAST_DATE, stores the combo index under the configuration key TIME_INTERVAL_COMBO
 * and then refreshes the rows. Enter in the To field and the toolbar button also refresh them.
 * Each refresh is queued on the SWT display and, if a live RowList exists, rereads its rows and
 * then recalculates balances in MoveTypesComposite. The last constructed panel is kept in a static
 * field for getInstance.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.Advertise;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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

/**
 * Panel s časovým intervalem (FromTo).
 * Po změně intervalu obnoví seznam zápisů (RowList)
 * a provede kompletní přepočet pod-panelu {@link MoveTypesComposite}.
 */
public class FromTo extends Composite {
	static Logger LOGGER = Logger.getLogger(FromTo.class.getName());
	
	/**
	 * The constructor turns this year into LAST_DATE as 31 December of it, and LAST_DATE is also
	 * the default To date.
	 */
	public static int LAST_YEAR = 2055;
	public static int TXT_WIDTH_HINT = 75;
	/** Last selectable date in the txtTo field.
	 *  Also default value of this field.
	 */
	public static String LAST_DATE = new SimpleDateFormat(Global.DATE_FORMAT).format(new Date());
	
	private Text txtFrom;
	private Text txtTo;
	/**
	 * The combo passes its selected index straight to setInterval, so the order of these entries
	 * must match the case numbers there.
	 */
	private String[] intervals = {
			LocalizedTexts.s("cmbLastWeek"),
			LocalizedTexts.s("cmbFromFirst"),
			LocalizedTexts.s("cmbLastMonth"),
			LocalizedTexts.s("cmbLastThree"),
			LocalizedTexts.s("cmbLastHalf"),
			LocalizedTexts.s("cmbFrom11"),
			LocalizedTexts.s("cmbLastYear"),
			LocalizedTexts.s("cmbLastFiveYears")};
	/**
	 * Used only by the constructor to build LAST_DATE; setInterval declares its own local Calendar
	 * of the same name.
	 */
	private Calendar c = (Calendar)Calendar.getInstance().clone();
	private Combo mCombo;
	private Action saveAction;
	private ToolBarManager tbm;
	/**
	 * Null until the first constructor call; each new panel replaces the previous one.
	 */
	private static FromTo instance = null;

	/** Constructor */
	public FromTo(Composite parent, int style) {
		super(parent, style);
		// Init logger
		LOGGER.setLevel(Global.LEVEL);

		// Save the instance
		setInstance(this);
		// Prepare last selectable date (in the txtTo)
		c.set(LAST_YEAR, Calendar.DECEMBER, 31);
		// This overwrites the static LAST_DATE, which starts as today's date, with 31 December of
		// LAST_YEAR. Every construction does it, and all uses of LAST_DATE read the static field.
		Date d = new Date(c.getTimeInMillis());
		LAST_DATE = new SimpleDateFormat(Global.DATE_FORMAT).format(d);
		LOGGER.info("Constructor of time Interval..");
		
		// Root of this tab
		setLayout(CVisual.getLayoutNoSpaceFactory(6));
		// Add save action(s)
		saveAction = createSaveAction();	
		// An empty label takes the first cell of the root grid, ahead of the composite with the
		// controls.
		new Label(this, SWT.NULL);
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gridLayout = new GridLayout(1, false);
		composite.setLayout(gridLayout);
		
		Label lblMain = new Label(composite, SWT.NONE);
		lblMain.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblMain.setSize(68, 13);
		lblMain.setText(LocalizedTexts.s("titTimeInterval"));

		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = TXT_WIDTH_HINT;
		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd2.widthHint = TXT_WIDTH_HINT;
		
		Composite innerComposite = new Composite(composite, SWT.NONE);
		innerComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		innerComposite.setSize(852, 31);
		innerComposite.setLayout(CVisual.getLayoutNoSpaceFactory(14));
		
		mCombo = new Combo(innerComposite, SWT.READ_ONLY);
		mCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Combo.select sends no selection event, so the listener below does not run for this
		// restored index and the constructor calls setInterval itself after the toolbar is built.
		mCombo.setItems(intervals);
		// Restore last selection
		mCombo.select(DaoProvider.readConfiguration("TIME_INTERVAL_COMBO", 0));

		// TXT FROM
		Label lblFrom = new Label(innerComposite, SWT.NONE);
		lblFrom.setText(LocalizedTexts.s("lblFrom"));
		txtFrom = new Text(innerComposite, SWT.BORDER);
		txtFrom.setLayoutData(gd);
		Label labelCalendar = new Label(innerComposite, SWT.NONE);
		labelCalendar.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR));
		CDate.genDateField(txtFrom, labelCalendar, null);
		new Label(innerComposite, SWT.NULL);
		
		// TXT TO
		Label lblTo = new Label(innerComposite, SWT.NONE);
		lblTo.setText(LocalizedTexts.s("lblTo"));
		txtTo = new Text(innerComposite, SWT.BORDER);
		txtTo.setLayoutData(gd2);
		// The To field starts at LAST_DATE; the combo listener puts LAST_DATE back each time a
		// preset is picked.
		txtTo.setText(LAST_DATE);
		Label labelCalendar2 = new Label(innerComposite, SWT.NONE);
		labelCalendar2.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR));
		CDate.genDateField(txtTo, labelCalendar2, null);
		
		// Espander
		Label lblXxx = new Label(this, SWT.NONE);
		lblXxx.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		// Advertisement
		if (Global.ADV_SEC_ADD < Global.MWINDOW.getWidth()) {
			// The advertisement browser is added only when the main window is wider than
			// Global.ADV_SEC_ADD.
			Advertise.browser(this, Global.ADV_DIMENSION);
		}
		
		// Save Action listener
		ToolBar toolBar = new ToolBar(innerComposite, SWT.FLAT | SWT.LEFT | SWT.HORIZONTAL);
		toolBar.setSize(350, 23);
		// Combo selection action
		addComboAction();
		
		tbm = new ToolBarManager(toolBar);
		// Add save action
		tbm.add(saveAction);
		// update(true) forces the manager to build the tool item for the action just added.
		tbm.update(true);
		
		// refresh ListOfRows
		setInterval(mCombo.getSelectionIndex());
		
		// listeners
		CVisual.selectAllListener(txtFrom);
		CVisual.selectAllListener(txtTo);
		CVisual.focusTraversal(txtFrom, txtTo); 
		CVisual.focusTraversal(txtTo, txtFrom);
		// Only the To field gets an Enter listener.
		enterListener();

		//TOOLTIPS
		CVisual.simpleTextToolTip(this, LocalizedTexts.s("toolTimeInterval"));
		// The same tooltip goes on the parent and on each widget so it shows wherever the pointer
		// rests over the bar.
		CVisual.simpleTextToolTip(parent, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(innerComposite, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(composite, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblMain, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblFrom, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblTo, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblXxx, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(txtFrom, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(txtTo, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(mCombo, LocalizedTexts.s("toolTimeInterval"));
		setToolTipText(LocalizedTexts.s("toolTimeInterval"));
		innerComposite.setToolTipText(LocalizedTexts.s("toolTimeInterval"));

	}
	
	// Listens for the return key 
	public void enterListener() {
		txtTo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// keyReleased fires once for each key release, so one Enter gives one refresh.
				if (e.keyCode == SWT.CR) {
					LOGGER.setLevel(Global.LEVEL);
					LOGGER.info("Enter pressed");
					refreshRows();
				}
			}
		});
	}
	
	// Listens till selection of an interval
	private void addComboAction() {
		mCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				LOGGER.setLevel(Global.LEVEL);
				LOGGER.info("Time interval selected index is .." + mCombo.getSelectionIndex());
				// Any To date the user typed is replaced by LAST_DATE before the new From date is
				// computed.
				txtTo.setText(LAST_DATE);
				// Save selection
				DaoProvider.updateConfigParameter("TIME_INTERVAL_COMBO", mCombo.getSelectionIndex());
				
				setInterval(mCombo.getSelectionIndex());
				TinyLogger.write("Time interval selected index is .." + mCombo.getSelectionIndex() + "\n");

				super.widgetSelected(e);
			}
		});
	}
	
	// Calculate Date from on combobox selection
	private void setInterval(int val) {
		// Starts from the current date and time and moves one field back by the selected preset;
		// the lenient Calendar normalizes out-of-range values into earlier months or years.
		Calendar c = (Calendar)Calendar.getInstance().clone();	
		switch (val) {
		case 0:
			// Example: on 3 January DAY_OF_YEAR becomes 3 - 7 = -4, which normalizes to 27
			// December of the previous year.
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 7);
			break;
		case 1:
			// From becomes the first day of the current month.
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case 2:
			// Subtracts a fixed 31 days, not one calendar month.
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 31);
			break;
		case 3:
			// Example: in February MONTH is 1, so 1 - 3 = -2 normalizes to November of the
			// previous year.
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 3);
			break;
		case 4:
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 6);
			break;
		case 5:
			// From becomes 1 January of the current year.
			c.set(Calendar.DAY_OF_YEAR, 1);
			break;
		case 6:
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
			break;
		case 7:
			c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 5);
			break;
		}		
		// Fill txtFrom
		Date d = new Date(c.getTimeInMillis());
		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
		txtFrom.setText(sf.format(d));
		refreshRows();
	}
	
	// Refresh rows. 
	// On user action Save/OK
	private void refreshRows() {
		// Display.getCurrent gives the display only on the UI thread, so this must run there.
		// asyncExec runs the refresh after the current event is done. When called from the
		// constructor, the guard below skips the refresh if no live RowList exists yet.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if (RowList.getInstance() != null &&
					!RowList.getInstance().isDisposed()) {
					// Rows are reread first so that recalcBalancies works on the new interval's
					// rows.
					RowList.getInstance().readRows();
					// Update current balance after
					MoveTypesComposite.getInstance().recalcBalancies();
				}
			}
		});
	}
	
	// Creates the save action of the widget
	private Action createSaveAction() {
		// The toolbar button shows the btnSetInterval text and the OK image, and refreshes with
		// the dates as they stand, without recomputing From.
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

	/** Restore last state
	 *  The instance is ready to work in the last state.
	 *  Therefore here we read last values of mCombo, txtFrom... 
	 */
	public void restoreState() {
		// Rereads the stored index and, because select sends no event, calls setInterval so From
		// and the rows follow it.
		mCombo.select(DaoProvider.readConfiguration("TIME_INTERVAL_COMBO", 0));
		setInterval(mCombo.getSelectionIndex());
	}

	/** Nothing to save here.
	 */
	public void saveState() {
		
	}
	
	public Text getTxtFrom() {
		return txtFrom;
	}

	public Text getTxtTo() {
		return txtTo;
	}

	/**
	 * Only sets the text; no refresh is queued.
	 */
	public void setTxtFrom(Date from) {
		this.txtFrom.setText(CDate.formatDate(from));
	}
	
	/** Get instance
	 *  @return instance of the class
	 */
	public static FromTo getInstance() {
		// Needs a prior constructor call, since instance starts null. If the stored panel is
		// disposed, the entry part is shown and activated. Any FromTo constructed meanwhile has
		// replaced instance through setInstance, so the field is read only after that.
		if (instance.isDisposed()) {
			MPart part = CEntry.getPartService().findPart("aa-cashbook.part.entry");
			part.setVisible(true);
			CEntry.getPartService().activate(part);
		}
		return instance;
	}

	/** Set instance of the class
	 *  @param val that is instanced to instance
	 */
	private static void setInstance(FromTo val) {
		instance = val;
	}
}
