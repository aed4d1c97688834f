/*
 * Builds the login form shown inside a dialog: a toolbar with help, two demo-login and font-size
 * actions, name and password fields, and New user and Login buttons. The Login button, both demo
 * actions and user creation all end in verifyLogin. verifyLogin asks DaoProvider for matching
 * rows. On exactly one row it stores that row in Global, reloads configuration, closes the dialog
 * and opens the default entry view. The dialog passed to the constructor is needed for both the
 * success path and the help action, and logedIn records the outcome for callers.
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

public class LoginComposite extends Composite
{
    static Logger          LOG         = Logger.getLogger(LoginComposite.class.getName());

    private Composite      cMain;
    private Text           txtUserName;
    private Text           txtPwd;
    /**
     * Reset to false at the start of every verifyLogin call and set true only after exactly one
     * matching row, so isLogedIn reflects the most recent attempt.
     */
    private boolean        logedIn     = false;
    /**
     * Host dialog of this form; verifyLogin closes it on success and the help action moves its
     * shell, so both dereference it.
     */
    private Dialog         dialog;
    private Action         fontChangeAction;
    private Action         demo0;
    private Action         demo1;
    private Action         help;
    private ToolBarManager tbm;

    @Inject
    MApplication           mApplication;
    @Inject
    MWindow                mWindow;
    @Inject
    MStackElement          mStackElement;
    @Inject
    MPart                  thisPart;
    @Inject
    EPartService           ePartService;

    /**
     * Create the composite.
     */
    public LoginComposite(Composite parent, int style, Dialog dialog)
    {
        super(parent, style);
        // The title is the localized main title followed by the last user; string concatenation
        // appends "null" while no user has logged in yet.
        Global.MWINDOW.setLabel(LocalizedTexts.s("titMain") + Global.lastUser);
        Pactions.closeTabs(ServerController.getInstance().getService()); // close open tabs
        this.dialog = dialog;
        setLayout(new FillLayout(SWT.HORIZONTAL));
        // cMain is created on parent rather than on this composite, and every form widget below
        // hangs from cMain.
        cMain = new Composite(parent, SWT.BORDER);
        // Two columns: labels on the left and fields on the right, while the toolbar and the
        // button row each span both columns.
        cMain.setLayout(new GridLayout(2, false));

        ToolBar toolBar = new ToolBar(cMain, SWT.NONE);
        GridData gd_toolBar = new GridData(SWT.TRAIL, SWT.BEGINNING, true, false);
        gd_toolBar.horizontalSpan = 2;
        toolBar.setLayoutData(gd_toolBar);
        tbm = new ToolBarManager(toolBar);
        help = helpAction();
        // The help action is always created, but it reaches the toolbar only when
        // Global.IS_CONNECTED is true; the other three actions are added unconditionally.
        if(Global.IS_CONNECTED)
        {
            tbm.add(help);
        }
        demo0 = demo0Action();
        tbm.add(demo0);
        demo1 = demo1Action();
        tbm.add(demo1);
        fontChangeAction = changeFontSizeAction();
        tbm.add(fontChangeAction);
        // Forcing the update rebuilds the toolbar items so the actions added above become visible.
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

        // Runs before the button listeners are attached, so the SQL statements are loaded before
        // any login or user creation can reach DaoProvider.
        SQLTexts.init();// load SQL statements
        if(Global.lastUser != null) // set last logged name
        {
            // Prefills the name from the previous successful login, so usually only the password
            // has to be typed.
            txtUserName.setText(Global.lastUser + "");
        }

        btnLogin.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                verifyLogin();
                super.widgetDefaultSelected(e);
            }
        });
        btnNewUser.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                addUser();
                super.widgetDefaultSelected(e);
            }
        });
        CVisual.focusTraversal(txtUserName, txtPwd); // focus on enter pressing
        CVisual.focusTraversal(txtPwd, btnLogin);
        // fonts
        CVisual.setFontSize(cMain, Global.FONT_ADJUSTMENT);

        CVisual.initLook();
    }

    /**
     * Font changer action.
     */
    private Action changeFontSizeAction()
    {
        Action action = new Action(LocalizedTexts.s("btnChangeFont"))
        {
            @Override
            public void run()
            {
                // Opens the font dialog on this composite's shell; the log line is written after
                // open returns.
                FontChangeDialog fcd = new FontChangeDialog(getShell());
                fcd.open();
                TinyLogger.write("Change font is performed ...\n");
                super.run();
            }
        };
        action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_FONT_SIZE));
        return action;
    }

    /**
     * Demo action.0
     */
    private Action demo0Action()
    {
        Action action = new Action(LocalizedTexts.s("demoToolTip"))
        {
            @Override
            public void run()
            {
                // Fills the name from the localized "demo1" text with an empty password and runs
                // the normal login path, so it succeeds only if DaoProvider matches that name with
                // an empty password.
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

    /**
     * Demo action.1
     */
    private Action demo1Action()
    {
        Action action = new Action(LocalizedTexts.s("demoToolTip2"))
        {
            @Override
            public void run()
            {
                // Same flow as the first demo action, but using the "demo2" name.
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

    /**
     * Help action.
     */
    private Action helpAction()
    {
        Action action = new Action(LocalizedTexts.s("menuHelp"))
        {
            @Override
            public void run()
            {
                // Worked example: with the dialog at (500, 300), the dialog moves to (500, 220),
                // and px becomes (300, 300). The help dialog is therefore anchored 200 pixels left
                // of the dialog's original position and at its original height.
                Point px = dialog.getShell().getLocation(); // move this window above
                dialog.getShell().setLocation(px.x, px.y - 80);
                px.y += 80;
                px.x -= 200;
                HelpDialog hd = new HelpDialog(getShell(), LocalizedTexts.s("helpUrlLogin"), px);
                hd.open();
                super.run();
            }

        };
        action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_HELP));
        return action;
    }

    public boolean isLogedIn()
    {
        return logedIn;
    }

    /**
     * Verify login.
     */
    private void verifyLogin()
    {
        // The lookup returns a list of row maps; only a list with exactly one row counts as
        // success, so both zero and several matches are rejected.
        ArrayList<HashMap<String, Object>> result = DaoProvider.verifyLogin(txtUserName.getText(), txtPwd.getText());
        LOG.info(result.toString());
        TinyLogger.write("\n" + result + "\n");
        logedIn = false;
        if(result != null && result.size() == 1)
        {
            // Order matters here: userData must be set before the timestamp update, and before
            // NAME is read from it for lastUser. Configuration is read once the new user is known,
            // and the dialog closes before the default view opens.
            Global.userData = result.get(0); // set data for global use
            DaoProvider.updateUserTimestamp(); // set last todays login for user
            // Concatenating "" turns the NAME value into a String; a missing column yields "null".
            Global.lastUser = Global.userData.get("NAME") + "";
            logedIn = true;
            ServerController.getInstance().readConfiguration(); // force reading of stored conf. data of new logged user
            dialog.close(); // close the login dialog

            DaoProvider.userLoged();
            new CEntryHandler().execute(Global.EPARTSERVICE); // execute default setting for begin
            Global.MWINDOW.setLabel(LocalizedTexts.s("titMain") + Global.lastUser);
        }
        else
        {
            txtPwd.setToolTipText(LocalizedTexts.s("msgWrongPassword"));
            // A failed login keeps the typed text, tints the password field red and sets a
            // tooltip, with no dialog shown.
            txtPwd.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
            LOG.info("Wrong username and password combination .....");
        }
    }

    private void addUser()
    {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> o = DaoProvider.getUsersCount(txtUserName.getText()).get(0);
        // The count goes through its string form, so any numeric type is accepted. For example, 0
        // parses to 0L and creation proceeds, while 1 shows the warning and returns.
        Long count = new Long(o.get("C") + "");
        TinyLogger.write("Count of users  is " + count + "\n");
        if(count.intValue() > 0)
        {
            CVisual.warningDialog(LocalizedTexts.s("errUserExists")).open();
            return;
        }
        // Creates the user from the typed name and password as they are; this method does not
        // check for empty input.
        DaoProvider.createUser(txtUserName.getText(), txtPwd.getText());
        CVisual.infoDialog(LocalizedTexts.s("infoUserCreated")).open();
        // Logs in with the same field values, which closes the dialog if the new row is found.
        verifyLogin(); // immediately login

    }
}
