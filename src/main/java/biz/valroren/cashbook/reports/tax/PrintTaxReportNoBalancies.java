/*
 * Behaves exactly like the tax report page except that getJasperReport loads FORM_TAX_REPORT2, so
 * the same beans and parameters fill a different layout.
 */
package biz.valroren.cashbook.reports.tax;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.CPrint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperReport;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

public class PrintTaxReportNoBalancies extends PrintTaxReportPage {


	public PrintTaxReportNoBalancies(Composite parent, List<HashMap<String, Object>> dataSource, MPart part, Map<String, Object> pars) {
		super(parent, dataSource, part, pars);
	}
	
	@Override
	public JasperReport getJasperReport() {
		// Only the template differs, so its fields must match the names the DataBean list
		// provides.
		return CPrint.jrLoadReport(Global.FORM_TAX_REPORT2);
	}
}
