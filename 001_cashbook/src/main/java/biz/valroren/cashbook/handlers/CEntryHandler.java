/*
 * Opens the cash book entry view and helps the user set up missing master data. The injected
 * execute stores the part service in Global if it is not set yet. When Global.MWINDOW is unset, it
 * first queues showing part "aa-cashbook.part.0", then queues showing the entry part under its
 * localized title. The other execute overload does the same work right away and then checks three
 * counts: books, income move types and spending move types. For each count that is zero, it asks
 * the user and can open the definition wizard through openDefinition.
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

	private static final String PART_ID = "aa-cashbook.part.entry";

	@Inject
	EPartService ePartService;

	@Execute
	public void execute(IWorkbench workbench, final Shell shell) {

		TinyLogger.write("config pressed\n");
		// Filled only once, from the first injected service; OpenHandler later closes tabs through
		// this shared value.
		if (Global.EPARTSERVICE == null)
			Global.EPARTSERVICE = ePartService;

		if (Global.MWINDOW == null) {

			final MPart part = ePartService.findPart("aa-cashbook.part.0");

			// asyncExec defers showing the part until the UI thread runs its queue after this
			// handler returns; the part is looked up beforehand and captured as final for the
			// runnable.
			Display.getCurrent().asyncExec(new Runnable() {

				@Override
				public void run() {
					part.setVisible(true);
					ePartService.activate(part);

				}
			});
		}

		// SWT runs asyncExec runnables in the order they were posted. When both are queued, the
		// entry part is activated last and ends up in front.
		final MPart part = ePartService.findPart(PART_ID);
		Display.getCurrent().asyncExec(new Runnable() {

			@Override
			public void run() {
				part.setVisible(true);

				part.setLabel(LocalizedTexts.s("titCashBook"));
				ePartService.activate(part);

			}
		});

	}

	public void execute(EPartService ePartService) {
		TinyLogger.write("config pressed\n");
		MPart part = ePartService.findPart(PART_ID);
		part.setVisible(true);

		part.setLabel(LocalizedTexts.s("titCashBook"));

		ePartService.activate(part);

		// The DAO is called with true for the count stored as incCount and with false for
		// spendCount; a zero in any of the three counts triggers its own prompt.
		int bookCount = BooksComposite.getInstance().getData().size();
		int incCount = DaoProvider.getCountMoves(true);
		int spendCount = DaoProvider.getCountMoves(false);

		// The three checks are independent, so up to three questions and wizards can follow one
		// another, books first. Any answer other than SWT.YES skips that wizard.
		if (bookCount == 0) {
			MessageBox mb = CVisual.questionDialog(LocalizedTexts.s("noRecordsBooks"));
			int res = mb.open();
			if (res == SWT.YES) {
				openDefinition(1);
			}
		}
		if (incCount == 0) {
			MessageBox mb = CVisual.questionDialog(LocalizedTexts
					.s("noRecordsIncomes"));
			int res = mb.open();
			if (res == SWT.YES) {
				openDefinition(2);
			}
		}
		if (spendCount == 0) {

			MessageBox mb = CVisual.questionDialog(LocalizedTexts
					.s("noRecordsSpends"));
			int res = mb.open();
			if (res == SWT.YES) {
				openDefinition(3);
			}
		}

	}
	
	/**
	 * The type selects which definitions are loaded and which title is used: 1 for books, 2 for
	 * incomes, 3 for spendings. Any other value keeps the empty title, but the records are still
	 * loaded and the dialog still opens.
	 */
	public void openDefinition(int type) {

		ArrayList<HashMap<String, Object>> records = DaoProvider
				.getDefinitions(type, Global.LOCALES);

		TinyLogger.write(String.format("Will be defined group %d.\n", type));

		String title = "";
		switch (type) {
		case 1:
			title = LocalizedTexts
					.s("titAddBooks");
			break;

		case 2:
			title = LocalizedTexts
					.s("titAddIncomes");
			break;

		case 3:
			title = LocalizedTexts
					.s("titAddSpends");
			break;

		
		default:
			break;
		}

		// The wizard is parented to the currently active shell; Display.getCurrent() is non-null
		// only on the UI thread.
		DefWizardDialog wd = new DefWizardDialog(Display.getCurrent()
				.getActiveShell(), records, title);

		wd.open();

	}
	
	

}
