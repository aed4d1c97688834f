/*
 * Builds voucher printouts and embeds them in a JasperReports viewer. Firm lines, signature names,
 * copy count and currency are read from the VOUCHER_PARAMETERS configuration entry. Each record
 * then becomes one voucher bean, repeated for the configured number of copies. The hosting MPart
 * is added to Search's shared part set and gets the voucher icon.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.search.Search;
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

public class PrintVoucherPage extends Composite {
	private ArrayList<HashMap<String, Object>> mDataSource;
	private JRViewer jrw;
	private JasperPrint jp;
	private MPart mp;

	public PrintVoucherPage(Composite parent,
			ArrayList<HashMap<String, Object>> dataSource, MPart p) {
		super(parent, SWT.BORDER);
		if (Search.getParts() == null)
			Search.setParts(new HashSet<MPart>());
		Search.getParts().add(p);

		p.setIconURI(Global.IMAGES_URI_PREFFIX
				+ ImageHandler.IMAGES.IMG_VOUCHER.path());
		this.setLayout(new FillLayout(SWT.HORIZONTAL));
		mDataSource = dataSource;
		mp = p;
		createFormContent(parent);
	}

	protected void createFormContent(Composite managedForm) {
		try {
			JasperReport jr = CPrint.jrLoadReport(Global.FORM_VOUCHER);

			ArrayList<DataBean> dataBeanList = new ArrayList<DataBean>();
	
			// A default string is passed in case the configuration entry is missing.
			String conf = DaoProvider.readConfiguration("VOUCHER_PARAMETERS", "||||||");
			String[] split = conf.split(Global.SEPARATOR2);
			String firm = "";
			String newLine = "\n";
			String prepared = "";
			String approved = "";
			String recieved = "";
			int copies = 1;
			String currency = "";
			
			for (int i = 0; i < split.length; i++) {
				// Cases fall through. Fields 0–2 and 4–5 each end with a newline, while field 3 is
				// followed by four spaces, so fields 3 and 4 share one line. Fields A–F give
				// "A\nB\nC\nD    E\nF\n".
				switch (i) {
				case 0:
					
				case 1:
					
				case 2:
					firm += split[i] + newLine;
					break;
				case 3:
					firm += split[i] + "    ";
					break;
				case 4:
					
				case 5:
					firm += split[i] + newLine;
					break;
				case 6:
					prepared = split[i];
					break;
				case 7:
					approved = split[i];
					break;
				case 8:
					recieved = split[i];
					break;
				case 9:
					// An unparsable value keeps one copy. A value of zero or less produces no
					// vouchers at all, since the copy loop below never runs.
					BigDecimal val = CVisual.parseDecimal(split[i].trim());
					if (val != null)
						copies = val.intValue();
					break;
				case 10:
					currency = split[i];
					break;

				default:
					break;
				}
			}
			
						for (HashMap<String, Object> item : mDataSource) {
							// INC must be present; only the value 1 marks an income voucher, and
							// any other value is treated as spending.
							boolean inc = item.get("INC").equals(new Integer(1));
							String type = inc ? "reportVoucherTypeInc"
									: "reportVoucherTypeOut";
							type = LocalizedTexts.s(type);
							String amount = inc ? CVisual.format((BigDecimal) item.get( "INCOME")) : CVisual.format((BigDecimal) item.get( "SPEND"));
									
							BigDecimal value = inc ? (BigDecimal) item.get( "INCOME") : (BigDecimal) item.get( "SPEND");
							// The amount in words is taken from the same INCOME or SPEND value
							// that the printed amount uses.
							String inWords=	new ToWords(null).slovy(value);
							// The copies of one record are added next to each other before the
							// next record starts.
							for(int i=0;i<copies;i++){
							dataBeanList.add(new DataBean(
									type,
									item.get("VOUCHER") + "",
									LocalizedTexts.s("reportFromDay")+CDate
											.formatDate((Timestamp) item
													.get("MDATE")),
									amount,
									LocalizedTexts.s("reportAmount"),
									firm + "",
									inWords,
									item.get("TEXT") + "",prepared,approved,recieved,currency));
							}
						}

			JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(
					dataBeanList);
			jp = JasperFillManager.fillReport(jr, getPars(),
					beanColDataSource);

			jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);

		} catch (JRException e) {
			TinyLogger.write(e.getMessage() + "\n");
			e.printStackTrace();
		}

	}

	/**
	 * The voucher report receives only one parameter, the localized amount label.
	 */
	private HashMap<String, Object> getPars() {

		HashMap<String, Object> src = new HashMap<String, Object>();

		src.put("pAmount", LocalizedTexts.s("reportAmount"));

		return src;

	}
	


}
