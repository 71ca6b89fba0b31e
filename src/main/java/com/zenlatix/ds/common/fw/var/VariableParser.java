/*
 * Scans a string for variable references written as a symbol followed by a braced name, by default
 * ${name} and optionally %{name}, and reports plain text, names and line breaks to a Handler in
 * source order. parse reads the value line by line and calls ln between lines. Within each line it
 * keeps an offset marking the start of text not yet reported. Doubled symbols before a brace act
 * as escapes, and malformed references raise InvalidVariableNameException.
 */
package com.zenlatix.ds.common.fw.var;

import com.zenlatix.ds.common.fw.Assert;

import java.io.LineNumberReader;
import java.io.StringReader;

public class VariableParser {
  public static final char SYMBOL_SCRIPT = '$';
  public static final char SYMBOL_ENV = '%';
  private final String value;
  private final char symbol;
  
  /**
   * This constructor calls {@link #VariableParser(String, char)}
   * with symbol=SYMBOL_SCRIPT($).
   * @param value string to parse.
   */
  public VariableParser(String value) {
    this(value, SYMBOL_SCRIPT);
  }
  
  /**
   * 
   * @param value string to parse.
   * @param symbol symbol of variable. e.g. SYMBOL_SCRIPT or SYMBOL_ENV.
   */
  public VariableParser(String value, char symbol) {
    Assert.notNull(value, "StringValue");
    this.value = value;
    this.symbol = symbol;
  }
  
  /**
   * readLine drops line terminators, so a trailing terminator yields no final ln, and an empty
   * value reports only end; exceptions thrown by the handler propagate out of parse.
   */
  public void parse(Handler handler) throws Exception {
    LineNumberReader reader = new LineNumberReader(new StringReader(value));
    
    boolean firstLine = true;
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (firstLine) {
        firstLine = false;
      } else {
        handler.ln();
      }
      
      char[] chars = line.toCharArray();
      int length = chars.length;
      int offset = 0;
      
      for (int i = 0; i < length; i++) {
        if (chars[i] == symbol) {
          int escapeStartIndex = i;
          // escape counts the symbols after the first one, so it is 1 for "$${a}" and 2 for
          // "$$${a}".
          int escape = 0;
          i++;
          
          while (i < length) {
            if (chars[i] == symbol) {
              // escape
              escape++;
              i++;
              continue;
            }
            // A run of symbols not followed by a brace stays in the pending text and is reported
            // later with the rest of the line.
            if (chars[i] != '{') {
              // no variable.
              break;
            }
            
            if (offset < escapeStartIndex) {
              handler.characters(chars, offset, escapeStartIndex - offset);
              offset = escapeStartIndex;
            }
            
            // An odd escape count means an even number of symbols in total, so the brace is
            // literal; offset skips half of them, so "$${a}" is reported as "${a}" and "$$$${a}"
            // as "$${a}".
            if (escape%2 == 1) {
              // escaped variable pattern.
              offset = i - escape/2 - 1;
              break;
            }
            // even number of escapes: each pair is output as one symbol.
            if (escape > 0) {
              // For "$$${a}" escape is 2, so one symbol is reported before the variable a.
              handler.characters(chars, offset, escape / 2);
            }
            offset = i + 1;
            boolean variable = true;
            i++;
            while (i < length) {
              switch (chars[i]) {
              case '{':
                // is "${...{}".  not variable pattern.
                String str = new String(chars, offset, i - offset + 1);
                throw new InvalidVariableNameException(str);
              case '}':
                // is ${...}
                if (i == offset) {
                  // is "${}"
                  handler.characters(chars, offset -2, 3);
                } else {
                  handler.variable(new String(chars, offset, i - offset));
                }
                
                // offset moves past the closing brace, so the outer loop resumes reporting text
                // after the reference.
                offset = i + 1;
                variable = false;
                break;
              }
              
              if (!variable) {
                break;
              }

              if (chars[i] == symbol) {
                // is "${...$}". not variable pattern.
                String str = new String(chars, offset, i - offset + 1);
                throw new InvalidVariableNameException(str);
              }
              
              i++;
            }
            
            if (variable) {
              // is "${..." but end of script.
              // not variable pattern.
              String str = new String(chars, offset - 2, length - offset + 2);
              throw new InvalidVariableNameException(str);
            }
            break;
          }
        }
      }
      
      // Flushes text after the last reference, including symbols that were not followed by a
      // brace.
      if (offset < length) {
        handler.characters(chars, offset, length - offset);
      }
    }
    
    handler.end();
  }
  
  /**
   * Receives parse events in source order; end is called once after the last line.
   */
  public interface Handler {
    void ln() throws Exception;
    void characters(char[] chars, int offset, int length) throws Exception;
    void variable(String characters) throws Exception;
    void end();
  }
}
