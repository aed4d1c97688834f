package biz.valroren.cashbook.parts.help;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;

import java.io.File;
import java.nio.file.Files;

import com.sun.jna.Library;
import com.sun.jna.Native;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Non-modal help window that shows the given URL in an embedded browser and has no buttons.
 */
public class HelpDialog extends Dialog {
	private Composite container;
	private Composite composite;
	private String url;
	private Point mLocation;
	 
	public HelpDialog(Shell parentShell, String url, Point location) {
		super(parentShell);
		mLocation=location;
		this.url = url;
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.RESIZE);
		// open() returns at once, so the caller keeps running while the help stays open.
		setBlockOnOpen(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new Composite(parent, SWT.MULTI | SWT.SINGLE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));

		Browser browser = createBrowser(composite, url);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		getShell().setImage(ImageHandler.getDisabledImage(ImageHandler.IMAGES.IMG_HELP));
		return parent;
	}

	/**
	 * A browser in parent that shows url, for this dialog and for the Help part's frame. A help
	 * page that ships with the program is named by its path in the work folder; the browser needs
	 * it as an absolute URL.
	 */
	public static Browser createBrowser(Composite parent, String url) {
		keepSocketsFromHelpers();
		Browser browser = new Browser(parent, SWT.NONE);
		browser.setUrl(url.contains(":") ? url : new File(Global.getWorkDir() + url).toURI().toString());
		return browser;
	}

	/**
	 * The browser's helper processes inherit every open descriptor not marked close-on-exec. One
	 * holding the database server's sockets would keep them open after the server stops: the port
	 * would still take connections that nobody answers, and a new start could not bind it.
	 */
	private static void keepSocketsFromHelpers() {
		File[] fds = new File("/proc/self/fd").listFiles();
		if (fds == null)
			return;
		for (File fd : fds) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:"))
					CLibrary.INSTANCE.fcntl(Integer.parseInt(fd.getName()), CLibrary.F_SETFD, CLibrary.FD_CLOEXEC);
			} catch (Exception e) {
				// the descriptor was closed meanwhile
			}
		}
	}

	private interface CLibrary extends Library {
		CLibrary INSTANCE = Native.load("c", CLibrary.class);
		int F_SETFD = 2;
		int FD_CLOEXEC = 1;

		int fcntl(int fd, int cmd, int arg);
	}

	// The dialog shows no buttons; the button bar is removed.
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setEnabled(false);
		parent.setVisible(false);
		parent.dispose();
	}

	@Override
	protected Control getButtonBar() {
		return null;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 1050 by 400 pixels; the user can resize afterwards.
		return new Point(1050, 400);
	}


	@Override
	protected Point getInitialLocation(Point initialSize) {
		// A null location falls back to the default JFace placement.
		if (mLocation!=null) {
			return mLocation;
		} else {
			return super.getInitialLocation(initialSize);
		}
	}	
	 
}
