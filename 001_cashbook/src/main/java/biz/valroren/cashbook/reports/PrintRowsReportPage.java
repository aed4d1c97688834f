/*
 * Builds a printable row listing for the cash book and embeds it in a JasperReports viewer. The
 * list has an opening balance line, one line per record and a totals line. The page header comes
 * from the From/To text fields and the name of the selected book. The hosting MPart is added to
 * the shared part set kept by Search and gets the print icon.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.search.Search;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JRViewer;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class PrintRowsReportPage extends Composite{
	private ArrayList<HashMap<String, Object>> mDataSource;
	private JRViewer jrw;
	private JasperPrint jp;
	private MPart mp;


	public PrintRowsReportPage(Composite parent ,  ArrayList<HashMap<String, Object>> dataSource, MPart p) {
		super(parent, SWT.BORDER);
		// The shared set is created lazily, so the first page opened must initialize it before
		// adding its part.
		if( Search.getParts() ==null) Search.setParts(new HashSet<MPart>());
		Search.getParts().add(p);
		
		p.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_PRINT.path());
		this.setLayout(new FillLayout(SWT.HORIZONTAL));
		mDataSource = dataSource;
		mp=p;
		// The report is built inside the constructor, so mDataSource and mp must already be
		// assigned at this point.
		createFormContent(parent);
	}

	protected void createFormContent(Composite managedForm) {
		try {
		TinyLogger.write("1  ...\n");

			JasperReport jr = CPrint.jrLoadReport(Global.FORM_ROW_REPORT);
			
			ArrayList<DataBean> dataBeanList = new ArrayList<DataBean>();
			BigDecimal balance = new BigDecimal(0);
			TinyLogger.write("2  ...\n");
			if(mDataSource != null && mDataSource.size()>0)
			{
				HashMap<String, Object> fItem =	mDataSource.get(0);
				// The opening balance is the balance before the first row: BALANCE - INCOME +
				// SPEND. For example, 150 - 50 + 0 gives 100. All three values must be present in
				// the first record.
				balance = ((BigDecimal) fItem.get("BALANCE")).subtract((BigDecimal) fItem.get("INCOME")).add((BigDecimal) fItem.get("SPEND")) ;
			}

			BigDecimal inc = new BigDecimal(0);
			BigDecimal spend = new BigDecimal(0);			
			// Sums income and spending over all records for the totals line; null amounts are
			// skipped.
			for(HashMap<String, Object> item: mDataSource)
			{
				BigDecimal val = (BigDecimal) item.get("INCOME");
				BigDecimal vals = (BigDecimal) item.get("SPEND");
				if(val !=null)
					inc = inc.add(val);
				if(vals != null)
					spend = spend.add(vals);
			}
			
			TinyLogger.write("3  ...\n");

			// The opening line puts its localized label in the description column and the starting
			// balance in the balance column.
			dataBeanList.add(new DataBean("", "", "", "",LocalizedTexts.s("reportBeginnigngBalance"),"","",CVisual.format(balance)));
			for(HashMap<String, Object> item: mDataSource)
			{
				String moveName =item.get( "NAME") + "";
				// Move names are cut to at most 15 characters, so a 20-character name keeps only
				// its first 15.
				moveName= moveName.substring(0,Math.min(moveName.length(),15));
				// Uses the row-layout constructor: NAME goes into type and TEXT into reason, as
				// that constructor's parameter order requires.
				dataBeanList.add(new DataBean(item.get( "ROWNUM") + "", CDate.formatDate ( (Timestamp)item.get( "MDATE")  ), item.get( "VOUCHER") + "", moveName,  item.get( "TEXT")+"", CVisual.format((BigDecimal) item.get( "INCOME")), CVisual.format((BigDecimal) item.get( "SPEND")), CVisual.format((BigDecimal) item.get( "BALANCE"))));
			}
			// The totals line fills only income and spending; its balance column stays empty.
			dataBeanList.add(new DataBean("", "", "", "",LocalizedTexts.s("reportTotal"),CVisual.format(inc),CVisual.format(spend),""));
			
			
			JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(dataBeanList);
			jp = JasperFillManager.fillReport(jr,getPars(),beanColDataSource);
			
		
		jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);
		
		TinyLogger.write("Content of report is created  ...\n");
		} catch (JRException e) {
			TinyLogger.write (e.getMessage()+"\n");
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Collects the report parameters: localized column headings under p* keys, plus the book name
	 * and the date range as title and subtitle. The subtitle joins the labels and field texts with
	 * no added spaces.
	 */
	private HashMap<String,Object> getPars(){
		String txtFrom = FromTo.getInstance().getTxtFrom().getText();
		String txtTo = FromTo.getInstance().getTxtTo().getText();
		String title =  BooksComposite.getInstance().getSelected().get("NAME")+"";
		String subTitle = LocalizedTexts.s("lblFrom") +txtFrom
		                +LocalizedTexts.s("lblTo")  +txtTo;
		HashMap<String,Object> src = new HashMap<String, Object>();
		
		src.put("pRowNum",LocalizedTexts.s("reportRowNum"));
		src.put("pDate",LocalizedTexts.s("lblTreeDate"));
		src.put("pVoucher",LocalizedTexts.s("lblTreeVoucher"));
		src.put("pMoveType",LocalizedTexts.s("lblMoveType"));
		src.put("pText",LocalizedTexts.s("lblTreeDescr"));
		src.put("pIncome",LocalizedTexts.s("lblTreeIncome"));
		src.put("pSpend",LocalizedTexts.s("lblTreeSpend"));	
		src.put("pBalance",LocalizedTexts.s("lblTreeBalance"));	
		src.put("pPage",LocalizedTexts.s("reportPageNum"));	
		src.put("pName",title);
		src.put("pSubtitle",subTitle);

		return src;

	}
	

}
