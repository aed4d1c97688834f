/*
 * Shows a definition wizard in a one-column grid, filled with the records DaoProvider returns for
 * the given definition number and the global locales.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.wizard.definition.DefWizardComposite;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class BooksAddComposite extends Composite {
	static Logger LOG = Logger.getLogger(ServerConfigurationComposite.class.getName());

	public BooksAddComposite(Composite parent, int style,int definition) {
		super(parent, style);
		setLayout(new GridLayout(1, false));

		ArrayList<HashMap<String,Object>> records = DaoProvider.getDefinitions(definition,Global.LOCALES);
		new DefWizardComposite(this,SWT.NONE,records);

		// Passing true makes the parent recompute its layout, which picks up this newly added
		// child.
		parent.layout(true);
	}

}
