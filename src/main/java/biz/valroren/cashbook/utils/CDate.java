/*
 * Date helpers for the cashbook: they format dates with the patterns in Global, repair loosely
 * typed dates from text fields, and read the To field of the shared FromTo instance. validateDate
 * is the core step. It fills in the missing parts of a partial entry from today's formatted date,
 * then parses and reformats the result. parse and the focus listener in genDateField both pass
 * user text through it, so a field always ends up holding a parseable date.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.FromTo;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class CDate
{
    /**
     * This is the timestamp date pattern followed by a 24-hour time of day.
     */
    public static final String  FULL         = Global.DATE_FORMAT_TIMESTAMP + " HH:mm:ss";

    public static Date dateToDate(java.sql.Date d)
    {
        return new Date(d.getTime());
    }

    public static String formatDate(Timestamp t)
    {
        return formatDate(new Date(t.getTime()));
    }

    /**
     * A year below Global.DATE_MIN_YEAR is moved forward by 100 years, and only once. If the
     * minimum lies above 1924, a parsed 1924 becomes 2024.
     */
    public static Date checkDate(Date d)
    {
        Calendar c = (Calendar) Calendar.getInstance().clone();
        c.setTime(d);

        if (c.get(Calendar.YEAR) < Global.DATE_MIN_YEAR)
        {
            c.add(Calendar.YEAR, 100);
        }
        return new Date(c.getTimeInMillis());
    }

    /**
     * Any argument that is not a java.util.Date, including null, yields null instead of an
     * exception.
     */
    public static String formatDate(Object d)
    {
        if (d instanceof Date)
        {
            return formatDate((Date) d);
        }
        return null;
    }

    public static String formatDate(Date d)
    {
        SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
        return sf.format(d);
    }

    public static String formatDateLong(Date d)
    {
        SimpleDateFormat sf = new SimpleDateFormat(FULL);
        return sf.format(d);
    }

    public static String fTimest(Date d)
    {
        SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT_TIMESTAMP);
        return sf.format(d);
    }

    /**
     * Completes a partial date by borrowing the missing trailing characters from today's date in
     * Global.DATE_FORMAT. Where the user typed a separator decides how many characters are taken.
     * Whatever is built is parsed and reformatted, and any failure returns today's date.
     */
    public static String validateDate(String s)
    {
        String out = "";

        SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
        String dateNow = sf.format(new java.util.Date());

        if (s != null)
        {
            s = s.trim();
            switch (s.length())
            {
                // Empty input means today.
                case 0:
                    out = dateNow;
                    break;

                // A single digit replaces the first two characters of today's text. A single
                // non-digit is ignored.
                case 1:
                    if (Character.isDigit(s.charAt(0)))
                    {
                        out = s + dateNow.substring(2);
                    }
                    else
                    {
                        out = dateNow;
                    }
                    break;

                // If the second character is a digit, the two digits replace the first two
                // characters of today. Otherwise the input, such as a digit plus a separator,
                // replaces the first three.
                case 2:
                    if (Character.isDigit(s.charAt(1)))
                    {
                        out = s + dateNow.substring(2);
                    }
                    else
                    {
                        out = s + dateNow.substring(3);
                    }
                    break;
                case 3:
                    if (Character.isDigit(s.charAt(2)))
                    {
                        out = s + dateNow.substring(5);
                    }
                    else
                    {
                        out = s + dateNow.substring(3);
                    }
                    break;
                case 4:
                    if (Character.isDigit(s.charAt(3)))
                    {
                        out = s + dateNow.substring(5);
                    }
                    else
                    {
                        out = s + dateNow.substring(6);
                    }
                    break;
                case 5:
                    if (Character.isDigit(s.charAt(4)))
                    {
                        out = s + dateNow.substring(5);
                    }
                    else
                    {
                        out = s + dateNow.substring(6);
                    }
                    break;
                // For lengths six to nine, the first non-digit found at index 5, then 4, then 3
                // decides the cut into today's text. The guard skips completion when today's text
                // is too short for the cut.
                case 6:
                    if (dateNow.length() > 8)
                    {
                        if (!Character.isDigit(s.charAt(5)))
                        {
                            out = s + dateNow.substring(6);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(4)))
                        {
                            out = s + dateNow.substring(7);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(3)))
                        {
                            out = s + dateNow.substring(8);
                        }
                    }
                    break;

                case 7:
                    if (dateNow.length() > 9)
                    {
                        if (!Character.isDigit(s.charAt(5)))
                        {
                            out = s + dateNow.substring(7);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(4)))
                        {
                            out = s + dateNow.substring(8);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(3)))
                        {
                            out = s + dateNow.substring(9);
                        }
                    }
                    break;
                case 8:
                    if (dateNow.length() > 9)
                    {
                        if (!Character.isDigit(s.charAt(5)))
                        {
                            out = s + dateNow.substring(8);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(4)))
                        {
                            out = s + dateNow.substring(9);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(3)))
                        {
                            out = s + dateNow.substring(10);
                        }
                    }
                    break;
                case 9:
                    if (dateNow.length() > 9)
                    {
                        if (!Character.isDigit(s.charAt(5)))
                        {
                            out = s + dateNow.substring(9);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(4)))
                        {
                            out = s + dateNow.substring(10);
                            break;
                        }
                        if (!Character.isDigit(s.charAt(3)))
                        {
                            // At this length the input is taken as it stands. A length that leaves
                            // out unchanged also falls through to s below.
                            out = s;
                        }
                    }
                    break;
            }
        }

        try
        {
            if (out.length() == 0)
            {
                // Input over nine characters, or input with no rule above, is parsed as typed.
                // Null input makes parse throw, and that also ends in today.
                out = s;
            }
            // The parse and format round trip puts the result in the canonical pattern, even when
            // the parser is lenient.
            out = sf.format((sf.parse(out)));
        } catch (Exception e)
        {
            out = dateNow;
        }

        return out;
    }

    /**
     * validateDate already turns bad text into today, so the ParseException branch is a fallback
     * that returns the current time. The year correction in checkDate is applied after parsing.
     */
    public static Date parse(Text t)
    {
        String d = validateDate(t.getText());

        SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);

        try
        {
            return checkDate(sf.parse(d));
        } catch (ParseException e)
        {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Clicks on c open the calendar dialog bound to t. When t loses focus, its text is rewritten
     * in normalized form.
     */
    public static void genDateField(final Text t, Control c, Date d)
    {
        if (d == null)
        {
            d = new Date();
        }

        c.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                KalendarDialogOne kd = new KalendarDialogOne(t.getShell(), t);
                kd.open();
            }
        });

        t.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                t.setText(validateDate(t.getText()));
                TinyLogger.write("I lost the focus ...\n");
                super.focusLost(e);
            }

        });

    }

    /**
     * Keeps the day, month and time of to, but sets the year to FromTo.LAST_YEAR.
     */
    public static Date getMaxCalendar(Date to)
    {
        Calendar c = (Calendar) Calendar.getInstance().clone();
        c.setTime(to);
        c.set(Calendar.YEAR, FromTo.LAST_YEAR);
        to = new Date(c.getTimeInMillis());

        return to;
    }

    /**
     * Reads the To text of the shared FromTo instance. The marker FromTo.LAST_DATE is replaced by
     * today's formatted date.
     */
    public static String getTod()
    {
        String tod = FromTo.getInstance().getTxtTo().getText();

        if (tod.equals(FromTo.LAST_DATE))
        {
            tod = formatDate(new Date());

        }
        return tod;
    }

}
