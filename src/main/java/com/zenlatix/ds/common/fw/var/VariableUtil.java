/*
 * Builds on VariableParser to substitute variables in strings and Properties, to detect and list
 * referenced names, and to split a string into literal and variable items. resolveString supplies
 * a Handler that appends text and looks names up in a caller Map. A private collecting handler
 * records names from one pass with $ and one with %. splitByVariable chains two splitting handlers
 * so that text outside ${...} references is parsed again for %{...} references.
 */
package com.zenlatix.ds.common.fw.var;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class VariableUtil {
  public static final char SYMBOL_SCRIPT = VariableParser.SYMBOL_SCRIPT;
  public static final char SYMBOL_ENV = VariableParser.SYMBOL_ENV;
  
  /**
   * Every value is resolved with the given symbol.
   */
  public static Properties resolveProperties(Properties source, char symbol, Map variables) throws Exception {
    Properties props = new Properties();
    resolveProperties(source, symbol, variables, props);
    return props;
  }
  
  /**
   * Keys are cast to String, so a non-String key fails with ClassCastException; entries already in
   * dest under the same key are overwritten.
   */
  public static void resolveProperties(Properties source, char symbol, Map variables, Properties dest) throws Exception {
    Iterator i = source.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      dest.put(key, VariableUtil.resolveString(source.getProperty(key), symbol, variables));
    }
  }

  public static String resolveString(String value, char symbol, final Map variables) throws Exception {
    // Null and empty values are returned as given without parsing.
    if (value == null || value.length() == 0) {
      return value;
    }
    
    final StringBuilder sb = new StringBuilder();
    VariableParser parser = new VariableParser(value, symbol);
    parser.parse(new VariableParser.Handler() {
      public void characters(char[] chars, int offset, int length) throws Exception {
        sb.append(chars, offset, length);
      }
      public void end() {}
      public void ln() throws Exception {
        sb.append(LocalSystem.getLineSeparator());
      }
      public void variable(String v) throws Exception {
        // A name missing from the map, or mapped to null, contributes nothing, so "a${x}b" becomes
        // "ab" when x is absent.
        Object o = variables.get(v);
        if (o != null) {
          sb.append(o.toString());
        }
      }
    });

    return sb.toString();
  }
  
  public static boolean isVariableIncluded(String value) {
    if (value == null || value.length() == 0)
      return false;
    
    try {
      // One handler collects from both passes, so a name counts whether it appears as ${name} or
      // %{name}.
      VariableParserHandler handler = new VariableParserHandler();

      VariableParser scriptVariableParser = new VariableParser(value, SYMBOL_SCRIPT);
      scriptVariableParser.parse(handler);

      VariableParser envVariableParser = new VariableParser(value, SYMBOL_ENV);
      envVariableParser.parse(handler);

      return handler.hasVariable();
    } catch (Exception e) {
      // Any parse error, such as an unclosed brace, is reported as no variable instead of being
      // thrown.
      return false;
    }
  }
  
  /**
   * Names come from the $ pass first and then the % pass, with duplicates kept; "${a}%{b}${a}"
   * gives a, a, b. Parse errors propagate.
   */
  public static String[] getIncludedVariableNames(String value) throws Exception {
    if (value == null || value.length() == 0)
      return new String[0];
    
    VariableParserHandler handler = new VariableParserHandler();

    VariableParser scriptVariableParser = new VariableParser(value, SYMBOL_SCRIPT);
    scriptVariableParser.parse(handler);

    VariableParser envVariableParser = new VariableParser(value, SYMBOL_ENV);
    envVariableParser.parse(handler);

    return handler.getVariableNames();
  }
  
  private static final class VariableParserHandler implements VariableParser.Handler {
    private final List<String> variableNameList = new ArrayList<String>();
    VariableParserHandler() {
    }
    
    boolean hasVariable() {
      return variableNameList.size() > 0;
    }
    
    String[] getVariableNames() {
      return variableNameList.toArray(new String[0]);
    }

    public void characters(char[] chars, int offset, int length)
        throws Exception {
    }

    public void ln() throws Exception {
    }

    public void variable(String characters) throws Exception {
      variableNameList.add(characters);
    }

    public void end() {
    }
  }
  
  /**
   * For "x${a}y%{b}" the items are "x", "${a}", "y", "%{b}"; literal text is parsed for %
   * references one chunk at a time, and each chunk ends at a ${...} reference.
   */
  public static List<String> splitByVariable(String value) throws Exception {
    List<String> items = new ArrayList<String>();
    VariableParser parser = new VariableParser(value, SYMBOL_SCRIPT);
    SplitByVariableHandler handler = new SplitByVariableHandler(items, SYMBOL_ENV, items::add);    // splits %{...} variables, adds plain text as items
    handler = new SplitByVariableHandler(items, SYMBOL_SCRIPT, handler);    // splits ${...} variables, passes plain text to the % handler
    parser.parse(handler);

    return items;
  }
  
  private static final class SplitByVariableHandler implements VariableParser.Handler {
    private final List<String> items;
    private final char symbol;
    /**
     * Destination for literal text: either straight into items, or into a further parse for
     * another symbol.
     */
    private final CharacterConsumer characters;

    SplitByVariableHandler(List<String> items, char symbol, CharacterConsumer characters) {
      this.items = items;
      this.symbol = symbol;
      this.characters = characters;
    }

    SplitByVariableHandler(List<String> items, char symbol, SplitByVariableHandler handler) {
      // Each text chunk is parsed by a fresh VariableParser using the inner handler's symbol, and
      // its events go to that handler.
      this(items, symbol, (s) -> new VariableParser(s, handler.symbol).parse(handler));
    }

    public void characters(char[] chars, int offset, int length) throws Exception {
      characters.accept(new String(chars, offset, length));
    }

    /**
     * The separator is appended to the last item and becomes its own item only while the list is
     * still empty.
     */
    public void ln() throws Exception {
      String ln = System.lineSeparator();
      if (items.isEmpty()) {
        items.add(ln);
      } else {
        int index = items.size() - 1;
        items.set(index, items.get(index) + ln);
      }
    }

    public void variable(String characters) throws Exception {
      // Rebuilds the reference, so name a with symbol % gives "%{a}".
      items.add(new StringBuilder().append(symbol).append('{').append(characters).append('}').toString());
    }

    public void end() {}

    @FunctionalInterface
    private static interface CharacterConsumer {
      public void accept(String characters) throws Exception;
    }
  }
}
