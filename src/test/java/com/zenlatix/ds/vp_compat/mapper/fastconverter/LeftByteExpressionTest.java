package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Cutting a string to a byte length by whole characters.
 */
class LeftByteExpressionTest {

	@Test
	void byCharKeepsSurrogatePairTogether() {
		IExpression expression = Parser.parseExpression(null,
			"leftByte(singleLineStringConstant(a\uD842\uDFB7\uD842\uDFB7),6,UTF-8,true)");
		// a takes 1 UTF-8 byte and each pair takes 4. 5 bytes fits in 6; the second pair would
		// make 9.
		assertEquals("a\uD842\uDFB7", expression.getStringValue());
	}
}
