/*
 * Asks the user to confirm quitting. On OK, it closes the open tabs through Pactions and then
 * closes the workbench; on cancel, nothing changes.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.Pactions;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class QuitHandler {

	@Inject
	EPartService ePartService;

	@Execute
	public void execute(IWorkbench workbench, Shell shell) {

		if (MessageDialog.openConfirm(shell, LocalizedTexts.s("titConfirm"),
				LocalizedTexts.s("exitQuestion"))) {
			Pactions.closeTabs(ePartService);
			workbench.close();
		}

	}

}
