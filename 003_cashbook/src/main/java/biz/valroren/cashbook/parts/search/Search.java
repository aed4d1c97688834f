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

/**
 * 
 * Container for Search panel.
 * 
 * Inside top part only with toolbar for invocation of search string.
 * 
 * <b>lblform</b> is from Near lblSearchString [ txtText ]<br>
 * Below is <i>SearchResult </i>Composite.
 * 
 */
public class Search extends Composite {

	/**
	 * MPart with is behind this Composite.
	 */
	private MPart mPart;
	/**
	 * All search parts loaded in mainWindow. Parts of search could be two or
	 * more.
	 */
	private  static HashSet<MPart> parts = new HashSet<MPart>();

	/**
	 * Two main parts - Entry and result.
	 */
	private SearchEntry entry;
	private SearchResult result;

	/**
	 * Without a logged-in user the part is hidden and construction stops early. mPart, entry and
	 * result stay null, so setTitle and readRows must not be called on such an instance.
	 */
	public Search(Composite parent, int style, MPart part) {
		super(parent, style);
		// No login.
		if (Global.lastUser == null ) {
			Global.EPARTSERVICE.hidePart ( part );
			return;
		}
		// Prepare MPart and fill HashSet with all search parts.
		mPart = part;
		part.getParent().getChildren();
		// The set can be replaced through setParts, including with null, so it is recreated here.
		if (parts == null) {
			parts = new HashSet<MPart>();
		}
		// Static set shared by every search part. Adding the same part twice keeps one entry.
		parts.add(part);
		// Layout
		setLayout(new GridLayout(1, false));
		// Entry is created before result, so it sits above the results in the one-column grid.
		entry = new SearchEntry(this, SWT.NONE, this);
		result = new SearchResult(this, SWT.NONE, this);
		result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		CVisual.setFontSize(this, Global.FONT_ADJUSTMENT);
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_SEARCH.path());
		// Title is empty until first search
		setTitle ( "" );
	}

	
	/**
	 * Set title of this MPart. Should be display found expression.
	 * 
	 * @param value
	 */
	public void setTitle(String value) {
		mPart.setLabel ( value );
	}

	/**
	 * Real search string is from entry part.
	 */
	public void readRows() {
		result.readRows();
	}

	/**
	 * Expression for search.
	 * 
	 * @return
	 */
	public String getSearchString() {
		return entry.getSearchString();
	}

	public static HashSet<MPart> getParts() {
		return parts;
	}

	public static void setParts(HashSet<MPart> parts) {
		Search.parts = parts;
	}

}
