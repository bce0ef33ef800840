/*
 * Builds the English-Chinese candidate map chunks read by ZippedStringMap.
 *
 * Usage: java src/build/DictionaryChunks.java <ec_dict.txt> <output dir>
 *
 * Each input line is "key<TAB>T<TAB>TR<TAB>S<TAB>SR" with space-separated candidates; lines
 * starting with # are comments. The output is <output dir>/raw/ec_dict_map_abc.zip ... ec_dict_map_yz.zip,
 * each a zip whose single entry holds one serialized String: the entries of that chunk in key order,
 * each "\n" key "\t" T "\b" TR "\b" S "\b" SR, or just "\n" key "\t" when the word has no candidates.
 * A candidate of one char is written as is, a longer one as a two-digit length and its chars.
 * The Maven build runs this before aapt, so the raw resources exist when aapt packages them.
 */

import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DictionaryChunks {
	// Chunk i holds the keys whose first letter is in NAMES[i]; the order matches ZippedStringMap.
	private static final String[] NAMES = {"abc", "def", "ghi", "jkl", "mno", "pqr", "stu", "vwx", "yz"};

	public static void main(final String[] args) throws Exception {
		if (args.length != 2) {
			throw new IllegalArgumentException("usage: java DictionaryChunks.java <ec_dict.txt> <output dir>");
		}
		final TreeMap<String, String> entries = new TreeMap<>();
		int lineNumber = 0;
		for (final String rawLine : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
			lineNumber++;
			final String line = rawLine.strip();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The -1 limit keeps trailing empty columns, so a line ending in an extra tab counts
			// as a sixth column and is rejected.
			final String[] columns = line.split("\t", -1);
			final String key = columns[0];
			if (columns.length > 5 || !key.matches("[a-z][a-z'-]*")) {
				throw new IllegalArgumentException("line " + lineNumber + ": bad line: " + line);
			}
			final StringBuilder candidates = new StringBuilder();
			for (int i = 1; i < 5; i++) {
				if (i > 1) {
					candidates.append('\b');
				}
				if (i < columns.length) {
					// An empty or blank column splits to a single "", which encode returns
					// unchanged, so it adds nothing between the separators.
					for (final String candidate : columns[i].trim().split(" +")) {
						candidates.append(encode(candidate, lineNumber));
					}
				}
			}
			// Three separators and nothing else means the word has no candidates at all.
			final String value = candidates.toString().equals("\b\b\b") ? "" : candidates.toString();
			// The TreeMap keeps keys sorted, so each chunk is written in key order.
			if (entries.put(key, value) != null) {
				throw new IllegalArgumentException("line " + lineNumber + ": duplicate key " + key);
			}
		}

		final StringBuilder[] chunks = new StringBuilder[NAMES.length];
		for (int i = 0; i < chunks.length; i++) {
			chunks[i] = new StringBuilder();
		}
		for (final var entry : entries.entrySet()) {
			// The key pattern guarantees a first letter a to z, so the index is 0 to 8. For
			// example, 'x' (23) / 3 = 7 is "vwx" and 'y' (24) / 3 = 8 is "yz".
			chunks[(entry.getKey().charAt(0) - 'a') / 3].append('\n').append(entry.getKey()).append('\t').append(entry.getValue());
		}

		final Path rawDir = Files.createDirectories(Path.of(args[1], "raw"));
		for (int i = 0; i < chunks.length; i++) {
			try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(rawDir.resolve("ec_dict_map_" + NAMES[i] + ".zip")))) {
				zip.putNextEntry(new ZipEntry("map"));
				final ObjectOutputStream out = new ObjectOutputStream(zip);
				// The chunk starts with "\n" even when empty, as the lookup expects.
				out.writeObject(chunks[i].length() == 0 ? "\n" : chunks[i].toString());
				// Flush before closeEntry so the object stream's buffered bytes land inside the
				// entry.
				out.flush();
				zip.closeEntry();
			}
		}
	}

	private static String encode(final String candidate, final int lineNumber) {
		// Lengths are counted in chars, as CandidateView reads them. A lone digit also gets a
		// prefix so that it is never taken for the start of a length.
		if (candidate.isEmpty() || (candidate.length() == 1 && !Character.isDigit(candidate.charAt(0)))) {
			return candidate;
		}
		// Two digits can hold at most 99, and a '\b' would be read as a column separator.
		if (candidate.length() > 99 || candidate.indexOf('\b') >= 0) {
			throw new IllegalArgumentException("line " + lineNumber + ": bad candidate: " + candidate);
		}
		// Locale.ROOT keeps the digits ASCII. For example, a two-char candidate X becomes "02"
		// followed by X.
		return String.format(Locale.ROOT, "%02d", candidate.length()) + candidate;
	}
}
