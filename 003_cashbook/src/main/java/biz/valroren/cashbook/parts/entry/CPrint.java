/*
 * Compiles a JasperReports design into a report file, loads it back, and shows filled reports in a
 * JRViewer embedded in an SWT composite through an SWT_AWT bridge frame. Each viewer setup creates
 * an embedded composite, puts the viewer into an AWT frame on it, and replaces the tool tips of
 * the viewer's buttons with localized texts. Two of the setups also pass a PrintResizer to a shell
 * resize listener.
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
import java.util.Locale;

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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class CPrint {

	/**
	 * The current tool tip, prefixed with "jasp", is the lookup key, so a button without a tool
	 * tip yields the key "jaspnull". The text is rewritten in place, so a second pass over the
	 * same buttons would use the localized text as the next key.
	 */
	private static void jrSetLocalizedToolTip(AbstractButton b) {

		String key = "jasp" + b.getToolTipText();
		b.setToolTipText(LocalizedTexts.s(key));
	}

	// Walks the viewer's component tree and localizes the tool tips of its buttons
	public static void jrListOfChildren(Component[] c) {

		// The recursion descends only into toolbars and JPanels, and only buttons are changed. The
		// toolbar test runs before the JPanel test, so toolbars are caught by their own branch.
		for (Component comp : c) {
			String res;
			if (comp instanceof JRViewerToolbar) {
				JRViewerToolbar tBar = (JRViewerToolbar) comp;
				Component[] cx = tBar.getComponents();
				jrListOfChildren(cx);
			} else if (comp instanceof AbstractButton) {
				AbstractButton butt = (AbstractButton) comp;
				res = butt.getToolTipText();
				jrSetLocalizedToolTip(butt);

			} else if (comp instanceof JTextField) {
				JTextField textField = (JTextField) comp;
				res = textField.getToolTipText();
			} else if (comp instanceof JPanel) {
				JPanel jPanel = (JPanel) comp;
				Component[] cx = jPanel.getComponents();
				jrListOfChildren(cx);
			}

		}

	}

	/**
	 * Builds the resizer around both composites and lets shell resize events drive it. The dialog
	 * is passed on to the listener.
	 */
	public static void jrAddResizeListener(Dialog dialog, Composite main,
			Composite swtAwtComposite) {
		PrintResizer pr = new PrintResizer(swtAwtComposite, main);
		// Listener controls resize of a shell---------------------
		main.getShell().addListener(SWT.Resize, new ShellResizeListener(main, pr, dialog));
		// ---------------------------------------------------------------------
	}

	/**
	 * This variant has no dialog and reacts to focus events on the embedded composite instead of
	 * shell resizes.
	 */
	public static void jrAddResizeListener(Composite main, Composite swtAwtComposite) {
		
		PrintResizer pr = new PrintResizer(swtAwtComposite, main);
		// Focus listener on the embedded composite---------------------
		swtAwtComposite.addFocusListener(new FocusResizeListener(pr, main));
		// ---------------------------------------------------------------------
	}

	public static JasperReport jrLoadReport(String design) {

		JasperReport jr;
		try {
			TinyLogger.write("Report is started ...." + design + " \n");
			// The design is a path without extension, and both file names come from appending the
			// extensions defined in Global.
			String dPath = design + Global.JASPER_DESIGN_EXT;
			String cPath = design + Global.JASPER_REPORT_EXT;
			File compiled = new File(cPath);
			TinyLogger.write("Design will be  compiled\n");
			long i = new Date().getTime();
			// Compiles on every call and overwrites any existing compiled file. The elapsed
			// milliseconds are logged.
			JasperCompileManager.compileReportToFile(dPath, cPath);
			TinyLogger.write("Design was compiled   " + (new Date().getTime() - i) + " ms\n");
			// Loads the freshly written file from disk. If compiling or loading fails, the method
			// returns null, so callers must check the result.
			jr = (JasperReport) JRLoader.loadObject(compiled);
			return jr;
		} catch (JRException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JRViewer jrInitVisualShort(Dialog dialog, Composite main, JasperPrint jp, int width,
			int height) {
		Point p = new Point(width, height);

		JRViewer jrw = new JRViewer(jp);
		Composite swtAwtComposite = new Composite(main, SWT.EMBEDDED);
		// Leaves a margin of 10 in width and 30 in height: 800 x 600 gives 790 x 570. The main
		// composite itself is not resized here.
		swtAwtComposite.setSize(p.x - 10, p.y - 30);
		Frame mFrame = SWT_AWT.new_Frame(swtAwtComposite);
		mFrame.add(jrw);
		Component[] c = jrw.getComponents();
		CPrint.jrListOfChildren(c);
		CPrint.jrAddResizeListener(dialog, main, swtAwtComposite);
		return jrw;
	}

	public static JRViewer jrInitVisualFull(Dialog dialog, Composite main, JasperPrint jp, int width,
			int height) {
		Point p = new Point(width, height);

		JRViewer jrw = new JRViewer(jp);
		Composite swtAwtComposite = new Composite(main, SWT.EMBEDDED);
		// Unlike the short setup, this one sizes the main composite to the full size. The viewer
		// sits in a JRootPane content pane inside a BorderLayout panel.
		main.setSize(p);
		swtAwtComposite.setBounds(0, 0, p.x - 10, p.y - 30);
		Frame mFrame = SWT_AWT.new_Frame(swtAwtComposite);
		Panel mPanel = new Panel();
		mFrame.add(mPanel);
		mPanel.setLayout(new BorderLayout(0, 0));

		JRootPane rootPane = new javax.swing.JRootPane();
		rootPane.setSize(p.x, p.y);
		mPanel.add(rootPane, BorderLayout.CENTER);
		Container c = rootPane.getContentPane();

		c.add(jrw);
		Component[] comps = jrw.getComponents();
		jrListOfChildren(comps);
		CPrint.jrAddResizeListener(dialog, main, swtAwtComposite);
		
		return jrw;
	}

	public static JRViewer jrInitVisualShort2( Composite main, JasperPrint jp, int width,
			int height) {
		
		JRViewer jrw = new JRViewer(jp);
		// The composite is not sized and no resize listener is added.
		Composite swtAwtComposite = new Composite(main, SWT.EMBEDDED);
		Frame mFrame = SWT_AWT.new_Frame(swtAwtComposite);
		
		mFrame.add(jrw);
		Component[] comps = jrw.getComponents();
		jrListOfChildren(comps);
		
		// Replaces the viewer's save formats with a single PDF option for the default locale.
		jrw.setSaveContributors(new JRSaveContributor[] {new JRPdfSaveContributor(Locale.getDefault(), null)});
		
		return jrw;
	}
}
