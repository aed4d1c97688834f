/*
 * Builds and opens an SWT shell whose size and location are saved per key and restored on the next
 * opening. The constructor sets title and image, calls createContent to put the main control into
 * c, keeps c filling the client area on every resize, restores the bounds under key and then opens
 * the shell. When the shell closes, onClose stores width, height, x and y under the same key and
 * removes the "B" and "M" entries from the shared map. Subclasses supply their own content by
 * overriding createContent.
 */
package biz.valroren.cashbook.utils.checkselect;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AbstractShell {

	private Logger LOGGER = Logger.getLogger(AbstractShell.class.getName());

	public Shell shell;

	/**
	 * key to store bounds to
	 */
	private String key;

	public Control c;

	public Map<String, Object> map;

	/**
	 * Default dialog
	 * 
	 * @param display
	 * @param style
	 * @param key
	 * @param title
	 * @param image
	 * @param map
	 */
	public AbstractShell(Display display, int style, final String key, String title, Image image, Map<String, Object> map) {
		this.map = map;

		shell = new Shell(display, style);
		shell.setText(title);
		shell.setImage(image);

		shell.addShellListener(new ShellListener() {

			@Override
			public void shellIconified(ShellEvent e) {

			}

			@Override
			public void shellDeiconified(ShellEvent e) {

			}

			@Override
			public void shellDeactivated(ShellEvent e) {

			}

			@Override
			public void shellClosed(ShellEvent e) {
				onClose();
			}

			@Override
			public void shellActivated(ShellEvent e) {

			}
		});

		shell.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				LOGGER.setLevel(Global.LEVEL);
				LOGGER.info("... pressed key ....");
				super.keyReleased(e);
			}
		});

		// The key must be set before loadBounds runs below, and onClose reuses it to save the
		// bounds.
		this.key = key;

		// An override of createContent runs here, inside this constructor, so it executes before
		// the body of any subclass constructor.
		createContent();

		shell.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				// c stays null if an overriding createContent never assigns it, so resizing then
				// does nothing.
				if (c != null) {
					c.setBounds(shell.getClientArea());
				}
			}
		});

		loadBounds();

		shell.open();
	}

	public void loadBounds() {
		// The array layout is {width, height, x, y}, the same order onClose writes.
		int[] array = DaoProvider.restoreIntArray(key);

		org.eclipse.swt.graphics.Point size = new org.eclipse.swt.graphics.Point(500, 400);
		org.eclipse.swt.graphics.Point location = new org.eclipse.swt.graphics.Point(100, 100);

		// With no stored array, or one shorter than four values, the shell opens at 500 by 400 at
		// (100, 100).
		if (array != null && array.length >= 4) {
			// Sizing
			size = new org.eclipse.swt.graphics.Point(array[0], array[1]);
			// Location
			location = new org.eclipse.swt.graphics.Point(array[2], array[3]);
		}
		shell.setSize(size);
		shell.setLocation(location);

	}

	public void createContent() {
		c = new Composite(shell, SWT.MULTI | SWT.SINGLE);
	}

	/**
	 * This is not called by the constructor, and it must come after createContent because it
	 * attaches to c.
	 */
	public void addEscapeListener() {
		c.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				// Closing the shell fires shellClosed, so pressing Escape still saves the bounds
				// through onClose.
				if (e.keyCode == SWT.ESC) {
					c.dispose();
					shell.close();
				}
				LOGGER.setLevel(Global.LEVEL);
				LOGGER.info("... pressed key ...." + e.keyCode);

				super.keyReleased(e);
			}
		});
	}

	public void onClose() {

		org.eclipse.swt.graphics.Point p = shell.getSize();
		org.eclipse.swt.graphics.Point pos = shell.getLocation();

		// A shell of 640 by 480 at (20, 30) is stored as {640, 480, 20, 30}.
		int[] array = new int[4];

		array[0] = p.x;
		array[1] = p.y;
		array[2] = pos.x;
		array[3] = pos.y;

		DaoProvider.persistIntArray(array, key);
		map.remove("B");
		map.remove("M");

	}
}
