/*
 * A bordered, clickable row shows a record's CVALUE text beside an icon, and clicking either one
 * creates a database entry named after that text. The record's GR value picks what is created: 1
 * makes a book, 2 an income move type and 3 an expense move type. A taken name gets " x" appended
 * until the lookup finds no match. The matching singleton composite then recalculates and an info
 * dialog shows the final name.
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Segment extends Composite {
	private HashMap<String, Object> mRecord;
	private Label lblButton;
	private Label lblText;
	
	public Segment (Composite parent, int style, HashMap<String, Object> record) {
		super (parent, SWT.BORDER);
		setLayout(new GridLayout(2,false));
		
		// The value is joined with an empty string, so a missing CVALUE shows as the text "null"
		// and does not throw.
		lblText = CVisual.label(record.get("CVALUE")+"" , null, this, 
                SWT.NONE, SWT.LEFT, SWT.CENTER, 
                true, false, 100, SWT.DEFAULT, 1, 1);
		lblButton = CVisual.label(null , ImageHandler.getImage(ImageHandler.IMAGES.IMG_NEW), this, 
                SWT.NONE, SWT.LEFT, SWT.CENTER, 
                false, false, 0, SWT.DEFAULT, 1, 1);
		
		mRecord = record;
		
		// One listener serves both labels, so a release on the text or on the icon triggers the
		// same insert.
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				addItem();
				super.mouseUp(e);
			}
		};
		
		lblText.addMouseListener(ma);
		lblButton.addMouseListener(ma);
				
	}

	private void addItem() {
		TinyLogger.write(lblText.getText() + " will be added.\n");
		System.out.println(lblText.getText() + " will be added.");
		Integer gr = (Integer) mRecord.get("GR");
		if (gr == null) {
			TinyLogger.write("Error group is null ! \n");
		} else {
			// Any GR value outside 1 to 3 creates nothing, but the group is still logged after the
			// switch.
			switch (gr) {
			case 1:
				insertBook();
				break;
			case 2:
				insertMoveRow (true);
				break;
			case 3:
				insertMoveRow (false);
				break;
			}
		}
		TinyLogger.write(gr + " \n");
	}
	
	private void insertBook () {
		String name = lblText.getText();

		// Starting non-null makes the loop query at least once. For example, if "Cash" and "Cash
		// x" both exist, the name becomes "Cash x x".
		Integer i = 0;
		while (i != null) {
			i = DaoProvider.getBookIdByName(name);
			if (i != null) {
				name += " x";
			}
		}
		DaoProvider.createBook(name);

		//Refresh the table
		BooksComposite.getInstance().recalcBalancies();

		CVisual.infoDialog(LocalizedTexts.s("titCreated") + " " + name).open();
	}
	
	private void insertMoveRow (boolean income) {
		String name = lblText.getText();

		Integer i = 0;
		while (i != null) {
			if (income) {
				// The flag pair (1,0) marks income here and matches the pair passed to createMove
				// below.
				i = DaoProvider.getMoveIdByName(name, 1, 0);
			} else {
				i = DaoProvider.getMoveIdByName(name, 0, 1);
			}
			if (i != null) {
				name += " x";
			}
		}
		if (income) {
			DaoProvider.createMove(name, 1, 0);
		} else {
			DaoProvider.createMove(name, 0, 1);
		}

		//Refresh the table
		MoveTypesComposite.getInstance().recalcBalancies();

		CVisual.infoDialog(LocalizedTexts.s("titCreated") + " " + name).open();
		
	}
}
