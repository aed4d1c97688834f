/*
 * Builds a two-column SWT form with a save toolbar and three masked password fields, and on save
 * checks the input against the single user record from DaoProvider before storing the new
 * password. The constructor lays out the toolbar, the label-field pairs and a full-width status
 * label. The toolbar's save Action calls saveAction, which reloads the user data, runs its checks
 * in a fixed order and shows the first failure in the status label. On success the trimmed new
 * password is passed to DaoProvider.updateUserPassword and all three fields are cleared.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * UserConfigurationComposite to change the password of the user.
 * 
 */
public class UserConfigurationComposite extends org.eclipse.swt.widgets.Composite {

	static Logger LOG = Logger.getLogger(UserConfigurationComposite.class.getName());

	private ToolBar toolBar;
	private Action saveAction;
	private ToolBarManager tbm;
	Button button;
	Button button2;
	Combo combo;
	
	private Text txtOldPassword;
	private Text txtNewPassword;
	private Text txtNewPasswordVerify;
	private Label errors;
		

	private static final int LBL_WIDTH = 170;

	/**
	 * Filled once when the composite is built and replaced on every save.
	 */
	private List<HashMap<String, Object>> data = DaoProvider.getUserData();

	/**
	 * Constructor to create composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public UserConfigurationComposite(Composite parent, int style) {
		super(parent, style);
		// Each row is a label plus its field, while the toolbar and the status label span both
		// columns.
		setLayout(new GridLayout(2, false));

		// -----------------------------------------
		// Toolbar
		// -----------------------------------------
		ToolBar toolBar = new ToolBar(this, SWT.NONE);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
		tbm = new ToolBarManager(toolBar);
		
		saveAction = createSaveAction();
		tbm.add(saveAction);
		
		// Passing true forces the manager to create the toolbar item for the action it was just
		// given.
		tbm.update(true);
		this.toolBar = toolBar;

		
		// -----------------------------------------
		// Data
		// -----------------------------------------
		
		// Label: Text to Label + Data Fields
		CVisual.label(LocalizedTexts.s("lblOldPassword"), null, this, SWT.NONE, SWT.LEFT,
				SWT.CENTER, false, false, LBL_WIDTH, SWT.DEFAULT, 1, 1);
		txtOldPassword = new Text(this, SWT.PASSWORD | SWT.BORDER);
		txtOldPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("lblNewPassword"), null, this, SWT.NONE, SWT.LEFT,
				SWT.CENTER, false, false, LBL_WIDTH, SWT.DEFAULT, 1, 1);
		txtNewPassword = new Text(this, SWT.PASSWORD | SWT.BORDER);
		txtNewPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CVisual.label(LocalizedTexts.s("lblNewPasswordVerify"), null, this, SWT.NONE, SWT.LEFT,
				SWT.CENTER, false, false, LBL_WIDTH, SWT.DEFAULT, 1, 1);
		txtNewPasswordVerify = new Text(this, SWT.PASSWORD | SWT.BORDER);
		txtNewPasswordVerify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		
		errors = new Label(this, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		errors.setLayoutData(gd);
		
	}
	
	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("saveAppConf")) {
			@Override
			public void run() {
				// Runs the composite's checks and the save before the base Action behaviour.
				UserConfigurationComposite.this.saveAction();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
		return action;
	}

	/** 
	 * saveAction to update the password of the user
	 */
	private void saveAction () {
		// The success text is set first and overwritten by any failing check, so it stays only
		// when every check passes and the update call is reached.
		errors.setText(LocalizedTexts.s("lblDataSaved"));
		
		// Reloaded here so the check uses the currently stored record and not the list read at
		// construction.
		data = DaoProvider.getUserData();
		
		// prüfen ob nur einer vorhanden
		if (data == null || data.size() != 1) {
			// Exactly one user row is required, so a null list, an empty list or several rows all
			// stop the save.
			errors.setText(LocalizedTexts.s("errorUserIncosistent"));
			return;
		}
			
		// alt = txt-altpass
		if ( ! txtOldPassword.getText().trim().equals(data.get(0).get("PASSWORD")) ) {
			// The entered text is trimmed before it is compared with the stored PASSWORD value, so
			// "abc " matches a stored "abc"; a missing key or a non-String value never matches.
			errors.setText(LocalizedTexts.s("errorPasswordWrong"));
			return;
		}

		// neu = txt-neupas + verify
		if (!txtNewPassword.getText().trim().equals(txtNewPasswordVerify.getText().trim()) ) {
			// The mismatch check comes before the emptiness check, so two empty new fields pass
			// here and are rejected by the next check.
			errors.setText(LocalizedTexts.s("errorPasswordVerify"));
			return;
		} 
		// prüfen auf leer
		//  änderungen speichern
		if (txtNewPassword.getText().trim().length() == 0) {
			errors.setText(LocalizedTexts.s("userPasswordEmpty"));
			return;
		} 
		
		// The trimmed text is what gets stored, which matches how the old password is trimmed and
		// compared on the next save.
		DaoProvider.updateUserPassword (  txtNewPassword.getText().trim());
		
		//delete entries in fields as success message
		txtOldPassword.setText("");
		// The fields are emptied only on success, so after an error the typed values stay in place
		// for correction.
		txtNewPassword.setText("");
		txtNewPasswordVerify.setText("");
		
	}
	
}
