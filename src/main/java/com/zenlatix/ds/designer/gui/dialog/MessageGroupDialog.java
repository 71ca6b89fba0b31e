/*
 * Shows a message above a scrollable tree of message groups. The constructor hangs each given
 * group under a new root group with no icon or text, then builds the form and tree and gives focus
 * to the OK button. A custom renderer draws each node with its group's message text and, when the
 * group has an icon, a small scaled copy of it.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.MessageGroup;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.zenlatix.ds.gui.comp.form.FormPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MessageGroupDialog extends XSimpleMessageDialog
{

	private final String message;

	private final MessageGroup root;

	// ///////////////////////////////////////////////////////////////
	//
	// Construction
	//
	// ///////////////////////////////////////////////////////////////

	/**
	 * Constructor MessageGroupDialog.
	 * @param owner
	 * @param title
	 * @param message
	 * @param messageGroups
	 */
	public MessageGroupDialog(Component owner, String title, String message,
			MessageGroup[] messageGroups)
	{
		super(owner, title);
		this.message = message;
		root = new MessageGroup((Icon)null, null);
		// Any exception while adding children, including one from a null array, is swallowed, so
		// the tree shows whichever groups were added before the failure.
		try
		{
			for (MessageGroup each: messageGroups)
			{
				root.addChild(each);
			}
		}
		catch (Exception ex)
		{
		}
		initGUI();
		getOkButton().requestFocus();
	}

	// ///////////////////////////////////////////////////////////////
	//
	// Initialize
	//
	// ///////////////////////////////////////////////////////////////

	private void initGUI()
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();

		ClientModelTree tree = new ClientModelTree();
		// The synthetic root stays hidden, so the given groups appear as top-level rows.
		tree.setRootVisible(false);
		tree.setModel(new ClientModelTreeModel(root));
		tree.setCellRenderer(new DefaultTreeCellRenderer()
		{

			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus)
			{
				DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// The cast assumes every node in the tree is a MessageGroup.
				MessageGroup messageGroup = (MessageGroup)value;
				Icon icon = messageGroup.getIcon();
				if (icon != null)
				{
					renderer.setIcon(ScaledIcon.createSmallIcon(icon));
				}
				renderer.setText(messageGroup.getMessage());
				return renderer;
			}

		});
		JScrollPane pane = new JScrollPane(tree);
		pane.setPreferredSize(new Dimension(300, 200));
		panel.appendWithTopLabel(message, pane);

		// A 1x1 grid lets the form fill the whole center panel.
		getCenterPanel().setLayout(new GridLayout(1, 1));
		getCenterPanel().add(panel);
	}

}
