/*
 * SWT composite that turns rows with NAME and VAL into a pie chart and shows it through the Jasper
 * report. The constructor registers the part and stores the rows, then createFormContent builds
 * the dataset and chart. It themes and styles the chart, puts it in DataStore.chart, fills the
 * report with one empty record and embeds a viewer here.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.search.Search;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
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
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;

public class PrintPieGraphPage extends Composite {

	private ArrayList<HashMap<String, Object>> mDataSource;
	private MPart mp;
	private JRViewer jrw;
	private String mTitle;

	public PrintPieGraphPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart p, String title, String iconUri) {
		
		super(parent, SWT.BORDER);

		Search.getParts().add(p);
		p.setIconURI(iconUri);
		setLayout(new FillLayout(SWT.HORIZONTAL));

		mDataSource = dataSource;
		mp = p;
		mTitle = title;
		
		// This runs last because createDataSet reads mDataSource and the chart uses mTitle.
		createFormContent(parent);
	}
		
	private void createFormContent(Composite parent ) {
	    
	    DefaultPieDataset ds = createDataSet();

	    // The chart is created with legend and tooltips, no URLs; the legend is removed further
	    // down.
	    JFreeChart chart = ChartFactory.createPieChart(mTitle, ds, true, true, false);
		// The theme is applied before the plot settings below so it does not override them.
		applyChartTheme(chart);
		

		
	    
	    PiePlot plot = (PiePlot) chart.getPlot();

	    plot.setBackgroundPaint(Color.WHITE);
	    plot.setBackgroundAlpha(0.2F);
	    // The pie is inset by 8 % of the plot area.
	    plot.setInteriorGap(0.08F);
	    // Labels sit outside the pie with link lines rather than on the slices.
	    plot.setSimpleLabels(false);
	    
	    plot.setForegroundAlpha(0.9f);
		plot.setBackgroundAlpha(0.2f);
		plot.setDirection(Rotation.ANTICLOCKWISE);
		plot.setStartAngle(30D);
		chart.removeLegend();

	    
	    
	    
	    
	    
	    // The label reads key, percent, then value in brackets. Value 1250.5 out of a total of
	    // 5002 shows as "Food 25.00% (1.250,5)": the value uses Italian grouping and decimals,
	    // while the percent uses the default locale's symbols.
	    PieSectionLabelGenerator generator = new StandardPieSectionLabelGenerator("{0} {2} ({1})", NumberFormat.getInstance(Locale.ITALY), new DecimalFormat("0.00%"));

	    plot.setLabelGenerator(generator);
		
		// The report scriptlet reads this static field during the fill below.
		DataStore.chart = chart;		
		JasperReport jr = CPrint.jrLoadReport(Global.FORM_MOVE_TYPES_PIE);
		try {
			// One empty record makes the report fill its detail section once.
			JasperPrint jp = JasperFillManager.fillReport(jr, null, new JREmptyDataSource(1));
			jrw = CPrint.jrInitVisualShort2(this, jp, 100, 200);
		} catch (JRException e) {
			e.printStackTrace();
		}
		
		
    
		
		
	}

	
	private DefaultPieDataset createDataSet(){
		DefaultPieDataset dataset = new DefaultPieDataset();
		
		// only positive values become pie sections
		for (HashMap<String, Object> row : mDataSource) {

			Number val = (Number) row.get("VAL");
			if(val == null || val.doubleValue()<=0)
				continue;
			
			// A missing NAME becomes the key "null". setValue overwrites an existing key, so with
			// two rows named Food only the later value stays. If every row is skipped, the dataset
			// is empty.
			dataset.setValue(row.get("NAME")+"", val );			
		}


		return dataset;

	}
	
	
    /**
     * Builds the JFree theme with Arial Unicode MS at 14/11/9 pt for the extra-large, large and
     * regular fonts and applies it to the chart.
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
