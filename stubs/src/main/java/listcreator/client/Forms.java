/*
 * Stand-in for the "Forms" object of the outside reporting (form printing) product's client
 * library that the List Creator adapters drive through the wrappers of
 * com.zenlatix.ds.dp.share.adapter.listcreator.wrapper. The library is not in the repo and no
 * registry serves it; this stand-in keeps the records pushed into a form, so that a print job can
 * be made of them by PrintForms.
 */
package listcreator.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A form (layout file of a form directory) and the data records pushed into it, one text line
 * each; changeForm switches the form for the records that follow.
 */
public class Forms {

	/** Data encodings of the pushed records. */
	public static final String DATA_ENCODE_SJIS = "Shift_JIS";
	public static final String DATA_ENCODE_UTF_8 = "UTF-8";
	public static final String DATA_ENCODE_EUC = "EUC-JP";

	private final String formDirectory;
	private String formName;
	private String dataEncode = DATA_ENCODE_UTF_8;
	private final List<String> records = new ArrayList<String>();
	private boolean cleanedUp;

	/**
	 * @param formName the form
	 * @param formDirectory the directory holding the form files
	 */
	public Forms(String formName, String formDirectory) {
		this.formName = formName;
		this.formDirectory = formDirectory;
	}

	public void setDataEncode(String dataEncode) {
		this.dataEncode = dataEncode;
	}

	public String getDataEncode() {
		return dataEncode;
	}

	/**
	 * Adds a record (one line of delimited fields) to the current form.
	 *
	 * @throws IllegalStateException after cleanup
	 */
	public void pushRecord(String record) {
		if (cleanedUp) {
			throw new IllegalStateException("forms already cleaned up");
		}
		records.add(record);
	}

	/**
	 * Switches to another form; later records go to it. The switch is kept as a record line
	 * "[form name]".
	 */
	public void changeForm(String formName) {
		this.formName = formName;
		records.add("[" + formName + "]");
	}

	/**
	 * Releases the data; no record can be pushed after this.
	 */
	public void cleanup() {
		cleanedUp = true;
	}

	public boolean isCleanedUp() {
		return cleanedUp;
	}

	public String getFormName() {
		return formName;
	}

	public String getFormDirectory() {
		return formDirectory;
	}

	/**
	 * Returns the records pushed so far.
	 */
	public List<String> getRecords() {
		return Collections.unmodifiableList(records);
	}
}
