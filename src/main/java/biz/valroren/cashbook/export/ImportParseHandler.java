/*
 * A SAX handler that sorts each row element of a backup file into one of five lists, by the
 * section it sits in: books, moves, rows, defs or defs-cashbook. startElement records the current
 * element name in tmp, raises the section flag and starts a new Row. characters writes text into
 * that row as its id or as an f field. endElement files the finished row and lowers the section
 * flags. After parsing, the caller reads the lists through the getters.
 */
package biz.valroren.cashbook.export;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImportParseHandler extends DefaultHandler {

	private ArrayList<Row> books = new ArrayList<Row>();
	private ArrayList<Row> moves = new ArrayList<Row>();
	private ArrayList<Row> rows = new ArrayList<Row>();
	private ArrayList<Row> oldDefs = new ArrayList<Row>();
	private ArrayList<Row> defs = new ArrayList<Row>();

	/**
	 * The row being filled; a new one replaces it at each row start tag.
	 */
	private Row row;

	private boolean fBooks = false;
	private boolean fMoves = false;
	private boolean fRows = false;
	private boolean fOldDefs = false;
	private boolean fDefs = false;
	
	/**
	 * Holds the name of the element opened last and is cleared by any end tag, so text goes into
	 * the row only while tmp is "id" or starts with "f".
	 */
	String tmp = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		tmp = qName;

		// Tags are matched against qName without regard to case; "defs" and "defs-cashbook" match
		// only as whole names, so they stay distinct.
		if (qName.equalsIgnoreCase("books")) {
			fBooks = true;
		} else if (qName.equalsIgnoreCase("moves")) {

			fMoves = true;
		} else if (qName.equalsIgnoreCase("rows")) {
			fRows = true;
		} else if (qName.equalsIgnoreCase("defs")) {
			fOldDefs = true;
		} else if (qName.equalsIgnoreCase("defs-cashbook")) {
			fDefs = true;
		} else if (qName.equalsIgnoreCase("row")) {
			row = new Row();
		}

		super.startElement(uri, localName, qName, attributes);

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		//save value on close tag
		tmp = "";

		// A closing row is filed by the first raised flag, in the order moves, books, rows, defs,
		// defs-cashbook; a row closed outside every section is dropped. A section flag is lowered
		// only when its own element closes.
		if (qName.equalsIgnoreCase("row") && fMoves) {
			moves.add(row);
		} else if (qName.equalsIgnoreCase("row") && fBooks) {
			books.add(row);
		} else if (qName.equalsIgnoreCase("row") && fRows) {
			rows.add(row);
		} else if (qName.equalsIgnoreCase("row") && fOldDefs) {
			oldDefs.add(row);
		} else if (qName.equalsIgnoreCase("row") && fDefs) {
			defs.add(row);
		} else if (qName.equalsIgnoreCase("moves")) {
			fMoves = false;
		} else if (qName.equalsIgnoreCase("books")) {
			fBooks = false;
		}  else if (qName.equalsIgnoreCase("rows")) {
			fRows = false;
		}
		else if (qName.equalsIgnoreCase("defs")) {
			fOldDefs = false;
		}
		else if (qName.equalsIgnoreCase("defs-cashbook")) {
			fDefs = false;
		}

		super.endElement(uri, localName, qName);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Each text chunk is passed on by itself, so a value split at entities ("a ", "&", " ",
		// "<") keeps its spaces. Whitespace between tags comes after endElement cleared tmp.
		String text = new String(ch, start, length);

		if (text.length() > 0) {

			if (tmp.equalsIgnoreCase("id")){
				// Id chunks are joined in order; for example, chunks "1" and "2" give id "12".
				row.setId(row.getId() == null ? text : row.getId() + text);
			} else
			if(tmp.startsWith("f")){
				row.set(tmp.toString(), text);
			}

		}

		super.characters(ch, start, length);

	}

	/**
	 * Each getter returns the list field itself, not a copy, and each setter replaces that list.
	 */
	public ArrayList<Row> getBooks() {
		return books;
	}

	public void setBooks(ArrayList<Row> books) {
		this.books = books;
	}

	public ArrayList<Row> getMoves() {
		return moves;
	}

	public void setMoves(ArrayList<Row> moves) {
		this.moves = moves;
	}

	public ArrayList<Row> getRows() {
		return rows;
	}

	public void setRows(ArrayList<Row> rows) {
		this.rows = rows;
	}

	public ArrayList<Row> getOldDefs() {
		return oldDefs;
	}

	public void setOldDefs(ArrayList<Row> defs) {
		this.oldDefs = defs;
	}

	public ArrayList<Row> getDefs() {
		return defs;
	}

	public void setDefs(ArrayList<Row> defs) {
		this.defs = defs;
	}
	
	

}
