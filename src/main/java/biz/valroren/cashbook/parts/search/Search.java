/*
 * Hosts one search part: a SearchEntry row above a SearchResult tree that fills the rest. Entry
 * actions come back through readRows and redrawBalance, which pass on to the result, while the
 * getters here read the search text, dates, title and map from the entry. Every constructed part
 * is added to a static set shared by all instances.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class Search extends Composite {
	private MPart mPart;	
	private static HashSet<MPart> parts=new HashSet<MPart>();
	private SearchEntry mEntry;
	private  SearchResult mResult;
 

	public Search(Composite parent, int style, MPart part) {
		super(parent, style);
		
		// Without a logged-in user the part is hidden and construction stops before mPart or
		// either child is set.
		if(Global.lastUser==null) { Global.EPARTSERVICE.hidePart(part);return;}
		
		mPart=part;
		
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX+ImageHandler.IMAGES.IMG_SEARCH.path());
		
		setTitle(LocalizedTexts.s("lblSearch3"));	
		
		part.getParent().getChildren();
		
		// setParts can replace the shared set, so it is created again here if it was set to null.
		if(parts==null)parts=new HashSet<MPart>();
		parts.add(part);
	
		setLayout(CVisual.getLayoutNoSpaceFactory(1));
		
		// The entry is created first, so it sits above the result in the one-column layout.
		mEntry = new SearchEntry(this, SWT.NONE,this);
			
		mResult = new SearchResult(this, SWT.BORDER, this);
		mResult.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);		
		layout();
	}
	
	
	public void setTitle(String value) {
		mPart.setLabel(value);
	}
	
	public void readRows() {
		mResult.readRows();
	}
	
	public void redrawBalance(BigDecimal balance) {
		mResult.redrawBalance( balance);
	}
	
	

	public  String getSearchString() {
		return mEntry.getSearchString();
	}
	
	public String getTitle() {
		return mEntry.getReportTitle();
	}


	public  Text getTxtFrom() {
		return mEntry.getTxtFrom();
	}

	public  Text getTxtTo() {
		return mEntry.getTxtTo();
	}

	public Map<String, Object> getMap() {
		return mEntry.getMap();
	}
	
	public static HashSet<MPart> getParts() {
		return parts;
	}


	public static void setParts(HashSet<MPart> parts) {
		Search.parts = parts;
	}


	public void focus() {
		Global.EPARTSERVICE.activate(mPart);
	}
}
