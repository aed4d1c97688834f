/*
 * Builds a configuration panel with a toolbar row and seven labelled text inputs for the names
 * used in a tax report, all stored together under one configuration key. The constructor adds the
 * toolbar first, then the label and input pairs. It then gathers the inputs in a fixed order and
 * fills them from storage. The save action joins the inputs in that order into one
 * separator-delimited string. The load action reads that string back. The default action
 * overwrites every input with localized default texts but does not save them.
 */
package biz.valroren.cashbook.parts.config;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.ImageHandler.IMAGES;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class TaxReportConfComposite extends Composite {
	
	
	 static Logger             LOG = Logger.getLogger(TaxReportConfComposite.class.getName());
	 

	/**
	 * All seven names share this single key and are stored as one joined string; saving and
	 * loading both read or write the whole string at once.
	 */
	private static final String KEY = "TAX_DEF_REPORT_NAMES";
	
	private ToolBar toolBar;
	private Action saveAction;
	private Action loadAction;
	private Action defaultAction;
	
	private ToolBarManager tbm;
	
	private Text taxIncName;
	private Text taxOutName;
	private Text noTaxIncName;
	private Text noTaxOutName;
	
	private Text sumName;
	private Text taxSumName;
	private Text noTaxSumname;
	
	/**
	 * Holds the inputs in storage order: the value at position i of the saved string belongs to
	 * fields[i], so reordering this array changes which stored value lands in which input.
	 */
	private Text[] fields;
	
	private static final int LBL_WIDTH=270;

	public TaxReportConfComposite(Composite parent, int style) {
		super(parent, style);
		
		
		// Two columns, so each row holds a fixed-width label beside an input that grows
		// horizontally.
		setLayout(new GridLayout(2,false));
		
		// Called before any label is created so the toolbar takes the first grid row.
		initToolBar();
		
		CVisual.label(LocalizedTexts.s("repTaxIncName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	
		
		taxIncName = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);
		
		CVisual.label(LocalizedTexts.s("repTaxOutName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	
		
		taxOutName = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);

		CVisual.label(LocalizedTexts.s("repNoTaxIncName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	

		noTaxIncName = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);
		
		CVisual.label(LocalizedTexts.s("repNoTaxOutName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	
		
		noTaxOutName = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);
		
		
		CVisual.label(LocalizedTexts.s("repTaxSumName"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	
		
		sumName = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);
		
		
		CVisual.label(LocalizedTexts.s("repTaxDifference"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	
		
		taxSumName = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);
		
		
		CVisual.label(LocalizedTexts.s("repNoTaxDifference"), null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, false, false, 
				LBL_WIDTH, -1, 1, 1);	
		
		noTaxSumname = (Text)CVisual.setLayoutData(new Text(this,SWT.BORDER),
				SWT.FILL, SWT.CENTER, true, false, 0, 0, 1, 1);
		
		
		// Must be built before loadValues runs, because loadValues writes into this array by
		// index.
		fields = new Text[] {taxIncName,taxOutName,noTaxIncName,noTaxOutName,sumName,taxSumName,noTaxSumname};
		
		loadValues();
		
		
		
	}
	
	private void initToolBar() {
		
		toolBar = new ToolBar(this,SWT.NONE);
		
		// A horizontal span of 2 makes the toolbar fill a whole row of the two-column grid,
		// right-aligned.
		GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1);
		toolBar.setLayoutData(gd);
		
		tbm = new ToolBarManager(toolBar);
		
		defaultAction = loadDefaultsAction();
		tbm.add(defaultAction);
		
		loadAction = createLoadAction();
		tbm.add(loadAction);
		
		saveAction = createSaveAction();
		tbm.add(saveAction);
		
		// update toolbar
		tbm.update(true);
	}
	
	private Action createSaveAction() {
		Action action = new Action(LocalizedTexts.s("saveAppConf"), ImageHandler.getImageDescriptor(IMAGES.IMG_SAVE)) {
			@Override
			public void run() {
				
				// prepare parameter for config 
				StringBuilder sb = new StringBuilder("");
				
				// Every value is followed by the separator, including the last one. Any separator
				// the user typed is removed first; for example, text holding a separator between x
				// and y is saved as xy, so it cannot push later values into the wrong positions.
				for (int i = 0; i < fields.length; i++) {
					
					System.out.println("............" + i);
					
					sb.append(fields[i].getText().replace(Global.SEPARATOR, ""));
					sb.append(Global.SEPARATOR);
				}
				
				// stored in database
				DaoProvider.updateConfigParameter(KEY, sb.toString());
		
				TinyLogger.write("Save action is performed ...\n");
				super.run();
			}
		};

		return action;
	}
	
	private void loadValues() {
		
		// Falls back to "||||" when nothing is stored under the key.
		String tmp = DaoProvider.readConfiguration(KEY, "||||", false);
		// String.split drops trailing empty strings, so when the last stored values are empty they
		// produce no elements and those inputs keep their current text.
		String[] tmpValues = tmp.split(Global.SEPARATOR2);
		
		// The loop runs over the number of parts found, not fields.length, so a short string fills
		// only the first inputs.
		for (int i = 0; i < tmpValues.length; i++) {
			fields[i].setText(tmpValues[i]);
		}
		
		TinyLogger.write("LoadHandler action is performed ...\n");
	}
	
	private Action createLoadAction() {
		Action action = new Action(LocalizedTexts.s("loadAppConf"),ImageHandler.getImageDescriptor(IMAGES.IMG_REFRESH)) {
			@Override
			public void run() {
				// Overwrites the inputs from storage, which discards any edits that were not
				// saved.
				loadValues();
				super.run();
			}
		};

		return action;		
	}
	
	private Action loadDefaultsAction() {
		Action action = new Action(LocalizedTexts.s("lblDefault"),ImageHandler.getImageDescriptor(IMAGES.IMG_DEFAULT_VALUE)) {
			@Override
			public void run() {
				
				// Only the on-screen inputs change; nothing is written to storage until the save
				// action runs.
				taxIncName.setText(LocalizedTexts.s("repTaxIncDefault"));
				taxOutName.setText(LocalizedTexts.s("repTaxOutDefault"));
				noTaxIncName.setText(LocalizedTexts.s("repNoTaxIncDefault"));
				noTaxOutName.setText(LocalizedTexts.s("repNoTaxOutDefault"));
				sumName.setText(LocalizedTexts.s("repTaxSumDefault"));
				taxSumName.setText(LocalizedTexts.s("repTaxDifferenceDefault"));
				noTaxSumname.setText(LocalizedTexts.s("repNoTaxDifferenceDefault"));
				
				TinyLogger.write("Default values are loaded ...\n");
				super.run();
			}
		};
		return action;
	}

}
