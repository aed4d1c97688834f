package biz.valroren.cashbook;

import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.reports.PieChartTestApp;
import biz.valroren.cashbook.utils.ProgDial;

import java.awt.Frame;
import java.io.File;

import org.eclipse.swt.SWT;
import org.junit.Test;

/**
 * J15: the small programs run their main and do what they do: the pie chart program fills the
 * chart design to a file and shows it, the progress dialog counts up and closes.
 */
public class SmallProgramsTest {

	@Test
	public void pieChartAndProgressProgramsRun() {
		File filled = new File(Global.FORM_MOVE_TYPES_PIE + ".jrprint");
		filled.delete();
		PieChartTestApp.main(new String[0]);
		assertTrue(filled.length() > 0);
		for (Frame f : Frame.getFrames())
			f.dispose();
		ProgDial.main(new String[0]);
		// the bar is painted while its caller keeps the UI thread busy
		ProgDial dial = new ProgDial();
		dial.init(2);
		boolean[] painted = { false };
		dial.getShell().getChildren()[0].addListener(SWT.Paint, e -> painted[0] = true);
		dial.update(1);
		assertTrue(painted[0]);
		dial.close();
		biz.valroren.cashbook.tests.jasper.Test.main(new String[0]);
	}
}
