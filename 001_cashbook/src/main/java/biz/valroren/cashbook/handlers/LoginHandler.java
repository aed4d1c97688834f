/*
 * Closes the open tabs, then starts a login. If no ServerController instance exists yet, it shows
 * and activates part "aa-cashbook.part.1" and constructs a new controller; otherwise it calls
 * login on the existing instance.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.parts.TinyLogger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class LoginHandler {

	
	@Inject
	EPartService ePartService;
	
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {
		
		Pactions.closeTabs(ePartService);
		
		
		TinyLogger.write("Login will be started\n");
		
		if (ServerController.getInstance() == null) {

			MPart part = ePartService.findPart("aa-cashbook.part.1");
			part.setVisible(true);
			// The true argument asks EPartService to give the activated part focus as well.
			ePartService.activate(part, true);

			
			// The new controller is not stored here; the next run decides again by calling
			// getInstance().
			new ServerController();			
		} else {
			
			ServerController.getInstance().login();
		}

	}

}
