/*
 * Lets the single application user change their password. The constructor reads the user rows from
 * DaoProvider and builds a save action, three masked text fields (old, new, repeat) and a status
 * label. Pressing save reloads the user rows, runs a chain of checks that stops at the first
 * failure with a message in the status label, and on success stores the new password and clears
 * the three fields.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.ArrayList;
import java.util.HashMap;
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

public class UserConfigurationComposite extends Composite {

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
	/**
	 * User rows read from DaoProvider; each row maps column names such as PASSWORD to values.
	 */
	private ArrayList<HashMap<String, Object>> data;

	public UserConfigurationComposite(Composite parent, int style) {
		super(parent, style);
		data = DaoProvider.getUserData();

		setLayout(new GridLayout(2, false));

		// create toolbar
		ToolBar toolBar = new ToolBar(this, SWT.NONE);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2,	1));
		tbm = new ToolBarManager(toolBar);
		saveAction = createSaveAction();
		tbm.add(saveAction);
		tbm.update(true);
		this.toolBar = toolBar;

		Label lblOldPassword = new Label(this, SWT.NONE);
		lblOldPassword.setText(LocalizedTexts.s("lblOldPassword"));

		txtOldPassword = new Text(this, SWT.PASSWORD | SWT.BORDER);
		txtOldPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,	false, 1, 1));
		Label lblNewPassword = new Label(this, SWT.NONE);
		lblNewPassword.setText(LocalizedTexts.s("lblNewPassword"));

		txtNewPassword = new Text(this, SWT.PASSWORD | SWT.BORDER);
		txtNewPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,	false, 1, 1));

		Label lblNewPasswordVerify = new Label(this, SWT.NONE);
		lblNewPasswordVerify.setText(LocalizedTexts.s("lblNewPasswordVerify"));

		txtNewPasswordVerify = new Text(this, SWT.PASSWORD | SWT.BORDER);
		txtNewPasswordVerify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		errors = new Label(this, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		errors.setLayoutData(gd);
	}

	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("saveAppConf")) {
			public void run() {
				saveAction();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
		return action;
	}


	/**
	 * The status label is first set to the success text, and any failed check overwrites it, so
	 * the success text remains only when the update runs.
	 */
	private void saveAction() {
		errors.setText(LocalizedTexts.s("lblDataSaved"));
		data = DaoProvider.getUserData();
		
		// Exactly one user row must exist, since the password check reads row 0.
		if (data == null || data.size()!=1) {
			errors.setText(LocalizedTexts.s("errorUserIncosistent"));
			return;
		}
		
		// The trimmed old password must equal the stored PASSWORD value exactly; a null stored
		// value never matches.
		if (!txtOldPassword.getText().trim().equals(data.get(0).get("PASSWORD"))) {
			errors.setText(LocalizedTexts.s("errorPasswordWrong"));
			return;
		}

		// Both new entries are compared after trimming, so surrounding spaces do not cause a
		// mismatch.
		if (!txtNewPassword.getText().trim().equals(txtNewPasswordVerify.getText().trim())) {
			errors.setText(LocalizedTexts.s("errorPasswordVerify"));
			return;
		}
			
		// Checked after the match, so two blank entries reach this message rather than the
		// mismatch message.
		if (txtNewPassword.getText().trim().length()==0) {
			errors.setText(LocalizedTexts.s("userPasswordEmpty"));
			return;
		}
		
		// The trimmed new password is stored, so surrounding spaces are never saved.
		DaoProvider.updateUserPassword(txtNewPassword.getText().trim());
		txtOldPassword.setText("");
		txtNewPassword.setText("");
		txtNewPasswordVerify.setText("");
	
	}


}
