/*
 * Holds one parsed record: an id plus string field values keyed by tag name.
 */
package biz.valroren.cashbook.export;

import java.util.HashMap;

public class Row {
	
	String id;
	HashMap<String, String> vals = new HashMap<String, String>();
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Appends to an existing value instead of replacing it: set("f06","ab") then set("f06","c")
	 * stores "abc".
	 */
	public void set(String key, String value) {
		if (this.get(key)!=null)
			vals.put(key, this.get(key) + value);
		else
			vals.put(key, value);
	}

	public String get(String key) {
		return vals.get(key);
	}
	
	public HashMap<String, String> getVals() {
		return vals;
	}
	public void setVals(HashMap<String, String> vals) {
		this.vals = vals;
	}
	
	
	
}
