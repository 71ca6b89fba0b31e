// Stand-in for the Phaos toolkit's com.phaos.cert.X500Name (commercial library, not served by Maven
// Central): only the members the mail adapter calls, read through BouncyCastle.
package com.phaos.cert;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * An X.500 distinguished name.
 */
public class X500Name {

	private final org.bouncycastle.asn1.x500.X500Name name;

	/**
	 * Creates the name from its DER encoding.
	 */
	public X500Name(byte[] encoded) {
		this.name = org.bouncycastle.asn1.x500.X500Name.getInstance(encoded);
	}

	/**
	 * Returns the e-mail address attribute, or null.
	 */
	public String getEmail() {
		return get(BCStyle.EmailAddress);
	}

	/**
	 * Returns the common name, or the whole name when it has none.
	 */
	public String getName() {
		String cn = get(BCStyle.CN);
		return cn != null ? cn : name.toString();
	}

	private String get(ASN1ObjectIdentifier type) {
		RDN[] rdns = name.getRDNs(type);
		return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	public boolean equals(Object o) {
		return o instanceof X500Name && ((X500Name) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name.toString();
	}
}
