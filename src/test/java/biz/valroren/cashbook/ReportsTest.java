package biz.valroren.cashbook;

import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.parts.entry.CPrint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

import biz.valroren.cashbook.reports.DataBean;

public class ReportsTest {

	@Test
	public void designsCompile() throws Exception {
		for (String d : new String[] { Global.FORM_VOUCHER, Global.FORM_ROW_REPORT, Global.FORM_MOVE_TYPES_PIE,
				Global.FORM_TAX_REPORT, Global.FORM_TAX_REPORT2, Global.FORM_TAX_REPORT3 }) {
			JasperReport jr = CPrint.jrLoadReport(d);
			assertTrue(d, jr != null);
		}
		List<DataBean> rows = new ArrayList<>();
		rows.add(new DataBean("1", "01.12.2026", "V1", "Salary", "Pay", "1 500.00", "0.00", "1 500.00"));
		JasperPrint jp = JasperFillManager.fillReport(CPrint.jrLoadReport(Global.FORM_ROW_REPORT), new HashMap<>(), new JRBeanCollectionDataSource(rows));
		assertTrue(texts(jp).contains("Pay"));
	}

	static String texts(JasperPrint jp) {
		StringBuilder sb = new StringBuilder();
		for (JRPrintPage p : jp.getPages())
			for (JRPrintElement e : p.getElements())
				if (e instanceof JRPrintText)
					sb.append(((JRPrintText) e).getFullText()).append('\n');
		return sb.toString();
	}
}
