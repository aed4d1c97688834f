package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * SWT vstupni policko, umozni zadavat jen cisla.
 * 
 */
public class NumericListener implements Listener
{

    private Text t;

    public NumericListener(Text t)
    {
	this.t = t;
	// Also adds the key-up listener that sets the formatting tooltip.
	t.addListener(SWT.KeyUp, new NumericFormatListener(t));
    }

    public void handleEvent(Event e)
    {
	// the text that stays beside the inserted one
	String s = (t.getText().substring(0, e.start) + t.getText().substring(e.end)).trim();

	// contents of the verify field
	String string = e.text;
	// split to single characters?
	char[] chars = new char[string.length()];
	// On a delete e.text is empty, so the loop does not run and doit keeps its default. Every
	// character must pass a rule, or the whole insert is refused.
	string.getChars(0, chars.length, chars, 0);

	// loop thru the characters, now only for numerics
	for (int i = 0; i < chars.length; i++)
	{
	    // A minus passes only if the field has none yet and it is the first inserted character.
	    if (!s.contains("-") && chars[i] == '-')
		if (i == 0)
		{// if not -|-, not any -
		    e.doit = true;
		    continue;
		}

	    // Colours by the text beside this insert.
	    if (s.contains("-"))
		t.setForeground(new Color(t.getDisplay(), Global.RGB_DARK_RED));
	    else
		t.setForeground(new Color(t.getDisplay(), Global.RGB_BLACK));

	    if (chars[i] == '.')
		if (!s.contains("."))
		{
		    // if not .|. , not any .
		    e.doit = true;
		    continue;
		}

	    // A comma is turned into a point in the event text, so the field stores ".".
	    if (chars[i] == ',')
		if (!s.contains("."))
		{
		    // if not .|. , not any .
		    // replace , if not contains
		    e.text = e.text.replace(',', '.');
		    e.doit = true;
		    continue;
		}

	    // accept 0-9
	    if ('0' <= chars[i] && chars[i] <= '9')
	    {
		e.doit = true;
		continue;
	    }
	    // on others, prevent the event!
	    e.doit = false;
	    return;
	}
    }
}
