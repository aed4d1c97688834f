/*
 * Shows a fixed-size JFace dialog built around a MoveTransferComposite, titled from localized
 * texts and centered on screen. The composite's cancel button closes the dialog, while the save
 * button and combo are exposed so callers can attach their own behavior once the dialog area
 * exists.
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
	private MoveTransferComposite composite;

	protected MoveTransferDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new MoveTransferComposite(parent, SWT.MULTI | SWT.SINGLE, this);

		// The shell is sized first because the next line copies its size onto the composite.
		getShell().setSize(500, 136);
		composite.setSize(getShell().getSize());
		// Inside the anonymous adapter, this refers to the adapter, so the dialog is captured here
		// for closing.
		final Dialog d = this;
		composite.getSaveCancelComposite().getBtnCancel()
				.addSelectionListener(new SelectionAdapter() {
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
		// Runs after the default bounds are set, so the centering replaces JFace's initial
		// placement.
		CVisual.centerScreenBounds(this);
	}

	/**
	 * Stays null until createDialogArea runs, so the getters below throw NullPointerException if
	 * called earlier.
	 */
	public MoveTransferComposite getComposite() {
		return composite;
	}
	public Button getBtnSave() {
		return composite.getSaveCancelComposite().getBtnSave();
	}
	
	public CCombo getCombo () {
		return composite.getCombo();
	}

}
