/*
 * Copies the local database files into a zip archive the user names, after an info notice. With
 * CON_TYPE 0 the four files named by the data location plus .script, .data, .log and .properties
 * are added; with CON_TYPE 1 the single file at the data path is added. The archive's size is then
 * shown in a dialog.
 */
package biz.valroren.cashbook.handlers;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ServerSaveHandler {
	
	private static int BUFFER_SIZE = 8192;
	byte [] data = new byte[BUFFER_SIZE];
	
	Logger LOG = Logger.getLogger(OpenHandler.class.getName());
	
@Execute
public void execute(IWorkbench workbench, Shell shell) {
	
	LOG.log(Level.INFO, "Save clicked ...");
	TinyLogger.write("Save clicked ...\n");

	MessageBox mb = CVisual.infoDialog(LocalizedTexts.s("serverSaveInfo"));
	mb.open();
	
	// FILE_SAVE is filled with "_" here, where SaveHandler puts the last user.
	String fileName = LocalizedTexts.s("serverSave")+String.format(Global.FILE_SAVE,"_");
	SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
	
	String dateString = sf.format(new Date());
	fileName += dateString;
	fileName +=".zip";
	
	 fileName = CFile.saveTo(shell, new  String[] {LocalizedTexts.s("fZip"),LocalizedTexts.s("fAll")}, new  String[] { "*.zip", "*.*"},fileName);
	
	if (fileName!=null) {
		try {
			final File zipFile = new File(fileName);
			TinyLogger.write("Local server will be writen to   .. "+zipFile.getAbsolutePath()+"\n");

			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
				if (Global.CON_TYPE == 0) {
					TinyLogger.write(Global.getDataLocation()+"\n");
					CFile.addFileToZip(out, Global.getDataLocation()+".script");
					CFile.addFileToZip(out, Global.getDataLocation()+".data");
					CFile.addFileToZip(out, Global.getDataLocation()+".log");
					CFile.addFileToZip(out, Global.getDataLocation()+".properties");
				} else if (Global.CON_TYPE == 1){
					CFile.addFileToZip(out, Global.getDataPath());
				}
			// The archive is closed before its length is read, so the size shown covers the
			// finished file.
			out.close();
			TinyLogger.write("Server save complete, size of file is  ..\n"+CVisual.format(zipFile.length())+"\n");
			String msg = String.format(LocalizedTexts.s("serverSaveInfo2"),zipFile.getAbsolutePath(),CVisual.format(zipFile.length()));
			mb = CVisual.infoDialog(msg);
			mb.open();

		} catch (Exception e) {
			// Any failure is only printed and logged; the user sees no dialog.
			e.printStackTrace();
			TinyLogger.write("Error on saving ..\n"+e.getMessage()+"\n");
		} 
	}
	

}
}
