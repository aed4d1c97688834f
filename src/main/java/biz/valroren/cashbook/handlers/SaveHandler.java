/*
 * Writes the user's data to an XML backup file. A default name is built from the last user and a
 * timestamp, the user picks a location, tabs are closed and, when the file exists, overwriting is
 * confirmed. saveAllData then writes books, move types, rows and two sets of definitions as row
 * elements whose children are named id and f00 to f10, filled by genTag from database maps. An
 * info dialog then reports the path and size.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.Pactions;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SaveHandler {
	
	/**
	 * Logs under OpenHandler's logger name, so both handlers share that logger.
	 */
	Logger LOG = Logger.getLogger(OpenHandler.class.getName());
	
	@CanExecute
	public boolean canExecute(EPartService partService) {
		return true;
	}
	
@Execute
public void execute(EPartService partService) {
		
		LOG.log(Level.INFO, "Save clicked ...");
		TinyLogger.write("Save clicked ...\n");
		
		
		String fileName = LocalizedTexts.s("fileSave")+String.format(Global.FILE_SAVE,Global.lastUser);
		// hh is the 12-hour hour (01 to 12), and the pattern has no AM/PM field.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
		
		String dateString = sf.format(new Date());
		fileName += dateString;
		fileName +=".xml";
		
		Shell shell = new Shell(Display.getCurrent());
		fileName = CFile.saveTo(shell, new  String[] {LocalizedTexts.s("fXml"),LocalizedTexts.s("fAll")}, new  String[] { "*.xml", "*.*"},fileName);
		
		if (fileName==null) {
			TinyLogger.write("Save canceled ...  \n");
			return;
		}

		
		Pactions.closeTabs(partService);
		
		
		File f = new File(fileName);
		
		// An answer other than YES writes nothing, but the info dialog below still shows the
		// existing file's path and size.
		if (f.exists()) {
			MessageBox mb = CVisual.questionDialog(String.format(LocalizedTexts.s("questFileExists"),fileName));
			int response = mb.open();
			
			if (response == SWT.YES && !saveAllData(f)) {
				return;
			}
			
		} else if (!saveAllData(f)) {
			return;
		}
		
		String msg = String.format(LocalizedTexts.s("afterSaveInfo"),f.getAbsolutePath(),f.length());
		
		MessageBox mb = CVisual.infoDialog(msg);
		mb.open();
		
	}

/**
 * Writes root with books, moves, rows, defs and defs-cashbook in that order. A failed write is
 * shown in a warning and gives false, so execute shows no info dialog.
 */
private boolean saveAllData(File f) {
	FileWriter fw;
	boolean written = false;
	try {
		fw = new FileWriter(f);
		
		fw.write("<root>\n");
		
		saveBooks(fw);
		saveMoveTypes(fw);
		saveRows(fw);
		saveOldDefs(fw);
		saveDefs(fw);
		
		fw.write("</root>\n");

		fw.flush();
		fw.close();
		// written turns true only after the file is closed; an exception thrown later, from
		// CEntryHandler, is printed but the method still returns true with no warning.
		written = true;
		
		new CEntryHandler().execute(Global.EPARTSERVICE);
		
	} catch (Exception e) {
		e.printStackTrace();
		if (!written) {
			CVisual.warningDialog(String.format(LocalizedTexts.s("msgSaveFailed"), f.getAbsolutePath(), e.getMessage())).open();
			return false;
		}
	} 
	return true;
}

/**
 * Every book gets the logged-in user id as f01 and "0" in f03 to f05; these values are put into
 * the DAO's map so genTag can read them.
 */
private void saveBooks(FileWriter fw) throws IOException {
	ArrayList<HashMap<String,Object>> books = DaoProvider.getUserBooksForBackup(); 
	fw.write("\t<books>\n<!--Books backup-->\n");
	for (HashMap<String, Object> row:books){
		row.put("ZERO", "0");
		row.put("U_ID", Global.getLogedUserId());
		fw.write("\t\t<row>\n");
		genTag(fw, row,"ID","id","\t\t\t");
		genTag(fw, row,"U_ID","f01","\t\t\t");
		genTag(fw, row,"NAME","f02","\t\t\t");
		genTag(fw, row,"ZERO","f03","\t\t\t");
		genTag(fw, row,"ZERO","f04","\t\t\t");
		genTag(fw, row,"ZERO","f05","\t\t\t");
		fw.write("\t\t</row>\n");
		
	}
	
	fw.write("\t</books>\n");
}

private void saveMoveTypes(FileWriter fw) throws IOException {
	ArrayList<HashMap<String,Object>> moves = DaoProvider.readMoves();
	
	fw.write("\t<moves>\n<!--Moves backup-->\n");
	for (HashMap<String, Object> row:moves){
		// An INC of "0" marks an expense; any other value counts as income, including null, which
		// becomes "null".
		boolean income = true;
		if ((row.get("INC")+"").equals("0"))
			income = false;
		
		row.put("U_ID", Global.getLogedUserId());
		// f02 is "1" for income and "2" for expense, the codes readMoves tests. Either f05 or f06
		// gets "X" and the other is null, so genTag writes that one as an empty element.
		row.put("F02", income?"1":"2");
		row.put("F04", "0");
		row.put("F05", income?"X":null);
		row.put("F06", !income?"X":null);
		
		fw.write("\t\t<row>\n");
		genTag(fw, row,"ID","id","\t\t\t");
		genTag(fw, row,"U_ID","f01","\t\t\t");
		genTag(fw, row,"F02","f02","\t\t\t");
		genTag(fw, row,"NAME","f03","\t\t\t");
		genTag(fw, row,"F04","f04","\t\t\t");
		genTag(fw, row,"F05","f05","\t\t\t");
		genTag(fw, row,"F06","f06","\t\t\t");
		fw.write("\t\t</row>\n");
		
	}

	fw.write("\t</moves>\n");
	
}

private void saveRows(FileWriter fw) throws IOException {
	ArrayList<HashMap<String,Object>> rows = DaoProvider.getRowsForBackup(); 
	fw.write("\t<rows>\n<!--Rows backup-->\n");
	for (HashMap<String, Object> row:rows){
		fw.write("\t\t<row>\n");
		genTag(fw, row,"ID","id","\t\t\t");
		// The row id is written twice, as id and as f00.
		genTag(fw, row,"ID","f00","\t\t\t");
		genTag(fw, row,"U_ID","f01","\t\t\t");
		genTag(fw, row,"B_ID","f02","\t\t\t");
		genTag(fw, row,"M_ID","f03","\t\t\t");
		genTag(fw, row,"IO","f04","\t\t\t");
		// f05 is the date as epoch milliseconds, the form readRows parses back. MDATE must be a
		// java.util.Date, and a null or other type throws out to saveAllData.
		row.put("FORMATED_DATE",((Date)row.get("MDATE")).getTime()+"");
		genTag(fw, row,"FORMATED_DATE","f05","\t\t\t");
		genTag(fw, row,"TEXT","f06","\t\t\t");
		genTag(fw, row,"MNAME","f07","\t\t\t");
		genTag(fw, row,"INCOME","f08","\t\t\t");
		genTag(fw, row,"VOUCHER","f09","\t\t\t");
		genTag(fw, row,"BNAME","f10","\t\t\t");
		fw.write("\t\t</row>\n");
		
	}

	fw.write("\t</rows>\n");
	
}

private void saveOldDefs(FileWriter fw) throws IOException {
	List<HashMap<String,Object>> rows = DaoProvider.readOldConfiguration(); 
	fw.write("\t<defs>\n<!--Internet cashbook compatibility definitions-->\n");
	for (HashMap<String, Object> row:rows){
		fw.write("\t\t<row>\n");
		genTag(fw, row,"ID","id","\t\t\t");
		genTag(fw, row,"U_ID","f01","\t\t\t");
		genTag(fw, row,"NAME","f02","\t\t\t");
		genTag(fw, row,"CVALUE","f03","\t\t\t");
		fw.write("\t\t</row>\n");
		
	}

	fw.write("\t</defs>\n");
	
}

/**
 * Each configuration row carries both its text value as f03 and its integer value as f04, plus S1
 * to S3 as f05 to f07.
 */
private void saveDefs(FileWriter fw) throws IOException {
	List<HashMap<String,Object>> rows = DaoProvider.readConfiguration(); 
	fw.write("\t<defs-cashbook>\n<!--Application definitions-->\n");
	for (HashMap<String, Object> row:rows){
		
		fw.write("\t\t<row>\n");
			genTag(fw, row,"ID","id","\t\t\t");
			genTag(fw, row,"U_ID","f01","\t\t\t");
			genTag(fw, row,"NAME","f02","\t\t\t");
			genTag(fw, row,"CVALUE","f03","\t\t\t");
			genTag(fw, row,"IVALUE","f04","\t\t\t");
			genTag(fw, row,"S1","f05","\t\t\t");
			genTag(fw, row,"S2","f06","\t\t\t");
			genTag(fw, row,"S3","f07","\t\t\t");
			fw.write("\t\t</row>\n");
	}

	fw.write("\t</defs-cashbook>\n");
	
}

/**
 * A null value gives an empty element such as <f05/>; any other value is written through its
 * string form.
 */
private static void genTag(FileWriter fw,HashMap<String, Object>map, String key,String tag,String format) throws IOException {
	if (map.get(key)!=null) {
		fw.write(format+"<"+tag+">");
		// & is escaped first so the entities added by the later replacements are not escaped
		// again: "a<b&c" becomes "a&lt;b&amp;c".
		fw.write((map.get(key)+"").replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
		fw.write("</"+tag+">\n");
	} else {
		fw.write(format+"<"+tag+"/>\n");
	}
}
}
