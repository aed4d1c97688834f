/*
 * Renders one field of a HashMap table row as column text and colors negative BigDecimal values
 * dark red. The key passed to the constructor picks the field. getText formats dates and decimals
 * through CDate and CVisual, and getForeground falls back to the default color for everything
 * else.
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * colored number rendering 
 */
public class SecLabelProvider extends ColumnLabelProvider implements
		ILabelProvider, IColorProvider, IFontProvider {

	private String field;

	private static BigDecimal zero = new BigDecimal(0);
	/**
	 * Created once when the class loads, on the default display, and shared by every instance.
	 */
	private static Color colorRed = new Color(Display.getDefault(), Global.RGB_DARK_RED);

	/**
	 * column labels holder
	 * 
	 * @param field key of the shown value in the row map
	 */
	public SecLabelProvider(String field) {
		this.field = field;
	}

	public String getText(Object element) {

		String text = "";
		if (element instanceof HashMap) {
			HashMap<String, Object> e = (HashMap<String, Object>) element;
			Object o = e.get(field);

			// A missing key or a null value shows "..."; an element that is not a HashMap shows
			// empty text.
			if (o == null) {
				text = "...";
			} else if (o instanceof Date) {
				text = CDate.formatDate((Date) o);
			} else if (o instanceof java.sql.Date) {
				text = CDate.formatDate(CDate.dateToDate((java.sql.Date) o));
			} else if (o instanceof Timestamp) {
				text = CDate.formatDate((Timestamp) o);
			} else if (o instanceof BigDecimal) {
				text = CVisual.format((BigDecimal) o);
			} else {
				text = o + "";
			}

		}
		return text;
	}

	public Color getForeground(Object element) {
		if (element instanceof HashMap) {
			HashMap<String, Object> e = (HashMap<String, Object>) element;
			Object o = e.get(field);
			if (o instanceof BigDecimal) {
				// BigDecimal.compareTo ignores scale and returns -1 for a smaller value, so -0.01
				// is red while -0.00 and 0 keep the default color.
				if (((BigDecimal) o).compareTo(zero) == -1) {
					return colorRed;
				}

			}

		}
		return super.getForeground(element);

	}

	public String getToolTipText(Object element) {
		return "xxxxxxxxxxxxx";
	}
}
