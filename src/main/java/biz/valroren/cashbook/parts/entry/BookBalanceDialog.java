/*
 * Hosts BookBalanceComposite in a dialog that has no button bar. Committing therefore goes through
 * the composite's own button, which posts the row and then calls close on the dialog it received
 * in its constructor.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialogfenster för addering/retrahering av pengar
 */
public class BookBalanceDialog extends Dialog {

	private BookBalanceComposite composite;

	/**
	 * Create the dialog.
	 */
	protected BookBalanceDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		composite = new BookBalanceComposite(parent, SWT.DOUBLE_BUFFERED | SWT.SINGLE | SWT.MULTI, this);
		getShell().setText(LocalizedTexts.s("titSetBalance"));
		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent)
	{
		// Returning null leaves out the standard OK and Cancel buttons.
		return null;
	}

	@Override
	public boolean close() {
		if (composite != null) {
			// After close, getComposite returns null, so callers must read values before the
			// dialog closes.
			composite = null;
		}
		return super.close();
	}

	@Override
	protected void cancelPressed() {
		TinyLogger.write("Cancel pressed....\n");
		super.cancelPressed();
	}

	/**
	 * Returns the composite reference for data query purposes
	 */
	public BookBalanceComposite getComposite() {
		return composite;
	}

	@Override
	protected void finalize() throws Throwable {
		// Only delegates and adds no cleanup of its own.
		super.finalize();
	}

}
