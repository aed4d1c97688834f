/*
 * JFace dialog for creating an entry type, hosting a MoveDetailComposite in a 300 by 136 shell
 * centred on the screen. Cancel closes it, and the caller adds its own Save handling through
 * getBtnSave and reads the entered values through getComposite.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MoveDetailDialog extends Dialog {


	private MoveDetailComposite composite;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	protected MoveDetailDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new MoveDetailComposite(parent, SWT.MULTI | SWT.SINGLE, this);
		getShell().setSize(300, 136);
		composite.setSize(getShell().getSize());
		// Needed because this inside the anonymous adapter is the adapter itself, not the dialog.
		MoveDetailDialog d = this;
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
		newShell.setText(LocalizedTexts.s("titNewMoveType"));
		super.configureShell(newShell);
	}

	/**
	 * No standard button bar is created, so callers asking for the standard bar or buttons get
	 * null.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	@Override
	protected Button getButton(int id) {
		return null;
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		CVisual.centerScreenBounds(this);
	}

	/**
	 * Before createDialogArea has run, this returns null, and getBtnSave fails on that null
	 * composite.
	 */
	public MoveDetailComposite getComposite() {
		return composite;
	}

	public Button getBtnSave() {
		return composite.getSaveCancelComposite().getBtnSave();
	}
}
