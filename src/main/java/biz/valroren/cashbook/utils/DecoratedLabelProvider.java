/*
 * Wraps a FieldLabelAdapter as a decorating styled-cell label provider with no decorator, passing
 * plain text requests to it and answering tooltips natively with a fixed string.
 */
package biz.valroren.cashbook.utils;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;

/**
 * This labelprovider provides basic values and tooltips of the wrapped field label adapter.
 * 
 * 
 */
public class DecoratedLabelProvider extends DecoratingStyledCellLabelProvider implements ILabelProvider {

	private FieldLabelAdapter provider;

	@Inject
	MWindow mw;
	@Inject
	MPerspective mp;

	public DecoratedLabelProvider(IStyledLabelProvider provider) {
		// The argument must be a FieldLabelAdapter; any other IStyledLabelProvider makes this cast
		// throw ClassCastException.
		super((FieldLabelAdapter) provider, null, null);
		this.provider = (FieldLabelAdapter) provider;
	}

	@Override
	public String getText(Object element) {
		return provider.getText(element);
	}

	@Override
	public String getToolTipText(Object element) {
		return "xxx";
	}

	@Override
	public boolean useNativeToolTip(Object object) {
		return true;
	}
}
