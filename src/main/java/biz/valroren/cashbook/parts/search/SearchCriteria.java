/*
 * Holds the filter values for a search: chosen moves and books as key-value rows, and a date
 * range.
 */
package biz.valroren.cashbook.parts.search;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchCriteria {
	public List<Map<String, Object>> moves;
	public List<Map<String, Object>> books;
	public Date dFrom;
	public Date dTo;

}
