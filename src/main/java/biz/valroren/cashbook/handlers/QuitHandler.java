/*
 * Asks the user to confirm quitting and, only on confirmation, closes the program's own tabs,
 * stops the server, waits, and closes the workbench. Declining changes nothing.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.utils.ServerUtils;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class QuitHandler {

	/**
	 * Passed to Pactions.closeTabs, which closes nothing if this field is null.
	 */
	@Inject
	EPartService ePartService;


	@Execute
	public void execute(IWorkbench workbench, Shell shell) {

		// openConfirm returns true only for OK. Cancel or dismissing the dialog keeps the program
		// running.
		if (MessageDialog.openConfirm(shell, 
                LocalizedTexts.s("titConfirm"), 
                LocalizedTexts.s("exitQuestion"))) {

			Pactions.closeTabs(ePartService);
			// The server is stopped and given SLEEP_BEFORE_SHUTDOWN ms before the workbench
			// closes. An interrupted sleep still closes it.
			ServerUtils.stop();
			try {
				Thread.sleep(Global.SLEEP_BEFORE_SHUTDOWN);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			workbench.close();		
		}
	}
}
