package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;

/**
 * Chooses the widget factory of a config element from its field constraint: information,
 * action, check box, password, multi-line text, selection (Multi) and one-line text. The user
 * field ("USER") of the FTP and NeoCore modules, whatever its constraint, and any other constraint
 * become a plain text box.
 */
public class WebConfigElementFactoryManager {
	private static final WebConfigElementFactoryManager self = new WebConfigElementFactoryManager();

	/**
	 * A plain text box for constraints no other factory handles.
	 */
	private static final WebConfigElementFactory PLAIN_TEXT = new WebConfigElementFactory() {
		@Override
		protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
			return new TextConfigElement();
		}
	};

	private WebConfigElementFactoryManager() {
	}

	/** Returns the single instance. */
	public static WebConfigElementFactoryManager getInstance() {
		return self;
	}

	/**
	 * Returns the factory for the element of the module.
	 */
	public WebConfigElementFactory getFactory(String moduleName, ConfigElement element) throws Exception {
		final FieldConstraint constraint = element.getFieldConstraint();
		// This module check runs before any constraint check, so an FTP or NeoCore USER field is a
		// text box whatever its constraint. "ftp" must start the name, while "neocore" may appear
		// anywhere. Both checks are case-sensitive.
		if ("USER".equals(element.getKey()) && moduleName != null) {
			if (moduleName.startsWith("ftp")) {
				return FtpUserConfigElementFactory.getInstance();
			}
			if (moduleName.contains("neocore")) {
				return NeoCoreUserConfigElementFactory.getInstance();
			}
		}
		// The first matching check wins, so a constraint that is an instance of several listed
		// types gets the earliest factory. The cast to Object lets this check compile however the
		// two types are related.
		if ((Object) constraint instanceof InformationConstraint) {
			return InformationConfigElementFactory.getInstance();
		}
		if (constraint instanceof ActionConstraint) {
			return ActionConfigElementFactory.getInstance();
		}
		if (constraint instanceof CheckBox) {
			return CheckBoxConfigElementFactory.getInstance();
		}
		if (constraint instanceof PasswordFillin) {
			return PasswordConfigElementFactory.getInstance();
		}
		if (constraint instanceof MultipleLineFillin) {
			return TextAreaConfigElementFactory.getInstance();
		}
		if (constraint instanceof Multi) {
			return MultiConfigElementFactory.getInstance();
		}
		if (constraint instanceof Fillin) {
			return TextConfigElementFactory.getInstance();
		}
		// A null constraint also ends here, since instanceof is false for null.
		return PLAIN_TEXT;
	}
}
