/*
 * Formula item holding one Formula made from an existing object, compiled bytes or source text;
 * length is always 1 and get ignores index.
 */
package com.zenlatix.notes.item;

import com.zenlatix.notes.Formula;
import com.zenlatix.notes.NotesException;

public class ItemFormula extends Item {

    public ItemFormula(Formula formula) {
        super(TYPE_FORMULA);
        m_formula = formula;
    }

    public ItemFormula(byte[] formula) throws NotesException {
        super(TYPE_FORMULA);
        m_formula = Formula.newFormula(formula);
    }

    public ItemFormula(String formula) throws NotesException {
        super(TYPE_FORMULA);
        // Compiling through Formula.newFormula throws NotesException on a native compile error but
        // returns an uncompiled Formula for null or empty text.
        m_formula = Formula.newFormula(formula);
    }

    @Override
    public int length() {
        return 1;
    }

    @Override
    public Object get(int index) {
        return (Object)m_formula;
    }

    @Override
    public Formula[] getFormulaArray() {
        // Item.getFormula calls this, so it returns m_formula even when that is null.
        return new Formula[] { m_formula };
    }

    private Formula m_formula = null;
}
