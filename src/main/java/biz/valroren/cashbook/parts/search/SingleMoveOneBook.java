/*
 * Lists the rows of one move type within one book between the entry part's from and to dates,
 * reusing the SearchResult table and toolbar. The book and the move type are the ones selected in
 * BooksComposite and MoveTypesComposite. readRows queries with both instead of a search string,
 * then renames the hosting part, whose label becomes the subtitle for reports and graphs.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.Date;
import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

/**
 * Report for one move type of one book for given period
 */
public class SingleMoveOneBook extends SearchResult {

	private MPart mPart;
	private HashMap<String, Object> mMoveType;
	private HashMap<String, Object> mBook;
	
	public SingleMoveOneBook(Composite parent, int style, Search searchPage, MPart part) {
		super(parent, style, searchPage);
		mPart = part;
		mMoveType = MoveTypesComposite.getInstance().getSelected();
		mBook = BooksComposite.getInstance().getSelected();
	}

	@Override
	public void readRows() {
		Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
		Date to = CDate.parse(FromTo.getInstance().getTxtTo());
		// The IDs of both the book and the move type filter the rows between the two parsed dates.
		mData = DaoProvider.getRowsForOneMoveOneBook(from, to, mBook.get("ID"), mMoveType.get("ID"));
		TinyLogger.write("\nReaded .... " + mData.size() + " rows\n");
		getTreeViewer().setInput(mData);
		getTreeViewer().getTree().update();

		mPart.setLabel(getLabel() + LocalizedTexts.s("lblFrom") + FromTo.getInstance().getTxtFrom().getText());
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX+ImageHandler.IMAGES.IMG_CHART_RED_LINE.path());
	}
	
	
	@Override
	public String getLabel() {
		// The superclass constructor reaches this method through getListTitle before either field
		// is assigned, so both are fetched here while still null.
		if (mMoveType == null) {
			mMoveType = MoveTypesComposite.getInstance().getSelected();
		}
		if (mBook == null) {
			mBook = BooksComposite.getInstance().getSelected();
		}
		// With book NAME Cash and move type NAME Rent, the label is " Cash/Rent"; if either is
		// missing, it is the empty string.
		return mMoveType==null || mBook==null ? "" : " " + mBook.get("NAME") + "/" + mMoveType.get("NAME");
	}
	
	
	@Override
	public String getListTitle() {
		return getLabel(); 
	}
	
	
	@Override
	public String getSubtitle() {
		return mPart.getLabel();
	}
}
