/*
 * An expression icon that takes one string input and wraps it in a CDATA section in the generated
 * XSLT. getExpression declares an xsl:variable whose body comes from generateContent and returns a
 * $name reference to it. generateContent writes the CDATA start and end markers as unescaped
 * xsl:text around the output of input link 0.
 */
package com.zenlatix.ds.mapper.model;

public final class ToCDATAIcon extends ExpressionIcon {
	public ToCDATAIcon(){
		super(new HandlerType[] {HandlerType.STRING}, HandlerType.STRING);
	}

	/**
	 * マッピング元からの文字列を<br>
	 * &lt;xsl:text disable-output-escaping="yes"&gt;&amp;lt;![CDATA[&lt;/xsl:text&gt;<br>
	 * ～（マッピング元からの文字列）～<br>
	 * &lt;xsl:text disable-output-escaping="yes"&gt;]]&amp;gt;&lt;/xsl:text&gt;<br>
	 * というテキストで囲み、CDATA セクションとして出力する。<br>
	 */
    @Override
    boolean isTemplateExpression() {
    	// テンプレート式として扱う。
        return true;
    }

    @Override
    public boolean canGetExpression() {
        // 入力リンク 0 から式を取得できる場合のみ式を取得できる。
    	return super.canGetExpressionByInputLink(0); 
    }

    /**
     * Each call gets a fresh name from the compiler, so repeated uses declare separate variables.
     * The indent is raised before the body and lowered after it, so the nesting in the output
     * stays balanced.
     */
    @Override
    String getExpression(XSLTCompiler compiler, ElementInputIcon currentIcon, ElementOutputIcon condition)
      throws MappingException {
        // 変数名を生成。
        String variableName = compiler.createNewVariableName();

        XSLTCompiler.Content content = compiler.getContent();

        // 変数定義を出力する。
        content.println("<xsl:variable name=\"" + variableName + "\">");

        content.incrementIndent();

        // 変数の内容を生成。
        generateContent(compiler, content, currentIcon, condition);

        content.decrementIndent();

        content.println("</xsl:variable>");
        
        // XPath 式を返す。
        return "$" + variableName;
    }

    @Override
    void generateContent(XSLTCompiler compiler,
                         XSLTCompiler.Content content,
                         ElementInputIcon currentIcon,
                         ElementOutputIcon condition) throws MappingException {
    	// CDATA セクションの開始・終了をエスケープせずに出力し、その間に入力リンク 0 の内容を出力する。
    	super.generateComment(content);
    	// disable-output-escaping makes the markers appear as a real CDATA start and end. With
    	// escaping left on, they would show up as escaped text.
    	content.println("<xsl:text disable-output-escaping=\"yes\">&lt;![CDATA[</xsl:text>");
        super.generateContentByInputLink(compiler, content, currentIcon, condition, 0);
    	content.println("<xsl:text disable-output-escaping=\"yes\">]]&gt;</xsl:text>");
    }
}
