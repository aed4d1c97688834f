/*
 * A JFace dialog whose content area is a DefWizardComposite built from the given records, with the
 * given window title. Its only button is OK.
 */
package biz.valroren.cashbook.parts.wizard.definition;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.utils.CVisual;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DefWizardDialog extends Dialog {
	private ArrayList<HashMap<String, Object>> mRecords;
	private Composite composite;
	private String mTitle = "";

	public DefWizardDialog(Shell parentShell,ArrayList<HashMap<String, Object>>  records, String title) {
		super(parentShell);
		mRecords = records;
		mTitle = title;
	}

	protected Control createDialogArea(Composite parent) {

		composite = new DefWizardComposite(parent, SWT.MULTI | SWT.SINGLE, mRecords);
		// The font adjustment runs after the composite is built, so it applies to the Segments
		// already created inside it.
		CVisual.setFontSize(composite, Global.FONT_ADJUSTMENT);		
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is added, and it is the default button, so the dialog offers no separate cancel
		// action.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Dialog calls configureShell while creating the shell, so mTitle must be set in the
		// constructor before the dialog is opened.
		shell.setText(mTitle);
	}



}
