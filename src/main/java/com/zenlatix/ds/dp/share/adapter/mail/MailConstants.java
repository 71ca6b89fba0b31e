package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Mail constants.<br>
 * 
 */
public class MailConstants {

  // -----------------------------------------------------------------
  // Constants.
  // -----------------------------------------------------------------

  // Resource file.

  /** Filename of mailcap properties. */
  public static final String MAIL_CAP_FILE_NAME = "mailcap";

  /** Filename of mime type mapping. */
  public static final String MIME_TYPES_FILE_NAME = "mime.types";

  /** File Name. */
  public static final String MAIL_PROPS_FILE_NAME = "mail.properties";

  // Mail parameter key.

  /** From. */
  public static final String KEY_FROM_ADDRESS = "FROM_ADDRESS";

  /** User. */
  public static final String KEY_USER = "USER";

  /** Password. */
  public static final String KEY_PASSWORD = "PASSWORD";

  /** POP3 server. */
  public static final String KEY_POP3_SERVER = "POP3_SERVER";

  /** POP3 port. */
  public static final String KEY_POP3_PORT = "POP3_PORT";

  /** Subject. */
  public static final String KEY_SUBJECT = "SUBJECT";

  /** Body. */
  public static final String KEY_BODY = "BODY";

  /** Encoding. */
  public static final String KEY_ENCODING = "ENCODING";

  /** Reply-to column. */
  public static final String KEY_REPLYTO_COLUMN = "REPLYTO_COLUMN";

  /** Smtp authentication mode. */
  public static final String KEY_SMTP_AUTHENTICATION_MODE = "SMTP_AUTHENTICATION_MODE";
  
  // Attachmet key.

  /** Attachment column FILEPATH. */
  public static final String KEY_ATTACH_COLUMN_FILEPATH = "FILE_PATH";

  // Value separator.

  /** Value separator. */
  public static final String VALUE_SEPARATOR = ",";

  // Port default value.
  /** Default port number of POP3 server. */
  public static final int DEFAULT_PORT_POP3 = 110;

  /** Default port number of IMAP4 server. */
  public static final int DEFAULT_PORT_IMAP4 = 143;

  /** Default port number of SMTP server. */
  public static final int DEFAULT_PORT_SMTP = 25;

  // Folder default value.
  /** Target folder of POP3 server. */
  public static final String DEFAULT_FOLDER_POP3 = "inbox";

  /** Target folder of IMAP4 server. */
  public static final String DEFAULT_FOLDER_IMAP4 = "inbox";

  // Timeout ms.
  /** Not set timeout value. */
  public static final int TIMEOUT_INFINITY = 0;

  // select item string of the UI.
  /** mail deletion flag is NO. */
  public static final String MAIL_DELETE_NO = getString(MailLocalKeys.MAIL_DELETE_NO);

  /** mail deletion flag is YES. */
  public static final String MAIL_DELETE_YES = getString(MailLocalKeys.MAIL_DELETE_YES);

  // Optional parameter

  /** STRICT mimetype parameter. */
  public static String MIME_PARAMETER_VALUE_TYPE_STRICT = "STRICT";

  /** LOOSE mimetype parameter. */
  public static String MIME_PARAMETER_VALUE_TYPE_LOOSE = "LOOSE";
  
  /** Default mimetype paramter. */
  public static String MIME_PARAMETER_VALUE_TYPE_DEFAULT = MIME_PARAMETER_VALUE_TYPE_LOOSE;

  // SMIME encryption algorithm constants.

  public static final String ENCRYPTION_ALGORITHM_RC2_40 = "RC2-40";

  /**
   * These algorithm names are plain string values; code that compares against them must match the
   * exact spelling and case.
   */
  public static final String ENCRYPTION_ALGORITHM_RC2_64 = "RC2-64";

  public static final String ENCRYPTION_ALGORITHM_RC2_128 = "RC2-128";

  public static final String ENCRYPTION_ALGORITHM_DES = "DES";

  /**
   * The S/MIME constants in this class have no Javadoc; their use depends on the code that reads
   * getEncryptoinAlgorithm().
   */
  public static final String ENCRYPTION_ALGORITHM_DES_EDE3 = "DES-EDE3";

  /** Default attachment fileName. (Overwrite mode) */
  public static final String ATTACH_FILENAME_DEFAULT = "defaultname";

  // -----------------------------------------------------------------
  // Static methods.
  // -----------------------------------------------------------------

  public static String getString(ResourceKey key) {
    // Both overloads look up localized text through Res, which is also used to set MAIL_DELETE_NO
    // and MAIL_DELETE_YES while the class loads.
    return Res.getString(key);
  }

  /**
   * arg fills the placeholders of the resource message. For example, MailConnection passes the
   * service URL for SERVICE_CREATE.
   */
  public static String getString(ResourceKey key, Object[] arg) {
    return Res.getString(key, arg);
  }
}
