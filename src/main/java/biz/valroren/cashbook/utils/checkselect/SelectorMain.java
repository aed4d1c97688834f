/*
 * Builds a search-selection panel with a phrase field, a combo of saved search configurations with
 * restore, save, search and delete tool actions, and a sash holding two SelectorList2 lists filled
 * from DaoProvider.getUserBooksForBackup and DaoProvider.readMoves. State is shared with the
 * caller through the map passed in: the constructor reads the entries under "A" and "T", and the
 * selection listeners and search action overwrite "B" and "M" with each list's selected ids. Saved
 * configurations are stored as text under keys prefixed "CONF_SEARCH_". Every search runs the
 * executable from the map and closes the shell when it returns a non-null result.
 */
package biz.valroren.cashbook.utils.checkselect;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.search.SearchCriteria;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.MyExecutable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 *  Selector Box - Main
 */

public class SelectorMain extends Composite {
	static Logger LOGGER = Logger.getLogger(SelectorMain.class.getName());

	// private fields	
	private Map<String, Object> map;	
	private SashForm sashForm;              
	private ToolBarManager tbm;
	private MyExecutable action;
	
	private List<HashMap<String, Object>> books;
	private List<HashMap<String, Object>> moves;	
	
	private SearchCriteria mCriteria;
	private SelectorList2 sBooks;
	private SelectorList2 sMoves;
	private Label lblSaveRestore;
	private Combo mCombo;
	private Text mText;
	private Text mMainSearchText;
	private Action mSearchAction;
	private Action mSaveAction;
	private Action mRestoreAction;
	private Action mDeleteAction;
	private Label lblSpacer;

	// Constructor
	public SelectorMain(Composite parent, int style, Map<String, Object> map) {
		// The style argument is ignored, so the panel is always bordered.
		super(parent, SWT.BORDER);
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Dialog arrea is drawin ....");
		
		this.map = map;
		action = (MyExecutable) map.get("A");
		// The caller's search field; mText starts with its text and copies back into it on every
		// key release, so both fields hold the same phrase.
		mMainSearchText = (Text) map.get("T");
		
		setVisible(true);
		// Ten columns because the first row takes exactly ten cells: label, mText, two fillers,
		// spacer, save label, combo, two fillers and toolbar. The sash below spans all 10 and so
		// gets a row to itself.
		setLayout(new GridLayout(10, false));
		
		Label lblSearchString = new Label(this, SWT.NONE);
		lblSearchString.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSearchString.setText(LocalizedTexts.s("lblSearchString"));
		
		mText = new Text(this, SWT.BORDER);
		mText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		mText.setText(mMainSearchText.getText());
		mText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				mMainSearchText.setText(mText.getText());
				super.keyReleased(e);
			}
		});
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		
		lblSpacer = new Label(this, SWT.NONE);
		lblSpacer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		lblSaveRestore = new Label(this, SWT.NONE);
		lblSaveRestore.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblSaveRestore.setText(LocalizedTexts.s("lblSaveRestore"));
		
		mCombo = new Combo(this, SWT.NONE);
		mCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The actions must exist before the toolbar manager below adds them.
		initActions();

		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.HORIZONTAL | SWT.LEFT);
		tbm = new ToolBarManager(toolBar);

		tbm.add(mRestoreAction);
		tbm.add(mSaveAction);
		tbm.add(mSearchAction);
		tbm.add(mDeleteAction);
		tbm.update(true);
		
		sashForm = new SashForm(this, SWT.NONE);
		
		GridData gd_sashForm = new GridData(SWT.FILL, SWT.FILL, true, true, 10, 1);
		gd_sashForm.widthHint = 437;
		sashForm.setLayoutData(gd_sashForm);
		
		// Both lists are built before addSelectors and persistence attach listeners to them.
		books = DaoProvider.getUserBooksForBackup();
		sBooks = new SelectorList2(sashForm, SWT.FLAT | SWT.BORDER, books, "NAME", "ID", LocalizedTexts.s("lblSelBooks"), "B");
		sBooks.setMap(map);

		moves = DaoProvider.readMoves();
		sMoves = new SelectorList2(sashForm, SWT.BORDER, moves, "NAME", "ID", LocalizedTexts.s("lblSelMoves"), "M");
		sMoves.setMap(map);

		addSelectors();
		// Must follow list creation, since persistence sizes the sash and registers a listener on
		// sBooks.
		persistence();
		
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		layout();
		
		LOGGER.info("Constructor ended ..." + getClass());
	}
	
	public void persistence() {

		// Stored weights take precedence; otherwise books and moves split 2:3, giving 40% and 60%
		// of the width.
		if(DaoProvider.existsConf("SASH_SEARCH_FORM")) {
				DaoProvider.restoreSash(sashForm, "SASH_SEARCH_FORM");
		}
		else
			sashForm.setWeights(new int[]{2, 3});
		
		// Dragging the sash resizes the books list, and each resize writes the current weights
		// back so the next panel restores them.
		sBooks.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				DaoProvider.persistSash(sashForm, "SASH_SEARCH_FORM");
				super.controlResized(e);
			}
		});
		
		loadActionNames();
		
		// Picking a saved name restores it and searches at once, which may close the shell.
		mCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loadAction();
				search();
				super.widgetSelected(e);
			}});	
	}
	
	private void initActions() {
    	mSaveAction = new Action(LocalizedTexts.s("lblSaveAction"),ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SAVE)) {
    		@Override
    		public void run() {
    			saveAction();
    			super.run();
    		}		
		};		
    	mRestoreAction = new Action(LocalizedTexts.s("lblRestoreAction"),ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_REFRESH)) {
    		@Override
    		public void run() {
    			loadAction();
    			search();
    			super.run();
    		}		
		};		
    	mSearchAction = new Action(LocalizedTexts.s("btnSearchStart"),ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH)) {
    		@Override
    		public void run() {
    			// The selections are written into the map again just before searching, so the
    			// executable gets current ids even if no tree selection event fired.
    			map.put("B", sBooks.getSelectedIds());
    			map.put("M", sMoves.getSelectedIds());
    			search();
    			super.run();
    		}		
		}; 
    	mDeleteAction = new Action(LocalizedTexts.s("toolDelete"),ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_DELETE)) {
    		@Override
    		public void run() {
    			// Deletion runs only on an explicit YES; any other answer leaves the configuration
    			// in place.
    			MessageBox messageBox = CVisual.deleteQuestionDialog();
    			int response = messageBox.open();
    			if (response == SWT.YES) {
    				deleteConfiguration();
    			}
    			super.run();
    		}		
		};
	}
	
	private void deleteConfiguration() {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Delete is pressed ....");
		
        // The same sanitising is used in saveAction and loadAction, so a name maps to the same
        // "CONF_SEARCH_" key in all three. replaceAll treats the separator as a regular
        // expression.
        String name = mCombo.getText().trim().replaceAll(Global.SEPARATOR2, "");
		LOGGER.info("Name................" + name);
		
        DaoProvider.deleteConfigParameter("CONF_SEARCH_" + name);
        
        loadActionNames();	
	}

	private void loadActionNames() {
        List<String> items = DaoProvider.readConfKeyGroup("CONF_SEARCH_");			

		// Converted to an array for Combo.setItems; an empty list gives an empty combo.
		String i[] = new String[items.size()];
		i = items.toArray(i);
        
        mCombo.setItems(i);
	}
	
	private void loadAction() {
        String name = mCombo.getText().trim().replaceAll(Global.SEPARATOR2, "");

        // The null default means an unknown name leaves the panel unchanged.
        String conf = DaoProvider.readConfiguration("CONF_SEARCH_" + name, null);
        
        if (conf != null) {
        	// Clears first, so any part missing from the stored text ends up empty instead of
        	// keeping older selections.
        	clearSelection();
            // The parts are read as phrase, book ids and move ids. String.split drops trailing
            // empty parts, so a stored phrase with no ids gives length 1 and both lists stay
            // cleared.
            String confArray[] = conf.split(Global.SEPARATOR2);
            if (confArray.length > 0) {
            	mMainSearchText.setText(confArray[0]);
            	mText.setText(confArray[0]);
            }
            if (confArray.length > 1) {
                // The "B" prefix here matches the one saveAction passes to arrayToString for book
                // ids; "M" is used the same way for moves.
                List<Number> books =  CollectionUtils.stringToListNums("B", confArray[1], Global.SEPARATOR3);
                sBooks.setSelectedIds(books);
            	
            }
            if (confArray.length > 2) { 
            	List<Number> moves = CollectionUtils.stringToListNums("M", confArray[2], Global.SEPARATOR3);
                sMoves.setSelectedIds(moves);
            }
        }
	}
	
	private void clearSelection() {
    	mMainSearchText.setText("");
    	mText.setText("");
        // Empty lists, not null, are passed so every item is deselected.
        sBooks.setSelectedIds(new ArrayList<Number>());
        sMoves.setSelectedIds(new ArrayList<Number>());
	}
	
	
	private void saveAction() {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Save is pressed ....");
		
		String books = CollectionUtils.arrayToString("B", sBooks.getSelectedIds(), Global.SEPARATOR3);
		String moves = CollectionUtils.arrayToString("M", sMoves.getSelectedIds(), Global.SEPARATOR3);

		String phrase = mMainSearchText.getText().trim().replaceAll(Global.SEPARATOR2, "");
		String name = mCombo.getText().trim().replaceAll(Global.SEPARATOR2, "");
		
		LOGGER.info("Books..............." + books);
		LOGGER.info("Moves..............." + moves);
		LOGGER.info("Phrase.............." + phrase);
		LOGGER.info("Name................" + name);
		
		// The three parts are joined with Global.SEPARATOR and an empty prefix; SEPARATOR2 was
		// already stripped from the phrase and the name.
		String toPersist = CollectionUtils.arrayToString("", Arrays.asList(phrase, books, moves), Global.SEPARATOR);
		LOGGER.info("Will persisted......" + toPersist);
		
		// The key is the prefix plus the sanitised name, so the name "rent" gives
		// "CONF_SEARCH_rent".
		DaoProvider.updateConfigParameter("CONF_SEARCH_" + name, toPersist);

        loadActionNames();
        // Puts the saved name back into the combo after its items have been replaced.
        mCombo.setText(name);
	}
		
	// add selection listeners to the trees
	private void addSelectors() {
		SelectionAdapter sBooksAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each tree selection change replaces the "B" entry with the full current id list.
				map.put("B", sBooks.getSelectedIds());
			}
		};
		sBooks.getTreeViewer().getTree().addSelectionListener(sBooksAdapter);
		
		SelectionAdapter sMovesAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				map.put("M", sMoves.getSelectedIds());
			}
		};
		sMoves.getTreeViewer().getTree().addSelectionListener(sMovesAdapter);			
	}

	// run the search action and close the shell when it returns a result
	private void search() {
		// A null result keeps the panel open so the criteria can be adjusted and searched again.
		if (action.run(null) != null)
			getShell().close();
	}

	// properties
	public SearchCriteria getmCriteria() {
		// mCriteria is only stored and returned here; nothing in this panel reads it.
		return mCriteria;
	}


	public void setmCriteria(SearchCriteria mCriteria) {
		this.mCriteria = mCriteria;
	}

}
