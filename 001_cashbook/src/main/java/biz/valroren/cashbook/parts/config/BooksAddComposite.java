/*
 * Builds a one-column composite that fetches the definition records for the given definition id
 * and Global.LOCALES through DaoProvider and passes them to a DefWizardComposite placed inside it.
 * The wizard is kept only as an SWT child of this composite, not in a field.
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

/**
 * Hosts the definition wizard for the records of the given definition.
 *
 */

public class BooksAddComposite extends Composite {

  static Logger LOG = Logger.getLogger(ServerConfigurationComposite.class.getName());

  public BooksAddComposite(Composite parent, int style, int definition) {
    super(parent, style);

    setLayout(new GridLayout(1, false));

    // Each record is a map from column name to value, read once when the composite is built.
    ArrayList<HashMap<String, Object>> records = DaoProvider.getDefinitions(definition, Global.LOCALES);

    @SuppressWarnings("unused")
    DefWizardComposite defWizardComposite = new DefWizardComposite(this, SWT.NONE, records);
  }
}
