package com.zenlatix.ds.common.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every key that the code of the build's source folders (the pom's add-source list) reads by its
 * full name from a bundle of its own package is in that bundle: the literal keys handed to a
 * bundle class (a class that loads a ResourceBundle and has a static getString(String)), or to a
 * method of its package that hands its String parameter on to one (such as IconManager.getImage),
 * and the ResourceKeys of a package whose Res reads the package's LocalStrings. A missing key shows
 * as !key! (or not at all) at run time.
 */
class MessageKeysTest {

	/**
	 * This matches one Java string literal, escaped quotes included, such as "a\"b".
	 */
	private static final String STR = "\"(?:\\\\.|[^\"\\\\])*\"";
	/**
	 * A key is one or more literals joined by +, or an upper-case constant name, and it must end
	 * at a comma or closing parenthesis. A key with a variable part never matches.
	 */
	private static final String KEY = "(" + STR + "(?:\\s*\\+\\s*" + STR + ")*|[A-Z][A-Z0-9_]+)(?=\\s*[,)])";
	private static final Pattern COMMENT = Pattern.compile("(" + STR + "|'(?:\\\\.|[^'\\\\])+')|//[^\\n]*|/\\*[\\s\\S]*?\\*/");
	private static final Pattern BUNDLE = Pattern.compile("ResourceBundle\\s*\\.\\s*getBundle\\s*\\(\\s*(?:(" + STR + ")|(\\w+))");
	private static final Pattern GET_STRING = Pattern.compile("\\bstatic\\s+String\\s+getString\\s*\\(\\s*(?:final\\s+)?String\\s+\\w+\\s*[,)]");
	private static final Pattern CONSTANT = Pattern.compile("\\bString\\s+(\\w+)\\s*=\\s*(" + STR + ")\\s*;");
	/**
	 * The class name must start the expression (no word character or dot before it), so a call on
	 * another object's member is not taken for a bundle class.
	 */
	private static final Pattern CALL = Pattern.compile("(?<![\\w.])((?:[a-z]\\w*\\.)*[A-Z]\\w*)\\s*\\.\\s*\\w+\\s*\\(\\s*" + KEY);
	private static final Pattern PASS_ON_CALL = Pattern.compile("(?<![\\w.])(?:[A-Z]\\w*\\s*\\.\\s*)?(\\w+)\\s*\\(\\s*" + KEY);
	/**
	 * This matches a method declared with exactly one String parameter.
	 */
	private static final Pattern PASS_ON = Pattern.compile("\\b(\\w+)\\s*\\(\\s*(?:final\\s+)?String\\s+(\\w+)\\s*\\)\\s*\\{");
	private static final Pattern RES = Pattern.compile("createResourceStrings\\s*\\(\\s*new\\s+String\\s*\\[\\s*\\]\\s*\\{\\s*(" + STR + ")");
	private static final Pattern RESOURCE_KEY = Pattern.compile("new\\s+ResourceKey\\s*\\(\\s*(" + STR + ")\\s*\\)");

	/** A source file: its package, text without comments and constants. */
	private record Source(Path path, String pkg, String text, Map<String, String> constants) {
		String resolve(String name) {
			// A dotted name is taken as fully qualified. Otherwise an explicit import decides, and
			// failing that, the own package.
			if (name.contains(".")) {
				return name;
			}
			Matcher m = Pattern.compile("import\\s+([\\w.]+\\." + name + ")\\s*;").matcher(text);
			return m.find() ? m.group(1) : pkg + "." + name;
		}

		String key(String arg) {
			// A constant not declared in this file gives null, and check skips it.
			return arg.startsWith("\"") ? unquote(arg) : constants.get(arg);
		}

		String where(int index) {
			// The line number counts the lines before index, keeping the trailing empty piece. For
			// "a\nb\n", an index of 4 gives 3.
			return path + ":" + (text.substring(0, index).split("\n", -1).length);
		}
	}

	@Test
	void everyKeyTheCodeReadsIsInItsBundle() throws IOException {
		List<Source> sources = new ArrayList<Source>();
		// Only folders named like three digits, an underscore and a word, followed by
		// /src/main/java, are scanned.
		Matcher folders = Pattern.compile("<source>(\\d{3}_\\w+/src/main/java)</source>").matcher(Files.readString(Paths.get("pom.xml")));
		while (folders.find()) {
			try (Stream<Path> files = Files.walk(Paths.get(folders.group(1)))) {
				for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
					// Comments become just their newlines so where() still reports true line
					// numbers. quoteReplacement keeps $ and \ in literals intact.
					String text = COMMENT.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).replaceAll(r -> r.group(1) != null
							? Matcher.quoteReplacement(r.group(1)) : r.group().replaceAll("[^\\n]", ""));
					Matcher pkg = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(text);
					Map<String, String> constants = new HashMap<String, String>();
					for (Matcher c = CONSTANT.matcher(text); c.find();) {
						constants.put(c.group(1), unquote(c.group(2)));
					}
					sources.add(new Source(p, pkg.find() ? pkg.group(1) : "", text, constants));
				}
			}
		}
		// the bundle classes, by class name
		Map<String, String> bundles = new HashMap<String, String>();
		for (Source s : sources) {
			Matcher b = BUNDLE.matcher(s.text);
			// A class counts as a bundle class only if it both calls getBundle and declares a
			// static getString(String). The first getBundle gives its bundle name.
			if (b.find() && GET_STRING.matcher(s.text).find()) {
				String name = b.group(1) != null ? unquote(b.group(1)) : s.constants.get(b.group(2));
				// The class name is taken from the file name.
				bundles.put(s.pkg + "." + s.path.getFileName().toString().replace(".java", ""), name);
			}
		}
		// methods that hand their String parameter to a bundle class, by package and method name
		Map<String, String> passOn = new HashMap<String, String>();
		for (Source s : sources) {
			for (Matcher m = PASS_ON.matcher(s.text); m.find();) {
				// Only the 300 characters after the declaration's opening brace are searched for
				// the parameter going to getString.
				Matcher c = Pattern.compile("(\\w+)\\s*\\.\\s*getString\\s*\\(\\s*" + m.group(2) + "\\s*[,)]").matcher(s.text.substring(m.end(), Math.min(s.text.length(), m.end() + 300)));
				// getString itself is excluded. Otherwise every getString call in the package, to
				// whatever class, would be checked against this bundle.
				if (!m.group(1).equals("getString") && c.find() && bundles.containsKey(s.resolve(c.group(1)))) {
					passOn.put(s.pkg + "." + m.group(1), bundles.get(s.resolve(c.group(1))));
				}
			}
		}
		// A TreeSet sorts the report and collapses repeats.
		TreeSet<String> missing = new TreeSet<String>();
		for (Source s : sources) {
			for (Matcher m = CALL.matcher(s.text); m.find();) {
				// A class that is not a bundle class resolves to null and is skipped.
				String bundle = bundles.get(s.resolve(m.group(1)));
				check(bundle, s.key(m.group(2)), s, m.start(2), missing);
			}
			for (Matcher m = PASS_ON_CALL.matcher(s.text); m.find();) {
				// Pass-on methods are looked up by package and name only, so only calls from the
				// same package are checked.
				check(passOn.get(s.pkg + "." + m.group(1)), s.key(m.group(2)), s, m.start(2), missing);
			}
			Matcher res = RES.matcher(s.text);
			if (res.find()) {
				for (Source k : sources) {
					// The package test in the loop condition stops before scanning files of other
					// packages.
					for (Matcher m = RESOURCE_KEY.matcher(k.text); k.pkg.equals(s.pkg) && m.find();) {
						check(unquote(res.group(1)) + ".LocalStrings", unquote(m.group(1)), k, m.start(1), missing);
					}
				}
			}
		}
		// Comparing with "" makes the failure list every missing key as bundle, key, file:line.
		assertEquals("", String.join("\n", missing), missing.size() + " key(s) read by the code are missing from their bundle");
	}

	private static void check(String bundle, String key, Source s, int index, TreeSet<String> missing) {
		if (bundle == null || key == null) {
			return;
		}
		try {
			// Locale.ROOT asks for the base bundle. A bundle that cannot be found at all also
			// throws and is reported.
			ResourceBundle.getBundle(bundle, Locale.ROOT).getString(key);
		} catch (MissingResourceException e) {
			missing.add(bundle + "\t" + key + "\t" + s.where(index));
		}
	}

	private static String unquote(String literals) {
		StringBuilder b = new StringBuilder();
		for (Matcher m = Pattern.compile(STR).matcher(literals); m.find();) {
			// The quotes are stripped, each backslash escape is dropped to its character, and the
			// parts are joined: "a" + "b" gives ab.
			b.append(m.group().substring(1, m.group().length() - 1).replaceAll("\\\\(.)", "$1"));
		}
		return b.toString();
	}
}
