/*
 * Parses a space-grouped number into a BigDecimal and treats null as zero. Because s is set to
 * null, it prints ....0.
 */
package biz.valroren.cashbook.tests.jasper;

import java.math.BigDecimal;

@SuppressWarnings("javadoc")
public class Test {

	public static void main(String[] args) {
		String s = "3 333.25";
		s = null;
		BigDecimal n = new BigDecimal(s == null ? "0" : s.replaceAll(" ", ""));
		System.out.println("...." + n);
	}

}
