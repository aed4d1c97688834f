package biz.valroren.cashbook.utils.checkselect;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Shell of search window
 */
public class SelectorShell extends AbstractShell {

	public SelectorShell(Display display, Map<String, Object> map) {
		super(display, 
				SWT.MAX | SWT.MIN | SWT.RESIZE, 
				"SELECTOR_DIALOG_SIZE", 
				LocalizedTexts.s("titSelectAdditional"), 
				ImageHandler.getImage(ImageHandler.IMAGES.IMG_SEARCH_BOOK), 
				map);
	}

	@Override
	public void createContent() {
		// SelectorMain ignores its style argument and always uses SWT.BORDER, so this style has no
		// effect.
		SelectorMain sm = new SelectorMain(shell, SWT.MULTI | SWT.SINGLE, map);
		c = sm;
		addEscapeListener();
	}
}
