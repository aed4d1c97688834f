/*
 * Modal JFace dialog that hosts FontChangeComposite, shows no button bar and lets
 * CVisual.centerScreenBounds place it once default bounds are set.
 */
package biz.valroren.cashbook.login;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FontChangeDialog extends Dialog {

  static Logger LOG = Logger.getLogger(LoginDialog.class.getName());
  FontChangeComposite composite;
  

  
  public FontChangeDialog(Shell parentShell) {
    super(parentShell);
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    composite = new FontChangeComposite(parent, SWT.MULTI | SWT.SINGLE, this);
    return composite;
  }
  
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(LocalizedTexts.s("titChangeFont"));
    super.configureShell(newShell);
  }
  
  
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
  }

  /**
   * Returning null leaves no OK or Cancel row, so the dialog is closed through the window; each
   * choice is already saved by the composite.
   */
  @Override
  protected Control createButtonBar(Composite parent) {
    return null;
  }

  @Override
  protected void cancelPressed() {
    super.cancelPressed();
  }
  
  

  
  

  @Override
  protected void initializeBounds() {
    super.initializeBounds();
    // Runs after super so the default size is known before the bounds are adjusted.
    CVisual.centerScreenBounds(this);
  }

  public FontChangeComposite getComposite(){
    return composite;
  }




}
