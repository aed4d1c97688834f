/*
 * Moves row maps between two trees by drag and drop. dragStart records the tree being dragged
 * from, and dragOver keeps the tree under the cursor, so both are set before performDrop runs.
 * performDrop looks both trees up in the shared tree-to-viewer map. It appends the source viewer's
 * selection to the target's input, removes the same rows from the source's input, and refreshes
 * both viewers.
 */
package biz.valroren.cashbook.parts.taxreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Tree;

public class DragAndDropAdapter extends ViewerDropAdapter implements DragSourceListener {

	static Logger LOGGER = Logger.getLogger(DragAndDropAdapter.class.getName());

	private TreeViewer viewer = null;
	private Tree source;
	private Tree target = null;
	/**
	 * Keys are tree controls; every tree that can take part must be present, because performDrop
	 * resolves both viewers through this map.
	 */
	Map<Tree, TreeViewer> map;

	public DragAndDropAdapter(TreeViewer viewer, Map<Tree, TreeViewer> map) {
		super(viewer);
		this.map = map;
		this.viewer = viewer;

		LOGGER.setLevel(Level.ALL);
		LOGGER.info("Constructor of {DragAndDropAdapter} finished");
	}

	/* ------------- DRAG SOURCE section ------------- */

	@Override
	public void dragStart(DragSourceEvent event) {
		// The control of the event's DragSource is cast to Tree, so this listener only works on
		// drag sources attached to trees.
		source = (Tree) ((DragSource) event.getSource()).getControl();
		LOGGER.info("Drag started ........");
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		event.data = "Fuck";
		LOGGER.info("Drag dragSetData ............");
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		LOGGER.info("Drag finished ............");

	}

	/* ------------- DROP TARGET section ------------- */

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		// Accepts every drop; the only rejection, a drop onto the same tree, happens later in
		// performDrop.
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean performDrop(Object data) {

		// The transferred data is ignored; the moved rows are whatever is selected in the source
		// viewer at drop time.
		TreeSelection selection = (TreeSelection) map.get(source).getSelection();
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		items.addAll(selection.toList());

		String logString = "";
		// Collects, in order, the selection size, the target size before and after, and the source
		// size before and after, e.g. " / 2 / 3 / 5 / 4 / 2".
		logString += " / " + items.size();

		TreeViewer sourceViewer = map.get(source);
		TreeViewer targetViewer = map.get(target);

		// A drop back onto the source tree returns false and leaves both inputs unchanged.
		if (source.equals(target))
			return false;

		List<HashMap<String, Object>> newList = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> itemsOrig = null;

		itemsOrig = (List<HashMap<String, Object>>) targetViewer.getInput();
		newList.addAll(itemsOrig);
		logString += " / " + newList.size();

		newList.addAll(items);

		targetViewer.setInput(newList);

		logString += " / " + newList.size();

		newList = new ArrayList<HashMap<String, Object>>();
		itemsOrig = (List<HashMap<String, Object>>) sourceViewer.getInput();

		newList.addAll(itemsOrig);
		logString += " / " + newList.size();

		// removeAll compares HashMaps by content, so every source row with the same keys and
		// values as a dragged row is removed.
		newList.removeAll(items);

		sourceViewer.setInput(newList);

		logString += " / " + newList.size();

		sourceViewer.refresh();
		targetViewer.refresh();

		LOGGER.info("Datamanipulation result ..............   " + logString + "   ..................................");

		return true;
	}

	@Override
	public void dragOver(org.eclipse.swt.dnd.DropTargetEvent event) {
		Object control = ((DropTarget) event.getSource()).getControl();

		// remember the tree currently under the cursor as drop target
		if (control instanceof Tree)
			target = (Tree) control;

		super.dragOver(event);
	}
}
