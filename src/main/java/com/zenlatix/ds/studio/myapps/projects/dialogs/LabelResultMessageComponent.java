/*
 * Stacks, top to bottom, a result message, the project name and version lines, and, when labels is
 * non-empty, a heading and a read-only scrolling list with one label per line. labels must not be
 * null, since its length is read directly.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LabelResultMessageComponent extends JPanel {
	public LabelResultMessageComponent(String projectName, String version,
			String[] labels) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(new JLabel(Messages.getString("LabelResultMessageComponent.Result.Message")));
		add(Box.createVerticalStrut(5));

		add(new JLabel(Messages.getString("LabelResultMessageComponent.ProjectName.Label", projectName)));
		add(new JLabel(Messages.getString("LabelResultMessageComponent.Version.Label", version)));
		if (labels.length > 0) {
			add(Box.createVerticalStrut(10));

			add(new JLabel(Messages.getString("LabelResultMessageComponent.ConfigureLabelList.Message")));
			add(Box.createVerticalStrut(5));

			// Ten rows by 20 columns sets the preferred viewport size; longer lists scroll.
			JTextArea textArea = new JTextArea(10, 20);
			textArea.setEditable(false);
			add(new JScrollPane(textArea));

			// Each label is followed by a newline; for example, {"a","b"} gives "a\nb\n".
			StringBuilder sb = new StringBuilder();
			for (String label : labels) {
				sb.append(label);
				sb.append("\n");
			}
			textArea.setText(sb.toString());
			// Putting the caret at 0 keeps the scroll pane at the first label instead of the end
			// of the text.
			textArea.setCaretPosition(0);
		}
	}
}
