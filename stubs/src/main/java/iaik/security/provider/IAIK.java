// Stand-in for IAIK-JCE iaik.security.provider.IAIK (commercial library, not served by Maven
// Central): only the members the mail adapter calls. Installing it installs the BouncyCastle
// provider, which does the cryptography, and the S/MIME content handlers of iaik.smime.
package iaik.security.provider;

import iaik.smime.SMimeContentHandler;

import java.security.Provider;
import java.security.Security;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The security provider named "IAIK"; its algorithms are those of BouncyCastle.
 */
public final class IAIK extends Provider {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the provider (it offers no services of its own).
	 */
	public IAIK() {
		super("IAIK", "5.0", "stand-in provider handing on to BouncyCastle");
	}

	/**
	 * Installs the provider, the BouncyCastle provider and the S/MIME content handlers.
	 * @param debug unused
	 */
	public static synchronized void addAsJDK14Provider(boolean debug) {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		CommandMap map = CommandMap.getDefaultCommandMap();
		if (map instanceof MailcapCommandMap) {
			MailcapCommandMap mailcap = (MailcapCommandMap) map;
			String handler = ";; x-java-content-handler=" + SMimeContentHandler.class.getName();
			mailcap.addMailcap("application/pkcs7-mime" + handler);
			mailcap.addMailcap("application/x-pkcs7-mime" + handler);
			mailcap.addMailcap("multipart/signed" + handler);
		}
		if (Security.getProvider("IAIK") == null) {
			Security.addProvider(new IAIK());
		}
	}
}
