package com.zenlatix.ds.common.shell;

/**
 * Descriptions identifying the type of a client application,
 * such as Studio or Web Console.
 */
public interface ClientApplicationDescription {
  /**
   * Fixed labels that identify client kinds; comparing with them needs an exact, case-sensitive
   * string match.
   */
  public static final String STUDIO = "Studio";
  public static final String STUDIO_FOR_WEB = "Studio for Web";
  public static final String CLI = "CLI";
  public static final String SERVER_CLI = "Server CLI";
  public static final String WEB_CONSOLE = "WebConsole";
}
