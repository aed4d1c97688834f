/*
 * Report scriptlet that, once report initialization is done, stores a renderer wrapping the chart
 * held in DataStore's static field into the report variable Chart, so the report can draw that
 * chart.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.reports.DataStore;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.Dataset;

public class JFreeChartScriptlet extends JRDefaultScriptlet {
    @SuppressWarnings("rawtypes")
    private Dataset dataset;

    @SuppressWarnings("unchecked")
    @Override
    public void afterReportInit() throws JRScriptletException {
        // the chart is prepared beforehand in DataStore
        JFreeChart chart = DataStore.chart;
        // The report must declare a variable named Chart to receive this value.
        setVariableValue("Chart", new JCommonDrawableRenderer(chart));
    }
    /**
     * @return Returns the dataset.
     */
    @SuppressWarnings("rawtypes")
    public Dataset getDataSet() {
        return this.dataset;
    }
}
