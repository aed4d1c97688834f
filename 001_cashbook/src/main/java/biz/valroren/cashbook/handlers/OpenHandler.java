/*
 * Restores all user data from an XML backup. After a warning, the user picks a file, the open tabs
 * close, and ImportParseHandler parses the file into five lists. The stored data is then deleted,
 * and books, move types, cash rows, old definitions and definitions are written in that order.
 * Books and moves must come first, because rows and old definitions refer to their file ids, and
 * the two maps translate those ids into the ids the database assigns. Afterwards, any open entry
 * views recompute, and a dialog reports the restore as complete or failed.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.export.ImportParseHandler;
import biz.valroren.cashbook.export.Row;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.parts.entry.RowList;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;
import biz.valroren.cashbook.utils.ProgDial;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.SAXException;

public class OpenHandler {

	Logger LOG = Logger.getLogger(OpenHandler.class.getName());

	@Execute
	public void execute(final Shell shell) {

		LOG.log(Level.INFO, "Load clicked ...");
		TinyLogger.write("Load clicked ...\n");
		// The warning must be closed before the file dialog appears, and the user can still cancel
		// there.
		CVisual.warningDialog(LocalizedTexts
				.s("restoreWarning")).open();

		String fileName = CFile.loadFrom(shell,
				new String[] { LocalizedTexts.s("fXml"), LocalizedTexts.s("fAll") }  ,
				new String[] { "*.xml", "*.*" }, "");

		// A null name means the file dialog was cancelled; nothing has been closed or deleted at
		// this point.
		if (fileName == null) {
			TinyLogger.write("Load canceled ...  \n");
			return;
		}

		// Tabs are closed through the service that CEntryHandler stored in Global, not through one
		// injected here.
		Pactions.closeTabs(Global.EPARTSERVICE);
		TinyLogger
				.write("------------------------------------------------------\nData will be restored from file \n"
						+ fileName
						+ "\n---------------------------------------------------------\n");
		File f = new File(fileName);

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

		try {
			// external entities are not resolved from the restored file
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = saxParserFactory.newSAXParser();
			ImportParseHandler handler = new ImportParseHandler();
			saxParser.parse(f, handler);
			ArrayList<Row> books = handler.getBooks();
			ArrayList<Row> moves = handler.getMoves();
			ArrayList<Row> rows = handler.getRows();
			ArrayList<Row> oldDefs = handler.getOldDefs();
			ArrayList<Row> defs = handler.getDefs();

			// Both maps are keyed by the id string from the file and hold the id the database
			// returns after the record is created.
			Hashtable<String, Integer> bookIdMap = new Hashtable<String, Integer>();
			Hashtable<String, Integer> moveIdMaps = new Hashtable<String, Integer>();

			// Deletion runs only after the whole file has parsed; a parser or I/O error jumps to
			// the catch with the old data still in place.
			DaoProvider.deleteAll();
			TinyLogger.write("All user data deleted     ...\n");
			readBooks(books, bookIdMap);
			readMoves(moves, moveIdMaps);
			readRows(rows, bookIdMap, moveIdMaps);
			readOldDeFs(oldDefs, bookIdMap, moveIdMaps);
			readDefs(defs);
			TinyLogger.write("Readed ...  " + rows.size() + "\n");
			
			// The views are refreshed only when the books view is still alive, that is, not
			// disposed.
			if (!BooksComposite.getInstance().isDisposed()) {
				BooksComposite.getInstance().recalcBalancies();
				RowList.getInstance().readRows();
				MoveTypesComposite.getInstance().recalcBalancies();
			}
			
			TinyLogger.write("Resttore complete  ..\n");
			
			// A restore whose rows stopped on an error is told as such, not as complete.
			String msg = String.format(LocalizedTexts.s(rowsFailed ? "msgRestoreFailed" : "msgRestoreComplete"), Global.userData.get("NAME"));
			(rowsFailed ? CVisual.warningDialog(msg) : CVisual.infoDialog(msg)).open();
			

		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parse and read errors are only printed; no dialog is shown in that case.
			e.printStackTrace();
		}

	}

	/**
	 * Each book is created from its name in f02 and then looked up again by that same name to
	 * learn its new id, which is mapped from the file id. The progress dialog is given the list
	 * size and updated with indexes from 0 upward.
	 */
	private void readBooks(ArrayList<Row> books,
			Hashtable<String, Integer> bookIdMap) {
		ProgDial pd = new ProgDial();
		pd.init(books.size());
		int counter = 0;
		for (Row book : books) {

			pd.update(counter++);
			TinyLogger.write("Readed ...  " + book.getId() + book.getVals()
					+ "\n");
			DaoProvider.createBook(book.get("f02"));
			bookIdMap.put(book.getId(),
					DaoProvider.getBookIdByName(book.get("f02")));
		}
		pd.close();
	}

	/**
	 * A move whose f02 equals "1" is created as income with flags (1, 0); any other value gives
	 * spending with (0, 1). For example, f02 "2" with name "Rent" calls createMove("Rent", 0, 1).
	 * The new id is looked up by the name and the same flags, so an income and a spending with the
	 * same name keep separate ids.
	 */
	private void readMoves(ArrayList<Row> moves,
			Hashtable<String, Integer> moveIdMaps) {
		String incomes = "1";

		ProgDial pd = new ProgDial();
		pd.init(moves.size());
		int counter = 0;
		for (Row move : moves) {

			pd.update(counter++);
			TinyLogger.write("Readed ...  " + move.getId() + move.getVals()
					+ "\n");
			boolean incoming = false;
			if (move.get("f02").equals(incomes)) {
				DaoProvider.createMove(move.get("f03"), 1, 0);
				incoming = true;
			} else {
				DaoProvider.createMove(move.get("f03"), 0, 1);
			}
			System.out.println("");
			moveIdMaps.put(move.getId(), DaoProvider.getMoveIdByName(
					move.get("f03"), incoming ? 1 : 0, incoming ? 0 : 1));

		}
		pd.close();
	}

	// Set when reading the rows stopped on an error.
	boolean rowsFailed = false;

	/**
	 * Each row takes its book from f02 and its move from f03 through the maps, its date from f05,
	 * its text from f06 and its voucher from f09 (both default to empty), and its amount from f08.
	 * f08 is passed as the income amount, and the spending amount is always zero.
	 */
	private void readRows(ArrayList<Row> rows,
			Hashtable<String, Integer> bookIdMap,
			Hashtable<String, Integer> moveIdMaps) {
		BigDecimal incomesBd;
		BigDecimal spendingsBd = new BigDecimal(0);


		ProgDial pd = new ProgDial();
		pd.init(rows.size());
		try {
			int counter = 0;

			for (Row row : rows) {
				pd.update(counter++);

				String text = row.get("f06") != null ? row.get("f06") : "";
				// f05 is epoch milliseconds, e.g. 0 gives 1970-01-01 UTC. A missing or non-numeric
				// value ends the loop: earlier rows stay, the rest are skipped and logged, and the
				// restore is reported as failed.
				Long dateLong = new Long(row.get("f05"));
				Date date = new Date(dateLong.longValue());
				// A file id that is missing from a map gives null, and that null is passed on to
				// addCashBookRow.
				Integer bookId = bookIdMap.get(row.get("f02"));
				Integer moveId = moveIdMaps.get(row.get("f03"));
				String voucher = row.get("f09") != null ? row.get("f09") : "";

				incomesBd = new BigDecimal(row.get("f08"));

				DaoProvider.addCashBookRow(incomesBd, spendingsBd, bookId,
					moveId, date, voucher, text);

			}
			// This is reached only after the whole loop, so the counter equals rows.size().
			TinyLogger.write("Readed ...  " + counter + " rows\n");
			
			pd.close();
			
		} catch (Exception e) {
			TinyLogger.write("Exception on read rows   " + e.getMessage() + "\n");
			pd.close();
			rowsFailed = true;
		}

	}
	
	
	/**
	 * Old definition rows name a parameter in f02 and hold its value in f03, with file ids
	 * embedded in that value. For example, with bookIdMap {"1"→7} and moveIdMaps {"12"→30},
	 * "1,12,5" becomes "7,30,5". Rows without f03 are skipped but still advance the progress.
	 */
	private void readOldDeFs(ArrayList<Row> defs,
			Hashtable<String, Integer> bookIdMap,
			Hashtable<String, Integer> moveIdMaps) {
		
		ProgDial pd = new ProgDial();
		pd.init(defs.size());
		int counter = 0;
		for (Row def : defs) {

			pd.update(counter++);
			TinyLogger.write("Readed ...  " + def.getId() + def.getVals()
					+ "\n");

			if (def.get("f03") != null) {
				
				String defString = def.get("f03");
				
				// Each whole number that is a file id becomes the new id, in one pass, so "12" stays
				// apart from id "1" and a replaced id is not replaced again. Book ids are looked up
				// before move ids.
				defString = Pattern.compile("\\d+").matcher(defString).replaceAll(m -> bookIdMap.containsKey(m.group())
						? bookIdMap.get(m.group()) + "" : moveIdMaps.containsKey(m.group()) ? moveIdMaps.get(m.group()) + "" : m.group());
				
				DaoProvider.updateConfigParameter(def.get("f02"), defString);
			}
		}
		pd.close();
	}
	
	/**
	 * A definition row stores f03 as a text value and f04 as an integer value under the name in
	 * f02, so a row holding both updates the parameter twice. An f04 that is not a number is
	 * logged and skipped, and the loop goes on.
	 */
	private void readDefs(ArrayList<Row> defs) {
		
		ProgDial pd = new ProgDial();
		pd.init(defs.size());
		int counter = 0;
		for (Row def : defs) {

			pd.update(counter++);
			TinyLogger.write("Readed ...  " + def.getId() + def.getVals()
					+ "\n");

			if (def.get("f03") != null) {
				
				String defString = def.get("f03");
				
				
				DaoProvider.updateConfigParameter(def.get("f02"), defString);
			}
			if (def.get("f04") != null) {
				
				try{
					DaoProvider.updateConfigParameter(def.get("f02"), Integer.parseInt(def.get("f04")));
				}
				catch(Exception e){
					TinyLogger.write("Error with parsing string to number " + def.get("f04") + "\n");
					TinyLogger.write(e.getMessage() + "\n");
					
				}
			}
		}
		pd.close();
	}

}
