/*
 * Form for a new entry type, with a name field, radio buttons for income or outcome, and a
 * save/cancel row. The hosting dialog closes it on Cancel. The Save listener here only records
 * okPressed, which the caller reads afterwards together with the name and the radio state.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.SaveCancelComposite;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MoveDetailComposite extends Composite {
	static Logger LOG = Logger.getLogger(MoveDetailComposite.class.getName());
	private Text txtName;
	private Dialog dialog;
	private Button btnIncome;
	private Button btnOutcome;
	private SaveCancelComposite saveCancelComposite;
	private boolean okPressed = false;
	private Label label;

	/**
	 * Create the composite.
	 * 
	 * @param dialog
	 * @param parent
	 * @param style
	 */
	public MoveDetailComposite(Composite parent, int style, Dialog dialog) {
		super(parent, style);
		this.dialog = dialog;
		// Five columns. The first five blank labels fill the top row. The name label, the
		// two-column name field and two padding labels fill the second row. A blank label, both
		// radio buttons and two blank labels fill the third, and the save/cancel row spans all
		// five.
		setLayout(new GridLayout(5, false));

		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		new Label(this, SWT.NONE);
		CLabel lblName = new CLabel(this, SWT.NONE);
		lblName.setText(LocalizedTexts.s("lblName"));
		txtName = new Text(this, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(this, SWT.NONE);

		label = new Label(this, SWT.NONE);
		label.setText("  ");
		new Label(this, SWT.NONE);

		// In SWT, radio buttons with the same parent are mutually exclusive, and neither is
		// selected at first.
		btnIncome = new Button(this, SWT.RADIO);
		btnIncome.setText(LocalizedTexts.s("lblIncome"));

		btnOutcome = new Button(this, SWT.RADIO);
		btnOutcome.setText(LocalizedTexts.s("lblOutcome"));

		new Label(this, SWT.NONE);

		new Label(this, SWT.NONE);

		saveCancelComposite = new SaveCancelComposite(this, SWT.NONE,
				new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		saveCancelComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		saveCancelComposite.getBtnCancel().setText(LocalizedTexts.s("btnCancel"));
		saveCancelComposite.getBtnSave().setText(LocalizedTexts.s("btnSave"));
		saveCancelComposite.getBtnSave().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stays true once set; the flag belongs to this composite, and a new composite is
				// built each time the dialog area is created.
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

}
