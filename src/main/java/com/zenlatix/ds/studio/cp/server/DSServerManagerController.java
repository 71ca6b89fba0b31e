/*
 * Contract through which the server settings tabs pass edited port, SSL, password and team
 * development values to the window, check a store password, and report server reboot or shutdown
 * to registered listeners.
 */
package com.zenlatix.ds.studio.cp.server;

/**
 * {@link DSServerManager}의 Controller Interface
 * 
 */
interface DSServerManagerController {

  void setPort(int port);

  void setSSLPort(int sslPort);

  void setStorePass(char[] rawPassword);

  void setUseSSL(boolean useSSL);

  void checkStorePassword(char[] rawPassword) throws Exception;
  
  /**
   * 팀 개발 플래그를 설정한다.
   * @param useTeamDevelopment
   */
  void setUseTeamDevelpment(boolean useTeamDevelopment);

  void addDSServerStateListener(DSServerStateListener listener);

  void removeDSServerStateListener(DSServerStateListener listener);

  void fireDSServerRebooted();

  void fireDSServerShutdowned();
}
