package com.zenlatix.ds.console.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class More {

  public static final int DEFAULT_ROW = 20; 

  private final int viewRow;

  private final String msg;

  public More(String msg) {
    this(DEFAULT_ROW, msg);
  }

  public More(int viewRow, String msg) {
    this.viewRow = viewRow;
    this.msg = msg;
  }   

  public String getMessage() {
    return this.msg;
  }

  public int getViewRow() {
    return this.viewRow;
  }

  public void more(CliConsole console) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new StringReader(msg));
      
      String line = "";
      int lineCounter = 0;

      // pause after every viewRow lines; "Q" stops the output
      while ((line = reader.readLine()) != null) {
        // viewRow must not be zero, or the modulo throws ArithmeticException when the second line
        // is read.
        if (lineCounter != 0 && lineCounter % viewRow == 0) {
          String input = console.prompt("", "", true, false);
          // q or Q stops the output; any other answer, including an empty one, shows the next
          // page.
          if (input.toUpperCase().equals("Q")) {
            break;
          }
        }
        lineCounter ++;
        console.println(line);
      }
      
    } catch (IOException e) {
      // reading from an in-memory string; output simply stops
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignore) {
        }
      }
    }  
  }        
}
