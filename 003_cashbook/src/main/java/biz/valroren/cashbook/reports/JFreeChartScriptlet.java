/*
 * Jasper scriptlet that, once the report is initialised, wraps the chart held in DataStore.chart
 * in a drawable renderer and stores it in the report variable "Chart", so that field must be set
 * before each fill.
 */
package biz.valroren.cashbook.reports;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.Dataset;

public class JFreeChartScriptlet extends JRDefaultScriptlet {

  private Dataset dataset;

  @Override
  public void afterReportInit() throws JRScriptletException {

	JFreeChart chart = DataStore.chart;
	
    setVariableValue("Chart", new JCommonDrawableRenderer(chart));
  }

  public Dataset getDataSet() {
    return dataset;
  }

}
