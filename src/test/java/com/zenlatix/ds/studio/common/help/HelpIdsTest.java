package com.zenlatix.ds.studio.common.help;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.help.HelpSet;

import org.junit.jupiter.api.Test;

/**
 * Every help ID literal that the code of the build's source folders hands to the help (to a
 * HelpCommand, updateHelpContent or installHelpAction, in a help content ID constant or variable,
 * or returned by a getHelpContentId or getMappingHelpKeyword) is an ID of the map of the help set
 * the Studio loads (DesignerHelp.hs through the class loader), so Help shows its page.
 */
class HelpIdsTest {

	/**
	 * Group 1 is the ID. The lookahead takes a literal only when it ends the argument or
	 * statement. (?i) also matches CONTENT_ID and contentId. For installHelpAction the ID follows
	 * a comma, and line comments may stand between a getter's brace and its return.
	 */
	private static final Pattern HELP_ID = Pattern.compile("(?i)(?:new\\s+HelpCommand\\s*\\(|updateHelpContent\\s*\\(|installHelpAction\\s*\\([^;{]*?,"
			+ "|content_?id\\s*=|get(?:HelpContentId|MappingHelpKeyword)\\s*\\(\\s*\\)\\s*\\{\\s*(?://[^\\n]*\\s*)*return)\\s*\"([\\w.]+)\"(?=\\s*[;,)])");

	@Test
	void everyHelpIdTheCodePassesIsInTheHelpSet() throws Exception {
		HelpSet helpSet = new DataSpiderHelpSet(HelpSet.findHelpSet(HelpIdsTest.class.getClassLoader(), HelpSetInitializer.HELP_SET_BASE_NAME));
		TreeSet<String> ids = new TreeSet<String>();
		// Source folders come from pom.xml's <source> entries, such as 000_name/src/main/java. The
		// paths are relative, so the test runs from the project root.
		Matcher folders = Pattern.compile("<source>(\\d{3}_\\w+/src/main/java)</source>").matcher(Files.readString(Paths.get("pom.xml")));
		while (folders.find()) {
			try (Stream<Path> files = Files.walk(Paths.get(folders.group(1)))) {
				for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
					for (Matcher m = HELP_ID.matcher(Files.readString(p)); m.find();) {
						ids.add(m.group(1));
					}
				}
			}
		}
		// Sorted, so the failure lists the missing IDs in a stable order.
		TreeSet<String> missing = new TreeSet<String>();
		for (String id : ids) {
			if (!helpSet.getLocalMap().isValidID(id, helpSet)) {
				missing.add(id);
			}
		}
		// Comparing against "" makes the failure show the missing IDs themselves.
		assertEquals("", String.join("\n", missing), missing.size() + " of " + ids.size() + " help ID(s) are not in the help set's map");
	}
}
