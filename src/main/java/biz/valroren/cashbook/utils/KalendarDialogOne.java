/*
 * Shows a modal month calendar for picking a date and writes the picked date into an optional text
 * field. open() seeds the shown month from the field's text and builds a seven-column grid of
 * navigation buttons, weekday headers and 42 day cells, then runs its own event loop until the
 * shell closes. The navigation buttons go through moveTo, which shifts nowDate and redraws the
 * cells via setDayForDisplay. A mouse release on a filled cell builds a yyyy-MM-dd string from the
 * month label and the cell text, copies it in OUTPUT_FORMAT into the field and closes the shell,
 * and open() then returns that string, or null if no cell was picked.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.LocalizedTexts;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Date Chooser classisch form input.
 * <p>
 */
public class KalendarDialogOne extends Dialog implements MouseListener {

	/**
	 * Set in open() and used by setDayForDisplay for the system colours, so cells can only be
	 * redrawn after open() has run.
	 */
	private Display display = null;
	/**
	 * The date whose month is on screen; moveTo shifts it and keeps its day of month, which
	 * setDayForDisplay highlights.
	 */
	private Date nowDate = null;
	/**
	 * The yyyy-MM-dd text of the clicked day, returned by open(); it stays null until a filled
	 * cell is clicked.
	 */
	private String selectedDate = null;

	private Shell shell = null;

	private GridLayout gridLayout = null;
	private GridData gridData = null;

	private CLabel sunday = null;
	private CLabel monday = null;
	private CLabel tuesday = null;
	private CLabel wednesday = null;
	private CLabel thursday = null;
	private CLabel friday = null;
	private CLabel saturday = null;

	private Button yearUp = null;
	private Button yearNext = null;
	private Button monthUp = null;
	private Button monthNext = null;

	private CLabel nowLabel = null;
	/**
	 * Six rows of seven cells are enough for any month: at most 6 leading blanks plus 31 days
	 * reach index 36.
	 */
	private CLabel[] days = new CLabel[42];
	// 0 if the week starts on sunday, 1 if it starts on monday.
	public static int dayStartWeek = 1;

	/**
	 * Filled by open() from getNationalDayNames and read by English key to label the header row.
	 */
	private HashMap<String, String> nationalWeekDays;
	/**
	 * Seeds the starting month and receives the chosen date; when null the dialog is parented to
	 * getParent() and the date is only returned from open().
	 */
	Text mText;
	// input format
	private static String DATE_FORMAT = "yyyy-MM-dd";
	// output format, defaults to the global date format
	public static String OUTPUT_FORMAT = Global.DATE_FORMAT;

	/**
	 * @param parent
	 * @param text
	 */
	public KalendarDialogOne(Shell parent, Text text) {
		this(parent, text, SWT.NONE);
	}

	/**
	 * 
	 * @param parent
	 * @param text
	 * @param style
	 */
	public KalendarDialogOne(Shell parent, Text text, int style) {
		super(parent, style);
		// OUTPUT_FORMAT is static and every constructor resets it. A different output format must
		// be set after construction and before open(), and it then applies to all instances.
		OUTPUT_FORMAT = Global.DATE_FORMAT;
		mText = text;
	}

	/**
	 * month is 1-based, as passed by setDayForDisplay (Calendar.MONTH + 1); any value outside
	 * 1..12 gives 0.
	 */
	private int getLastDayOfMonth(int year, int month) {
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			return 31;
		}
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			return 30;
		}
		if (month == 2) {
			if (isLeapYear(year)) {
				return 29;
			} else {
				return 28;
			}
		}
		return 0;
	}

	public boolean isLeapYear(int year) {
		// && binds tighter than ||, so this is the Gregorian rule: 2024 and 2000 are leap years,
		// 1900 is not.
		if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return
	 */
	public HashMap<String, String> getNationalDayNames() {
		// Keys are fixed English abbreviations that open() looks up; only the values are
		// localized, and each call builds a new map.
		HashMap<String, String> names = new HashMap<String, String>();
		names.put("Sun", LocalizedTexts.s("weekDaySun"));
		names.put("Mon", LocalizedTexts.s("weekDayMon"));
		names.put("Tue", LocalizedTexts.s("weekDayTue"));
		names.put("Wed", LocalizedTexts.s("weekDayWed"));
		names.put("Thu", LocalizedTexts.s("weekDayThu"));
		names.put("Fri", LocalizedTexts.s("weekDayFri"));
		names.put("Sat", LocalizedTexts.s("weekDaySat"));
		return names;
	}

	/**
	 * Common function for moving day or month or year
	 * 
	 * @param index
	 * @param stride
	 */
	private void moveTo(int index, int stride) {
		Calendar now = Calendar.getInstance();
		now.setTime(nowDate);
		// Calendar.add carries into larger fields and clamps a day that no longer exists, e.g.
		// 2023-01-31 plus one MONTH gives 2023-02-28, which then becomes the highlighted day.
		now.add(index, stride);
		nowDate = new Date(now.getTimeInMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		// The label must stay in yyyy-MM form because mouseAction appends -dd to it and parses the
		// result with DATE_FORMAT.
		nowLabel.setText(formatter.format(nowDate));
		// setDayForDisplay moves the passed calendar to day 1, so nowDate is saved first from the
		// unchanged value.
		setDayForDisplay(now);
	}

	/**
	 * Calendar.add() param:<br>
	 * Calendar.DAY_OF_MONTH<br>
	 * Calendar.DAY_OF_WEEK<br>
	 * Calendar.MONTH<br>
	 * Calendar.YEAR<br>
	 */
	private void setDayForDisplay(Calendar now) {
		// Firstly get the current day
		int currentDay = now.get(Calendar.DAY_OF_MONTH);
		// Rewinds the passed calendar to day 1 of its month; the caller's Calendar is changed, and
		// the day to highlight was saved just above.
		now.add(Calendar.DAY_OF_MONTH, -(now.get(Calendar.DAY_OF_MONTH) - 1));
		// Column of day 1: DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and shifts one column
		// left when weeks start on Monday; a Wednesday start gives 4 - 1 - 1 = 2.
		int startIndex = now.get(Calendar.DAY_OF_WEEK) - 1 - dayStartWeek; // sunday==1
		// a month starting on the last column of the week would get a negative index
		if (startIndex < 0) {
			// With Monday first, a Sunday start gives 1 - 1 - 1 = -1, which wraps to column 6.
			startIndex += 7;
		}
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int lastDay = getLastDayOfMonth(year, month);
		// Index of the last day, e.g. a 31-day month starting in column 6 ends at 36.
		int endIndex = startIndex + lastDay - 1;
		int startday = 1;
		for (int i = 0; i < 42; i++) {
			// Backto original
			Color temp = days[i].getBackground();
			// Clears the previous highlight, since only gray backgrounds are reset to white.
			if (temp.equals(display.getSystemColor(SWT.COLOR_GRAY))) {
				days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			}
			// Colours the Sunday column red in both layouts: cells 0, 7, 14, ... when dayStartWeek
			// is 0 and cells 6, 13, 20, ... when it is 1.
			if ((i + dayStartWeek) % 7 == 0) {
				days[i].setForeground(display.getSystemColor(SWT.COLOR_RED));
			} else {
				days[i].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			}
		}
		for (int i = 0; i < 42; i++) {
			if ((i >= startIndex) && (i <= endIndex)) {
				days[i].setText(startday + "");

				// Highlights the cell whose number equals the remembered day of month.
				if (startday == currentDay) {
					days[i].setBackground(display
							.getSystemColor(SWT.COLOR_GRAY));
				}
				startday += 1;
			} else {
				// Blank cells are ignored by mouseAction, which checks for empty text.
				days[i].setText("");
			}
		}
	}

	/**
	 * previous year
	 */
	public void previousYear() {
		moveTo(Calendar.YEAR, -1);
	}

	/**
	 * next year
	 */
	public void nextYear() {
		moveTo(Calendar.YEAR, 1);
	}

	/**
	 * next month
	 */
	public void nextMonth() {
		moveTo(Calendar.MONTH, 1);
	}

	/**
	 * previous month
	 */
	public void previousMonth() {
		moveTo(Calendar.MONTH, -1);
	}

	// double click action
	public void mouseDoubleClick(MouseEvent e) {
		mouseAction(e);
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
		// A single click also picks a day, so the first release of a double click already picks it
		// and closes the shell.
		mouseAction(e);
	}

	public void mouseAction(MouseEvent e) {
		CLabel day = (CLabel) e.getSource();
		// Cells outside the month have empty text and keep the dialog open.
		if (day.getText().equals("")) {
			return;
		}
		String s = nowLabel.getText().trim();
		String s1 = day.getText();
		// Example: label 2023-04 and cell 7 give 2023-04-07, which DATE_FORMAT parses.
		selectedDate = s
				+ "-"
				+ (s1.length() == 1 ? "0" + s1 : s1);
		// Without a field the date is only returned from open(); with one, a parse failure prints
		// a trace and leaves the field unchanged, but the shell still closes.
		if (mText != null) {
			SimpleDateFormat sdfIn = new SimpleDateFormat(DATE_FORMAT);
			try {
				sdfIn.applyPattern(DATE_FORMAT);
				Date d = sdfIn.parse(selectedDate.trim());
				// OUTPUT_FORMAT is read at click time, so a value set after construction and
				// before the click is the one used.
				SimpleDateFormat sdfOut = new SimpleDateFormat(OUTPUT_FORMAT);
				mText.setText(sdfOut.format(d));
				
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		shell.close();
	}

	public Object open() {
		Calendar now = Calendar.getInstance();
		nowDate = new Date(now.getTimeInMillis());
		// Init nowDate
		try {
			// Starts on the field's date when it parses with OUTPUT_FORMAT. Any failure, including
			// a null mText, keeps today.
			String ds = mText.getText().trim();
			DateFormat df = new SimpleDateFormat(OUTPUT_FORMAT);
			Date d = df.parse(ds);
			// now follows the parsed date, so setDayForDisplay opens on that month and highlights
			// its day.
			now.setTime(d);
			nowDate = d;
		} catch (Exception e1) {
		}

		nationalWeekDays = getNationalDayNames();
		Shell parent = getParent();
		display = Display.getDefault();

		if (mText != null) {
			// When a field is given, the dialog is parented to the field's shell instead of the
			// constructor's parent.
			parent = mText.getShell();
		}

		// PRIMARY_MODAL blocks input to the parent shell while the calendar is open.
		shell = new Shell(parent, SWT.TITLE | SWT.PRIMARY_MODAL);

		shell.setText(LocalizedTexts.s("calendarTitle"));

		shell.setSize(230, 220);

		CVisual.centerScreenBounds(shell);

		// --- Build Header Button
		gridLayout = new GridLayout();
		// Seven columns fit the header row (two buttons, the month label spanning three, two
		// buttons), and each later row holds one week.
		gridLayout.numColumns = 7;
		shell.setLayout(gridLayout);

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		yearUp = new Button(shell, SWT.PUSH | SWT.FLAT);
		yearUp.setText("<");
		yearUp.setLayoutData(gridData);
		yearUp.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				previousYear();
			}

			public void widgetSelected(SelectionEvent arg0) {
				previousYear();
			}
		});

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		monthUp = new Button(shell, SWT.PUSH | SWT.FLAT);
		monthUp.setText("<<");
		monthUp.setLayoutData(gridData);
		monthUp.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				previousMonth();
			}

			public void widgetSelected(SelectionEvent arg0) {
				previousMonth();
			}
		});

		nowLabel = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		nowLabel.setLayoutData(gridData);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		nowLabel.setText(formatter.format(nowDate));

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		monthNext = new Button(shell, SWT.PUSH | SWT.FLAT);
		monthNext.setText(">>");
		monthNext.setLayoutData(gridData);
		monthNext.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				nextMonth();
			}

			public void widgetSelected(SelectionEvent arg0) {
				nextMonth();
			}
		});

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		yearNext = new Button(shell, SWT.PUSH | SWT.FLAT);
		yearNext.setText(">");
		yearNext.setLayoutData(gridData);
		yearNext.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				nextYear();
			}

			public void widgetSelected(SelectionEvent arg0) {
				nextYear();
			}
		});

		// The Sunday header goes first when weeks start on Sunday and last (below) when they start
		// on Monday, matching the columns setDayForDisplay computes; only 0 and 1 add a Sunday
		// header.
		if (dayStartWeek == 0) {
			sunday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.widthHint = 20;
			gridData.heightHint = 20;
			sunday.setLayoutData(gridData);
			sunday.setText(nationalWeekDays.get("Sun"));
		}
		monday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		monday.setLayoutData(gridData);
		monday.setText(nationalWeekDays.get("Mon"));

		tuesday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		tuesday.setLayoutData(gridData);
		tuesday.setText(nationalWeekDays.get("Tue"));
		wednesday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		wednesday.setLayoutData(gridData);
		wednesday.setText(nationalWeekDays.get("Wed"));
		thursday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		thursday.setLayoutData(gridData);
		thursday.setText(nationalWeekDays.get("Thu"));
		friday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		friday.setLayoutData(gridData);
		friday.setText(nationalWeekDays.get("Fri"));
		saturday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 20;
		gridData.heightHint = 20;
		saturday.setLayoutData(gridData);
		saturday.setText(nationalWeekDays.get("Sat"));
		if (dayStartWeek == 1) {
			sunday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.widthHint = 20;
			gridData.heightHint = 20;
			sunday.setLayoutData(gridData);
			sunday.setText(nationalWeekDays.get("Sun"));
		}

		// The cells must exist before setDayForDisplay, which reads and recolours all 42; this
		// instance handles their mouse events.
		for (int i = 0; i < 42; i++) {
			days[i] = new CLabel(shell, SWT.FLAT | SWT.CENTER);
			gridData = new GridData(GridData.FILL_BOTH);
			days[i].setLayoutData(gridData);
			days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			days[i].addMouseListener(this);
			days[i].setToolTipText("double click get current date.");
		}

		setDayForDisplay(now);

		shell.open();
		// Nested event loop: open() blocks until the shell is disposed, then returns the picked
		// date.
		Display display = parent.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return selectedDate;
	}

	/**
	 * Demo window with a text field and a button that opens the calendar for that field.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("");
		FillLayout fl = new FillLayout();
		shell.setLayout(fl);

		final Text dateText = new Text(shell, SWT.NONE);
		Button open = new Button(shell, SWT.PUSH);
		open.setText("open");
		open.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				new KalendarDialogOne(shell, dateText).open();
			}

			public void widgetSelected(SelectionEvent arg0) {
				new KalendarDialogOne(shell, dateText).open();
			}
		});

		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

}
