/*
 * Hosts a database server inside an Eclipse e4 part, shows the server's console output and keeps
 * checking that the server answers. When the part is injected, createComposite copies the injected
 * services into Global and builds the UI: a toolbar, a status label and a multi-line log area. It
 * then starts a polling thread, starts the server and queues the login dialog. The enabled flags
 * of the run and stop actions act as the shared "server is up" state: the poll thread reads
 * runAction's flag to decide whether to test a connection, and resets both flags when a test
 * fails. Static fields expose the latest instance, the shell and the log area.
 */
package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.ImageHandler.IMAGES;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.login.LoginDialog;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.JdbcProvider;
import biz.valroren.cashbook.utils.KalendarDialogOne;
import biz.valroren.cashbook.utils.SQLTexts;
import biz.valroren.cashbook.utils.ServerUtils;
import biz.valroren.cashbook.utils.StringOutputStream;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class ServerController {
	
	static Logger LOG = Logger.getLogger(ServerController.class.getName());
	private static ServerController instance;
	/**
	 * Set to true only after this controller has started the server; startServer probes for an
	 * existing connection only while it is true.
	 */
	private static boolean serverUp = false;
	/**
	 * Shell of the part's parent, kept static so getShell and the login dialog can reach it; null
	 * until createComposite runs.
	 */
	private static Shell mShell;
	/**
	 * Log area that receives the server's output stream, the poll results and the "started by
	 * somebody else" notice.
	 */
	private static Text text;
	private Label lblStatus;
	private ToolBar toolBar;
	private Action testAction;
	private Action loginAction;
	private Action runAction;
	private Action stopAction;
	private Action clearLogAction;
	private ToolBarManager tbm;
	@Inject EPartService ePartService;
	@Inject MPart mPart;
	@Inject static EModelService mEModelService;

	public ServerController() {
        // Each newly constructed part replaces the instance that getInstance returns.
        instance = this;
	}

	@PostConstruct
	public void createComposite(Composite parent) {
		// Global is filled only when it is still empty, so the first part's services stay in
		// place.
		if(Global.EPARTSERVICE == null && ePartService != null)
			Global.EPARTSERVICE = ePartService;		
		if(Global.EMODELSERVICE == null && mEModelService != null)
			Global.EMODELSERVICE = mEModelService;
		CVisual.initLook();	
		mShell = parent.getShell();
		parent.setLayout(CVisual.getLayoutNoSpaceFactory(1));
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		ToolBarManager tbm = new ToolBarManager(toolBar);
		// The actions must exist before runControlThread and start are called, because both read
		// or change their enabled flags.
		loginAction = createLoginAction();
		tbm.add(loginAction);
		runAction = createRunAction();
		tbm.add(runAction);
		stopAction = createStopAction();
		tbm.add(stopAction);
		clearLogAction = createClearLogAction();
		tbm.add(clearLogAction);
		testAction = createTestAction();
		tbm.add(testAction);
		tbm.update(true);
		lblStatus  = new Label(parent, SWT.NONE);
		lblStatus.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		text = new Text(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The thread's first check goes through syncExec, which waits for this UI call to return,
		// so start has already disabled runAction by the time the first connection test runs.
		runControlThread();
		start();
		// login queues the dialog with asyncExec, so it opens only after the part has been built.
		login();
	}
	
	public void processAditions() {
		LOG.info("Additions was running ...");
	}
	
	private Action createRunAction() {
		Action action = new Action(LocalizedTexts.s("startServer")) {
			public void run() {
				TinyLogger.write("Run server clicked \n");
				start();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_RUN));
		return action;
	}

	private Action createStopAction() {
		Action action = new Action(LocalizedTexts.s("stoptServer")) {
			public void run() {
				TinyLogger.write("Stop server clicked \n");
				stopServer();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_STOP));
		return action;
	}

	private Action createClearLogAction() {
		Action action = new Action(LocalizedTexts.s("clearLog")) {
			public void run() {
				text.setText("");
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_ERASE));
		return action;
	}
	
	private Action createTestAction() {
		// Running this action does nothing itself; its image and tooltip are what the poll thread
		// updates to show the server state.
		Action testAction = new Action("Test connection after save ....") {
			public void run() {
				super.run();
			}
		};
		testAction.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_SETTINGS));
		return testAction;
	}
	
	private Action createLoginAction() {
		Action loginAction = new Action(LocalizedTexts.s("userLogin")) {
			public void run() {
				TinyLogger.write("Login action pressed");
				login();
				super.run();
			}
		};
		loginAction.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_LOGIN));
		return loginAction;
	}
	
	private void start() {
		// Disabling run tells the poll thread to test the connection; if startServer fails, the
		// next failed test re-enables run.
		runAction.setEnabled(false);
		stopAction.setEnabled(true);				
		startServer();
	}
	
	public void confChanged() {
		// Sets the same flags as start without starting anything, so the next poll tests the new
		// configuration.
		runAction.setEnabled(false);
		stopAction.setEnabled(true);				
	}
	
	private void startServer() {
		try {
			String dataDir = Global.getDataLocation();
			String currentDir = System.getProperty("user.dir");
			LOG.log(Level.INFO, "Working dir is ...            " + currentDir);
			Connection c = null;
			// While serverUp is false, c stays null and the server is always started; a non-null
			// connection means a server already answers, and only a notice is written.
			if(serverUp)
				c = JdbcProvider.getConnection();
			if(c == null) { 
				StringOutputStream ss = new StringOutputStream(text);
				// The same writer into the log area is passed for both stream arguments of
				// ServerUtils.init.
				PrintWriter px = new PrintWriter(ss);
				ServerUtils.init(Global.getDbName(), dataDir, Global.getPort(),px, px);
				ServerUtils.start();
				DaoProvider.preset();
				// Reached only if init, start and preset all succeed; on an exception the flag
				// stays false and the stack trace is printed.
				serverUp = true;
			} else {
				LOG.log(Level.INFO, "Server is started by somebody else...");
				text.append(LocalizedTexts.s("serverAnother"));
			}
		}	
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The action flags are left as they are: run stays disabled, so the next poll's failing test
	 * re-enables run and disables stop.
	 */
	private void stopServer() {
		ServerUtils.stop();
		serverUp = false;
	}

    /**
     * Static, so the PRE_SET6 update runs at most once per JVM, after the first connection with
     * CON_TYPE 0, whether or not the test query returned rows.
     */
    private static boolean delaySet = false;
	private void runControlThread() {
		// Captured on the UI thread; if it is null, the loop only sleeps and never checks
		// anything.
		final Display d = Display.getCurrent();
		Thread t = new Thread() {
			public void run() {
				// Ends once the part is closed and its label disposed.
				while(!lblStatus.isDisposed()) {
					if(d != null)
						d.syncExec(new Runnable() {
							public void run() {
								LOG.setLevel(Global.LEVEL);
								try {
									// An enabled run action means the server is treated as down,
									// so no query is sent.
									if(runAction.isEnabled()) {
										lblStatus.setText(LocalizedTexts.s("serverDown") + " " + Global.getHost());
										testAction.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_ERROR));
									}
									else {
										boolean ok = false;
										Connection c = JdbcProvider.getConnection();
										if(c != null) {
											String sql = Global.SQL_TEST;
											if(Global.CON_TYPE == 2)
												sql = Global.SQL_TEST_FB;
											ResultSet rs = JdbcProvider.exeQuery(sql);
											if (!delaySet && Global.CON_TYPE == 0) {
												JdbcProvider.exeUpdate(SQLTexts.SQ.PRE_SET6.s());
												delaySet = true;
											}
											// Success only needs a non-null result set; the rows
											// themselves are not read.
											ok = rs != null;
											JdbcProvider.closeResultSet(rs);
										}
										// The part can close between the loop test and this
										// runnable, so disposal is checked again before the
										// widgets are touched.
										if(!lblStatus.isDisposed())
											if(ok) {
												testAction.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_RUNNING));
												lblStatus.setText(LocalizedTexts.s("serverUp"));
												mPart.setIconURI(Global.IMAGES_URI_PREFFIX + IMAGES.IMG_RUNNING.path());
												text.append("\n OK " + CDate.formatDateLong(new Date()));
											}
											else {
												lblStatus.setText(LocalizedTexts.s("serverUpError"));
												testAction.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_ERROR));
												mPart.setIconURI(Global.IMAGES_URI_PREFFIX + IMAGES.IMG_ERROR.path());
												runAction.setEnabled(true);
												stopAction.setEnabled(false);
												text.append("\n ERR " + CDate.formatDateLong(new Date()));
											}
									}
									if(!lblStatus.isDisposed())
										testAction.setToolTipText(lblStatus.getText());
								} catch(Exception e) {
									LOG.log(Level.WARNING, e.getMessage());
									e.printStackTrace();
								}
							}});
				try {
					// Pause between polls; an interrupt is only printed and the loop goes on.
					sleep(Global.SQL_LOOP_SLEEP);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
			}
		};
		t.start();
	}

	public static ServerController getInstance() {
		return instance;
	}
	
	/**
	 * Marks the server as running without testing it; like any SWT widget access, this must run on
	 * the UI thread.
	 */
	public void setStatusToOk() {
		runAction.setEnabled(false);
		stopAction.setEnabled(true);
		lblStatus.setText(LocalizedTexts.s("serverUp"));
		testAction.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_RUNNING));
	}
	
	public void readConfiguration() {
		Global.DATE_FORMAT = DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT);
		int d = DaoProvider.readConfiguration("WEEK_START_DAY", KalendarDialogOne.dayStartWeek);
		// Any stored value other than 1 becomes 0; for example, 7 gives dayStartWeek 0.
		if(d == 1)
			KalendarDialogOne.dayStartWeek = 1;
		else
			KalendarDialogOne.dayStartWeek = 0;
		Display.getCurrent().asyncExec(new Runnable() {
			@Override
			public void run() {
		}});
	}
	
	public void login() {
        // Display.getCurrent is null off the UI thread, so login must be called from it.
        final Display display = Display.getCurrent();
        display.asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					LOG.info("Login dialog will be displayed...");
					// The main window is the parent, so the dialog opens in front of the window it blocks.
					final Shell dialogShell = mShell;
					LoginDialog ld = new LoginDialog(dialogShell);
					ld.open();
					CVisual.bringToFront(dialogShell);
				} catch(Exception e) {
					// Failures to open the dialog are only printed; the part stays usable.
					System.out.println("Error on open login dialog ....." + e.getMessage());
				}
			}});
	}

	public EPartService getService() {
		return ePartService;
	}

	public static Shell getShell() {
		return mShell;
	}
}
