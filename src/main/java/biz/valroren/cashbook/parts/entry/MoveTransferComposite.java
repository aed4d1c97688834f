/*
 * Builds a panel with a prompt label, a read-only drop-down of target entries, and a save/cancel
 * button row stacked in one column. The caller gets the drop-down through getCombo to fill it and
 * read the choice. The caller uses isOkPressed to learn whether Save was clicked.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.SaveCancelComposite;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class MoveTransferComposite extends Composite {
	private Text txtName;
	private Dialog dialog;
	private Button btnIncome;
	private Button btnOutcome;
	SaveCancelComposite saveCancelComposite;
	private CCombo mMovesCombo;
	static Logger LOG = Logger.getLogger(MoveTransferComposite.class.getName());
	/**
	 * Starts false and is set only by the Save listener; nothing resets it, so it stays true once
	 * Save is clicked.
	 */
	private boolean okPressed = false;
	
	/**
	 * Create the composite.
	 */
	public MoveTransferComposite(Composite parent, int style, Dialog dialog) {
		super(parent, style);
		this.dialog = dialog;
		
		setLayout(new GridLayout(1, false));
		
		CLabel lblSelectTargetMove = new CLabel(this, SWT.NONE);
		lblSelectTargetMove.setText(LocalizedTexts.s("lblSelectTargetMove"));
		
		// Created empty, and READ_ONLY restricts the user to items the caller adds.
		mMovesCombo = new CCombo(this, SWT.READ_ONLY);
		mMovesCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		saveCancelComposite = new SaveCancelComposite(this, SWT.NONE, new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		saveCancelComposite.getBtnCancel().setText(LocalizedTexts.s("btnCancel"));
		saveCancelComposite.getBtnSave().setText(LocalizedTexts.s("btnSave"));
		saveCancelComposite.getBtnSave().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Flag is set before delegating to the adapter's default handling.
				okPressed = true;
				super.widgetSelected(e);
			}
			
		});
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
	}
	
	public SaveCancelComposite getSaveCancelComposite(){
		return saveCancelComposite;
	}

	/**
	 * Lets the caller tell a Save from a Cancel or a window close, since only Save sets the flag.
	 */
	public boolean isOkPressed() {
		return okPressed;
	}

	public Text getTxtName() {
		return txtName;
	}
	
	public Button getBtnIncome(){ return btnIncome; }
	public Button getBtnOutcome(){ return btnOutcome; }

	public CCombo getCombo() {
		return mMovesCombo;
	}
}
