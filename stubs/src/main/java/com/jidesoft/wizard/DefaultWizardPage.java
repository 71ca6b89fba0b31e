/*
 * Stand-in for com.jidesoft.wizard.DefaultWizardPage of JIDE's commercial Dialogs product (not
 * served by any registry), written on Swing with the members this project calls.
 */
package com.jidesoft.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A wizard page whose content is a column of components, filled by initContentPane with
 * addComponent.
 */
public abstract class DefaultWizardPage extends AbstractWizardPage {

	private static final int GAP = 6;

	private JPanel contentPane;

	public DefaultWizardPage(String title) {
		super(title);
	}

	public DefaultWizardPage(String title, String description) {
		super(title, description);
	}

	public DefaultWizardPage(String title, String description, Icon icon) {
		super(title, description, icon);
	}

	/**
	 * @return the column the components are added to
	 */
	public JPanel getContentPane() {
		if (contentPane == null) {
			contentPane = new JPanel();
			contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
			contentPane.setBorder(BorderFactory.createEmptyBorder(GAP * 2, GAP * 2, GAP * 2, GAP * 2));
		}
		return contentPane;
	}

	/**
	 * Fills the content pane; subclasses add their components here.
	 */
	protected void initContentPane() {
	}

	/**
	 * Adds a component below the ones added before, stretched to the page width.
	 */
	public void addComponent(JComponent component) {
		JPanel panel = getContentPane();
		if (panel.getComponentCount() > 0) {
			panel.add(Box.createVerticalStrut(GAP));
		}
		component.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(component);
	}

	public JComponent createWizardContent() {
		initContentPane();
		JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.add(getContentPane(), BorderLayout.NORTH);
		return wrapper;
	}
}
