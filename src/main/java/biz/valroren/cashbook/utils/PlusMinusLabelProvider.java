/*
 * Table cell provider that shows one key, field, of a HashMap<String, Object> row. getText formats
 * dates, BigDecimal values and Integer signs. getForeground and getBackground use dark or light
 * green for positive numbers and red otherwise. Any element that is not a HashMap gets empty text
 * and the inherited colours.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Obecnejsi label provider rozpoznavajici datum, cislo, znamenko a pripadne dalsi typy
 */
public class PlusMinusLabelProvider extends ColumnLabelProvider implements
        ILabelProvider, IColorProvider, IFontProvider
{

    private String field;
    private static BigDecimal zero = new BigDecimal(0);

    /**
     * The colours and the font are static, so they are created once on the default Display and
     * shared by every instance.
     */
    private static Color colorRed = new Color(Display.getDefault(),
            Global.RGB_DARK_RED);
    private static Color colorGreen = new Color(Display.getDefault(),
            Global.RGB_DARK_GREEN);

    private static Color colorLRed = new Color(Display.getDefault(),
            Global.RGB_RED);
    private static Color colorLGreen = new Color(Display.getDefault(),
            Global.RGB_GREEN);

    private static Font mono = new Font(Display.getDefault(), "Monospaced",
            12, SWT.BOLD);

    public PlusMinusLabelProvider(String field)
    {
        this.field = field;
    }

    /**
     * The type checks run in order: null gives "...", then java.util.Date (which also catches
     * java.sql.Date and Timestamp), BigDecimal, and Integer. Any other type is shown with string
     * concatenation. An Integer shows only its sign, so 5 becomes "+" and both 0 and -3 become
     * "-".
     */
    public String getText(Object element)
    {
        // spetne ziskame promennou tridu z objektu misto pouziti reflexe.
        String text = "";
        if (element instanceof HashMap)
        {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> e = (HashMap<String, Object>) element;
            Object o = e.get(field);
            if (o == null)
                text = "...";
            else
                if (o instanceof Date)
                    text = CDate.formatDate((Date) o);
                else
                    if (o instanceof java.sql.Date)
                        text = CDate.formatDate(CDate.dateToDate((java.sql.Date) o));
                    else
                        if (o instanceof Timestamp)
                            text = CDate.formatDate((Timestamp) o);
                        else
                            if (o instanceof BigDecimal)
                                text = CVisual.format((BigDecimal) o);
                            else
                                if (o instanceof Integer)
                                    text = "" + (((Integer) o) > 0 ? "+" : "-");
                                else
                                    text = "" + o;
        }
        return text;
    }

    @Override
    public org.eclipse.swt.graphics.Color getForeground(Object element)
    {
        if (element instanceof HashMap)
        {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> e = (HashMap<String, Object>) element;
            Object o = e.get(field);
            // Only a value strictly greater than zero is green, so BigDecimal 0 or Integer 0 is
            // shown in red. A null or any other type falls through to the inherited colour.
            if (o instanceof BigDecimal)
                return (((BigDecimal) o).doubleValue() > 0) ? colorGreen
                        : colorRed;
            else
                if (o instanceof Integer)
                    return (((Integer) o) > 0) ? colorGreen : colorRed;
        }
        return super.getForeground(element);
    }

    @Override
    public org.eclipse.swt.graphics.Color getBackground(Object element)
    {
        if (element instanceof HashMap)
        {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> e = (HashMap<String, Object>) element;
            Object o = e.get(field);
            // Uses the same sign rule as getForeground, but with the lighter green and red as the
            // cell background.
            if (o instanceof BigDecimal)
                return (((BigDecimal) o).doubleValue() > 0) ? colorLGreen
                        : colorLRed;
            else
                if (o instanceof Integer)
                    return (((Integer) o) > 0) ? colorLGreen : colorLRed;
        }
        return super.getBackground(element);
    }
}
