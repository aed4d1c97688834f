/*
 * Standalone demo that loads the move-types pie template, places a 3D pie chart built from fixed
 * sample values into the static DataStore.chart, and then fills the report twice with an empty
 * data source. It fills once to a .jasper file named after the form, then once in memory for a
 * JasperViewer window.
 */
package biz.valroren.cashbook.tests.jasper;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.reports.DataStore;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

import org.jfree.chart.ChartFactory;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * The application.
 */
public class PieChartTestApp {

	/**
	 * Returns a sample dataset.
	 *
	 * @return The dataset.
	 */
	private static AbstractDataset getDataset() {
		// Five fixed label and value pairs used only as sample chart input.
		DefaultPieDataset dataset = new DefaultPieDataset();
		dataset.setValue("Java", new Double(99.2));
		dataset.setValue("Visual Basic", new Double(10.0));
		dataset.setValue("C/C++", new Double(17.5));
		dataset.setValue("PHP", new Double(32.5));
		dataset.setValue("Perl", new Double(1.0));
		return dataset;
	}

	/**
	 * The starting point for the demo.
	 *
	 * @param args
	 *            the arguments (ignored).
	 */
	public static void main(String[] args) {
		System.out.println("My test started ................" + System.getProperty("user.dir"));

		JasperReport jr = CPrint.jrLoadReport(Global.FORM_MOVE_TYPES_PIE);
		System.out.println("Report compiled ................");

		JasperPrint jp = null;
		JasperViewer jrw = null;

		try {
			// The chart is stored before either fill, so it is already in place while both reports
			// are filled.
			DataStore.chart = ChartFactory.createPieChart3D("Ajajaj .. a mame to dynamicky ..", (PieDataset) getDataset(), true, true, false);
			// A no-argument JREmptyDataSource supplies a single empty record, so the report is
			// printed once with null parameters.
			JasperFillManager.fillReportToFile(Global.FORM_MOVE_TYPES_PIE + ".jasper", null, new JREmptyDataSource());
			jp = JasperFillManager.fillReport(jr, null, new JREmptyDataSource());

			jrw = new JasperViewer(jp);
			jrw.setVisible(true);
		} catch (JRScriptletException e) {
			e.printStackTrace();
		} catch (JRException e) {
			e.printStackTrace();
		}
	}

}
