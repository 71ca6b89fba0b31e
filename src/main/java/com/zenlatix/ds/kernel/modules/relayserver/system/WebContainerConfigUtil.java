/*
 * Serializes a WebContainer's settings into a single config Param of string attributes. It adds
 * checkPasswordResultMessage with the outcome of checking the stored key store password.
 */
package com.zenlatix.ds.kernel.modules.relayserver.system;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

public class WebContainerConfigUtil {

   private WebContainerConfigUtil() {
   }

   public static Param createConfigParam(WebContainer container) {
      Assert.notNull(container, "WebContainer");

      return new Param("config").attr("port", String.valueOf(container.getPort()))
            .attr("isSslEnabled", String.valueOf(container.useSSL()))
            .attr("sslPort", String.valueOf(container.getSSLPort()))
            .attr("keyStorePassword", String.valueOf(container.getStoreRawPassword()))
            .attr("checkPasswordResultMessage", getCheckPasswordResultMessage(container));
   }

   /**
    * Returns an empty string when checkStorePassword accepts the stored password, otherwise the
    * exception's message, which may itself be null.
    */
   private static String getCheckPasswordResultMessage(WebContainer container) {
      try {
         container.checkStorePassword(container.getStoreRawPassword());
         return "";
      } catch (Exception e) {
         return e.getMessage();
      }
   }
}
