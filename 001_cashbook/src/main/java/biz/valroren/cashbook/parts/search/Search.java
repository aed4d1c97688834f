/*
 * Builds a search part that stacks a search entry row above a result tree in one grid column, and
 * acts as the hub between the two. SearchEntry calls setTitle and readRows on it, and SearchResult
 * reads the typed text back through getSearchString. Every constructed part that passes the user
 * check is also recorded in a static set shared by all instances.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.utils.CVisual;

import java.util.HashSet;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class Search extends Composite {

	private MPart mPart;
	/**
	 * Shared by all Search instances; it is created on first use and each part that gets past the
	 * user check is added to it.
	 */
	private static HashSet<MPart> parts;
	private SearchEntry entry;

	private SearchResult result;

	public Search(Composite parent, int style, MPart part) {
		super(parent, style);
		// Without a user the part is hidden and construction stops here, so mPart, entry and
		// result are left null for this instance.
		if (Global.lastUser == null) {
			Global.EPARTSERVICE.hidePart(part);
			return;
		}
		mPart = part;
		part.getParent().getChildren();

		if (Search.parts == null) {
			Search.parts = new HashSet<MPart>();
		}
		Search.parts.add(part);
		this.setLayout(new GridLayout(1, false));
		// The entry is created first so that it sits above the result, which then takes all the
		// remaining space.
		entry = new SearchEntry(this, SWT.NONE, this);
		result = new SearchResult(this, SWT.NONE, this);
		result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX
				+ ImageHandler.IMAGES.IMG_SEARCH.path());
		// The tab label starts empty; SearchEntry replaces it with the search text after each
		// search.
		this.setTitle("");
	}

	public void setTitle(String value) {
		mPart.setLabel(value);
	}

	public void readRows() {
		result.readRows();
	}

	public String getSearchString(){
		return entry.getSearchString();
	}	
	public static HashSet<MPart> getParts() {
		return parts;
	}

	public static void setParts(HashSet<MPart> parts) {
		Search.parts = parts;
	}

}
