/*
 * Lets the user choose between a local and a remote database server and keeps that choice in
 * Global.SERVER_CONFIGURATION_FILE as one line of fields joined by a separator. The constructor
 * builds a toolbar with test, reload and save actions, a pair of radio buttons and an editable
 * address drop-down, then fills them from the file. Every radio or combo change runs canSave
 * through action(), which turns the save button on or off and colours the combo. Saving writes the
 * file, reads it back, closes or resets the JDBC connection through ServerController and starts a
 * new login.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.JdbcProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;

public class ServerConfigurationComposite extends Composite {
	static Logger LOG = Logger.getLogger(ServerConfigurationComposite.class.getName());
	private ToolBar toolBar;
	private Action saveAction;
	private Action loadAction;
	private Action testAction;
	private ToolBarManager tbm;

	private String[] items = new String[] { 
			"localhost", "127.0.0.1", "192.168.0.1" };
	private Button btnLocalServer;
	private Button btnRemoteServer;
	private Combo combo;

	public ServerConfigurationComposite(Composite parent, int style) {
		super(parent, style);
		// Create the grid layout
		setLayout(new GridLayout(2, false));
	
		// create toolbar
		ToolBar toolBar = new ToolBar(this, SWT.NONE);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));
		
		tbm = new ToolBarManager(toolBar);
		// The actions must exist before action() runs, because action() dereferences saveAction.
		testAction = createTestAction();
		tbm.add(testAction);
		loadAction = createLoadAction();
		tbm.add(loadAction);
		saveAction = createSaveAction();
		tbm.add(saveAction);
		
		
		tbm.update(true);
		this.toolBar = toolBar;

		Arrays.sort(items);
		
		btnLocalServer = new Button(this, SWT.RADIO);
		btnLocalServer.setText(LocalizedTexts.s("localServer"));
		btnLocalServer.setBackground(this.getBackground());
		
		// Empty filler for the second grid column, so the remote radio button and the combo share
		// the next row.
		new Label(this, SWT.NONE);
		
		btnRemoteServer = new Button(this, SWT.RADIO);
		btnRemoteServer.setText(LocalizedTexts.s("remoteServer"));
		btnRemoteServer.setBackground(this.getBackground());
		combo = new Combo (this, SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		combo.setItems(items);
		combo.setToolTipText(LocalizedTexts.s("remoteServer"));
		// Listeners are attached before load, so the text that load puts into the combo runs the
		// save check again.
		actions();
		action();
		load(Global.SERVER_CONFIGURATION_FILE);
	}

	
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	private void actions() {
		btnLocalServer.addSelectionListener  (new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action();
				super.widgetSelected(e);
			}
		});
		
		btnRemoteServer.addSelectionListener  (new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action();
				super.widgetSelected(e);
			}
		});

		combo.addSelectionListener  (new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action();
				super.widgetSelected(e);
			}
		});
		// Fires on each keystroke and on each programmatic setText, so the save state and the
		// combo colour track the typed address as it changes.
		combo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				action();
			}
          
		});
		
	}
	
	private void action() {
		boolean cs = canSave();
		saveAction.setEnabled(cs);
	
	}

	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("saveServerConf")) {
			public void run() {
				TinyLogger.write("Save action is performed ...\n");
				// The file content is built from the widgets at the moment of the click, not from
				// what was last loaded.
				save(Global.SERVER_CONFIGURATION_FILE , getConfigurationString());
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE));
		return action;
	}
	private Action createLoadAction() {
		Action action = new Action(LocalizedTexts.s("loadServerConf")) {
			public void run() {
				TinyLogger.write("LoadHandler action is performed ...\n");
				load(Global.SERVER_CONFIGURATION_FILE); 
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH));
		return action;
	}
	private Action createTestAction() {
		Action action = new Action(LocalizedTexts.s("testServerConf")) {
			public void run() {
				TinyLogger.write("Test action is performed ...\n");
				test();
				super.run();
			}
		};
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_TEST));
		return action;
	}
	
	/**
	 * Any exception is printed and swallowed, so a failed write also skips the reload, the
	 * connection reset, the dialog and the login.
	 */
	private void save(String fileName, String content) {
		try {

			File f = new File(fileName);

			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			bos.write(content.getBytes());
			bos.flush();
			bos.close();
			fos.close();
			// Reloads the file just written so the combo list picks up the current address as a
			// new item.
			load(fileName);
			
			// A connection that is still open is closed; when none remains, ServerController is
			// told the configuration changed.
			if (JdbcProvider.getConnection()!=null) JdbcProvider.close();
			if (JdbcProvider.getConnection()==null) ServerController.getInstance().confChanged();
			
			MessageBox mb =CVisual.infoDialog(LocalizedTexts.s("msgServerConfChg"));
			mb.open();	
			// Login runs only after the user dismisses the info dialog.
			ServerController.getInstance().login(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fields are read by position: 0 and 1 are the radio states as "true"/"false", 2 is the
	 * address, 3 is the item list. A missing or unreadable file leaves the widgets unchanged.
	 */
	private void load(String fileName) {
		try {
			String read = CFile.readFile(fileName);
			TinyLogger.write("Loaded ...\n" + read + "\n");
			if (read != null) {
				String[] fields = read.split(Global.SEPARATOR2);
				for (int i = 0; i < fields.length; i++) {
					switch (i) {
					case 0:	btnLocalServer.setSelection(fields[i].equals("true")); break;
					case 1:	btnRemoteServer.setSelection(fields[i].equals("true")); break;
					case 2:	combo.setText(fields[i]); break;
					case 3:	
						TreeSet<String> ts = new TreeSet<String>();
						String cs = fields[i];
						cs = cs.replaceAll("\\[", "");
						cs = cs.replaceAll("\\]", "");
						String[] items = cs.split(", ");
						for (int ix = 0; ix < items.length; ix++) {							
							ts.add(items[ix].trim());
						}
						String comboText = combo.getText();
						ts.add(comboText);
						items = ts.toArray(items); 
						combo.setItems(items);
						combo.setText(comboText);
						break;
					// The trailing data-location field written by getConfigurationString is
					// ignored here.
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the address in the dialog without saving it; any Throwable, including a failed
	 * connection attempt, ends in the error box below.
	 */
	private void test() {
		 try {
			 String addresss = combo.getText().trim();
			 // With the local radio button selected, the combo text is ignored and the loopback
			 // address is tested.
			 if (btnLocalServer.getSelection()) {
				 addresss = "127.0.0.1";
			 }
			 Connection c = JdbcProvider.testConnection(addresss);
			 if (c!=null) {
				 CVisual.infoDialog(LocalizedTexts.s("msgConnOk")).open();
			 } else {		
				 CVisual.warningDialog(LocalizedTexts.s("msgConnNotOk")).open();
			 }
			 // the test connection is the caller's to close
			 if (c != null)
				 c.close();
		} catch (Throwable e) {
			MessageBox dialog = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR);
			dialog.setText("My info");
			dialog.setMessage("Any other error.\n"+e.getMessage());
			dialog.open();
		}
	}
	
	/**
	 * Returns true only when the local server is selected, or when the remote server is selected
	 * and its address is non-blank and free of forbidden characters. As a side effect it sets the
	 * combo background and tooltip to match the result.
	 */
	private boolean canSave() {
		Display display = Display.getCurrent();
		Color listBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		if (btnLocalServer.getSelection()) {
			combo.setBackground(listBackground);
			return true;			
		}
		
		String t = combo.getText();
		if (btnRemoteServer.getSelection() && t!=null && t.trim().length()>0) {
			// The separator, a comma and a space are refused because they would break the split
			// into fields and the ", "-separated item list in load. This branch falls through to
			// return false.
			if (t.contains(Global.SEPARATOR) || t.contains(",") || t.contains(" ")) {
				combo.setToolTipText(LocalizedTexts.s("forbiddenChars"));
				combo.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
			} else {
				combo.setToolTipText(LocalizedTexts.s("remoteServer"));
				combo.setBackground(listBackground);
				return true;
			}
		} else if (t != null && t.trim().length()==0) {
			combo.setToolTipText(LocalizedTexts.s("remoteServer"));
			combo.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
			return false;
		}
		return false;
	}

	private String getConfigurationString() {
		String sep = Global.SEPARATOR;
		StringBuilder conf = new StringBuilder(); 
		try {
			conf.append(btnLocalServer.getSelection());
			conf.append(sep);
			conf.append(btnRemoteServer.getSelection());
			conf.append(sep);
			conf.append(combo.getText());
			conf.append(sep);
			// The list's toString gives the bracketed, comma-plus-space form that load expects in
			// field 3.
			conf.append(Arrays.asList(combo.getItems()).toString());
			conf.append(sep);
			conf.append(Global.getDataLocation());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conf.toString();
	}
}
