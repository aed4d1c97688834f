/*
 * Builds the configuration tab for a logged-in user as two side-by-side scrollable columns of
 * equal width. The left column holds sections for server, application and password, plus three
 * BooksAddComposite sections selected by 1, 2 and 3. The right column holds the report and tax
 * report settings. Without Global.userData nothing is built, and closing of the tabs is scheduled
 * on the UI thread instead. Any exception while building is caught and only written to TinyLogger,
 * which leaves a partly built tab.
 */
package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.config.AppConfigurationComposite;
import biz.valroren.cashbook.parts.config.BooksAddComposite;
import biz.valroren.cashbook.parts.config.ReportConfigurationComposite;
import biz.valroren.cashbook.parts.config.ServerConfigurationComposite;
import biz.valroren.cashbook.parts.config.TaxReportConfComposite;
import biz.valroren.cashbook.parts.config.UserConfigurationComposite;
import biz.valroren.cashbook.utils.CVisual;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;

/**
 * Configuration tab of the application.
 */
public class CConfig extends Composite {
	static Logger LOG = Logger.getLogger(CConfig.class.getName());

	// part hosting this composite
	private MPart mPart;

	@Inject
	private EPartService ePartService;

	public CConfig(Composite parent, int style, MPart part) {
		super(parent, style);
		// mPart must be set before createComposite runs, because that method sets the part's icon
		// and label.
		mPart = part;
		createComposite(this);
	}

	@PostConstruct
	public void createComposite(Composite parent) {

		// no logged-in user: close the tabs instead of building the configuration
		if (Global.userData == null) {
			try {
				// asyncExec runs the closing later on the UI thread, after this construction has
				// returned, not while the part is still being built.
				Display.getCurrent().asyncExec(new Runnable() {
					@Override
					public void run() {
						Pactions.closeTabs(ePartService);
					}
				});
				// Returns right after scheduling. If Display.getCurrent() is null off the UI
				// thread, the resulting exception is caught and nothing is scheduled.
				return;
			} catch (Exception e) {
				return;
			}
		}

		// The icon URI is the images prefix followed by the configuration image's path.
		mPart.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_CONFIGURATION.path());
		mPart.setLabel(LocalizedTexts.s("titConfig"));

		try {
			// FillLayout lets the sash form fill the whole tab.
			parent.setLayout(new FillLayout(SWT.HORIZONTAL));

			SashForm sashForm = new SashForm(parent, SWT.NONE);

			ScrolledComposite scrolledComposite = new ScrolledComposite(sashForm, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			// The expand bar is stretched to the scrolled area's full width and height.
			scrolledComposite.setExpandHorizontal(true);
			scrolledComposite.setExpandVertical(true);
									
			final ExpandBar expandBar = new ExpandBar(scrolledComposite, SWT.V_SCROLL);
			scrolledComposite.setContent(expandBar);
			
			// connection
			ExpandItem scnConnection = new ExpandItem(expandBar, SWT.NONE);
			scnConnection.setText(LocalizedTexts.s("serverConfig"));
			Composite composite = new ServerConfigurationComposite(expandBar, SWT.NONE);
			scnConnection.setControl(composite);
			// This section takes the height of its content, whose controls keep their natural
			// height at the default font; the other sections have fixed pixel heights.
			scnConnection.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

			// application
			ExpandItem scnAppconfig = new ExpandItem(expandBar, SWT.NONE);
			scnAppconfig.setText(LocalizedTexts.s("appConfig"));
			Composite composite2 = new AppConfigurationComposite(expandBar, SWT.NONE);
			scnAppconfig.setControl(composite2);
			// This height and the fixed heights of the other sections are in pixels and are not
			// recomputed when the font size is adjusted at the end.
			scnAppconfig.setHeight(140);
			
			// password
			ExpandItem scnPassword = new ExpandItem(expandBar, SWT.NONE);
			scnPassword.setText(LocalizedTexts.s("titPasswordSettings"));

			Composite composite3 = new UserConfigurationComposite(expandBar, SWT.NONE);
			scnPassword.setControl(composite3);
			scnPassword.setHeight(200);

			// books
			ExpandItem scnBooks = new ExpandItem(expandBar, SWT.NONE);
			scnBooks.setText(LocalizedTexts.s("titAddBooks"));

			// The third argument differs per section: 1 for books, 2 for incomes and 3 for spends,
			// matching the section titles.
			Composite composite5 = new BooksAddComposite(expandBar, SWT.NONE, 1);
			scnBooks.setControl(composite5);
			scnBooks.setHeight(250);

			// incomes
			ExpandItem scnIncomes = new ExpandItem(expandBar, SWT.NONE);
			scnIncomes.setText(LocalizedTexts.s("titAddIncomes"));

			Composite composite6 = new BooksAddComposite(expandBar, SWT.NONE, 2);
			scnIncomes.setControl(composite6);
			scnIncomes.setHeight(250);
			
			// spends  
			ExpandItem scnSpends = new ExpandItem(expandBar, SWT.NONE);
			scnSpends.setText(LocalizedTexts.s("titAddSpends"));

			Composite composite7 = new BooksAddComposite(expandBar, SWT.NONE, 3);
			scnSpends.setControl(composite7);
			scnSpends.setHeight(550);


			// Report configuration
			ScrolledComposite reportsScrolledComposite = new ScrolledComposite(sashForm, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			reportsScrolledComposite.setExpandHorizontal(true);
			reportsScrolledComposite.setExpandVertical(true);
						
			final ExpandBar reportsExpandBar = new ExpandBar(reportsScrolledComposite, SWT.V_SCROLL);
			reportsScrolledComposite.setContent(reportsExpandBar);
			
			ExpandItem scnReports = new ExpandItem(reportsExpandBar, SWT.NONE);
			scnReports.setText(LocalizedTexts.s("repConfig"));
			Composite composite4 = new ReportConfigurationComposite(reportsExpandBar, SWT.NONE);
			scnReports.setControl(composite4);
			scnReports.setHeight(600);

			// Tax report
			ExpandItem scnTaxReports = new ExpandItem(reportsExpandBar, SWT.NONE);
			scnTaxReports.setText(LocalizedTexts.s("repTaxConfig"));
			Composite composite8 = new TaxReportConfComposite(reportsExpandBar, SWT.NONE);
			scnTaxReports.setControl(composite8);
			scnTaxReports.setHeight(400);
			
			// Applied after every section exists so the adjustment reaches all widgets. The
			// connection section's height was measured before this.
			CVisual.setFontSize(parent, Global.FONT_ADJUSTMENT);

			// SashForm needs one weight per child, and there are two columns here, so equal
			// weights split the width in half.
			sashForm.setWeights(new int[] { 1, 1 });

		} catch (Exception e) {
			// building the widgets failed; only logged
			TinyLogger.write("Config widget was opended and closed\n");
		}
	}

}
