/*
 * JFace dialog that hosts a MoveTransferlComposite for choosing a target entry from a combo. The
 * caller fills the combo through getCombo and handles Save through getBtnSave, while this class
 * closes the dialog on Cancel.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MoveTransferDialog extends Dialog {


	private MoveTransferlComposite composite;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	protected MoveTransferDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Runs during dialog creation after configureShell, so the shell already exists and can be
		// sized here; initializeBounds then centres it.
		composite = new MoveTransferlComposite(parent, SWT.MULTI | SWT.SINGLE, this);
		getShell().setSize(500, 136);
		composite.setSize(getShell().getSize());
		// Captured because this inside the anonymous adapter refers to the adapter, not the
		// dialog.
		MoveTransferDialog d = this;
		composite.getSaveCancelComposite().getBtnCancel().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				d.close();
				super.widgetSelected(e);
			}
		});
		
		return composite;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(LocalizedTexts.s("titTransferMoves"));
		super.configureShell(newShell);
	}


	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		CVisual.centerScreenBounds(this);
	}

	public MoveTransferlComposite getComposite() {
		return composite;
	}

	/**
	 * Works only after createDialogArea has run; before that, composite is null and this call
	 * fails.
	 */
	public Button getBtnSave() {
		return composite.getSaveCancelComposite().getBtnSave();
	}

	public CCombo getCombo() {
		return composite.getCombo();
	}
	
	
}
