/*
 * Static slot: chart pages write the chart and the scriptlet reads it.
 */
package biz.valroren.cashbook.reports;

import org.jfree.chart.JFreeChart;

public class DataStore {

public static JFreeChart chart;
	
}
