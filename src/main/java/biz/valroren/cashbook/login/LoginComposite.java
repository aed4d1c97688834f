/*
 * Builds the login form. It has a toolbar with help, two demo logins and font size, fields for
 * user name and password, and buttons to create a user or to log in. Building the form also closes
 * any open tabs and sets the window title from the last user. A login succeeds only when
 * DaoProvider.verifyLogin returns exactly one row: the row becomes Global.userData, the server
 * configuration is read, the owning dialog closes and a first entry page opens. The caller can ask
 * isLogedIn afterwards whether this happened.
 */
package biz.valroren.cashbook.login;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.handlers.CEntryHandler;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.help.HelpDialog;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.SQLTexts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Handling login into application.
 * 
 * 
 * @category login
 * @category config
 * @see biz.valroren.cashbook.handlers.CEntryHandler
 *
 */
public class LoginComposite extends Composite {
	static Logger LOG = Logger.getLogger(LoginComposite.class.getName());
	private Composite cMain;
	private Text txtUserName;
	private Text txtPwd;
	/**
	 * Written only by verifyLogin, and true only after a lookup that found exactly one user row.
	 */
	private boolean logedIn = false;
	/**
	 * The dialog hosting this form: the help action moves it and a successful login closes it.
	 */
	private Dialog dialog;
	private Action fontChangeAction, demo0, demo1, help;
	private ToolBarManager tbm;
	
	@Inject
	MApplication mApplication;
	@Inject
	MWindow mWindow;
	@Inject
	MStackElement mStackElement;
	@Inject
	MPart thisPart;
	@Inject
	EPartService ePartService;
	
	public LoginComposite(Composite parent, int style, Dialog dialog) {
		super(parent, style);
		
		// The title is the localized main title with the last user name appended, or with nothing
		// appended when no user is remembered.
		Global.MWINDOW.setLabel(LocalizedTexts.s("titMain") + (Global.lastUser == null ? "" : Global.lastUser));
		
		// close any opened tab
		Pactions.closeTabs(ServerController.getInstance().getService());
		
		this.dialog = dialog;		
		setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// The form is built in a composite created on parent, not on this composite, with two grid
		// columns: label and field.
		cMain = new Composite(parent, SWT.BORDER);
		cMain.setLayout(new GridLayout(2, false));

		// toolbar
		final ToolBar toolBar = new ToolBar(cMain, SWT.NONE);
		GridData gd_toolBar = new GridData(SWT.RIGHT, SWT.BEGINNING, true, false);
		// The toolbar spans both columns and sits at the right.
		gd_toolBar.horizontalSpan = 2;
		toolBar.setLayoutData(gd_toolBar);
		tbm = new ToolBarManager(toolBar);
		help = helpAction();
		// The help action is always created, but it is shown only while Global.IS_CONNECTED is set
		// when the form is built.
		if (Global.IS_CONNECTED)
			tbm.add(help);
		demo0 = demo0Action();
		tbm.add(demo0);
		demo1 = demo1Action();
		tbm.add(demo1);
		fontChangeAction = changeFontSizeAction();
		tbm.add(fontChangeAction);		
		// Forcing the update creates the tool items for the actions added above.
		tbm.update(true);
		
		CLabel lblUserName = new CLabel(cMain, SWT.NONE);
		lblUserName.setText(LocalizedTexts.s("lblUserName"));

		txtUserName = new Text(cMain, SWT.BORDER);
		txtUserName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		CLabel lblPassword = new CLabel(cMain, SWT.NONE);
		lblPassword.setText(LocalizedTexts.s("lblPassword"));

		txtPwd = new Text(cMain, SWT.BORDER | SWT.PASSWORD);
		txtPwd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite buttonsComposite = new Composite(cMain, SWT.NONE);
		GridLayout buttonsLayout = new GridLayout(2, false);
		buttonsLayout.marginHeight = 0;
		buttonsLayout.verticalSpacing = 0;
		buttonsComposite.setLayout(buttonsLayout);
		buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Button btnNewUser = new Button(buttonsComposite, SWT.NONE);
		btnNewUser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnNewUser.setText(LocalizedTexts.s("btnUserNew"));

		Button btnLogin = new Button(buttonsComposite, SWT.NONE);
		btnLogin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnLogin.setText(LocalizedTexts.s("btnUserLogin"));

		// Called during construction, before any button can start a login or user creation.
		SQLTexts.init();
		
		// initial data
		if (Global.lastUser != null)
			txtUserName.setText("" + Global.lastUser);

		btnLogin.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				verifyLogin();
				
				super.widgetDefaultSelected(e);
			}
		});

		btnNewUser.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addUser();
				super.widgetDefaultSelected(e);
			}
		});

		CVisual.focusTraversal(txtUserName, txtPwd);
		CVisual.focusTraversal(txtPwd, btnLogin);

		CVisual.setFontSize(cMain, Global.FONT_ADJUSTMENT);
		CVisual.initLook();
	}

	// change font size control
	private Action changeFontSizeAction() {
		Action action = new Action(LocalizedTexts.s("btnChangeFont")) {
			@Override
			public void run() {
				// FontChangeDialog is opened modally from this form's shell and logged once it is
				// opened.
				FontChangeDialog fcd = new FontChangeDialog(getShell());
				fcd.open();
				TinyLogger.write("Change font is performed ...\n");
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_FONT_SIZE));
		return action;
	}

	// demo book 1
	private Action demo0Action() {
		Action action = new Action(LocalizedTexts.s("demoToolTip")) {
			@Override
			public void run() {
				// Fills in the localized demo1 name with an empty password and runs the normal
				// login. It gets in only if that lookup returns exactly one row.
				txtUserName.setText(LocalizedTexts.s("demo1"));
				txtPwd.setText("");
				verifyLogin();
				TinyLogger.write("Demo family is started ...\n");
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_HOME));
		return action;
	}
	
	// demo book 2
	private Action demo1Action() {
		Action action = new Action(LocalizedTexts.s("demoToolTip2")) {
			@Override
			public void run() {
				// Same as the first demo but with the localized demo2 name.
				txtUserName.setText(LocalizedTexts.s("demo2"));
				txtPwd.setText("");
				verifyLogin();
				TinyLogger.write("Demo businessman is started ...\n");
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_BUSINESS_MANN));
		return action;
	}

	// help action
	private Action helpAction() {
		Action action = new Action(LocalizedTexts.s("menuHelp")) {
			@Override
			public void run() {
				// px is a copy of the dialog's original location. For a dialog at (500, 400), the
				// dialog moves to (500, 320) and the help dialog is placed at (300, 480), below
				// and to the left.
				Point px = dialog.getShell().getLocation();
				dialog.getShell().setLocation(px.x, px.y-80);
				px.y += 80;
				px.x -= 200;
				HelpDialog hd = new HelpDialog(getShell(), 
						LocalizedTexts.s(Global.HELP_PREFIX + "helpUrlLogin"), px);
				hd.open();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_HELP));
		return action;
	}
	// geter logedIn
	public boolean isLogedIn() {
		return logedIn;
	}

	// verify login and password
	private void verifyLogin() {
		// verify username and password
		ArrayList<HashMap<String, Object>> result = DaoProvider.verifyLogin(txtUserName.getText(), txtPwd.getText());
		LOG.info(result.toString());
		TinyLogger.write("\n" + result + "\n");

		// Reset on every attempt, so the flag reflects only the latest check.
		logedIn = false;
		// Zero rows, or several rows for the same name and password, both count as a failure.
		if (result != null && result.size()==1) {
			Global.userData = result.get(0);
			// update timestamp
			DaoProvider.updateUserTimestamp();
			
			// The NAME column becomes the remembered user, which is prefilled the next time the
			// form is built and appended to the window title.
			Global.lastUser = "" + Global.userData.get("NAME");
			logedIn = true;
			// initialize server 
			ServerController.getInstance().readConfiguration();
			// close login screen
			dialog.close();
			// update status
			DaoProvider.userLoged();
			// add one page
			new CEntryHandler().execute(Global.EPARTSERVICE);
			// lastUser is set by now, so the title always gets a name here.
			Global.MWINDOW.setLabel(LocalizedTexts.s("titMain")+Global.lastUser);
		} else {
			// wrong password hint
			txtPwd.setToolTipText(LocalizedTexts.s("msgWrongPassword"));
			// red color
			txtPwd.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
			LOG.info("Wrong username and password combination .....");
		}
	}

	// add new user 
	private void addUser() {
		// check if user with this name already exists
		HashMap<String, Object> o = DaoProvider.getUsersCount(txtUserName.getText()).get(0); 
		// The count query yields one row whose C column holds the number of users with this name.
		// It is read through its text form, so any numeric type whose text is a plain integer
		// parses.
		Long count = new Long("" + o.get("C"));
		TinyLogger.write("Count of users  is "+count+"\n");
		
		// An existing name stops creation with a warning, and no login is attempted.
		if (count.intValue() > 0){
			CVisual.warningDialog(LocalizedTexts.s("errUserExists")).open();
			return;
		}
		
		// The current field values are used as they are, including an empty name or password.
		DaoProvider.createUser (txtUserName.getText(), txtPwd.getText());
				
		CVisual.infoDialog(LocalizedTexts.s("infoUserCreated")).open();
		// Logs straight in with the same fields, so a newly created user lands in the application
		// at once.
		verifyLogin();
	}
}
