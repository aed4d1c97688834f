package biz.valroren.cashbook;

import static org.junit.Assert.assertTrue;

import biz.valroren.cashbook.reports.PieChartTestApp;
import biz.valroren.cashbook.utils.ProgDial;

import java.awt.Frame;
import java.io.File;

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
		biz.valroren.cashbook.tests.jasper.Test.main(new String[0]);
	}
}
