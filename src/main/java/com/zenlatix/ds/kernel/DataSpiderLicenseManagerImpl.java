package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.ComponentImpl;
import com.zenlatix.ds.common.license.ExpireImpl;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.license.LicenseeImpl;
import com.zenlatix.ds.common.license.LicenserImpl;
import com.zenlatix.ds.common.license.Operation;
import com.zenlatix.ds.common.license.OperationsImpl;
import com.zenlatix.ds.common.license.PackageImpl;
import com.zenlatix.ds.common.license.RestrictionImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The licence manager of the server. It reads the licence issued by the licenser from the
 * <code>lic</code> directory of the home: <code>license.xml</code> and its signature
 * <code>license.sig</code> (Base64 of a SHA256withRSA signature of the bytes of license.xml), which
 * must verify with the licenser's public key (an X.509 encoded RSA key, the class path resource
 * {@link #LICENSER_KEY_RESOURCE}, shipped by the licenser with the product). With no licence, a
 * signature that does not verify, or no licenser key, every check refuses with
 * {@link LicenseException}; the server itself still starts.
 * <p>
 * license.xml:
 * </p>
 * <pre>
 * &lt;license&gt;
 *   &lt;package type="3" name="..."/&gt;
 *   &lt;component name="CSV Adapter" version="..." type="product" category="standard|option|server"&gt;
 *     &lt;licensor name="..." company="..." division="..."/&gt;
 *     &lt;licensee name="..." company="..." division="..."/&gt;
 *     &lt;restriction start="yyyy-MM-dd" end="yyyy-MM-dd" client="..." cpu="..." resource="..."/&gt;
 *     &lt;operations&gt;&lt;operation name="get_data"/&gt;&lt;operationGroup&gt;...&lt;/operationGroup&gt;&lt;/operations&gt;
 *   &lt;/component&gt;
 * &lt;/license&gt;
 * </pre>
 * <p>
 * A module's component is the one checked while the module was being prepared
 * ({@link #prepareCheckLicense(String)} then {@link #checkLicense(String, int[])}).
 * </p>
 */
public class DataSpiderLicenseManagerImpl implements LicenseManager, ModuleComponent, ServerModule {

	/** The licence file in the lic directory. */
	public static final String LICENSE_FILE = "license.xml"; //$NON-NLS-1$

	/** The signature file in the lic directory. */
	public static final String SIGNATURE_FILE = "license.sig"; //$NON-NLS-1$

	/** The class path resource of the licenser's public key. */
	public static final String LICENSER_KEY_RESOURCE = "com/zenlatix/ds/common/license/licenser.pub"; //$NON-NLS-1$

	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA"; //$NON-NLS-1$

	/**
	 * This is per thread, so modules prepared concurrently do not record into each other.
	 * prepareCheckLicense sets it and tearDownCheckLicense clears it.
	 */
	private final ThreadLocal<String> preparing = new ThreadLocal<String>();

	private final Map<String, Component> moduleComponents = new ConcurrentHashMap<String, Component>();

	private ModuleContext context;

	private volatile PackageImpl licensePackage;

	/**
	 * The list is replaced as a whole and never changed after it is assigned, so readers iterate a
	 * stable list without locking.
	 */
	private volatile List<ComponentImpl> components = new ArrayList<ComponentImpl>();

	/** Why there is no valid licence; null when there is one. */
	private volatile String refusal = "The licence has not been read."; //$NON-NLS-1$

	/** A named operation of a component. */
	private static class OperationImpl implements Operation {
		private static final long serialVersionUID = 1658208471629553937L;

		private final String name;

		OperationImpl(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Reads the licence; without a valid one, logs why.
	 */
	public void init() throws Exception {
		File dir = new File(LocalSystem.getLicDir());
		try {
			read(new File(dir, LICENSE_FILE), new File(dir, SIGNATURE_FILE));
			// Checks pass only after read succeeded, and by then parse has set the package and
			// components.
			refusal = null;
			Res.kernel().info("Licence " + new File(dir, LICENSE_FILE) + ": " + components.size() + " components."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (LicenseException e) {
			// A refusal is logged rather than thrown, so the server still starts and every later
			// check refuses with this reason.
			refusal = e.getMessage();
			Res.kernel().warn("No valid licence: " + refusal); //$NON-NLS-1$
		}
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		// Only the records of checked modules are dropped. The licence read stays.
		moduleComponents.clear();
	}

	private void read(File licenseFile, File signatureFile) throws LicenseException {
		if (!licenseFile.isFile()) {
			throw new LicenseException("No licence file: " + licenseFile); //$NON-NLS-1$
		}
		if (!signatureFile.isFile()) {
			throw new LicenseException("No signature of the licence: " + signatureFile); //$NON-NLS-1$
		}
		byte[] content;
		byte[] signature;
		try {
			content = StreamUtil.toByteArray(licenseFile);
			// The MIME decoder ignores line breaks, so a signature file wrapped over several lines
			// still decodes.
			signature = Base64.getMimeDecoder().decode(StreamUtil.toByteArray(signatureFile));
		} catch (Exception e) {
			throw new LicenseException("Cannot read the licence " + licenseFile, e); //$NON-NLS-1$
		}
		// The signature is checked over the raw bytes before anything is parsed. Any change to
		// license.xml, even whitespace, makes it fail.
		if (!verify(content, signature, licenserKey())) {
			throw new LicenseException("The signature of the licence does not verify: " + licenseFile); //$NON-NLS-1$
		}
		parse(content);
	}

	/**
	 * Returns the licenser's public key.
	 * 
	 * @exception LicenseException if the product has none
	 */
	private static PublicKey licenserKey() throws LicenseException {
		InputStream in = DataSpiderLicenseManagerImpl.class.getClassLoader().getResourceAsStream(LICENSER_KEY_RESOURCE);
		if (in == null) {
			throw new LicenseException("No licenser key (" + LICENSER_KEY_RESOURCE + ") to verify a licence with."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			try {
				return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(StreamUtil.toByteArray(in))); //$NON-NLS-1$
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new LicenseException("The licenser key cannot be read.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Tells whether the signature of the content verifies with the key.
	 */
	static boolean verify(byte[] content, byte[] signature, PublicKey key) {
		try {
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(key);
			sig.update(content);
			return sig.verify(signature);
		} catch (GeneralSecurityException e) {
			// A key of the wrong type or a malformed signature counts as not verified instead of
			// failing the read.
			return false;
		}
	}

	private void parse(byte[] content) throws LicenseException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Secure processing makes the parser enforce its limits on things such as entity
			// expansion.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content));
		} catch (Exception e) {
			throw new LicenseException("The licence is not well-formed.", e); //$NON-NLS-1$
		}
		Element root = doc.getDocumentElement();
		// child searches all descendants, so this is the first "package" element anywhere in
		// document order.
		Element pkg = child(root, "package"); //$NON-NLS-1$
		if (pkg == null) {
			throw new LicenseException("The licence names no package."); //$NON-NLS-1$
		}
		PackageImpl p = new PackageImpl();
		p.setTypeName(pkg.getAttribute("name")); //$NON-NLS-1$
		try {
			// A missing type attribute reads as "", fails to parse and so refuses the licence.
			p.setType(Integer.parseInt(pkg.getAttribute("type"))); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			throw new LicenseException("The package type of the licence is not a number.", e); //$NON-NLS-1$
		}
		List<ComponentImpl> list = new ArrayList<ComponentImpl>();
		// Component elements at any depth count, in document order. Duplicate names are kept, and
		// getComponent returns the first.
		NodeList nodes = root.getElementsByTagName("component"); //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(toComponent((Element) nodes.item(i)));
		}
		// The package and components are published only after every component has been built. A
		// parse that fails leaves the earlier values in place.
		licensePackage = p;
		components = list;
	}

	private static ComponentImpl toComponent(Element e) {
		ComponentImpl c = new ComponentImpl();
		c.setName(e.getAttribute("name")); //$NON-NLS-1$
		c.setVersion(e.getAttribute("version")); //$NON-NLS-1$
		c.setType(e.getAttribute("type")); //$NON-NLS-1$
		// Without originalType, the original type equals the type.
		c.setOriginalType(e.hasAttribute("originalType") ? e.getAttribute("originalType") : e.getAttribute("type")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String category = e.getAttribute("category"); //$NON-NLS-1$
		// Any other category, including a missing one, makes the component standard.
		c.setComponentType("server".equals(category) ? Component.TYPE_SERVER_COMPONENT //$NON-NLS-1$
				: "option".equals(category) ? Component.TYPE_OPTION_COMPONENT : Component.TYPE_STANDARD_COMPONENT); //$NON-NLS-1$
		Element licensor = child(e, "licensor"); //$NON-NLS-1$
		LicenserImpl licenser = new LicenserImpl();
		// A missing licensor leaves an empty licenser rather than null, and the same holds for
		// licensee and restriction.
		if (licensor != null) {
			licenser.setName(licensor.getAttribute("name")); //$NON-NLS-1$
			licenser.setCompany(licensor.getAttribute("company")); //$NON-NLS-1$
			licenser.setDivision(licensor.getAttribute("division")); //$NON-NLS-1$
		}
		c.setLicenser(licenser);
		Element licenseeElement = child(e, "licensee"); //$NON-NLS-1$
		LicenseeImpl licensee = new LicenseeImpl();
		if (licenseeElement != null) {
			licensee.setName(licenseeElement.getAttribute("name")); //$NON-NLS-1$
			licensee.setCompany(licenseeElement.getAttribute("company")); //$NON-NLS-1$
			licensee.setDivision(licenseeElement.getAttribute("division")); //$NON-NLS-1$
		}
		c.setLicensee(licensee);
		Element r = child(e, "restriction"); //$NON-NLS-1$
		RestrictionImpl restriction = new RestrictionImpl();
		ExpireImpl expire = new ExpireImpl();
		if (r != null) {
			expire.setStart(r.getAttribute("start")); //$NON-NLS-1$
			expire.setEnd(r.getAttribute("end")); //$NON-NLS-1$
			restriction.setClient(r.getAttribute("client")); //$NON-NLS-1$
			restriction.setCpu(r.getAttribute("cpu")); //$NON-NLS-1$
			restriction.setResource(r.getAttribute("resource")); //$NON-NLS-1$
		}
		restriction.setExpire(expire);
		c.setRestriction(restriction);
		OperationsImpl operations = new OperationsImpl();
		List<String> groups = new ArrayList<String>();
		Element ops = child(e, "operations"); //$NON-NLS-1$
		if (ops != null) {
			// Operations at any depth below "operations" count, including ones nested in an
			// operationGroup.
			NodeList list = ops.getElementsByTagName("operation"); //$NON-NLS-1$
			for (int i = 0; i < list.getLength(); i++) {
				operations.addOperation(new OperationImpl(((Element) list.item(i)).getAttribute("name"))); //$NON-NLS-1$
			}
			list = ops.getElementsByTagName("operationGroup"); //$NON-NLS-1$
			for (int i = 0; i < list.getLength(); i++) {
				groups.add(list.item(i).getTextContent().trim());
			}
		}
		c.setOperations(operations);
		c.setOperationGroups(groups);
		return c;
	}

	private static Element child(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/**
	 * @exception LicenseException if there is no valid licence
	 */
	private void checkValid() throws LicenseException {
		String reason = refusal;
		if (reason != null) {
			throw new LicenseException(reason);
		}
	}

	/** Tells whether today is within the component's licence period. */
	private static boolean inPeriod(Component c) {
		// "Today" is taken in the JVM's default time zone.
		LocalDate today = LocalDate.now();
		String start = c.getRestriction().getExpire().getStart();
		String end = c.getRestriction().getExpire().getEnd();
		try {
			// Both ends are inclusive and accept either '-' or '/' as the separator. A blank or
			// missing end leaves that side open, and an unparseable date counts as outside the
			// period.
			if (start != null && start.trim().length() > 0 && today.isBefore(LocalDate.parse(start.trim().replace('/', '-')))) {
				return false;
			}
			if (end != null && end.trim().length() > 0 && today.isAfter(LocalDate.parse(end.trim().replace('/', '-')))) {
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	/**
	 * Remembers the module whose licence the calling thread checks next.
	 */
	public void prepareCheckLicense(String moduleName) {
		preparing.set(moduleName);
	}

	/**
	 * Checks that the licence's package is one of the permitted ones and that it licenses the component
	 * now. The component is then the one of the module being prepared.
	 * 
	 * @param moduleName the name of the licensed component
	 * @param options the permitted package types; null or empty for any
	 * @exception LicenseException if there is no valid licence, or it does not cover the component
	 */
	public void checkLicense(String moduleName, int[] options) throws LicenseException {
		checkValid();
		if (options != null && options.length > 0) {
			boolean permitted = false;
			for (int i = 0; i < options.length; i++) {
				// The package is set whenever the licence is valid, because refusal is cleared
				// only after parse.
				permitted |= options[i] == licensePackage.getType();
			}
			if (!permitted) {
				throw new LicenseException("The licence package " + licensePackage.getTypeName() + " does not permit " + moduleName); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		Component c = getComponent(moduleName);
		if (c == null) {
			throw new LicenseException("The licence does not cover " + moduleName); //$NON-NLS-1$
		}
		if (!inPeriod(c)) {
			throw new LicenseException("The licence of " + moduleName + " is not valid today."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// A component is recorded only between prepareCheckLicense and tearDownCheckLicense on
		// this thread, and only once every check has passed.
		String module = preparing.get();
		if (module != null) {
			moduleComponents.put(module, c);
		}
	}

	/** {@inheritDoc} */
	public void tearDownCheckLicense() {
		preparing.remove();
	}

	/**
	 * Tells whether the licence allows the operation of the component.
	 * 
	 * @param operation the name of the component
	 * @param value the name of the operation
	 */
	public boolean checkOperation(String operation, String value) {
		// This never throws. It returns false when there is no valid licence, the component is
		// unknown or it is outside its period.
		Component c = getComponent(operation);
		if (c == null || !inPeriod(c) || c.getOperations() == null) {
			return false;
		}
		// The cast holds because every component comes from toComponent, which always sets an
		// OperationsImpl.
		return ((OperationsImpl) c.getOperations()).search(value) != null;
	}

	/** {@inheritDoc} */
	public com.zenlatix.ds.common.license.Package getLicensePackageType() throws LicenseException {
		checkValid();
		return licensePackage;
	}

	private Component[] components(int type) throws LicenseException {
		checkValid();
		List<Component> list = new ArrayList<Component>();
		for (ComponentImpl c : components) {
			if (c.getComponentType() == type) {
				list.add(c);
			}
		}
		// Each call returns a new array, which is empty when no component has the type.
		return list.toArray(new Component[0]);
	}

	/** {@inheritDoc} */
	public Component[] getServerComponents() throws LicenseException {
		return components(Component.TYPE_SERVER_COMPONENT);
	}

	/** {@inheritDoc} */
	public Component[] getStandardComponents() throws LicenseException {
		return components(Component.TYPE_STANDARD_COMPONENT);
	}

	/** {@inheritDoc} */
	public Component[] getOptionComponents() throws LicenseException {
		return components(Component.TYPE_OPTION_COMPONENT);
	}

	/**
	 * Returns the licensed component of the name; null when there is none or no valid licence.
	 */
	public Component getComponent(String strComponentName) {
		// The licence period is not checked here. checkLicense and checkOperation check it.
		if (refusal != null || strComponentName == null) {
			return null;
		}
		for (ComponentImpl c : components) {
			if (strComponentName.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns the component whose licence the module passed; null when it passed none.
	 */
	public Component getComponentByModuleName(String moduleName) {
		// The guard is needed because ConcurrentHashMap rejects a null key.
		return moduleName == null ? null : moduleComponents.get(moduleName);
	}

	private static boolean isType(Component cmp, String type) {
		// Types are compared ignoring case, and a component with no type matches none.
		return cmp != null && type.equalsIgnoreCase(cmp.getType());
	}

	/** {@inheritDoc} */
	public boolean isResellerComponentType(Component cmp) {
		return isType(cmp, "reseller"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public boolean isProductComponentType(Component cmp) {
		return isType(cmp, "product"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public boolean isOEMComponentType(Component cmp) {
		return isType(cmp, "oem"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public boolean isGroupCPUComponentType(Component cmp) {
		return isType(cmp, "groupcpu"); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public boolean isRentalComponentType(Component cmp) {
		return isType(cmp, "rental"); //$NON-NLS-1$
	}
}
