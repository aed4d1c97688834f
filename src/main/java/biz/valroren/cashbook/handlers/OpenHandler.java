/*
 * Restores user data from an XML backup. After a warning and a file choice, ImportParseHandler
 * parses the file into five lists of Row, all user data is deleted, and books, move types, rows,
 * old definitions and definitions are written back in that order. The backup's book and move ids
 * are translated through two maps that readBooks and readMoves fill, so those two must run before
 * readRows and readOldDeFs use them. readRows reports an error through the rowsFailed field, which
 * picks the closing dialog. The open views are refreshed when the books composite is still alive.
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
import biz.valroren.cashbook.utils.JdbcProvider;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.SAXException;

public class OpenHandler {

	Logger LOGGER = Logger.getLogger(OpenHandler.class.getName());

	@Execute
	public void execute(Shell shell) {

		long beginTime = System.currentTimeMillis();
		LOGGER.setLevel(Global.LEVEL);
		LOGGER.log(Level.INFO, "Load clicked ...");
		TinyLogger.write("Load clicked ...\n");
	
		MessageBox mb = CVisual.warningDialog(LocalizedTexts.s("restoreWarning"));
		mb.open();

		// A null name means the dialog was cancelled; nothing has been closed or deleted at that
		// point.
		String fileName = CFile.loadFrom(shell,new  String[] {LocalizedTexts.s("fXml"),LocalizedTexts.s("fAll")}, new  String[] { "*.xml", "*.*"}, "");
		
		if (fileName==null) {
			TinyLogger.write("Load canceled ...  \n");
			return;
		}

		Pactions.closeTabs(Global.EPARTSERVICE);

		TinyLogger.write("------------------------------------------------------\nData will be restored from file \n"+fileName+"\n---------------------------------------------------------\n");
		File f = new File(fileName);

		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();

		try {
			// backup files carry no external entities
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = saxParserFactory.newSAXParser();
			ImportParseHandler handler = new ImportParseHandler();
			// Parsing finishes before anything is deleted, so a malformed file throws into the
			// catch below and leaves the stored data as it was.
			saxParser.parse( f,  handler );

			ArrayList<Row> books = handler.getBooks();
			ArrayList<Row> moves = handler.getMoves();
			ArrayList<Row> rows = handler.getRows();
			ArrayList<Row> oldDefs = handler.getOldDefs();
			ArrayList<Row> defs = handler.getDefs();

			// Both maps go from the id string in the backup to the id the database gives the
			// recreated book or move type.
			Hashtable<String, Integer> bookIdMap = new Hashtable<>();
			Hashtable<String, Integer> moveIdMaps = new Hashtable<>();

			DaoProvider.deleteAll();

			TinyLogger.write("All user data deleted     ...\n");

			readBooks(books, bookIdMap);
			readMoves(moves, moveIdMaps);
			readRows(rows, bookIdMap, moveIdMaps);
			readOldDeFs(oldDefs, bookIdMap, moveIdMaps);
			readDefs(defs);

			TinyLogger.write("Readed ...  "+rows.size()+"\n");
			
			if (!BooksComposite.getInstance().isDisposed()) {
				BooksComposite.getInstance().recalcBalancies();
				RowList.getInstance().readRows();
				MoveTypesComposite.getInstance().recalcBalancies();
			}
			
			 
			 TinyLogger.write("Resttore complete  ..\n");
			 // A restore whose rows stopped on an error is told as such, not as complete.
			 String msg = String.format(LocalizedTexts.s(rowsFailed ? "msgRestoreFailed" : "msgRestoreComplete"), Global.userData.get("NAME"));
			 LOGGER.log(Level.INFO, String.format("--------------- Restore finished in %d ms --------------------------------------------", (System.currentTimeMillis()-beginTime)));

			 mb = rowsFailed ? CVisual.warningDialog(msg) : CVisual.infoDialog(msg);
			 mb.open();
			 
			 new CEntryHandler().execute(Global.EPARTSERVICE);

		} catch ( ParserConfigurationException | SAXException | IOException e ) {
			// Parser and file errors are only printed; no dialog tells the user.
			e.printStackTrace();		} 

	}

	/**
	 * Each book is created from its name in f02 and then looked up by that name, so the map holds
	 * the database's id for it, not the backup's.
	 */
	private void readBooks(ArrayList<Row> books, Hashtable<String, Integer> bookIdMap) {
		ProgDial pd = new ProgDial();
		pd.init(books.size());
		int counter = 0;
		for (Row book : books) {
			pd.update(counter++);
			TinyLogger.write("Readed ...  "+book.getId() + book.getVals()+"\n");
			DaoProvider.createBook(book.get("f02"));
			bookIdMap.put(book.getId(), DaoProvider.getBookIdByName(book.get("f02")));
		}
		pd.close();
	}

	/**
	 * An f02 of "1" marks an income type and any other value an expense type. The same pair of
	 * flags, (1,0) or (0,1), is passed both when creating the type and when looking up its id, so
	 * the lookup finds the type just made. A row with no f02 value throws a NullPointerException
	 * that leaves execute.
	 */
	private void readMoves(ArrayList<Row> moves, Hashtable<String, Integer> moveIdMaps) {
		// f02 - 1 - prijmy,2 - vydaje
		String incomes = "1";
		ProgDial pd = new ProgDial();
		pd.init(moves.size());
		int counter = 0;
		for (Row move : moves) {
			pd.update(counter++);
			TinyLogger.write("Readed ...  "+move.getId() + move.getVals()+"\n");
			boolean isIncome = false;
			if (move.get("f02").equals(incomes)) {
				DaoProvider.createMove(move.get("f03"),1,0);
				isIncome = true;
			} else {
				DaoProvider.createMove(move.get("f03"),0,1);						
			}
			System.out.println("");
			moveIdMaps.put(move.getId(), DaoProvider.getMoveIdByName(move.get("f03"),isIncome?1:0,isIncome?0:1));
		}
		pd.close();

	}
	

	/**
	 * Number of rows handled so far by readRows, kept on the instance and used in its progress
	 * logging.
	 */
	int counter =0; 
	// Set when reading the rows stopped on an error.
	boolean rowsFailed = false;
	private void readRows(ArrayList<Row> rows,
			Hashtable<String, Integer> bookIdMap,
			Hashtable<String, Integer> moveIdMaps) {
		
		LOGGER.setLevel(Global.LEVEL);
		long beginTime = System.currentTimeMillis();
		// New row ids are taken consecutively from getNextRowId; the ids in the backup are not
		// reused.
		int id = DaoProvider.getNextRowId();
		LOGGER.log(Level.INFO, "--------------- rows restoring started -------------------------");
		
		
		final BigDecimal zero = new BigDecimal(0);
		ProgDial pd = new ProgDial();
		pd.init(rows.size());
		try {
			counter = 0;
			for (Row row : rows) {
				++counter;
				String text = row.get("f06")!=null?row.get("f06"):"";
				// f05 holds epoch milliseconds as written by SaveHandler. A missing or non-numeric
				// value throws and ends the loop, and the restore is reported as failed.
				Long dateLong = new Long(row.get("f05"));
				Date date = new Date(dateLong);
				// A book or move id missing from the maps yields null here and is passed on as is.
				Integer bookId = bookIdMap.get(row.get("f02"));
				Integer moveId  = moveIdMaps.get(row.get("f03"));
				String voucher = row.get("f09")!=null?row.get("f09"):"";
				// f08 must be a decimal string; a null or non-numeric value throws and ends the
				// loop like a bad f05. Every row is stored with this amount first and zero in the
				// second amount place.
				BigDecimal income = new BigDecimal(row.get("f08"));

				DaoProvider.addCashBookRowFast(id++, income, zero, bookId, moveId, date, voucher, text);
				
				// Every 100th row logs timing, updates the progress dialog and calls
				// JdbcProvider.close; with 250 rows this happens at 100 and 200 only.
				if (counter%100==0) {
					LOGGER.log(Level.INFO, String.format("--------------- %d rows restored in %d ms -------------------------", counter,(System.currentTimeMillis()-beginTime)));
					pd.getShell().setActive();
					pd.getShell().setFocus();
					pd.update(counter);
					JdbcProvider.close();
				}
			}
			
			pd.close();
			
			DaoProvider.closeStatement();
			
			LOGGER.log(Level.INFO, String.format("--------------- %d rows restoring ended in %d ms -------------------------", counter,(System.currentTimeMillis()-beginTime)));
			TinyLogger.write("Readed ...  "+counter+" rows\n");
		} catch (Exception e ) {
			// Rows inserted before the failure stay in the database, and execute still goes on
			// with the definitions.
			TinyLogger.write("Exception on read rows   "+e.getMessage()+"\n");
			pd.close();
			rowsFailed = true;
		}
	}

	/**
	 * Rows without f03 are skipped, and f02 names the parameter. Example: with book 12 mapped to 3
	 * and move 7 mapped to 5, "12;7" is stored as "3;5", and a number found in neither map is
	 * kept.
	 */
	private void readOldDeFs(ArrayList<Row> defs,
			Hashtable<String, Integer> bookIdMap,
			Hashtable<String, Integer> moveIdMaps) {
		ProgDial pd = new ProgDial();
		pd.init(defs.size());
		int counter = 0;
		for (Row def : defs) {
			pd.update(counter++);
			TinyLogger.write("Readed ...  "+def.getId() + def.getVals()+"\n");

			if (def.get("f03") != null) {
				String defString = def.get("f03");
				// Each whole number in f03 that is an old id becomes the new id, in one pass, so a
				// replaced id is not replaced again. Book ids are looked up before move ids.
				defString = Pattern.compile("\\d+").matcher(defString).replaceAll(m -> bookIdMap.containsKey(m.group())
						? bookIdMap.get(m.group()) + "" : moveIdMaps.containsKey(m.group()) ? moveIdMaps.get(m.group()) + "" : m.group());

				DaoProvider.updateConfigParameter(def.get("f02"), defString);
			}
		}
		pd.close();
	}

	/**
	 * Stores f03 as the text value and f04, parsed as an integer, as the numeric value of the
	 * parameter named by f02; either may be absent. A non-numeric f04 is logged and skipped
	 * without stopping the loop.
	 */
	private void readDefs(ArrayList<Row> defs) {
		ProgDial pd = new ProgDial();
		pd.init(defs.size());
		int counter = 0;
		for (Row def : defs) {
			pd.update(counter++);
			TinyLogger.write("Readed ...  "+def.getId() + def.getVals()+"\n");

			if (def.get("f03") != null) {
				String defString = def.get("f03");
				DaoProvider.updateConfigParameter(def.get("f02"), defString);
			}

			if (def.get("f04") != null) {
				try {
					DaoProvider.updateConfigParameter(def.get("f02"), Integer.parseInt(def.get("f04")));
				} catch (Exception e) {
					TinyLogger.write("Error with parsing string to number "+def.get("f04")+"\n");
					TinyLogger.write(e.getMessage()+"\n");
				}
			}	
		}
		pd.close();
	}
}
