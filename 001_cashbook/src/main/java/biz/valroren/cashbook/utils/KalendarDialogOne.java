/*
 * A modal SWT month picker tied to a Text field. open() reads the field's date, or uses today, and
 * builds a header row, weekday labels and a 6 by 7 grid of day labels. It then runs its own event
 * loop until the shell closes. The navigation buttons call moveTo, which shifts nowDate, rewrites
 * the yyyy-MM label and refills the grid through setDayForDisplay. A mouse-up or double-click on a
 * filled day rebuilds the date from that label, writes it into the Text and closes the shell. That
 * close ends open(), which returns the chosen date.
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
 * Modal month picker built from a 6 by 7 grid of day labels. A chosen day is written to the text
 * in OUTPUT_FORMAT, and open() returns it as yyyy-MM-dd.
 */
public class KalendarDialogOne extends Dialog implements MouseListener
{

	private Display display = null;

	/**
	 * The date whose month is shown. moveTo shifts it, and its day is the one highlighted in gray.
	 */
	private Date nowDate = null;

	/**
	 * Stays null unless a non-empty day is clicked, so open() returns null when the shell closes
	 * without a choice.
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
	 * 1 puts Monday first and Sunday last, and 0 puts Sunday first. The value is public and
	 * static, so it applies to every dialog. The header order, startIndex and the red column all
	 * depend on it.
	 */
	public static int dayStartWeek = 1;

	private HashMap<String, String> nationalWeekDays;

	Text mText;

	private static String DATE_FORMAT = "yyyy-MM-dd";

	public static String OUTPUT_FORMAT = Global.DATE_FORMAT;

	/**
	 * 42 cells cover the worst case: a 31-day month that starts in the last column fills indices 6
	 * to 36.
	 */
	private CLabel[] days = new CLabel[42];

	public KalendarDialogOne(Shell parent, Text text, int style)
	{
		super(parent, style);
		// OUTPUT_FORMAT is static and shared, so it is reloaded from Global.DATE_FORMAT each time
		// a dialog is built.
		OUTPUT_FORMAT = Global.DATE_FORMAT;
		mText = text;
	}

	public KalendarDialogOne(Shell parent, Text text)
	{
		this(parent, text, SWT.NONE);
	}

	/**
	 * month is 1-based. A value outside 1 to 12 yields 0.
	 */
	private int getLastDayOfMonth(int year, int month)
	{
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12)
		{
			return 31;
		}
		if (month == 4 || month == 6 || month == 9 || month == 11)
		{
			return 30;
		}
		if (month == 2)
		{
			if (isLeapYear(year))
			{
				return 29;
			}
			else
			{
				return 28;
			}
		}
		return 0;
	}

	/**
	 * A year divisible by 4 is a leap year unless it is also divisible by 100. A year divisible by
	 * 400 is always a leap year.
	 */
	public boolean isLeapYear(int year)
	{
		if ((year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0)
		{
			return true;
		}
		return false;
	}

	public HashMap<String, String> getNationalDayNames()
	{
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
	 * Calendar.add keeps the day within range, so moving forward one month from the 31st into a
	 * 30-day month lands on the 30th. That day is then highlighted.
	 */
	private void moveTo(int type, int value)
	{

		Calendar now = Calendar.getInstance();
		now.setTime(nowDate);
		now.add(type, value);

		nowDate = new Date(now.getTimeInMillis());

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		// mouseAction rebuilds the picked date from this label, so the label must stay in yyyy-MM
		// form.
		nowLabel.setText(formatter.format(nowDate));

		setDayForDisplay(now);
	}

	/**
	 * The passed Calendar is modified and moved to the 1st of its month. The current day is saved
	 * first so it can still be highlighted.
	 */
	private void setDayForDisplay(Calendar now)
	{
		int currentDay = now.get(Calendar.DAY_OF_MONTH);
		now.add(Calendar.DAY_OF_MONTH, -(now.get(Calendar.DAY_OF_MONTH) - 1));

		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. With dayStartWeek 1, a month starting
		// on Wednesday gives 4 - 1 - 1 = 2, so day 1 goes in the third column.
		int startIndex = now.get(Calendar.DAY_OF_WEEK) - 1 - dayStartWeek;
		// a month starting on Sunday belongs to the last column of the first week
		if (startIndex < 0)
		{
			startIndex += 7;
		}

		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int lastDay = getLastDayOfMonth(year, month);

		// Continuing that example, a 31-day month gives endIndex 2 + 31 - 1 = 32. Cells 33 to 41
		// stay blank.
		int endIndex = startIndex + lastDay - 1;

		int startday = 1;

		// The first pass turns the old gray highlight back to white and sets the text colours.
		// Without it, the highlight from a previous month would stay.
		for (int i = 0; i < 42; i++)
		{
			Color temp = days[i].getBackground();

			if (temp.equals(display.getSystemColor(SWT.COLOR_GRAY)))
			{
				days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			}
			// This colours the Sunday column red: columns 6, 13 and so on when dayStartWeek is 1,
			// or columns 0, 7 and so on when it is 0.
			if ((i + dayStartWeek) % 7 == 0)
			{
				days[i].setForeground(display.getSystemColor(SWT.COLOR_RED));
			}
			else
			{
				days[i].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			}
		}

		for (int i = 0; i < 42; i++)
		{
			if (i >= startIndex && i <= endIndex)
			{
				days[i].setText(startday + "");

				if (startday == currentDay)
				{
					days[i].setBackground(display.getSystemColor(SWT.COLOR_GRAY));
				}

				startday++;

			}
			else
			{
				days[i].setText("");
			}
		}
	}

	public void previousYear()
	{
		moveTo(Calendar.YEAR, -1);
	}

	public void nextYear()
	{
		moveTo(Calendar.YEAR, 1);
	}

	public void nextMonth()
	{
		moveTo(Calendar.MONTH, 1);
	}

	public void previousMonth()
	{
		moveTo(Calendar.MONTH, -1);
	}

	public void mouseDoubleClick(MouseEvent e)
	{
		mouseAction(e);
	}

	public void mouseDown(MouseEvent e)
	{
	}

	public void mouseUp(MouseEvent e)
	{
		mouseAction(e);
	}

	/**
	 * Blank cells are ignored. For a filled cell, the label text and the day number, zero-padded
	 * so "5" becomes "05", form a yyyy-MM-dd string.
	 */
	public void mouseAction(MouseEvent e)
	{
		CLabel day = (CLabel) e.getSource();

		if (!day.getText().equals(""))
		{
			String yearMonth = nowLabel.getText().trim();
			String dayText = day.getText();
			selectedDate = yearMonth + "-"
					+ (dayText.length() == 1 ? "0" + dayText : dayText);

			if (mText != null)
			{
				// The string is parsed with the fixed yyyy-MM-dd pattern and written in
				// OUTPUT_FORMAT, so the Text receives the display format while open() returns the
				// fixed one.
				SimpleDateFormat sdfIn = new SimpleDateFormat((DATE_FORMAT));
				try
				{
					sdfIn.applyPattern(DATE_FORMAT);
					Date d = sdfIn.parse(selectedDate.trim());
					SimpleDateFormat sdfOut = new SimpleDateFormat(OUTPUT_FORMAT);
					mText.setText(sdfOut.format(d));

				}
				catch (ParseException parseException)
				{
					parseException.printStackTrace();
				}
			}
			// Closing disposes the shell, which ends the event loop in open().
			shell.close();
		}
	}

	/**
	 * Blocks until the shell is disposed, then returns selectedDate.
	 */
	public Object open()
	{
		Calendar now = Calendar.getInstance();

		nowDate = new Date(now.getTimeInMillis());

		try
		{
			// A null text, or content that does not parse in OUTPUT_FORMAT, leaves the dialog on
			// today.
			String ds = mText.getText().trim();
			DateFormat df = new SimpleDateFormat(OUTPUT_FORMAT);
			Date d = df.parse(ds);
			now.setTime(d);
			nowDate = d;

		}

		catch (Exception ex)
		{

		}

		nationalWeekDays = getNationalDayNames();

		Shell parent = getParent();

		display = Display.getDefault();

		// With a Text present, its own shell becomes the parent, so the dialog is modal to the
		// window that holds the field.
		if (mText != null)
			parent = mText.getShell();

		shell = new Shell(parent, SWT.TITLE | SWT.PRIMARY_MODAL);
		shell.setText(LocalizedTexts.s("calendarTitle"));
		shell.setSize(230, 220);
		CVisual.centerScreenBounds(shell);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 7;
		shell.setLayout(gridLayout);

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		// The first grid row fills all 7 columns: two buttons, the month label spanning 3 columns,
		// then two more buttons.
		yearUp = new Button(shell, SWT.FLAT | SWT.PUSH);
		yearUp.setText("<");
		yearUp.setLayoutData(gridData);
		yearUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				previousYear();
			}
		});

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		monthUp = new Button(shell, SWT.FLAT | SWT.PUSH);
		monthUp.setText("<<");
		monthUp.setLayoutData(gridData);
		monthUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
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

		monthNext = new Button(shell, SWT.FLAT | SWT.PUSH);
		monthNext.setText(">>");
		monthNext.setLayoutData(gridData);
		monthNext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				nextMonth();
			}
		});

		gridData = new GridData(GridData.FILL_HORIZONTAL);

		yearNext = new Button(shell, SWT.FLAT | SWT.PUSH);
		yearNext.setText(">");
		yearNext.setLayoutData(gridData);
		yearNext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				nextYear();
			}
		});

		// The Sunday header is placed before Monday or after Saturday so the header row lines up
		// with the red column in setDayForDisplay.
		if (dayStartWeek == 0)
		{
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

		if (dayStartWeek == 1)
		{
			sunday = new CLabel(shell, SWT.CENTER | SWT.SHADOW_OUT);
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.widthHint = 20;
			gridData.heightHint = 20;
			sunday.setLayoutData(gridData);
			sunday.setText(nationalWeekDays.get("Sun"));
		}

		// Cells start white, because setDayForDisplay only resets cells whose background equals
		// the gray system colour.
		for (int i = 0; i < 42; i++)
		{
			days[i] = new CLabel(shell, SWT.FLAT | SWT.CENTER);
			gridData = new GridData(GridData.FILL_BOTH);
			days[i].setLayoutData(gridData);
			days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			days[i].addMouseListener(this);

			days[i].setToolTipText("double click get current date.");
		}

		// Draws the month of the parsed date, or of today, and highlights that day.
		setDayForDisplay(now);

		shell.open();
		Display display = parent.getDisplay();

		// A local event loop makes open() return only after the shell closes.
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}

		return selectedDate;
	}

	/**
	 * Standalone test window: each click opens the picker for dateText and prints what it returns.
	 */
	public static void main(String[] args)
	{
		Display display = new Display();
		final Shell shell = new Shell(display);

		shell.setText("");
		FillLayout fl = new FillLayout();
		shell.setLayout(fl);
		final Text dateText = new Text(shell, SWT.NONE);

		Button open = new Button(shell, SWT.PUSH);
		open.setText("open");
		open.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// create KalendarDialog , this is an extension of Dialog
				KalendarDialogOne cd = new KalendarDialogOne(shell, dateText);
				// use open method to open this dialog.
				System.out.println(cd.open());

			}
		});
		shell.pack();
		shell.open();

		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

}
