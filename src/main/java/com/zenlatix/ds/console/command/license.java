/*
 * Lists every license the LicenseManager reports, as a two-column key/value table. execute fetches
 * server, standard and option components and writes rows into a LicenseList: first a total-count
 * header, then a header for each group followed by that group's components. The rows are then
 * turned into the String[][] data of a TableData. LicenseList holds the keys and values as two
 * parallel lists that only grow together until they are drained.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.Licensee;
import com.zenlatix.ds.common.license.Licenser;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.console.TableData;

import java.util.ArrayList;
import java.util.List;

/**
 * 各ライセンス情報を表示する。
 * 
 */
public class license extends AbstractConsoleCommand {

	/** ライセンス情報を表示するためのBeans。 */
	private LicenseManager lm;

	/**
	 * 初期化を行う
	 */
	public void init() throws Exception {
		lm = getContext().getProxy(LicenseManager.class);
	}

	/* ------------------------------------------------------------
	 * man section
	 --------------------------------------------------------------- */
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getDescription()
	 */
	public String getDescription() {
		return Res.getString(Res.LICENSE_MAN_DESCRIPTION, new String[] { LocalSystem
				.getProductionAbbreviation() });
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getAttention()
	 */
	public String getAttention() {
		return Res.getString(Res.LICENSE_MAN_ATTENTION);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getExample()
	 */
	public String getExample() {
		return Res.getString(Res.LICENSE_MAN_EXAMPLE, new String[] {
				LocalSystem.getProductionAbbreviation(),
				LocalSystem.getProductionVendor() });
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getFormat()
	 */
	public String getFormat() {
		return Res.getString(Res.LICENSE_MAN_FORMAT);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getRelation()
	 */
	public String getRelation() {
		return Res.getString(Res.LICENSE_MAN_RELATION);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getShortDesc()
	 */
	public String getShortDesc() {
		return Res.getString(Res.LICENSE_MAN_SHORTDESC);
	}
	/* ------------------------------------------------------------
	 * info section
	 --------------------------------------------------------------- */
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getOptions()
	 */
	@Override
	public List<CommandOption> getOptions() {
		return super.getOptions();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getArguments()
	 */
	@Override
	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.console.ConsoleCommand#
	 * execute(com.zenlatix.ds.common.console.CommandParam)
	 */
	public Object execute(CommandParam param) throws Exception {
		Component[] serverComponent = lm.getServerComponents();
		Component[] stdComponents = lm.getStandardComponents();
		Component[] optComponents = lm.getOptionComponents();

		// The total is the sum of the three array lengths, e.g. 1 + 3 + 2 gives the header "[ 6
		// licenses. ]".
		int licenses = serverComponent.length + stdComponents.length + optComponents.length;

		LicenseList list = new LicenseList();
		list.addHeader("[ " + licenses + " " + "licenses. ]");

		// Server
		list.addHeader("[ " + "ServerLicenses" + " ]");
		addLicenseList(list, serverComponent);
		// Standard
		list.addHeader("[ " + "StandardLicenses" + " ]");
		addLicenseList(list, stdComponents);
		// Option
		list.addHeader("[ " + "OptionLicenses" + " ]");
		addLicenseList(list, optComponents);

		TableData td = new TableData();
		td.setData(list.toArrayString());
		return td;
	}

	/**
	 * Adds six rows per component (name, licensee, licenser, version, restriction and a blank "" /
	 * "" separator). With 6 components the table has 1 + 3 + 36 = 40 rows.
	 */
	private LicenseList addLicenseList(LicenseList list, Component[] cs) {
		for (Component c : cs) {
			final String name = c.getName();
			final Licensee licensee = c.getLicensee();
			final Licenser licenser = c.getLicenser();
			final String version = c.getVersion();
			final Restriction restriction = c.getRestriction();

			list.add("name", convertString(name));
			list.add("licensee", convertString(licensee));
			list.add("licenser", convertString(licenser));
			list.add("version", convertString(version));
			list.add("restriction", convertString(restriction));
			list.add("", "");
		}

		return list;
	}

	/**
	 * Turns null into "" so every table cell holds a string; other objects use their own toString.
	 */
	private String convertString(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof String) {
			return (String) v;
		}
		return v.toString();
	}

	/**
	 * Keeps keys and values in two lists at matching indexes. Only add appends, and it writes to
	 * both lists, so they always have the same length.
	 */
	private class LicenseList {

		private final List<String> key;

		private final List<String> value;

		LicenseList() {
			key = new ArrayList<String>();
			value = new ArrayList<String>();
		}

		synchronized void add(String k, String v) {
			key.add(k);
			value.add(v);
		}

		synchronized void addHeader(String ph) {
			add(ph, "");
		}

		/**
		 * Builds one [key, value] pair per row in insertion order, removing each entry as it goes,
		 * so the lists are empty afterwards and a second call returns an empty array.
		 */
		synchronized String[][] toArrayString() {
			String[][] a = new String[key.size()][2];
			for (int i = 0; i < a.length; i++) {
				a[i][0] = key.remove(0);
				a[i][1] = value.remove(0);
			}
			return a;
		}
	}

}
