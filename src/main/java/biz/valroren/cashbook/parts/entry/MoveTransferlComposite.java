/*
 * Form that lets the user pick a target entry from a read-only combo, with a save/cancel row below
 * it. The combo starts empty, and the caller fills it through getCombo. The Save listener here
 * only records okPressed, which the caller checks once the dialog ends, and the hosting dialog
 * handles Cancel.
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

public class MoveTransferlComposite extends Composite {
	static Logger LOG = Logger.getLogger(MoveTransferlComposite.class.getName());
	private Text txtName;
	private Dialog dialog;
	private Button btnIncome;
	private Button btnOutcome;
	SaveCancelComposite saveCancelComposite;
	private boolean okPressed = false;
	private CCombo mMovesCombo;

	/**
	 * Create the composite.
	 * 
	 * @param dialog
	 * @param parent
	 * @param style
	 */
	public MoveTransferlComposite(Composite parent, int style, Dialog dialog) {
		super(parent, style);
		this.dialog = dialog;
		// A single column, so the label, the combo and the button row stack vertically.
		setLayout(new GridLayout(1, false));

		CLabel lblSelectTargetMove = new CLabel(this, SWT.NONE);
		lblSelectTargetMove.setText(LocalizedTexts.s("lblSelectTargetMove"));

		// Read-only, so the selection is always one of the items the caller supplied, or none.
		mMovesCombo = new CCombo(this, SWT.READ_ONLY);
		mMovesCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		saveCancelComposite = new SaveCancelComposite(this, SWT.NONE,
				new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		saveCancelComposite.getBtnCancel().setText(LocalizedTexts.s("btnCancel"));
		saveCancelComposite.getBtnSave().setText(LocalizedTexts.s("btnSave"));
		saveCancelComposite.getBtnSave().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Never reset here, so once Save is clicked this composite reports true for the
				// rest of its life.
				okPressed = true;
				super.widgetSelected(e);
			}
		});
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);

	}

	public SaveCancelComposite getSaveCancelComposite() {
		return saveCancelComposite;
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public Text getTxtName() {
		return txtName;
	}

	public Button getBtnIncome() {
		return btnIncome;
	}

	public Button getBtnOutcome() {
		return btnOutcome;
	}
	
public CCombo getCombo() {
	return mMovesCombo;
}
	
}
