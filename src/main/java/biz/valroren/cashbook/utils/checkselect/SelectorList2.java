/*
 * Shows a multi-select tree of row maps under a toolbar that selects all rows, selects none, or
 * inverts the selection. After each toolbar action, the ids of the selected rows are written into
 * map under the persist key, or null when no selected row has an id. The tree has a zero-width id
 * column read from idKey and a visible name column read from nameKey. Column state is restored,
 * and saved again after each mouse release, under "GRID_BOOKS_WIDTH" plus persist, so selectors
 * with different persist values keep separate widths. map has to be set, through the longer
 * constructor or setMap, before any toolbar action runs. setSelectedIds selects rows from a list
 * of ids without touching map.
 */
package biz.valroren.cashbook.utils.checkselect;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.CollectionUtils;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.DecoratedLabelProvider;
import biz.valroren.cashbook.utils.FieldLabelAdapter;
import biz.valroren.cashbook.utils.UniversalContentProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class SelectorList2 extends Composite {

	static Logger LOGGER = Logger.getLogger(SelectorList2.class.getName());

	private TreeViewer treeViewer;
	private Tree tree;
	private UniversalContentProvider contentProvider = new UniversalContentProvider();

	/**
	 * ID key
	 * 
	 */
	public static final String ID = "ID";

	private String idKey;
	/** The key the selected ids are stored under in the map. */
	private String persist;

	private ToolBar mToolBar;

	private ToolBarManager tbm;

	private Action mSelectAll;

	private Action mSelectNone;

	private Action mReverseSelection;

	public Map<String, Object> map;

	/**
	 * Selector list whose selected ids are stored in the given map
	 * 
	 * @param parent
	 * @param style
	 * @param list
	 * @param nameKey
	 * @param idKey
	 * @param title
	 * @param persist
	 * @param map
	 */
	public SelectorList2(SashForm parent, int style, java.util.List<HashMap<String, Object>> list, String nameKey, String idKey, String title, String persist, Map<String, Object> map) {
		// map is assigned only after the toolbar has been built, which works because the actions
		// read map when they run, not when they are created.
		this(parent, style, list, nameKey, idKey, title, persist);
		this.map = map;
	}

	/**
	 * Sets the map the selected ids are stored in
	 * 
	 * @param map
	 */
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	public SelectorList2(Composite parent, int style, java.util.List<HashMap<String, Object>> list, String nameKey, String idKey, String title, String persist) {
		super(parent, style);
		this.idKey = idKey;
		this.persist = persist;
		this.setLayout(new GridLayout(1, false));

		Composite composite = new Composite(this, SWT.NONE);
		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// The fixed height hint keeps the toolbar row at 22 pixels instead of its computed height.
		labelData.heightHint = 22;
		composite.setLayoutData(labelData);

		// The actions refer to tree only inside run, so building them before the tree exists below
		// is fine.
		initToolBar(composite);

		composite.redraw();

		treeViewer = new TreeViewer(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.DOUBLE_BUFFERED);
		tree = treeViewer.getTree();
		tree.setLinesVisible(true);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		tree.setLayoutData(data);

		treeViewer.setContentProvider(contentProvider);

		TreeViewerColumn idViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn idColumn = idViewerColumn.getColumn();
		// A width of 0 hides the id column, but each row still carries its id in that column's
		// label.
		idColumn.setWidth(0);
		idColumn.setText(ID);

		FieldLabelAdapter idLabelAdapter = new FieldLabelAdapter(idKey);

		idViewerColumn.setLabelProvider(new DecoratedLabelProvider(idLabelAdapter));

		TreeViewerColumn nameViewerColumn = new TreeViewerColumn(treeViewer, SWT.LEFT);
		TreeColumn nameColumn = nameViewerColumn.getColumn();
		nameColumn.setWidth(190);
		nameColumn.setText(title);

		FieldLabelAdapter nameLabelAdapter = new FieldLabelAdapter(nameKey);

		nameViewerColumn.setLabelProvider(new DecoratedLabelProvider(nameLabelAdapter));

		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		treeViewer.setInput(list);
		tree.update();
		tree.setToolTipText(LocalizedTexts.s("toolbarHoldCtrl"));

		// The key suffix persist separates the saved column widths of selectors that share this
		// prefix.
		DaoProvider.restoreTree(treeViewer, "GRID_BOOKS_WIDTH" + persist);

		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(final MouseEvent e) {
				DaoProvider.persistTree(treeViewer, "GRID_BOOKS_WIDTH" + persist);
				super.mouseUp(e);

			}
		});
	}

	public void initToolBar(Composite composite) {
		composite.setLayout(CVisual.getLayoutNoSpaceFactory(1));

		mToolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT | SWT.SINGLE);

		GridData gd_mToolBar = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		mToolBar.setLayoutData(gd_mToolBar);
		mToolBar.setSize(92, 20);

		tbm = new ToolBarManager(mToolBar);

		// The three action fields are null until initActions has run, so this must come before
		// tbm.add.
		initActions();

		tbm.add(mSelectAll);
		tbm.add(mSelectNone);
		tbm.add(mReverseSelection);

		tbm.update(true);

		mToolBar.pack();
	}

	public void initActions() {

		// The action is created with empty text and gets its localized label just below.
		mSelectAll = new Action("", ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SELECT_ALL)) {
			@Override
			public void run() {
				tree.selectAll();
				// The entry under persist holds the selected ids, or null when nothing with an id is
				// selected, never an empty list.
				map.put(persist, getSelectedIds());
			}
		};
		mSelectAll.setText(LocalizedTexts.s("lblSelectAll"));

		mSelectNone = new Action("", ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SELECT_NONE)) {
			@Override
			public void run() {
				// An empty array clears the selection, so persist is then mapped to null.
				tree.setSelection(new TreeItem[] {});
				map.put(persist, getSelectedIds());

				LOGGER.setLevel(Global.LEVEL);
				LOGGER.info("Selection will be cleared ...");

			}
		};
		mSelectNone.setText(LocalizedTexts.s("lblSelectNone"));

		mReverseSelection = new Action("", ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SELECT_REVERT)) {
			@Override
			public void run() {
				// The argument 1 is ignored by select, which always inverts.
				select(1);
				map.put(persist, getSelectedIds());
			}
		};

		mReverseSelection.setText(LocalizedTexts.s("lblSelectReverse"));

	}

	/**
	 * Inverts the current selection; the variant is not evaluated.
	 */
	public synchronized void select(final int variant) {

		// getItems returns only top-level items, so only those take part in the inversion.
		List<TreeItem> items = Arrays.asList(tree.getItems());
		List<TreeItem> selItems = Arrays.asList(tree.getSelection());
		List<TreeItem> revertSelection = new ArrayList<TreeItem>();

		for (TreeItem i : items) {
			// For example, with rows A, B and C and only B selected, A and C end up selected and B
			// is cleared.
			if (selItems.indexOf(i) < 0) {
				revertSelection.add(i);
			}
		}
		tree.setSelection(revertSelection.toArray(new TreeItem[] {}));
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public List<HashMap<String, Object>> getSelection() {
		return CVisual.getMultiSelected(tree);
	}

	public List<Object> getSelectedIds() {
		LOGGER.setLevel(Global.LEVEL);
		List<HashMap<String, Object>> selection = getSelection();
		// A null result from CVisual.getMultiSelected is passed straight through.
		if (selection == null) {
			return null;
		}
		List<Object> ids = new CollectionUtils(selection).getIds();
		// An empty id list is turned into null, so "nothing selected" is always stored as null,
		// never as an empty list.
		if (ids.size() > 0) {
			LOGGER.info("Selected ...>>>>>>>>>>>>>>>" + ids.size() + " / " + ids);
			return ids;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void setSelectedIds(java.util.List<Number> ids) {
		List<TreeItem> items = Arrays.asList(tree.getItems());
		List<TreeItem> selection = new ArrayList<TreeItem>();

		// The labelled continue moves to the next row after the first matching id, so a row is
		// added once even when ids holds duplicates.
		outer: for (TreeItem i : items) {
			Map<String, Object> rowData = (Map<String, Object>) i.getData();
			// Every row map needs a Number under idKey; values are compared by longValue, so
			// Integer 5 and Long 5 match, and a Double 5.7 also matches 5.
			Number iId = (Number) rowData.get(idKey);
			for (Number id : ids) {
				if (iId.longValue() == id.longValue()) {
					selection.add(i);
					continue outer;
				}
			}
		}
		// This replaces the current selection: ids with no matching row are ignored and an empty
		// list clears the selection, while map is left unchanged.
		tree.setSelection(selection.toArray(new TreeItem[] {}));
	}
}
