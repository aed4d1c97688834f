/*
 * Wraps a list of row maps that are keyed by NAME and ID, and answers lookups by name, id or index
 * over that same list, with no copy. Static helpers join lists into prefixed strings and parse
 * them back, copy values to and from SWT text fields, move rows between lists by id, and sum
 * decimal columns. transferIds reuses the wrapper's getById on the source list while it removes
 * from that list, so later lookups see the rows already moved.
 */
package biz.valroren.cashbook.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Text;

public class CollectionUtils
{
    static Logger                     LOGGER = Logger.getLogger(CollectionUtils.class.getName());

    private List<HashMap<String, Object>> mData;

    public static final String             NAME   = "NAME";

    public static final String             ID     = "ID";

    public CollectionUtils(List<HashMap<String, Object>> mData)
    {
        this.mData = mData;
    }

    /**
     * A missing NAME becomes the text "null", because of the string concatenation.
     */
    public List<String> getNames()
    {
        ArrayList<String> items = new ArrayList<String>();

        for (int i = 0; i < mData.size(); i++)
        {
            HashMap<String, Object> item = mData.get(i);
            items.add("" + item.get(NAME));
        }

        return items;
    }

    public List<Object> getIds()
    {
        List<Object> items = new ArrayList<Object>();

        for (int i = 0; i < mData.size(); i++)
        {
            HashMap<String, Object> item = mData.get(i);
            items.add(item.get(ID));
        }

        return items;

    }

    public HashMap<String, Object> getByName(String name)
    {
        for (int i = 0; i < mData.size(); i++)
        {
            HashMap<String, Object> item = mData.get(i);
            // An item without NAME matches no name. The first match wins.
            if (Objects.equals(item.get(NAME), name))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Compares ids by their string forms, so a Long 5 matches the String "5". Every row needs an
     * ID, and id must be non-null, for toString to succeed.
     */
    public HashMap<String, Object> getById(Object id)
    {
        for (int i = 0; i < mData.size(); i++)
        {
            HashMap<String, Object> item = mData.get(i);
            if (item.get(ID).toString().equals(id.toString()))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Unlike getById, this uses equals, so a Long 5 does not match the String "5". Returns -1 when
     * nothing matches.
     */
    public int getPostion(Object id)
    {
        for (int i = 0; i < mData.size(); i++)
        {
            HashMap<String, Object> item = mData.get(i);
            if (item.get(ID).equals(id))
            {
                return i;
            }
        }
        return -1;
    }

    public HashMap<String, Object> getByIndex(int idx)
    {
        return mData.get(idx);
    }

    /**
     * This is the list passed to the constructor, so changes to it show in every lookup.
     */
    public List<HashMap<String, Object>> getData()
    {
        return mData;
    }

    /**
     * Puts the prefix before each element and the separator only between elements. With prefix "#"
     * and separator ",", ["a", " b "] gives "#a,#b". A null list gives "".
     */
    public static String arrayToString(String preffix, List<Object> src, String sep)
    {
        StringBuilder sb = new StringBuilder("");

        for (int i = 0; src != null && i < src.size(); i++)
        {
            sb.append(preffix);
            sb.append(String.valueOf(src.get(i)).trim());
            if (i < src.size() - 1)
            {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /**
     * Both the prefix and the separator are used as regular expressions. A single '.' anywhere
     * makes every item parse as a decimal. Otherwise items parse as Long. With prefix "#", "#1,#2"
     * and "," give [1, 2]. Items that fail with NumberFormatException are logged and skipped.
     */
    public static List<Number> stringToListNums(String preffix, String inc, String sep)
    {
        if (preffix != null && preffix.trim().length() > 0)
        {
            inc = inc.replaceAll(preffix, "");
        }

        boolean bigDecimal = false;
        if (inc.contains("."))
        {
            bigDecimal = true;
        }

        String[] arr = inc.split(sep);
        List<Number> out = new ArrayList<Number>();

        for (String item : arr)
        {
            try
            {
                out.add(bigDecimal ? CVisual.parseDecimal(item.trim()) : Long.valueOf(item.trim()));
            } catch (NumberFormatException e)
            {
                LOGGER.info("Number format exception on.." + inc);
            }
        }

        return out;
    }

    /**
     * Only pairs up to the shorter array are set, and null fields are skipped.
     */
    public static void setFields(String[] values, Text[] texts)
    {
        for (int i = 0; i < values.length && i < texts.length; i++)
        {
            if (texts[i] != null)
            {
                texts[i].setText(values[i]);
            }
        }
    }

    /**
     * The separator follows every non-null field, the last one included, so fields "a" and "b"
     * with ";" give "a;b;". forb is a regular expression that is removed from each text.
     */
    public static String getFields(Text[] texts, String forb, String sep)
    {
        String out = "";
        for (int i = 0; i < texts.length; i++)
        {
            if (texts[i] != null)
            {
                out = out + texts[i].getText().replaceAll(forb, "") + sep;
            }
        }
        return out;
    }

    public static boolean isNumeric(String s)
    {
        // At least one digit must come after an optional sign and decimal point. So ".5" and "-3"
        // pass, while "1." and "" fail.
        return s.matches("[-+]?\\d*\\.?\\d+");
    }

    /** Moves the items with the given ids from src to target; a non-numeric id loses its first character. */
    public static void transferIds(List<HashMap<String, Object>> src, List<HashMap<String, Object>> target, String[] ids)
    {
        CollectionUtils cu = new CollectionUtils(src);
        for (String id : ids)
        {
            if (!isNumeric(id))
            {
                // A prefixed id such as "#12" becomes "12", which then matches an ID of 12 through
                // the string comparison in getById.
                id = id.substring(1);
            }

            Map<String, Object> item = cu.getById(id);
            if (item != null)
            {
                target.add((HashMap<String, Object>) item);
                // Once a row is removed from src, a repeated id finds nothing and is skipped.
                src.remove(item);
            }
        }
    }

    /**
     * Only BigDecimal values are added; other types and missing fields are ignored. An empty list
     * sums to zero.
     */
    public static BigDecimal sum(List<HashMap<String, Object>> src, String field)
    {
        BigDecimal sum = new BigDecimal(0);
        for (Map<String, Object> item : src)
        {
            Object o = item.get(field);
            if (o != null && o instanceof BigDecimal)
            {
                sum = sum.add((BigDecimal) o);
            }
        }
        return sum;
    }

}
