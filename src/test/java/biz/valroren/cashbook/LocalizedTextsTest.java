/*
 * Checks that every text key named in the built code and the menu resolves to a text. Keys come
 * from three places: each `LocalizedTexts.s("…")` call with a literal key in the main sources,
 * each menu or menu item label in the application model (prefixed with "menu"), and every entry of
 * `Global.timeCombo`. A key whose text starts with "!!!" counts as missing.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The shipped localized-texts.txt, read through LocalizedTexts, has a text for every key that the
 * built code and the menu name.
 */
public class LocalizedTextsTest {

	@Test
	public void everyKeyOfTheCodeAndTheMenuHasAText() throws Exception {
		File root = new File(System.getProperty("project.root"));
		// A sorted set merges keys found more than once, so the failure message lists each missing
		// key once, in order.
		TreeSet<String> keys = new TreeSet<>();
		// Only a string literal written directly as the first argument is matched, so a key held
		// in a variable or built at run time is not collected.
		Pattern call = Pattern.compile("LocalizedTexts\\.s\\(\\s*\"([^\"]+)\"");
		try (Stream<Path> files = Files.walk(new File(root, "src/main/java").toPath())) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = call.matcher(Files.readString(p));
				while (m.find())
					keys.add(m.group(1));
			}
		}
		// The reluctant `.*?` takes the nearest label after the element name. The first
		// alternative fills group 1 and the second fills group 2, so exactly one of them is
		// non-null per match.
		Matcher m = Pattern.compile("HandledMenuItem\".*?label=\"([^\"]+)\"|Menu\".*?label=\"([^\"]+)\"")
				.matcher(Files.readString(new File(root, "bundle/Application.e4xmi").toPath()));
		while (m.find())
			keys.add("menu" + (m.group(1) != null ? m.group(1) : m.group(2)));
		for (String k : Global.timeCombo)
			keys.add(k);

		List<String> missing = new ArrayList<>();
		for (String key : keys)
			if (LocalizedTexts.s(key).startsWith("!!!"))
				missing.add(key);
		// Comparing with an empty list makes a failure print all missing keys at once rather than
		// stopping at the first one.
		assertEquals(new ArrayList<String>(), missing);
	}
}
