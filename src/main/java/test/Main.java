/*
 * Reads a serialized Script from the file named by the first argument, compiles it and prints the
 * javac log, closing the input stream whether or not either step throws.
 */
package test;

import com.zenlatix.ds.script.model.CompileResult;
import com.zenlatix.ds.script.model.Script;

import java.io.FileInputStream;
import java.io.InputStream;

public class Main {

  public static void main(String[] args) throws Exception {
    InputStream in = null;
    try {
      in = new FileInputStream(args[0]);
      Script script = Script.deserialize(in);

      compile(script);
    } finally {
      // Still null if opening the file failed, so there is nothing to close.
      if (in != null) {
        in.close();
      }
    }
  }

  private static void compile(Script script) throws Exception {
    CompileResult result = script.compile("xxxxxx");
    System.out.println(result.getJavacLog());
  }

}
