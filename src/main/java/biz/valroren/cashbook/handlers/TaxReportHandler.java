/*
 * Opens the tax report in a new workbench tab: it creates a part under a fresh id, puts a
 * TaxReportMain widget into it, tags the part and activates it.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.CEntry;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.taxreport.TaxReportMain;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler that handles taxreports.
 * 
 * @category handler
 *
 */
public class TaxReportHandler {

	private static Logger LOGGER = Logger.getLogger(TaxReportHandler.class.getName());
	
	@Inject
	EPartService ePartService;
	
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {

	    LOGGER.setLevel(Global.LEVEL);
	    LOGGER.info("Tax report is  clicked ...");
		
		MPart p;
	    // The id is PRINT_ID plus the counter's value before the increment, so with the counter at
	    // 3 the id ends in 3 and the counter moves on to 4 for the next tab.
	    p = Pactions.createTab(CEntry.getPartService(), Global.PRINT_ID + (Global.TAB_COUNTER++));

	    p.setWidget(new TaxReportMain(Display.getCurrent().getActiveShell(), SWT.NONE, p));
	    // The e4 removeOnHide tag removes the part from the model when it is hidden, so closed
	    // report tabs do not pile up.
	    p.getTags().add("removeOnHide");

	    CEntry.getPartService().activate(p);
	}
}
