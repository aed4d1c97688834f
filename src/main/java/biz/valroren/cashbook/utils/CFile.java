package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class CFile {

	/**
	 * Returns the text with the platform line separator after every line, the last one included,
	 * so a file "a\nb" read on Unix comes back as "a\nb\n". Returns null when the file is missing
	 * or unreadable.
	 */
	public static String readFile(String file) {
		try {
			File f = new File(file);
			// A missing file is first created empty, so the next call reads it as empty text
			// instead of failing.
			if (!f.exists()) {
				f.createNewFile();
				throw new Throwable(file + " not exists...");
			}
			if (!f.canRead()) {
				f.createNewFile();
				throw new Throwable(file + " not possible read from file ...");
			}

			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			StringBuilder stringBuilder = new StringBuilder();
			String ls = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(ls);
			}
			reader.close();
			return stringBuilder.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces the whole file with the content, encoded in the platform default charset; failures
	 * are only printed.
	 */
	public static void save(String fileName, String content) {
		try {
			File f = new File(fileName);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos;
			fos = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(content.getBytes());
			bos.flush();
			bos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param s parent shell
	 * @param names all names for filter
	 * @param ext  all extensions for filter
	 * @param fileName fileName default name for save file
	 * @return full path name of file
	 */
	public static synchronized String saveTo(Shell s, String[] names, String[] ext, String fileName) {
		// Must run on the SWT UI thread that owns the given shell, and this line sits outside the
		// try.
		FileDialog dialog = new FileDialog(s, SWT.SAVE);
		try {
			/* ---- open new save dialog ---- */
			dialog.setText(fileName);
			/* ---- set filter description ---- */
			dialog.setFilterNames(names);
			/* ---- set filter extensions to filter -- *
			 * ---- multiple devided with semicolon --- */
			dialog.setFilterExtensions(ext);
			dialog.setFileName(fileName);

			/* ------------ opens filed dialog -------------- */
			// Null when the user cancels the dialog.
			return dialog.open();
		} catch (Exception e) {
			/* ---- returns null if the dialog fails ---- */
			return null;
		}
	}

	/**
	 * Creates an action that exports the tree contents to an Excel sheet.
	 * 
	 * @param t tree to export
	 * @param dk data keys of the columns
	 * @return export action
	 */
	public static Action excelAction(final TreeViewer t, final String[] dk) {
		// Exports only top-level tree items. dk[ix] is the row-map key for column ix, so dk needs
		// at least as many entries as the tree has columns.
		Action action = new Action(LocalizedTexts.s("titExcel"), ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_EXCEL)) {
			public void run() {
				try {
					String fileName = CFile.saveTo(new Shell(), new String[] { LocalizedTexts.s("fExcel"), LocalizedTexts.s("fAll") }, new String[] { "*.xls", "*.*" }, "out.xls");
					if (fileName == null)
						return;
					File f = new File(fileName);
					f.createNewFile();
					WritableWorkbook wb = Workbook.createWorkbook(f);
					WritableSheet sheet = wb.createSheet("A", 0);
					TreeItem[] ti = t.getTree().getItems();
					TreeColumn[] tc = t.getTree().getColumns();
					// With no items not even the header row is written, but an empty sheet is
					// still saved.
					if (ti.length > 0) {
						char letter = 'A';
						TinyLogger.write("\n");
						for (int ix = 0; ix < tc.length; ix++) {
							// Row 0 holds the column titles, so tree item i lands on sheet row i +
							// 1; the first item goes to row 1.
							Label l = new Label(ix, 0, tc[ix].getText());
							sheet.addCell(l);
							TinyLogger.write(sheet.isProtected() + "  \n");
						}
						TinyLogger.write("\n");
						for (int i = 0; i < ti.length; i++) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> row = (HashMap<String, Object>) ti[i].getData();
							for (int ix = 0; ix < tc.length; ix++) {
								// Null values leave the cell empty.
								if (row.get(dk[ix]) != null) {

									// Numbers become numeric cells as double, dates become
									// formatted text, and everything else is written as its string
									// form.
									if (row.get(dk[ix]) instanceof Number) {
										jxl.write.Number x = new jxl.write.Number(ix, i + 1, ((Number) row.get(dk[ix])).doubleValue());
										sheet.addCell(x);
									} else if (row.get(dk[ix]) instanceof Date) {
										Label d = new Label(ix, i + 1, CDate.formatDate((Date) row.get(dk[ix])));
										sheet.addCell(d);
									} else {
										Label l = new Label(ix, i + 1, row.get(dk[ix]) + "");
										sheet.addCell(l);
									}
								}
							}
						}
					}
					// Nothing reaches the file until write(); close() completes it.
					wb.write();
					wb.close();
					TinyLogger.write("----\n");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return action;
	}

	/**
	 * @param s parent shell
	 * @param names all names for filter
	 * @param ext  all extensions for filter
	 * @param fileName fileName default name for save file
	 * @return full path name of file
	 */
	public static synchronized String loadFrom(Shell s, String[] names, String[] ext, String fileName) {
		FileDialog dialog = new FileDialog(s, SWT.OPEN);
		try {
			/* ---- set filter description ---- */
			dialog.setFilterNames(names);
			/* ---- set filter extensions to filter -- *
			 * ---- multiple devided with semicolon --- */
			dialog.setFilterExtensions(ext);
			dialog.setFileName(fileName);
			/* ------------ opens filed dialog -------------- */
			return dialog.open();
		} catch (Exception e) {
			/* ---- returns null if the dialog fails ---- */
			return null;
		}
	}

	private static int BUFFER_SIZE = 8192;

	/**
	 * The entry is named after the file's base name only, so two paths ending in the same name
	 * give a duplicate entry. ZipOutputStream rejects it with an exception that is caught and
	 * logged here.
	 */
	public static void addFileToZip(ZipOutputStream out, String fileToSaveName) {

		byte[] data = new byte[BUFFER_SIZE];
		try {
			File entryFile = new File(fileToSaveName);
			TinyLogger.write(entryFile.getName() + "\n");
			ZipEntry entry = new ZipEntry(entryFile.getName());
			// The entry is left open; the next putNextEntry or closing the stream finishes it. The
			// caller owns and closes the stream.
			out.putNextEntry(entry);
			FileInputStream fileInputStream = new FileInputStream(entryFile);
			BufferedInputStream bis = new BufferedInputStream(fileInputStream, BUFFER_SIZE);

			int size = -1;
			while ((size = bis.read(data, 0, BUFFER_SIZE)) != -1) {
				out.write(data, 0, size);
			}
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
			TinyLogger.write("Error on saving .." + "\n" + e.getMessage() + "\n");
		}
	}
}
