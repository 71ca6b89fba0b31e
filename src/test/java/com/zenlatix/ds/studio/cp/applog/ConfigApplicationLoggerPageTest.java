/*
 * Verifies that a file input field built by the logger settings page writes a chosen path straight
 * into the string field it was made for. Before any test runs, a temporary Studio home holding
 * conf/boot.properties is named in a system property. Every collaborator of the page is a proxy
 * returning null, so only the wiring between the input field and the string field is exercised.
 */
package com.zenlatix.ds.studio.cp.applog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileInputField;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings page of the application logger wizard: a file path chosen in a file field is
 * stored in the logger's field.
 */
class ConfigApplicationLoggerPageTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void studioHome() throws Exception {
        // the Studio's home: its conf/boot.properties names the server
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/boot.properties"), "server.host=localhost\n");
        // The property is not cleared afterwards, so code that runs later in the same JVM also
        // sees this home.
        System.setProperty("dataspider.home", home.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type) {
        // The handler returns null for every method, so a call with a primitive return type would
        // throw NullPointerException on unboxing; the page must not make such calls during this
        // test.
        return (T) Proxy.newProxyInstance(ConfigApplicationLoggerPageTest.class.getClassLoader(),
                new Class<?>[] {type}, (proxy, method, args) -> null);
    }

    @Test
    void chosenPathReachesAFileFieldWithoutValidators() throws Exception {
        ConfigApplicationLoggerPage page = new ConfigApplicationLoggerPage(stub(WizardController.class),
                new StudioContext(stub(DataSpiderStudioContext.class)), stub(StudioManager.class),
                stub(FileManager.class), stub(LoggingManager.class), null, new LoggerModel_ROLLINGFILE());
        StringField field = new StringField("path");

        DataSpiderFileInputField comp = page.createDataSpiderFileInputField(field);
        comp.setFilePath("/logs/app.log");

        // Setting the path, with no validation step in between, must already update the field's
        // value.
        assertEquals("/logs/app.log", field.getValue());
    }
}
