/*
 * Shows a web page in a non-blocking, resizable dialog whose whole area is an embedded SWT
 * Browser, with no buttons. The constructor stores the URL and an optional location, which JFace
 * reads later while building the shell: createDialogArea loads the URL, getInitialSize fixes the
 * size at 1050 by 400, and getInitialLocation uses the stored point or the default placement.
 */
package biz.valroren.cashbook.parts.help;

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
 * Help dialog with browser inside.
 * 
 * 
 */
public class HelpDialog extends Dialog {

	private Composite container;
	private Composite composite;
	private String url;
	
	private Point mLocation;

	public HelpDialog(Shell parentShell, String urlString, Point location) {
		super(parentShell);
		mLocation = location;
		url = urlString;
		setShellStyle(SWT.CLOSE | SWT.MIN | SWT.RESIZE | SWT.TITLE);
		// open() returns at once, so the caller keeps running while the help page stays visible.
		setBlockOnOpen(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new Composite(parent, SWT.MULTI | SWT.SINGLE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		Browser browser = new Browser(composite, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		browser.setUrl(url);
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite comp) {
		// Instead of adding OK and Cancel, the bar composite is disabled, hidden and disposed, so
		// no button row is left.
		comp.setEnabled(false);
		comp.setVisible(false);
		comp.dispose();
	}

	@Override
	protected Control getButtonBar() {
		return null;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(1050, 400);
	}
	
	@Override
	protected Point getInitialLocation (Point initialSize) {
		// A null location given to the constructor falls back to the JFace default placement.
		if ( mLocation != null ) {
			return mLocation;
		}
		else {
			return super.getInitialLocation(initialSize);
		}
	}
	

}
