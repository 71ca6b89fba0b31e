/*
 * Stand-in for com.jidesoft.pane.FloorTabbedPane of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Tabs drawn as a stack of full-width buttons, like floors: the buttons of the tabs up to the
 * selected one sit above its content, the others below it. Clicking a button selects its tab.
 */
public class FloorTabbedPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<JButton> buttons = new ArrayList<JButton>();
	private final List<Component> contents = new ArrayList<Component>();
	private int selectedIndex = -1;

	public FloorTabbedPane() {
		super(new BorderLayout());
	}

	public void addTab(String title, Component component) {
		addTab(title, null, component);
	}

	public void addTab(String title, Icon icon, Component component) {
		final JButton button = new JButton(title, icon);
		button.setHorizontalAlignment(JButton.LEFT);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSelectedIndex(buttons.indexOf(button));
			}
		});
		buttons.add(button);
		contents.add(component);
		setSelectedIndex(selectedIndex < 0 ? 0 : selectedIndex);
	}

	public int getTabCount() {
		return buttons.size();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public Component getSelectedComponent() {
		return selectedIndex < 0 ? null : contents.get(selectedIndex);
	}

	/**
	 * Shows the content of the tab at the index between the buttons.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		removeAll();
		JPanel top = new JPanel();
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
		JPanel bottom = new JPanel();
		bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
		for (int i = 0; i < buttons.size(); i++) {
			JButton b = buttons.get(i);
			b.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, b.getPreferredSize().height));
			b.setAlignmentX(LEFT_ALIGNMENT);
			(i <= index ? top : bottom).add(b);
		}
		top.add(Box.createVerticalStrut(0));
		add(top, BorderLayout.NORTH);
		if (index >= 0) {
			add(contents.get(index), BorderLayout.CENTER);
		}
		add(bottom, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}
}
