/*
 * Brings the cash book entry part to the front and, in one variant, helps the user fill empty
 * groups. The injected execute stores the part service in Global, may also show the logger part,
 * and queues all part changes on the UI thread. The execute that takes a part service acts at
 * once, reloads the books data, then counts books, incomes and spends. For each empty group it
 * asks a yes/no question and on Yes calls openDefinition, which loads that group's definitions and
 * opens a wizard with a matching title.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.wizard.definition.DefWizardDialog;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class CEntryHandler {

	/**
	 * Part id that both execute variants look up with findPart.
	 */
	private static final String PART_ID = "aa-cashbook.part.entry";

	@Inject
	EPartService ePartService;

	@SuppressWarnings("restriction")
	@Execute
	public void execute(IWorkbench workbench, Shell shell) {
		// Execute Entry Handler - show and activate the entry part
		TinyLogger.write("config pressed\n");

		// Only the first run fills Global.EPARTSERVICE; later runs keep whatever is already stored
		// there.
		if (Global.EPARTSERVICE == null) {
			Global.EPARTSERVICE = ePartService;
		}
		if (Global.MWINDOW == null) {
			MPart loggerPart = ePartService.findPart("aa-cashbook.part.0");
			// asyncExec queues the runnable on the current UI thread, so the logger part is shown
			// only after this handler returns.
			Display.getCurrent().asyncExec(new Runnable() {
				@Override
				public void run() {
					loggerPart.setVisible(true);
					ePartService.activate(loggerPart);
				}
			});
		}

		final MPart part = ePartService.findPart(PART_ID);
		// This runnable is queued after the logger one, so the entry part is activated after the
		// logger part.
		Display.getCurrent().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (part == null) {
					System.out.println("Entry part is null ...");
				}
				part.setVisible(true);
				part.setLabel(LocalizedTexts.s("titCashBook")); 
				ePartService.activate(part);
				
			}
		});

	}

	public void execute(EPartService epartService) {
		// show the entry part and offer definitions for empty groups
		TinyLogger.write("config pressed\n");
		
		MPart part = epartService.findPart(PART_ID);
		part.setVisible(true);
		part.setLabel(LocalizedTexts.s("titCashBook"));
		epartService.activate(part);
		// A part built for an earlier login still shows that user's data.
		BooksComposite.getInstance().reloadAll();
		
		// Books come from the freshly reloaded composite, while incomes and spends are counted
		// through DaoProvider, with true selecting incomes and false spends.
		int nbooks = BooksComposite.getInstance().getData().size();
		int nincomes = DaoProvider.getCountMoves(true);
		int nspends = DaoProvider.getCountMoves(false);

		// redirect to definitions if there is no records
		MessageBox mb;

		// The three checks are independent and run in order books, incomes, spends; answering No
		// skips only that group.
		if (nbooks == 0) {
			mb = CVisual.questionDialog(LocalizedTexts.s("noRecordsBooks"));
			int response = mb.open();
			if (response == SWT.YES) {
				openDefinition(1);
			}
		}
		if (nincomes == 0) {
			mb = CVisual.questionDialog(LocalizedTexts.s("noRecordsIncomes"));
			int response = mb.open();
			if (response == SWT.YES) {
				openDefinition(2);
			}
		}
		if (nspends == 0) {
			mb = CVisual.questionDialog(LocalizedTexts.s("noRecordsSpends"));
			int response = mb.open();
			if (response == SWT.YES) {
				openDefinition(3);
			}
		}

	}

	/**
	 * Type 1 means books, 2 incomes and 3 spends, matching the callers above; any other value
	 * keeps an empty title.
	 */
	public void openDefinition(int type) {
		ArrayList<HashMap<String, Object>> records = DaoProvider.getDefinitions(type, Global.LOCALES);
		TinyLogger.write(String.format("Will be defined group %d.\n", type));
		String title = "";
		switch (type) {
		case 1:
			title = LocalizedTexts.s("titAddBooks");
			break;
		case 2:
			title = LocalizedTexts.s("titAddIncomes");			
			break;
		case 3:
			title = LocalizedTexts.s("titAddSpends");			
			break;
		}

		// The wizard gets the records loaded for this type and Global.LOCALES and is parented to
		// the currently active shell.
		DefWizardDialog wd = new DefWizardDialog(Display.getCurrent()
				.getActiveShell(), records, title);
		wd.open();
	}

}
