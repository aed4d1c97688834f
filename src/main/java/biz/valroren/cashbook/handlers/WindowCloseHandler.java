/*
 * Asks the user to confirm closing a window and allows the close only on confirmation; before
 * allowing it, it calls ServerUtils.stop() and waits a configured delay.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.ServerUtils;

import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Capture cross click
 */
public class WindowCloseHandler implements IWindowCloseHandler {

	@Override
	public synchronized boolean close(MWindow window) {
		Object shell = window.getWidget();
		boolean quit = MessageDialog.openConfirm((Shell) shell, LocalizedTexts.s("titConfirm"),
				LocalizedTexts.s("exitQuestion"));
		if ( quit ) {
			ServerUtils.stop();
			try {
				// The pause happens before returning, so the window closes only after it elapses;
				// an interrupt is just printed and the close still goes ahead.
				Thread.sleep(Global.SLEEP_BEFORE_SHUTDOWN);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("Closed by cross................");
		}
		return quit;
	}
}
