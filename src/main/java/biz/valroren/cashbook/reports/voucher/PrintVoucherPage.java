/*
 * Builds a printable cash voucher preview for a set of entries. The constructor registers the part
 * with Search, sets the icon and layout, stores the rows and then calls createFormContent. That
 * method reads voucher settings from the configuration, builds a firm header, signature names,
 * currency and a copy count, then produces one DataBean per entry per copy. It fills the voucher
 * template with these beans and the parameters from getPars, and shows the result in a viewer
 * inside this composite.
 */
package biz.valroren.cashbook.reports.voucher;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.search.Search;
import biz.valroren.cashbook.reports.DataBean;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.ToWords;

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

/**
 * The Class PrintVoucherPage.
 */
@SuppressWarnings("javadoc")
public class PrintVoucherPage extends Composite {

	/** The m data source. */
	private ArrayList<HashMap<String, Object>> mDataSource;

	/** The jrw. */
	private JRViewer jrw;

	/** The jp. */
	private JasperPrint jp;

	/** The mp. */
	private MPart mp;

	/**
	 * Instantiates a new prints the voucher page.
	 *
	 * @param parent
	 *            the parent
	 * @param dataSource
	 *            the data source
	 * @param part
	 *            the part
	 */
	public PrintVoucherPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart part) {
		super(parent, SWT.BORDER);

		// Search keeps a shared set of parts; it is created lazily here so the first voucher page
		// does not hit a null set.
		if (Search.getParts() == null) {
			Search.setParts(new HashSet<>());
		}
		Search.getParts().add(part);
		part.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_VOUCHER.path());
		setLayout(new FillLayout(SWT.HORIZONTAL));
		mDataSource = dataSource;

		mp = part;

		// Runs last so that mDataSource and mp are already assigned when the report is built.
		createFormContent(parent);
	}

	/**
	 * Creates the form content.
	 *
	 * @param managedForm
	 *            the managed form
	 */
	protected void createFormContent(Composite managedForm) {
		try {
			JasperReport jr = CPrint.jrLoadReport(Global.FORM_VOUCHER);

			ArrayList<DataBean> dataBeanList = new ArrayList<>();
			// The configuration is read by position; when it yields fewer entries than a position,
			// that field keeps its default below.
			String[] conf = DaoProvider.readConfiguration("VOUCHER_PARAMETERS", "||||||").split(Global.SEPARATOR2);
			String //
					firm = "", //
					prepared = "", //
					approved = "", //
					recieved = "", //
					currency = "";

			int copies = 1;

			// Positions 0 to 5 form the firm block. Position 3 ends with four spaces, so it shares
			// a line with position 4. For example, entries A, B, C, D, E, F give "A\nB\nC\nD
			// E\nF\n".
			for (int i = 0; i < conf.length; i++) {
				switch (i) {
					case 0:
					case 1:
					case 2:
						firm += conf[i] + "\n";
						break;
					case 3:
						firm += conf[i] + "    ";
						break;
					case 4:
					case 5:
						firm += conf[i] + "\n";
						break;
					case 6:
						prepared = conf[i];
						break;
					case 7:
						approved = conf[i];
						break;
					case 8:
						recieved = conf[i];
						break;
					case 9:
						// If the text does not parse, copies stays 1. intValue drops the fraction,
						// so "2.7" gives 2, and 0 or a negative value adds no beans for any entry.
						BigDecimal val = CVisual.parseDecimal(conf[i].trim());
						if (val != null) {
							copies = val.intValue();
						}
						break;
					case 10:
						currency = conf[i];
						break;
				}
			}

			for (HashMap<String, Object> item : mDataSource) {
				// The INC flag selects the side: 1 means an income voucher using INCOME, and any
				// other value means an expense voucher using SPEND.
				boolean income = item.get("INC").equals(new Integer(1));
				String type = income ? "reportVoucherTypeInc" : "reportVoucherTypeOut";
				type = LocalizedTexts.s(type);
				String amount = income ? CVisual.format((BigDecimal) item.get("INCOME")) : CVisual.format((BigDecimal) item.get("SPEND"));
				BigDecimal value = income ? (BigDecimal) item.get("INCOME") : (BigDecimal) item.get("SPEND");

				// The same BigDecimal that was formatted as amount is passed to ToWords.slovy, so
				// the figure and the text in words come from one value.
				String inWords = new ToWords(null).slovy(value);
				// Copies are added next to each other, so with 2 copies and entries A and B the
				// beans are ordered A, A, B, B.
				for(int i = 0; i < copies; i++){
					dataBeanList.add(new DataBean(type, //
							item.get("VOUCHER") + "", //
							LocalizedTexts.s("reportFromDay") + CDate.formatDate((Timestamp) item.get("MDATE")), //
							amount, //
							LocalizedTexts.s("reportAmount"), //
							"" + firm, //
							inWords, //
							"" + item.get("TEXT"),//
							prepared,// 
							approved, //
							recieved, //
							currency));
				}

			}

			JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(dataBeanList);

			// Report parameters come only from getPars; all other voucher data travels in the
			// beans.
			jp = JasperFillManager.fillReport(jr, getPars(), beanColDataSource);

			jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);

		} catch (JRException e) {
			// The error is written to TinyLogger as well as printed, and no viewer is created.
			TinyLogger.write(e.getMessage() + "\n");
			e.printStackTrace();
		}
	}

	/**
	 * Gets the pars.
	 *
	 * @return the pars
	 */
	private HashMap<String, Object> getPars() {
		// A new map is built on each call, holding only the localized pAmount label.
		HashMap<String, Object> src = new HashMap<>();

		src.put("pAmount", LocalizedTexts.s("reportAmount"));

		return src;
	}
}
