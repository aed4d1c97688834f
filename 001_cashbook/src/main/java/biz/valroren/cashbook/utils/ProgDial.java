/*
 * Shows a small window holding one progress bar: init builds and opens it with a given maximum,
 * update moves the bar and close disposes the window. init has to come first, because update and
 * close use the bar and shell it creates.
 */
package biz.valroren.cashbook.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * simple progress bar window
 * 
 */
public class ProgDial {
    private static int WIDTH = 600;
    private Shell shell;
    private Display display;
    private ProgressBar bar;

    public void close() {
        shell.dispose();
    }

    public void update(int i) {
        bar.setSelection(i);
    }

    /**
     * Must run on the SWT user-interface thread, because Display.getCurrent() returns null on any
     * other thread. The shell is 35 pixels wider than the 600-pixel bar, which sits at x 10.
     */
    public void init(int max) {

        setDisplay(Display.getCurrent());
        setShell(new Shell(display));

        bar = new ProgressBar(getShell(), SWT.SMOOTH);
        bar.setMaximum(max);

        bar.setBounds(10, 10, WIDTH, 32);
        shell.setSize(WIDTH + 35, 70);
        CVisual.centerScreenBounds(shell);
        shell.open();
    }

    public void executeTest() {
        init(50);
        // Runs 51 steps, 0 to 50 inclusive, 40 ms apart, so about two seconds.
        for (int i = 0; i <= bar.getMaximum(); i++) {
            try {
                Thread.sleep(40);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            update(i);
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

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static void main(String[] args) {
        ProgDial dial = new ProgDial();
        dial.executeTest();
        dial.close();
    }

}
