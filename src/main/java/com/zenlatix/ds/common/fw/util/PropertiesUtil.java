/*
 * Static helpers that load properties files, copy entries by key prefix, print entries, and expand
 * ${key} references against a base Properties, which defaults to the system properties. Every
 * public resolve overload ends in the private four-argument resolveString. It scans the text left
 * to right, expands each reference, and resolves each looked-up value one more level.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Properties Utility クラス
 * 
 */
public class PropertiesUtil {
	/**
	 * Propertiesファイル読み込み
	 * 
	 * @param file
	 *            Propertiesファイル
	 * @throws IOException
	 *             IO障害時
	 */
	public static Properties load(File file) throws IOException {
		Properties props = new Properties();
		load(file, props);
		return props;
	}

	/**
	 * Propertiesファイル読み込み
	 * 
	 * @param file
	 *            Propertiesファイル
	 * @param props
	 *            取り込むProperties
	 * @throws IOException
	 *             IO障害時
	 */
	public static void load(File file, Properties props) throws IOException {
		Assert.notNull(file, "File");
		Assert.notNull(props, "Properties");

		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The stream is closed in finally even when loading fails; loaded entries are added to
			// props and overwrite equal keys.
			props.load(in);
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Propertiesから指定のPrefixを持つプロパティを選択して新しくインスタンスを作成する。
	 * 
	 * @param props
	 *            ベースとなるProperties
	 * @param prefix
	 *            Prefix
	 * @return 選択後のProperties
	 */
	public static Properties select(Properties props, String prefix) {
		Assert.notNull(props, "Properties");
		Assert.notNull(prefix, "Filter Prefix");

		Properties newProps = new Properties();
		// keySet holds only the table's own entries, so the defaults of props are not copied; keys
		// must be Strings or the cast fails.
		Iterator i = props.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			if (key.startsWith(prefix)) {
				newProps.put(key, props.get(key));
			}
		}
		return newProps;
	}

	/**
	 * システムPropertiesを静的出力
	 */
	public static void printSystemProperties() {
		print(System.out, System.getProperties());
	}

	/**
	 * システムPropertiesを静的出力
	 * 
	 * @param out
	 *            出力ストリーム
	 */
	public static void printSystemProperties(PrintStream out) {
		print(out, System.getProperties());
	}

	/**
	 * 標準出力に出力
	 * 
	 * @param props
	 *            出力対象Properties
	 */
	public static void print(Properties props) {
		print(System.out, props);
	}

	/**
	 * Propertiesを静的出力
	 * 
	 * @param out
	 *            出力ストリーム
	 * @param props
	 *            出力対象Properties
	 */
	public static void print(PrintStream out, Properties props) {
		Assert.notNull(out, "PrintStream");
		Assert.notNull(props, "Properties");

		Iterator i = props.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			// getProperty also falls back to defaults, but only keys in the table itself are
			// listed.
			out.println(key + "=" + props.getProperty(key));
		}
	}

	/**
	 * 参照先システムProperties内の文字列を解決
	 * 
	 * @param props
	 *            解決するProperties
	 */
	public static void resolve(Properties props) {
		resolve(props, System.getProperties());
	}

	/**
	 * 参照先システムProperties内の文字列を解決
	 * 
	 * @param props
	 *            解決するProperties
	 * @param baseProps
	 *            参照元のProperties
	 */
	public static void resolve(Properties props, Properties baseProps) {
		Assert.notNull(props, "Properties");
		Assert.notNull(baseProps, "Base Properties");

		Iterator i = props.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String val = props.getProperty(key);
			// Each value is replaced in place by its resolved form; values with no reference keep
			// the same text.
			props.setProperty(key, resolveString(val, baseProps));
		}
	}

	/**
	 * 参照先システムProperties内の文字列を解決
	 * 
	 * @param val
	 *            解決する文字列
	 * @return 解決後の文字列
	 */
	public static String resolveString(String val) {
		return resolveString(val, System.getProperties());
	}

	/**
	 * 参照先システムProperties内の文字列を解決
	 * 
	 * @param val
	 *            解決する文字列
	 * @param baseProps
	 *            参照元のProperties
	 * @return 解決後の文字列
	 */
	public static String resolveString(String val, Properties baseProps) {
		return resolveString(val, baseProps, false, true);
	}

	/**
	 * 参照先システムProperties内の文字列を解決
	 * 
	 * @param val
	 *            解決する文字列
	 * @param baseProps
	 *            参照元のProperties
	 * @param returnNullIfNotResolved
	 *            解決無しの時にnullを返す場合はtrue
	 * @param resolveResolvedValue
	 *            解決した側のプロパティ文字列を再帰的に解決するかどうか
	 * @return 解決後の文字列
	 */
	private static String resolveString(String val, Properties baseProps, boolean returnNullIfNotResolved, boolean resolveResolvedValue) {
		final String start = "${";
		final int startNr = start.length();
		final String termination = "}";
		final int termNr = termination.length();

		// Counts expanded references; the count is used only for the null result.
		int resolveCount = 0;

		StringBuilder sb = new StringBuilder();
		int index = val.indexOf(start);
		while (index != -1) {
			// $${ escapes a reference: the extra $ is dropped and ${ is copied literally, so $${a}
			// yields ${a}.
			if (index > 0 && val.charAt(index - 1) == '$') {
				sb.append(val.substring(0, index - 1)).append(start);
				val = val.substring(index + startNr);
			}
			else {
				sb.append(val.substring(0, index));
				val = val.substring(index + startNr);
				int close = val.indexOf(termination);
				// An unclosed ${ is kept together with the rest of the text and scanning stops,
				// e.g. a${b stays a${b.
				if (close == -1) {
					sb.append(start).append(val);
					break;
				}
				String propKey = val.substring(0, close);
				String appendVal = baseProps.getProperty(propKey);
				// Unknown keys are written back as ${key}, so x${k}y stays unchanged when there is
				// no k.
				if (appendVal == null) {
					sb.append(start + propKey + termination);
				}
				else if (resolveResolvedValue) {
					// The found value is resolved once more with recursion switched off. With
					// a=${b} and b=c, ${a} gives c, while a deeper chain stays unresolved.
					sb.append(resolveString(appendVal, baseProps, false, false));
					++resolveCount;
				}
				else {
					sb.append(appendVal);
					++resolveCount;
				}
				val = val.substring(close + termNr);
			}
			index = val.indexOf(start);
		}
		sb.append(val);
		// Only the private overload can ask for null; the public paths pass false and always get a
		// string.
		if (resolveCount == 0 && returnNullIfNotResolved) {
			return null;
		}
		return sb.toString();
	}
}
