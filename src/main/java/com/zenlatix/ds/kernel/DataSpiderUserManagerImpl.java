/*
 * Keeps users and groups in two sorted in-memory maps, loaded at init from an XML properties file
 * (or seeded with root and two groups when the file is missing) and rewritten in full by store()
 * after every change. Every read and write of the maps happens while holding this object's
 * monitor, and each mutator checks the caller's rights, validates names against the maps, changes
 * the record and then calls store(). Passwords are kept only as strings of the form
 * prefix$iterations$salt$key produced by digest() and checked by matches(). Rights come from the
 * thread's session through the module context: a null session passes every root check.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSRootPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.GroupIsNotEmptyException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The server's user store: users and groups kept in <code>system/auth/users.xml</code> under the home
 * directory, passwords only as salted digests (PBKDF2). On the first start, when the store does not
 * exist, it is created with the groups "root" and "users" and the user "root", whose initial password
 * is the <code>root.initial.password</code> of <code>conf/auth.properties</code>; without that setting
 * the module does not start.
 * <p>
 * Changes to other users and to groups need a root session; calls of server modules without a session
 * (the kernel's own work) are allowed.
 * </p>
 */
public class DataSpiderUserManagerImpl implements DataSpiderUserManager, ModuleComponent {

	/** The settings file, relative to the conf directory. */
	public static final String SETTINGS_FILE = "auth.properties"; //$NON-NLS-1$

	/** The key of the root user's initial password in the settings file. */
	public static final String KEY_ROOT_INITIAL_PASSWORD = "root.initial.password"; //$NON-NLS-1$

	/** The store, relative to the system directory. */
	public static final String STORE_FILE = "auth/users.xml"; //$NON-NLS-1$

	private static final String DIGEST_ALGORITHM = "PBKDF2WithHmacSHA256"; //$NON-NLS-1$

	private static final String DIGEST_PREFIX = "PBKDF2"; //$NON-NLS-1$

	/**
	 * Used only when creating a new digest; matches() reads the count from the stored string, so
	 * digests written with another count still verify.
	 */
	private static final int ITERATIONS = 65536;

	/**
	 * 256 bits give a 32-byte derived key, which Base64 renders as 44 characters in the stored
	 * digest.
	 */
	private static final int KEY_BITS = 256;

	/**
	 * Keyed by user name and sorted, so store() writes the user list and per-user keys in a stable
	 * order; guarded by this object's monitor.
	 */
	private final TreeMap<String, UserRecord> users = new TreeMap<String, UserRecord>();

	/**
	 * Keyed by group name; the DSGroup values are replaced, not edited, when a description
	 * changes.
	 */
	private final TreeMap<String, DSGroup> groups = new TreeMap<String, DSGroup>();

	private ModuleContext context;

	private File storeFile;

	/** One user as stored. */
	private static class UserRecord {
		String name;

		/**
		 * Stored digest in the form built by digest(), or whatever string updatePassword(String,
		 * DSPassword) was given.
		 */
		String digest;

		/**
		 * Optional; when set, getPassword() exports a DSRootPassword instead of a plain
		 * DSPassword, and any password change through setDigest() clears or replaces it.
		 */
		String passphrase;

		String primaryGroup = DSUser.DEFAULT_USERS_GROUP;

		final Set<String> groups = new TreeSet<String>();

		/**
		 * Groups this user owns; normally a subset of groups, since granting ownership also adds
		 * membership.
		 */
		final Set<String> owned = new TreeSet<String>();

		int umask = DSUser.DEFAULT_UMASK;

		String description = ""; //$NON-NLS-1$

		/**
		 * Builds a fresh DSUser on each call, so callers never hold a reference into the record.
		 * Secondary groups are added first and the primary group last with the primary flag, each
		 * with its owner flag taken from owned.
		 */
		DSUser toDSUser() {
			DSUser user = new DSUser(name);
			for (String g : groups) {
				user.addGroup(g, false, owned.contains(g));
			}
			user.addGroup(primaryGroup, true, owned.contains(primaryGroup));
			user.setUmask(umask);
			user.setDescription(description);
			return user;
		}
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Reads the store; creates it with the root user when it does not exist.
	 */
	public void init() throws Exception {
		// The presence of a regular file decides between reading and seeding; a directory at this
		// path would be treated as missing and lead to seeding.
		storeFile = new File(LocalSystem.getSystemDir(), STORE_FILE);
		if (storeFile.isFile()) {
			load();
		} else {
			createStore();
		}
		Res.kernel().info("User store " + storeFile + ": " + users.size() + " users, " + groups.size() + " groups."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		synchronized (this) {
			users.clear();
			groups.clear();
		}
	}

	private void createStore() throws IOException, GeneralSecurityException {
		File settings = new File(LocalSystem.getConfDir(), SETTINGS_FILE);
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(settings);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// A missing settings file is turned into an IllegalStateException so the module fails
			// to start instead of running without any user.
			throw new IllegalStateException("The user store " + storeFile + " does not exist and there is no " + settings //$NON-NLS-1$ //$NON-NLS-2$
					+ " to create it from.", e); //$NON-NLS-1$
		}
		String password = props.getProperty(KEY_ROOT_INITIAL_PASSWORD);
		if (password == null || password.length() == 0) {
			throw new IllegalStateException(KEY_ROOT_INITIAL_PASSWORD + " is not set in " + settings); //$NON-NLS-1$
		}
		long now = System.currentTimeMillis();
		synchronized (this) {
			// Both groups get the same time as creation and modification stamp.
			groups.put(DSUser.ROOT_GROUP, new DSGroup(DSUser.ROOT_GROUP, "", now, now)); //$NON-NLS-1$
			groups.put(DSUser.DEFAULT_USERS_GROUP, new DSGroup(DSUser.DEFAULT_USERS_GROUP, "", now, now)); //$NON-NLS-1$
			UserRecord root = new UserRecord();
			root.name = DSUser.ROOT_USER;
			// The initial password from the settings file is stored only as a salted digest; the
			// plain value is not kept in the store.
			root.digest = digest(password.toCharArray());
			root.primaryGroup = DSUser.ROOT_GROUP;
			root.groups.add(DSUser.ROOT_GROUP);
			root.groups.add(DSUser.DEFAULT_USERS_GROUP);
			users.put(root.name, root);
			// Writing while still holding the lock means no other call can see the seeded maps
			// before they are on disk.
			store();
		}
		Res.kernel().info("Created the user store " + storeFile + " with the user root."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Both maps are cleared before filling, so a reload replaces the whole state rather than
	 * merging. Missing counters default to 0, and Long.parseLong throws on a non-numeric value,
	 * which makes init fail.
	 */
	private synchronized void load() throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(storeFile);
		try {
			p.loadFromXML(in);
		} finally {
			in.close();
		}
		users.clear();
		groups.clear();
		for (String g : split(p.getProperty("groups"))) { //$NON-NLS-1$
			String prefix = "group." + g + "."; //$NON-NLS-1$ //$NON-NLS-2$
			groups.put(g, new DSGroup(g, p.getProperty(prefix + "description", ""), //$NON-NLS-1$ //$NON-NLS-2$
					Long.parseLong(p.getProperty(prefix + "created", "0")), //$NON-NLS-1$ //$NON-NLS-2$
					Long.parseLong(p.getProperty(prefix + "modified", "0")))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String u : split(p.getProperty("users"))) { //$NON-NLS-1$
			String prefix = "user." + u + "."; //$NON-NLS-1$ //$NON-NLS-2$
			UserRecord r = new UserRecord();
			r.name = u;
			r.digest = p.getProperty(prefix + "password"); //$NON-NLS-1$
			r.passphrase = p.getProperty(prefix + "passphrase"); //$NON-NLS-1$
			r.primaryGroup = p.getProperty(prefix + "primaryGroup", DSUser.DEFAULT_USERS_GROUP); //$NON-NLS-1$
			r.groups.addAll(split(p.getProperty(prefix + "groups"))); //$NON-NLS-1$
			r.owned.addAll(split(p.getProperty(prefix + "owner"))); //$NON-NLS-1$
			// The umask is kept in octal text: the default "22" parses to decimal 18, and store()
			// writes it back with toOctalString, so the round trip keeps "22".
			r.umask = Integer.parseInt(p.getProperty(prefix + "umask", "22"), 8); //$NON-NLS-1$ //$NON-NLS-2$
			r.description = p.getProperty(prefix + "description", ""); //$NON-NLS-1$ //$NON-NLS-2$
			users.put(u, r);
		}
	}

	/**
	 * Flattens every group and user into one Properties object, writes it to a sibling .tmp file
	 * and then swaps it in place of the store. Callers hold the lock and have already changed the
	 * maps, so an IOException here leaves memory changed but the file unchanged.
	 */
	private synchronized void store() throws IOException {
		Properties p = new Properties();
		p.setProperty("groups", join(groups.keySet())); //$NON-NLS-1$
		for (DSGroup g : groups.values()) {
			String prefix = "group." + g.getName() + "."; //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty(prefix + "description", g.getDescription() == null ? "" : g.getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty(prefix + "created", String.valueOf(g.getCreated())); //$NON-NLS-1$
			p.setProperty(prefix + "modified", String.valueOf(g.getModified())); //$NON-NLS-1$
		}
		p.setProperty("users", join(users.keySet())); //$NON-NLS-1$
		for (UserRecord r : users.values()) {
			String prefix = "user." + r.name + "."; //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty(prefix + "password", r.digest); //$NON-NLS-1$
			if (r.passphrase != null) {
				p.setProperty(prefix + "passphrase", r.passphrase); //$NON-NLS-1$
			}
			p.setProperty(prefix + "primaryGroup", r.primaryGroup); //$NON-NLS-1$
			p.setProperty(prefix + "groups", join(r.groups)); //$NON-NLS-1$
			p.setProperty(prefix + "owner", join(r.owned)); //$NON-NLS-1$
			p.setProperty(prefix + "umask", Integer.toOctalString(r.umask)); //$NON-NLS-1$
			p.setProperty(prefix + "description", r.description == null ? "" : r.description); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Creates system/auth on the first start, when createStore() writes into a fresh home
		// directory.
		storeFile.getParentFile().mkdirs();
		File tmp = new File(storeFile.getPath() + ".tmp"); //$NON-NLS-1$
		OutputStream out = new FileOutputStream(tmp);
		try {
			p.storeToXML(out, "Users and groups of the server"); //$NON-NLS-1$
		} finally {
			out.close();
		}
		// By precedence this reads (exists and delete failed) or rename failed: an undeletable old
		// file stops before the rename, and the .tmp file is left behind in either failure case.
		if (storeFile.exists() && !storeFile.delete() || !tmp.renameTo(storeFile)) {
			throw new IOException("Cannot replace " + storeFile); //$NON-NLS-1$
		}
	}

	/**
	 * Splits a comma list, trims each item and drops blanks: "root, ,users" gives [root, users],
	 * and null gives an empty list, so absent keys load as no entries.
	 */
	private static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (s != null) {
			for (String item : s.split(",")) { //$NON-NLS-1$
				if (item.trim().length() > 0) {
					list.add(item.trim());
				}
			}
		}
		return list;
	}

	private static String join(Collection<String> items) {
		return String.join(",", items); //$NON-NLS-1$
	}

	/**
	 * Returns the salted digest of the password, as stored.
	 */
	static String digest(char[] password) throws GeneralSecurityException {
		// A new 16-byte random salt per call means the same password yields a different digest
		// each time, so digests can only be compared through matches().
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		// Example shape: "PBKDF2$65536$" followed by the 24-character Base64 salt, a "$" and the
		// 44-character Base64 key.
		return DIGEST_PREFIX + "$" + ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ Base64.getEncoder().encodeToString(derive(password, salt, ITERATIONS));
	}

	/**
	 * Tells whether the password matches the stored digest.
	 */
	static boolean matches(char[] password, String digest) throws GeneralSecurityException {
		if (password == null || digest == null) {
			return false;
		}
		// Splitting on a literal dollar sign must give exactly four parts with the known prefix;
		// any other shape is treated as a mismatch rather than an error.
		String[] parts = digest.split("\\$"); //$NON-NLS-1$
		if (parts.length != 4 || !parts[0].equals(DIGEST_PREFIX)) {
			return false;
		}
		byte[] salt = Base64.getDecoder().decode(parts[2]);
		byte[] expected = Base64.getDecoder().decode(parts[3]);
		// The iteration count comes from the stored string, and the comparison runs in time
		// independent of where the byte arrays first differ. A non-numeric count or invalid Base64
		// throws instead of returning false.
		return MessageDigest.isEqual(expected, derive(password, salt, Integer.parseInt(parts[1])));
	}

	private static byte[] derive(char[] password, byte[] salt, int iterations) throws GeneralSecurityException {
		KeySpec spec = new PBEKeySpec(password, salt, iterations, KEY_BITS);
		// Returns the raw derived bytes of KEY_BITS length; the algorithm name is resolved through
		// the installed JCE providers on each call.
		return SecretKeyFactory.getInstance(DIGEST_ALGORITHM).generateSecret(spec).getEncoded();
	}

	/** Returns the user of the calling thread's session, or null for the kernel's own calls. */
	private DSUser caller() {
		// A null session stands for the kernel's own calls; checkRoot() and the self-service
		// checks below let such calls through.
		Session session = context.getSession();
		return session == null ? null : session.getDSUser();
	}

	/** Refuses the operation unless the caller is root or the kernel itself. */
	private void checkRoot(String operation) throws ProhibitedOperationException {
		DSUser user = caller();
		// Only a known non-root user is refused; a null caller passes, which is how init and other
		// server modules act without a session.
		if (user != null && !user.isRoot()) {
			throw new ProhibitedOperationException(operation);
		}
	}

	private UserRecord user(String userName) throws NoSuchUserException {
		// Assert rejects a null name before the lookup, so null never reaches the TreeMap, which
		// would throw on a null key.
		Assert.notNull(userName, "userName"); //$NON-NLS-1$
		UserRecord r = users.get(userName);
		if (r == null) {
			throw new NoSuchUserException(userName);
		}
		return r;
	}

	private DSGroup group(String groupName) throws NoSuchGroupException {
		Assert.notNull(groupName, "groupName"); //$NON-NLS-1$
		DSGroup g = groups.get(groupName);
		if (g == null) {
			throw new NoSuchGroupException(groupName);
		}
		return g;
	}

	/**
	 * Returns the user of the current session.
	 */
	public DSUser getUser() throws LoginIsRequiredException {
		// Unlike the other checks, a missing session is an error here, because there is no user to
		// return.
		DSUser user = caller();
		if (user == null) {
			throw new LoginIsRequiredException("getUser"); //$NON-NLS-1$
		}
		return user;
	}

	/** {@inheritDoc} */
	public synchronized DSUser getUserFor(String userName) throws NoSuchUserException {
		return user(userName).toDSUser();
	}

	/** {@inheritDoc} */
	public synchronized String[] selectUsers() {
		return users.keySet().toArray(new String[0]);
	}

	/** {@inheritDoc} */
	public synchronized DSUser[] selectDSUsers() {
		List<DSUser> list = new ArrayList<DSUser>();
		for (UserRecord r : users.values()) {
			list.add(r.toDSUser());
		}
		return list.toArray(new DSUser[0]);
	}

	/** {@inheritDoc} */
	public synchronized String[] selectGroups() {
		return groups.keySet().toArray(new String[0]);
	}

	/** {@inheritDoc} */
	public synchronized DSGroup[] selectGroupDetails() {
		return groups.values().toArray(new DSGroup[0]);
	}

	/** {@inheritDoc} */
	public synchronized String[] selectUsersInGroup(String groupName) throws NoSuchGroupException {
		// Called only to throw NoSuchGroupException for an unknown group; the primary group counts
		// as membership even when it is not in the groups set.
		group(groupName);
		List<String> list = new ArrayList<String>();
		for (UserRecord r : users.values()) {
			if (r.groups.contains(groupName) || r.primaryGroup.equals(groupName)) {
				list.add(r.name);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Tells whether the password is the user's; false for an unknown user.
	 */
	public boolean validatePassword(String userName, char[] password) throws GeneralSecurityException {
		String digest;
		// Only the digest lookup is locked; the slow key derivation runs after the lock is
		// released so a login does not block other calls on this store. An unknown or null user
		// name returns false, the same as a wrong password.
		synchronized (this) {
			UserRecord r = userName == null ? null : users.get(userName);
			if (r == null) {
				return false;
			}
			digest = r.digest;
		}
		return matches(password, digest);
	}

	/** {@inheritDoc} */
	public void addUser(String userName, char[] password, String primaryGroup) throws Exception {
		checkRoot("addUser"); //$NON-NLS-1$
		Assert.notNullNorBlank(userName, "userName"); //$NON-NLS-1$
		Assert.notNull(password, "password"); //$NON-NLS-1$
		// Digest is derived before taking the lock for the same reason as in validatePassword();
		// the result is wasted if the name turns out to be taken.
		String digest = digest(password);
		synchronized (this) {
			if (users.containsKey(userName)) {
				throw new IllegalArgumentException("The user already exists: " + userName); //$NON-NLS-1$
			}
			// A null primary group falls back to the default users group, which group() then
			// checks still exists.
			String primary = primaryGroup == null ? DSUser.DEFAULT_USERS_GROUP : primaryGroup;
			group(primary);
			UserRecord r = new UserRecord();
			r.name = userName;
			r.digest = digest;
			r.primaryGroup = primary;
			r.groups.add(primary);
			users.put(userName, r);
			store();
		}
	}

	/** {@inheritDoc} */
	public synchronized void deleteUser(String userName) throws Exception {
		checkRoot("deleteUser"); //$NON-NLS-1$
		user(userName);
		// The default root user can never be removed, even by root; the existence check comes
		// first so an unknown name reports NoSuchUserException instead.
		if (DSUser.isDefaultRoot(userName)) {
			throw new ProhibitedOperationException("deleteUser " + userName); //$NON-NLS-1$
		}
		users.remove(userName);
		store();
	}

	/** {@inheritDoc} */
	public void updatePassword(char[] newPassword) throws Exception {
		// Any logged-in user may change their own password; getUser() throws when there is no
		// session, so the kernel cannot use this form. The passphrase is cleared.
		setDigest(getUser().getName(), digest(newPassword), null);
	}

	/** {@inheritDoc} */
	public void updateUserPassword(String userName, char[] newPassword) throws Exception {
		checkRoot("updateUserPassword"); //$NON-NLS-1$
		setDigest(userName, digest(newPassword), null);
	}

	/** {@inheritDoc} */
	public synchronized DSPassword getPassword(String userID) throws NoSuchUserException {
		DSUser caller = caller();
		// A user may read their own digest; reading another user's needs root, and the refusal
		// surfaces as an unchecked SecurityException wrapping the original exception.
		if (caller != null && !caller.isSameUser(userID)) {
			try {
				checkRoot("getPassword"); //$NON-NLS-1$
			} catch (ProhibitedOperationException e) {
				throw new SecurityException(e.getMessage(), e);
			}
		}
		UserRecord r = user(userID);
		return r.passphrase == null ? new DSPassword(r.digest) : new DSRootPassword(r.digest, r.passphrase);
	}

	/**
	 * Stores a digested password as it is (as exported by {@link #getPassword(String)}).
	 */
	public void updatePassword(String userID, DSPassword newPassword) throws Exception {
		checkRoot("updatePassword"); //$NON-NLS-1$
		Assert.notNull(newPassword, "newPassword"); //$NON-NLS-1$
		// Stores the given digest without re-deriving it, so an exported DSPassword from one store
		// can be copied into another; the passphrase travels only with a DSRootPassword.
		setDigest(userID, newPassword.getDigestedPassword(),
				newPassword instanceof DSRootPassword ? ((DSRootPassword) newPassword).getPassphrase() : null);
	}

	/**
	 * Shared by all password changes; the passphrase argument replaces the stored one, so a null
	 * clears it.
	 */
	private synchronized void setDigest(String userName, String digest, String passphrase) throws Exception {
		UserRecord r = user(userName);
		r.digest = digest;
		r.passphrase = passphrase;
		store();
	}

	/** {@inheritDoc} */
	public synchronized void updateUserDescription(String userName, String description) throws Exception {
		DSUser caller = caller();
		// Description and umask follow the same rule: users may change their own, other users need
		// root.
		if (caller != null && !caller.isSameUser(userName)) {
			checkRoot("updateUserDescription"); //$NON-NLS-1$
		}
		user(userName).description = description == null ? "" : description; //$NON-NLS-1$
		store();
	}

	/** {@inheritDoc} */
	public synchronized void updateUserPrimaryGroup(String userName, String primaryGroup) throws Exception {
		checkRoot("updateUserPrimaryGroup"); //$NON-NLS-1$
		UserRecord r = user(userName);
		group(primaryGroup);
		r.primaryGroup = primaryGroup;
		// Also makes the new primary group a membership; the old primary stays in the groups set
		// if it was there.
		r.groups.add(primaryGroup);
		store();
	}

	/** {@inheritDoc} */
	public synchronized void updateUserUmask(String userName, int umask) throws Exception {
		DSUser caller = caller();
		if (caller != null && !caller.isSameUser(userName)) {
			checkRoot("updateUserUmask"); //$NON-NLS-1$
		}
		user(userName).umask = umask;
		store();
	}

	/** {@inheritDoc} */
	public synchronized void updateUserOwnerGroup(String userName, String groupName, boolean owner) throws Exception {
		checkRoot("updateUserOwnerGroup"); //$NON-NLS-1$
		UserRecord r = user(userName);
		group(groupName);
		// Granting ownership also adds membership; revoking ownership keeps the user in the group.
		if (owner) {
			r.groups.add(groupName);
			r.owned.add(groupName);
		} else {
			r.owned.remove(groupName);
		}
		store();
	}

	/** {@inheritDoc} */
	public synchronized int addGroup(String groupName, String description) throws Exception {
		checkRoot("addGroup"); //$NON-NLS-1$
		Assert.notNullNorBlank(groupName, "groupName"); //$NON-NLS-1$
		if (groups.containsKey(groupName)) {
			// Returns a count of groups added: 0 when the name already exists (the description is
			// not changed), 1 otherwise.
			return 0;
		}
		long now = System.currentTimeMillis();
		groups.put(groupName, new DSGroup(groupName, description == null ? "" : description, now, now)); //$NON-NLS-1$
		store();
		return 1;
	}

	/** {@inheritDoc} */
	public synchronized int deleteGroup(String groupName) throws Exception {
		checkRoot("deleteGroup"); //$NON-NLS-1$
		if (!groups.containsKey(groupName)) {
			return 0;
		}
		// The root and default users groups are protected regardless of membership, and a group
		// with any member, including as primary group, cannot be deleted.
		if (DSUser.isRootGroup(groupName) || DSUser.isDefaultUsersGroup(groupName)) {
			throw new ProhibitedOperationException("deleteGroup " + groupName); //$NON-NLS-1$
		}
		if (selectUsersInGroup(groupName).length > 0) {
			throw new GroupIsNotEmptyException(groupName);
		}
		groups.remove(groupName);
		// Drops ownership entries that may remain for the deleted group on users who are no longer
		// members.
		for (UserRecord r : users.values()) {
			r.owned.remove(groupName);
		}
		store();
		return 1;
	}

	/** {@inheritDoc} */
	public synchronized void updateGroupDescription(String groupName, String description) throws Exception {
		checkRoot("updateGroupDescription"); //$NON-NLS-1$
		DSGroup g = group(groupName);
		// DSGroup values are replaced: the creation time is kept and only the modification time
		// moves to now.
		groups.put(groupName, new DSGroup(groupName, description == null ? "" : description, g.getCreated(), //$NON-NLS-1$
				System.currentTimeMillis()));
		store();
	}

	/** {@inheritDoc} */
	public synchronized void addUserGroup(String userName, String groupName) throws Exception {
		checkRoot("addUserGroup"); //$NON-NLS-1$
		UserRecord r = user(userName);
		group(groupName);
		r.groups.add(groupName);
		store();
	}

	/** {@inheritDoc} */
	public synchronized void deleteUserGroup(String userName, String groupName) throws Exception {
		checkRoot("deleteUserGroup"); //$NON-NLS-1$
		UserRecord r = user(userName);
		// A user cannot leave their primary group; updateUserPrimaryGroup() must move them first.
		// Leaving a group also ends its ownership.
		if (r.primaryGroup.equals(groupName)) {
			throw new ProhibitedOperationException("deleteUserGroup " + groupName); //$NON-NLS-1$
		}
		r.groups.remove(groupName);
		r.owned.remove(groupName);
		store();
	}
}
