/*
 * Reads the R.java that aapt generated under target/aapt-r and checks every id in it against the
 * program's R class and, where the name exists there, the base package's R. A regex pulls out each
 * nested class and its int fields, and field() looks up the matching constant by reflection.
 */
package com.alvavel.android.softKeyboard.englishChineseDictionaryKeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every id that aapt gives the resources is the one that both checked-in R.java files hold. */
public class ResourceIdsTest {
	@Test
	public void aaptIdsMatchTheCheckedInRFiles() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get(
				"target/aapt-r/com/alvavel/android/softKeyboard/englishChineseDictionaryKeyboard/R.java")), "UTF-8");
		// Captures each class name and its body up to the closing brace indented by four spaces.
		// DOTALL lets the body span lines, and the lazy match stops at the first such brace.
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(aapt);
		int count = 0;
		while (type.find()) {
			// Only "int name=0x..." entries match, so array fields are skipped.
			Matcher id = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (id.find()) {
				int value = Integer.decode(id.group(2));
				String name = type.group(1) + "." + id.group(1);
				assertEquals(name, (Integer) value, field(R.class, type.group(1), id.group(1)));
				// The base package's R lacks a few of the program's own resources.
				Integer base = field(com.alvavel.android.softKeyboard.latinBaseKeyboard.R.class, type.group(1), id.group(1));
				// A name the base R lacks passes; a name it has must hold the same value as
				// aapt's.
				assertTrue(name, base == null || base == value);
				count++;
			}
		}
		// Fails if the regexes matched almost nothing, so a changed file format cannot pass
		// silently.
		assertTrue(count > 300);
	}

	/**
	 * Returns the static int field with the given name in the nested class with the given simple
	 * name, or null when either is absent.
	 */
	private static Integer field(Class<?> r, String type, String name) throws Exception {
		for (Class<?> c : r.getClasses()) {
			for (java.lang.reflect.Field f : c.getSimpleName().equals(type) ? c.getFields() : new java.lang.reflect.Field[0]) {
				if (f.getName().equals(name)) {
					return f.getInt(null);
				}
			}
		}
		return null;
	}
}
