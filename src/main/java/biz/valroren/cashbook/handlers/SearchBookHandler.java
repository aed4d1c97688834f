/*
 * Opens a new search tab on each invocation by creating a part with a counter-based id, placing a
 * Search widget in it and activating it.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.search.Search;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SearchBookHandler {
	private static Logger LOGGER = Logger.getLogger(SearchBookHandler.class.getName());
	@Inject 
	EPartService ePartService;

	
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Search is  clicked ...");
		// The post-increment gives each tab its own id suffix: with the counter at 3 this tab gets
		// suffix 3 and the next gets 4.
		MPart p=Pactions.createTab(CEntry.getPartService(), Global.SEARCH_ID + Global.TAB_COUNTER++);
		p.setWidget(new Search(Display.getCurrent().getActiveShell(), SWT.NONE, p));
		// This tag has the workbench remove the part from the model when it is hidden, rather than
		// keeping it.
		p.getTags().add("removeOnHide");
		CEntry.getPartService().activate(p);
	}

}
