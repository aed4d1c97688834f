/*
 * Shows a label, an editable combo of saved configuration names read for one key group, and a
 * toolbar with restore, save and delete actions. Each action sends a command string (SAVE, LOAD,
 * REFRESH, DELETE) to the supplied MyExecutable, which does the real work when present. After a
 * save or delete, the combo list is read again, so new or removed names appear at once. Picking a
 * name in the combo runs the same load as the restore button.
 */
package biz.valroren.cashbook.utils.composites;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.ImageHandler.IMAGES;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.MyExecutable;

import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;

public class PersistComposite extends Composite {
    static Logger               LOGGER       = Logger.getLogger(PersistComposite.class.getName());
    private Action              mSaveAction;
    private Action              mRestoreAction;
    private Action              mDeleteAction;
    private CCombo              mCombo;
    private ToolBarManager      tbm;
    private String              mKey;
    private MyExecutable        mExecutable;
    /**
     * Command strings passed to MyExecutable.run so the caller can tell which action fired.
     */
    public static final String  SAVE    = "SAVE";
    public static final String  LOAD    = "LOAD";
    public static final String  REFRESH = "REFRESH";
    public static final String  DELETE  = "DELETE";
    Label                       lblDesc;

    public PersistComposite(Composite aParent, int aStyle, String aLabelTxt, String aKey, MyExecutable aExecutable) {
        super(aParent, aStyle);
        mKey = aKey;
        mExecutable = aExecutable;
        initActions();
        setLayout(CVisual.getLayoutNoSpaceFactory(2));
        // Four columns match the four children created below: description label, spacer label,
        // combo and toolbar.
        setLayout(new GridLayout(4, false));
        lblDesc = CVisual.label(LocalizedTexts.s(aLabelTxt), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, -1, -1, 1, 1);
        // Empty label with width 20 used only as a gap between the description and the combo.
        CVisual.label(null, null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 20, -1, 1, 1);
        mCombo = new CCombo(this, SWT.BORDER);
        CVisual.setLayoutData(mCombo, 0, SWT.CENTER, true, false, 150, -1, 1, 1);
        ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT);
        tbm = new ToolBarManager(toolBar);
        tbm.add(mRestoreAction);
        tbm.add(mSaveAction);
        tbm.add(mDeleteAction);
        tbm.update(true);
        // Fills the combo from storage before any selection listener exists.
        loadActionNames();
        // Both a plain selection and a default selection (such as pressing Enter) trigger a load.
        mCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent aE) {
                loadAction();
                super.widgetSelected(aE);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent aE) {
                loadAction();
                super.widgetDefaultSelected(aE);
            }
        });
        layout();
    }

    private void initActions() {
        mSaveAction = new Action(LocalizedTexts.s("lblSaveAction"), ImageHandler.getImageDescriptor(IMAGES.IMG_SAVE)) { //$NON-NLS-1$
            @Override
            public void run() {
                saveAction();
                super.run();
            }
        };
        mRestoreAction = new Action(LocalizedTexts.s("lblRestoreAction"), ImageHandler.getImageDescriptor(IMAGES.IMG_REFRESH)) {
            @Override
            public void run() {
                loadAction();
                super.run();
            }
        };
        mDeleteAction = new Action(LocalizedTexts.s("toolDelete"), ImageHandler.getImageDescriptor(IMAGES.IMG_DELETE)) {
            @Override
            public void run() {
                MessageBox messageBox = CVisual.deleteQuestionDialog();
                int response = messageBox.open();
                // Only an explicit YES deletes; any other answer leaves the configuration in
                // place.
                if (response == SWT.YES) {
                    deleteConfiguration();
                }
                super.run();
            }
        };
    }

    /**
     * The executable runs before the names are reread, so a saved entry can appear in the new
     * list.
     */
    public void saveAction() {
        if (mExecutable != null) {
            mExecutable.run(SAVE);
        }
        // The typed name is captured before the list is refilled and written back afterwards, so
        // the combo keeps showing the name just saved.
        String name = getNameFromCombo();
        loadActionNames();
        mCombo.setText(name);
    }

    /**
     * LOAD is always followed by REFRESH, and both are skipped when no executable was supplied.
     */
    public void loadAction() {
        if (mExecutable != null) {
            mExecutable.run(LOAD);
            mExecutable.run(REFRESH);
        }
    }

    /**
     * Even without an executable, the stored parameter is removed and the list reread.
     */
    public void deleteConfiguration() {
        if (mExecutable != null) {
            mExecutable.run(DELETE);
        }
        String name = getNameFromCombo();
        // The parameter key is the group key joined directly to the trimmed name, for example
        // "cfg." plus "May" gives "cfg.May".
        DaoProvider.deleteConfigParameter(mKey + name);
        loadActionNames();
    }

    public CCombo getCombo() {
        return mCombo;
    }

    public String getNameFromCombo() {
        // Trimming means " May " and "May" refer to the same entry.
        return mCombo.getText().trim();
    }

    /**
     * An empty result from storage gives an empty combo list.
     */
    private void loadActionNames() {
        List<String> items = DaoProvider.readConfKeyGroup(mKey);
        String[] names = new String[items.size()];
        items.toArray(names);
        mCombo.setItems(names);
    }

    public Label getLabel() {
        return lblDesc;
    }
}
