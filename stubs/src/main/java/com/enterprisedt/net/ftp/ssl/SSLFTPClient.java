/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPClient (commercial, not served by any
 * registry): an FTPS client (explicit AUTH or implicit TLS). Hands on to Apache commons-net's
 * FTPSClient (commons-net:commons-net); the client certificate is read with BouncyCastle
 * (org.bouncycastle:bcpkix-jdk18on) from PEM, or as PKCS#12.
 */
package com.enterprisedt.net.ftp.ssl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.FTPFileEntryParserImpl;
import org.apache.commons.net.ftp.parser.FTPFileEntryParserFactory;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPFileFactory;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClient;

/**
 * FTPS client. Set the host, port and TLS options, then connect(), auth(..), login(..).
 * In explicit mode the AUTH command and the TLS handshake happen in connect().
 */
public class SSLFTPClient extends ProFTPClient {

	private boolean implicitFTPS;

	private boolean validateServer = true;

	private SSLFTPValidator validator;

	private final SSLFTPCertificateStore rootStore = new SSLFTPCertificateStore();

	private KeyStore clientKeyStore;

	private char[] clientKeyPassword;

	private FTPConnectMode connectMode = FTPConnectMode.PASV;

	private FTPTransferType transferType = FTPTransferType.ASCII;

	private FTPFileFactory fileFactory;

	private FTPSClient ftps;

	/** The raw LIST lines of the listing in progress (the commons-net client keeps its parser). */
	private List<String> listing;

	private boolean parserSet;

	/**
	 * Creates a client that is not connected yet.
	 */
	public SSLFTPClient() {
		super();
	}

	/**
	 * @param implicit true for implicit FTPS (TLS from the first byte), false for explicit AUTH
	 */
	public void setImplicitFTPS(boolean implicit) {
		this.implicitFTPS = implicit;
	}

	/**
	 * @return whether implicit FTPS is used
	 */
	public boolean isImplicitFTPS() {
		return implicitFTPS;
	}

	/**
	 * @param validate false to accept any server certificate
	 */
	public void setValidateServer(boolean validate) {
		this.validateServer = validate;
	}

	/**
	 * @return the root certificates trusted when the server is validated
	 */
	public SSLFTPCertificateStore getRootCertificateStore() {
		return rootStore;
	}

	/**
	 * @param validator the checks made on the server certificate besides its trust chain
	 */
	public void setCustomValidator(SSLFTPValidator validator) {
		this.validator = validator;
	}

	/**
	 * Reads the client certificate and its private key, from PEM text (certificate and key in one
	 * file) or from a PKCS#12 file.
	 *
	 * @param in the certificate file
	 * @param passphrase the passphrase of the private key (or of the PKCS#12 file)
	 */
	public void loadClientCertificate(InputStream in, String passphrase) throws IOException, GeneralSecurityException {
		byte[] bytes = in.readAllBytes();
		char[] pass = passphrase != null ? passphrase.toCharArray() : new char[0];
		KeyStore ks = KeyStore.getInstance("PKCS12");
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		if (text.contains("-----BEGIN")) {
			ks.load(null, null);
			PrivateKey key = null;
			List<Certificate> chain = new ArrayList<Certificate>();
			JcaPEMKeyConverter conv = new JcaPEMKeyConverter();
			try (PEMParser parser = new PEMParser(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.ISO_8859_1))) {
				Object o;
				while ((o = parser.readObject()) != null) {
					try {
						if (o instanceof X509CertificateHolder) {
							chain.add(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) o));
						} else if (o instanceof PEMKeyPair) {
							key = conv.getKeyPair((PEMKeyPair) o).getPrivate();
						} else if (o instanceof PEMEncryptedKeyPair) {
							key = conv.getKeyPair(((PEMEncryptedKeyPair) o).decryptKeyPair(new JcePEMDecryptorProviderBuilder().build(pass))).getPrivate();
						} else if (o instanceof PrivateKeyInfo) {
							key = conv.getPrivateKey((PrivateKeyInfo) o);
						} else if (o instanceof PKCS8EncryptedPrivateKeyInfo) {
							key = conv.getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) o).decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().build(pass)));
						}
					} catch (Exception e) {
						throw new GeneralSecurityException(e.getMessage(), e);
					}
				}
			}
			if (key == null || chain.isEmpty()) {
				throw new GeneralSecurityException("The file holds no certificate and private key");
			}
			ks.setKeyEntry("client", key, pass, chain.toArray(new X509Certificate[0]));
		} else {
			ks.load(new ByteArrayInputStream(bytes), pass);
		}
		this.clientKeyStore = ks;
		this.clientKeyPassword = pass;
	}

	@Override
	public void setConnectMode(FTPConnectMode mode) {
		super.setConnectMode(mode);
		this.connectMode = mode;
	}

	@Override
	public void setFTPFileFactory(FTPFileFactory factory) {
		super.setFTPFileFactory(factory);
		this.fileFactory = factory;
	}

	/**
	 * Opens the control connection; in explicit mode also sends AUTH TLS and negotiates TLS.
	 */
	@Override
	public void connect() throws IOException, FTPException {
		FTPSClient client = new FTPSClient("TLS", implicitFTPS);
		try {
			if (!validateServer) {
				client.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
			} else {
				TrustManager[] tms = rootStore.getTrustManagers();
				client.setTrustManager(tms.length > 0 ? tms[0] : null);
				client.setEndpointCheckingEnabled(validator != null && validator.isCheckHostName());
			}
			if (clientKeyStore != null) {
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(clientKeyStore, clientKeyPassword);
				client.setKeyManager(kmf.getKeyManagers()[0]);
			}
		} catch (GeneralSecurityException e) {
			throw new SSLFTPException(e.toString());
		}
		if (controlEncoding != null) {
			client.setControlEncoding(controlEncoding);
		}
		if (timeout > 0) {
			client.setConnectTimeout(timeout);
			client.setDefaultTimeout(timeout);
		}
		if (messageListener != null) {
			client.addProtocolCommandListener(new ProtocolCommandListener() {
				public void protocolCommandSent(ProtocolCommandEvent event) {
					messageListener.logCommand(event.getMessage().trim());
				}

				public void protocolReplyReceived(ProtocolCommandEvent event) {
					messageListener.logReply(event.getMessage().trim());
				}
			});
		}
		try {
			client.connect(getRemoteHost(), getRemotePort());
		} catch (SSLException e) {
			SSLFTPException fe = new SSLFTPException(e.getMessage());
			fe.initCause(e);
			throw fe;
		}
		this.ftps = client;
		this.parserSet = false;
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			String reply = client.getReplyString();
			client.disconnect();
			this.ftps = null;
			throw failure(reply, client.getReplyCode());
		}
	}

	@Override
	public boolean connected() {
		return ftps != null && ftps.isConnected();
	}

	/**
	 * After the TLS handshake: sets the protection buffer size to 0 and the data channel to
	 * private (PROT P).
	 *
	 * @param mechanism the AUTH mechanism ("SSL" or "TLS")
	 */
	public void auth(String mechanism) throws IOException, FTPException {
		// This stub ignores the mechanism and sends no AUTH command here, because commons-net's
		// explicit FTPSClient already sent AUTH and negotiated TLS in connect(); in edtFTPj/PRO
		// this call sends AUTH with the given mechanism.
		auth('P');
	}

	/**
	 * Sets the data channel protection (PBSZ 0, then PROT level).
	 *
	 * @param level 'P' (private) or 'C' (clear)
	 */
	public void auth(char level) throws IOException, FTPException {
		try {
			client().execPBSZ(0);
			client().execPROT(String.valueOf(level));
		} catch (SSLException e) {
			SSLFTPException fe = new SSLFTPException(e.getMessage());
			fe.initCause(e);
			throw fe;
		}
	}

	@Override
	public void login(String user, String password) throws IOException, FTPException {
		check(client().login(user, password));
		if (connectMode == FTPConnectMode.ACTIVE) {
			ftps.enterLocalActiveMode();
		} else {
			ftps.enterLocalPassiveMode();
		}
		applyType();
	}

	@Override
	public void setTimeout(int millis) throws IOException {
		this.timeout = millis;
		if (connected()) {
			ftps.setSoTimeout(millis);
		}
	}

	@Override
	public void setType(FTPTransferType type) throws IOException, FTPException {
		this.transferType = type;
		if (connected()) {
			applyType();
		}
	}

	@Override
	public FTPTransferType getType() {
		return transferType;
	}

	private void applyType() throws IOException, FTPException {
		check(ftps.setFileType(transferType == FTPTransferType.BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE));
	}

	@Override
	public String system() throws IOException, FTPException {
		return client().getSystemType();
	}

	@Override
	public Date modtime(String path) throws IOException, FTPException {
		String time = client().getModificationTime(path);
		if (time == null) {
			throw failure(ftps.getReplyString(), ftps.getReplyCode());
		}
		time = time.trim();
		int sp = time.lastIndexOf(' ');
		if (sp >= 0) {
			time = time.substring(sp + 1);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(time.length() > 14 ? time.substring(0, 14) : time);
		} catch (ParseException e) {
			throw new FTPException("Bad MDTM reply: " + time);
		}
	}

	@Override
	public long size(String path) throws IOException, FTPException {
		String size = client().getSize(path);
		if (size == null) {
			throw failure(ftps.getReplyString(), ftps.getReplyCode());
		}
		return Long.parseLong(size.trim());
	}

	@Override
	public String[] dir(String dirname, boolean full) throws IOException, FTPException {
		if (!full) {
			String[] names = client().listNames(dirname == null || dirname.length() == 0 ? null : dirname);
			if (names == null) {
				check(FTPReply.isPositiveCompletion(ftps.getReplyCode()));
				return new String[0];
			}
			return names;
		}
		final List<String> lines = new ArrayList<String>();
		listing = lines;
		if (!parserSet) {
			final FTPFileEntryParserImpl parser = new FTPFileEntryParserImpl() {
				public org.apache.commons.net.ftp.FTPFile parseFTPEntry(String entry) {
					listing.add(entry);
					org.apache.commons.net.ftp.FTPFile f = new org.apache.commons.net.ftp.FTPFile();
					f.setRawListing(entry);
					return f;
				}
			};
			client().setParserFactory(new FTPFileEntryParserFactory() {
				public FTPFileEntryParser createFileEntryParser(String key) {
					return parser;
				}

				public FTPFileEntryParser createFileEntryParser(FTPClientConfig config) {
					return parser;
				}
			});
			parserSet = true;
		}
		ftps.listFiles(dirname == null || dirname.length() == 0 ? null : dirname);
		check(FTPReply.isPositiveCompletion(ftps.getReplyCode()));
		return lines.toArray(new String[0]);
	}

	@Override
	public String[] dir(String dirname) throws IOException, FTPException {
		return dir(dirname, false);
	}

	@Override
	public String[] dir() throws IOException, FTPException {
		return dir(null, false);
	}

	@Override
	public FTPFile[] dirDetails(String dirname) throws IOException, FTPException, ParseException {
		if (fileFactory == null) {
			setFTPFileFactory(new FTPFileFactory(system()));
		}
		FTPFile[] parsed = fileFactory.parse(dir(dirname, true));
		List<FTPFile> files = new ArrayList<FTPFile>();
		for (FTPFile f : parsed) {
			if (f != null) {
				files.add(f);
			}
		}
		return files.toArray(new FTPFile[0]);
	}

	@Override
	public void chdir(String dir) throws IOException, FTPException {
		check(client().changeWorkingDirectory(dir));
	}

	@Override
	public void cdup() throws IOException, FTPException {
		check(client().changeToParentDirectory());
	}

	@Override
	public String pwd() throws IOException, FTPException {
		String dir = client().printWorkingDirectory();
		if (dir == null) {
			throw failure(ftps.getReplyString(), ftps.getReplyCode());
		}
		return dir;
	}

	@Override
	public void delete(String remoteFile) throws IOException, FTPException {
		check(client().deleteFile(remoteFile));
	}

	@Override
	public void rename(String from, String to) throws IOException, FTPException {
		check(client().rename(from, to));
	}

	@Override
	public void rmdir(String dir) throws IOException, FTPException {
		check(client().removeDirectory(dir));
	}

	@Override
	public void mkdir(String dir) throws IOException, FTPException {
		check(client().makeDirectory(dir));
	}

	@Override
	public void put(InputStream srcStream, String remoteFile, boolean append) throws IOException, FTPException {
		check(append ? client().appendFile(remoteFile, srcStream) : client().storeFile(remoteFile, srcStream));
	}

	@Override
	public void put(InputStream srcStream, String remoteFile) throws IOException, FTPException {
		put(srcStream, remoteFile, false);
	}

	@Override
	public void put(String localPath, String remoteFile, boolean append) throws IOException, FTPException {
		try (InputStream in = new FileInputStream(localPath)) {
			put(in, remoteFile, append);
		}
	}

	@Override
	public void put(String localPath, String remoteFile) throws IOException, FTPException {
		put(localPath, remoteFile, false);
	}

	@Override
	public void put(byte[] bytes, String remoteFile, boolean append) throws IOException, FTPException {
		put(new ByteArrayInputStream(bytes), remoteFile, append);
	}

	@Override
	public void put(byte[] bytes, String remoteFile) throws IOException, FTPException {
		put(bytes, remoteFile, false);
	}

	@Override
	public void get(OutputStream destStream, String remoteFile) throws IOException, FTPException {
		check(client().retrieveFile(remoteFile, destStream));
	}

	@Override
	public void get(String localPath, String remoteFile) throws IOException, FTPException {
		try (OutputStream out = new FileOutputStream(localPath)) {
			get(out, remoteFile);
		}
	}

	@Override
	public byte[] get(String remoteFile) throws IOException, FTPException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		get(out, remoteFile);
		return out.toByteArray();
	}

	@Override
	public void quit() throws IOException, FTPException {
		FTPSClient client = client();
		try {
			client.logout();
		} finally {
			client.disconnect();
			ftps = null;
		}
	}

	private FTPSClient client() throws FTPException {
		if (ftps == null) {
			throw new FTPException("The FTPS client is not connected");
		}
		return ftps;
	}

	private void check(boolean ok) throws FTPException {
		if (!ok) {
			throw failure(ftps.getReplyString(), ftps.getReplyCode());
		}
	}

	private static FTPException failure(String reply, int code) {
		return new FTPException(reply != null ? reply.trim() : "", String.valueOf(code));
	}
}
