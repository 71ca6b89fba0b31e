/*
 * Base class for mail messages that share one mail connection. Loading the class first installs
 * the JavaBeans Activation defaults: a "mailcap" resource becomes the default command map and a
 * "mime.types" resource becomes the default file type map. The constructor rejects a null
 * connection, keeps the connection and its log, and then runs the subclass hook doInit. Subclasses
 * reach the service, the connection and the context through the protected getters, and they supply
 * connect, getMessageCount and close.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.InputStream;

import javax.activation.CommandMap;
import javax.activation.FileTypeMap;
import javax.activation.MailcapCommandMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Service;

/**
 * メールの送受信時に使用するメッセージの基底クラス
 */
public abstract class MailMessage {
    /**
     * Set once in the constructor and never null afterwards; every protected getter delegates to
     * it.
     */
    private final MailConnection con;

    /**
     * Log obtained from the connection once, at construction.
     */
    private final LoggingContext log;

    static {
        try {
            // The system class loader is used, not this class's loader, so "mailcap" must be at
            // the root of the system classpath. If it is absent, the stream is null and the
            // default command map is left unchanged.
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            InputStream mailcap = null;
            try {
                mailcap = loader.getResourceAsStream("mailcap");
                if (mailcap != null) {
                    CommandMap map = new MailcapCommandMap(mailcap);
                    CommandMap.setDefaultCommandMap(map);
                }
            } finally {
                // The stream is closed even when MailcapCommandMap construction fails.
                if (mailcap != null) {
                    mailcap.close();
                }
            }
        } catch (Throwable t) {
            // Any failure, including one from close, aborts class initialization, and later uses
            // of the class then fail with NoClassDefFoundError.
            throw new ExceptionInInitializerError(t);
        }
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            InputStream mimetypes = null;
            try {
                // Same pattern as the mailcap block. It runs only if that block did not throw.
                mimetypes = loader.getResourceAsStream("mime.types");
                if (mimetypes != null) {
                    FileTypeMap map = new MimetypesFileTypeMap(mimetypes);
                    FileTypeMap.setDefaultFileTypeMap(map);
                }
            } finally {
                if (mimetypes != null) {
                    mimetypes.close();
                }
            }
        } catch (Throwable t) {
            throw new ExceptionInInitializerError(t);
        }
    }

    /**
     * MailMessageを新規作成する
     * 
     * @param con
     *            メールアダプタのConnection
     */
    protected MailMessage(MailConnection con) throws Exception {
        // A null connection is rejected before any field is set, so getService and getContext can
        // never hit a null connection.
        if (con == null) {
            throw new IllegalArgumentException("Connection can not be null.");
        }
        this.con = con;
        this.log = con.getLog();

        // doInit runs inside this constructor, so a subclass's doInit executes before that
        // subclass's field initializers and constructor body have run.
        init();
    }

    /**
     * 初期化する
     */
    private void init() throws Exception {
        doInit();
    }

    /**
     * 初期化する
     */
    protected abstract void doInit() throws Exception;

    protected Service getService() {
        // The service is fetched from the connection on every call and is not cached here.
        return con.getService();
    }

    protected MailConnection getMailConnection() {
        return con;
    }

    protected MailContext getContext() {
        return con.getContext();
    }

    /**
     * 接続する
     */
    public abstract void connect() throws Exception;

    /**
     * メッセージ数を取得する
     * 
     * @return メッセージ数
     */
    public abstract int getMessageCount();

    /**
     * 処理終了時にFlushやクローズ処理など後処理を行うためのメソット
     */
    public abstract void close() throws Exception;
}
