/*
 * Provides the search input row: a label, a text field and a toolbar holding one search action,
 * laid out in a spacing-free grid inside this composite. Pressing Return in the field and running
 * the toolbar action both lead to refreshRows. refreshRows renames the owning Search page after
 * the typed text and asks it to reload its results. The result view later reads the same text back
 * through getSearchString, so the text field is the only state shared with the other classes.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;

import java.util.logging.Level;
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

public class SearchEntry extends Composite {

	static Logger LOG = Logger.getLogger(SearchEntry.class.getName());

	/**
	 * Preferred width in pixels of the search field; it is read once in each constructor, so
	 * changing it only affects entries built later.
	 */
	public static int TXT_WIDTH_HINT = 75;

	private Search mSearchPage;
	private Text txtSearchText;

	public SearchEntry(Composite parent, int style, Search searchPage) {
		super(parent, style);
		LOG.setLevel(Level.ALL);
		LOG.info("Constructor of Search panel..");
		mSearchPage = searchPage;
		setLayout(CVisual.getLayoutNoSpaceFactory(1));
		setLayout(new GridLayout(1, false));
		// The action must exist before it is added to the toolbar manager below, so this call has
		// to come first.
		this.createSaveAction();
		
		Composite innerComposite = new Composite(this, SWT.NONE);
		innerComposite.setLayout(CVisual
				.getLayoutNoSpaceFactory(11));
		Label lblSearchString = new Label(innerComposite, SWT.NONE);
		lblSearchString.setText(LocalizedTexts.s("lblSearchString"));
		
		txtSearchText = new Text(innerComposite, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = TXT_WIDTH_HINT;
		txtSearchText.setLayoutData(gd);
		txtSearchText.setToolTipText(LocalizedTexts.s("ttipSearchString"));

		ToolBar toolBar = new ToolBar(innerComposite, SWT.FLAT
				| SWT.HORIZONTAL | SWT.LEFT);
		toolBar.setSize(350, 23);
		tbm = new ToolBarManager(toolBar);

		tbm.add(saveAction);
		tbm.update(true);

		txtSearchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Only the release of the Return key starts a search; all other keys just edit the
				// text.
				if (e.keyCode == SWT.CR) {
					refreshRows();
				}
			}
		});
	}

	private Action saveAction;
	private ToolBarManager tbm;

	private void createSaveAction() {
		// Despite its name this action starts the search; after refreshing it lets the base Action
		// run as usual.
		saveAction = new Action(LocalizedTexts.s("btnSearchStart")) {
			@Override
			public void run() {
				refreshRows();
				super.run();
			}
		};
		saveAction.setImageDescriptor(ImageHandler
				.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH));
	}

	/**
	 * Colours the field red and returns false when its text is null, otherwise colours it white
	 * and returns true; a new Color is created on every call.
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
	 * Logs the text, then on a valid field sets the page title to that text before reloading, so
	 * the tab shows what was searched; otherwise the title falls back to the fixed word "Search".
	 */
	public void refreshRows() {
		TinyLogger.write(String.format("Will be searched ...%s \n", txtSearchText.getText()));
		if (checkAmount()) {
			mSearchPage.setTitle(txtSearchText.getText());
			mSearchPage.readRows();
		} else
			mSearchPage.setTitle("Search");
	}

	public String getSearchString() {
		return this.txtSearchText.getText();
	}
	
	/**
	 * Returns the text widget itself rather than its contents, so callers can change or listen to
	 * it directly.
	 */
	public Text getSearchField() {
		return this.txtSearchText;
	}
}
