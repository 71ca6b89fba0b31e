/*
 * Stand-in for the Notes client API (com.ize.notes); see Database for how the stand-in keeps notes
 * in files. This class: a note (document, form or view) with its items.
 */
package com.ize.notes;

import com.ize.notes.item.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A note of a database: its items, read and changed in memory and saved by update.
 */
public class Document implements Formula.Items {

	private final Database db;

	private int noteId;

	private int noteClass = Database.CLASS_DOCUMENT;

	private UNID unid;

	/** Items by lower-case name: name, type, flags, values. */
	private final Map<String, Object[]> items = new LinkedHashMap<String, Object[]>();

	/** A new document of the database (see Database.createDocument). */
	Document(Database db) {
		this.db = db;
		this.unid = new UNID(db.replica(), ThreadLocalRandom.current().nextLong());
	}

	static File file(Database db, int noteId) {
		return new File(db.dir(), String.format("%08X.note", noteId));
	}

	/** Reads the note from its file. */
	static Document load(Database db, int noteId) throws NotesException {
		File f = file(db, noteId);
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException e) {
			throw new NotesException(NotesException.ERR_INVALID_NOTE, Integer.toHexString(noteId));
		}
		Document d = new Document(db);
		d.noteId = noteId;
		d.noteClass = Integer.parseInt(p.getProperty("class", "1"));
		if (p.getProperty("unid") != null) {
			d.unid = UNID.parse(p.getProperty("unid"));
		}
		for (int i = 0; p.getProperty("item." + i + ".name") != null; i++) {
			String k = "item." + i + ".";
			int type = Integer.parseInt(p.getProperty(k + "type", String.valueOf(Item.TYPE_TEXT)));
			int count = Integer.parseInt(p.getProperty(k + "count", "0"));
			List<Object> values = new ArrayList<Object>();
			for (int j = 0; j < count; j++) {
				values.add(decode(type, p.getProperty(k + j, "")));
			}
			d.put(p.getProperty(k + "name"), type, Integer.parseInt(p.getProperty(k + "flags", "0")), values);
		}
		return d;
	}

	private static Object decode(int type, String s) {
		if (type == Item.TYPE_NUMBER || type == Item.TYPE_NUMBER_RANGE) {
			return Double.valueOf(s);
		} else if (type == Item.TYPE_TIME || type == Item.TYPE_TIME_RANGE) {
			return new Date(Long.parseLong(s));
		} else if (type == Item.TYPE_NOTEREF_LIST) {
			return UNID.parse(s);
		}
		return s;
	}

	private static String encode(Object v) {
		if (v instanceof Date) {
			return String.valueOf(((Date) v).getTime());
		}
		return String.valueOf(v);
	}

	private void put(String name, int type, int flags, List<Object> values) {
		items.put(name.toLowerCase(Locale.ROOT), new Object[] { name, type, flags, values });
	}

	@SuppressWarnings("unchecked")
	private List<Object> valuesOf(String name) throws NotesException {
		Object[] item = items.get(name.toLowerCase(Locale.ROOT));
		if (item == null) {
			throw new NotesException(NotesException.ERR_ITEM_NOT_FOUND, name);
		}
		return (List<Object>) item[3];
	}

	int noteClass() {
		return noteClass;
	}

	boolean hasItem(String name) {
		return items.containsKey(name.toLowerCase(Locale.ROOT));
	}

	/** The values of an item, null when there is none (for formulas). */
	public List<Object> values(String name) {
		try {
			return valuesOf(name);
		} catch (NotesException e) {
			return null;
		}
	}

	/** Tells whether every word is in a text or rich text value (lower case words). */
	boolean containsWords(String[] words) {
		StringBuilder text = new StringBuilder();
		for (Object[] item : items.values()) {
			int type = (Integer) item[1];
			if (type == Item.TYPE_TEXT || type == Item.TYPE_TEXT_LIST || type == Item.TYPE_COMPOSITE) {
				for (Object v : (List<?>) item[3]) {
					text.append(v).append('\n');
				}
			}
		}
		String t = text.toString().toLowerCase(Locale.ROOT);
		for (String w : words) {
			if (!t.contains(w)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Does nothing: unsaved changes are dropped with the object.
	 */
	public void close() throws NotesException {
	}

	/**
	 * Saves the document to its database; a new document gets its note ID here.
	 */
	public void update() throws NotesException {
		synchronized (Database.class) {
			if (noteId == 0) {
				noteId = db.nextNoteId();
			}
			Properties p = new Properties();
			p.setProperty("class", String.valueOf(noteClass));
			p.setProperty("unid", unid.toString());
			int i = 0;
			for (Object[] item : items.values()) {
				String k = "item." + i++ + ".";
				List<?> values = (List<?>) item[3];
				p.setProperty(k + "name", (String) item[0]);
				p.setProperty(k + "type", String.valueOf(item[1]));
				p.setProperty(k + "flags", String.valueOf(item[2]));
				p.setProperty(k + "count", String.valueOf(values.size()));
				for (int j = 0; j < values.size(); j++) {
					p.setProperty(k + j, encode(values.get(j)));
				}
			}
			try (OutputStream out = new FileOutputStream(file(db, noteId))) {
				p.store(out, null);
			} catch (IOException e) {
				throw new NotesException(NotesException.ERR_NOEXIST, file(db, noteId) + ": " + e);
			}
		}
	}

	/**
	 * Returns the universal ID.
	 */
	public UNID getUNID() throws NotesException {
		return unid;
	}

	/**
	 * Returns the note ID, 0 for a document not yet saved.
	 */
	public int getNoteID() throws NotesException {
		return noteId;
	}

	/**
	 * Returns the item.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public Item getItem(String fieldName) throws NotesException {
		Object[] item = items.get(fieldName.toLowerCase(Locale.ROOT));
		if (item == null) {
			throw new NotesException(NotesException.ERR_ITEM_NOT_FOUND, fieldName);
		}
		return new Item((Integer) item[1], (List<?>) item[3]);
	}

	/**
	 * Returns names and types of the items.
	 */
	public ItemInfo[] getItemList() throws NotesException {
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		for (Object[] item : items.values()) {
			list.add(new ItemInfo((String) item[0], (Integer) item[1]));
		}
		return list.toArray(new ItemInfo[list.size()]);
	}

	/**
	 * Returns the time values of the item.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public Date[] getItemAsDateArray(String fieldName) throws NotesException {
		return getItem(fieldName).getDateArray();
	}

	/**
	 * Returns the number values of the item.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public double[] getItemAsNumberArray(String fieldName) throws NotesException {
		return getItem(fieldName).getNumberArray();
	}

	/**
	 * Returns the values of the item as text.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public String[] getItemAsTextArray(String fieldName) throws NotesException {
		return getItem(fieldName).getStringArray();
	}

	/**
	 * Returns the note references of the item (e.g. $REF, the parent document).
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public UNID[] getItemAsUNIDArray(String fieldName) throws NotesException {
		return getItem(fieldName).getUNIDArray();
	}

	/**
	 * Sets a text item.
	 */
	public void setItem(String itemName, String value) throws NotesException {
		put(itemName, Item.TYPE_TEXT, 0, new ArrayList<Object>(Arrays.asList((Object) value)));
	}

	/**
	 * Sets a text list item.
	 */
	public void setItem(String itemName, String[] value) throws NotesException {
		put(itemName, Item.TYPE_TEXT_LIST, 0, new ArrayList<Object>(Arrays.asList((Object[]) value)));
	}

	/**
	 * Sets a number item.
	 */
	public void setItem(String itemName, double value) throws NotesException {
		put(itemName, Item.TYPE_NUMBER, 0, new ArrayList<Object>(Arrays.asList((Object) value)));
	}

	/**
	 * Sets a number list item.
	 */
	public void setItem(String itemName, double[] value) throws NotesException {
		List<Object> values = new ArrayList<Object>();
		for (double v : value) {
			values.add(v);
		}
		put(itemName, Item.TYPE_NUMBER_RANGE, 0, values);
	}

	/**
	 * Sets a time item.
	 */
	public void setItem(String itemName, Date value) throws NotesException {
		put(itemName, Item.TYPE_TIME, 0, new ArrayList<Object>(Arrays.asList((Object) value)));
	}

	/**
	 * Sets a time list item.
	 */
	public void setItem(String itemName, Date[] value) throws NotesException {
		put(itemName, Item.TYPE_TIME_RANGE, 0, new ArrayList<Object>(Arrays.asList((Object[]) value)));
	}

	/**
	 * Computes the document with its form (the form named by its Form item): fields of the form the
	 * document lacks are added empty, with the form's type.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has no Form item, ERR_NOT_FOUND
	 *         when the database has no such form
	 */
	public void computeWithForm() throws NotesException {
		String form = getItem("Form").getString(0);
		for (int id : db.getForms()) {
			Document f = load(db, id);
			for (String title : f.getItemAsTextArray("$TITLE")) {
				if (Arrays.asList(title.split("\\|")).contains(form)) {
					for (Object[] field : f.items.values()) {
						String name = (String) field[0];
						if (!name.startsWith("$") && !hasItem(name)) {
							put(name, (Integer) field[1], (Integer) field[2], new ArrayList<Object>());
						}
					}
					return;
				}
			}
		}
		throw new NotesException(NotesException.ERR_NOT_FOUND, "form " + form);
	}

	/**
	 * Evaluates a formula against the document.
	 *
	 * @throws NotesException ERR_FORMULA_COMPILATION when the formula does not compile
	 */
	public Item evaluateFormula(String strFormula) throws NotesException {
		return Formula.toItem(Formula.newFormula(strFormula).evaluate(this));
	}

	/**
	 * Returns the flags of the item (0x20: authors, 0x40: names, 0x400: readers).
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public int getItemFlags(String fieldName) throws NotesException {
		getItem(fieldName);
		return (Integer) items.get(fieldName.toLowerCase(Locale.ROOT))[2];
	}

	/**
	 * Returns the type of the item.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the document has none of the name
	 */
	public int getItemType(String fieldName) throws NotesException {
		return getItem(fieldName).type();
	}

	/**
	 * Returns the columns of a view note.
	 *
	 * @throws NotesException ERR_ITEM_NOT_FOUND when the note is not a view
	 */
	public ViewFormat getViewFormat() throws NotesException {
		if (noteClass != Database.CLASS_VIEW) {
			throw new NotesException(NotesException.ERR_ITEM_NOT_FOUND, "$VIEWFORMAT");
		}
		String[] names = getItemAsTextArray("$ColumnNames");
		String[] titles = hasItem("$ColumnTitles") ? getItemAsTextArray("$ColumnTitles") : names;
		String[] formulas = hasItem("$ColumnFormulas") ? getItemAsTextArray("$ColumnFormulas") : names;
		ViewFormat vf = new ViewFormat();
		for (int i = 0; i < names.length; i++) {
			vf.addColumn(names[i], i < titles.length ? titles[i] : names[i], i < formulas.length ? formulas[i] : names[i]);
		}
		return vf;
	}

	/** The file attached in the rich text item. */
	File attachment(String richtext, String name) {
		return new File(new File(new File(db.dir(), String.format("%08X.files", noteId)), richtext), name);
	}

	/**
	 * Returns the files attached in a rich text item.
	 *
	 * @param itemobject the item of the attached files ("$FILE")
	 * @param itemcomposite the rich text item
	 */
	public Resource[] findResources(String itemobject, String itemcomposite) throws NotesException {
		File dir = new File(new File(db.dir(), String.format("%08X.files", noteId)), itemcomposite);
		String[] names = dir.list();
		if (names == null) {
			return new Resource[0];
		}
		Arrays.sort(names);
		Resource[] resources = new Resource[names.length];
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			Resource r = new Resource();
			r.name = names[i];
			r.nameOrg = names[i];
			r.type = Resource.TYPE_ATTACHMENT;
			r.size = (int) f.length();
			r.id = i + 1;
			r.contenttype = "application/octetstream";
			r.created = new Date(f.lastModified());
			r.modified = new Date(f.lastModified());
			r.resourcename = String.format("%016X-%016X-ATTACHMENT-%s", unid.getFile(), unid.getNote(),
					names[i].replaceAll("\\.", "~2E"));
			resources[i] = r;
		}
		return resources;
	}

	/**
	 * Translates a rich text item (its paragraphs) to HTML records.
	 *
	 * @param richtext the rich text item
	 * @param resname unused
	 * @param resolver gives the names by which the records refer to the resources
	 * @return the translated text, null when the item has no paragraph
	 */
	public TreeNode translateRichText(String richtext, String resname, ResourceNameTranslator resolver) throws NotesException {
		String subject = hasItem("Subject") ? getItem("Subject").getString(0) : "";
		TreeNode tree = new TreeNode(subject, findResources("$FILE", richtext), resolver);
		for (String paragraph : getItemAsTextArray(richtext)) {
			tree.addParagraph(paragraph);
		}
		return tree.getRecCount() == 0 ? null : tree;
	}
}
