/*
 * Adapts the entry FromTo widget for searching. Row refreshes are passed to the linked
 * SearchEntry, control listeners and state restoring do nothing, and the OK button shows the
 * search image.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.parts.entry.FromTo;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;

public class SearchFromTo extends FromTo {

	private SearchEntry mSearchEntry;

	public SearchFromTo(Composite parent, int style, boolean setInstance, SearchEntry searchEntry) {
		super(parent, style, setInstance);
		mSearchEntry = searchEntry;
	}

	/**
	 * Listeners passed here are dropped and never registered with the widget.
	 */
	@Override
	public void addControlListener(ControlListener listener) {

	}

	@Override
	public void refreshRows() {
		
		// The search entry may be null from the constructor or the setter; refreshing then does
		// nothing.
		if (mSearchEntry != null) {
			mSearchEntry.refreshRows();
		}

	}

	@Override
	public void restoreState() {

	}

	@Override
	public ImageDescriptor getOkButton() {
		return ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH);

	}

	public SearchEntry getmSearchEntry() {
		return mSearchEntry;
	}

	public void setmSearchEntry(SearchEntry mSearchEntry) {
		this.mSearchEntry = mSearchEntry;
	}

}
