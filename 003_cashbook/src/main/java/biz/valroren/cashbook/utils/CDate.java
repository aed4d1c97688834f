/*
 * Date helpers: conversion and formatting with the Global date patterns, completion of partly
 * typed dates, and wiring of a text field to a calendar dialog. validateDate is the core, and
 * parse and the focus handler set up in genDateField both run typed text through it before use.
 * getMaxCalendar and getTod take their bounds from FromTo.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.FromTo;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class CDate {
	public static Date dateToDate(java.sql.Date d) {
		return new Date(d.getTime());
	}

	public static String formatDate(Timestamp t) {
		return formatDate(new Date(t.getTime()));
	}

	/**
	 * A year below Global.DATE_MIN_YEAR is moved forward by exactly 100 years, once; later years
	 * pass unchanged.
	 */
	public static Date checkDate(Date d) {
		Calendar c = (Calendar) Calendar.getInstance().clone();
		c.setTime(d);
		if (c.get(Calendar.YEAR) < Global.DATE_MIN_YEAR) {
			c.add(Calendar.YEAR, 100);
		}
		return new Date(c.getTimeInMillis());
	}

	public static String formatDate(Date d) {
		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
		return sf.format(d);
	}

	public static String fTimest(Date d) {
		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT_TIMESTAMP);
		return sf.format(d);
	}

	/**
	 * Completes a partial entry by appending the tail of today's formatted date, choosing where
	 * that tail starts from the entry's length and from which of its characters are digits; a
	 * single digit, for example, gets today's date from index 2 on, so it takes the place of the
	 * first two characters.
	 */
	public static String validateDate(String s) {
		String out = "";

		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
		String dateNow = sf.format(new Date());

		if (s != null) {
			s = s.trim();
			switch (s.length()) {
			case 0:
				out = dateNow;
				break;
			case 1:
				if (Character.isDigit(s.charAt(0))) {
					out = s + dateNow.substring(2);
				} else {
					out = dateNow;
				}
				break;
			case 2:
				if (Character.isDigit(s.charAt(1))) {
					out = s + dateNow.substring(2);
				} else {
					out = s + dateNow.substring(3);
				}
				break;
			case 3:
				if (Character.isDigit(s.charAt(2))) {
					out = s + dateNow.substring(5);
				} else {
					out = s + dateNow.substring(3);
				}
				break;
			case 4:
				if (Character.isDigit(s.charAt(3))) {
					out = s + dateNow.substring(5);
				} else {
					out = s + dateNow.substring(6);
				}
				break;
			case 5:
				if (Character.isDigit(s.charAt(4))) {
					out = s + dateNow.substring(5);
				} else {
					out = s + dateNow.substring(6);
				}
				break;
			// From six characters on, the code looks for a non-digit at index 5, then 4, then 3,
			// and skips more of today's date the later it sits; if all three are digits, out stays
			// empty and the entry is parsed as typed.
			case 6:
				if (dateNow.length() > 8) {
					if (!Character.isDigit(s.charAt(5))) {
						out = s + dateNow.substring(6);
					} else {
						if (!Character.isDigit(s.charAt(4))) {
							out = s + dateNow.substring(7);
						} else {
							if (!Character.isDigit(s.charAt(3))) {
								out = s + dateNow.substring(8);
							}
						}
					}
				}
				break;
			case 7:
				// Cases 7 to 9 act only when today's formatted date is longer than nine
				// characters; otherwise the entry is parsed as typed.
				if (dateNow.length() > 9) {
					if (!Character.isDigit(s.charAt(5))) {
						out = s + dateNow.substring(7);
					} else {
						if (!Character.isDigit(s.charAt(4))) {
							out = s + dateNow.substring(8);
						} else {
							if (!Character.isDigit(s.charAt(3))) {
								out = s + dateNow.substring(9);
							}
						}
					}
				}
				break;
			case 8:
				if (dateNow.length() > 9) {
					if (!Character.isDigit(s.charAt(5))) {
						out = s + dateNow.substring(8);
					} else {
						if (!Character.isDigit(s.charAt(4))) {
							out = s + dateNow.substring(9);
						} else {
							if (!Character.isDigit(s.charAt(3))) {
								out = s + dateNow.substring(10);
							}
						}
					}
				}
				break;
			case 9:
				if (dateNow.length() > 9) {
					if (!Character.isDigit(s.charAt(5))) {
						out = s + dateNow.substring(9);
					} else {
						if (!Character.isDigit(s.charAt(4))) {
							out = s + dateNow.substring(10);
						} else {
							if (!Character.isDigit(s.charAt(3))) {
								out = s;
							}
						}
					}
				}
				break;
			// Ten or more characters are parsed as typed.
			default:
				break;
			}
		}
		try {
			if (out.length() == 0) {
				out = s;
			}
			// Parsing and formatting again brings the text to the exact pattern; null input or any
			// text that fails to parse gives today's date.
			out = sf.format(sf.parse(out));
		} catch (Exception e) {
			out = dateNow;
		}

		return out;
	}

	/**
	 * validateDate already returns formatted text, so the current-date fallback is reached only if
	 * that text fails to parse a second time.
	 */
	public static Date parse(Text t) {
		String d = validateDate(t.getText());
		SimpleDateFormat sf = new SimpleDateFormat(Global.DATE_FORMAT);
		try {
			return CDate.checkDate(sf.parse(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public static void genDateField(Text t, Control c, Date d) {
		if (d == null) {
			d = new Date();
		}

		// Pressing the mouse on c opens the calendar dialog bound to t.
		c.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				KalendarDialogOne kd = new KalendarDialogOne(t.getShell(), t);
				kd.open();
			}
		});

		// Leaving t rewrites its text through validateDate, so the field always ends in the full
		// pattern.
		t.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				t.setText(CDate.validateDate(t.getText()));
				TinyLogger.write("I lost the focus ...\n");
				super.focusLost(e);
			}
		});
	}

	/**
	 * Keeps the month, day and time of to but replaces its year with FromTo.LAST_YEAR.
	 */
	public static Date getMaxCalendar(Date to) {
		Calendar c = (Calendar) Calendar.getInstance().clone();
		c.setTime(to);
		c.set(Calendar.YEAR, FromTo.LAST_YEAR);
		to = new Date(c.getTimeInMillis());
		return to;
	}

	/**
	 * Returns the text of the FromTo end field, with FromTo.LAST_DATE replaced by today's
	 * formatted date.
	 */
	public static String getTod() {
		String tod = FromTo.getInstance().getTxtTo().getText();
		if (tod.equals(FromTo.LAST_DATE)) {
			tod = formatDate(new Date());
		}
		return tod;
	}

}
