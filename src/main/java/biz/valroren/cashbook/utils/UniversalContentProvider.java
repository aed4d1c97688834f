/*
 * Supplies a JFace tree viewer with a list of string-keyed maps as flat top-level rows.
 * inputChanged replaces the stored list, and getElements returns it. getParent names the root
 * marker for each row, and getChildren always returns null.
 */
package biz.valroren.cashbook.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UniversalContentProvider implements ITreeContentProvider {
    
    private ArrayList<HashMap<String, Object>> data;
    private String root = "root";
    
    public void setData(ArrayList<HashMap<String, Object>> data) {
	this.data = data;
    }
    
    public ArrayList<HashMap<String, Object>> getData() {
	return data;
    }

    @Override
    public void dispose() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	data = (ArrayList<HashMap<String, Object>>) newInput;
    }

    @Override
    public Object[] getElements(Object inputElement) {
	// The check compares object references, so only the root field's own string object is treated
	// as the root, not an equal string.
	if(inputElement != root) {
	    return data.toArray();
	}
	return null;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
	getElements(parentElement);
	return null;
    }

    @Override
    public Object getParent(Object element) {
	if(element != root)
	    return root;
	return null;
    }

    @Override
    public boolean hasChildren(Object element) {
	if(element == root  && data != null  &&  data.size()>0) {
	    return true;
	} else
	return false;
    }

}
