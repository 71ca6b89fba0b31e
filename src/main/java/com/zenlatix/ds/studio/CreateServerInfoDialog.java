/*
 * Modal dialog that edits a new server entry, either blank or copied from an existing one, and
 * hands it back only when the user presses the add button. The form is built from the entry by
 * ServerInfoFormUtil. Status listeners on the name, IP address and port fields call checkStatus,
 * which keeps the add button enabled only while all three are OK. showDialog blocks on the modal
 * setVisible call, and the two button listeners store the result before hiding and disposing the
 * dialog.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class CreateServerInfoDialog extends JDialog {

    /**
     * Result returned by showDialog: the new entry after add, null after cancel or any other
     * close.
     */
    private Object createDialogReturnObject;

    private final ServerInfo newServerInfo;

    private JButton addButton;

    private JButton cancelButton;

    CreateServerInfoDialog(Dialog owner, ServerInfo original) throws Exception {
        super(owner, Messages.getString("login.create.title"));
        super.setModal(true);
        super.setResizable(false);

        // Edits go to a copy, so the original entry stays unchanged when the user cancels.
        this.newServerInfo = original.getCopy();

        // NamingManager is given the names already registered, and the copy's name is derived from
        // the original's name against that set.
        NamingManager nm = new NamingManager(ServerInfoManager.getInstance().getServerNames());
        newServerInfo.setName(nm.newName(original.getName()));

        initGUI();

        // Statuses are recalculated once the form exists, and checkStatus then sets the add button
        // from them.
        newServerInfo.recaculateIPAddressStatus();
        newServerInfo.recaculatePortStatus();

        checkStatus();
    }

    CreateServerInfoDialog(Dialog owner) throws Exception {
        super(owner, Messages.getString("login.create.title"));
        super.setModal(true);

        this.newServerInfo = new ServerInfo();

        // The name ends up empty; the placeholder is assigned first so that the empty assignment
        // is a change from a different value. The IP address below follows the same pattern.
        newServerInfo.setName("temp");
        newServerInfo.setName("");

        newServerInfo.setIPAddress("temp");
        newServerInfo.setIPAddress("");

        initGUI();
        checkStatus();
    }

    private void initGUI() {
        // Dialog size 지정
        this.setSize(new Dimension(400, 400));

        // One column at least 200 dialog units wide, or wider if the content prefers it; rows
        // alternate preferred-height content with related gaps.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("fill:max(200dlu;pref)"), PlatformEncodedSpecs.translateRow("top:pref,ucp,pref, ucp, pref"));
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        builder.setDefaultDialogBorder();

        // 내용
        builder.append(ServerInfoFormUtil.createConfigContents(newServerInfo));

        // Moves down two rows, past the gap, so the button panel is appended below the form
        // contents.
        builder.nextLine(2);

        // button 구성
        addButton = new JButton(Messages.getString("login.create.button.add"));
        // The mnemonic is the first character of the message, so that message must not be empty.
        addButton.setMnemonic(Messages.getString("login.create.button.add.mnemonic").toCharArray()[0]);
        SwingUtil.addEnterKeyListener(addButton);
        // Starts disabled until checkStatus finds all three fields OK.
        addButton.setEnabled(false);
        cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
        SwingUtil.addEnterKeyListener(cancelButton);

        addListeners();

        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(cancelButton);

        builder.append(buttonPanel);

        this.getContentPane().add(builder.getPanel());

        this.pack();
    }

    private void addListeners() {
        // 확인 버튼 상태를 위한 이벤트 리스너
        StatusChangeListener statusListener = new StatusChangeListener() {
            public void statusChanged(StatusChangeEvent e) {
                checkStatus();
            }
        };

        newServerInfo.getField("name").addStatusChangeListener(statusListener);
        newServerInfo.getField("ipAddress").addStatusChangeListener(statusListener);
        newServerInfo.getField("port").addStatusChangeListener(statusListener);

        // action listeners
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding the modal dialog lets the blocked setVisible call in showDialog return,
                // which then returns this entry.
                createDialogReturnObject = newServerInfo;
                setVisible(false);
                dispose();
            }

        });

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                createDialogReturnObject = null;
                setVisible(false);
                dispose();
            }
        });

    }

    /**
     * Configured Object를 리턴한다.
     *
     * @return Configured Object
     */
    public Object showDialog() {
        // 최상위 Frame을 중심으로 Dialog 위치 지정
        this.setLocationRelativeTo(SwingUtilities.getAncestorOfClass(Frame.class, this));

        createDialogReturnObject = null;

        this.setVisible(true);

        return createDialogReturnObject;
    }

    /**
     * Dialog를 Visiable한다.
     *
     * @param b
     *            visiable flag
     */
    @Override
    public void setVisible(boolean b) {
        // Clearing on every show keeps a result from an earlier showing from being returned again.
        if (b)
            createDialogReturnObject = null;

        super.setVisible(b);
    }

    private void checkStatus() {
        Status sn = newServerInfo.getField("name").getStatus();
        Status si = newServerInfo.getField("ipAddress").getStatus();
        Status sp = newServerInfo.getField("port").getStatus();

        // Example: a valid name and IP address with an invalid port leave the add button disabled.
        if (sn.getSeverity() == Status.OK && si.getSeverity() == Status.OK && sp.getSeverity() == Status.OK) {
            if (!addButton.isEnabled()) addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }
    }

}
