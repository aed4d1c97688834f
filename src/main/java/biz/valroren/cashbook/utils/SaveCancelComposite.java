/*
 * Lays out a cancel button and a save button side by side in a two-column grid with no vertical
 * margin or spacing. The buttons get no text or listeners here, so callers reach them through the
 * getters.
 */
package biz.valroren.cashbook.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * buttons row
 *
 */
public class SaveCancelComposite extends Composite {
    private Button btnCancel;
    private Button btnSave;

    public SaveCancelComposite(final Composite parent, final int style, final GridData gd) {
        super(parent, style);
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        setLayout(gridLayout);
        setLayoutData(gd);
        // Creation order sets the column order, cancel on the left and save on the right; both
        // grab extra width evenly.
        btnCancel = new Button(this, SWT.NONE);
        btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        btnSave = new Button(this, SWT.NONE);
        btnSave.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    }

    public Button getBtnCancel() {
        return btnCancel;
    }

    public Button getBtnSave() {
        return btnSave;
    }
}
