/*
 * Rebuilds the configuration tab on each run. It hides any part already open under the config id,
 * creates a new tab through Pactions, fills it with a CConfig widget, tags it and activates it.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.parts.CConfig;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ConfigHandler {

	static Logger LOG = Logger.getLogger(ConfigHandler.class.getName());

	private static final String PART_ID = "aa-cashbook.part.config";

	@SuppressWarnings("restriction")
	@Inject
	EPartService ePartService;

	@SuppressWarnings("restriction")
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {

		/*
		 * configuration handling with tabs
		 */
		TinyLogger.write("config pressed\n");

		final MPart part = ePartService.findPart(PART_ID);

		// close existing tab
		if (part != null) {
			// Hiding first keeps a single config tab, because the tag added below lets the
			// workbench drop a hidden part.
			ePartService.hidePart(part);
		}

		MPart p = Pactions.createTab(ePartService, PART_ID);
		p.setWidget(new CConfig(Display.getCurrent().getActiveShell(), SWT.NONE, p));
		p.setVisible(true);
		// With the standard removeOnHide tag, hiding this tab on the next run takes it out of the
		// model instead of just hiding it.
		p.getTags().add("removeOnHide");

		ePartService.activate(p);

	}
}
