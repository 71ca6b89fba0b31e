/*
 * Performs S/MIME encryption, signing, decryption and verification with the com.phaos toolkit,
 * filling in the hooks of SecureMailMessage. doEncrypt and doSign first make the current content
 * usable by the toolkit through getPhaosDataHandler. They then wrap it in a PhaosMimeBodyPart,
 * either as an enveloped object for the first recipient or as a multipart/signed object for the
 * sender. doDecrypt and doVerify expect the current content to already be an SmimeEnveloped or
 * SmimeSignedObject, and they return the enclosed part. Private keys come from the KeyManager
 * using the address and password of the matching authentication context; public keys are looked up
 * by address alone.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.modules.adapter.mail.common.activation.MailContent;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.AuthenticationContext;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailUtil;
import com.phaos.cert.KeyPairPKCS12;
import com.phaos.cert.X500Name;
import com.phaos.cert.X509;
import com.phaos.crypto.AlgorithmIdentifier;
import com.phaos.crypto.MD5RandomBitsSource;
import com.phaos.crypto.RC2AlgorithmIdentifier;
import com.phaos.crypto.RandomBitsSource;
import com.phaos.crypto.SpinnerEntropySource;
import com.phaos.smime.Smime;
import com.phaos.smime.SmimeCapabilities;
import com.phaos.smime.SmimeEnveloped;
import com.phaos.smime.SmimeMultipartSigned;
import com.phaos.smime.SmimeSignedObject;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePartDataSource;
import javax.mail.internet.MimeUtility;

final class PhaosSecureMailMessage extends SecureMailMessage {

    static {
        // Seeds an MD5-based random bits source with 20 bytes from a spinner entropy source and
        // installs it as the toolkit default, once per class load. Any Throwable is only logged,
        // so the class still loads and the earlier default stays in place.
        try {
            MD5RandomBitsSource rbs = new MD5RandomBitsSource(false);
            rbs.seed(new SpinnerEntropySource().generateBytes(new byte[20]));
            RandomBitsSource.setDefault(rbs);
            Res.boot().debug("RandomBitSource has been set successfully.");
        }
        catch (Throwable t) {
            Res.boot().warn("Could not set RandomBitSource.", t);
        }
    }

    public PhaosSecureMailMessage(Message message, MailProperties props)
            throws Exception {
        super(message, props);
    }

    public DataHandler doEncrypt() throws Exception {

        MailProperties props = getProperties();
        String recipient = getRecipient();
        // Only the first recipient counts, so a message to several addresses is enveloped for that
        // single certificate. This lookup sits outside the try, so a missing key is not turned
        // into EncryptException; encrypt() wraps it as SMIMEException instead.
        X509 x509 = getPublicKey(recipient);
        // The value must be one of the names registered in EncryptionAlgorithm, such as "RC2-128".
        // Any other name fails inside the try below and surfaces as EncryptException.
        String algorithm = props.getProperty("ENCRYPTIION_ALGORITHM");

        DataHandler handler = getPhaosDataHandler();
        // setContent on this part replaces the handler with one that holds the envelope under its
        // generated content type, and that handler is the one returned.
        MimeBodyPart body = new PhaosMimeBodyPart();
        body.setDataHandler(handler);

        try {
            SmimeEnveloped env = new SmimeEnveloped(body,
                    EncryptionAlgorithm.getAlgorithmIdentifier(algorithm));
            env.addRecipient(x509);
            body.setContent(env, env.generateContentType(false));
            return body.getDataHandler();
        }
        catch (Exception e) {
            throw new EncryptException(Messages
                    .getString("PhaosSecureMailMessage.smime.encrypt.fail"), e);
        }
    }

    public DataHandler doSign() throws Exception {

        String sender = getFrom();
        // The sender needs an authentication context. Its PKCS#12 pair supplies both the signing
        // key and the certificate.
        KeyPairPKCS12 pkcs12 = getPrivateKey(sender);
        com.phaos.crypto.PrivateKey privateKey = pkcs12.getPrivateKey();
        X509 cert = pkcs12.getBottomCert();

        DataHandler handler = getPhaosDataHandler();
        MimeBodyPart body = new PhaosMimeBodyPart();
        body.setDataHandler(handler);

        try {
            SmimeCapabilities capabilities = EncryptionAlgorithm.getSmimeCapabilities();
            // Signs with SHA-1 and stamps the current time. It advertises every cipher from
            // EncryptionAlgorithm as a capability and embeds the signer certificate, which a
            // receiver can later pick up in getSenderCertification.
            SmimeMultipartSigned signed = new SmimeMultipartSigned(body, Smime.sha_1);
            signed.addSignature(privateKey, cert, new Date(), capabilities);
            signed.addCertificate(cert);
            body.setContent(signed, signed.generateContentType(true));
            return body.getDataHandler();
        }
        catch (Exception e) {
            throw new SignException(Messages
                    .getString("PhaosSecureMailMessage.smime.sign.fail"), e);
        }
    }

    public DataHandler doDecrypt() throws Exception {

        String recipient = getRecipient();
        KeyPairPKCS12 pkcs12 = getPrivateKey(recipient);
        com.phaos.crypto.PrivateKey privateKey = pkcs12.getPrivateKey();
        X509 cert = pkcs12.getBottomCert();

        try {
            // Throws IllegalStateException when the current content is not an enveloped object,
            // for example plain text; the catch turns that into DecryptException.
            SmimeEnveloped env = getSmimeEnveloped();
            MimeBodyPart body = env.getEnclosedBodyPart(privateKey, cert);
            MimePartDataSource ds = new MimePartDataSource(body);
            return new DataHandler(ds);
        }
        catch (Exception e) {
            throw new DecryptException(Messages
                    .getString("PhaosSecureMailMessage.smime.decrypt.fail"), e);
        }
    }

    public DataHandler doVerify() throws Exception {
        String sender = getFrom();

        try {
            SmimeSignedObject signed = getSmimeSignedObject();
            X509 senderCert = getSenderCertification(signed);
            // Auto-install runs before the lookup on the next line. A certificate carried in the
            // message and accepted by the KeyManager is therefore already stored when getPublicKey
            // reads it. The signature is always checked against the stored key for the sender.
            if (isPublicKeyAutoInstallEnabled() && senderCert != null && shouldInstallKey(sender, senderCert)) storeKey(senderCert);
            X509 x509 = getPublicKey(sender);
            signed.verifySignature(x509);
            MimeBodyPart body = signed.getEnclosedBodyPart();
            return body.getDataHandler();
        }
        catch (Exception e) {
            throw new VerifyException(Messages
                    .getString("PhaosSecureMailMessage.smime.verify.fail"), e);
        }
    }

    /**
     * Finds the authentication context for the address and asks the KeyManager for the key using
     * that context's address and password. The wrapped object is cast to a PKCS#12 pair, so any
     * other key type ends in ClassCastException.
     */
    private KeyPairPKCS12 getPrivateKey(String address) throws Exception {
        AuthenticationContext auth = getAuthenticationContext(address);
        KeyManager manager = getKeyManager();
        PrivateKey key = manager.getPrivateKey(auth.getAddress(), auth.getPassword());
        Object obj = key.getKey();
        return (KeyPairPKCS12) obj;
    }

    private X509 getPublicKey(String address) throws Exception {
        KeyManager manager = getKeyManager();
        PublicKey key = manager.getPublicKey(address);
        Object obj = key.getKey();
        return (X509) obj;
    }

    private SmimeEnveloped getSmimeEnveloped() throws Exception {
        DataHandler handler = getDataHandler();
        Object content = handler.getContent();
        if (content instanceof SmimeEnveloped) return (SmimeEnveloped) content;
        else throw new IllegalStateException(Messages
                .getString("PhaosSecureMailMessage.content.type.unknown",
                        SmimeEnveloped.class.getName(), content.getClass()
                                .getName()));
    }

    private SmimeSignedObject getSmimeSignedObject() throws Exception {
        DataHandler handler = getDataHandler();
        Object content = handler.getContent();
        if (content instanceof SmimeSignedObject) return (SmimeSignedObject) content;
        else throw new IllegalStateException(Messages
                .getString("PhaosSecureMailMessage.content.type.unknown",
                        SmimeSignedObject.class.getName(), content.getClass()
                                .getName()));
    }
    
    /**
     * Returns the first embedded certificate whose subject email equals the From address exactly,
     * case included. A non-X509 entry aborts with IllegalStateException. A null list or no match
     * returns null, which skips auto-install in doVerify.
     */
    private X509 getSenderCertification(SmimeSignedObject signed) throws Exception {
        String sender = getFrom();
        Vector cert = signed.getCertificates();
        if (cert != null) {
            if (Res.boot().isDebugEnabled()) Res.boot().dev("===== certification infomation  =====");
            int max = cert.size();
            if (Res.boot().isDebugEnabled()) Res.boot().dev("coun\tt=" + max);
            for (int i = 0; i < max; i++) {
                Object o = cert.get(i);
                if (!(o instanceof X509)) throw new IllegalStateException("sender certification is not X509 : " + o.getClass().getName());
                X509 x509 = (X509) o;
                X500Name x500Name = x509.getSubject();
                String email =  x500Name.getEmail();
                if (Res.boot().isDebugEnabled()) Res.boot().dev("email=" + email);
                if (email != null && sender.equals(email)) {
                    if (Res.boot().isDebugEnabled()) Res.boot().dev("find the sender cert : " + sender);
                    return x509;
                }
            }
        }
        if (Res.boot().isDebugEnabled()) Res.boot().debug("this singed message does not contain the public key of " + sender);
        return null;
    }
    
    private boolean shouldInstallKey(String address, X509 x509) throws Exception {
        KeyManager manager = getKeyManager();
        return manager.shouldInstallPublicKey(address, x509);
    }
    
    /**
     * Stores the key under the email in the certificate subject, which equals the sender because
     * getSenderCertification only returns matching certificates.
     */
    private synchronized void storeKey(X509 x509) throws Exception {
        KeyManager manager = getKeyManager();
        X500Name x500Name = x509.getSubject();
        String email =  x500Name.getEmail();
        manager.storePublicKey(email, x509);
    }

    /**
     * Multipart content is edited in place. Each part is replaced by a PhaosMimeBodyPart holding
     * the same handler; text parts are converted, and only Content-Disposition is carried over.
     * The parent part's handler is then returned, so the whole body is what gets wrapped. A
     * multipart without a parent throws IllegalStateException. Single-part text is converted, and
     * any other content is returned as is.
     */
    private DataHandler getPhaosDataHandler() throws Exception {

        DataHandler handler = getDataHandler();
        ContentType contentType = new ContentType(handler.getContentType());

        if (contentType.match("multipart/*")) {
            Multipart multipart = (Multipart) handler.getContent();
            Part parent = multipart.getParent();
            if (parent != null) {
                int count = multipart.getCount();
                for (int i = 0; i < count; i++) {
                    BodyPart oldBody = multipart.getBodyPart(i);
                    DataHandler oldDataHandler = oldBody.getDataHandler();
                    
                    ContentType ct = new ContentType(oldDataHandler.getContentType());
                    if (ct.match("text/*")) oldDataHandler = PhaosDataHandlerUtil.toPhaosDataHandler(oldDataHandler);
                    String disposition = MailUtil.getHeader(oldBody, "Content-Disposition");
                    
                    MimeBodyPart newBody = new PhaosMimeBodyPart();
                    newBody.setDataHandler(oldDataHandler);
                    if (disposition != null && !disposition.equals("")) newBody.setDisposition(disposition);
                    // Removing and then inserting at the same index keeps the part count and the
                    // order of the other parts unchanged, so the loop bound and index stay valid.
                    multipart.removeBodyPart(oldBody);
                    multipart.addBodyPart(newBody, i);
                }
                return parent.getDataHandler();
            }
            else
                throw new IllegalStateException("the parent part can not be set.");
        }
        else {
            if (contentType.match("text/*")) handler = PhaosDataHandlerUtil.toPhaosDataHandler(handler);
            return handler;
        }
    }

    private static class PhaosDataHandlerUtil {

        /**
         * For MailContent, reads every byte of its data source and decodes them with the charset
         * parameter mapped to a Java name, or us-ascii when that parameter is absent. It returns a
         * new handler holding that String under the same content type. A null handler yields null,
         * and other content is returned unchanged. The stream is closed even when decoding fails.
         */
        static DataHandler toPhaosDataHandler(DataHandler handler)
                throws Exception {

            if (handler == null) return null;
            Object obj = handler.getContent();
            if (obj instanceof MailContent) {
                if (Res.boot().isDebugEnabled()) Res.boot().dev("Content is MailContent");
                MailContent content = (MailContent) obj;
                DataSource ds = content.getDataSource();
                ContentType contentType = new ContentType(ds.getContentType());
                String charset = MimeUtility.javaCharset(contentType.getParameter("charset"));
                if (charset == null) charset = "us-ascii";
                InputStream in = null;
                try {
                    in = new BufferedInputStream(ds.getInputStream());
                    byte[] bytes = StreamUtil.toByteArray(in);
                    String string = new String(bytes, charset);
                    return new DataHandler(string, contentType.toString());
                }
                finally {
                    if (in != null) in.close();
                }
            }
            else {
                if (Res.boot().isDebugEnabled()) Res.boot().dev("Content is NOT MailContent");
                return handler;
            }
        }
    }

    /**
     * Maps configuration names to cipher identifiers and builds one shared capabilities list with
     * the same five ciphers in the same order. Lookups are exact and case-sensitive, and an
     * unknown name throws IllegalArgumentException.
     */
    private static class EncryptionAlgorithm {

        private static final Map map = new HashMap();

        private static final SmimeCapabilities cap = new SmimeCapabilities();

        static {
            map.put("DES-EDE3", Smime.dES_EDE3_CBC);
            cap.addCapability(Smime.dES_EDE3_CBC);

            map.put("DES", Smime.dES_CBC);
            cap.addCapability(Smime.dES_CBC);

            map.put("RC2-128", new RC2AlgorithmIdentifier(128));
            cap.addCapability(new RC2AlgorithmIdentifier(128));

            map.put("RC2-64", new RC2AlgorithmIdentifier(64));
            cap.addCapability(new RC2AlgorithmIdentifier(64));
            
            map.put("RC2-40", new RC2AlgorithmIdentifier(40));
            cap.addCapability(new RC2AlgorithmIdentifier(40));
        }

        static AlgorithmIdentifier getAlgorithmIdentifier(String algorithm) {
            AlgorithmIdentifier identifier = (AlgorithmIdentifier) map
                    .get(algorithm);
            if (identifier == null) throw new IllegalArgumentException(Messages
                    .getString("PhaosSecureMailMessage.smime.algorithm.not.support", algorithm));
            return identifier;
        }
        
        static SmimeCapabilities getSmimeCapabilities() {
            return cap;
        }
        
    }

    private class PhaosMimeBodyPart extends MimeBodyPart {

        // Stores the handler directly, leaving the part's headers untouched.
        public void setDataHandler(DataHandler dh) throws MessagingException {
            this.dh = dh;
        }

    }

}
