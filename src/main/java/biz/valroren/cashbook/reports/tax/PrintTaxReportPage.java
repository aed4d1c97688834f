/*
 * Builds a tax report preview inside an SWT composite. createFormContent loads a template through
 * getJasperReport, turns the rows held in mDataSource into DataBean objects through getData, fills
 * the report with the parameter map mPars and embeds a viewer in this page. Subclasses change only
 * the template by overriding getJasperReport, so every variant shares the same bean mapping and
 * parameters. The string constants hold parameter key names.
 */
package biz.valroren.cashbook.reports.tax;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.taxreport.GridComposite;
import biz.valroren.cashbook.reports.AbstractPrintPage;
import biz.valroren.cashbook.reports.DataBean;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("javadoc")
public class PrintTaxReportPage extends AbstractPrintPage {

	/** The logger. */
	static Logger LOGGER = Logger.getLogger(PrintTaxReportPage.class.getName());

	/** The Constant TITLE. */
	public static final String TITLE = "pName", SUBJECT_LABEL = "pSubjectNameTitle", FIRM_LABEL = "pFirmTitle", TAX_NO_LABEL = "pTaxTitle",
			TAX_NO2_LABEL = "pTaxTitle2", ADDRESS_LABEL = "pAddressTitle", YEAR_LABEL = "pYearTitle", SUBJECT = "pSubjectName", FIRM = "pFirm", TAX_NO = "pTaxNo",
			TAX_NO2 = "pTaxNo2", YEAR = "pYear", ADDRESS = "pAddress", DATE_LABEL = "pDate", VOUCHER_LABEL = "pVoucher", TEXT_LABEL = "pText",
			INCOME_LABEL = "pIncome", SPEND_LABEL = INCOME_LABEL, BALANCE_LABEL = "pBalance", INCOME2_LABEL = "pIncome1", SPEND2_LABEL = INCOME2_LABEL,
			BALANCE2_LABEL = "pBalance1", I = "i";

	/**
	 * Instantiates a new prints the tax report page.
	 *
	 * @param parent
	 *            the parent
	 * @param dataSource
	 *            the data source
	 * @param part
	 *            the part
	 * @param pars
	 *            the pars
	 */
	public PrintTaxReportPage(Composite parent, List<HashMap<String, Object>> dataSource, MPart part, Map<String, Object> pars) {
		super(parent, dataSource, part, pars);
	}

	/**
	 * Creates the form content.
	 *
	 * @param managedForm
	 *            the managed form
	 */
	@Override
	public void createFormContent(Composite managedForm) {
		try {
			LOGGER.setLevel(Global.LEVEL);
			LOGGER.info("----------------------------------------------");
			// This is an overridable hook, so landscape and no-balance variants load their own
			// template here while the rest of the pipeline stays the same.
			jr = getJasperReport();
			LOGGER.info("----------------report loaded------------------------------");

			// getData is resolved dynamically, so a subclass that overrides it changes the rows
			// without touching this method.
			JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(getData());

			// The report parameters come from the map given to the constructor, and the filled
			// print is kept in jp for the viewer.
			jp = JasperFillManager.fillReport(jr, mPars, beanColDataSource);
			LOGGER.info("----------------report filled------------------------------");

			// The viewer is attached to this composite, not to the managedForm argument, which
			// this method does not use.
			jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);
			LOGGER.info("----------------report displayed------------------------------");
		} catch (JRException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the jasper report.
	 *
	 * @return the jasper report
	 */
	public JasperReport getJasperReport() {
		return CPrint.jrLoadReport(Global.FORM_TAX_REPORT);
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	@Override
	public List<DataBean> getData() {
		// Starts from the parent's list, so any beans it supplies come first, then one bean per
		// source row in source order.
		List<DataBean> data = super.getData();
		for (Map<String, Object> item : mDataSource) {
			// Arguments follow DataBean's parameter order, not the column order: Text (index 4)
			// comes before Voucher (index 3). String.valueOf turns a missing value into the text
			// "null".
			DataBean dataBean = new DataBean(CDate.formatDate(item.get(GridComposite.COLS_FOR_EXPORT[2])),
					String.valueOf(item.get(GridComposite.COLS_FOR_EXPORT[4])), // Text
					String.valueOf(item.get(GridComposite.COLS_FOR_EXPORT[3])), // Voucher
					CVisual.format(item.get(GridComposite.COLS_FOR_EXPORT[5])), // Income
					CVisual.format(item.get(GridComposite.COLS_FOR_EXPORT[6])), // Spend
					CVisual.format(item.get(GridComposite.COLS_FOR_EXPORT[7])), // Balance
					CVisual.format(item.get(GridComposite.COLS_FOR_EXPORT[8])), // Income1
					CVisual.format(item.get(GridComposite.COLS_FOR_EXPORT[9])), // Spend1
					CVisual.format(item.get(GridComposite.COLS_FOR_EXPORT[10]))); // Balance1
			data.add(dataBean);
		}
		return data;
	}

}
