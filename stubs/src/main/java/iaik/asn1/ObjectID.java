// Stand-in for IAIK-JCE iaik.asn1.ObjectID (commercial library, not served by Maven Central):
// only the members the mail adapter calls; an object identifier of a distinguished-name attribute.
package iaik.asn1;

/**
 * An ASN.1 object identifier, here only the attribute types of a distinguished name.
 */
public class ObjectID {

	/** The e-mail address attribute (PKCS#9, 1.2.840.113549.1.9.1). */
	public static final ObjectID emailAddress = new ObjectID("1.2.840.113549.1.9.1");

	/** The common name attribute (X.520, 2.5.4.3). */
	public static final ObjectID commonName = new ObjectID("2.5.4.3");

	private final String id;

	/**
	 * Creates an identifier from its dotted form.
	 */
	public ObjectID(String id) {
		this.id = id;
	}

	/**
	 * Returns the dotted form of the identifier.
	 */
	public String getID() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof ObjectID && ((ObjectID) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
