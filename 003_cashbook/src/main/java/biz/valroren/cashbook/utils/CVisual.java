/*
 * Static helpers for an SWT/JFace desktop UI: zero-spacing grid layouts, message and input
 * dialogs, window centering, key and focus listeners, recursive font sizing, decimal formatting
 * and parsing, tree selection over rows whose data is a HashMap<String, Object>, embedded
 * browsers, Win32 foreground activation, menu localization, deferred part activation, tooltips and
 * a help action. The two formatters and lastInitTime are the only shared state; the formatters are
 * built on first use and reused by every later call. The dialog factories return MessageBox
 * objects unopened, so callers must call open() and compare its result with the SWT button
 * constants.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.ImageHandler.IMAGES;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.help.HelpDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.impl.HandledMenuItemImpl;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuImpl;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class CVisual {

	/**
	 * Two-decimal formatter, created by the first format(BigDecimal) call.
	 */
	private static DecimalFormat formatter;
	/**
	 * Whole-number formatter, created by the first format(long) call.
	 */
	private static DecimalFormat intFormatter;

	/**
	 * Columns are not forced to equal width, and every margin and gap is zero, so children touch
	 * each other and the parent's edges.
	 */
	public static GridLayout getLayoutNoSpaceFactory(int columns) {
		GridLayout g = new GridLayout(columns, false);

		g.marginWidth = 0;
		g.marginHeight = 0;
		g.verticalSpacing = 0;
		g.horizontalSpacing = 0;

		return g;
	}

	public static MessageBox warningDialog(String msg) {
		// Each call parents the box to a new system-modal shell on the current display and does
		// not open it; open() returns SWT.OK.
		Shell dialogShell = new Shell(Display.getCurrent(), SWT.SYSTEM_MODAL);
		MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_WARNING | SWT.OK);
		messageBox.setMessage(msg);
		messageBox.setText(LocalizedTexts.s("lblWarning"));

		return messageBox;
	}

	public static MessageBox infoDialog(String msg) {
		Shell dialogShell = new Shell(Display.getCurrent(), SWT.SYSTEM_MODAL);
		MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_INFORMATION | SWT.OK);
		messageBox.setMessage(msg);
		messageBox.setText(LocalizedTexts.s("lblInfo"));

		return messageBox;
	}

	public static MessageBox deleteQuestionDialog() {
		Shell dialogShell = new Shell(Display.getCurrent(), SWT.SYSTEM_MODAL);
		// The caller compares open() with SWT.YES to confirm a deletion.
		MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setMessage(LocalizedTexts.s("lblReallyDelete"));
		messageBox.setText(LocalizedTexts.s("lblQuestion"));

		return messageBox;
	}

	public static MessageBox questionDialog(String s) {
		Shell dialogShell = new Shell(Display.getCurrent(), SWT.SYSTEM_MODAL);
		MessageBox messageBox = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setMessage(s);
		messageBox.setText(LocalizedTexts.s("lblQuestion"));

		return messageBox;
	}

	/**
	 * Returns the entered text after OK and null after Cancel or closing, so callers must treat
	 * null as "no input".
	 */
	public static String inputDialog(String value, String msg, String title, IInputValidator validator) {
		InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), title, msg, value, validator);

		if (dlg.open() == Window.OK) {
			return dlg.getValue();
		} else {
			return null;
		}
	}

	public static void centerScreenBounds(Dialog d) {
		Shell shell = d.getShell();
		centerScreenBounds(shell);
	}

	/**
	 * The shell is centred on the monitor it is on. For example, a monitor at x=0 that is 1920
	 * wide and a shell 800 wide give x = 0 + (1920 - 800) / 2 = 560. A shell larger than the
	 * monitor gets a negative offset and extends past the left and top edges.
	 */
	public static void centerScreenBounds(Shell shell) {
		Monitor primary = shell.getMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();

		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shell.setLocation(x, y);
	}

	public static void focusTraversal(final Control first, final Control second) {
		// The listener acts on key release, so first still receives the Enter press before focus
		// moves; other keys are left alone, and focus moves one way only.
		first.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.keyCode == SWT.CR) {
					second.setFocus();
				}
			}
		});
	}

	public static void selectAllListener(final Text t) {
		// Selecting all text on focus makes new typing replace the old value.
		t.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				t.selectAll();
				super.focusGained(e);
			}

		});
	}

	/**
	 * Applies the size in points to c and, recursively, to every descendant. A size of 0 changes
	 * nothing, and the cast truncates, so 12.7 becomes 12.
	 */
	public static void setFontSize(final Control c, float size) {
		if (size == 0)
			return;

		int win_bold = 700;

		// Only the first FontData is changed. The lfWeight field belongs to the Win32 LOGFONT, so
		// this code depends on the Windows SWT port.
		FontData[] fD = c.getFont().getFontData();
		FontData f = fD[0];
		// A control whose font already has weight 700 keeps that font, but its children are still
		// visited below.
		if (f.data.lfWeight != win_bold) {
			f.setHeight((int) size);
			if (Global.FONT_BOLD)
				f.data.lfWeight = 900;

			// Each call creates a new Font, and the dispose listener below frees it together with
			// its control.
			Font font = new Font(c.getDisplay(), f);

			c.setFont(font);
			// the font lives as long as its control
			c.addDisposeListener(e -> font.dispose());
		}

		if (c instanceof Composite) {
			Composite cx = (Composite) c;
			Control[] children = cx.getChildren();
			for (Control child : children) {
				setFontSize(child, size);
			}
		}
	}

	/**
	 * Groups digits with spaces, so 1234567 becomes "1 234 567". The ITALY instance only supplies
	 * a symbol set, which is then overridden. On failure the message is logged and null is
	 * returned.
	 */
	public static String format(long n) {
		if (intFormatter == null) {
			intFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.ITALY);
			DecimalFormatSymbols symbols = intFormatter.getDecimalFormatSymbols();
			symbols.setGroupingSeparator(' ');
			symbols.setDecimalSeparator('.');
			intFormatter = new DecimalFormat("#,##0", symbols);
		}
		try {
			return intFormatter.format(n);
		} catch (Exception ex) {
			TinyLogger.write(ex.getMessage() + "\n");
			return null;
		}
	}

	/**
	 * Formats with two decimals, so 1234.5 becomes "1 234.50", using DecimalFormat's default
	 * HALF_EVEN rounding. The value goes through doubleValue, so digits beyond double precision
	 * are lost. A null argument throws inside the try, is logged and yields null.
	 */
	public static String format(BigDecimal bd) {
		if (formatter == null) {
			formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ITALY);
			DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
			symbols.setGroupingSeparator(' ');
			symbols.setDecimalSeparator('.');
			formatter = new DecimalFormat("#,##0.00", symbols);
		}
		try {
			return formatter.format(bd.doubleValue());
		} catch (Exception ex) {
			TinyLogger.write(ex.getMessage() + "\n");
			return null;
		}
	}

	/**
	 * Accepts plain BigDecimal syntax after trimming, such as "-12.50" or "1E3". Output of
	 * format() with grouping spaces, such as "1 234.50", fails, is logged and returns null; a null
	 * argument also returns null.
	 */
	public static BigDecimal parseDecimal(String s) {

		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			TinyLogger.write("Error on parsing string ... \n" + s + "\n");
			return null;
		}
	}

	/**
	 * Scans only the top-level tree items and selects the first whose map value for key equals
	 * val; if none matches, the first row is selected. Each scanned map must hold a non-null value
	 * for key.
	 */
	@SuppressWarnings("unchecked")
	public static void setSelectedItem(TreeViewer treeViewer, String key, Object val) {
		TreeItem[] items = treeViewer.getTree().getItems();

		for (TreeItem item : items) {
			if (item.getData() instanceof HashMap) {
				HashMap<String, Object> map = (HashMap<String, Object>) item.getData();
				if (map.get(key).equals(val)) {
					treeViewer.getTree().setSelection(item);
					return;
				}
			}
		}

		setSelectedIndex(treeViewer, 0);
	}

	/**
	 * Selects nothing on an empty tree or when idx is not below the item count; idx must not be
	 * negative.
	 */
	public static void setSelectedIndex(TreeViewer treeViewer, int idx) {
		TreeItem[] items = treeViewer.getTree().getItems();

		if (items.length >= 0 && idx < items.length) {
			treeViewer.getTree().setSelection(items[idx]);
		}
	}

	/**
	 * Returns a row's map only when exactly one item is selected and its data is a HashMap;
	 * otherwise it returns null.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> getSelected(TreeViewer treeViewer) {
		TreeItem[] items = treeViewer.getTree().getSelection();
		if (items != null && items.length == 1 && items[0].getData() instanceof HashMap)
			return (HashMap<String, Object>) items[0].getData();

		return null;
	}

	/**
	 * Every value under key must be a String or null, or toArray throws ArrayStoreException.
	 */
	public static String[] getStrings(ArrayList<HashMap<String, Object>> input, String key) {
		ArrayList<Object> result = getValues(input, key);
		String[] out = new String[result.size()];
		out = result.toArray(out);

		return out;
	}

	/**
	 * Returns the first map, in list order, whose value for key equals val, or null if none does;
	 * each map must hold a non-null value for key.
	 */
	public static HashMap<String, Object> getItem(ArrayList<HashMap<String, Object>> input, String key, Object val) {
		for (HashMap<String, Object> item : input) {
			if (item.get(key).equals(val)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Produces one entry per map, in the same order, with null where the key is absent.
	 */
	public static ArrayList<Object> getValues(ArrayList<HashMap<String, Object>> input, String key) {
		ArrayList<Object> out = new ArrayList<Object>();

		for (int i = 0; i < input.size(); i++) {
			out.add(input.get(i).get(key));
		}

		return out;
	}

	/**
	 * Adds an embedded Internet Explorer control only when Global.IS_CONNECTED is set; otherwise
	 * it adds nothing and returns null. The frame spans the given number of grid columns, is
	 * bottom-aligned, and is sized and indented by the hints.
	 */
	public static OleAutomation addOleBrowser(Composite composite, String url, int width, int height, int horizontalSpace, int positions) {
		/* embed an Internet Explorer control only when connected */
		if (Global.IS_CONNECTED) {
			GridData gd_of = new GridData(SWT.FILL, SWT.BOTTOM, true, false, positions, 1);
			gd_of.heightHint = height;
			gd_of.widthHint = width;
			gd_of.horizontalIndent = horizontalSpace;

			OleFrame of = new OleFrame(composite, SWT.NONE);
			of.setLayoutData(gd_of);

			OleControlSite oleControlSite = new OleControlSite(of, 4, "Shell.Explorer");

			oleControlSite.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);

			OleAutomation browser = new OleAutomation(oleControlSite);

			// The first ID is the Navigate method and the second its named URL parameter; passing
			// the second as the named-argument ID binds url to that parameter.
			int[] browserIDs = browser.getIDsOfNames(new String[] { "Navigate", "URL" });
			Variant[] address = new Variant[] { new Variant(url) };
			browser.invoke(browserIDs[0], address, new int[] { browserIDs[1] });

			return browser;
		} else
			return null;
	}

	/**
	 * Creates an SWT Browser as a child of the given Browser, with a 100x60 size hint, starts
	 * loading url, and returns the new widget typed as Object.
	 */
	public static Object addBrowser(Browser composite, boolean ecli, String url) {

		GridData gd_of = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_of.heightHint = 60;
		gd_of.widthHint = 100;

		Browser browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(gd_of);
		browser.setUrl(url);

		return browser;
	}

	/**
	 * Brings the shell's window to the foreground using Win32 calls. If there is no foreground
	 * window, it calls SetForegroundWindow directly; if the shell is already in front, it does
	 * nothing. If both windows belong to the same thread, a direct call is enough.
	 */
	public static void bringToFront(Shell shell) {
		int threadId;
		int hFrom = OS.GetForegroundWindow();
		if (hFrom <= 0) {
			OS.SetForegroundWindow(shell.handle);
			return;
		}
		if (shell.handle == hFrom)
			return;

		int pid = OS.GetWindowThreadProcessId(hFrom, null);
		threadId = OS.GetWindowThreadProcessId(shell.handle, null);
		if (threadId == pid) {
			OS.SetForegroundWindow(shell.handle);
			return;
		}

		// attach to the foreground window's thread input so the focus change is allowed
		if (pid > 0) {
			// If attaching fails, the method returns before BringWindowToTop and the later calls.
			// On success, input is detached again straight after the foreground change.
			if (!OS.AttachThreadInput(threadId, pid, true))
				return;
			OS.SetForegroundWindow(shell.handle);
			OS.AttachThreadInput(threadId, pid, false);
		}
		OS.BringWindowToTop(shell.handle);
		OS.UpdateWindow(shell.handle);
		OS.SetActiveWindow(shell.handle);
	}

	@SuppressWarnings("restriction")
	public static void localizeMenu(MenuImpl m) {
		if (m == null)
			return;

		List<MMenuElement> e = m.getChildren();

		for (MMenuElement i : e) {
			System.out.println("...." + i);
			if (i.getElementId().equals("aa-cashbook.handledmenuitem.entry")) {
				// Keeps a reference to the entry menu item in Global.ENTRY_COMMAND for use
				// elsewhere.
				Global.ENTRY_COMMAND = (HandledMenuItemImpl) i;
			}
			String label = "menu" + i.getLabel();
			label = LocalizedTexts.s(label);
			if (!label.startsWith("!!!")) {
				i.setLabel(label);
			}
			if (i instanceof MenuImpl) {
				localizeMenu((MenuImpl) i);
			}
		}
	}

	/**
	 * Time, in milliseconds, of the last scheduled activation; it starts at 0 so the first call
	 * always passes the 5000 ms check.
	 */
	static long lastInitTime = 0;

	/**
	 * Runs at most once every 5000 ms, and only when the part service is set. It must be called on
	 * the UI thread, and it defers activation through asyncExec.
	 */
	public static void initLook() {
		if (Global.EPARTSERVICE != null && new Date().getTime() - lastInitTime > 5000) {
			lastInitTime = new Date().getTime();

			Display.getCurrent().asyncExec(new Runnable() {

				@Override
				public void run() {
					EPartService s = Global.EPARTSERVICE;
					s.activate(s.findPart("aa-cashbook.part.0"));
					s.activate(s.findPart("aa-cashbook.part.1"));
					try {
						// The help part is activated last and inside a try, so a failure there
						// does not undo the activation of the first two parts.
						s.activate(s.findPart("aa-cashbook.part.help"));
					} catch (Exception e) {
						System.out.println("Fuck java ..............");
					}
				}
			});
		}
	}

	/**
	 * The content is built each time the tooltip is shown: a bordered composite with the label
	 * padded by 20 by 15 pixels, offset 10 pixels right and down. Global.FONT_ADJUSTMENT resizes
	 * the font, and a value of 0 leaves it unchanged.
	 */
	public static ToolTip simpleTextToolTip(Control c, final String text) {
		ToolTip tt = new ToolTip(c) {
			@Override
			protected Composite createToolTipContentArea(Event event, Composite parent) {
				setShift(new Point(10, 10));

				Composite c = new Composite(parent, SWT.BORDER);
				FillLayout fl = new FillLayout();
				fl.marginWidth = 20;
				fl.marginHeight = 15;
				c.setLayout(fl);
				Label l = new Label(c, SWT.NONE);
				l.setText(text);

				setFontSize(c, Global.FONT_ADJUSTMENT);

				l.pack();
				return c;
			}
		};
		return tt;

	}

	/**
	 * The returned action is labelled with the localized "menuHelp" text and shows the help image.
	 * Running it opens a HelpDialog on shell with the text localized from urlKey.
	 */
	public static Action helpAction(final String urlKey, final Shell shell) {
		Action action = new Action(LocalizedTexts.s("menuHelp")) {
			@Override
			public void run() {
				HelpDialog hd = new HelpDialog(shell, LocalizedTexts.s(urlKey), null);
				hd.open();

				super.run();
			}
		};

		action.setImageDescriptor(ImageHandler.getImageDescriptor(IMAGES.IMG_HELP));

		return action;
	}
}
