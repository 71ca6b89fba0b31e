/*
 * Builds a Swing panel where the HTTPS switch, SSL port and key store password of the web
 * container are viewed and edited, forwarding each accepted change to the controller. Three field
 * models hold the values: initModel fills them from the web container proxy, initGUI binds editors
 * to them, and change listeners push valid values to the controller. The constructor order
 * matters: validators exist before values are set, and listeners are attached only after the
 * editors they touch exist. Port and password editors start editable only for a root user with
 * HTTPS on, and all three editors are disabled once the server reboots or shuts down.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * 웹 컨테이너의 security설정정보(SSL port 등)를 이용자가 확인하거나 변경할 수 있습니다.<br>
 * 
 */
public class SecurityPanel extends JPanel implements DSServerStateListener {

	/**
	 * Inclusive bounds shared by the validator and the port listener, so 1 and 65535 pass while 0
	 * and 65536 fail.
	 */
	private static final int portMin = 1;
	private static final int portMax = 65535;
	
	private final DSServerManagerController controller;
	
	private final DataSpiderShell shell;
	private final BooleanField sslEnabledField = new BooleanField("SSLEnabled");
	private final StringField storepassField = new StringField("StorePass");
	private final StringField sslPortField = new StringField("SSLPort");
	private CheckBoxFieldEditor sslEnabledFieldEditor;
	private TextFieldFieldEditor sslPortFieldEditor;
    private PasswordFieldFieldEditor storepassFieldEditor;

	/**
     * 생성자.<br>
     * @param controller DataSpider 컨트롤러
     * @param dss console의 root
     */
	public SecurityPanel(DSServerManagerController controller, DataSpiderShell dss) {
		Assert.notNull(controller, "DSServerManagerController");
		Assert.notNull(dss, "DataSpiderShell");
		this.controller = controller;
		this.shell = dss;
		// initModel runs first so the fields carry their values before editors are bound to them;
		// addListener comes after initGUI because its listeners dereference the editor fields,
		// which are null until initGUI assigns them.
		initModel();
		initGUI();
		addListener();
		// Registered last, so a reboot or shutdown event can only arrive once all three editors
		// exist.
		controller.addDSServerStateListener(this);
	}
	
	@Override
	public void stateChanged(DSServerStateEvent e) {
		DSServerStateEvent.Type t = e.getType();
		// Only reboot and shutdown disable the editors; no event type re-enables them here.
		if(t == DSServerStateEvent.Type.REBOOT
				|| t == DSServerStateEvent.Type.SHUTDOWN) {
			sslEnabledFieldEditor.setEnabled(false);
			sslPortFieldEditor.setEnabled(false);
			storepassFieldEditor.setEnabled(false);
		}
	}
	
	private void initGUI() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		mainPanel.add(createSSLEnabledFieldPanel());
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(createPortFieldPanel());
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(createKeyStoreFieldPanel());
		//사용여부는 이용자를 확인하고 root이 아닐경우 field를 막는다.
		UserManager um = getUserManager();
		if(um != null) {
			try {
				boolean root = um.getUser().isRoot();
				sslEnabledFieldEditor.setEnabled(root);
				// The checkbox reflects the value set in initModel, so port and password are
				// editable only for root with HTTPS already on; a root user with HTTPS off sees
				// both disabled.
				boolean t = root && sslEnabledFieldEditor.isSelected();
				sslPortFieldEditor.setEnabled(t);
				sslPortFieldEditor.setEditable(t);
				storepassFieldEditor.setEnabled(t);
				storepassFieldEditor.setEditable(t);
			} catch (LoginIsRequiredException e) {
				//-- ignore
			}
		}
		
		//resize
		int mpwidth = mainPanel.getMaximumSize().width;
		int mpheight = mainPanel.getPreferredSize().height;
		mainPanel.setMaximumSize(new Dimension(mpwidth, mpheight));
		
		setBorder(new EmptyBorder(5,5,5,5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(mainPanel);
		add(Box.createVerticalGlue());
	}
	
	private JPanel createSSLEnabledFieldPanel() {
		sslEnabledFieldEditor = new CheckBoxFieldEditor(sslEnabledField);
		sslEnabledFieldEditor.setText(Messages.getString("SecurityPanel.label.enable.https"));

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(sslEnabledFieldEditor);
		
		return panel;		
	}
	
	private JPanel createPortFieldPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(Messages.getString("SecurityPanel.title.ssl.port")));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(createPortDescPanel());

		JLabel portLabel = new JLabel(Messages.getString("label.port.text"));
		
		sslPortFieldEditor = new TextFieldFieldEditor(sslPortField);
		sslPortFieldEditor.setName("SecurityPanel.sslPortFieldEditor");
		sslPortFieldEditor.setColumns(20);

		JPanel portFieldPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		portFieldPanel.add(portLabel);
		portFieldPanel.add(Box.createHorizontalStrut(5));
		portFieldPanel.add(sslPortFieldEditor);
		
		panel.add(portFieldPanel);
		return panel;
	}
	
    private JPanel createKeyStoreFieldPanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(Messages.getString("SecurityPanel.title.keystorepassword")));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
       
        panel.add(createKeyStoreDescPanel());

        panel.add(createStorePassFieldPanel());
        return panel;
    }
    
    private JPanel createStorePassFieldPanel() {
        JLabel passwordLabel = new JLabel(Messages.getString("SecurityPanel.label.keystorepassword"));
        
        storepassFieldEditor = new PasswordFieldFieldEditor(storepassField);
        storepassFieldEditor.setName("SecurityPanel.storepassFieldEditor");
        storepassFieldEditor.setColumns(20);
        JPanel storepassFieldPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        storepassFieldPanel.add(passwordLabel);
        storepassFieldPanel.add(Box.createHorizontalStrut(5));
        storepassFieldPanel.add(storepassFieldEditor);
        return storepassFieldPanel;
    }
	
	private JPanel createPortDescPanel() {
		MultilineLabel deleteTmpDirDescLabel = new MultilineLabel(
				Messages.getString("SecurityPanel.desc.ssl.port", LocalSystem.getProductionAbbreviation()));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5,5,5,5));
		panel.add(deleteTmpDirDescLabel, BorderLayout.CENTER);
		return panel;
	}
	
	private JPanel createKeyStoreDescPanel() {
        MultilineLabel keyStoreDescLabel = new MultilineLabel(
                Messages.getString("SecurityPanel.desc.keystorepassword", LocalSystem.getProductionAbbreviation()));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5,5,5,5));
        panel.add(keyStoreDescLabel, BorderLayout.CENTER);
        return panel;
	}
	
	private void initModel() {
		addValidater();
		// On a failed proxy lookup wc is null, the fields keep their initial values and no status
		// is computed.
		WebContainer wc = getWebContainer();
		if(wc != null) {
			sslEnabledField.setValue(wc.useSSL());
			sslPortField.setValue(String.valueOf(wc.getSSLPort()));
			storepassField.setValue(String.valueOf(wc.getStoreRawPassword()));
			// Status is computed after all three values are set, since it reads both the port and
			// password fields.
			recalculateStatus();
		}
	}
	
	private void addListener() {
		sslEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
			
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// The value goes through String.valueOf and parseBoolean, so only text equal to
				// true, ignoring case, enables; null becomes false.
				boolean enabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
				recalculateStatus();
				// Editability follows the new value alone, without checking root again.
				sslPortFieldEditor.setEnabled(enabled);
				sslPortFieldEditor.setEditable(enabled);
				storepassFieldEditor.setEnabled(enabled);
				storepassFieldEditor.setEditable(enabled);
				controller.setUseSSL(enabled);
			}
		});
		
		sslPortField.addFieldValueChangeListener(new FieldValueChangeListener() {
			
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// Statuses are refreshed before forwarding, so the field shows the validator's
				// verdict even when the value is dropped below.
				recalculateStatus();
				try {
					// A value that cannot be parsed is not forwarded, and the controller keeps its
					// last valid port. A value that parses but is out of range, such as 70000, is
					// not forwarded either.
					int port = Integer.parseInt(String.valueOf(e.getNewValue()));
					if(portMin <= port && portMax >= port) {
						controller.setSSLPort(port);
					}
				} catch(NumberFormatException nfe) {
					//-- ignore: 이전 fieldValueValidator에서 처리됨.
				}
			}
		});
		
		storepassField.addFieldValueChangeListener(new FieldValueChangeListener() {
			
	         @Override
	            public void fieldValueChanged(FieldValueChangeEvent e) {
	                // Recalculating first makes the status checked below reflect the new password
	                // rather than the previous one; the controller receives the password only when
	                // its validator accepted it.
	                recalculateStatus();
	                	//-- fieldValueValidator를 거쳐 parsing됨.
	                	char[] pass = String.valueOf(e.getNewValue()).toCharArray();
	                	if (storepassField.getStatus() == Status.STATUS_OK) {
	                		controller.setStorePass(pass);
	                	}
	         }
		});
	}
	
	private void addValidater() {
		sslPortField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(Object newValue) {
				return parsePortNumber(newValue);
			}
		});
		storepassField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(Object newValue) {
				try {
					// The value is cast to String; a ClassCastException, like any failure of the
					// controller check, becomes an error status whose text is the exception
					// message.
					controller.checkStorePassword(((String)newValue).toCharArray());
					return Status.STATUS_OK;
				} catch (Exception e) {
					return new Status(Status.ERROR, e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Passes each field's current value to its calculateStatus and stores the result, refreshing
	 * both fields whichever one changed.
	 */
	private void recalculateStatus() {
		sslPortField.setStatus(sslPortField.calculateStatus(getSSLPort()));
		storepassField.setStatus(storepassField.calculateStatus(getPasswordString()));
	}
    
	private String getSSLPort() {
		return sslPortField.getValue();
	}
    
	private String getPasswordString() {
	    return storepassField.getValue();
	}

    /**
     * Any exception from the proxy lookup is logged and turned into a null return, which callers
     * check before use.
     */
    private WebContainer getWebContainer() {
		WebContainer wc = null;
		try {
			wc = shell.getProxy(WebContainer.class);
		} catch (Exception e) {
			Res.studio().finfo("Exception occurred while trying to get WebContainer.", e);
		}
		return wc;
	}
	
	private UserManager getUserManager() {
		UserManager um = null;
		try {
			um = shell.getProxy(UserManager.class);
		} catch (Exception e) {
			Res.studio().finfo("Exception occurred while trying to get UserManager.", e);
		}
		return um;
	}
	
	/**
	 * 입력된 값이 유효한 port 번호인지 검사한다.
	 * @param newValue 검사할 값
	 * @return 검사 결과
	 */
	Status parsePortNumber(Object newValue) {
		// Checks run in order: empty, not an integer, out of range. For example "" gives the
		// specify-port message, "abc" the number-format message, "0" the range message, and "8443"
		// returns STATUS_OK.
		if(newValue == null || "".equals(String.valueOf(newValue))) {
			return new Status(Status.ERROR, Messages.getString("SecurityPanel.error.message.specify.port.number"));
		}
		
		int port = 0;
		try {
			// parseInt rejects surrounding spaces and values beyond the int range, so " 443" or
			// "99999999999" yields the number-format error.
			port = Integer.parseInt(String.valueOf(newValue));
		} catch(Exception nfe) {
			return new Status(Status.ERROR, Messages.getString("SecurityPanel.error.message.numberformat", String.valueOf(newValue)));
		}
		
		if(!(portMin <= port && portMax >= port)) {
			return new Status(Status.ERROR, Messages.getString("SecurityPanel.error.message.invalid.port.number", String.valueOf(portMin), String.valueOf(portMax), String.valueOf(port)));
		}
		
		return Status.STATUS_OK;
	}
}
