package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.Date;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Inner Part of search composite ...
 * 
 * Extension of SearchResult for FINANCE portfolio. Shows rows for portfolio
 * between dates FROM and TO.
 * 
 */
public class PortfolioResult extends biz.valroren.cashbook.parts.search.SearchResult {

	/**
	 * Result of search part is in turn a part.
	 */
	private MPart mPart;

	public PortfolioResult(Composite parent, int style, Search searchPage,
			MPart part) {
		super(parent, style, searchPage);
		mPart = part;
	}

	
	/**
	 * Read rows for portfolio ...
	 */
	@Override
	public void readRows() {
		// Search string from FROM abd TO ...
		Date from = CDate.parse ( FromTo.getInstance ().getTxtFrom () );
		Date to   = CDate.parse ( FromTo.getInstance ().getTxtTo () );
		// parse rows
		mData = DaoProvider.getRowsForPortfolio( from, to );
		TinyLogger.write("\nReaded .... " + mData.size() + " rows\n");
		// The new rows become the tree input, and the tree repaints at once.
		getTreeViewer().setInput(mData);
		getTreeViewer().getTree().update();
		// The part label is the localized portfolio title, a space, then the raw text of the FROM
		// field.
		mPart.setLabel( LocalizedTexts.s("titPorfolioDevelopment") + " " + FromTo.getInstance ().getTxtFrom ().getText () );
		mPart.setIconURI( new StringBuilder( String.valueOf( Global.IMAGES_URI_PREFFIX ) ).append (  ImageHandler.IMAGES.IMG_CHART_RED_LINE.path () ).toString() );
	}


	@Override
	public String getLabel() {
		return LocalizedTexts.s("reportPortfolio");
	}

	@Override
	public String getListTitle() {
		return LocalizedTexts.s("titRowListPorfolio");
	}

	/**
	 * Return label of the part.
	 */
	@Override
	public String getSubtitle() {
		// Mirrors the part label, so it only shows the FROM date once readRows has run.
		return mPart.getLabel();
	}
}
