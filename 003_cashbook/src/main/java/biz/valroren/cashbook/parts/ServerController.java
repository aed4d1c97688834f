/*
 * An Eclipse e4 part that starts an embedded database server, shows the server's output in a log
 * text area, and keeps a status label current. createComposite copies injected services into
 * Global, builds a toolbar with five actions, a status label and the log area, then starts a
 * background polling thread, starts the server and queues the login dialog. The enabled state of
 * runAction and stopAction stands for the server state: the polling thread reads it, and start,
 * stopServer, confChanged and setStatusToOk set it. The static instance, serverUp and mShell
 * fields are shared through static accessors.
 */
package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.login.LoginDialog;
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

	/**
	 * Set by the constructor, so getInstance returns the most recently created part, or null
	 * before the framework has created one.
	 */
	private static ServerController instance;
	/**
	 * Static, so it outlives a single part instance; startServer reads it to decide whether to
	 * probe for a running database, and stopServer clears it.
	 */
	private static boolean serverUp = false;
	private static Shell mShell = null;

	private static Text text;
	private Label lblStatus;
	private ToolBar toolBar;
	/**
	 * runAction enabled means the server is treated as down; the polling thread then skips the
	 * test query and shows the down status.
	 */
	private Action testAction, loginAction, runAction, stopAction, clearLogAction;
	private ToolBarManager tbm;

	public ServerController() {
		super();
		instance = this;
	}

	@Inject
	EPartService ePartService;

	@Inject
	MPart mPart;

	@Inject
	static EModelService mEModelService;

	@PostConstruct
	public void createComposite(Composite parent) {
		// Services are written into Global only when Global holds none yet, so a value stored
		// earlier elsewhere is kept.
		if (Global.EPARTSERVICE == null && ePartService != null) {
			Global.EPARTSERVICE = ePartService;
		}

		if (Global.EMODELSERVICE == null && mEModelService != null) {
			Global.EMODELSERVICE = mEModelService;
		}

		CVisual.initLook();
		mShell = parent.getShell();
		parent.setLayout(CVisual.getLayoutNoSpaceFactory(1));
		ToolBar toolBar = new ToolBar(parent, SWT.RIGHT | SWT.FLAT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		ToolBarManager tbm = new ToolBarManager(toolBar);
		// The actions must exist before start() runs below, because start changes their enabled
		// state.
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

		lblStatus = new Label(parent, SWT.NONE);
		lblStatus.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

		text = new Text(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// This order depends on the widgets and actions created above; runControlThread and login
		// also call Display.getCurrent, so this method has to run on the UI thread.
		runControlThread();
		start();
		login();

	}

	public void processAditions() {
		LOG.info("Additions was running ...");
	}

	private Action createRunAction() {
		Action action = new Action(LocalizedTexts.s("startServer")) {
			@Override
			public void run() {
				TinyLogger.write("Run server clicked " + "\n");
				start();
				super.run();
			}
		};

		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RUN));
		return action;
	}

	private Action createStopAction() {
		Action action = new Action(LocalizedTexts.s("stoptServer")) {
			@Override
			public void run() {
				TinyLogger.write("Stop server clicked " + "\n");
				stopServer();
				super.run();
			}
		};

		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_STOP));
		return action;
	}

	private Action createClearLogAction() {
		Action action = new Action(LocalizedTexts.s("clearLog")) {
			@Override
			public void run() {
				text.setText("");
				super.run();
			}
		};
		
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_ERASE));
		return action;
	}

	private Action createTestAction() {
		// Clicking does nothing beyond the base run; the polling thread uses this action's icon
		// and tooltip as a status indicator.
		Action action = new Action("Test connection after save ....") {
			@Override
			public void run() {
				super.run();
			}
		};
		
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SETTINGS));

		return action;
	}

	private Action createLoginAction() {
		Action action = new Action(LocalizedTexts.s("userLogin")) {
			@Override
			public void run() {
				TinyLogger.write("Login action pressed");
				login();
				super.run();
			}

		};

		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_LOGIN));
		return action;
	}

	/**
	 * Marks the toolbar as running before the server starts; if startServer fails, the next poll's
	 * failed test query re-enables runAction.
	 */
	private void start() {
		runAction.setEnabled(false);
		stopAction.setEnabled(true);
		startServer();
	}
	
	/**
	 * Sets the same toolbar state as start without touching the server.
	 */
	public void confChanged() {
		runAction.setEnabled(false);
		stopAction.setEnabled(true);
	}

	private void startServer() {
		
		try {
			String dataDir = Global.getDataLocation();
			String currentDir = System.getProperty("user.dir");
			
			LOG.log(Level.INFO, "Working dir is ...            " + currentDir);

			// While serverUp is false no probe is made, so the first call always initialises the
			// server; later calls first look for a reachable database.
			Connection c = null; 
			if(serverUp)
				c = JdbcProvider.getConnection();
			
			if (c == null) {
				
				// Both the output and the error stream of the server go through one PrintWriter
				// into the log text area, so server messages appear in this part.
				StringOutputStream ss = new StringOutputStream(text);
				PrintWriter px = new PrintWriter(ss);
				
				ServerUtils.init(Global.getDbName(), dataDir, Global.getPort(), px, px);
				ServerUtils.start();
				
				DaoProvider.preset();
				// Reached only when init, start and preset all succeed; any exception is printed
				// and swallowed, and serverUp keeps its old value.
				serverUp = true;
			} else {
				// Getting a connection while serverUp is true means a database is already
				// reachable, so no second server is started.
				LOG.log(Level.INFO, "Server is started by somebody else...");
				text.append(LocalizedTexts.s("serverAnother"));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	private void stopServer() {
		ServerUtils.stop();
		serverUp = false;
	}

	/**
	 * Static, so the one-time update in the polling thread runs at most once per application run,
	 * across part instances.
	 */
	private static boolean delaySet = false;

	private void runControlThread() {
		
		// Captured while still on the UI thread; if no display is current here, d is null and the
		// loop only sleeps without checking anything.
		final Display d = Display.getCurrent();

		// Periodically checks the server state on the UI thread and updates the status widgets
		final Thread t = new Thread() {

			@Override
			public void run() {

				// Runs until the part is closed and its label disposed. Each pass blocks in syncExec
				// until the UI thread has done the check, then waits SQL_LOOP_SLEEP.
				while (!lblStatus.isDisposed()) {
					
					if(d != null) 		
						d.syncExec(new Runnable() {

							@Override
							public void run() {

								LOG.setLevel(Global.LEVEL);
								
								try {
									
								if (runAction.isEnabled()) { // Server is down
									lblStatus.setText(LocalizedTexts.s("serverDown") + " " + Global.getHost());
									testAction.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_ERROR));
								} else {
									Connection c;
									boolean ok = false;
									c = JdbcProvider.getConnection();
									
									if(c != null) {
										ResultSet rs = JdbcProvider.exeQuery(Global.SQL_TEST);
	
										// The update runs only for connection type 0, and only
										// once; for other types delaySet stays false and the test
										// is repeated on every pass.
										if(!delaySet) {
											if(Global.CON_TYPE == 0) {
												JdbcProvider.exeUpdate(SQLTexts.SQ.PRE_SET6.s());
												delaySet = true;
											}
										}
										
										// Query has a resultset ...
										ok = (rs != null);
										JdbcProvider.closeResultSet(rs);
									}
									// Only update while the label is not disposed
									if(!lblStatus.isDisposed()) {
										if (ok) { // Server is up
											testAction.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RUNNING));
											lblStatus.setText(LocalizedTexts.s("serverUp"));
											mPart.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_RUNNING.path());
										} else { // Server is up but the test query failed
											lblStatus.setText(LocalizedTexts.s("serverUpError"));
											testAction.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_ERROR));
											mPart.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_ERROR.path());
											// Enabling run and disabling stop switches the toolbar
											// to the down state, so later passes report the server
											// as down until the user starts it again.
											runAction.setEnabled(true);
											stopAction.setEnabled(false);
										}
									}
								}
								// The tooltip copies the label text in both the up and the down
								// branch.
								testAction.setToolTipText(lblStatus.getText());
								
								} catch(Exception e) {
									// Exceptions are only logged, so a failure in one pass does
									// not end the polling loop.
									LOG.log(Level.WARNING, e.getMessage());
									e.printStackTrace();
								}
							}
						});
					try {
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
	 * Forces the up state without probing; the next poll overrides it if the test query fails.
	 */
	public void setStatusToOk() {
		runAction.setEnabled(false);
		stopAction.setEnabled(true);
		lblStatus.setText(LocalizedTexts.s("serverUp"));
		testAction.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_RUNNING));

	}
	
	public void readConfiguration() {
		Global.DATE_FORMAT = DaoProvider.readConfiguration("DATE_FORMAT", Global.DATE_FORMAT_DEFAULT);
		
		// The current value is passed as the default, and any stored value other than 1 maps to 0;
		// for example, 7 gives 0.
		int iPom = DaoProvider.readConfiguration("WEEK_START_DAY", KalendarDialogOne.dayStartWeek);
		if(iPom == 1)
			KalendarDialogOne.dayStartWeek = 1;
		else
			KalendarDialogOne.dayStartWeek = 0;
	
		Display.getCurrent().asyncExec(new Runnable() {
			
			@Override
			public void run() {
			}
		});
		
	}

	public void login() {
		final Display display = Display.getCurrent();
		// Deferred with asyncExec, so the modal dialog opens only after the caller returns, for
		// example after createComposite has finished building the part.
		display.asyncExec(new Runnable() {

			@Override
			public void run() {

				LOG
						.info("Login dialog will be displayed...");
				// Each call creates a new system-modal shell as the dialog's parent.
				final Shell dialogShell = new Shell(display, SWT.SYSTEM_MODAL);
				LoginDialog ld = new LoginDialog(dialogShell);
				ld.open();
				CVisual.bringToFront(dialogShell);
				
			}
		});
	}

	public EPartService getService() {
		return ePartService;
	}

	public static Shell getShell() {
		return mShell;
	}
}
