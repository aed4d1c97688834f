/*
 * Renders one named field of a HashMap row as cell text for JFace viewers, formatting dates
 * through CDate and supplying no image, font or colours. getStyledText wraps the text from
 * getText, so the styled and plain paths show the same string.
 */
package biz.valroren.cashbook.utils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/*********************************************************************
 * 
 * Label provider showing one field of a HashMap row.
 *
 */
public class FieldLabelAdapter implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, IColorProvider, IFontProvider {

	/**
	 * constructor with given field name
	 * 
	 * @param field
	 */
	public FieldLabelAdapter(String field) {
		this.field = field;
	}

	/**
	 * Map key read by getText, fixed at construction.
	 */
	private String field;

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change ever asks the viewer to refresh this label.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Font getFont(Object element) {
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}

	@Override
	public StyledString getStyledText(Object element) {
		String txt = getText(element);
		// The styled string carries no style ranges, only the plain text.
		return new StyledString(txt);
	}

	/**
	 * returns the formatted value of the field, "..." when it is missing
	 * 
	 * @param element
	 * @return
	 */
	public String getText(Object element) {
		String text = "";
		// Elements that are not a HashMap yield an empty string.
		if (element instanceof HashMap<?, ?>) {
			HashMap<String, Object> e = (HashMap<String, Object>) element;
			Object o = e.get(field);
			// A null value, or a key absent from the row, shows as "...".
			if (o == null) {
				text = "...";
			} else if (o instanceof Date) {
				text = CDate.formatDate((Date) o);
			} else if (o instanceof java.sql.Date) {
				text = CDate.formatDate(CDate.dateToDate((java.sql.Date) o));
			} else if (o instanceof Timestamp) {
				Timestamp t = (Timestamp) o;
				text = CDate.formatDate(new Date(t.getTime()));
			} else {
				// Any other value uses its string form; a BigDecimal of 12.50 shows as "12.50".
				text = "" + o;
			}
		}
		return text;
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

}
