/*
 * Shows and activates the configuration part under its localized title when the command runs. The
 * part is looked up at once, and the show and activate step is queued with asyncExec so it runs on
 * the UI thread after the handler returns.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ConfigHandler {

	private static final String PART_ID = "aa-cashbook.part.config";

	@Inject
	EPartService ePartService;

	@Execute
	public void execute(IWorkbench workbench, final Shell shell) {

		TinyLogger.write("config pressed\n");

		final MPart part = ePartService.findPart(PART_ID);

		Display.getCurrent().asyncExec(new Runnable() {

			@Override
			public void run() {
				part.setVisible(true);
				part.setLabel(LocalizedTexts.s("titConfig"));
				ePartService.activate(part);

			}
		});

	}

}
