/*
 * Builds the date-range bar of the entry view: a read-only combo of preset periods, "from" and
 * "to" date fields with calendar pickers, and a toolbar button that applies the range. Choosing a
 * preset saves its index to the configuration, resets "to" to LAST_DATE and computes "from" back
 * from today, and every path then ends in refreshRows. refreshRows defers a reload of the shared
 * RowList and a balance recalculation in MoveTypesComposite. The constructor records itself in a
 * static instance that other parts reach through getInstance, and it reapplies the saved preset so
 * the rows match it on first display.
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class FromTo extends Composite {
	
	
	static Logger LOGGER = Logger.getLogger(FromTo.class.getName());
	
	/**
	 * Year of the default "to" date; the constructor turns it into LAST_DATE as 31 December of
	 * this year.
	 */
	public static int LAST_YEAR = 2055;
	
	public static int TXT_WIDTH_HINT = 85;
	
	/**
	 * Starts as today's date but is overwritten by every constructor with the LAST_YEAR date
	 * before txtTo is filled.
	 */
	public static String LAST_DATE = (new SimpleDateFormat(Global.DATE_FORMAT)).format(new Date());

	/*	Time interval tab	*/

	// from value text
	private Text txtFrom;
	// to value text
	private Text txtTo;
	
	/**
	 * Position in this array is the combo index, and setInterval's switch reads indexes 0 to 7 in
	 * the same order, so reordering entries changes which period each label yields.
	 */
	private String[] intervals = {LocalizedTexts.s("cmbLastWeek"), LocalizedTexts.s("cmbFromFirst"), LocalizedTexts.s("cmbLastMonth"), LocalizedTexts.s("cmbLastThree"), LocalizedTexts.s("cmbLastHalf"),
			LocalizedTexts.s("cmbFrom11"), LocalizedTexts.s("cmbLastYear"), LocalizedTexts.s("cmbLastFiveYears")}; 

	private Calendar c = (Calendar) Calendar.getInstance().clone();

	private Combo mCombo;
	
	private Action saveAction;
	
	private ToolBarManager tbm;
	
	private Label lblMain;
	
	private Label lblFrom;
	private Label labelCalendar;
	
	private Label lblTo;
	private Label labelCalendar2;
	
	private Label spacer;
	
	private Composite composite;
	
	private Composite innerComposite;
	
	private static FromTo instance = null;
	
	
	public FromTo(Composite parent, int style) {
		this(parent, style, true);
	}
	
	/**
	 * Passing false for setInstance builds a working bar without replacing the shared instance
	 * returned by getInstance.
	 */
	public FromTo(Composite parent, int style, boolean setInstance) {	
		super(parent, style);
		
		LOGGER.setLevel(Global.LEVEL);
		
		if (setInstance) {
			setInstance(this);
		}
		
		c.set(Calendar.YEAR, LAST_YEAR);
		c.set(Calendar.MONTH, Calendar.DECEMBER);
		c.set(Calendar.DATE, 31);
		
		Date d = new Date(c.getTimeInMillis());
		// Computed before txtTo is created, so the field starts with this date.
		LAST_DATE = (new SimpleDateFormat(Global.DATE_FORMAT)).format(d);
		
		LOGGER.info("Constructor of time Interval..");
		
		setLayout(getMainLayout());
		
		saveAction = createSaveAction();
		
		composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		composite.setLayout(getInnerLayout());
		
		lblMain = CVisual.label("" + LocalizedTexts.s("titTimeInterval"), null, composite, SWT.NONE, SWT.FILL, SWT.BOTTOM, false, false, -1, 
				CVisual.getLabelHeight(), 1, 1);
		
		innerComposite = (Composite) CVisual.setLayoutData(new Composite(composite, SWT.NONE), SWT.FILL, SWT.CENTER, false, false, -1, 31, 1, 1);
		innerComposite.setLayout(CVisual.getLayoutNoSpaceFactory(11));
		
		mCombo = new Combo(innerComposite, SWT.READ_ONLY);
		mCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		mCombo.setItems(intervals);
		// Restores the last chosen preset, falling back to index 0 when nothing is stored.
		mCombo.select(DaoProvider.readConfiguration("TIME_INTERVAL_COMBO", 0));

		CVisual.label(null, null, innerComposite, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, 12, -1, 1, 1);
		
		lblFrom = CVisual.label(LocalizedTexts.s("lblFrom"), null, innerComposite, SWT.NONE, SWT.FILL, SWT.BOTTOM, false, false, 40, -1, 1, 1);

		txtFrom = (Text) CVisual.setLayoutData(new Text(innerComposite, SWT.BORDER), SWT.FILL, SWT.CENTER, false, false, TXT_WIDTH_HINT, -1, 1, 1);

		labelCalendar = CVisual.label(null, ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR), innerComposite, SWT.NONE, SWT.FILL, SWT.CENTER, false, false, -1, -1, 1, 1);
		
		CDate.genDateField(txtFrom, labelCalendar, null);
		
		CVisual.label(null, null, innerComposite, SWT.NONE, SWT.RIGHT, SWT.BOTTOM, false, false, 12, -1, 1, 1);
		
		lblTo = CVisual.label(LocalizedTexts.s("lblTo"), null, innerComposite, SWT.NONE, SWT.FILL, SWT.BOTTOM, false, false, 40, -1, 1, 1);
		
		txtTo = (Text) CVisual.setLayoutData(new Text(innerComposite, SWT.BORDER), SWT.FILL, SWT.CENTER, false, false, TXT_WIDTH_HINT, -1, 1, 1);
		txtTo.setText(LAST_DATE);
		
		labelCalendar2 = CVisual.label(null, ImageHandler.getImage(ImageHandler.IMAGES.IMG_CALENDAR), innerComposite, SWT.NONE, SWT.FILL, SWT.CENTER, false, false, -1, -1, 1, 1);
		
		CDate.genDateField(txtTo, labelCalendar2, null);
		
		// Placed directly in this composite, outside the date row, as the second cell of the main
		// layout.
		spacer = CVisual.label(null, null, this, SWT.NONE, SWT.FILL, SWT.BOTTOM, false, false, -1, -1, 1, 1);
		
		ToolBar toolBar = new ToolBar(innerComposite, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT | SWT.CLIP_CHILDREN);
		
		// Registered before setInterval below, but programmatic select does not fire selection
		// events, so startup neither re-saves the index nor resets txtTo here.
		addComboAction();
		
		tbm = new ToolBarManager(toolBar);
		tbm.add(saveAction);
		tbm.update(true);
		
		// The advertising browser is added only when the main window is wider than the configured
		// threshold.
		if (Global.ADV_SEC_ADD < Global.MWINDOW.getWidth()) {
			Advertise.browser(this, Global.ADV_DIMENSION);
		}
		
		
		// Fills txtFrom from the restored preset and schedules the first row load.
		setInterval(mCombo.getSelectionIndex());

		CVisual.selectAllListener(txtFrom);
		CVisual.selectAllListener(txtTo);
		
		// Tab moves between the two date fields in both directions.
		CVisual.focusTraversal(txtFrom, txtTo);
		CVisual.focusTraversal(txtTo, txtFrom);

		enterListener();
		
		setToolTips();
		
		parent.layout(true);
		
	}
	
	/**
	 * Sets the same localized hint on the container, its parent and each child, so hovering
	 * anywhere in the bar shows it.
	 */
	public void setToolTips() {
		CVisual.simpleTextToolTip(this, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(this.getParent(), LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(innerComposite, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(composite, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblMain, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblFrom, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(lblTo, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(spacer, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(txtFrom, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(txtTo, LocalizedTexts.s("toolTimeInterval"));
		CVisual.simpleTextToolTip(mCombo, LocalizedTexts.s("toolTimeInterval"));
		this.setToolTipText(LocalizedTexts.s("toolTimeInterval"));
		innerComposite.setToolTipText(LocalizedTexts.s("toolTimeInterval"));
	}
	
	/**
	 * Enter in the "to" field reloads rows with both fields as typed; Enter in "from" is not
	 * handled.
	 */
	public void enterListener() {
		txtTo.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.CR) {
					LOGGER.setLevel(Global.LEVEL);
					LOGGER.info("Enter pressed");
					refreshRows();
				}
			}
		});
	}
	
	/**
	 * On selection "to" is reset first, then the index is persisted, then setInterval sets "from"
	 * and refreshes, so the reload sees both new dates.
	 */
	public void addComboAction() {
		
		mCombo.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				LOGGER.setLevel(Global.LEVEL);
				LOGGER.info("Time interval selected index is .." + mCombo.getSelectionIndex());
				txtTo.setText(LAST_DATE);
				DaoProvider.updateConfigParameter("TIME_INTERVAL_COMBO", mCombo.getSelectionIndex());
				setInterval(mCombo.getSelectionIndex());
				TinyLogger.write("Time interval selected index is .." 
						+ mCombo.getSelectionIndex() + "\n");
				super.widgetSelected(e);
			}
		});
		
	}
	
	/**
	 * Starts from the current date and time and changes one calendar field. A lenient Calendar
	 * rolls out-of-range values over, so on 3 January case 0 sets day-of-year to -4, which becomes
	 * 27 December of the previous year. In February (month 1), case 3 gives month -2, which
	 * becomes October of the previous year. Case 1 gives the first day of the current month, and
	 * case 5 gives 1 January. Any other index leaves "from" at today. Only txtFrom is written;
	 * txtTo keeps whatever it holds.
	 */
	public void setInterval(int val) {
		
		Calendar c = (Calendar) Calendar.getInstance().clone();
			
		switch (val) {
		case 0:
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 7);
			break;
		case 1:
			c.set(Calendar.DATE, 1);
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
		default:
			break;
		}
		
		Date d = new Date(c.getTimeInMillis());
		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
		
		txtFrom.setText(sf.format(d));
		
		refreshRows();
	}
	
	public Layout getMainLayout() {
		return CVisual.getLayoutNoSpaceFactory(5);
	}
	
	public Layout getInnerLayout() {
		return CVisual.getLayoutNoSpaceFactory(1, 2);
	}
	
	/**
	 * Queued with asyncExec so the reload runs after the current event finishes. It is skipped
	 * when no RowList exists or it has been disposed, and balances are recalculated only after the
	 * rows are re-read.
	 */
	public void refreshRows() {
		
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
	 * Toolbar button that applies dates edited by hand; it does not change the saved preset.
	 */
	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("btnSetInterval"), getOkButton()) {
			@Override
			public void run() {
				refreshRows();
				super.run();
			}
		};
		return action;
	}
	
	public ImageDescriptor getOkButton() {
		return ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_OK);
	}
	
	/**
	 * Reselects the stored preset and recomputes "from" from today, which also triggers a row
	 * refresh.
	 */
	public void restoreState() {
		mCombo.select(DaoProvider.readConfiguration("TIME_INTERVAL_COMBO", 0));
		setInterval(mCombo.getSelectionIndex());
	}
	
	public void saveState() {}

	public Text getTxtFrom() {
		return txtFrom;
	}

	public Text getTxtTo() {
		return txtTo;
	}
	
	/**
	 * The returned date is whatever CDate.parse makes of the current text, so its result on
	 * malformed input depends on CDate.
	 */
	public Date getFrom() {
		return CDate.parse(getTxtFrom());
	}
	
	public Date getTo() {
		return CDate.parse(getTxtTo());
	}

	public void setTxtFrom(Date from) {
		this.txtFrom.setText(CDate.formatDate(from));
	}

	public Combo getCombo() {
		return mCombo;
	}
	
	/**
	 * When the recorded instance has been disposed, finds the entry part by its id, makes it
	 * visible and activates it before returning the field as it then stands.
	 */
	public static FromTo getInstance() {
		if (instance.isDisposed()) {
			MPart part = CEntry.getPartService().findPart("aa-cashbook.part.entry");
			part.setVisible(true);
			CEntry.getPartService().activate(part);
		}
		
		return instance;
	}
	
	private static void setInstance(FromTo val) {
		instance = val;
	}
	
}
