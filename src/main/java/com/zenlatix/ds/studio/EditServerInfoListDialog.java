/*
 * A modal dialog for editing the shared list of server entries held by ServerInfoManager. A list
 * shows each entry by name, a side panel shows the selected entry's form, and buttons add, copy,
 * move and delete entries. Every list change goes through the inner Mediator, which updates the
 * manager first, then rebuilds the list model from the manager's array and reselects the affected
 * entry. The Mediator also watches the name, ipAddress and port fields' status, and enables the
 * change button only while none of them reports ERROR. showDialog blocks while the dialog is open
 * and returns Boolean.TRUE after the change button, otherwise Boolean.FALSE.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EditServerInfoListDialog extends XDialog {

	private final ServerInfoManager infoManager;

	private final Mediator mediator;

	/**
	 * Result handed back by showDialog: null while the dialog is open, TRUE after the change
	 * button, and FALSE after cancel or a window close, which dispose fills in.
	 */
	private Object editDialogReturnObject;

	private JList serverList;

	private JButton addButton;

	private JButton copyButton;

	private JButton upButton;

	private JButton downButton;

	private JButton deleteButton;

	private JPanel configPanel;

	private JButton changeButton;

	private JButton cancelButton;

	public EditServerInfoListDialog(final Dialog owner) {
		// With no selection given, initGUI selects the first entry if the list has any.
		this(owner, null);
	}

	public EditServerInfoListDialog(final Dialog owner, final ServerInfo selected) {
		super(owner, Messages.getString("login.serverlist.editlist.title"));
		super.setModal(true);
		super.setResizable(false);

		infoManager = ServerInfoManager.getInstance();
		// The Mediator must exist before initGUI, because selecting an entry there fires the list
		// listener, which calls mediator.select to fill the config panel and set button states.
		mediator = new Mediator();
		initGUI(selected);
		// Runs after initGUI because it reads changeButton, which starts disabled, so any ERROR
		// field already present keeps it that way.
		mediator.checkStatus();
	}

	private void initGUI(final ServerInfo selected) {
		setSize(new Dimension(580, 420));
		final DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, ucp, fill:max(130dlu;pref)"), PlatformEncodedSpecs
				.translateRow("top:pref,ucp,pref, ucp, pref")));
		builder.setDefaultDialogBorder();
		builder.append(createListPanel());

		configPanel = new JPanel();
		builder.append(configPanel);

		builder.nextLine(2);
		builder.append(new JSeparator(), builder.getColumnCount());

		builder.nextLine(2);

		builder.append(createChangeCancelButtonPanel(), builder.getColumnCount());

		getContentPane().add(builder.getPanel());
		if (selected != null) {
			serverList.setSelectedValue(selected, true);
		} else {
			if (serverList.getModel().getSize() >= 1) {
				serverList.setSelectedIndex(0);
			}
		}

		pack();
		// Closing through the window frame goes through dispose, which records FALSE as the
		// result.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				dispose();
			}

		});

	}

	public Object showDialog() {
		editDialogReturnObject = null;
		// The dialog is modal, so this call blocks until the dialog is hidden or disposed; the
		// field then holds the value set by the button or by dispose.
		setVisible(true);
		return editDialogReturnObject;
	}

	@Override
	public void setVisible(final boolean b) {
		if (b) {
			editDialogReturnObject = null;
		}

		super.setVisible(b);
	}

	@Override
	public void dispose() {
		// Keeps a TRUE already set by the change button; any other way of closing yields FALSE
		// rather than null.
		if (editDialogReturnObject == null) {
			editDialogReturnObject = Boolean.FALSE;
		}
		super.dispose();
	}

	private Component createChangeCancelButtonPanel() {
		final ButtonPanel bp = new ButtonPanel();

		bp.add(createChangeButton());
		bp.add(createCancelButton());
		return bp;
	}

	private Component createCancelButton() {
		cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				editDialogReturnObject = Boolean.FALSE;
				setVisible(false);
				dispose();
			}
		});

		SwingUtil.addEnterKeyListener(cancelButton);

		return cancelButton;
	}

	private Component createChangeButton() {
		changeButton = new JButton(Messages.getString("login.edit.button.change"));
		// The mnemonic is the first character of the message text, so an empty message would throw
		// ArrayIndexOutOfBoundsException here.
		changeButton.setMnemonic(Messages.getString("login.edit.button.change.nmemonic").toCharArray()[0]);

		changeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				editDialogReturnObject = Boolean.TRUE;
				setVisible(false);
				dispose();
			}
		});
		changeButton.setEnabled(false);
		SwingUtil.addEnterKeyListener(changeButton);
		return changeButton;
	}

	private JPanel createListPanel() {
		final FormLayout layout = new FormLayout("pref, 4dlu, pref", "pref, 2dlu, pref, 2dlu, fill:max(120dlu;pref), 4dlu,pref");

		final JPanel lp = new JPanel(layout);
		final CellConstraints cc = new CellConstraints();
		final Component list = createServerList();

		final JLabel label = DefaultComponentFactory.getInstance().createLabel(Messages.getString("login.edit.label.serverlist"));

		label.setLabelFor(list);

		lp.add(label, cc.xy(1, 1));
		// The list spans rows 3 to 5, so the up/down/delete panel placed at row 3 sits beside its
		// top.
		lp.add(list, cc.xywh(1, 3, 1, 3));

		lp.add(createAddCopyButtonPanel(), cc.xy(1, 7));

		lp.add(createUpDownDeleteButtonPanel(), cc.xy(3, 3));
		return lp;
	}

	private Component createUpDownDeleteButtonPanel() {
		final DefaultFormBuilder sp = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref"), PlatformEncodedSpecs
				.translateRow("pref,1dlu,pref,4dlu,pref")));

		sp.append(createUpButton());
		sp.nextLine(2);
		sp.append(createDownButton());
		sp.nextLine(2);
		sp.append(createDeleteButton());

		return sp.getPanel();
	}

	private Component createDeleteButton() {
		deleteButton = new JButton(Messages.getString("login.edit.button.delete"));
		deleteButton.setMnemonic(Messages.getString("login.edit.button.delete.mnemonic").toCharArray()[0]);
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final ServerInfo info = mediator.getSelected();
				// After removal the rebuilt model holds no selection, and select ignores index -1,
				// so the per-entry buttons and config panel are disabled by hand here. The add
				// button stays enabled.
				if (info != null) {
					mediator.remove(info);
					SwingUtil.setEnabled(configPanel, false);
					deleteButton.setEnabled(false);
					upButton.setEnabled(false);
					downButton.setEnabled(false);
					copyButton.setEnabled(false);
					mediator.checkStatus();
				}
			}
		});
		deleteButton.setEnabled(false);
		SwingUtil.addEnterKeyListener(deleteButton);
		return deleteButton;
	}

	private Component createDownButton() {
		downButton = new JButton(Messages.getString("login.edit.button.down"));
		downButton.setMnemonic(Messages.getString("login.edit.button.down.mnemonic").toCharArray()[0]);
		downButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				mediator.tryToDownSelected();
			}
		});
		downButton.setEnabled(false);
		SwingUtil.addEnterKeyListener(downButton);
		return downButton;
	}

	private Component createUpButton() {
		upButton = new JButton(Messages.getString("login.edit.button.up"));
		upButton.setMnemonic(Messages.getString("login.edit.button.up.mnemonic").toCharArray()[0]);
		upButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				mediator.tryToUpSelected();
			}
		});
		upButton.setEnabled(false);

		SwingUtil.addEnterKeyListener(upButton);
		return upButton;
	}

	private Component createAddCopyButtonPanel() {
		final ButtonPanel bp = new ButtonPanel();

		bp.add(createAddButton());
		bp.add(createCopyButton());
		return bp;
	}

	private Component createCopyButton() {
		copyButton = new JButton(Messages.getString("login.edit.button.clone"));
		copyButton.setMnemonic(Messages.getString("login.edit.button.clone.mnemonic").toCharArray()[0]);
		copyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Failures from the create dialog are only printed, so the edit dialog stays
					// open and unchanged.
					mediator.openDuplicateDialog();
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		copyButton.setEnabled(false);
		SwingUtil.addEnterKeyListener(copyButton);
		return copyButton;
	}

	private Component createAddButton() {
		addButton = new JButton(Messages.getString("login.edit.button.add"));
		addButton.setMnemonic(Messages.getString("login.edit.button.add.mnemonic").toCharArray()[0]);
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					mediator.openAddDialog();
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		addButton.setEnabled(true);
		SwingUtil.addEnterKeyListener(addButton);
		return addButton;
	}

	private Component createServerList() {
		// The initial model comes from the array; every later change swaps in a DefaultListModel
		// built by updateList.
		final ServerInfo[] infos = ServerInfoManager.getInstance().getServerInfos();
		serverList = new JList(infos);
		serverList.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		serverList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// Index is -1 whenever the selection is cleared, for instance when updateList
				// replaces the model; select ignores that case.
				mediator.select(serverList.getSelectedIndex());
			}
		});

		serverList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Non-ServerInfo values keep the default renderer's text.
				if (value instanceof ServerInfo) {
					setText(((ServerInfo) value).getName());
				}
				return this;
			}
		});
		return serverList;
	}

	private class Mediator {

		/**
		 * One listener instance is shared by all entries, so remove can detach it from a deleted
		 * entry's fields.
		 */
		private final StatusChangeListener statusListener = new StatusChangeListener() {

			@Override
			public void statusChanged(final StatusChangeEvent event) {
				checkStatus();
			}

		};

		/**
		 * Registers listeners on the entries present at construction; entries added later get
		 * their status listener in add.
		 */
		private Mediator() {
			final ServerInfo[] infos = infoManager.getServerInfos();
			for (final ServerInfo info : infos) {
				addStatusListener(info);
				addValueListener(info);
			}
		}

		/**
		 * Button states follow the index. With 3 entries, index 0 disables up and enables down,
		 * index 2 enables up and disables down, and index 1 enables both. Focus moves only to a
		 * button whose state has just changed.
		 */
		private void select(final int selected) {
			if (selected != -1) {
				if (!addButton.isEnabled()) {
					addButton.setEnabled(true);
				}
				if (!copyButton.isEnabled()) {
					copyButton.setEnabled(true);
				}
				if (!deleteButton.isEnabled()) {
					deleteButton.setEnabled(true);
				}

				if (selected == 0) {
					if (upButton.isEnabled()) {
						upButton.setEnabled(false);
					}
				} else {
					if (!upButton.isEnabled()) {
						upButton.setEnabled(true);
						upButton.requestFocusInWindow();
					}
				}

				// With a single entry, index 0 is both first and last, so up and down both end up
				// disabled.
				if (selected == serverList.getModel().getSize() - 1) {
					if (downButton.isEnabled()) {
						downButton.setEnabled(false);
						if (selected != 0) {
							upButton.requestFocusInWindow();
						}
					}
				} else {
					if (!downButton.isEnabled()) {
						downButton.setEnabled(true);
						downButton.requestFocusInWindow();
					}
				}

				// 선택된 항목에 대한 정보를 보여준다.
				configPanel.removeAll();
				configPanel.setBorder(BorderFactory.createEmptyBorder());
				configPanel.add(ServerInfoFormUtil.createConfigContents((ServerInfo) serverList.getSelectedValue()));

				// Revalidation is needed after swapping children so the layout recomputes the
				// panel for the new form.
				configPanel.revalidate();
			}
		}

		/**
		 * The manager reorders its array; rebuilding and reselecting the moved entry runs select
		 * again with its new index. Moving index 1 up lands it at 0, which disables the up button.
		 */
		private void tryToUpSelected() {
			ServerInfo selected = getSelected();
			infoManager.upServerInfo(selected);
			updateList(selected);
		}

		private void tryToDownSelected() {
			ServerInfo selected = getSelected();
			infoManager.downServerInfo(getSelected());
			updateList(selected);
		}

		private void openDuplicateDialog() throws Exception {
			ServerInfo selected = mediator.getSelected();
			if (selected != null) {
				// The selected entry is passed to the create dialog; a non-null result is added as
				// a new entry through add.
				CreateServerInfoDialog dialog = new CreateServerInfoDialog(EditServerInfoListDialog.this, selected);
				ServerInfo result = (ServerInfo) dialog.showDialog();
				if (result != null) {
					mediator.add(result);
				}
			}

		}

		private void openAddDialog() throws Exception {
			CreateServerInfoDialog dialog = new CreateServerInfoDialog(EditServerInfoListDialog.this);
			ServerInfo result = (ServerInfo) dialog.showDialog();
			if (result != null) {
				mediator.add(result);
			}
		}

		/**
		 * Returns null when nothing is selected.
		 */
		private ServerInfo getSelected() {
			final Object o = serverList.getSelectedValue();
			if (o != null && o instanceof ServerInfo) {
				return (ServerInfo) o;
			}
			return null;
		}

		/**
		 * Setting a new model clears the selection; setSelectedValue then reselects the given
		 * entry if it is still present, which fires the list listener and so select.
		 */
		private void updateList(final ServerInfo selected) {
			final ServerInfo[] infos = ServerInfoManager.getInstance().getServerInfos();
			DefaultListModel listModel = new DefaultListModel();
			for (final ServerInfo info : infos) {
				listModel.addElement(info);
			}
			serverList.setModel(listModel);
			serverList.setSelectedValue(selected, true);
		}

		/**
		 * The manager drops the entry first and the status listener is detached from its three
		 * fields. The rebuild cannot find the removed entry, so the list is left with nothing
		 * selected.
		 */
		private void remove(final ServerInfo deleteServerInfo) {
			infoManager.removeServerInfo(deleteServerInfo);
			deleteServerInfo.getField("name").removeStatusChangeListener(statusListener);
			deleteServerInfo.getField("ipAddress").removeStatusChangeListener(statusListener);
			deleteServerInfo.getField("port").removeStatusChangeListener(statusListener);
			updateList(deleteServerInfo);
		}

		private void add(final ServerInfo newServerInfo) {
			// Attaching the status listener lets errors in the new entry's fields disable the
			// change button.
			infoManager.addServerInfo(newServerInfo);
			addStatusListener(newServerInfo);
			updateList(newServerInfo);
		}

		private void addStatusListener(final ServerInfo serverInfo) {
			serverInfo.getField("name").addStatusChangeListener(statusListener);
			serverInfo.getField("ipAddress").addStatusChangeListener(statusListener);
			serverInfo.getField("port").addStatusChangeListener(statusListener);
		}

		/**
		 * Only the name field gets this listener, as the name is the only value the list shows.
		 */
		private final FieldValueChangeListener fieldValueListener = new FieldValueChangeListener() {

			@Override
			public void fieldValueChanged(final FieldValueChangeEvent e) {
				checkValue();
			}
		};

		private void addValueListener(final ServerInfo serverInfo) {
			serverInfo.getField("name").addFieldValueChangeListener(fieldValueListener);
		}

		/**
		 * Scans every entry in the manager: one ERROR in any of the three fields of any entry
		 * disables the change button. With two entries whose second port is ERROR, the button is
		 * disabled. An empty list leaves the result true and enables it.
		 */
		private void checkStatus() {
			boolean result = true;
			final ServerInfo[] infos = infoManager.getServerInfos();
			for (final ServerInfo info : infos) {
				final Status sn = info.getField("name").getStatus();
				final Status si = info.getField("ipAddress").getStatus();
				final Status sp = info.getField("port").getStatus();

				if (sn.getSeverity() == Status.ERROR || si.getSeverity() == Status.ERROR || sp.getSeverity() == Status.ERROR) {
					result = false;
				}
			}

			if (result) {
				if (!changeButton.isEnabled()) {
					changeButton.setEnabled(true);
				}

			} else {
				if (changeButton.isEnabled()) {
					changeButton.setEnabled(false);
				}
			}
		}

		// Repaints the list so renamed entries show their new names.
		private void checkValue() {
			serverList.repaint();
		}

	}
}
