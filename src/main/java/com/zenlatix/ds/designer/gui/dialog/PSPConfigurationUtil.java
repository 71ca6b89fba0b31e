/*
 * Decides whether PSP script creation is allowed by reading a JVM system property chosen by the
 * server's license type.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.service.ServerService;

public class PSPConfigurationUtil {
    public static boolean isPSPScriptCreationEnabled(Services services) {
        try {
            ServerService ss = services.find(ServerService.class);
            if (ss.getLicenseType() == 2) {
                // Boolean.getBoolean is true only when the property exists and equals "true",
                // ignoring case.
                return Boolean.getBoolean("dataspider.standalone.psp.creation.enabled");
            } else {
                return Boolean.getBoolean("psp.creation.enabled");
            }
        } catch (Exception e) {
            return false;
        }

    }

    private PSPConfigurationUtil() {
    }
}
