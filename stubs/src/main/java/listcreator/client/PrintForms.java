/*
 * Stand-in for the print object of the outside reporting product's client library (see Forms).
 * Instead of rendering the form, a job is kept in a journal and, when the settings name an output
 * file (pdfPath, xlsxPath, owfPath), written to that file as text: the settings, then the records.
 */
package listcreator.client;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Prints forms with print settings.
 */
public class PrintForms {

	/** One print job: the form, its records and the settings it was printed with. */
	public static final class Job {
		private final String formName;
		private final List<String> records;
		private final Map<String, String> settings;

		Job(String formName, List<String> records, Map<String, String> settings) {
			this.formName = formName;
			this.records = records;
			this.settings = settings;
		}

		public String getFormName() {
			return formName;
		}

		public List<String> getRecords() {
			return records;
		}

		public Map<String, String> getSettings() {
			return settings;
		}
	}

	private static final List<Job> JOURNAL = Collections.synchronizedList(new ArrayList<Job>());

	/**
	 * Prints the records of the forms with the settings.
	 *
	 * @throws IOException when an output file cannot be written
	 */
	public void printOut(Forms forms, PrintProperties properties) throws IOException {
		Job job = new Job(forms.getFormName(), new ArrayList<String>(forms.getRecords()),
				new java.util.LinkedHashMap<String, String>(properties.getAll()));
		for (String key : new String[] { "pdfPath", "xlsxPath", "owfPath" }) {
			String path = properties.get(key);
			if (path != null) {
				write(new File(path), job);
			}
		}
		JOURNAL.add(job);
	}

	private static void write(File file, Job job) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			w.write("form=" + job.getFormName() + "\n");
			for (Map.Entry<String, String> e : job.getSettings().entrySet()) {
				w.write(e.getKey() + "=" + e.getValue() + "\n");
			}
			for (String record : job.getRecords()) {
				w.write(record + "\n");
			}
		}
	}

	/**
	 * Returns the jobs printed in this JVM, oldest first.
	 */
	public static List<Job> getJournal() {
		synchronized (JOURNAL) {
			return new ArrayList<Job>(JOURNAL);
		}
	}
}
