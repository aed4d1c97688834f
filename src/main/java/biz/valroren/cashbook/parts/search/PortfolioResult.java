/*
 * Fills the search result tree with portfolio rows for the period in the shared FromTo fields and
 * labels the hosting part with that period. readRows keeps the row that was selected before the
 * reload and picks it again by its ID, and getSubtitle reads back the label that readRows set.
 */
package biz.valroren.cashbook.parts.search;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.Date;
import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

public class PortfolioResult extends SearchResult  {
	private MPart mPart;
	public PortfolioResult(Composite parent, int style,Search searchPage,MPart part) {
		super(parent,style,searchPage);
		mPart=part;
	} 
	
	@Override
	public void readRows() {
		// Both dates come from the FromTo singleton, not from the search page's own from and to
		// fields.
		Date from = CDate.parse(FromTo.getInstance().getTxtFrom());
		Date to = CDate.parse(FromTo.getInstance().getTxtTo());
	
		// The selection is taken before setInput replaces the rows, so it can be found again after
		// the reload.
		HashMap<String, Object> sel=getSelected();
		String key="ID";
		mData=DaoProvider.getRowsForPortfolio(from, to);
				
		TinyLogger.write("\nReaded .... "+mData.size()+ " rows\n");
		getTreeViewer().setInput(mData);
		getTreeViewer().getTree().update();
		mPart.setLabel(LocalizedTexts.s("titPorfolioDevelopment")+" "+FromTo.getInstance().getTxtFrom().getText());
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX+ImageHandler.IMAGES.IMG_CHART_RED_LINE.path());
		
		if(sel!=null) CVisual.setSelectedItem(getTreeViewer(), key, sel.get(key));
	}
	
	@Override
	public String getLabel() {
		return LocalizedTexts.s("reportPortfolio");
	}
	
	@Override
	public String getListTitle() {
		return LocalizedTexts.s("titRowListPorfolio");
	}
	
	@Override
	public String getSubtitle() {
		return mPart.getLabel();
	}
}
