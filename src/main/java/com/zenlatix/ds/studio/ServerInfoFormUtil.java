/*
 * Builds the editing panel for one server configuration: a title, a name field, and a tabbed pane
 * with host, port and comment tabs. Each editor is bound to the info's model field by property
 * name, so edits go directly into the model and its validators. On the port tab, a default-port
 * check box decides whether the port editor can be edited.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class ServerInfoFormUtil {

    static JPanel createConfigContents(ServerInfo info) {
        // A null info is rejected before any field is looked up by property name.
        Assert.notNull(info, "server info");

        // Three columns (label, gap, growing field) and five rows (title, gap, name, gap, tab area
        // at least 120dlu tall that fills its cell).
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(
                PlatformEncodedSpecs.translateColumn("pref, rcp, fill:max(130dlu;pref)"),
                PlatformEncodedSpecs.translateRow("top:pref, rcp, pref, rcp, fill:max(120dlu;pref)")));

        // Declared final so that the check box listener below can reach it.
        final TextFieldFieldEditor portEditor;

        // Title label of the right side
        builder.append(new JLabel(
                Messages.getString("login.formutil.selectedconfig.title")), builder.getColumnCount());

        // Skips the gap row so the name lands on the third row.
        builder.nextLine(2);

        // Server configuration name
        builder.append(Messages.getString("login.formutil.field.name"),
                new TextFieldFieldEditor(info.getField(ServerInfo.NAME_PROPERTY)));

        builder.nextLine(2);

        // tab panel
        JTabbedPane tabbedPane = new JTabbedPane();

        // requires tab
        DefaultFormBuilder hostBuilder = new DefaultFormBuilder(new FormLayout(
                PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"),
                PlatformEncodedSpecs.translateRow("pref, rcp, fill:max(120dlu;pref)")));
        hostBuilder.setDefaultDialogBorder();
        hostBuilder.append(Messages.getString("login.formutil.field.host"),
                new TextFieldFieldEditor(info.getField(ServerInfo.IPADDRESS_PROPERTY)));
        tabbedPane.add(Messages.getString("login.formutil.tab.requires"),
                hostBuilder.getPanel());

        // port tab
        DefaultFormBuilder portBuilder = new DefaultFormBuilder(new FormLayout(
                PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"),
                PlatformEncodedSpecs.translateRow("pref, rcp, pref")));
        portBuilder.setDefaultDialogBorder();

        portEditor = new TextFieldFieldEditor(info.getField(ServerInfo.PORT_PROPERTY));
        final JCheckBox checkBox = new JCheckBox(Messages.getString("login.formutil.checkbox.usedefault"));
        // The mnemonic is the first character of the localized text, so that text must not be
        // empty.
        checkBox.setMnemonic(Messages.getString("login.formutil.checkbox.usedefault.mnemonic").toCharArray()[0]);
        // Spans all three columns; the outer builder's column count is used here, and it equals
        // this builder's count of three.
        portBuilder.append(checkBox, builder.getColumnCount());
        // Checked means the default port: ticked when the port is the default, and the port is
        // editable only when unticked.
        checkBox.setSelected(info.isDefaultPort());
        // Initial state comes from the model: for port "7700", isDefaultPort is true, so the box
        // is ticked and the editor is read-only.
        portEditor.setEditable(!checkBox.isSelected());
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ticking only locks the editor; it does not write the default port back into the
                // field.
                portEditor.setEditable(!checkBox.isSelected());
            }
        });
        portBuilder.nextLine(2);
        portBuilder.append(Messages.getString("login.formutil.field.port"), portEditor);
        tabbedPane.add(Messages.getString("login.formutil.tab.port"),
                portBuilder.getPanel());

        // comment tab
        FormPanel commentPanel = new FormPanel();
        commentPanel.setDefaultDialogBorder();
        commentPanel.appendWithTopLabel(
            Messages.getString("login.formutil.field.comment"), 
            new TextAreaFieldEditor((StringField) info.getField(ServerInfo.COMMENT_PROPERTY)));
        tabbedPane.add(Messages.getString("login.formutil.tab.comment"),
            commentPanel);

        // Add tab to the right panel.
        builder.append(tabbedPane, builder.getColumnCount());

        return builder.getPanel();
    }
}
