package com.zenlatix.notes;

public class Formula
{
	private native int jniFormulaCompile(String formula);

	private native int jniFormulaDecompile(byte[] formula, boolean deco);

	private void SetBinaryData(byte []compiledData) 
	{
		m_compileData = compiledData;
	}

	private void SetStringData(String decompiledData) 
	{
		m_decompileData = decompiledData;
	}

	private byte[] m_compileData = null;

	private String m_decompileData = null;

	public Formula() 
	{
		m_compileData = null;
		m_decompileData = null;
	}

	public Formula(byte[] fo) 
	{
		m_compileData = fo;
		m_decompileData = null;
	}

	public boolean compile(String decompiledData) throws NotesException 
	{
		if (decompiledData == null)
			return false;
		if (decompiledData.length() == 0)
			return false;

		int rc = jniFormulaCompile(decompiledData);
		if (rc != 0) {
			// 1281 is 0x0501, the same value as NotesException.ERR_FORMULA_COMPILATION.
			throw new NotesException(1281);
		}

		m_decompileData = decompiledData;

		return true;
	}

	public String decompile(boolean decompile) throws NotesException 
	{
		if (m_compileData == null)
			return null;

		int rc = jniFormulaDecompile(m_compileData, decompile);
		if (rc != 0)
			return null;

		return m_decompileData;
	}

	public byte[] get(){
		return m_compileData;
	}

	static public Formula newFormula(String decompiledData) throws NotesException 
	{
		Formula form = new Formula();
		// The boolean result of compile is dropped, so null or empty text yields a Formula with no
		// data instead of an error.
		form.compile(decompiledData);
		return form;
	}

	static public Formula newFormula(byte[] fo) 
	{
		return new Formula(fo);
	}
}
