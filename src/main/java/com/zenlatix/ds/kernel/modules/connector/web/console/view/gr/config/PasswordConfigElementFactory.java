/*
 * Creates password input elements sized from the PasswordFillin constraint's length. The base
 * class applies the shared name, label and flags afterwards, and one eagerly created instance
 * serves every call.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;

public class PasswordConfigElementFactory extends WebConfigElementFactory {
  private static final PasswordConfigElementFactory self = new PasswordConfigElementFactory();

  private PasswordConfigElementFactory() {
  }

  public static PasswordConfigElementFactory getInstance() {
    return self;
  }

  @Override
  protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
    // The constraint must be a PasswordFillin, otherwise this cast throws ClassCastException.
    PasswordFillin passwordFillin = (PasswordFillin) configElement.getFieldConstraint();
    PasswordConfigElement passwordConfigElement = new PasswordConfigElement();
    passwordConfigElement.setLength(passwordFillin.getLength());
    return passwordConfigElement;
  }

}
