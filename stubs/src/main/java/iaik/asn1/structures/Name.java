// Stand-in for IAIK-JCE iaik.asn1.structures.Name (commercial library, not served by Maven Central):
// only the members the mail adapter calls, reading the name through BouncyCastle.
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

import java.security.Principal;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * An X.500 distinguished name, as the subject or issuer of a certificate.
 */
public class Name implements Principal {

	private final X500Name name;

	/**
	 * Creates the name from its DER encoding.
	 */
	public Name(byte[] encoded) {
		this.name = X500Name.getInstance(encoded);
	}

	/**
	 * Creates the name from a JDK principal.
	 */
	public Name(X500Principal principal) {
		this(principal.getEncoded());
	}

	/**
	 * Returns the value of the first attribute of the given type, or null when the name has none.
	 */
	public String getRDN(ObjectID type) {
		RDN[] rdns = name.getRDNs(new ASN1ObjectIdentifier(type.getID()));
		if (rdns == null || rdns.length == 0) {
			return null;
		}
		return IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	public String getName() {
		return name.toString();
	}

	public boolean equals(Object o) {
		return o instanceof Name && ((Name) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name.toString();
	}
}
