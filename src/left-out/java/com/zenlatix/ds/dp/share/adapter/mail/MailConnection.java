package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.mail.imap4.IMAP4Connection;
import com.zenlatix.ds.dp.share.adapter.mail.pop3.POP3Connection;
import com.zenlatix.ds.dp.share.adapter.mail.smtp.SMTPConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

/**
 * Abstract Connection class of javax.mail.Service to manage connection.<br>
 * This class is responsible for handling javax.mail.Service which is send or
 * receive based.
 * 
 */
public abstract class MailConnection {

  // -----------------------------------------------------------------
  // Instance variables.
  // -----------------------------------------------------------------

  /** Encoding for debug message output. */
  private static final String DEBUG_ENCODING = "UTF-8";

  /** Mail context. */
  private final MailContext ctx;

  /** Logging context. */
  private final LoggingContext log;

  /** Stream for recording javax mail debug ouput. */
  private final ByteArrayOutputStream bout = new ByteArrayOutputStream();

  /** PrintStream for passing to javax mail. */
  private final PrintStream debugOut = new PrintStream(bout, true, DEBUG_ENCODING);

  /** TableDataBuilder for call back input data mode. */
  private TableDataBuilder builder;

  /** javax.mail.Session. */
  private Session session;

  /** Content of this javax.mail.Service. */
  private Service service;

  /** MailMessage. */
  private MailMessage message;

  /**
   * Constructor.<br>
   * 
   * @param ctx
   *          {@link MailContext}
   * @throws Exception
   */
  protected MailConnection(MailContext ctx) throws Exception {
    // Check argument.
    Assert.notNull(ctx, "MailContext");
    this.ctx = ctx;

    // Logging context setup.
    this.log = ctx.getLog();
    // A context without a log is rejected here, because init() and close() call the log without
    // checking it.
    Assert.notNull(log, "log");

    // Initialize.
    this.init();
  }

  /**
   * Initialize.<br>
   * 
   * @throws Exception
   */
  private void init() throws Exception {
    // Prepare session.
    this.session = this.prepareSession();
    // The init steps run in a fixed order: the session must exist before debug output is attached,
    // and the service is built after that so it picks up the debug settings.
    Assert.notNull(this.session, "Session");

    // Debug output is captured in memory rather than printed, and close() writes it to the log in
    // one piece.
    if (log.isDebugEnabled()) {
      // Set PrintStream to Session.
      this.session.setDebugOut(debugOut);
      this.session.setDebug(true);
    }

    // Prepare service.
    this.service = this.prepareService();
    Assert.notNull(this.service, "Service");

    // The URL name may be null; an empty string is logged in that case, so the debug message never
    // shows "null".
    if (log.isDebugEnabled()) {
      URLName urlName = service.getURLName();
      String info = null;
      info = (urlName != null) ? urlName.toString() : "";
      log.debug(MailConstants
          .getString(LocalKeys.SERVICE_CREATE, new String[] { info }));
    }
  }

  /**
   * Factory method to create instance.<br>
   * 
   * @param ctx
   *          {@link MailContext}
   * @return MailConnection
   * @throws Exception
   */
  public static MailConnection getInstance(MailContext ctx) throws Exception {
    // Check argument.
    Assert.notNull(ctx, "MailContext");

    // Protocol.
    MailProtocol protocol = ctx.getProtocol();

    // Create connection instance.
    if (MailProtocol.POP3 == protocol) {
      return new POP3Connection(ctx);
    } else if (MailProtocol.IMAP4 == protocol) {
      return new IMAP4Connection(ctx);
    } else if (MailProtocol.SMTP == protocol) {
      return new SMTPConnection(ctx);
    } else if (protocol == null) {
      // A null protocol is handled apart from the other cases because protocol.toString() would
      // throw before the message could be built.
      throw new UnsupportedProtocolException(Res.getString(
          MailLocalKeys.UNSUPPORT_PROTOCOL, (Object[]) new String[] { null}));
    } else {
      throw new UnsupportedProtocolException(Res.getString(
          MailLocalKeys.UNSUPPORT_PROTOCOL,
          (Object[]) new String[] { protocol.toString()}));
    }
  }

  /**
   * Prepare Service.<br>
   * 
   * @return javax.mail.Service
   */
  protected abstract Service prepareService() throws Exception;

  /**
   * Prepare Session.<br>
   * 
   * @return javax.mail.Session
   */
  protected abstract Session prepareSession() throws Exception;

  /**
   * Prepare {@link MailMessage}. Override this method.
   * @return MailMessage
   */
  protected abstract MailMessage prepareMailMessage() throws Exception;

  /**
   * Returns MailMessage using this connection. Create message if not prepared.
   * @return MailMessage
   * @throws Exception
   */
  public MailMessage getMailMessage() throws Exception {
    // The message is created lazily, once per connection, and then reused; a null result from
    // prepareMailMessage() is not cached, so it is prepared again on the next call.
    if (message == null) message = prepareMailMessage();
    return message;
  }

  /**
   * Returns Session.<br>
   * 
   * @return javax.mail.Session
   */
  protected Session getSession() {
    return this.session;
  }

  /**
   * Returns {@link Service}.<br>
   * 
   * @return javax.mail.Service
   */
  protected Service getService() {
    return this.service;
  }

  /**
   * Returns MailContext.<br>
   * 
   * @return the ctx
   */
  protected MailContext getContext() {
    return this.ctx;
  }

  /**
   * Connecting requires that init() produced a service; subclasses supply the actual server
   * connect in doConnect().
   */
  public void connect() throws Exception {
    if (this.service == null)
      throw new IllegalStateException("Service have not prepared yet.");
    // Must connect mail server.
    doConnect();
  }

  /**
   * Implementation class do connect.
   * 
   * @throws Exception
   */
  protected abstract void doConnect() throws Exception;

  /**
   * Close Mail Message at first and service connection.
   * 
   * @throws Exception
   */
  public void close() throws Exception {
    if (this.service == null) { throw new IllegalStateException(
        "Service have not prepared yet."); }
    // The message is closed only while the service is still connected. doClose() runs in finally,
    // so the service is closed even if closing the message throws.
    try {
      // Close message.

      // If service is not connected, Do not close message.
      if (isConnected()) {
        MailMessage message = getMailMessage();
        message.close();
      }
    } finally {
      // Close service.
      doClose();
      // Captured debug output is flushed to the log only after the service is closed, so it also
      // covers the close exchange.
      if (log.isDebugEnabled()) debugOut();
    }
  }

  /**
   * Decodes the buffer with the same encoding that debugOut writes. A failure here is only logged
   * as a warning, so it never hides an exception from close().
   */
  private void debugOut() {
    try {
      bout.flush();
      String debug = new String(bout.toByteArray(), DEBUG_ENCODING);

      log.debug(debug);

    } catch (Exception e) {
      // Log as WARN
      log.fwarn(Messages.getString("MailConnection.ERROR_DEBUG_LOG"), e);
    }
  }

  /**
   * Implementation class do close.
   * 
   * @throws Exception
   */
  protected abstract void doClose() throws Exception;

  /**
   * @return connected or not
   */
  public boolean isConnected() {
    // Every URL-based getter depends on the service created in init(); getHost, getPort and the
    // others also require that getURLName() is not null.
    return this.getService().isConnected();
  }

  /**
   * @return host name
   */
  public String getHost() {
    return this.getService().getURLName().getHost();
  }

  /**
   * @return port number
   */
  public int getPort() {
    return this.getService().getURLName().getPort();
  }

  /**
   * @return username
   */
  public String getUserName() {
    return this.getService().getURLName().getUsername();
  }

  /**
   * @return password
   */
  public String getPassword() {
    return this.getService().getURLName().getPassword();
  }
  
  protected LoggingContext getLog() {
    return this.log;
  }
}
