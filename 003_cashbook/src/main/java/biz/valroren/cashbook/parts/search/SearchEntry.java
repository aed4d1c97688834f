/*
 * Builds the input row of a search page: a label, a text field and a toolbar with one search
 * action, side by side. Pressing Enter in the field and running the toolbar action both end in
 * refreshRows. That method colours the field through checkAmount, sets the owning Search page's
 * title to the entered text and asks the page to read rows. If the check fails, the title becomes
 * "Search" and no rows are read. The parent page reads the typed text back through
 * getSearchString.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * 
 * Inner Part of CASHBOOK's search section of screen with SearchValue label
 * and toolbar with start action.
 * 
 */
public class SearchEntry  extends Composite {
	
	static Logger LOGGER = Logger.getLogger(SearchEntry.class.getName());

	/**
	 * Width hint in pixels for the search field; it is public and static, so a change applies to
	 * every entry built afterwards.
	 */
	public static int TXT_WIDTH_HINT = 75;

	/**
	 * Parent search page.
	 */
	private Search mSearchPage;
	private Text txtSearchText;
	private Action saveAction;
	private ToolBarManager tbm;

	public SearchEntry(Composite parent, int style, Search searchPage) {
		super(parent, style);
		LOGGER.setLevel ( Global.LEVEL );
		LOGGER.info("Constructor of Search panel..");
		mSearchPage = searchPage;
		setLayout(CVisual.getLayoutNoSpaceFactory(1));
		// Replaces the layout set on the line above, so this one-column GridLayout with default
		// spacing is the one in effect.
		setLayout(new GridLayout(1, false));
		saveAction = createSaveAction();
		Composite innerComposite = new Composite(this, SWT.NONE);
		// The inner grid has 11 columns, so the label, text field and toolbar share one row.
		innerComposite.setLayout(CVisual.getLayoutNoSpaceFactory(6 + 5));
		Label lblSearchString = new Label(innerComposite, SWT.NONE);
		lblSearchString.setText(LocalizedTexts.s("lblSearchString"));
		txtSearchText = new Text(innerComposite, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = TXT_WIDTH_HINT;
		txtSearchText.setLayoutData( gd );
		txtSearchText.setToolTipText( LocalizedTexts.s( "ttipSearchString" ) );
		ToolBar toolBar = new ToolBar(innerComposite, SWT.HORIZONTAL
				| SWT.FLAT | SWT.LEFT);
		toolBar.setSize(350, 23);
		tbm = new ToolBarManager(toolBar);
		tbm.add(saveAction);
		tbm.update(true);
		// search on enter pressed
		txtSearchText.addKeyListener ( new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				// Only releasing Enter starts a search; other keys just edit the text.
				if ( e.keyCode == SWT.CR ) {
					// Search
					refreshRows ();
				}
			}
			
		});
	}

	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("btnSearchStart")) {

			@Override
			public void run() {
				refreshRows();
				super.run();
			}

		};
		action.setImageDescriptor(ImageHandler
				.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH));
		return action;
	}

	/**
	 * Check search text against null value. Background is colorize.
	 * 
	 * @return
	 */
	public boolean checkAmount() {
		String s = txtSearchText.getText();
		if (s == null) {
			txtSearchText.setBackground(new Color(getDisplay(),
					Global.RGB_RED));
			return false;
		} else {
			txtSearchText.setBackground(new Color(getDisplay(),
					Global.RGB_WHITE));
			return true;
		}
	}

	/**
	 * Search for entered string and refresh result rows.
	 */
	public void refreshRows() {
		TinyLogger.write( String.format( "Will be searched ...%s \n", txtSearchText.getText() ) );
		// checkAmount also recolours the field red or white, so the colour is updated on every
		// attempt before the title changes.
		if (checkAmount()) {
			mSearchPage.setTitle( txtSearchText.getText() );
			mSearchPage.readRows();
		} else {
			mSearchPage.setTitle("Search");
		}
	}

	/**
	 * @return the txtSearchText
	 */
	public String getSearchString() {
		return txtSearchText.getText();
	}

	/**
	 * For setting of focus out side of SearchPage class. After save, delete, etc. should be
	 * focus on text field.
	 * @return
	 */
	public Text getSearchField() {
		return this.txtSearchText;
	}
}
