/*
 * Shows a record's CVALUE text next to a "new" image inside a bordered frame. Clicking either
 * label creates a book, an income move type or a spending move type named after that text,
 * depending on the record's GR value. If the name is already taken, " x" is appended until no
 * existing id is found. The matching singleton list then recalculates its balances, and an info
 * dialog reports the final name.
 */
package biz.valroren.cashbook.parts.wizard.definition;

import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.MoveTypesComposite;
import biz.valroren.cashbook.utils.CVisual;
import biz.valroren.cashbook.utils.DaoProvider;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Segment extends Composite {
	
	private HashMap<String, Object> mRecord;
	
	private Label lblButton;
	private Label lblText;

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 * @param record 
	 */
	public Segment(Composite parent, int style, HashMap<String, Object> record) {
		super(parent, SWT.BORDER);
		setLayout(new GridLayout(2, false));
		
		lblText = new Label(this, SWT.NONE);
		lblText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Concatenating with "" turns a missing CVALUE into the text "null", so the label never
		// receives a null string.
		lblText.setText(record.get("CVALUE")+""  );
		
		lblButton = new Label(this, SWT.NONE);
		lblButton.setImage(ImageHandler.getImage(ImageHandler.IMAGES.IMG_NEW));
		
		mRecord = record;
		
		// One adapter serves both labels, so a click on the text or on the icon triggers the same
		// single insert.
		MouseAdapter ma =new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				addItem();
				super.mouseUp(e);
			}
			
		};
		
		lblText.addMouseListener(ma);
		lblButton.addMouseListener(ma);

	}
	
	private void addItem(){
		
		TinyLogger.write(lblText.getText()+" will be added.\n");
		System.out.println(lblText.getText()+" will be added.");
		// GR must be an Integer. A null value is only logged, and any value other than 1, 2 or 3
		// adds nothing but is still logged below.
		Integer gr =((Integer) mRecord.get("GR"));
		if(gr == null) TinyLogger.write("Error group is null ! \n");
		else{
		switch (gr) {
		case 1:
			// book
			insertBook();
			break;
		case 2:
			// income
			insertMoveRow(true);
			break;
		case 3:
			// spending
			insertMoveRow(false);
			break;	
		default:
			break;
		}
		}

		TinyLogger.write(gr+" \n");

	}

	private void insertBook(){
		String name  = lblText.getText();
		Integer i = 0;
		// i starts non-null so the lookup runs at least once. Each hit appends " x": if "Food" and
		// "Food x" exist, the book is created as "Food x x".
		while(i != null)
		{
			i  = DaoProvider.getBookIdByName(name);
			if(i != null) name = name + " x";
		}
		DaoProvider.createBook( name);
		BooksComposite.getInstance().recalcBalancies();
		CVisual.infoDialog(LocalizedTexts.s("titCreated")+" "+ name).open();
		
	}

	private void insertMoveRow(boolean income) {
		String name  = lblText.getText();
		Integer i = 0;
		// The lookup flags match the create flags, (1,0) for income and (0,1) for spending. A name
		// is therefore tested only against moves of the same kind before the " x" suffixing.
		while(true)
		{
			if(i == null) break;
			if(income){
				i  = DaoProvider.getMoveIdByName(name, 1, 0);
			}else
			{
				i  = DaoProvider.getMoveIdByName(name, 0, 1);
			}
			if(i != null) name = name + " x";
		}
		if(income){
			DaoProvider.createMove(name, 1, 0);
		}
	else
		{
			DaoProvider.createMove(name, 0, 1);
		}
		MoveTypesComposite.getInstance().recalcBalancies(); 
		CVisual.infoDialog(LocalizedTexts.s("titCreated")+" "+ name).open();
		
	}
	
	
}
