/*
 * Builds the input row of a search page and drives its refreshes. Enter in the search field, the
 * search toolbar action and run all reach refreshRows, which sets the part title to the search
 * text and asks the Search page to read rows. Enter in the balance field or a click on the OK icon
 * sends the parsed beginning balance to the page. The second toolbar action opens a book selector
 * window held in a static field, so all entries share at most one.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.MyExecutable;
import biz.valroren.cashbook.utils.NumericListener;
import biz.valroren.cashbook.utils.checkselect.SelectorShell;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class SearchEntry extends Composite implements MyExecutable  {
	/**
	 * Each method sets the level from Global.LEVEL again before logging, so a change of that value
	 * takes effect on the next message.
	 */
	static Logger LOGGER = Logger.getLogger(SearchEntry.class.getName()); 

	public  static int TXT_WIDTH_HINT = 125;
	public  static int TXT_BEG_WIDTH_HINT = 85;
	/**
	 * Column count of the inner grid; the ten widgets of the first row fill it exactly, and the
	 * period selector below spans all of them.
	 */
	public  static int GRID_WIDTH = 10;
	
	private Search mSearchPage;

	private Text txtSearchText;
	private Text txtBeginBalance;
	private Text txtReportTitle;
	
	private Action mSearchAction;
	private Action mSelectBooksAction;
	
	private ToolBarManager tbm;	
	private SearchFromTo fromTo;	
	/**
	 * Static, so every SearchEntry shares one selector window, and the dispose listener of any
	 * entry closes it.
	 */
	private  static SelectorShell selectorShell = null;
	
	/**
	 * Handed to each new SelectorShell; selectBooks puts this entry under "A" and the search field
	 * under "T".
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	
	public SearchEntry(Composite parent, int style,Search searchPage) {
		
		super(parent, style);	
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Constructor of Search panel..");
		mSearchPage=searchPage;
		setLayout(new GridLayout(1, false));
		
		setLayout(CVisual.getLayoutNoSpaceFactory(1));
		
		initActions();
		
		Composite innerComposite = new Composite(this, SWT.BORDER);
		
		// Widgets fill the ten columns left to right: search label, search field, toolbar, spacer,
		// balance label, balance field, OK icon, spacer, title label and title field.
		GridLayout mainLayout= new GridLayout(GRID_WIDTH, false);
		mainLayout.horizontalSpacing = 0;
		innerComposite.setLayout(mainLayout);
		
		Label lblSearchString = CVisual.label(LocalizedTexts.s("lblSearchString"), null,
				innerComposite, SWT.NONE, SWT.RIGHT,
				SWT.BOTTOM, false, false, -1, -1, 1, 1);
		lblSearchString.setToolTipText(LocalizedTexts.s("ttipSearchString"));
		
		txtSearchText = (Text) CVisual.setLayoutData(new Text(innerComposite,
				SWT.BORDER), SWT.FILL, SWT.CENTER, true, false,
				TXT_WIDTH_HINT, 0, 1, 1);
		txtSearchText.setToolTipText(LocalizedTexts.s("ttipSearchString"));
		
		ToolBar toolBar = new ToolBar(innerComposite, SWT.FLAT | SWT.LEFT | SWT.HORIZONTAL);
		toolBar.setSize(350, 23);
		tbm = new ToolBarManager(toolBar);
		tbm.add(mSearchAction);
		tbm.add(mSelectBooksAction);
		tbm.update(true);
		
		txtSearchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Enter in the search field runs the same refresh as the search toolbar action.
				if (e.keyCode == SWT.CR)
					refreshRows();
				 
			}
		});
		
		
		CVisual.label(null, null, innerComposite, SWT.NONE, SWT.FILL, SWT.CENTER,
				false, false, 20, -1, 1, 1);
		
		Label lblBeginingBalance = CVisual.label(LocalizedTexts.s("lblBeginningBalance"),
				null, innerComposite, SWT.NONE, SWT.RIGHT,
				SWT.BOTTOM, false, false, -1, -1, 1, 1);
		
		lblBeginingBalance.setToolTipText(LocalizedTexts.s("lblSetBeginingBalance"));
		
		
		// Width hints: 125 for the search field, 85 here, and 85 + 100 = 185 for the report title.
		txtBeginBalance = (Text) CVisual.setLayoutData( new Text(innerComposite,SWT.RIGHT | SWT.BORDER), SWT.FILL,SWT.CENTER, true, false,TXT_BEG_WIDTH_HINT, 0, 1, 1);
		txtBeginBalance.setToolTipText(LocalizedTexts.s("lblSetBeginingBalance"));
		// Starts at "0"; the NumericListener sees each edit through SWT.Verify before the text
		// changes.
		txtBeginBalance.setText("0");
		txtBeginBalance.addListener(SWT.Verify, new NumericListener(
				txtBeginBalance));
		
		CVisual.selectAllListener(txtBeginBalance);
		
		Label lblSetBeginingBalance = CVisual.label(null,ImageHandler.getImage(ImageHandler.IMAGES.IMG_OK), innerComposite, SWT.NONE,SWT.RIGHT, SWT.BOTTOM, false, false,-1,-1,1,1);
		lblSetBeginingBalance.setToolTipText(LocalizedTexts.s("lblSetBeginingBalance"));
		lblSetBeginingBalance.addMouseListener(new MouseAdapter() {			
			@Override
			public void mouseUp(MouseEvent e) {
				setBeginingBalance();
			}
		});
		// Adds the Enter handler for the balance field, so it must run after txtBeginBalance is
		// created.
		enterListener();
				
		CVisual.label(null, null, innerComposite, SWT.NONE, SWT.RIGHT,
				SWT.BOTTOM, false, false, 20, -1, 1, 1);

		Label lblReportTitle = CVisual.label(LocalizedTexts.s("lblReportTitle"), null,
				innerComposite, SWT.NONE, SWT.RIGHT,
				SWT.BOTTOM, false, false, -1, -1, 1, 1);
		lblReportTitle.setToolTipText(LocalizedTexts.s("toolReportTitle"));
		
		
		txtReportTitle = (Text) CVisual.setLayoutData( new Text(innerComposite,SWT.BORDER), SWT.FILL,SWT.CENTER, true, false,TXT_BEG_WIDTH_HINT+100, 0, 1, 1);
		txtReportTitle.setToolTipText(LocalizedTexts.s("toolReportTitle"));
		

		// The period selector gets this entry and spans all GRID_WIDTH columns, so it takes a row
		// of its own below the first.
		fromTo = new SearchFromTo(innerComposite,SWT.NONE,false,this);
		fromTo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, GRID_WIDTH, 1));
		
		innerComposite.layout(true);
	
		// Closes an open selector window when this entry goes away; since the field is static,
		// that window may have been opened from another entry.
		addDisposeListener( new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				if (selectorShell != null && !selectorShell.shell.isDisposed())
					selectorShell.shell.close();
			}
		});

	}
	public void enterListener()
	{
		txtBeginBalance.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.CR){
					LOGGER.setLevel(Global.LEVEL);
					LOGGER.info("Enter pressed");
					setBeginingBalance();
					 
				}
			}
		});
	}
	private void initActions() {
		mSearchAction = new Action(LocalizedTexts.s("btnSearchStart"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH)) {
			@Override
			public void run() {
				refreshRows();
				super.run();
			}
		};
		mSelectBooksAction = new Action(LocalizedTexts.s("titSelectAdditional"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH_BOOK)) {
			@Override
			public void run() {
				selectBooks();
				super.run();
			}
		};
	}
	private void selectBooks() {
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.info("Select books started..");
		
		// An open selector window is only brought to focus; a new one is created only when none
		// exists or the last one was disposed.
		if(selectorShell!=null && !selectorShell.shell.isDisposed()) {
			selectorShell.shell.forceFocus();
		}else {
			map.put("A", this);
			map.put("T", txtSearchText);
			selectorShell = new SelectorShell(Display.getCurrent(),map);
		}
		
		
	}
	private void setBeginingBalance() {
		LOGGER.setLevel(Global.LEVEL);
		// The balance text is parsed by CVisual.parseDecimal and passed through
		// Search.redrawBalance to the result view.
		BigDecimal bb = CVisual.parseDecimal(txtBeginBalance.getText());
		LOGGER.info("Enter pressed .. beginning balance will be set to  .. " +
				" " + bb);
		mSearchPage.redrawBalance(bb);
	}
	public boolean checkAmount() {
		// Returns false only when the text is null; an empty field passes, so a search with an
		// empty string still reads rows and sets an empty part title.
		String s = txtSearchText.getText();
		if (s == null)
			return false;
		
		return true;
	}
	public void refreshRows() {
		TinyLogger.write(String.format("Will be searched ...%s \n", txtSearchText.getText()));
		if (checkAmount()) {
			mSearchPage.setTitle(txtSearchText.getText());
			mSearchPage.readRows();
		} else {
			mSearchPage.setTitle("Search");
		}
	}

	public String getSearchString() {
		return txtSearchText.getText();
	}

	public Text getTxtFrom() {
		return fromTo.getTxtFrom();
	}
	
	public Text getTxtTo() {
		return fromTo.getTxtTo();
	}

	public Text getSearchField() {
		return  txtSearchText;
	}
	
	public Map<String, Object> getMap() {
		return map;
	}
	
	public  String getReportTitle() {
		return txtReportTitle.getText();
	}

	
	
	
	@Override
	public Object run(Object o) {
		// Returns null after refreshing, or Boolean true without refreshing once this entry is
		// disposed, so the caller can tell the two cases apart.
		if(!isDisposed()) {
			refreshRows();
			return null;
		} else {
			return new Boolean(true);
		}
	}

}
