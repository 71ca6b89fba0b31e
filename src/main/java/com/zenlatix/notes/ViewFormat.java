/*
 * Collects view columns through AddColumn, each keeping a name, title and compiled formula bytes,
 * and reads them back by index.
 */
package com.zenlatix.notes;

import java.util.ArrayList;

public class ViewFormat {
	
	protected void AddColumn(String name, String title, byte[] formula){
		Column col = new Column(name, title, formula);
		_columns.add(col);
	    // m_columnCount counts AddColumn calls, so it matches _columns only while nothing else
	    // adds to that list.
	    m_columnCount++;
	}

    private int m_columnCount = 0;

    public int getColumnCount() {
        return m_columnCount;
    }

	ArrayList<Column> _columns = new ArrayList<Column>();

	public String getColumnName(int idx){
		return _columns.get(idx)._name;
	}

	public String getColumnTitle(int idx){
		return _columns.get(idx)._title;
	}

	public Formula getColumnFormula(int idx){
		// Each call wraps the stored bytes in a new Formula; an out-of-range idx throws
		// IndexOutOfBoundsException.
		return Formula.newFormula(_columns.get(idx)._formula);
	}
	
	public class Column {
		String _name;
		String _title;
		byte[] _formula;
		
		Column(String name, String title, byte[] formula){
			_name = name;
			_title = title;
			_formula = formula;
		}
	}
}
