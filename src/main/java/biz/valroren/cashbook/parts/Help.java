/*
 * Sets up the help part. The first time through, it stores the injected application, window, stack
 * element and part service in shared Global slots, applies the common look and sets the part's
 * label. It then tries to embed a browser at a localized help URL. If no browser can be created, a
 * large centered notice is shown instead; otherwise a part with a fixed id is activated.
 */
package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Help {

	private static final int NO_FONT_SIZE = 20;
	@Inject
	MApplication mApplication;
	@Inject 
	MWindow mWindow;
	@Inject 
	MStackElement mStackElement;
	@Inject
	MPart thisPart;
	@Inject
	EPartService ePartService;
	@Inject
	MPart part;

	@PostConstruct
	public void createComposite(Composite parent) {

		// A slot is filled only while it is still null, so the first instance to construct keeps
		// its references and later instances leave them unchanged.
		if (Global.MAPPLICATINON == null)
			Global.MAPPLICATINON = mApplication;

		if (Global.MWINDOW == null)
			Global.MWINDOW = mWindow;
		
		if (Global.MSTACKELEMENT == null)
			Global.MSTACKELEMENT = mStackElement;
		
		if (Global.EPARTSERVICE == null)
			Global.EPARTSERVICE = ePartService;

		CVisual.initLook();
		
		part.setLabel(LocalizedTexts.s("menuHelp"));

		// The part is looked up before the browser is added, but it is activated only when a
		// browser was actually created.
		MPart serverPart = ePartService.findPart("aa-cashbook.part.1");
		
		Object browser = CVisual.addOleBrowser(parent, LocalizedTexts.s(Global.HELP_PREFIX + "helpUrl"), 100,
				100, 0, 0);

		// without an embedded browser, show a plain notice instead
		if (browser == null) {
			parent.setLayout(new FillLayout(SWT.HORIZONTAL));
			Label lblNoHelp = new Label(parent, SWT.CENTER);
			CVisual.setFontSize(lblNoHelp, NO_FONT_SIZE);
			lblNoHelp.setText(LocalizedTexts.s("lblNoHelp"));
		} else{
			ePartService.activate(serverPart);
		}

	}

}
