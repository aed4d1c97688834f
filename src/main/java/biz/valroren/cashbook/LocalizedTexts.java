/*
 * Loads localized UI texts from a pipe-separated file into a static map when the class loads, and
 * s() returns the text for a key in a chosen locale column.
 */
package biz.valroren.cashbook;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalizedTexts
{
	static Logger LOG = Logger.getLogger(LocalizedTexts.class.getName());
	public static HashMap<String, String> strings = new HashMap<String, String>();
	public static String SEPARATOR = "\\|";
	public static int defaultLocale = Global.LOCALES;

	static
	{
		initFromFile();
	}

	public static void initFromFile()
	{
		try
		{
			File f = new File(Global.LOCALE_CONFIGURATION_FILE);
			// A missing file is created empty and the thrown Throwable jumps to the catch, so the
			// map stays empty and s() returns "" for every key.
			if (!f.exists())
			{
				f.createNewFile();
				throw new Throwable(Global.LOCALE_CONFIGURATION_FILE
				        + " not exists...");
			}
			if (!f.canRead())
			{
				f.createNewFile();
				throw new Throwable(Global.LOCALE_CONFIGURATION_FILE
				        + " not possible read from file ...");
			}
			BufferedReader reader = new BufferedReader(new FileReader(
			        Global.LOCALE_CONFIGURATION_FILE));
			String line = null;
			String ll;
			int lineCounter = 1;
			while ((line = reader.readLine()) != null)
			{
				ll = new String(line.getBytes(), "UTF8");
				// line format: key|text|text
				ll = ll.replaceAll(" -&n- ", "\n");
				lineCounter++;
				String[] v = ll.split(Global.SEPARATOR2);
				// Only lines with exactly three fields are kept; split drops trailing empty
				// strings, so "k|A|" yields two fields and is skipped.
				if (v != null && v.length == 3)
					strings.put(v[0], v[1] + Global.SEPARATOR + v[2]);
			}
			LOG.info(String
			        .format("There is readed %d lines", lineCounter));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

	}

	public static void init()
	{
	}

	public static String s(String key)
	{
		return s(key, defaultLocale);
	}

	public static String s(String key, int loc)
	{
		if (strings.size() == 0)
		{
			init();

			LOG.log(Level.INFO, "Strings are not initialized ...");
			return "";
		}
		else
		{
			String s = strings.get(key);
			if (s != null)
			{
				String[] val = strings.get(key).split(SEPARATOR);
				// The locale index is clamped to the last column: for a stored "A|B", loc 0 gives
				// A, and loc 1 or 7 gives B.
				return val[Math.min(loc, val.length - 1)];
			}
			else
				return "!!! no defined value for key .. :  " + key;
		}
	}
}
