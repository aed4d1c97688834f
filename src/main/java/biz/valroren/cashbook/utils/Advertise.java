/*
 * Builds the advertisement area of a window: an SWT composite, sized from Global.ADV_DIMENSION,
 * that holds a Windows OLE browser opened at a localized URL. Each entry point passes getUrl() to
 * CVisual.addOleBrowser. section lays out and sizes the container, while browser only adds the
 * control to an existing composite.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.widgets.Composite;

public class Advertise
{
    static Logger      LOG      = Logger.getLogger(Advertise.class.getName());

    /**
     * Width and height are read once, when the class loads.
     */
    private static int WIDTH    = Global.ADV_DIMENSION[0];
    private static int HEIGHT   = Global.ADV_DIMENSION[1];

    /**
     * The composite fills its cell horizontally, sits at the bottom, spans count grid columns and
     * is indented by hSpace.
     */
    public static Composite section(Composite parent, int count, int hSpace)
    {
        /* Advertisement */
        GridData gd_of = new GridData(SWT.FILL, SWT.BOTTOM, true, false, count, 1);
        gd_of.heightHint = HEIGHT;
        gd_of.widthHint = WIDTH;
        gd_of.horizontalIndent = hSpace;

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setSize(WIDTH, HEIGHT);
        composite.setLayout(CVisual.getLayoutNoSpaceFactory(1));
        composite.setLayoutData(gd_of);

        // The browser is added with zero horizontal space because the indent is already on the
        // composite's GridData.
        CVisual.addOleBrowser(composite, getUrl(), WIDTH, HEIGHT, 0, count);
        return composite;
    }

    public static Composite section(Composite parent, int count)
    {
        return section(parent, count, 0);
    }

    /**
     * dims needs at least four entries: width, height, horizontal space and positions.
     */
    public static OleAutomation browser(Composite composite, int[] dims)
    {
        return browser(composite, dims[0], dims[1], dims[2], dims[3]);
    }

    public static OleAutomation browser(Composite composite, int width, int height, int horizontalSpace, int positions)
    {
        return CVisual.addOleBrowser(composite, getUrl(), width, height, horizontalSpace, positions);
    }

    public static String getUrl()
    {
        // The URL is the localized text stored under the help prefix plus "sysAdvertise".
        return LocalizedTexts.s(Global.HELP_PREFIX + "sysAdvertise");
    }

}
