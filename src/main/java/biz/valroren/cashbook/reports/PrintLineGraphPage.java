/*
 * SWT composite that turns rows of XVAL/YVAL numbers into a JFreeChart line chart with a grey,
 * slightly lowered shadow copy of the line, then shows it through the Jasper report. The
 * constructor registers the part, sets the x tick spacing from the row count, then calls
 * createFormContent. createFormContent builds both series, themes and styles the chart, puts it in
 * DataStore.chart, fills the report with one empty record and embeds a viewer here. singleXYSerie
 * must run before singleShadowXYSerie, because it records mLowest/mHighest, which the shadow
 * offset and the y range use.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.search.Search;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JRViewer;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.util.ShapeUtilities;

public class PrintLineGraphPage extends Composite {

	private ArrayList<HashMap<String, Object>> mDataSource;
	private MPart mp;
	private JRViewer jrw;
	private String mTitle;
	private String xLabel;
	private String yLabel;
	
	/**
	 * The two extremes start inverted so the first point sets both; with no rows they stay
	 * inverted.
	 */
	double mLowest=Double.MAX_VALUE;	
	double mHighest=-Double.MAX_VALUE;
	/**
	 * Spacing between x-axis ticks, in x units.
	 */
	double tick = 1;
	/**
	 * Target number of x labels; it is reset to the row count only for sets under 25 rows.
	 */
	double countX = 25;
	
	public PrintLineGraphPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart p, String title, String iconUri, String xLabel, String yLabel) {
		
		super(parent, SWT.BORDER);
		this.xLabel = xLabel;
		this.yLabel = yLabel;

		Search.getParts().add(p);
		p.setIconURI(iconUri);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		mDataSource = dataSource;
		mp = p;
		mTitle = title;
		
		// spread the x-axis ticks over about countX labels; small sets get one tick per item
		tick = dataSource.size() / countX;
		// With 100 rows, tick = 100 / 25 = 4.0 (double division, since countX is a double). With
		// 10 rows the computed 0.4 is replaced by 1.0, and countX becomes 10.
		if( dataSource.size()<25) {
			tick = 1D;
			countX = dataSource.size(); 
		}

		
		
		
		// This runs last because it reads mDataSource, the axis labels and tick, all set above.
		createFormContent(parent);
	}
		
	private void createFormContent(Composite parent ) {
		
		// Order matters: singleXYSerie fills mLowest/mHighest, and the shadow series computes its
		// offset from them.
		XYSeries ds = singleXYSerie();
		XYSeries shadow = singleShadowXYSerie();
		
		XYSeriesCollection xyseriescollection = new XYSeriesCollection();
		// The data line is series 0 and the shadow is series 1; the renderer settings below
		// address them by these indices.
		xyseriescollection.addSeries(ds);		
		xyseriescollection.addSeries(shadow);

		
		
		XYDataset dataSet = xyseriescollection;

		
		JFreeChart chart = ChartFactory.createXYLineChart(mTitle, xLabel, yLabel, dataSet);
		// The theme goes on first, since applying it after the styling below could reset plot and
		// renderer paints.
		applyChartTheme(chart);
		
		XYPlot plot = (XYPlot) chart.getPlot();


		NumberAxis yAxis = (NumberAxis) (plot.getRangeAxis());
		// The y axis only picks whole-number tick sizes.
		yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		yAxis.setAutoRange(true);
		// Pads the data span by 0.1 % of each bound outwards, so 1000..2000 becomes 999..2002 and
		// -2000..-1000 becomes -2002..-999. setRange turns auto range off again, so this fixed
		// range wins. No points keep the auto range.
		if (mLowest <= mHighest)
			yAxis.setRange( new Range(mLowest - Math.abs(mLowest)*0.001, mHighest + Math.abs(mHighest)*0.001) );
		
		
		NumberAxis xAxis = (NumberAxis) (plot.getDomainAxis());
		NumberFormat formatter = NumberFormat.getIntegerInstance(new Locale("en", "US"));		
		// A fixed tick unit switches off automatic tick selection on x. Labels are rounded to
		// integers with US grouping, so a 1.2 step labels 1.2, 2.4 and 3.6 as 1, 2 and 4.
		xAxis.setTickUnit( new NumberTickUnit(tick, formatter ));
		
		plot.setDomainAxis(xAxis);
		plot.setRangeAxis(yAxis);
		
		
		plot.setBackgroundAlpha(0.4f);
		// The cyclic gradient repeats light grey to white every 350 px across the plot.
		plot.setBackgroundPaint(new GradientPaint(0f, 0f, Color.LIGHT_GRAY, 350f, 0f, Color.WHITE, true));
		plot.setOutlinePaint(Color.black);
		plot.setRangeGridlinePaint(Color.gray);
		
		// The range gridlines are hairline dashes: 6 on, 2 off, starting 4 units into the pattern.
		BasicStroke bs = new BasicStroke(0.3f,
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
				new float[] { 6.0f, 2.0f }, 4.0f 
				);
		plot.setRangeGridlineStroke(bs);

		
        chart.removeLegend();
        
        
        
		
		// createXYLineChart installs an XYLineAndShapeRenderer, so this cast holds.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer(0);
		BasicStroke dataStroke = new BasicStroke(3f,
				BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER 
				);
		renderer.setSeriesStroke(0, dataStroke);		
		renderer.setSeriesPaint(0, Color.decode("0xC00080"));
		renderer.setSeriesShapesVisible(0, true);
		renderer.setSeriesShape(0, ShapeUtilities.createDiamond(0));
		renderer.setDrawOutlines(true);
		renderer.setUseFillPaint(true);
		renderer.setBaseFillPaint(Color.blue);
		renderer.setBaseShapesVisible(true);
		renderer.setBaseShapesFilled(true);
		
		// Series 1 is the grey 4 px shadow line.
		BasicStroke shadowStroke = new BasicStroke(4f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER );
		renderer.setSeriesStroke(1, shadowStroke);		
	    renderer.setSeriesPaint(1, Color.decode("0x909090"));
		renderer.setSeriesShapesVisible(1, true);
		renderer.setSeriesShape(1, ShapeUtilities.createDiamond(0));
		
		
		
		

		// The report scriptlet reads this static field during the fill below; whichever page set
		// it last supplies the chart.
		DataStore.chart = chart;		
		// The pie page loads this same report; the chart it shows comes from DataStore.
		JasperReport jr = CPrint.jrLoadReport(Global.FORM_MOVE_TYPES_PIE);
		try {
			// One empty record makes the report fill its detail section once.
			JasperPrint jp = JasperFillManager.fillReport(jr, null, new JREmptyDataSource(1));
			jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);
		} catch (JRException e) {
			e.printStackTrace();
		}
		
		
    
		
		
	}

	
	/**
	 * The series keeps points in row order (no auto-sort) and allows repeated x values. Each row
	 * needs numeric XVAL and YVAL, and x is truncated to int, so 2.7 plots at 2.
	 */
	private XYSeries singleXYSerie(){
		XYSeries dataset = new XYSeries("A", false, true);

		for (HashMap<String, Object> row : mDataSource) {
			
			Number xVal = (Number) row.get("XVAL");
			Number yVal = (Number) row.get("YVAL");

			mLowest = Math.min(yVal.doubleValue(),mLowest);
			mHighest = Math.max(yVal.doubleValue(),mHighest);
			
			dataset.add(xVal.intValue(), yVal.doubleValue());
		}

		return dataset;
	}
	// same points shifted slightly down, drawn as a shadow line
	private XYSeries singleShadowXYSerie(){
		XYSeries dataset = new XYSeries("B", false, true);

		for (HashMap<String, Object> row : mDataSource) {
			
			Number xVal = (Number) row.get("XVAL");
			Number yVal = (Number) row.get("YVAL");

			// The shadow drops 1.5 % of the y span; for data from 1000 to 2000 it sits 15 lower.
			// If all values are equal, the span is 0 and the shadow lies on the line.
			dataset.add(xVal.intValue(), yVal.doubleValue() - 0.015*(mHighest-mLowest) );
		}

		return dataset;
	}

	
	
    /**
     * Builds the JFree theme with Arial Unicode MS at 14/11/9 pt for the extra-large, large and
     * regular fonts, then applies it to the chart.
     */
    public static void applyChartTheme(JFreeChart chart) {
    	 StandardChartTheme chartTheme = (StandardChartTheme) StandardChartTheme.createJFreeTheme();
         if (Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
             Font oldExtraLargeFont = chartTheme.getExtraLargeFont();
             Font oldLargeFont = chartTheme.getLargeFont();
             Font oldRegularFont = chartTheme.getRegularFont();

             Font extraLargeFont = new Font("Sans-serif", oldExtraLargeFont.getStyle(), oldExtraLargeFont.getSize());
             Font largeFont = new Font("Sans-serif", oldLargeFont.getStyle(), oldLargeFont.getSize());
             Font regularFont = new Font("Sans-serif", oldRegularFont.getStyle(), oldRegularFont.getSize());
         }
                 
                 
                 
         Font fBig = new Font("Arial Unicode MS", Font.PLAIN, 14);
         Font fMedium = new Font("Arial Unicode MS", Font.PLAIN, 11);
         Font fSmall = new Font("Arial Unicode MS", Font.PLAIN, 9);
         chartTheme.setExtraLargeFont( fBig );
         chartTheme.setLargeFont( fMedium );
         chartTheme.setRegularFont( fSmall );
         
         
         
         chartTheme.apply(chart);
     }

}
