/*
 * Provides the panel where the user edits, tests and saves the database server settings: server
 * type, local or remote host, and database location. The constructor builds the widgets, creates
 * the toolbar actions, then fills the widgets from Global.SERVER_CONFIGURATION_FILE via load.
 * Selection and text changes on the radio buttons and host combo re-run canSave, which enables or
 * disables the Save action and colours the host combo. Save serialises the widgets with
 * getConfigurationString, writes the file, closes any JDBC connection, notifies ServerController
 * and then ends the JVM. Test builds a throwaway connection from the current widget values.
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
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;

public class ServerConfigurationComposite extends Composite {

  private ToolBar toolBar;
  private Action mSaveAction;
  private Action mLoadAction;
  private static Logger LOGGER = Logger.getLogger(ServerConfigurationComposite.class.getName());
  private Action mTestAction;
  private ToolBarManager tbm;
  /**
   * The constructor sorts this static array in place, so later instances see it already sorted.
   */
  private static String[] items = { "localhost", "127.0.0.1", "192.168.0.1" };
  /**
   * A type's position in this array is the index saved as field 5 and passed to
   * JdbcProvider.testConnection.
   */
  private static String[] types = { LocalizedTexts.s("typeHyperSQL"), LocalizedTexts.s("typeEmbededFB"),
      LocalizedTexts.s("typeDedicatedFB") };
  /**
   * These are the first choices for the database location; load replaces them when the file has a
   * field 6.
   */
  private static String[] dbases = { "hsqldb/data/test", "hsqldb/data/test.fdb??encoding=UTF8" };

  private Button btnLocalServer;
  private Button btnRemoteServer;
  private CCombo comboType;
  private CCombo combo;
  private CCombo comboDatabase;
  private Label lblNewLabel;

  public ServerConfigurationComposite(Composite parent, int style) {

    super(parent, style);

    setLayout(new GridLayout(2, false));

    ToolBar toolBar = new ToolBar(this, SWT.NONE);
    toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));
    // This must run before the actions are added to the manager and before action() is called,
    // because both read the Action fields.
    createToolBarActions();

    tbm = new ToolBarManager(toolBar);

    tbm.add(mLoadAction);
    tbm.add(mTestAction);
    tbm.add(mSaveAction);
    tbm.update(true);
    this.toolBar = toolBar;
    Arrays.sort(items);

    lblNewLabel = CVisual.label(LocalizedTexts.s("typeSever"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false,
        false, 240, -1, 1, 1);

    comboType = new CCombo(this, SWT.DROP_DOWN);

    CVisual.setLayoutData(comboType, 0, SWT.CENTER, true, false, 500, -1, 1, 1);

    comboType.setItems(types);
    comboType.setEditable(false);

    btnLocalServer = CVisual.button(LocalizedTexts.s("localServer"), null, this, SWT.RADIO, SWT.LEFT, SWT.CENTER, false, false, 260,
        -1, 2, 1);
    btnLocalServer.setBackground(this.getBackground());

    btnRemoteServer = CVisual.button(LocalizedTexts.s("remoteServer"), null, this, SWT.RADIO, SWT.LEFT, SWT.CENTER, false, false, 200,
        -1, 1, 1);
    btnRemoteServer.setBackground(this.getBackground());

    combo = new CCombo(this, SWT.DROP_DOWN);

    CVisual.setLayoutData(combo, 0, SWT.CENTER, true, false, 500, -1, 1, 1);

    combo.setItems(items);
    combo.setToolTipText(LocalizedTexts.s("remoteServer"));

    lblNewLabel = CVisual.label(LocalizedTexts.s("dataLocation"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false,
        false, 200, -1, 1, 1);

    comboDatabase = new CCombo(this, SWT.DROP_DOWN);

    CVisual.setLayoutData(comboDatabase, 0, SWT.CENTER, true, false, 500, -1, 1, 1);
    comboDatabase.setItems(dbases);

    // The initial Save state is computed before file data is applied; load's setText on the host
    // combo fires its modify listener and runs the check again.
    actions();
    action();
    load(Global.SERVER_CONFIGURATION_FILE);

    redraw();
  }

  @Override
  protected void checkSubclass() {
    // Disable the check that prevents subclassing of SWT components
  }

  /**
   * Every listener only re-runs the Save check, so Save follows the radio buttons and the host
   * text; the type and database combos have no listener and do not affect it.
   */
  private void actions() {

    btnLocalServer.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        action();
        super.widgetSelected(e);
      }
    });

    btnRemoteServer.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        action();
        super.widgetSelected(e);
      }
    });

    combo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        action();
        super.widgetSelected(e);
      }
    });

    combo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        action();
      }
    });
  }

  /**
   * Validation affects only Save; Load and Test are never disabled here.
   */
  private void action() {

    boolean cs = canSave();
    mSaveAction.setEnabled(cs);
  }

  private void createToolBarActions() {

    mSaveAction = new Action(LocalizedTexts.s("saveServerConf"),
        ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE)) {
      public void run() {
        TinyLogger.write("Save action is performed ...\n");
        // The string is built from the widgets at click time, so unsaved edits are what get
        // written.
        save(Global.SERVER_CONFIGURATION_FILE, getConfigurationString());
      }
    };

    mTestAction = new Action(LocalizedTexts.s("testServerConf"),
        ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_TEST)) {
      public void run() {
        TinyLogger.write("Test action is performed ...\n");
        test();
      }
    };

    mLoadAction = new Action(LocalizedTexts.s("loadServerConf"),
        ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
      public void run() {
        TinyLogger.write("LoadHandler action is performed ...\n");
        load(Global.SERVER_CONFIGURATION_FILE);
      }
    };
  }

  /**
   * The file is overwritten with content, reloaded into the widgets, the shared connection is
   * dropped, and the application exits. If any step throws, the exception is only printed and the
   * window stays open.
   */
  private void save(String fileName, String content) {
    try {
      File f = new File(fileName);
      if (!f.exists()) {
        f.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(f);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      // getBytes uses the platform default charset.
      bos.write(content.getBytes());
      bos.flush();
      bos.close();
      fos.close();
      load(fileName);

      // Closing first normally makes the next check see null, so confChanged runs; if a connection
      // is still returned after close, confChanged is skipped.
      if (JdbcProvider.getConnection() != null) {
        JdbcProvider.close();
      }

      if (JdbcProvider.getConnection() == null) {
        ServerController.getInstance().confChanged();
      }
      MessageBox mb = CVisual.infoDialog(LocalizedTexts.s("msgServerConfChg"));
      mb.open();
      this.getShell().close();
      // The JVM ends right after the dialog and the shell are closed.
      System.exit(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fields are read by position. 0 is local, 1 is remote, 2 is host text, 3 is the host list, 4 is
   * database text, 5 is type index, and 6 is the database list. A file with fewer fields leaves
   * the later widgets as they are. A null read changes nothing.
   */
  private void load(String fileName) {
    LOGGER.setLevel(Global.LEVEL);

    String connectionString = "";
    try {
      String read = CFile.readFile(fileName);

      TinyLogger.write("Loaded ...\n" + read + "\n");

      String comboText = "";
      if (read != null) {
        String fields[] = read.split(Global.SEPARATOR2);
        for (int i = 0; i < fields.length; i++) {
          switch (i) {
          case 0:
            btnLocalServer.setSelection(fields[i].equals("true"));
            break;
          case 1:
            btnRemoteServer.setSelection(fields[i].equals("true"));
            break;
          case 2:
            combo.setText(fields[i]);
            break;
          case 3:
            TreeSet<String> ts = new TreeSet<String>();
            String cs = fields[i];
            cs = cs.replaceAll("\\[", "");
            cs = cs.replaceAll("\\]", "");
            String[] items = cs.split(", ");
            for (int ix = 0; ix < items.length; ix++) {
              ts.add(items[ix].trim());
            }
            // This holds the host text set in case 2, so the saved current host is always among
            // the items even if the list left it out.
            comboText = combo.getText();
            ts.add(comboText);
            items = ts.toArray(items);
            combo.setItems(items);
            combo.setText(comboText);
            break;
          case 4:
            // Applied to the database combo once its item list is rebuilt in case 6
            connectionString = fields[i];
            break;

          case 5:
            String sType = fields[i];
            // A value that does not parse leaves the type selection unchanged.
            BigDecimal type = CVisual.parseDecimal(sType);
            if (type != null) {
              comboType.select(type.intValue());
            }
            break;
          case 6:
            // Build database address items
            TreeSet<String> conTs = new TreeSet<String>();
            String conStrings = fields[i];
            conStrings = conStrings.replaceAll("\\[", "");
            conStrings = conStrings.replaceAll("\\]", "");
            String[] conItems = conStrings.split(", ");
            for (int ix = 0; ix < conItems.length; ix++) {
              conTs.add(conItems[ix].trim());
            }
            // Keep what is in combo field
            String conComboText = comboDatabase.getText();
            if (!conTs.contains(conComboText)) {
              conTs.add(conComboText);
            }
            // The blank entry sorts first, so it sits at index 0; getConfigurationString
            // overwrites index 0 with the current text before saving.
            if (!conTs.contains("")) {
              conTs.add("");
            }
            conItems = conTs.toArray(conItems);
            comboDatabase.setItems(conItems);
            // Reinitialize the text
            comboDatabase.setText(connectionString);
            break;
          default:
            break;
          }
        }
      }
    } catch (Exception e) {
      LOGGER.warning("Error on saving configuration \n" + e.getMessage());
      e.printStackTrace();
    }
  }

  private void test() {

    try {

      String addresss = combo.getText().trim();

      if (btnLocalServer.getSelection()) {
        addresss = "127.0.0.1";
      }

      int type = comboType.getSelectionIndex();
      String testUrl = comboDatabase.getText();

      // For type index 0, a location containing '?' is refused before connecting. An example is
      // the second default entry with its "??encoding=UTF8" suffix.
      if (type == 0 && testUrl.contains("?")) {
        CVisual.warningDialog(LocalizedTexts.s("msgConnNotOk")).open();
        return;
      }

      // For type index 0 with Local selected, the test is also refused while Global.CON_TYPE is
      // not 0.
      if (type == 0 && Global.CON_TYPE != 0 && btnLocalServer.getSelection()) {
        CVisual.warningDialog(LocalizedTexts.s("msgServerConfNotExam")).open();
        return;
      }

      Connection c = JdbcProvider.testConnection(addresss, type, testUrl);

      // The argument to isValid is a timeout in seconds.
      if (c != null && c.isValid(100)) {
        CVisual.infoDialog(LocalizedTexts.s("msgConnOk")).open();
      } else {
        CVisual.warningDialog(LocalizedTexts.s("msgConnNotOk")).open();
      }
      // the test connection is the caller's to close
      if (c != null)
        c.close();
    } catch (Throwable e) {
      CVisual.warningDialog(LocalizedTexts.s("msgConnNotOk")).open();
    }
  }

  /**
   * Returns true for Local, or for Remote with non-blank host text free of forbidden characters.
   * It also sets the host combo's colour and tooltip as a side effect.
   */
  private boolean canSave() {
    Display display = Display.getCurrent();
    Color listBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    if (btnLocalServer.getSelection()) {
      combo.setBackground(listBackground);
      return true;
    }

    String t = combo.getText();
    if (btnRemoteServer.getSelection() && t != null && t.trim().length() > 0) {
      // The separator, a comma or a space would break load's parsing, which splits fields on the
      // separator and list entries on ", ".
      if (t.contains(Global.SEPARATOR) || t.contains(",") || t.contains(" ")) {
        combo.setToolTipText(LocalizedTexts.s("forbiddenChars"));
        combo.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
      } else {
        combo.setToolTipText(LocalizedTexts.s("remoteServer"));
        combo.setBackground(listBackground);
        return true;
      }
    } else if (t != null && t.trim().length() == 0) {
      combo.setToolTipText(LocalizedTexts.s("remoteServer"));
      combo.setBackground(new Color(Display.getCurrent(), Global.RGB_RED));
      return false;
    }
    return false;
  }

  private String getConfigurationString() {
    StringBuilder conf = new StringBuilder();

    try {
      String sep = Global.SEPARATOR;
      conf.append(btnLocalServer.getSelection());
      conf.append(sep);
      conf.append(btnRemoteServer.getSelection());
      conf.append(sep);
      conf.append(combo.getText());
      conf.append(sep);

      // List.toString produces the bracketed ", " form that load strips and splits.
      conf.append(Arrays.asList(combo.getItems()).toString());
      conf.append(sep);
      conf.append(comboDatabase.getText());
      conf.append(sep);
      conf.append(comboType.getSelectionIndex());
      conf.append(sep);
      // This writes the current database text over whatever item is first. After a load that is
      // the blank entry, otherwise the first default location.
      comboDatabase.setItem(0, comboDatabase.getText());
      conf.append(Arrays.asList(comboDatabase.getItems()).toString());
    } catch (Exception e) {
      // On an exception, the fields appended so far are still returned and saved.
      e.printStackTrace();
    }
    return conf.toString();
  }
}
