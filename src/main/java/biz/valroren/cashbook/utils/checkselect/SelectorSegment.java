/*
 * Shows one clickable row with the value stored under nameKey in its item map. A click on the row
 * or its label toggles a selected state, shown by swapping the background and text colors. The
 * four color fields are static, so every segment shares the colors taken when the first segment
 * was built.
 */
package biz.valroren.cashbook.utils.checkselect;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Segment of selector list
 */
public class SelectorSegment extends Composite {
	private boolean selected = false;
	private Map<String, Object> item;
    private String nameKey;
    private String idKey;
    /**
     * Set lazily by the first constructor call; C_UNSELECTED copies that segment's default
     * background.
     */
    public static Color C_UNSELECTED = null;
    public static Color C_SELECTED = null;
    public static Color CF_UNSELECTED = null;
    public static Color CF_SELECTED = null;
	Label lbl;
	
	// Constructor
	public SelectorSegment(Composite parent, int style, Map<String, Object> item, String nameKey, String idKey) {
		super(parent, SWT.BORDER);
		if (C_UNSELECTED == null)
			C_UNSELECTED = getBackground();
		if (C_SELECTED == null)
			C_SELECTED = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		if (CF_SELECTED == null)
			CF_SELECTED = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		if (CF_UNSELECTED == null)
			CF_UNSELECTED = getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.marginLeft = 10;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;
		setLayout(rowLayout);

		this.item = item;
		this.nameKey = nameKey;
		this.idKey = idKey;
		
		lbl = new Label(this, SWT.SHADOW_IN | SWT.HORIZONTAL);
		// String.valueOf turns a missing name into the text "null".
		String name = String.valueOf(item.get(nameKey));
		lbl.setText(name);
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				select(!selected);
				super.mouseUp(e);
			}
		};
		// SWT mouse events do not pass from the label to its parent, so both controls get the
		// listener.
		addMouseListener(ma);
		lbl.addMouseListener(ma);
	}

	/**
	 * select(true) on a segment that is already selected just repaints it.
	 */
	public void select(boolean sel) {
		if (sel) {
			setBackground(C_SELECTED);
			lbl.setBackground(C_SELECTED);
			lbl.setForeground(CF_SELECTED);
		}
		else {
			setBackground(C_UNSELECTED);
			lbl.setBackground(C_UNSELECTED);
			lbl.setForeground(CF_UNSELECTED);
		}
		this.selected = sel;	
	}	
	
	public boolean isSelected() {
		return selected;
	}


	/**
	 * Unlike select, this changes only the flag, and the colors stay as they were.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public Map<String, Object> getItem() {
		return item;
	}


	public void setItem(Map<String, Object> item) {
		this.item = item;
	}


	/**
	 * Returns nameKey, not idKey.
	 */
	public String getKey() {
		return nameKey;
	}


	public void setKey(String key) {
		this.nameKey = key;
	}

}
