/*
 * Standalone runner that loads the pie report and builds a 3D pie chart from five fixed values. It
 * stores the chart in DataStore.chart and fills the report twice, once from the ".jasper" file
 * name and once from the loaded report. It then opens the in-memory result in a Swing viewer
 * window.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.CPrint;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

import org.jfree.chart.ChartFactory;
import org.jfree.data.general.DefaultPieDataset;


public class PieChartTestApp {

  public static final String SRC_DIR = "src\\main\\java\\jasper\\test2\\reports\\";
  public static final String SRC_FILE = "JFreeChartReport";

  public static void main(String[] args) {
	  System.out.println("My test started ................" + System.getProperty("user.dir"));	  
	 JasperReport jr = CPrint.jrLoadReport(Global.FORM_MOVE_TYPES_PIE);
	 System.out.println("Report compiled ................");

    JasperPrint jasperPrint;

    try {
      
      DefaultPieDataset dataset = new DefaultPieDataset();
		dataset.setValue("Java", new Double(99.2));
		dataset.setValue("Visual Basic", new Double(10.0));
		dataset.setValue("C/C++", new Double(17.5));
		dataset.setValue("PHP", new Double(32.5));
		dataset.setValue("Perl", new Double(1.0));
      // This must run before both fills, because the scriptlet reads DataStore.chart when each
      // report initialises.
      DataStore.chart = ChartFactory.createPieChart3D("Ajajaj .. a mame to dynamicky ..", dataset, true, true, false);

      
      // This fill reads the compiled report from the ".jasper" file name and writes its output to
      // a file; its result is not shown.
      JasperFillManager.fillReportToFile(Global.FORM_MOVE_TYPES_PIE + ".jasper", null,
          new JREmptyDataSource());
      // This second fill comes from the report loaded above, and its result is what the viewer
      // displays.
      jasperPrint = JasperFillManager.fillReport(jr, null, new JREmptyDataSource());

	  JasperViewer jrw = new JasperViewer(jasperPrint);
	  jrw.setVisible(true);
	  
    } catch (JRScriptletException e) {
      e.printStackTrace();
    } catch (JRException e) {
      e.printStackTrace();
    }

  }
}
