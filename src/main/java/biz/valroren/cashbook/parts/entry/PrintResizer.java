/*
 * Resizes a main composite and an embedded SWT-AWT composite together, and skips repeated calls
 * that pass an unchanged size.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.parts.TinyLogger;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class PrintResizer {
    private int counter = 0;
    private Point oldP;

    private Composite swtAwtComposite;
    final int yAdj = 50;
    private Composite main;

    public PrintResizer(Composite swtAwtComposite, Composite main) {
        this.swtAwtComposite = swtAwtComposite;
        this.main = main;
    }


    /**
     * The inner composite is 10 narrower and yAdj shorter, so a size of 800 by 600 gives 790 by
     * 550; the main parameter is resized, not the field.
     */
    public void run(Point p, Composite main) {
        if (oldP != null && oldP.equals(p)) {
            return;
        }

        oldP = p;
        main.setSize(p);
        swtAwtComposite.setSize(p.x - 10, p.y - yAdj);

        TinyLogger.write(counter++ + "   resized    " + p + "\n");
    }

}
