/*
 * Lays out one Segment per record in a three-column grid with 20 pixels between columns. Segments
 * fill their cells horizontally and are placed row by row in list order; an empty list leaves the
 * grid empty.
 */
package biz.valroren.cashbook.parts.wizard.definition;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DefWizardComposite extends Composite{
	
	ArrayList<HashMap<String, Object>> mRecords; 


	public DefWizardComposite(Composite parent, int style,ArrayList<HashMap<String, Object>> records) {
		super(parent, style);
		mRecords = records;
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing=20;
		
		setLayout(gridLayout);
		for(HashMap<String, Object> record:records)
		{
		Composite composite = new Segment(this, SWT.NONE, record);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,  1, 1));
		}

		
		
		
	}


	
	
	
}
