/*
 * Hosts a TransferComposite, which receives this dialog and closes it itself after a successful
 * save. createDialogArea sets the localized title and sizes the composite to the shell. close
 * drops the reference, so getComposite returns null after the dialog is closed.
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
 * Show dialog for transfer between book and book operations.
 * 
 */
public class TransferDialog extends Dialog {

	/**
	 * Composite which will be create by dialog.
	 */
	private TransferComposite composite;

	public TransferDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new TransferComposite( parent, SWT.DOUBLE_BUFFERED | SWT.MULTI | SWT.SINGLE , this );
		getShell ().setText ( LocalizedTexts.s( "titleTransferDialog" ) );
		composite.setSize ( getShell ().getSize () );
		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null leaves no OK or Cancel buttons; saving and closing are done by the
		// composite.
		return null;
	}

	@Override
	public boolean close() {
		if (composite != null) {
			composite = null;
		}
		return super.close();
	}

	@Override
	protected void cancelPressed() {
		TinyLogger.write("Cancel pressed....\n");
		super.cancelPressed();
	}

	public TransferComposite getComposite() {
		return composite;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
