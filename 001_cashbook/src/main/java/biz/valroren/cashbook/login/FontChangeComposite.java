/*
 * Lets the user choose a font size adjustment, either one of 7 to 13 or the default 0, plus a bold
 * flag, and writes each change to the font configuration file at once. The constructor builds the
 * radio buttons and the bold check box, calls load to copy the file's values into
 * Global.FONT_ADJUSTMENT and Global.FONT_BOLD, then initValues to show those globals in the
 * buttons, and only then attaches the listeners. Each listener updates one global and calls save,
 * which rewrites the whole file from both globals.
 */
package biz.valroren.cashbook.login;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FontChangeComposite extends Composite {
  
  static Logger LOG = Logger.getLogger(LoginComposite.class.getName());
  private Composite cMain;
  private Dialog dialog;
  private Button btn7;
  private Button btn8;
  private Button btn9;
  private Button btnDefault;
  private Button btn10;
  private Button btn11;
  private Button btn12;
  private Button btn13;
  private Button btnBold;
  

  public FontChangeComposite(Composite parent, int style, Dialog dialog) {
    super(parent, style);
    
    this.dialog = dialog;
    
    setLayout(new FillLayout(SWT.VERTICAL));
    
    cMain = new Composite(parent, SWT.BORDER);
    cMain.setLayout(new GridLayout(1, false));
    
    btn7 = new Button(cMain, SWT.RADIO);
    btn8 = new Button(cMain, SWT.RADIO);
    btn9 = new Button(cMain, SWT.RADIO);
    btn10 = new Button(cMain, SWT.RADIO);
    btn11 = new Button(cMain, SWT.RADIO);
    btn12 = new Button(cMain, SWT.RADIO);
    btn13 = new Button(cMain, SWT.RADIO);
    
    btn7.setText(LocalizedTexts.s("btn7pix"));
    btn8.setText(LocalizedTexts.s("btn8pix"));
    btn9.setText(LocalizedTexts.s("btn9pix"));
    btn10.setText(LocalizedTexts.s("btn10pix"));
    btn11.setText(LocalizedTexts.s("btn11pix"));
    btn12.setText(LocalizedTexts.s("btn12pix"));
    btn13.setText(LocalizedTexts.s("btn13pix"));
    
    btnDefault = new Button(cMain, SWT.RADIO);
    btnDefault.setText(LocalizedTexts.s("btnDefault"));
    
    btnBold = new Button(cMain, SWT.CHECK | 1);
    btnBold.setText(LocalizedTexts.s("btnBold"));
    
    // Each size radio is given the size it offers, so its label previews the choice; the default
    // radio gets 0, the same value that is stored when it is picked.
    CVisual.setFontSize(btn7, 7f);
    CVisual.setFontSize(btn8, 8f);
    CVisual.setFontSize(btn9, 9f);
    CVisual.setFontSize(btn10, 10f);
    CVisual.setFontSize(btn11, 11f);
    CVisual.setFontSize(btn12, 12f);
    CVisual.setFontSize(btn13, 13f);
    
    CVisual.setFontSize(btnDefault, 0f);
    
     // load must run before initValues, since initValues reads the globals that load fills from
     // the file.
     load();
    
    initValues();
    
    btn7.addSelectionListener(new MySelectionAdapter(7));
    btn8.addSelectionListener(new MySelectionAdapter(8));
    btn9.addSelectionListener(new MySelectionAdapter(9));
    btn10.addSelectionListener(new MySelectionAdapter(10));
    btn11.addSelectionListener(new MySelectionAdapter(11));
    btn12.addSelectionListener(new MySelectionAdapter(12));
    btn13.addSelectionListener(new MySelectionAdapter(13));
    btnDefault.addSelectionListener(new MySelectionAdapter(0));
    
    btnBold.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        Global.FONT_BOLD = btnBold.getSelection();
        save();
        super.widgetSelected(e);
      }
    });
    
    
  }
  
  /**
   * Reads the configuration file and splits it on Global.SEPARATOR2: field 0 is the adjustment,
   * field 1 the bold flag, and any further fields are ignored. A null read leaves both globals as
   * they were; any exception, such as a non-numeric first field, resets them to 0 and false.
   */
  static public void load() {
    
    try {
      String read = CFile.readFile(Global.FONT_CONFIGURATION_FILE);
      TinyLogger.write("Loaded ...\n" + read + "\n");
      if (read != null) {
        String[] fields = read.split(Global.SEPARATOR2);
        for (int i = 0; i < fields.length; i++) {
          switch (i) {
          case 0:
            // Going through BigDecimal accepts decimal text such as "12.0", giving 12, where
            // Integer.parseInt would throw; intValue drops any fraction, so "9.7" gives 9.
            Global.FONT_ADJUSTMENT = new BigDecimal(fields[i].trim()).intValue();
            break;
          case 1:
            // Boolean(String) is true only for "true" in any letter case; any other text gives
            // false rather than an error.
            Global.FONT_BOLD = new Boolean(fields[i].trim());
            break;
          default:
            break;
          }
        }
      }
    } catch (Exception e) {
      Global.FONT_ADJUSTMENT = 0f;
      Global.FONT_BOLD = false;
      e.printStackTrace();
    }
  }

  /**
   * Clears every option, then selects the radio matching the truncated adjustment, e.g. 12.0
   * selects the 12 button; a value other than 0 or 7 to 13 leaves no radio selected.
   */
  public void initValues() {
    btnDefault.setSelection(false);
    btn7.setSelection(false);
    btn8.setSelection(false);
    btn9.setSelection(false);
    btn10.setSelection(false);
    btn11.setSelection(false);
    btn12.setSelection(false);
    btn13.setSelection(false);
    btnBold.setSelection(false);
    switch ((int) Global.FONT_ADJUSTMENT) {
    case 0:
      btnDefault.setSelection(true);
      break;
    case 7:
      btn7.setSelection(true);
      break;
    case 8:
      btn8.setSelection(true);
      break;
    case 9:
      btn9.setSelection(true);
      break;
    case 10:
      btn10.setSelection(true);
      break;
    case 11:
      btn11.setSelection(true);
      break;
    case 12:
      btn12.setSelection(true);
      break;
    case 13:
      btn13.setSelection(true);
      break;

    default:
      break;
    }
    btnBold.setSelection(Global.FONT_BOLD);
  }
  /**
   * Writes adjustment, separator and bold flag, overwriting the file because FileOutputStream
   * without append truncates it. The adjustment is a floating-point global, so it is written with
   * a decimal point such as 12.0, a form load's BigDecimal parsing accepts. Failures are only
   * printed, leaving the globals changed but the file not.
   */
  private void save(){
    try {
      String content = Global.FONT_ADJUSTMENT + Global.SEPARATOR + Global.FONT_BOLD;
      File f = new File(Global.FONT_CONFIGURATION_FILE);
      if (!f.exists()) {
        f.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(f);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      bos.write(content.getBytes());
      bos.flush();
      bos.close();
      fos.close();

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * One instance per radio button, holding the adjustment that button stands for.
   */
  class MySelectionAdapter extends SelectionAdapter {
    
    int mValue;

    public MySelectionAdapter(int value) {
      mValue = value;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
      Global.FONT_ADJUSTMENT = mValue;
      save();
      super.widgetSelected(e);
    }
  }
}
