/*
 * Adapts the shared date-range selector for the tax report: a refresh request is forwarded as the
 * REFRESH command to the given executor, state restore is skipped, and the confirm button shows a
 * search icon.
 */
package biz.valroren.cashbook.parts.taxreport;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.utils.MyExecutable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;

public class TaxFromTo extends FromTo {

	public static final String REFRESH = "REFRESH";
	private MyExecutable mExcutable;

	public TaxFromTo(Composite parent, int style, MyExecutable executable) {
		super(parent, style, false);
		mExcutable = executable;
	}

	/**
	 * Left empty, so control listeners passed in here are never registered on this widget.
	 */
	@Override
	public void addControlListener(ControlListener listener) {
	}

	@Override
	public void refreshRows() {
		if (mExcutable != null)
			mExcutable.run(REFRESH);

	}

	@Override
	public void restoreState() {

	}

	@Override
	public ImageDescriptor getOkButton() {
		return ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_SEARCH);
	}

}
