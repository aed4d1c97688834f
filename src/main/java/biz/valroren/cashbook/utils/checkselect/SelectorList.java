/*
 * Shows one SelectorSegment for each row map in a single-column, vertically stacked panel inside a
 * scrolled area with borders and both scrollbars. The style passed in goes to every segment,
 * together with the row map and the name and id keys. The minimum size is taken from the filled
 * panel, so the scrollbars appear once the view becomes smaller than all rows together.
 */
package biz.valroren.cashbook.utils.checkselect;

import biz.valroren.cashbook.utils.CVisual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SelectorList extends ScrolledComposite {

	@SuppressWarnings("unused")
	private List<HashMap<String, Object>> list;

	@SuppressWarnings("unused")
	private String nameKey;

	@SuppressWarnings("unused")
	private String idKey;

	private List<Control> items;

	public SelectorList(Composite parent, int style, java.util.List<HashMap<String, Object>> list, String nameKey, String idKey, Map<String, Object> map) {
		// The style argument is not used for this scrolled composite; it goes to each segment.
		super(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		// Segments are kept in the same order as the rows of list.
		items = new ArrayList<Control>();
		this.list = list;
		this.nameKey = nameKey;
		this.idKey = idKey;
		Composite content = new Composite(this, SWT.NONE);
		content.setLayout(CVisual.getLayoutNoSpaceFactory(1));
		// An empty list leaves the panel empty, and the minimum size is then that of an empty
		// composite.
		for (Map<String, Object> item : list) {
			SelectorSegment seg = new SelectorSegment(content, style, item, nameKey, idKey);
			items.add(seg);
			GridData d = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			seg.setLayoutData(d);
		}
		this.setContent(content);
		setExpandHorizontal(true);
		setExpandVertical(true);
		// This must follow the loop, because the computed size only counts segments that already
		// exist.
		setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}
