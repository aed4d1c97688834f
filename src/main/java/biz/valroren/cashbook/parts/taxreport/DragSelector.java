/*
 * A composite holding a multi-select tree that shows a list of row maps in three columns. The
 * first is a zero-width column labelled with the id key, the second a narrow "+" column drawn by
 * PlusMinusLabelProvider for the INC key, and the third a column with the given title showing the
 * name key. Both constructors hand their arguments to init, which builds the viewer, and setData
 * later swaps the input. mList keeps whichever list was last passed in, and getSelectedIds works
 * from it.
 */
package biz.valroren.cashbook.parts.taxreport;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
import biz.valroren.cashbook.utils.PlusMinusLabelProvider;
import biz.valroren.cashbook.utils.UniversalContentProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class DragSelector extends Composite {
	private static Logger LOGGER = Logger.getLogger(DragSelector.class.getName());

	private TreeViewer treeViewer;

	private Tree tree;

	@SuppressWarnings("unchecked")
	private UniversalContentProvider contentProvider = new UniversalContentProvider();
	public static final String ID = "ID";
	/**
	 * Last list given to init or setData; input set directly on the viewer returned by getViewer
	 * does not update it.
	 */
	private List<HashMap<String, Object>> mList;

	public DragSelector(SashForm parent, int style, List<HashMap<String, Object>> list, String nameKey, String idKey,
			String title, String persist, Map<String, Object> map) {
		super(parent, style);

		init(parent, style, list, nameKey, idKey, title, persist);

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public DragSelector(Composite parent, int style, List<HashMap<String, Object>> list, String nameKey, String idKey,
			String title, String persist) {
		super(parent, style);

		init(parent, style, list, nameKey, idKey, title, persist);
	}

	/**
	 * Runs once from each constructor and creates the viewer, so getViewer, getTree and setData
	 * depend on it having run.
	 */
	public void init(Composite parent, int style, List<HashMap<String, Object>> list, String nameKey, String idKey,
			String title, String persist) {

		mList = list;

		setLayout(CVisual.getLayoutNoSpaceFactory(1));

		treeViewer = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.DOUBLE_BUFFERED);
		tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		treeViewer.setContentProvider(contentProvider);

		TreeViewerColumn treeViewerColumn0 = new TreeViewerColumn(treeViewer, SWT.LEFT);

		TreeColumn colName0 = treeViewerColumn0.getColumn();
		// Width zero keeps the id column present in the tree but out of sight.
		colName0.setWidth(0);
		colName0.setText(ID);

		// The hidden column shows each row's value under idKey, while the visible name column
		// further down uses nameKey.
		FieldLabelAdapter adaName0 = new FieldLabelAdapter(idKey);
		treeViewerColumn0.setLabelProvider(new DecoratedLabelProvider(adaName0));

		TreeViewerColumn treeViewerColumnInc = new TreeViewerColumn(treeViewer, SWT.CENTER);
		TreeColumn trclmnInc = treeViewerColumnInc.getColumn();
		trclmnInc.setWidth(20);
		trclmnInc.setText("+");
		treeViewerColumnInc.setLabelProvider(new PlusMinusLabelProvider("INC"));

		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);

		TreeColumn colName = treeViewerColumn.getColumn();
		colName.setWidth(190);
		colName.setText(title);

		FieldLabelAdapter adaName = new FieldLabelAdapter(nameKey);
		treeViewerColumn.setLabelProvider(new DecoratedLabelProvider(adaName));

		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		treeViewer.setInput(list);
		tree.update();
	}

	public TreeViewer getViewer() {
		return treeViewer;
	}

	public void setData(List<HashMap<String, Object>> list) {
		mList = list;
		treeViewer.setInput(list);
		tree.update();
	}

	public Tree getTree() {
		return tree;
	}

	/**
	 * Despite the name, the ids come from every row of mList, not from the tree selection. Null is
	 * returned both when mList is null and when it yields no ids.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getSelectedIds() {
		LOGGER.setLevel(Global.LEVEL);
		if (mList == null)
			return null;
		List<Object> ids = new CollectionUtils(mList).getIds();
		if (ids.size() > 0) {
			LOGGER.info("Selected ...>>>>>>>>>>>>>>>" + ids.size() + " / " + ids);
			return ids;
		}
		return null;
	}

	public List<Object> getIds() {
		// Reads the rows from the content provider rather than from mList.
		List<HashMap<String, Object>> items = contentProvider.getData();
		return new CollectionUtils(items).getIds();
	}
}
