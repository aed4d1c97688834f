/*
 * Shows one clickable entry of the setup wizard, a bordered text label with an add icon, taken
 * from a record's CVALUE. Clicking either label creates a book, an income move type or a spending
 * move type depending on the record's GR value. Before creating, it appends " x" to the name until
 * no existing entry has it, then refreshes the matching list's balances and confirms with a
 * dialog.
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

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public Segment(Composite parent, int style, HashMap<String, Object> record) {
		// The style argument is ignored; the segment always has a border. The record must not be
		// null, since its CVALUE is read at once.
		super(parent, SWT.BORDER);
		setLayout(new GridLayout(2, false));

		lblText = CVisual.label(record.get("CVALUE") + "", null, this, SWT.NONE, SWT.LEFT, SWT.CENTER, true, false,
				100, -1, 1, 1);
		lblButton = CVisual.label(null,
				ImageHandler.getImage(ImageHandler.IMAGES.IMG_NEW), this, SWT.NONE, SWT.LEFT, SWT.CENTER, false,
				false, 0, -1, 1, 1);
		lblButton.setToolTipText(record.get("CVALUE") + "");

		mRecord = record;

		// One listener is shared by both labels, so a click on the text or the icon has the same
		// effect.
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
		// GR 1 creates a book, 2 an income move type, 3 a spending move type; any other value
		// creates nothing but is still logged below.
		Integer gr = (Integer) mRecord.get("GR");

		if (gr == null)
			TinyLogger.write("Error group is null ! \n");
		else
			switch (gr) {
			case 1:
				insertBook();
				break;

			case 2:
				insertMoveRow(true);
				break;
			case 3:
				insertMoveRow(false);
				break;
			}
		// Also runs when GR is null, logging the text "null".
		TinyLogger.write(gr + " \n");

	}

	/**
	 * insert a book, appending " x" to the name until it is unique
	 */
	private void insertBook() {
		// Example: if "Cash" and "Cash x" exist, the loop tries "Cash", then "Cash x", and stops
		// at "Cash x x".
		String name = lblText.getText();

		Integer i = 0;
		while (i != null) {
			i = DaoProvider.getBookIdByName(name);
			if (i != null)
				name += " x"; // this name already exists
		}
		DaoProvider.createBook(name);
		BooksComposite.getInstance().recalcBalancies();
		CVisual.infoDialog(LocalizedTexts.s("titCreated") + " " + name).open();

	}

	/**
	 * insert row in Moves
	 * 
	 * @param income
	 *            create income or outcome
	 */
	private void insertMoveRow(boolean income) {
		String name = lblText.getText();

		// Flags (1, 0) mark income and (0, 1) spending, and the same pair is used for the name
		// lookup and the create, so uniqueness is checked only within that kind.
		Integer i = 0;
		while (i != null) {
			if (income)
				i = DaoProvider.getMoveIdByName(name, 1, 0);
			else
				i = DaoProvider.getMoveIdByName(name, 0, 1);
			if (i != null)
				name += " x"; // this name already exists
		}
		if (income)
			DaoProvider.createMove(name, 1, 0);
		else
			DaoProvider.createMove(name, 0, 1);
		MoveTypesComposite.getInstance().recalcBalancies();
		CVisual.infoDialog(LocalizedTexts.s("titCreated") + " " + name).open();

	}

}
