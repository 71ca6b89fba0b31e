package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.mail.smime.KeyManager;
import com.zenlatix.ds.dp.share.adapter.mail.smime.KeyManagerFactory;
import com.zenlatix.ds.dp.share.adapter.mail.smime.SmimeMode;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of MailContext class to keep Configuration apart.<br>
 * This class is immutable.<br>
 * 
 */
public class MailContext implements PropertyKey {
  // -----------------------------------------------------------------
  // Instance variables.
  // -----------------------------------------------------------------

  /** MailProtocol. */
  private final MailProtocol protocol;

  /** ResoruceConfiguration. */
  private final ResourceConfiguration resourceConf;

  /** ResourceContext */
  private final ResourceContext resourceCtx;

  /** OperationContext. */
  private final OperationContext ctx;

  /** OperationConfiguration */
  private final OperationConfiguration conf;
  
  /**
   * This flag is computed once in the constructor, unlike the other settings, which are read from
   * the configuration on each call.
   */
  private final boolean isLargeData;

  // Using smime only.
  
  /** AuthenticationContext.*/
  private AuthenticationContext[] authCtxs;

  private String[] headerKeyList;
  /**
   * Constructor.<br>
   */
  private MailContext(MailProtocol protocol, 
                      ResourceConfiguration resourceConf, 
                      ResourceContext resourceCtx, 
                      OperationConfiguration conf, 
                      OperationContext ctx) 
  throws Exception {
    this.protocol = protocol;
    this.resourceConf = resourceConf;
    this.resourceCtx = resourceCtx;
    this.conf = conf;
    this.ctx = ctx;
    // The large-data decision is fixed when the context is created, so later changes to conf or
    // ctx do not affect it.
    this.isLargeData = XmlFrameworkConstraints.isLargeDataSelected(conf, ctx); 
  }

  /**
   * Factory method for using MailContext.
   * @param conf {@link Configuration}
   * @return thisClass instance.
   */
  public static MailContext newInstance(MailProtocol protocol, 
                                        ResourceConfiguration resourceConf, 
                                        ResourceContext resourceCtx, 
                                        OperationConfiguration conf, 
                                        OperationContext ctx) 
  throws Exception {
    return new MailContext(protocol, resourceConf, resourceCtx, conf, ctx);
  }

  /**
   * Returns MailProtocol.
   * @return protocol
   */
  public MailProtocol getProtocol() {
    return protocol;
  }

  public int getTimeout() {
    // A timeout of 0 matches MailConstants.TIMEOUT_INFINITY, meaning no timeout is set.
    return ConfigurationUtil.getIntegerValue(resourceConf, "CONNECTION_TIMEOUT", 0);
  }

  public String getHost() {
    return ConfigurationUtil.getStringValue(resourceConf, "HOST");
  }
  
  /**
   * These default ports repeat the values of MailConstants.DEFAULT_PORT_*; keep the two in step.
   * Any protocol other than POP3 or IMAP4 falls back to the SMTP default, 25.
   */
  public int getPort() {
    if (MailProtocol.POP3 == protocol) {
      return ConfigurationUtil.getIntegerValue(resourceConf, "PORT", 110);
    } else if (MailProtocol.IMAP4 == protocol) {
      return ConfigurationUtil.getIntegerValue(resourceConf, "PORT", 143);
    } else {// SMTP
      return ConfigurationUtil.getIntegerValue(resourceConf, "PORT", 25);
    }
  }
  
  public boolean isSkipErrorMessageEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "SKIP_ERROR_MESSAGE", false);
  }

  /**
   * Returns username.<br>
   * 
   * @return username
   */
  public String getUser() {
    // Receive protocols read the RECV_ keys, and send protocols read the plain keys. This split is
    // repeated in getPassword and getEncoding.
    if (protocol.isReceiveProtocol()) {
      return ConfigurationUtil.getStringValue(conf, "RECV_USER");
    } else {
      return ConfigurationUtil.getStringValue(conf, "USER");
    }
  }

  /**
   * Returns password.<br>
   * 
   * @return password
   */
  public String getPassword() {
    if (protocol.isReceiveProtocol()) {
      return ConfigurationUtil.getStringValue(conf, "RECV_PASSWORD");
    } else {
      return ConfigurationUtil.getStringValue(conf, "PASSWORD");
    }
  }

  /**
   * Returns Encoding.
   * 
   * @return encoding
   */
  public String getEncoding() {
    if (protocol.isReceiveProtocol()) {
      String encoding = ConfigurationUtil.getStringValue(conf, "RECV_ENCODE");
      return MailEncoding.getReceiveEncoding(encoding);
    } else {
      String encoding = ConfigurationUtil.getStringValue(conf, "ENCODING");
      return MailEncoding.getEncoding(encoding);
    }
  }

  /**
   * Returns value of deletion flag.
   * 
   * @return deletion flag
   */
  public boolean isDeleteEnabled() {
    String value = ConfigurationUtil.getStringValue(conf, "RECV_DELETE");
    // Values are matched first by their key names and then by the localized UI label
    // MAIL_DELETE_YES. Anything else, including null, gives false.
    if ("MAIL_DELETE_NO".equals(value)) {
      return false;
    } else if ("MAIL_DELETE_YES".equals(value)) {
      return true;
    } else {
      // Default.
      return MailConstants.MAIL_DELETE_YES.equals(value);
    }
  }

  /**
   * Returns setting value, using as Bookmark.
   * @return true if retrieve mail from newest mail
   */
  public boolean isRetrieveFromLatestMessage() {
    return ConfigurationUtil.getBooleanValue(conf, "RECEIVE_FROM_LATEST_MESSAGE", false);
  }

  /**
   * Returns setup value of maximum count mode.
   * @return true if maximum count is set
   */
  public boolean getSetMaximumCount() {
    return ConfigurationUtil.getBooleanValue(conf, "SET_MAXIMUM_COUNT", false);
  }

  /**
   * Returns maximam count of receiving mail's count
   * if not defined maximum count or less than minus then throw the exception.
   * @return maximum count
   * @throws InvalidPropertyConfigurationException if there is the incorrect value on configuration.
   */
  public int getMaximumCount() 
  throws InvalidPropertyConfigurationException {
    // -1 means no limit is set. Otherwise the value must be present and at least 0, or
    // configuration fails.
    if (!this.getSetMaximumCount()) return -1;

    // Get value from configuration.
    String maximumCountString = ConfigurationUtil.getStringValue(conf, "MAXIMUM_COUNT"); 
    if (maximumCountString == null) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("MailContext.MAXIMUM_COUNT_NOT_DEFINED"));
    }

    // Check maximum count if it less than minus.
    int maximumCount = ConfigurationUtil.getIntegerValue(conf, "MAXIMUM_COUNT");
    if (maximumCount < 0) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("MailContext.MAXIMUM_COUNT_MINUS") + maximumCount);
    }

    return maximumCount;
  }
  
  /**
   * @return true if receive attachments enabled
   */
  public boolean isReceiveAttachmetsEnabled() {
    // The attachment and seen-flag settings apply only to receive protocols; for SMTP they throw
    // instead of returning a default.
    if (protocol.isReceiveProtocol()) {
      return ConfigurationUtil.getBooleanValue(conf, "RECV_ATTACHMENTS", true);
    } else {
      throw new UnsupportedOperationException(protocol.toString() + 
          ":isReceiveAttachmetsEnabled()");
    }
  }

  /** Returns attachment file output directory set. */
  public String getAttachmentFileDirectory() {
    if (protocol.isReceiveProtocol()) {
      return ConfigurationUtil.getStringValue(conf, "RECV_ATTACHMENT_DIRECTORY");
    } else {
      throw new UnsupportedOperationException(protocol.toString() + 
      ":getAttachmentFileDirectory()");
    }
  }
  public boolean isParallelStreamProcessing() throws Exception {
    return ctx.isParallelStreamProcessing();
  }
  
  /**
   * Returns the value which original message are marked seen on receiving mail.
   * @return true if original message are keep seen flag.
   */
  public boolean isKeepUnseenFlagEnabled() {
    if (protocol.isReceiveProtocol()) {
      // The setting is inverted: SEEN_ON_RECEIVE defaults to true, so by default the unseen flag
      // is not kept.
      return !ConfigurationUtil.getBooleanValue(conf, "SEEN_ON_RECEIVE", true);
    } else {
      throw new UnsupportedOperationException(protocol.toString()
          + ":isForceSeenEnabled()");
    }
  }

  /**
   * Returns retrieve UID flag.<br>
   * 
   * @return retrieve UID
   */
  public boolean isRetrieveUIDEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "RETRIEVE_UID", false);
  }

  /**
   * Returns folder name.<br>
   * 
   * @return folder name
   */
  public String getFolderName() {
    return ConfigurationUtil.getStringValue(conf, "FOLDER", "inbox");
  }

  /**
   * @return the optinalmeter name of mime type
   */
  public String getMimeParameterValueType() {
    return ConfigurationUtil.getStringValue(conf, "MIME_PARAMETER_VALUE_TYPE", 
        MailConstants.MIME_PARAMETER_VALUE_TYPE_DEFAULT);
  }

  /**
   * @return value of read only option for receiving mail
   */
  public boolean isReceiveUnseenOnlyOptionEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "RECEIVE_UNSEEN_ONLY", false);
  }
  
  /**
   * @return SMTP authentication mode.
   */
  public SMTPAuthMode getSMTPAuthMode() { 
    
    return com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode.getSMTPAuthMode(conf);
    
  }
  
  /**
   * Returns MailContext for pop before SMTP.
   * @return MailContext
   * @throws Exception if failed to create new instance
   */
  public MailContext getPopBeforeSMTPMailContext() throws Exception {
    // PopBeforeSMTPMailContext for pop before SMTP.
    return new PopBeforeSMTPMailContext(resourceConf, resourceCtx, conf, ctx);
  }
  
  /**
   * Private inner class for pop before SMTP.
   * This is under control of thisClass.
   * 
   *
   */
  private class PopBeforeSMTPMailContext extends MailContext {

    /**
     * Constructor.
     * @param resourceConf
     * @param resourceCtx
     * @param conf
     * @param ctx
     * @throws Exception
     */
    private PopBeforeSMTPMailContext(ResourceConfiguration resourceConf, 
                                     ResourceContext resourceCtx, 
                                     OperationConfiguration conf, 
                                     OperationContext ctx) 
    throws Exception {
      // This context is always POP3, but it reads its host, port, credentials and encoding from
      // the send-side settings of the enclosing context.
      super(MailProtocol.POP3, resourceConf, resourceCtx, conf, ctx);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getHost() {
      // The boolean argument is also passed for CONTENT_TYPE and the attachment mode; its meaning
      // is set in ConfigurationUtil.
      return ConfigurationUtil.getStringValue(
          MailContext.this.conf, "POP3_SERVER", true);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getPort() {
      return ConfigurationUtil.getIntegerValue(
          MailContext.this.conf, "POP3_PORT", 110);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getUser() {
      return ConfigurationUtil.getStringValue(
          MailContext.this.conf, "USER", true);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getPassword() {
      return ConfigurationUtil.getStringValue(
          MailContext.this.conf, "PASSWORD", true);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getEncoding() {
      String encoding = 
        ConfigurationUtil.getStringValue(MailContext.this.conf, "ENCODING");
      return MailEncoding.getEncoding(encoding);
    }
    
  }

  /** Returns column types. */
  public int[] getColumnType() {
    if (protocol.isReceiveProtocol()) {
      return MailSchemaGenerator.getReceiveColumnType(conf);
    } else {
      return MailSchemaGenerator.getSendColumnType(conf);
    }
  }

  /** Returns column count. */
  public int getColumnCount() {
    return getColumnType().length;
  }

  /** Returns schema column names. */
  public String[] getSchemaColumnName() {
    if (protocol.isReceiveProtocol()) {
      return MailSchemaGenerator.getReceiveColumnName(conf);
    } else {
      return MailSchemaGenerator.getSendColumnName(conf);
    }
  }

  /** Returns header-key-list. */
  public String[] getHeaderKeyList() {
    return MailSchemaGenerator.getHeaderKeyList(conf);
  }

  /** Returns header-info. */
  public String[][] getHeaderInfo() {
    Configuration.Table table = conf.getTable("HEADER_TABLE");
    // A missing header table gives an empty array rather than null.
    if (table == null) {
      return new String[0][];
    } else {
      return table.toStringArray();
    }
  }

  // -----------------------------------------------------------------
  // Using smime only.
  // -----------------------------------------------------------------

  /**
   * Check whether s/mime was setting on configuration.
   * @return true when s/mime enabled
   */
  public boolean isSmimeEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "RECV_SMIME");
  }
  
  public boolean isPublicKeyAutoInstallEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "PUBLIC_KEY_AUTO_INSTALL");
  }
  
  public boolean isFailOnError() {
    return ConfigurationUtil.getBooleanValue(conf, "FAIL_ON_ERROR", true);
  }

  /**
   * Returns Key manager.<br>
   * @return key manager
   * @throws Exception fail to load
   */
  public KeyManager getKeyManager() throws Exception {
    return KeyManagerFactory.getKeyManager(this);
  }

  /**
   * @return mode of smime
   */
  public SmimeMode getSmimeMode() {
    // The base context reports no S/MIME, and the S/MIME getters below throw. Callers must check
    // getSmimeMode() before calling them.
    return SmimeMode.NONE;
  }

  /**
   * @return full qualified name of key manager class.
   */
  public String getKeyManagerClassName() {
    throw new UnsupportedOperationException("SMIME:getKeyManagerClassName()");
  }

  /**
   * @return full qualified name of secur mail message class.
   */
  public String getSecureMailMessageClassName() {
    throw new UnsupportedOperationException("SMIME:getSecureMailMessageClassName()");
  }

  /**
   * Not supported.<br>
   * 
   * @return never returns normally
   */
  public AuthenticationContext[] getAuthenticationContexts() {
    throw new UnsupportedOperationException(
        "SMIME:getAuthenticationContexts ()");
  }

  /**
   * @return encryption algorighm.
   */
  public String getEncryptoinAlgorithm() {
    throw new UnsupportedOperationException("SMIME:getEncryptoinAlgorithm()");
  }

  /**
   * Inner class for AuthenticationContext.<br>
   * 
   * 
   */
  private class AuthenticationContextImpl implements AuthenticationContext {
    /** e-mail address. */
    private final String address;

    /** password. */
    private final String password;

    /**
     * Constructor.<br>
     * 
     * @param address
     *          e-mail address
     * @param password
     *          password
     */
    AuthenticationContextImpl(String address, String password) {
      // The address is required, but the password may be null.
      if (address == null) { throw new IllegalArgumentException(
          "Address can not be null."); }
      this.address = address;
      this.password = password;
    }

    /**
     * @return the address
     */
    @Override
    public String getAddress() {
      return address;
    }

    /**
     * @return the password
     */
    @Override
    public String getPassword() {
      return password;
    }

  }
  
  // =================================================================
  // Methods for sending mail.
  // =================================================================
  
  /**
   * Returns from address.
   * @return from address
   */
  public String getFrom() {
    return ConfigurationUtil.getStringValue(conf, "FROM_ADDRESS");
  }

  public String[] getToRecepients() {
    return getRecepients("TO");
  }
  
  public String[] getCcRecepients() {
    return getRecepients("CC");
  }
  
  public String[] getBccRecepients() {
    return getRecepients("BCC");
  }
      
  public String[] getReplyToAddresses() {
    // The table key is spelled "PEPLYTO_TABLE"; it must stay exactly as the configuration stores
    // it.
    return ConfigurationUtil.getTableStringValues(conf, "PEPLYTO_TABLE", "REPLYTO_COLUMN");
  }

  private String[] getRecepients(String receipientType) {
    List<String> list = new ArrayList<String>();
    
    // TO, CC and BCC all come from one TO_ADDRESS table, filtered by the SEND_KIND column. Rows
    // with a missing kind or address are skipped, and duplicates are kept in table order.
    Configuration.Table recepientsTable = conf.getTable("TO_ADDRESS");
    for (int i = 0; i < recepientsTable.getRowCount(); i++) {
      Configuration.Value typeValue = 
        recepientsTable.getValue(i, "SEND_KIND");
      if (typeValue != null) {
        String type = typeValue.toString();
        if (receipientType.equals(type)) {
          Configuration.Value addrValue = 
            recepientsTable.getValue(i, "SEND_ADDRESS");
          if (addrValue != null) {
            list.add(addrValue.toString());
          }
        }
      }
    }
    
    // When no rows match, the result is an empty array, never null.
    return list.toArray(new String[0]);
  }
  
  public String getSubject() {
    return ConfigurationUtil.getStringValue(conf, "SUBJECT");
  }

  public String getContentType() {
    return ConfigurationUtil.getStringValue(conf, "CONTENT_TYPE", true);
  }
  
  public String getBody() {
    return ConfigurationUtil.getStringValue(conf, "BODY");
  }
  
  public String[] getAttachmentPaths() {
    return ConfigurationUtil.getTableStringValues(conf, "ATTACH", "FILE_PATH");
  }

  
  /**
   * Returns whether attachment force text mode enabled or not.
   * @return true when forceTextType is enabled
   */
  public boolean isForceTextEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "force.attach.as.text");
  }

  public boolean isForceQuotedPrintableEnabled() {
    return ConfigurationUtil.getBooleanValue(conf, "enable.quoted.printable");
  }
  
  /**
   * @return getlargeData.
   */
  public boolean isLargeData() {
    return isLargeData;
  }
  
  public OperationContext getOperationContext() {
    return ctx;
  }

  public LoggingContext getLog() {
    // The log comes from the operation context on every call; MailConnection requires it to be
    // non-null.
    return getOperationContext().log();
  }

  public AttachmentWriteMode getAttachmentMode() {
    String attachmentModeValue = 
        ConfigurationUtil.getStringValue(conf, "RECEIVE_ATTACH_OVERWRITE", true);
      AttachmentWriteMode mode = AttachmentWriteMode.getAttachmentWriteMode(attachmentModeValue); 
      
    return mode;
  }

  
}
