package biz.valroren.cashbook.parts.help;

import biz.valroren.cashbook.ImageHandler;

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
		composite = new Composite(parent, 6);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));

		Browser browser = new Browser(composite,SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		browser.setUrl(url);
		getShell().setImage(ImageHandler.getDisabledImage(ImageHandler.IMAGES.IMG_HELP));
		return parent;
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
