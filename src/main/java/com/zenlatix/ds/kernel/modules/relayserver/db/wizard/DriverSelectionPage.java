/*
 * Builds the page where the user picks a local JDBC driver file for one DBMS, and requires that a
 * path be given.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;

import java.text.MessageFormat;

public class DriverSelectionPage extends WizardPage {
    private static final String KEY = "DRIVER_SELECTION";
    
    public DriverSelectionPage(Wizard wizard, Dbms dbms) {
        // The key includes the constant name, for example DRIVER_SELECTION_MYSQL, so the five
        // driver pages have distinct keys while the selection and connection pages share theirs.
        super(wizard, KEY + "_" + dbms);
        
        setBannerTitle(Messages.getString("DriverSelectionPage.Banner.Title"));
        setBannerDescription(Messages.getString("DriverSelectionPage.Banner.Description"));
        
        final FileInputFillin driver = new FileInputFillin();
        driver.setLabel(Messages.getString("DriverSelectionPage.Label.Driver"));
        driver.setLabelPosition(FileInputFillin.LABEL_POSITION_TOP);
        driver.setLocalFile(true);
        // Stored under the unsuffixed JDBC_DRIVER key, so all five pages write the one property
        // the generator reads for the jar path.
        final SimpleParameter driverParameter = new SimpleParameter(
                PropertyKeys.KEY_JDBC_DRIVER, driver);
        driverParameter.setVerifier(new DriverPathVerifier(
                Messages.getString("DriverSelectionPage.Name.Driver")));
        addParameter(driverParameter);
    }
    
    private static class DriverPathVerifier implements Verifier {
        private final String name;
        
        public DriverPathVerifier(String name) {
            Assert.notNullNorBlank(name, "Name");
            this.name = name;
        }
        
        @Override
        public void verify(String value, Configurator configurator)
                throws Exception {
            // Only null or empty is rejected, not a path to a missing file; MessageFormat places
            // the name into the required-value message.
            if (value == null || value.isEmpty()) {
                throw new VerificationException(
                        MessageFormat.format(
                                Messages.getString("DriverSelectionPage.Error.Required"),
                                this.name));
            }
        }
    }
}
