/*
 * Turns a configured delimiter setting into the actual delimiter string, in one of three ways
 * chosen by the delimiter mode. In list mode the setting is looked up as a named entry, in direct
 * mode it is used as typed, and in encoding mode it is read as hex bytes decoded in the given
 * charset. Every result is passed through check, which refuses any delimiter containing a double
 * quote.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterChar;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterMode;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.text.Newline;

import java.io.UnsupportedEncodingException;

public class Delimiter {

  private Delimiter() {}

  /**
   * All four arguments must be non-null. An unknown mode and an unsupported charset name both
   * surface as InvalidPropertyConfigurationException, so callers see a single exception type for
   * bad settings.
   */
  public static String create(final String delimMode
                            , final String delimBuf
                            , final String charsetName
                            , final Newline newLine) throws Exception {
    Assert.notNull(delimMode, "delimMode");
    Assert.notNull(delimBuf, "delimBuf");
    Assert.notNull(charsetName, "charsetName");
    Assert.notNull(newLine, "newLine");
    String delimChar = null;
    try {
      if (VariableLengthDelimiterMode.isList(delimMode)) {
        delimChar = VariableLengthDelimiterChar.getDelimiterChar(delimBuf, newLine);
      } else if (VariableLengthDelimiterMode.isDirect(delimMode)) {
        delimChar = delimBuf;
      } else if (VariableLengthDelimiterMode.isEncoding(delimMode)) {
        // The hex text is turned into raw bytes, and those bytes are decoded with charsetName. An
        // unknown charset name throws UnsupportedEncodingException here, which the catch below
        // turns into a configuration error.
        delimChar = new String(ByteUtil.parseHexByteString(delimBuf), charsetName);
      } else {
        throw new InvalidPropertyConfigurationException(StructuredTextI18N.getString(
                                           StructuredTextLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE.toString(),
                                           new String[]{delimMode}));
      }
      // Validation runs after every mode, so a quote typed directly and a quote produced by hex
      // decoding are both rejected.
      check(delimChar);
    } catch (UnsupportedEncodingException e) {
      throw new InvalidPropertyConfigurationException(VariableLengthI18N.getString(
                                         StructuredTextLocalKeys.MSG_UNSUPPORTED_ENCODING_EXCEPTION.toString()));
    }
    return delimChar;
  }

  /**
   * Throws on the first forbidden string found anywhere inside delim, not only when it matches the
   * whole value.
   */
  public static void check(final String delim) throws InvalidPropertyConfigurationException {
    Assert.notNull(delim, "delim");
    for (int i = 0; i < invalidDelimStr.length; i++) {
      if (delim.indexOf(invalidDelimStr[i]) != -1) {
        throw new InvalidPropertyConfigurationException(VariableLengthI18N.getString(
            VariableLengthLocalKeys.MSG_INVALID_PROPERTY_EXCEPTION_FORBIDDEN_DELIMITER.toString(),
                                                  new Object[] {delim}));
      }
    }
  }

  /**
   * The double quote is the quoting character used by DoubleQuoteEscape, so a delimiter containing
   * it is refused.
   */
  private static final String[] invalidDelimStr = {"\""};
}
