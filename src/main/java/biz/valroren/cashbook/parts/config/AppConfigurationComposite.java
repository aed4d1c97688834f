/*
 * Builds an SWT settings panel for two application settings, the date format and the first day of
 * the week. A four-column grid holds a toolbar with load and save actions, a date-format text
 * field with a reset-to-default label, and Monday/Sunday radio buttons. Load copies stored
 * configuration from DaoProvider into the widgets. Save writes the widget values to storage and
 * also to the static fields Global.DATE_FORMAT and KalendarDialogOne.dayStartWeek, so code reading
 * those fields sees the new values without reloading.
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

// File: AppConfigurationComposite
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
		// Four columns: toolbar and help rows span all four, and the date row uses label (1) +
		// text (2) + reset label (1).
		setLayout(new GridLayout(4, false));

		ToolBar toolBar = new ToolBar (this, SWT.NONE);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 4, 1));
		tbm = new ToolBarManager (toolBar); 
		loadAction = createLoadAction ();
		tbm.add(loadAction);
		saveAction = createSaveAction ();
		tbm.add(saveAction);
		// Forces the manager to create toolbar items for both actions now that they are added.
		tbm.update (true);
		// The local toolBar shadows the field, so it is copied here to keep a reference.
		this.toolBar = toolBar;		

		CVisual.label(LocalizedTexts.s("dateFormat"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 150, -1, 1, 1);
		
		txtDateFormat = new Text(this, SWT.BORDER);
		txtDateFormat.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtDateFormat.setText(DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT));
		txtDateFormat.setText(Global.DATE_FORMAT);
		
		// Clicking this icon label only puts the default format in the text field; nothing is
		// stored until save runs.
		Label lblDateDefault = CVisual.label("xxx", ImageHandler.getImage(ImageHandler.IMAGES.IMG_DEFAULT_VALUE), this, SWT.NONE, SWT.RIGHT, SWT.CENTER, false, false, 0, 0, 1, 1);
		lblDateDefault.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseDown(MouseEvent e) {
			txtDateFormat.setText(Global.DATE_FORMAT_DEFAULT);
			super.mouseDown(e);
		}
	});
		CVisual.label(LocalizedTexts.s("dateFormatHelp"), null, this, SWT.NONE, SWT.RIGHT, SWT.CENTER, true, false, 280, -1, 4, 1);

		CVisual.label(LocalizedTexts.s("weekFirstDay"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 120, -1, 1, 1);
		btnRadMon = CVisual.button(LocalizedTexts.s("weekDayMon"), null, this, SWT.RADIO, SWT.LEFT, SWT.CENTER, false, false, 60, -1, 1, 1);
		btnRadMon.setBackground(this.getBackground());
		btnRadSun = CVisual.button(LocalizedTexts.s("weekDaySun"), null, this, SWT.RADIO, SWT.LEFT, SWT.CENTER, false, false, 60, -1, 1, 1);
		btnRadSun.setBackground(this.getBackground());

		// Vertical gap
		new Label(this, SWT.NONE);
		// Two empty labels fill the two grid cells left in the radio-button row.
		new Label(this, SWT.NONE);
		
		// Must run after both radio buttons exist, since it sets their selection.
		setWeekStartRadio();
	}
	
	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("saveAppConf")){
            public void run(){
            	// Date Format Save
            	DaoProvider.updateConfigParameter("DATE_FORMAT", txtDateFormat.getText());
        		Global.DATE_FORMAT = txtDateFormat.getText();
        		TinyLogger.write("Save action is performed ...\n");
        		// Week Start save
        		DaoProvider.updateConfigParameter("WEEK_START_DAY", btnRadMon.getSelection() ? 1 : 0);
        		KalendarDialogOne.dayStartWeek = btnRadMon.getSelection() ? 1 : 0; 
                super.run(); // Don't forget this!
            }
        };
        action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
        return action;
	}
	
	private Action createLoadAction() {
		Action action = new Action(LocalizedTexts.s("loadAppConf")){
            public void run(){
            	// Falls back to Global.DATE_FORMAT_DEFAULT when no DATE_FORMAT entry is stored.
            	txtDateFormat.setText(DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT));
            	setWeekStartRadio();
            	TinyLogger.write("LoadHandler action is performed ...\n");
                super.run(); // Don't forget this!
            }
        };
        action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH));
        return action;
	}
	
	private void setWeekStartRadio() {
		// The current KalendarDialogOne.dayStartWeek is the fallback. A value of 1 selects Monday,
		// and any other value, such as 0, selects Sunday. Both buttons are set explicitly, so
		// exactly one stays selected.
		if(DaoProvider.readConfiguration("WEEK_START_DAY", KalendarDialogOne.dayStartWeek) == 1) {
			btnRadMon.setSelection(true);
			btnRadSun.setSelection(false);
		} else {
			btnRadMon.setSelection(false);
			btnRadSun.setSelection(true);
		}
		
	}
	
	
}
