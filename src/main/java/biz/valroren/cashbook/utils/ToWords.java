/*
 * Spells a whole amount as words by looking up a localized word for each digit and joining the
 * words with no separator. The integer part is read as decimal digits, right to left, in three
 * groups: units, tens and hundreds go into units; thousands, tens of thousands and hundreds of
 * thousands go into part2; millions go into part3. Teens are looked up as single words rather than
 * built from two digits. Amounts of ten million or more recurse on their leading digits. The
 * result is part3, part2 and units joined in that order.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.LocalizedTexts;

import java.math.BigDecimal;
import java.util.ResourceBundle;

public class ToWords {
    
    protected ResourceBundle res = null;
    
    public ToWords(ResourceBundle res) {
	this.res = res;
    }
    
    /**
     * Zero returns an empty string, because every switch ignores a zero digit in the units, tens
     * and hundreds positions. Worked example: 12345 gives nactky[1] + thousand + stovky[2] +
     * desitky[3] + jednotky[4].
     */
    public String slovy(BigDecimal value) {
	
	// Each digit table is indexed by the digit minus one, so digit 1 reads index 0.
	String jednotky[] = {	LocalizedTexts.s("tw001"),
		LocalizedTexts.s("tw002"),
		LocalizedTexts.s("tw003"),
		LocalizedTexts.s("tw004"),
		LocalizedTexts.s("tw005"),
		LocalizedTexts.s("tw006"),
		LocalizedTexts.s("tw007"),
		LocalizedTexts.s("tw008"),
		LocalizedTexts.s("tw009"),
		LocalizedTexts.s("tw010"),
		};
	
	// Teen words are used whenever the tens digit of a group is 1 and the units digit is not zero.
	String nactky[] = {	LocalizedTexts.s("tw011"),  // 11
		LocalizedTexts.s("tw012"), // 12
		LocalizedTexts.s("tw013"),
		LocalizedTexts.s("tw014"),
		LocalizedTexts.s("tw015"),
		LocalizedTexts.s("tw016"),
		LocalizedTexts.s("tw017"),
		LocalizedTexts.s("tw018"),
		LocalizedTexts.s("tw019"),  // 19
		};
	
	// desitky[0] is the word for ten itself and is used only when a tens digit of 1 is followed by
	// 0.
	String desitky[] = {	LocalizedTexts.s("twd1"), //10
		LocalizedTexts.s("twd2"), //20
		LocalizedTexts.s("twd3"),
		LocalizedTexts.s("twd4"),
		LocalizedTexts.s("twd5"),
		LocalizedTexts.s("twd6"),
		LocalizedTexts.s("twd7"),
		LocalizedTexts.s("twd8"),
		LocalizedTexts.s("twd9"),
		};
	
	String stovky[] = {	LocalizedTexts.s("twh1"), // 100
		LocalizedTexts.s("twh2"), // 200
		LocalizedTexts.s("twh3"), // 300
		LocalizedTexts.s("twh4"),
		LocalizedTexts.s("twh5"),
		LocalizedTexts.s("twh6"), // 600
		LocalizedTexts.s("twh7"),
		LocalizedTexts.s("twh8"),
		LocalizedTexts.s("twh9"), // 900
		};
	
	
	// The bare thousand word follows a teen, a ten, or a zero thousands digit; tisice holds one
	// word for each thousands digit from 1 to 9 with nothing teen-like before it.
	String thousand = LocalizedTexts.s("twt");  // 1000  for 0 tisic
	String tisice[] = {	LocalizedTexts.s("twt1"),  //1000
		LocalizedTexts.s("twt2"), //2000
		LocalizedTexts.s("twt3"), //3000
		LocalizedTexts.s("twt4"), //4000
		LocalizedTexts.s("twt5"), //5000
		LocalizedTexts.s("twt6"), //6000
		LocalizedTexts.s("twt7"), //7000
		LocalizedTexts.s("twt8"), //8000
		LocalizedTexts.s("twt9"), //9000
		};
	
	String million = LocalizedTexts.s("twm");  // for 10 and more millions
	
	// miliony gives one word for each millions digit and is used only for amounts from one to nine
	// million.
	String miliony[] = {	
		LocalizedTexts.s("twm1"),  // 1000000
		LocalizedTexts.s("twm2"),  // 2000000
		LocalizedTexts.s("twm3"),
		LocalizedTexts.s("twm4"),
		LocalizedTexts.s("twm5"),// 5000000
		LocalizedTexts.s("twm6"),
		LocalizedTexts.s("twm7"),
		LocalizedTexts.s("twm8"),
		LocalizedTexts.s("twm9"),
		};
	
	// intValue drops any fractional part, so 12.99 is spelled as 12; the digits are then read as
	// characters of its decimal string.
	int cislo = value.intValue();
	
	String units = new String();
	String digits = cislo + "";
	int delka = digits.length();
	
	// for first digit - units
	if(delka>0) {
	    // The last character is the units digit.
	    switch(digits.charAt(delka-1)) {
	    case '1':
		units = jednotky[0];
		break;
	    case '2':
		units = jednotky[1];
		break;
	    case '3':
		units = jednotky[2];
		break;
	    case '4':
		units = jednotky[3];
		break;
	    case '5':
		units = jednotky[4];
		break;
	    case '6':
		units = jednotky[5];
		break;
	    case '7':
		units = jednotky[6];
		break;
	    case '8':
		units = jednotky[7];
		break;
	    case '9':
		units = jednotky[8];
		break;
	    default:
		break;
	    }
	}
	// A tens digit of 1 replaces the units word with a single teen or ten word, so 15 gives
	// nactky[4]. Any other tens digit puts its word before the units word, so 42 gives desitky[3]
	// + jednotky[1].
	if(delka>1) {  // plus desitky
	    switch(digits.charAt(delka-2)) {
	    case '1':    // desitky
		switch(digits.charAt(delka-1)) {
		case '0':    // desitky
		    units = desitky[0];
		    break;
		case '1':    // nactky
		    units = nactky[0];
		    break;
		case '2':
		    units = nactky[1];
		    break;
		case '3':
		    units = nactky[2];
		    break;
		case '4':
		    units = nactky[3];
		    break;
		case '5':
		    units = nactky[4];
		    break;
		case '6':
		    units = nactky[5];
		    break;
		case '7':
		    units = nactky[6];
		    break;
		case '8':
		    units = nactky[7];
		    break;
		case '9':
		    units = nactky[8];
		    break;
		default:
		    break;
		}
		break;
	    case '2':
		units = desitky[1] + units;
		break;
	    case '3':
		units = desitky[2] + units;
		break;
	    case '4':
		units = desitky[3] + units;
		break;
	    case '5':
		units = desitky[4] + units;
		break;
	    case '6':
		units = desitky[5] + units;
		break;
	    case '7':
		units = desitky[6] + units;
		break;
	    case '8':
		units = desitky[7] + units;
		break;
	    case '9':
		units = desitky[8] + units;
		break;
	    default:
		break;
	    } 
	} // end desitky
	// stovky
	if(delka>2) { // have stovky
	    // The hundreds word is put in front, so 305 gives stovky[2] + jednotky[4]; a zero hundreds
	    // digit adds nothing.
	    switch(digits.charAt(delka-3)) {
	    case '1':
		units = stovky[0] + units;
		break;
	    case '2':
		units = stovky[1] + units;
		break;
	    case '3':
		units = stovky[2] + units;
		break;
	    case '4':
		units = stovky[3] + units;
		break;
	    case '5':
		units = stovky[4] + units;
		break;
	    case '6':
		units = stovky[5] + units;
		break;
	    case '7':
		units = stovky[6] + units;
		break;
	    case '8':
		units = stovky[7] + units;
		break;
	    case '9':
		units = stovky[8] + units;
		break;
	    default:
		break;
	    }
	} // end stovky 
	// all done units
	String part2 = new String();
	// part2 starts as the word for the fourth digit from the right, so 3000 gives tisice[2]. The
	// higher thousands digits then put their words in front of it or replace it.
	if(delka>3) { // have tisice
	    switch(digits.charAt(delka-4)) {
	    // A zero thousands digit still needs the bare thousand word when a higher thousands digit
	    // follows, e.g. 20000 gives desitky[1] + thousand, but not when all three are zero, as in
	    // 1000000.
	    case '0':
		part2 = delka > 6 && digits.substring(delka - 6, delka - 3).equals("000") ? "" : thousand;
		break;
	    case '1':
		part2 = tisice[0];
		break;
	    case '2':
		part2 = tisice[1];
		break;
	    case '3':
		part2 = tisice[2];
		break;
	    case '4':
		part2 = tisice[3];
		break;
	    case '5':
		part2 = tisice[4];
		break;
	    case '6':
		part2 = tisice[5];
		break;
	    case '7':
		part2 = tisice[6];
		break;
	    case '8':
		part2 = tisice[7];
		break;
	    case '9':
		part2 = tisice[8];
		break;
	    default:
		break;
	    }
	}
	if(delka>4) { // desitky tisic i ke 20K
	    // A tens-of-thousands digit of 1 rebuilds part2 as a teen or ten word followed by the bare
	    // thousand word, dropping the tisice word chosen above, so 15000 gives nactky[4] +
	    // thousand. Digits 2 to 9 put their tens word in front of whatever the thousands step
	    // produced.
	    switch(digits.charAt(delka-5)) {
	    case '1':    // desitky
		part2 = tisice[0]; // tisic - za vsem to pade
		switch(digits.charAt(delka-4)) {
		case '0':    // desitky
		    part2 = desitky[0] + thousand;
		    break;
		case '1':    // nactky
		    part2 = nactky[0] + thousand;
		    break;
		case '2':
		    part2 = nactky[1] + thousand;
		    break;
		case '3':
		    part2 = nactky[2] + thousand;
		    break;
		case '4':
		    part2 = nactky[3] + thousand;
		    break;
		case '5':
		    part2 = nactky[4] + thousand;
		    break;
		case '6':
		    part2 = nactky[5] + thousand;
		    break;
		case '7':
		    part2 = nactky[6] + thousand;
		    break;
		case '8':
		    part2 = nactky[7] + thousand;
		    break;
		case '9':
		    part2 = nactky[8] + thousand;
		    break;
		default:
		    break;
		}
		break;
	    case '2':
		part2 = desitky[1] + part2;
		break;
	    case '3':
		part2 = desitky[2] + part2;
		break;
	    case '4':
		part2 = desitky[3] + part2;
		break;
	    case '5':
		part2 = desitky[4] + part2;
		break;
	    case '6':
		part2 = desitky[5] + part2;
		break;
	    case '7':
		part2 = desitky[6] + part2;
		break;
	    case '8':
		part2 = desitky[7] + part2;
		break;
	    case '9':
		part2 = desitky[8] + part2;
		break;
	    default:
		break;
	    } 
	} // end desitky tisic
	//  stovky tisic tisic
	if(delka>5) { // have stovky tisic
	    // The hundreds-of-thousands word is put in front in the same way, so 200000 gives
	    // stovky[1] + thousand; the bare word comes from the zero thousands digit.
	    switch(digits.charAt(delka-6)) {
	    case '1':
		part2 = stovky[0] + part2;
		break;
	    case '2':
		part2 = stovky[1] + part2;
		break;
	    case '3':
		part2 = stovky[2] + part2;
		break;
	    case '4':
		part2 = stovky[3] + part2;
		break;
	    case '5':
		part2 = stovky[4] + part2;
		break;
	    case '6':
		part2 = stovky[5] + part2;
		break;
	    case '7':
		part2 = stovky[6] + part2;
		break;
	    case '8':
		part2 = stovky[7] + part2;
		break;
	    case '9':
		part2 = stovky[8] + part2;
		break;
	    default:
		break;
	    }
	} // end  stovky  tisic tisic
	// milions
	 String part3 = new String();
	 
	 // The recursion spells everything left of the last six digits, so 25000000 calls slovy(25)
	 // and yields desitky[1] + jednotky[4] + million. The last six digits still go through part2
	 // and units; here both are empty because the zero-group check drops the thousand word.
	 if(delka>7) // 10 and more millions are spelled as a number with the bare million word
	     part3 = slovy(new BigDecimal(digits.substring(0, delka-6))) + million;
	 else if(delka>6) { // have miliony
	     // Below ten millions the seventh digit from the right picks the millions word.
	     switch(digits.charAt(delka-7)) {
	     case '1':    // milion
		 part3 = miliony[0] + part3;
		 break;
	     case '2':
		 part3 = miliony[1] + part3;
		 break;
	     case '3':
		 part3 = miliony[2] + part3;
		 break;
	     case '4':
		 part3 = miliony[3] + part3;
		 break;
	     case '5':
		 part3 = miliony[4] + part3;
		 break;
	     case '6':
		 part3 = miliony[5] + part3;
		 break;
	     case '7':
		 part3 = miliony[6] + part3;
		 break;
	     case '8':
		 part3 = miliony[7] + part3;
		 break;
	     case '9':
		 part3 = miliony[8] + part3;
		 break;
	     default:
		 break;
	     }
	 }
     // The parts are joined with no spaces, so any spacing has to come from the localized words
     // themselves.
     return part3+part2+units;
	
    }

    
}
