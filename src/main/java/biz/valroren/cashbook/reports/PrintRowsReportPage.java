/*
 * Builds a printable row report inside an Eclipse part and shows it in an embedded JasperReports
 * viewer. Both constructors register the part with Search, give it the print icon and fill the
 * report at once. createFormContent turns the row maps into DataBean lines framed by an
 * opening-balance line and a totals line, and getPars supplies the localized headings, title and
 * subtitle as report parameters. Title and subtitle fall back to the selected book's name and the
 * current From/To range.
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

public class PrintRowsReportPage extends Composite {

	/**
	 * Rows keyed by column name: ROWNUM, MDATE, VOUCHER, NAME, TEXT, INCOME, SPEND and BALANCE,
	 * with the money values as BigDecimal and MDATE as a Timestamp.
	 */
	private ArrayList<HashMap<String, Object>> mDataSource;
	/**
	 * The filled report and the viewer showing it; both stay null when a JRException is thrown.
	 */
	private JRViewer jrw;
	private JasperPrint jp;
	private MPart mp;

	private String mTitle = null;
	private String mSubTitle = null;

	// if title == null - title will be as active book's name
	public PrintRowsReportPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart p, String title,
			String subTitle) {
		super(parent, SWT.BORDER);
		// The shared set of report parts is created on first use, and being a set it holds each
		// part once.
		if (Search.getParts() == null) {
			Search.setParts(new HashSet<MPart>());
		}
		Search.getParts().add(p);
		p.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_PRINT.path());
		this.setLayout(new FillLayout(SWT.HORIZONTAL));

		mDataSource = dataSource;
		mp = p;

		mTitle = title;
		mSubTitle = subTitle;
		createFormContent(parent);
	}

	/**
	 * With no title or subtitle given, both stay null and getPars uses the book name and the
	 * From/To range.
	 */
	public PrintRowsReportPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart p) {
		super(parent, SWT.BORDER);
		if (Search.getParts() == null) {
			Search.setParts(new HashSet<MPart>());
		}
		Search.getParts().add(p);
		p.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_PRINT.path());
		this.setLayout(new FillLayout(SWT.HORIZONTAL));

		mDataSource = dataSource;
		mp = p;
		createFormContent(parent);
	}

	protected void createFormContent(Composite managedForm) {

		try {

			TinyLogger.write("1  ...\n");

			// A JRException while loading or filling is logged and the page is left without a
			// viewer.
			JasperReport jr = CPrint.jrLoadReport(Global.FORM_ROW_REPORT);

			ArrayList<DataBean> dataBeanList = new ArrayList<DataBean>();

			BigDecimal balance = new BigDecimal(0);

			TinyLogger.write("2  ...\n");

			// No data source prints the opening balance and the totals alone.
			if (mDataSource == null)
				mDataSource = new ArrayList<HashMap<String, Object>>();
			// The opening balance is worked back from the first row as BALANCE - INCOME + SPEND.
			// For example, 150 - 50 + 0 gives 100. A null INCOME or SPEND counts as zero.
			if (mDataSource.size() > 0) {
				HashMap<String, Object> fItem = mDataSource.get(0);
				BigDecimal fInc = (BigDecimal) fItem.get("INCOME"), fSpend = (BigDecimal) fItem.get("SPEND");
				balance = ((BigDecimal) fItem.get("BALANCE")).subtract(fInc == null ? BigDecimal.ZERO : fInc)
						.add(fSpend == null ? BigDecimal.ZERO : fSpend);
			}

			BigDecimal inc = new BigDecimal(0);
			BigDecimal spend = new BigDecimal(0);

			// Totals add each INCOME and SPEND value and skip nulls; incomes of 50 and 20 with one
			// spend of 30 give totals 70 and 30.
			for (HashMap<String, Object> item : mDataSource) {
				BigDecimal val = (BigDecimal) item.get("INCOME");
				BigDecimal vals = (BigDecimal) item.get("SPEND");
				if (val != null) {
					inc = inc.add(val);
				}
				if (vals != null) {
					spend = spend.add(vals);
				}
			}

			TinyLogger.write("3  ...\n");

			// first row
			dataBeanList.add(new DataBean("", "", "", "", LocalizedTexts.s("reportBeginnigngBalance"), "", "", CVisual.format(balance)));
			// all mDataSource
			for (HashMap<String, Object> item : mDataSource) {
				dataBeanList.add(genDataBean(item));
			}
			// last row
			dataBeanList.add(new DataBean("", "", "", "", LocalizedTexts.s("reportTotal"), CVisual.format(inc), CVisual.format(spend), ""));

			// The bean order is the print order: opening balance, the rows in list order, then
			// totals.
			JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(dataBeanList);

			jp = JasperFillManager.fillReport(jr, getPars(), beanColDataSource);
			jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);

			TinyLogger.write("Content of report is created  ...\n");

		} catch (JRException e) {
			TinyLogger.write(e.getMessage() + "\n");
			e.printStackTrace();
		}

	}

	/**
	 * NAME is cut to its first 15 characters, so a 20-character name keeps 15; ROWNUM, VOUCHER,
	 * NAME and TEXT go through string concatenation, which prints a missing value as null.
	 */
	public DataBean genDataBean(HashMap<String, Object> item) {
		String moveName = "" + item.get("NAME");
		moveName = moveName.substring(0, Math.min(moveName.length(), 15));
		return new DataBean("" + item.get("ROWNUM"), CDate.formatDate((Timestamp) item.get("MDATE")), "" + item.get("VOUCHER"), moveName, "" + item.get("TEXT"),
				CVisual.format((BigDecimal) item.get("INCOME")), CVisual.format((BigDecimal) item.get("SPEND")), CVisual.format((BigDecimal) item.get("BALANCE")));
	}

	private HashMap<String, Object> getPars() {

		// The From and To texts are read when the report is filled, so the default subtitle shows
		// the range current at that moment.
		String txtFrom = FromTo.getInstance().getTxtFrom().getText();
		String txtTo = FromTo.getInstance().getTxtTo().getText();

		// Without an explicit title, the NAME of the book selected in BooksComposite is used.
		String title = ((mTitle == null) ? (BooksComposite.getInstance().getSelected().get("NAME") + "") : mTitle);
		String subTitle = LocalizedTexts.s("lblFrom") + txtFrom + LocalizedTexts.s("lblTo") + txtTo;

		HashMap<String, Object> src = new HashMap<String, Object>();

		// Each key names a report parameter carrying a localized heading for a column or for the
		// page number.
		src.put("pRowNum", LocalizedTexts.s("reportRowNum"));
		src.put("pDate", LocalizedTexts.s("lblTreeDate"));
		src.put("pVoucher", LocalizedTexts.s("lblTreeVoucher"));
		src.put("pMoveType", LocalizedTexts.s("lblMoveType"));
		src.put("pText", LocalizedTexts.s("lblTreeDescr"));
		src.put("pIncome", LocalizedTexts.s("lblTreeIncome"));
		src.put("pSpend", LocalizedTexts.s("lblTreeSpend"));
		src.put("pBalance", LocalizedTexts.s("lblTreeBalance"));

		src.put("pPage", LocalizedTexts.s("reportPageNum"));

		src.put("pName", title);
		src.put("pSubtitle", (mSubTitle == null) ? subTitle : mSubTitle);

		return src;
	}

}
