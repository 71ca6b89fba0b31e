package com.zenlatix.ds.common.fw;

import com.zenlatix.ds.common.fw.i18n.MapResourceStrings;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.LogConfigurator;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

/**
 * ログAPIとテキストリソースを生成するリソースマネージャー。
 * <p>
 * The single instance also configures logging (see {@link LogConfigurator#configure(String)}).
 * A resource base name is a package name; its messages are read from the bundle
 * <code>&lt;base name&gt;.LocalStrings</code> (a LocalStrings class or LocalStrings.properties).
 */
public class ResourceManager extends LogConfigurator {

	/**
	 * Appended to each base name to make the bundle name.
	 */
	private static final String BUNDLE_SUFFIX = ".LocalStrings";

	/**
	 * Built at class load. The constructor is protected for subclasses, but getInstance always
	 * returns this object.
	 */
	private static final ResourceManager instance = new ResourceManager();

	/**
	 * Use {@link #getInstance()}.
	 */
	protected ResourceManager() {
	}

	/**
	 * リソースマネージャーを取得する。
	 *
	 * @return the shared instance
	 */
	public static ResourceManager getInstance() {
		return instance;
	}

	/**
	 * 指定カテゴリのログAPIを生成する。
	 *
	 * @param category log category, for example "ds.common"
	 * @return a LogAPI writing to the log4j logger of that category
	 */
	public LogAPI createLogAPI(String category) {
		// A new LogAPI is made on every call.
		return new LogAPI(category);
	}

	/**
	 * 指定カテゴリの、リソースキーでメッセージを引くログAPIを生成する。
	 *
	 * @param category log category
	 * @param strings the strings the ResourceKey messages are looked up in
	 * @return an ILogAPI of that category
	 */
	public ILogAPI createLogAPI(String category, ResourceStrings strings) {
		return new ILogAPI(category, strings);
	}

	/**
	 * テキストリソースを生成する。
	 * Each base name "a.b" is read from the bundle "a.b.LocalStrings" in the locale of the current
	 * thread; for a key found in several bundles the earlier base name wins. A key missing from
	 * every bundle is returned as its own text.
	 *
	 * @param baseNames package names of the bundles
	 * @param loader class loader the bundles are loaded with
	 * @return the strings of all the bundles
	 * @throws java.util.MissingResourceException when a bundle does not exist
	 */
	public ResourceStrings createResourceStrings(String[] baseNames, ClassLoader loader) {
		// Checked first, so reading baseNames.length cannot throw NullPointerException.
		Assert.notNull(baseNames, "BaseNames");
		final String[] bundleNames = new String[baseNames.length];
		for (int i = 0; i < baseNames.length; i++) {
			// A blank name would give a bundle name starting with ".", so it fails here with its
			// index, as in "BaseNames[1] is blank."
			Assert.notNullNorBlank(baseNames[i], "BaseNames[" + i + "]");
			bundleNames[i] = baseNames[i] + BUNDLE_SUFFIX;
		}
		// Not strict, so a missing key comes back as its text. The locale is the thread's locale
		// at this call, and the strings keep it afterwards. An empty array fails in
		// MapResourceStrings, which needs at least one name.
		return new MapResourceStrings(bundleNames, false, ThreadLocaleManager.get(), loader);
	}
}
