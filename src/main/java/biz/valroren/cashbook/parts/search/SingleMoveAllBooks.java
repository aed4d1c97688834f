/*
 * Lists the rows of one move type across all books between the entry part's from and to dates,
 * reusing the SearchResult table and toolbar. The move type is the one selected in
 * MoveTypesComposite. readRows queries with it instead of a search string, then renames the
 * hosting part, whose label becomes the subtitle for reports and graphs.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.Date;
import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

/**
 * Report for one move type of all books for given period
 */
public class SingleMoveAllBooks extends SearchResult {

	private MPart mPart;
	private HashMap<String, Object> mMoveType;
	
	public SingleMoveAllBooks(Composite parent, int style, Search searchPage, MPart part) {
		super(parent, style, searchPage);
		mPart = part;
		mMoveType = MoveTypesComposite.getInstance().getSelected();
	}

	
	@Override
	public void readRows() {

		// Both dates are parsed from the shared FromTo fields on each call, so a later read picks
		// up any date change made there.
		Date from = CDate.parse(FromTo.getInstance().getTxtFrom()); 
		Date to = CDate.parse(FromTo.getInstance().getTxtTo());
		mData = DaoProvider.getRowsForOneMoveAllBooks(from, to, mMoveType.get("ID"));
		TinyLogger.write("\nReaded .... " + mData.size() + " rows\n");
		getTreeViewer().setInput(mData);
		getTreeViewer().getTree().update();


		// With NAME Rent, the label is " Rent", then the lblFrom text, then the text of the from
		// field.
		mPart.setLabel(getLabel() + LocalizedTexts.s("lblFrom") + FromTo.getInstance().getTxtFrom().getText());
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX+ImageHandler.IMAGES.IMG_CHART_RED_LINE.path());
	}
	
	
	@Override
	public String getLabel() {
		// The superclass constructor calls getListTitle, and so this method, before the field is
		// assigned; the type is therefore fetched here while it is still null.
		if (mMoveType == null) {
			mMoveType = MoveTypesComposite.getInstance().getSelected();
		}
		return mMoveType==null ? "" : " " + mMoveType.get("NAME");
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
