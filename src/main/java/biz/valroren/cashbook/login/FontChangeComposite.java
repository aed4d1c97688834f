/*
 * Builds dialog content for choosing a font size (7 to 13, or 0 for default) and a bold flag, kept
 * in Global.FONT_ADJUSTMENT and Global.FONT_BOLD. The constructor creates the controls, calls the
 * static load() to fill both globals from the font configuration file, and calls initValues() to
 * mirror them in the buttons. Only after that does it attach the size and bold listeners. Each
 * size or bold selection updates its global and immediately rewrites the whole file through
 * save(). The save button only closes the dialog.
 */
package biz.valroren.cashbook.login;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CFile;
import biz.valroren.cashbook.utils.CVisual;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FontChangeComposite extends Composite {

	static Logger LOG = Logger.getLogger(LoginComposite.class.getName());

	private Composite cMain;

	/**
	 * The dialog that hosts this content; the save button closes it.
	 */
	private Dialog dialog;

	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn10;
	private Button btn11;
	private Button btn12;
	private Button btn13;
	private Button btnDefault;
	private Button btnBold;

	private Button btnOk;
	
	public FontChangeComposite(Composite parent, int style, Dialog dialog) {
		super(parent, style);
		this.dialog = dialog;
		
		setLayout(new FillLayout(SWT.VERTICAL));
		cMain = new Composite(parent, SWT.BORDER);
		cMain.setLayout(new GridLayout(1, false));

		btn7 = new Button(cMain, SWT.RADIO);
		btn8 = new Button(cMain, SWT.RADIO);
		btn9 = new Button(cMain, SWT.RADIO);
		btn10 = new Button(cMain, SWT.RADIO);
		btn11 = new Button(cMain, SWT.RADIO);
		btn12 = new Button(cMain, SWT.RADIO);
		btn13 = new Button(cMain, SWT.RADIO);

		btn7.setText(LocalizedTexts.s("btn7pix"));
		btn8.setText(LocalizedTexts.s("btn8pix"));
		btn9.setText(LocalizedTexts.s("btn9pix"));
		btn10.setText(LocalizedTexts.s("btn10pix"));
		btn11.setText(LocalizedTexts.s("btn11pix"));
		btn12.setText(LocalizedTexts.s("btn12pix"));
		btn13.setText(LocalizedTexts.s("btn13pix"));

		btnDefault = new Button(cMain, SWT.RADIO);
		btnDefault.setText(LocalizedTexts.s("btnDefault"));

		btnBold = new Button(cMain, SWT.CHECK | 1);
		btnBold.setText(LocalizedTexts.s("btnBold"));

		btnOk = new Button(cMain, SWT.NONE);
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.setText(LocalizedTexts.s("btnSave"));

		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dialog.close();
				super.widgetSelected(e);
			}
		});

		// Each size button gets its own size value, and the default button gets 0, the same values
		// the listeners later store.
		CVisual.setFontSize(btn7, 7);
		CVisual.setFontSize(btn8, 8);
		CVisual.setFontSize(btn9, 9);
		CVisual.setFontSize(btn10, 10);
		CVisual.setFontSize(btn11, 11);
		CVisual.setFontSize(btn12, 12);
		CVisual.setFontSize(btn13, 13);
		CVisual.setFontSize(btnDefault, 0);

		// load() must run before initValues(), because initValues() reads the globals that load()
		// fills.
		load();

		initValues();

		btn7.addSelectionListener(new MySelectionAdapter(7));
		btn8.addSelectionListener(new MySelectionAdapter(8));
		btn9.addSelectionListener(new MySelectionAdapter(9));
		btn10.addSelectionListener(new MySelectionAdapter(10));
		btn11.addSelectionListener(new MySelectionAdapter(11));
		btn12.addSelectionListener(new MySelectionAdapter(12));
		btn13.addSelectionListener(new MySelectionAdapter(13));
		btnDefault.addSelectionListener(new MySelectionAdapter(0));

		btnBold.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Saving here also rewrites the current size, because save() always writes both
				// values.
				Global.FONT_BOLD = btnBold.getSelection();
				save();
				super.widgetSelected(e);
			}
		});

	}

	/**
	 * Splits the file text on Global.SEPARATOR2 and ignores fields beyond the second. The first
	 * field goes through BigDecimal and then intValue, so 12.7 becomes 12. The second becomes true
	 * only for the text "true", ignoring case. If the file reads as null, both globals keep their
	 * current values. Any exception, such as a non-numeric size, resets both globals to 0 and
	 * false, even if the size had already been parsed.
	 */
	public static void load() {
		try {
			String read = CFile.readFile(Global.FONT_CONFIGURATION_FILE);
			TinyLogger.write("Loaded ...\n" + read + "\n");
			if (read != null) {
				String[] tmp = read.split(Global.SEPARATOR2);
				for (int i = 0; i < tmp.length; i++) {
					switch (i) {
					case 0:
						Global.FONT_ADJUSTMENT = new BigDecimal(tmp[i].trim()).intValue();
						break;
					case 1:
						Global.FONT_BOLD=new Boolean( tmp[i].trim());
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			Global.FONT_ADJUSTMENT = 0;
			Global.FONT_BOLD=false;
			e.printStackTrace();
		}

	}

	/**
	 * Clears every button first, so at most one size radio ends up selected. A stored size other
	 * than 0 or 7 to 13 leaves no size radio selected.
	 */
	public void initValues() {
		btnDefault.setSelection(false);
		btn7.setSelection(false);
		btn8.setSelection(false);
		btn9.setSelection(false);
		btn10.setSelection(false);
		btn11.setSelection(false);
		btn12.setSelection(false);
		btn13.setSelection(false);
		btnBold.setSelection(false);
		
		switch ((int) Global.FONT_ADJUSTMENT) {
		case 0:
			btnDefault.setSelection(true);
			break;
		case 7:
			btn7.setSelection(true);
			break;
		case 8:
			btn8.setSelection(true);
			break;
		case 9:
			btn9.setSelection(true);
			break;
		case 10:
			btn10.setSelection(true);
			break;
		case 11:
			btn11.setSelection(true);
			break;
		case 12:
			btn12.setSelection(true);
			break;
		case 13:
			btn13.setSelection(true);
			break;
		default:
			break;
		}
		btnBold.setSelection(Global.FONT_BOLD);
	}

	/**
	 * Writes the size, then Global.SEPARATOR, then the bold flag, for example 12, the separator
	 * and true. FileOutputStream replaces any earlier contents. Failures are only printed, and the
	 * globals keep their new values.
	 */
	private void save() {
		try {
			String content = Global.FONT_ADJUSTMENT + Global.SEPARATOR + Global.FONT_BOLD;
			File f = new File(Global.FONT_CONFIGURATION_FILE);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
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
	 * Binds one fixed size value to a size button; selecting that button stores the value globally
	 * and saves it together with the current bold flag.
	 */
	class MySelectionAdapter extends SelectionAdapter {
		int mValue;

		public MySelectionAdapter(int value) {
			mValue = value;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			Global.FONT_ADJUSTMENT = mValue;
			save();
			super.widgetSelected(e);
		}
	}

}
