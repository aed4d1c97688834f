/*
 * Starts a login. It stores the part service in Global and closes parts through CVisual. On the
 * first run it shows part 1 and constructs a ServerController; later runs call login on the
 * existing controller.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.ServerController;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class LoginHandler {
	@Inject
	EPartService ePartService;

	@SuppressWarnings("restriction")
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {

		// Unlike CEntryHandler, this always replaces the stored service.
		Global.EPARTSERVICE = ePartService;
		CVisual.closeParts();
		
		TinyLogger.write("Login will be started\n");
		// check if server controller exists
		if (ServerController.getInstance() == null) {
			// controller does not exist yet
			final MPart part = ePartService.findPart("aa-cashbook.part.1");

			part.setVisible(true);
			ePartService.activate(part, true);
			new ServerController();
		} else {
			ServerController.getInstance().login();
		}
	}
}
