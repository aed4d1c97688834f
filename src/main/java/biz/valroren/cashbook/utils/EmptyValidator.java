package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.LocalizedTexts;

import org.eclipse.jface.dialogs.IInputValidator;

/*****************************************************
 * Utility class to validate to not empty text in dialog input
 *
 */
public class EmptyValidator implements IInputValidator {

	@Override
	public String isValid(String newText) {
		// A null text throws here; text of only whitespace counts as empty.
		newText = newText.trim();
		int len = newText.length();

		// Determine if input is empty
		if (len <= 0) {
			return LocalizedTexts.s("lblEmpty");
		}

		// input must be OK
		return null;
	}
}
