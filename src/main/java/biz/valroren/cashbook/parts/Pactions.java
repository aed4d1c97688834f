package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;

import java.util.ArrayList;

import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Opens and closes the tabs (search, print, configuration, tax report) beside the entry part.
 */
public class Pactions {

	/**
	 * Returns a new closeable tab with the given id in the stack of the entry part; the caller
	 * fills and activates it.
	 */
	@SuppressWarnings("unchecked")
	public static MPart createTab(EPartService partService, String id) {
		MPart tab = MBasicFactory.INSTANCE.createPart();
		tab.setElementId(id);
		tab.setCloseable(true);
		// The caller sets the tab's widget itself, so the renderer makes no context for it.
		tab.setContext(Global.MWINDOW.getContext().createChild(id));
		MElementContainer<MPart> stack = (MElementContainer<MPart>) (Object) partService
				.findPart("aa-cashbook.part.entry").getParent();
		stack.getChildren().add(tab);
		return tab;
	}

	/**
	 * Hides and removes the tabs opened by the program.
	 */
	public static void closeTabs(EPartService partService) {
		if (partService == null) {
			return;
		}
		for (MPart p : new ArrayList<MPart>(partService.getParts())) {
			String id = p.getElementId();
			if (id.equals(Global.PART_CONFIG) || id.startsWith(Global.PRINT_ID) || id.startsWith(Global.SEARCH_ID)) {
				p.getTags().add("removeOnHide");
				partService.hidePart(p, true);
			}
		}
	}

}
