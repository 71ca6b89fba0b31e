// Stand-in for IAIK-JCE iaik.asn1.structures.AlgorithmID (commercial library, not served by Maven
// Central): only the members the mail adapter calls; an algorithm object identifier.
package iaik.asn1.structures;

/**
 * An algorithm identifier (object identifier of a cipher or key transport algorithm).
 */
public class AlgorithmID implements Cloneable {

	/** RSA key transport (1.2.840.113549.1.1.1). */
	public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1");

	/** Triple DES in CBC mode (1.2.840.113549.3.7). */
	public static final AlgorithmID des_EDE3_CBC = new AlgorithmID("1.2.840.113549.3.7");

	/** DES in CBC mode (1.3.14.3.2.7). */
	public static final AlgorithmID des_CBC = new AlgorithmID("1.3.14.3.2.7");

	/** RC2 in CBC mode (1.2.840.113549.3.2). */
	public static final AlgorithmID rc2_CBC = new AlgorithmID("1.2.840.113549.3.2");

	private final String oid;

	/**
	 * Creates an identifier from its dotted object identifier.
	 */
	public AlgorithmID(String oid) {
		this.oid = oid;
	}

	/**
	 * Returns the dotted object identifier.
	 */
	public String getAlgorithmOID() {
		return oid;
	}

	public Object clone() {
		return new AlgorithmID(oid);
	}

	public boolean equals(Object o) {
		return o instanceof AlgorithmID && ((AlgorithmID) o).oid.equals(oid);
	}

	public int hashCode() {
		return oid.hashCode();
	}

	public String toString() {
		return oid;
	}
}
