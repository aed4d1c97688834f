/*
 * Shows a progress bar in its own centered shell for work that runs on the UI thread. init must be
 * called first to create the shell and a bar with the given maximum. update then sets the value
 * and drains pending events so the bar repaints, and close disposes the shell.
 */
package biz.valroren.cashbook.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ProgDial {

    private static int WIDTH = 600;

    private Shell shell;
    private Display display;
    private ProgressBar bar;

    public void close() {
        shell.dispose();
    }

    /**
     * Sets the value and lets the display paint it, as the caller keeps the UI thread busy.
     */
    public void update(int i) {
        bar.setSelection(i);
        while (display.readAndDispatch()) {
        }
    }

    /**
     * Uses the default display and a top-level shell; the bar is 600 wide and the shell is sized
     * to fit it.
     */
    public void init(int max) {
        setDisplay(Display.getDefault());
        setShell(new Shell());
        bar = new ProgressBar(getShell(), SWT.SMOOTH);
        bar.setMaximum(max);
        bar.setBounds(10, 10, WIDTH, 32);
        shell.setSize(WIDTH + 35, 70);

        CVisual.centerScreenBounds(shell);
        shell.open();
    }

    /**
     * Demo run: 51 steps from 0 to 50, 40 ms apart, about two seconds in all.
     */
    public void executeTest() {
        init(50);
        for (int i = 0; i <= bar.getMaximum(); i++) {
            try {
                Thread.sleep(40);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.update(i);
        }
    }

    public Shell getShell() {
        return shell;
    }

    public void setShell(Shell shell) {
        this.shell = shell;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Runs the demo, then disposes its shell.
     */
    public static void main(String[] args) {
        ProgDial s = new ProgDial();
        s.executeTest();
        s.close();

    }

}
