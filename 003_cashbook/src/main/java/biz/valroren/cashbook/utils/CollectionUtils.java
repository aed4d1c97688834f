/*
 * Holds a list of row maps keyed by the "NAME" and "ID" strings and answers lookups by scanning it
 * in order: column lists, a row by name, id or index, and an id's position. Two static helpers
 * join a list into a prefixed, separated string and parse such a string back into numbers.
 */
package biz.valroren.cashbook.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

/**wraps a list of hash map rows and looks them up by NAME and ID keys
 * 
 * 
 * */
@SuppressWarnings("unchecked")
public class CollectionUtils {
	static Logger LOGGER =Logger.getLogger(CollectionUtils.class.getName());
	@SuppressWarnings("rawtypes")
	private List<HashMap<String,Object>> mData;
	public final static String NAME="NAME";
	public final static String ID="ID";
	public  CollectionUtils( List<HashMap<String,Object>> mData){
		
		
		this.mData=mData;
		
	}
	@SuppressWarnings("rawtypes")
	public List<String> getNames(){
		List<String> items = new  ArrayList<String>();
		for (int i=0; i < mData.size();i++){
			HashMap<String,Object> item=mData.get(i);
			// Appending "" stores the text "null" for a row without NAME instead of a null entry.
			items.add(item.get("NAME")+"");
		}
		
		return items;
		
		
	}
	@SuppressWarnings("rawtypes")
	public List<Object> getIds(){
		List<Object> items = new  ArrayList<Object>();
		for (int i=0; i < mData.size();i++){
			HashMap<String,Object> item=mData.get(i);
			items.add(item.get("ID"));
		}
		
		return items;
			
	}
	
	@SuppressWarnings("rawtypes")
	public HashMap<String,Object> getByName(String name){
		for (int i=0; i < mData.size();i++){
			HashMap<String,Object> item=mData.get(i);
			// Objects.equals lets a null name match the first row lacking NAME.
			if (Objects.equals(item.get("NAME"), name))
				return item;
		}
		return null;		
	}
	@SuppressWarnings("rawtypes")
	public HashMap<String,Object> getById(Object id){
		for (int i=0; i < mData.size();i++){
			HashMap<String,Object> item=mData.get(i);
			// Each row scanned must have a non-null ID, since equals is called on it.
			if (item.get("ID").equals(id))
				return item;
		}
		return null;		
	}
	
	@SuppressWarnings("rawtypes")
	public int getPostion(Object id){
		for (int i=0; i < mData.size();i++){
			HashMap<String,Object> item=mData.get(i);
			if (item.get("ID").equals(id))
				return i;
		}
		// The index returned matches getByIndex; -1 means no row has this id.
		return -1;		
	}
	
	@SuppressWarnings("rawtypes")
	public HashMap<String,Object> getByIndex(int idx){
		return  mData.get(idx);		
	}

	
	public static String  arrayToString(String pf,List<Object> src , String sep) {
		StringBuilder sb=new StringBuilder("");

	    // A null src gives "". For example, pf "#", [1, 2] and sep "," give "#1,#2".
	    for (int i=0; src != null && i < src.size();i++){
	    	sb.append(pf);
	    	sb.append(String.valueOf(src.get(i)).trim());
	    	if (i < src.size()-1)
	    		sb.append(sep);
	    }
	    return sb.toString();
   
	}
	
	public static List<Number> stringToListNums( String pf,String inc , String sep){
		// pf is read as a regular expression by replaceAll.
		if (pf != null && pf.trim().length() > 0 )
			inc=inc.replaceAll(pf, "");
	
		
		boolean bigDecimal=false;
		// One dot anywhere sends every item to CVisual.parseDecimal rather than Long.parseLong.
		if (inc.contains(".")){
			bigDecimal=true;
		}
	
		// sep is also read as a regular expression.
		String[] arr=inc.split(sep);
		List<Number> out= new ArrayList<Number>();
		for (String item : arr){
			// An item that fails to parse is logged and skipped, so the result can be shorter than
			// the split array.
			try {
				out.add(bigDecimal ? CVisual.parseDecimal(item.trim()):Long.parseLong(item.trim()));
			} catch (NumberFormatException e){
				LOGGER.info("Number format exception on.."+inc);
			}
			
		}
		
		return out;
	}
	
	
}
