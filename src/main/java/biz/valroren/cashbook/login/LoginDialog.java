/*
 * Dialog that hosts LoginComposite with no button bar and is placed by CVisual.centerScreenBounds
 * after its default bounds are computed. close is the gate of the login:
 * LoginComposite.verifyLogin calls it after setting its logged-in flag, which lets the dialog
 * close normally, while any close without that flag disposes the shell and ends the process.
 */
package biz.valroren.cashbook.login;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import java.util.Locale;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LoginDialog extends Dialog {

  static Logger LOG = Logger.getLogger(LoginDialog.class.getName());
  LoginComposite composite;
  

  @Inject
  MApplication app;
  
  public LoginDialog(Shell parentShell) {
    super(parentShell);
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    // The composite gets this dialog so a successful login can close it.
    composite = new LoginComposite(parent, SWT.MULTI | SWT.SINGLE, this);
    return composite;
  }
  
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(LocalizedTexts.s("userLogin"));
    super.configureShell(newShell);
  }
  
  protected Control createDialogArea2(Composite parent) {
    composite = new LoginComposite(parent, SWT.MULTI | SWT.SINGLE, this);
    getShell().setSize(280, 150);
    composite.setSize(getShell().getSize());
    localeTest();
    return parent;
    
  }
  
  protected void localeTest(){
    LOG.info("Locale is :" + Locale.getDefault());
  }
  
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
  }

  @Override
  protected Control createButtonBar(Composite parent) {
    return null;
  }

  @Override
  protected void cancelPressed() {
    super.cancelPressed();
  }
  @Override
  public boolean close() {
    // True only after verifyLogin found exactly one matching user.
    if (composite.isLogedIn()) {
      return super.close();
    } 
    // closing without a successful login ends the application
    getShell().dispose();
    // syncExec called from the UI thread runs the runnable at once, and System.exit(0) ends the
    // JVM without returning normally.
    Display.getCurrent().syncExec(new Runnable(){
      @Override
      public void run(){
        System.out.println("....." + Platform.getInstanceLocation().getURL());
        System.exit(0);
      }
    });
    return super.close();
  }
  

  @Override
  protected void initializeBounds() {
    super.initializeBounds();
    CVisual.centerScreenBounds(this);
  }

  public LoginComposite getComposite(){
    return composite;
  }




}
