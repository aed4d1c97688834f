package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowPart;
import biz.valroren.cashbook.utils.CVisual;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Entry part (aa-cashbook.part.entry): books and move types on the left, the rows on the right.
 */
public class CEntry {

	private static EPartService partService;

	@Inject
	EPartService ePartService;

	@PostConstruct
	public void createComposite(Composite parent) {
		partService = ePartService;
		parent.setLayout(new FillLayout(SWT.HORIZONTAL));
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		SashForm left = new SashForm(sashForm, SWT.VERTICAL);
		new BooksComposite(left, SWT.NONE);
		// The rows come before the types, whose constructor reads the interval of FromTo.
		new RowPart(sashForm, SWT.NONE);
		new MoveTypesComposite(left, SWT.NONE);
		sashForm.setWeights(new int[] { 3, 7 });
		CVisual.setFontSize(parent, Global.FONT_ADJUSTMENT);
	}

	/**
	 * The part service injected into the entry part.
	 */
	public static EPartService getPartService() {
		return partService;
	}

}
