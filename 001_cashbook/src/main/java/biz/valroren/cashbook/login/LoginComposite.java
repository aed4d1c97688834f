/*
 * Builds the login form: a toolbar with two demo logins and a font size action, user name and
 * password fields, and New user and Login buttons. The constructor retitles the main window,
 * closes tabs through Pactions, prefills the last user name and applies the stored font
 * adjustment. verifyLogin asks DaoProvider for matching users; exactly one row counts as success,
 * after which the user data is stored globally, the owning dialog is closed and the entry view is
 * opened, while a failure marks the password field red. addUser creates a user only when the name
 * is free and then logs in with the same fields.
 */
package biz.valroren.cashbook.login;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.handlers.CEntryHandler;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.parts.TinyLogger;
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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class LoginComposite extends Composite {

  static Logger LOG = Logger.getLogger(LoginComposite.class.getName());
  private Composite cMain;
  private Text txtUserName;
  private Text txtPwd;
  /**
   * Set only by verifyLogin; LoginDialog.close reads it through isLogedIn to choose between a
   * normal close and ending the application.
   */
  private boolean logedIn = false;
  private Dialog dialog;
  private Action fontChangeAction;
  private Action demo0;
  private Action demo1;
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
    Global.MWINDOW.setLabel(LocalizedTexts.s("titMain") + Global.lastUser);
    Pactions.closeTabs(ServerController.getInstance().getService());
    this.dialog = dialog;
    setLayout(new FillLayout(SWT.HORIZONTAL));
    cMain = new Composite(parent, SWT.BORDER);
    // Two columns: labels on the left, inputs on the right; the toolbar and the button row span
    // both.
    cMain.setLayout(new GridLayout(2, false));
    ToolBar toolBar = new ToolBar(cMain, SWT.NONE);
    GridData gd_toolBar = new GridData(SWT.RIGHT, SWT.BEGINNING, true, false);
    gd_toolBar.horizontalSpan = 2;
    toolBar.setLayoutData(gd_toolBar);
    tbm = new ToolBarManager(toolBar);
    demo0 = demo0Action();
    tbm.add(demo0);
    demo1 = demo1Action();
    tbm.add(demo1);
    fontChangeAction = changeFontSizeAction();
    tbm.add(fontChangeAction);
    // update(true) makes the toolbar create items for the three actions just added.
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
    // Runs during construction, before any button or toolbar action can run a DaoProvider query.
    SQLTexts.init();
    if (Global.lastUser != null) {
      txtUserName.setText("" + Global.lastUser);
    }
    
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
    
    // Applies the adjustment held in Global.FONT_ADJUSTMENT at construction time, as set by
    // FontChangeComposite.load or its radio buttons.
    CVisual.setFontSize(cMain, Global.FONT_ADJUSTMENT);
    CVisual.initLook();
    
  }
  
  /**
   * The dialog saves each choice itself; JFace open blocks by default until the dialog closes, so
   * the log line follows its closing.
   */
  private Action changeFontSizeAction(){
    
    Action action = new Action(LocalizedTexts.s("btnChangeFont")) {
      @Override
      public void run() {
        FontChangeDialog fcd = new FontChangeDialog(getShell());
        fcd.open();
        TinyLogger.write("Change font is performed ...\n");
        super.run();
      }
    };
    action.setImageDescriptor(ImageHandler.getImageDescriptor( ImageHandler.IMAGES.IMG_FONT_SIZE));
    action.setText(LocalizedTexts.s("btnChangeFont"));
    
    
    return action;
  }
  
/**
 * Logs in as the account named by the demo1 text with an empty password; it succeeds only if
 * verifyLogin finds exactly one matching row.
 */
private Action demo0Action(){
    
    Action action = new Action(LocalizedTexts.s("demoToolTip")) {
      @Override
      public void run() {
        txtUserName.setText(LocalizedTexts.s("demo1"));
        txtPwd.setText("");
        verifyLogin();
        TinyLogger.write("Demo family is started ...\n");
        super.run();
      }
    };
    action.setImageDescriptor(ImageHandler.getImageDescriptor( ImageHandler.IMAGES.IMG_HOME));
    action.setText(LocalizedTexts.s("demoToolTip"));
    
    return action;
  }
/**
 * Same as demo0Action but with the demo2 name and another icon; both share the demoToolTip label.
 */
private Action demo1Action(){
  
  Action action = new Action(LocalizedTexts.s("demoToolTip")) {
    @Override
    public void run() {
      txtUserName.setText(LocalizedTexts.s("demo2"));
      txtPwd.setText("");
      verifyLogin();
      TinyLogger.write("Demo businessman is started ...\n");
      super.run();
    }
  };
  action.setImageDescriptor(ImageHandler.getImageDescriptor( ImageHandler.IMAGES.IMG_BUSINESS_MANN));
  action.setText(LocalizedTexts.s("demoToolTip"));
  
  return action;
}

  public boolean isLogedIn() {
    return logedIn;
  }

  /**
   * If the user is found then login is OK. Global.lastUser is set to the found user name. This is handy when next time user
   * starts application
   */
  private void verifyLogin() {
    // Each row is a map from column name to value; NAME is read from the row below.
    ArrayList<HashMap<String, Object>> result = DaoProvider.verifyLogin(txtUserName.getText(), txtPwd.getText());
    LOG.info(String.valueOf(result));
    TinyLogger.write("\n"+ result + "\n");
    // Reset first so a failed attempt never leaves an earlier success standing.
    logedIn = false;
    // Zero rows and several rows both fail, e.g. two accounts with the same name and password.
    if (result != null && result.size() == 1) {
      Global.userData = result.get(0);
      DaoProvider.updateUserTimestamp();
      // Concatenation gives the text "null" if the row has no NAME value.
      Global.lastUser = Global.userData.get("NAME") + "";
      // logedIn must be true before dialog.close, because LoginDialog.close exits the application
      // when it is false.
      logedIn = true;
      ServerController.getInstance().readConfiguration();
      dialog.close();
      DaoProvider.userLoged();
      new CEntryHandler().execute(Global.EPARTSERVICE);
      Global.MWINDOW.setLabel(LocalizedTexts.s("titMain") + Global.lastUser);

    } else {
      txtPwd.setToolTipText(LocalizedTexts.s("msgWrongPassword"));
      txtPwd.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
      LOG.info("Wrong username and password combination .....");
    }
  }

  /**
   * Reads the count column C of the first row as a Long; a count above 0 shows a warning and
   * creates nothing.
   */
  private void addUser() {
    HashMap<String, Object> o = DaoProvider.getUsersCount(txtUserName.getText()).get(0);
    Long count = (Long) o.get("C");
    TinyLogger.write("Count of users  is " + count + "\n");
    if (count.intValue() > 0) {
      CVisual.warningDialog(LocalizedTexts.s("errUserExists")).open();
    } else {
      DaoProvider.createUser(txtUserName.getText(), txtPwd.getText());
      CVisual.infoDialog(LocalizedTexts.s("infoUserCreated")).open();
      // Logs in with the same fields at once, so a newly created user closes the dialog when
      // exactly one row matches.
      verifyLogin();
    }

  }

}
