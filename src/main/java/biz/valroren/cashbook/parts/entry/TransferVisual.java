/*
 * Lays out three single-selection lists under their labels: source book, target book and move
 * type. The lists are filled once, at construction, from names held by the BooksComposite and
 * MoveTypesComposite singletons. All widgets are public fields, so the owning TransferComposite
 * reads selection indexes directly and maps them back to rows by the same index. Because of that,
 * list order has to match the order of the underlying data.
 */
package biz.valroren.cashbook.parts.entry;

import biz.valroren.cashbook.LocalizedTexts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Visual component for Transfer dialog, provide only visual
 * representation. 3 lists of items - book from - book to - move type
 * 
 * 
 */
public class TransferVisual extends Composite {

	/**
	 * Local copy of MCU data.
	 */
	private BooksComposite mBooks = BooksComposite.getInstance();
	/**
	 * Both singletons are read during field initialization, before the constructor body, so they
	 * must already exist when this widget is created.
	 */
	private MoveTypesComposite mMoves = MoveTypesComposite.getInstance();

	/**
	 * Visual areas ..
	 */
	public Label lblBookSrc;
	public Label lblBookTarget;
	public Label lblMove;
	public List listBookSrc;
	public List listBookTarget;
	public List listMove;

	/**
	 * Height hint in pixels shared by all three lists; their grid data lets them grow taller than
	 * this.
	 */
	private static int COMBO_HEIGHT = 150;

	public TransferVisual(Composite parent, int style) {
		super(parent, style);
		// Three columns: the three labels fill the first row and the three lists the second, in
		// creation order.
		setLayout(new GridLayout(3, false));
		lblBookSrc = new Label(this, SWT.NONE);
		lblBookSrc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
				false, 1, 1));
		lblBookSrc.setText(LocalizedTexts.s("lblBookFrom"));
		lblBookTarget = new Label(this, SWT.NONE);
		lblBookTarget.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
				false, 1, 1));
		lblBookTarget.setText(LocalizedTexts.s("lblBookTo"));
		lblMove = new Label(this, SWT.NONE);
		lblMove.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false,
				1, 1));
		lblMove.setText(LocalizedTexts.s("lblBookByMove"));
		listBookSrc = new List(this, SWT.BORDER | SWT.V_SCROLL
				| SWT.SINGLE);
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd1.heightHint = COMBO_HEIGHT;
		listBookSrc.setLayoutData(gd1);
		listBookSrc.setItems(mBooks.getMcu().getNames().toArray(new String[0]));
		listBookSrc.setCapture(true);
		listBookTarget = new List(this, SWT.BORDER | SWT.V_SCROLL
				| SWT.SINGLE);
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd2.heightHint = COMBO_HEIGHT;
		listBookTarget.setLayoutData(gd2);
		// The target list gets the same names as the source list, so one index means one book in
		// either list, which the equal-index check in TransferComposite relies on.
		listBookTarget.setItems(mBooks.getMcu().getNames()
				.toArray(new String[0]));
		listBookTarget.setCapture(true);
		listMove = new List(this, SWT.BORDER | SWT.V_SCROLL
				| SWT.SINGLE);
		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd3.heightHint = COMBO_HEIGHT;
		listMove.setLayoutData(gd3);
		listMove.setItems(mMoves.getMcu().getNames().toArray(new String[0]));
		listMove.setCapture(true);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
