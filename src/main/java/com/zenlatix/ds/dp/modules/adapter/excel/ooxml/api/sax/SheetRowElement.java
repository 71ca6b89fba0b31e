package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A row element of a worksheet with its cells (c elements). A cell's text is the value of its v
 * element; its other child elements (f, is ...) are kept as children.
 */
public class SheetRowElement extends SAXElement {
	/**
	 * This splits a reference such as B12 into "B" and "12". A reference containing $ does not
	 * match.
	 */
	private static final Pattern POSITION = Pattern.compile("([A-Za-z]+)([0-9]+)");

	public SheetRowElement(String localName, String name, Attributes attributes) {
		super(localName, name, attributes);
	}

	/**
	 * A new row element with a copy of the attributes.
	 */
	public SheetRowElement(Attributes attributes) {
		this("row", "row", attributes);
	}

	/**
	 * Returns the one-based row number (attribute r), 0 when the row has none.
	 */
	public int getR() {
		String r = getAttributeValue("r");
		return r == null ? 0 : Integer.parseInt(r);
	}

	/**
	 * Moves the row and its cells down by the given number of rows.
	 */
	public void shiftToLower(int rows) {
		// A zero shift returns before any attribute is touched.
		if (rows == 0) {
			return;
		}
		// A row without r stays without one instead of getting 0 + rows.
		if (getAttributeValue("r") != null) {
			setAttributeValue("r", String.valueOf(getR() + rows));
		}
		for (SAXElement c : getChildren()) {
			String position = c.getAttributeValue("r");
			if (position != null) {
				Matcher m = POSITION.matcher(position);
				if (m.matches()) {
					// For example, B12 shifted by 3 becomes B15. Positions that do not match the
					// pattern are left as they are.
					c.setAttributeValue("r", m.group(1) + (Integer.parseInt(m.group(2)) + rows));
				}
			}
		}
	}

	/**
	 * Puts the new cell in place of the cell at the same position, taking over that cell's formula
	 * (f) elements so they can be looked at with
	 * {@link #removeFormulaOrGetRefOfMasterSharedFormula}; a cell at a new position is inserted in
	 * column order.
	 */
	public void updateChild(SAXElement newC) {
		List<SAXElement> cells = getChildren();
		int index = indexOf(newC.getAttributeValue("r"));
		if (index >= 0) {
			SAXElement old = cells.get(index);
			// at keeps the old formulas in their original order, ahead of the new cell's own
			// children.
			int at = 0;
			for (SAXElement child : old.getChildren()) {
				if ("f".equals(child.getLocalName())) {
					newC.getChildren().add(at++, child);
				}
			}
			// The old cell's non-formula children, such as is, are dropped along with it.
			cells.set(index, newC);
		} else {
			insert(newC);
		}
	}

	/**
	 * For a cell written without a value: an existing cell at the same position keeps its value
	 * and takes the new cell's style (s) if it has one; otherwise the empty cell is inserted.
	 */
	public void updateChildEmptyValue(SAXElement newC) {
		int index = indexOf(newC.getAttributeValue("r"));
		if (index >= 0) {
			String s = newC.getAttributeValue("s");
			if (s != null) {
				// Only s is taken over. Other attributes of the new cell, such as t, are not.
				getChildren().get(index).setAttributeValue("s", s);
			}
		} else {
			insert(newC);
		}
	}

	/**
	 * Removes the formula elements of the cell. When one is the master of a shared formula, its
	 * range (attribute ref) is appended to refContainer.
	 *
	 * @return true if the cell had a formula
	 */
	public boolean removeFormulaOrGetRefOfMasterSharedFormula(SAXElement c, StringBuilder refContainer) {
		boolean found = false;
		for (Iterator<SAXElement> i = c.getChildren().iterator(); i.hasNext();) {
			SAXElement child = i.next();
			if ("f".equals(child.getLocalName())) {
				found = true;
				String ref = child.getAttributeValue("ref");
				// Only the master of a shared formula carries ref. A follower with t="shared" and
				// no ref is removed without appending anything.
				if ("shared".equals(child.getAttributeValue("t")) && ref != null) {
					refContainer.append(ref);
				}
				// Iterator.remove deletes during the loop without a
				// ConcurrentModificationException.
				i.remove();
			}
		}
		return found;
	}

	/**
	 * Writes the row; each cell as its start tag, formulas, the value in a v element, then its other
	 * children.
	 */
	@Override
	public void writeTo(XMLWriter writer) throws SAXException {
		writer.startElement(getUri(), getLocalName(), getName(), getAttributes());
		for (SAXElement c : getChildren()) {
			writeCell(writer, c);
		}
		writer.endElement(getUri(), getLocalName(), getName());
	}

	private static void writeCell(XMLWriter writer, SAXElement c) throws SAXException {
		writer.startElement(c.getUri(), c.getLocalName(), c.getName(), c.getAttributes());
		for (SAXElement child : c.getChildren()) {
			// f is written before v, and other children such as is come after; this is the child
			// order the worksheet schema requires for c.
			if ("f".equals(child.getLocalName())) {
				child.writeTo(writer);
			}
		}
		String value = c.getContent();
		// A cell with no text or empty text gets no v element.
		if (value != null && !value.isEmpty()) {
			writer.startElement(c.getUri(), "v", "v", null);
			writer.characters(value);
			writer.endElement(c.getUri(), "v", "v");
		}
		for (SAXElement child : c.getChildren()) {
			if (!"f".equals(child.getLocalName())) {
				child.writeTo(writer);
			}
		}
		writer.endElement(c.getUri(), c.getLocalName(), c.getName());
	}

	private int indexOf(String position) {
		List<SAXElement> cells = getChildren();
		for (int i = 0; i < cells.size(); i++) {
			// A null position matches no cell, so a cell without r is always inserted.
			if (position != null && position.equals(cells.get(i).getAttributeValue("r"))) {
				return i;
			}
		}
		return -1;
	}

	private void insert(SAXElement newC) {
		List<SAXElement> cells = getChildren();
		int column = column(newC.getAttributeValue("r"));
		int i = 0;
		// The loop stops at the first cell whose column is not lower, and the new cell goes before
		// it. Cells without r count as last.
		while (i < cells.size() && column(cells.get(i).getAttributeValue("r")) < column) {
			i++;
		}
		cells.add(i, newC);
	}

	private static int column(String position) {
		if (position == null) {
			// Null sorts after every real column.
			return Integer.MAX_VALUE;
		}
		int column = 0;
		for (int i = 0; i < position.length() && Character.isLetter(position.charAt(i)); i++) {
			// Letters count base 26 with A=1, in either case. For example, AB = 1*26 + 2 = 28. The
			// first digit ends the loop.
			column = column * 26 + (Character.toUpperCase(position.charAt(i)) - 'A' + 1);
		}
		return column;
	}
}
