/*
 * Provides a main entry point that ignores its arguments and returns immediately.
 */
package test;

public class ProjectBuilder {

  public static void main(String[] args) throws Exception {
  }
  
}
