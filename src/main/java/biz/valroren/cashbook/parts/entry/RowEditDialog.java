package biz.valroren.cashbook.parts.entry;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for editing one cash row; saving is done by the RowEditComposite it holds.
 */
public class RowEditDialog extends Dialog {

	private RowEditComposite composite;

	public RowEditDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new RowEditComposite(parent, SWT.NONE, this);
		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	/**
	 * Returns the composite, for handing it the row to edit.
	 */
	public RowEditComposite getComposite() {
		return composite;
	}

}
