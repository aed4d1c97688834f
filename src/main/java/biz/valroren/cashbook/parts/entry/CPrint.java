/*
 * Static helpers that compile and load JasperReports designs, show a filled report in a JRViewer
 * embedded in an SWT composite, and supply localized labels for report parameters. jrLoadReport
 * turns a design path into a loaded JasperReport. The jrInitVisual methods put a viewer into an
 * SWT_AWT frame, walk its component tree to replace tooltips with localized text, and, except for
 * jrInitVisualShort2, attach a PrintResizer that refits the embedded area. getDefaultParams builds
 * the label map keyed by the P_ constants.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.swing.JRViewerToolbar;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.save.JRPdfSaveContributor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CPrint {

	/**
	 * Report parameter names; the report design is expected to declare parameters with these exact
	 * strings, since they are used as keys in the parameter map.
	 */
	public static final String P_PAGE = "pPage";
	public static final String P_DATE = "pDate";
	public static final String P_VOUCHER = "pVoucher";
	public static final String P_TEXT = "pText";
	public static final String P_INCOME = "pIncome";
	public static final String P_SPEND = "pSpend";
	public static final String P_BALANCE = "pBalance";
	public static final String P_INCOME1 = "pIncome1";
	public static final String P_SPEND1 = "pSpend1";
	public static final String P_BALANCE1 = "pBalance1";
	public static final String P_PAGE_SUM = "pPageSum";
	public static final String P_REPORT_SUM_1 = "pSummary1";
	public static final String P_REPORT_SUM_2 = "pSummary2";
	public static final String P_REPORT_SUM_3 = "pSummary3";
	public static final String P_REPORT_SUM_4 = "pSummary4";

	
	/**
	 * Looks up the localized text under "jasp" plus the current tooltip, so a button with tooltip
	 * "Print" gets the text stored under "jaspPrint".
	 */
	private static void jrSetLocalizedToolTip(AbstractButton b) {
		
		String key = "jasp" + b.getToolTipText();
		b.setToolTipText(LocalizedTexts.s(key));
	}

	// Set localized tooltips on the viewer's buttons
	public static void jrListOfChildren(Component[] c) {

		// Recursion only enters JRViewerToolbar and JPanel children, so buttons nested in any
		// other container type keep their original tooltips.
		for (Component comp : c) {

			// recursively if it is a composite
			if (comp instanceof JRViewerToolbar) {
				JRViewerToolbar tBar = (JRViewerToolbar) comp;
				Component[] cx = tBar.getComponents();
				jrListOfChildren(cx);
			} else if (comp instanceof AbstractButton) {
				AbstractButton butt = (AbstractButton) comp;
				@SuppressWarnings("unused")
				String toolTipText = butt.getToolTipText();
				jrSetLocalizedToolTip(butt);

			} else if (comp instanceof JTextField) {
				JTextField textField = (JTextField) comp;
				@SuppressWarnings("unused")
				String toolTipText = textField.getToolTipText();
			} else if (comp instanceof JPanel) {
				JPanel jPanel = (JPanel) comp;
				Component[] cx = jPanel.getComponents();
				jrListOfChildren(cx);
			}
		}
	}

	/**
	 * Refits on every resize of main's shell; the dialog argument is not used by this overload.
	 */
	public static void jrAddResizeListener(Dialog dialog, final Composite main, Composite swtAwtComposite) {

		final PrintResizer pr = new PrintResizer(swtAwtComposite, main);

		main.getShell().addListener(SWT.Resize, new Listener() {

			@Override
			public void handleEvent(Event event) {
				pr.run(main.getSize(), main);
			}
		});

	}

	/**
	 * Refits only when the embedded composite gains focus, not when the shell is resized.
	 */
	public static void jrAddResizeListener(final Composite main, Composite swtAwtComposite) {

		final PrintResizer pr = new PrintResizer(swtAwtComposite, main);
		swtAwtComposite.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				pr.run(main.getSize(), main);
				super.focusGained(e);
			}
		});
	}

	/**
	 * Returns null if compiling or loading throws a JRException, after printing the stack trace,
	 * so callers must check the result.
	 */
	public static JasperReport jrLoadReport(String design) {
		try {

			TinyLogger.write("Report is started ...." + design + " \n");

			// Both paths share the base name and differ only by extension, so the compiled file is
			// written next to the design.
			String dPath = design + Global.JASPER_DESIGN_EXT;
			String cPath = design + Global.JASPER_REPORT_EXT;

			File compiled = new File(cPath);

			TinyLogger.write("Design will be  compiled\n");
			long i = new Date().getTime();
			// The design is recompiled on every call, overwriting any existing compiled file, and
			// the elapsed time is logged in milliseconds.
			JasperCompileManager.compileReportToFile(dPath, cPath);
			TinyLogger.write("Design was compiled   " + (new Date().getTime() - i) + " ms\n");

			return (JasperReport) JRLoader.loadObject(compiled);
		} catch (JRException e) {
			e.printStackTrace();
		}
		return null;
	}

  	public static JRViewer jrInitVisualShort (Dialog dialog, Composite main, JasperPrint jp, int width, int height) {

		Point p = new Point(width, height);
		
		JRViewer jrw = new JRViewer(jp);
 		Composite swtAwtComposite = new Composite(main, SWT.EMBEDDED);

		// The embedded area is smaller than the requested size to leave room for borders and
		// title, e.g. 800 by 600 gives 790 by 570.
		swtAwtComposite.setSize(p.x - 10, p.y - 30);

		Frame mFrame = SWT_AWT.new_Frame(swtAwtComposite);
		mFrame.add(jrw);

		// Tooltips are localized after the viewer has been added to the frame, once its toolbar
		// exists as a child component.
		Component[] c = jrw.getComponents();
		jrListOfChildren(c);

		jrAddResizeListener(dialog, main, swtAwtComposite);
		return jrw;
	}
  	
	
	/**
	 * Unlike jrInitVisualShort, this also sets main's own size and wraps the viewer in a JRootPane
	 * inside a BorderLayout panel, so the viewer fills the center of the frame.
	 */
	public static JRViewer jrInitVisualFull(Dialog  dialog, Composite main, JasperPrint jp, int width, int height) {

		Point p = new Point(width, height);
		
		JRViewer jrw = new JRViewer(jp);
 		Composite swtAwtComposite = new Composite(main, SWT.EMBEDDED);

		main.setSize(p);
		// Placed at the origin with the same 10 by 30 reduction as the short variant.
		swtAwtComposite.setBounds(0,  0,  p.x - 10, p.y - 30);

		Frame mFrame = SWT_AWT.new_Frame(swtAwtComposite);
		
		Panel mPanel = new Panel();
		mFrame.add(mPanel);
		mPanel.setLayout(new BorderLayout(0, 0));		
		
  	  JRootPane rootPane = new JRootPane();
  	  rootPane.setSize(p.x, p.y);
  	  mPanel.add(rootPane, BorderLayout.CENTER);
  	  Container container = rootPane.getContentPane();
  	  container.add(jrw);
 		
 		Component[] c = jrw.getComponents();
 		
   		jrListOfChildren(c);

		jrAddResizeListener(dialog, main, swtAwtComposite);
		return jrw;
	}

 	
 	/**
 	 * Leaves the composite at its default size and adds no resize listener, so sizing is left to
 	 * main's layout.
 	 */
 	public static JRViewer jrInitVisualShort2 (Composite main, JasperPrint jp, int width, int height) {

 		JRViewer jrw = new JRViewer(jp);
 		Composite swtAwtComposite = new Composite(main, SWT.EMBEDDED);

 		Frame mFrame = SWT_AWT.new_Frame(swtAwtComposite);
 		mFrame.add(jrw);

 		Component[] c = jrw.getComponents();
 		jrListOfChildren(c);

 		// Replaces the viewer's save formats so that only PDF is offered, using the default
 		// locale.
 		jrw.setSaveContributors(new JRSaveContributor[]{
 		    new JRPdfSaveContributor(Locale.getDefault(),null)});

 		return jrw;
 	}

	/**
	 * Returns a new mutable map on each call; the income, spend and summary keys get no entry
	 * here, and both balance keys share the same localized text.
	 */
	public static Map<String, Object> getDefaultParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(P_PAGE, LocalizedTexts.s("reportPage"));
		params.put(P_DATE, LocalizedTexts.s("lblDate"));
		params.put(P_VOUCHER, LocalizedTexts.s("lblVoucher"));
		params.put(P_TEXT, LocalizedTexts.s("lblDescr"));
		params.put(P_BALANCE, LocalizedTexts.s("reportBalance"));
		params.put(P_BALANCE1, LocalizedTexts.s("reportBalance"));
		params.put(P_PAGE_SUM, LocalizedTexts.s("reportPageSum"));
		return params;
	}

}
