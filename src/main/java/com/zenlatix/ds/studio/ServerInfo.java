package com.zenlatix.ds.studio;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;

/**
 * This class holds information about the DataSpider server.
 */
public class ServerInfo extends ClientModel {

    /**
     * Property names double as field keys used by getField in the form.
     */
    public static final String NAME_PROPERTY = "name";

    public static final String IPADDRESS_PROPERTY = "ipAddress";

    public static final String PORT_PROPERTY = "port";

    public static final String COMMENT_PROPERTY = "comment";

    public static final String DEFAULT_PORT = "7700";

    /**
     * Fields are registered with the model at construction so validation and change listeners
     * apply to every setValue.
     */
    private final StringField name = (StringField) addField(new NameFieldEx());
    private final StringField ipAddress = (StringField) addField(new IPAddressField());
    private final StringField port = (StringField) addField(new PortField(DEFAULT_PORT));
    private final StringField comment = addField(new StringField(COMMENT_PROPERTY));

    /**
     * Sets the name of the DataSpider server.
     *
     * @param newName the new name for the DataSpider server.
     */
    public void setName(String newName) throws Exception {
        Assert.notNull(newName, "newName");
        name.setValue(newName);
    }

    /**
     * Sets the IPAddress of the DataSpider server.
     *
     * @param newIPAddress the new IPAddress for the DataSpider server.
     */
    public void setIPAddress(String newIPAddress) throws Exception {
        Assert.notNull(newIPAddress, "newIPAddress");
        ipAddress.setValue(newIPAddress);
    }

    /**
     * Sets the port number of the DataSpider server.
     *
     * @param newPort the new port number.
     * @see #DEFAULT_PORT
     */
    public void setPort(int newPort) throws Exception {
        // The port is stored as text; getPort parses it back, so an invalid stored value makes
        // getPort throw NumberFormatException.
        port.setValue(Integer.toString(newPort));
    }

    /**
     * Sets the comment for this server information.
     */
    public void setComment(String newComment) throws Exception {
        Assert.notNull(newComment, "newComment");
        comment.setValue(newComment);
    }

    /**
     * Returns the name of the DataSpider server.
     */
    public String getName() {
        return name.getValue();
    }

    /**
     * Returns the IP address of the DataSpider server.
     */
    public String getIPAddress() {
        return ipAddress.getValue();
    }

    /**
     * Returns the port number of the DataSpider server.
     */
    public int getPort() {
        // Throws NumberFormatException if the field holds non-integer text, for example "7700.5".
        return Integer.parseInt(port.getValue());
    }

    /**
     * Returns the comment for this server information.
     */
    public String getComment() {
        return comment.getValue();
    }

    /**
     * Returns a copy of myself.
     */
    ServerInfo getCopy() throws Exception {
        // Copying goes through the setters, so each value is validated again on the new object.
        ServerInfo result = new ServerInfo();
        result.setName(getName());
        result.setIPAddress(getIPAddress());
        result.setPort(getPort());
        result.setComment(getComment());
        return result;
    }

    /**
     * Returns if the port is the default value or not.
     *
     * @return the result.
     */
    public boolean isDefaultPort() {
        // Compares after a parse and re-format, so "07700" also counts as the default port.
        return DEFAULT_PORT.equals(String.valueOf(getPort()));
    }

    /**
     * Compares name, IP address, port and comment.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ServerInfo)) {
            return false;
        }

        ServerInfo info = (ServerInfo) o;

        return new EqualsBuilder()
            .append(getName(), info.getName())
            .append(getIPAddress(), info.getIPAddress())
            .append(getPort(), info.getPort())
            .append(getComment(), info.getComment())
            .isEquals();
    }

    /**
     * Matches on IP address and port only; the address text is compared exactly, with no case
     * folding or name lookup.
     */
    boolean equalsHost(String host, int port) {
        return new EqualsBuilder()
            .append(getIPAddress(), host)
            .append(getPort(), port)
            .isEquals();
    }

    /**
     * Finds a registered ServerInfo with the same IP address and port but
     * a different name.
     * 
     * @param ipAddress
     * @param port
     * @param name the name to exclude
     * @return the matching ServerInfo, or null if none
     */
    ServerInfo existHostInfo(String ipAddress, int port, String name) {
        try {
            ServerInfo[] infos = ServerInfoManager.getInstance().getServerInfos();
            for (int i = 0; i < infos.length; i++) {
                // A null name on a registered entry would throw here and so read as no duplicate.
                if (infos[i].equalsHost(ipAddress, port)
                    && !infos[i].getName().equals(name)) return infos[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    

    public String toString() {
        return new ToStringBuilder(this)
            .append("name", name.getValue())
            .append("ip address", ipAddress.getValue())
            .append("port", port.getValue())
            .append("comment", comment.getValue())
            .toString();
    }

    /**
     * Recalculates the IP address and updates its status.
     */
    void recaculateIPAddressStatus() {
        ipAddress.setStatus(ipAddress.calculateStatus(ipAddress.getValue()));
    }

    /**
     * Recalculates the port and updates its status.
     */
    void recaculatePortStatus() {
        port.setStatus(port.calculateStatus(port.getValue()));
    }
    
    private class NameFieldEx extends StringField {
        public NameFieldEx() {
            super(NAME_PROPERTY);
            addFieldValueValidator(new FieldValueValidator() {
                protected boolean canValidate(Field field) {
                    return field instanceof NameFieldEx;
                }

                // A name is rejected when empty, equal to the reserved last-used name, or already
                // used by a different ServerInfo object.
                public Status validate(Object newValue) {
                    String value = (String)newValue;

                    if (value == null || value.equals("")) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.noname"));
                    }

                    // the internal name of the last-used configuration is reserved
                    if (value.equals(LoginDialog.LOGIN_LAST_CONFIG)) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.invalidname"));
                    }

                    ServerInfoManager manager = ServerInfoManager.getInstance();
                    ServerInfo info = manager.getServerInfoByName(value);
                    if (info != null && info != ServerInfo.this) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.samename"));
                    }
                    
                    return Status.STATUS_OK;
                }
            });
        }
    }
    
    private class IPAddressField extends StringField {
        public IPAddressField() {
            super(IPADDRESS_PROPERTY);
            addFieldValueValidator(new FieldValueValidator() {
                protected boolean canValidate(Field field) {
                    return field instanceof IPAddressField;
                }

                public Status validate(Object newValue) {
                    String value = (String)newValue;

                    // Whitespace-only hosts count as empty here, unlike the name and port checks.
                    if (value == null || value.trim().equals("")) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.nohost"));
                    }

                    // the same host and port must not be registered twice; a port that is no
                    // integer carries its own error, so the host is not checked against it
                    int portNumber;
                    try {
                        portNumber = ServerInfo.this.getPort();
                    } catch (NumberFormatException e) {
                        return Status.STATUS_OK;
                    }
                    ServerInfo existInfo = ServerInfo.this.existHostInfo(value, portNumber,
                            ServerInfo.this.getName());
                    if (existInfo != null) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.sameconfig", existInfo.getName()));
                    }

                    return Status.STATUS_OK;
                 }
            });
            // Changing the host revalidates the port so its duplicate error clears or appears with
            // the new host.
            addFieldValueChangeListener(new FieldValueChangeListener() {
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    recaculatePortStatus();
                }
            });
        }
    }
    
    private class PortField extends StringField {
        public PortField(String defaultPort) {
            super(PORT_PROPERTY, defaultPort);
            addFieldValueValidator(new FieldValueValidator() {
                protected boolean canValidate(Field field) {
                    return field instanceof PortField;
                }

                public Status validate(Object newValue) {
                    String value = (String)newValue;

                    if (value == null || value.equals("")) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.noport"));
                    }
                    
                    // isNumber accepts decimals and exponents, so the value is also parsed as an
                    // integer before use.
                    if (!NumberUtils.isNumber(value)) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.nodigitport"));
                    }
                    int portNumber;
                    try {
                        portNumber = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.nodigitport"));
                    }
                    
                    // the same host and port must not be registered twice
                    ServerInfo existInfo = ServerInfo.this.existHostInfo(ServerInfo.this.getIPAddress(),
                            portNumber, ServerInfo.this.getName());
                    if (existInfo != null) {
                        return new Status(Status.ERROR, Messages.getString("serverinfo.validate.error.sameconfig", existInfo.getName()));
                    }
                    
                    return Status.STATUS_OK;
                }
            });
            // Changing the port revalidates the host for the same duplicate rule.
            addFieldValueChangeListener(new FieldValueChangeListener() {
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    recaculateIPAddressStatus();
                }
            });
        }
    }
}
