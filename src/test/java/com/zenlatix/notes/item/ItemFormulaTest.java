package com.zenlatix.notes.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.notes.Formula;

import org.junit.jupiter.api.Test;

/**
 * A formula item made from a formula reads as a formula item holding that formula.
 */
class ItemFormulaTest {

	@Test
	void holdsItsFormulaAsAFormulaItem() {
		Formula formula = new Formula(new byte[] { 1, 2 });
		ItemFormula item = new ItemFormula(formula);
		assertEquals(Item.TYPE_FORMULA, item.type());
		assertArrayEquals(new Formula[] { formula }, item.getFormulaArray());
		assertEquals(formula, item.getFormula(0));
	}
}
