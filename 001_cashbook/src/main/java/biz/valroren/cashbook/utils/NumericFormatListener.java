/*
 * On each event it is registered for, strips spaces from the Text, turns commas into dots and
 * writes the result back. The tooltip then shows CVisual.format of the parsed number, or a
 * wrong-number message.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.LocalizedTexts;

import java.math.BigDecimal;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NumericFormatListener implements Listener
{
    private Text t;

    public NumericFormatListener(Text t)
    {
	this.t = t;
    }

    @Override
    public void handleEvent(Event event)
    {
	String s = t.getText().trim();
	try
	{
	    // delete white spaces
	    if (s.contains(" "))
		t.setText(s = s.replaceAll(" ", ""));

	    // fix the hiden trap not to use , instead of .
	    if (s.contains(","))
		t.setText(s = s.replaceAll(",", "."));
	    // An empty string or a second dot, as in "1.2.3", throws here and falls into the catch.
	    BigDecimal b = new BigDecimal(s);

	    String formated = CVisual.format(b);
	    if (formated != null)
		t.setToolTipText(formated);
	    else
		t.setToolTipText(LocalizedTexts.s("ttWrongNumber"));

	}
	catch (Exception e)
	{
	    t.setToolTipText(LocalizedTexts.s("ttWrongNumber"));
	}
    }
}
