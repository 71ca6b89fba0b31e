package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.script.variable.ProcessorContext;

import java.util.Properties;

/**
 * The operation parameters of the XML framework and how their values are read: large data
 * processing (XMLFW_LARGEDATA) and ignoring characters that XML cannot hold
 * (IGNORE_INVALID_CHAR).
 */
public final class XmlFrameworkConstraints {

	/** Key of the large data processing parameter. */
	public static final String KEY_LARGE_DATA = "XMLFW_LARGEDATA";

	/** Key of the help shown with the large data processing parameter. */
	public static final String KEY_LARGE_DATA_HELP = "XMLFW_LARGEDATA_HELP1";

	/** Key of the parameter that ignores characters XML cannot hold. */
	public static final String KEY_IGNORE_INVALID_CHAR = "IGNORE_INVALID_CHAR";

	/** Value: use the large data setting of the script. */
	public static final String VALUE_USE_SCRIPT_DEFAULT = "USE_SCRIPT_DEFAULT";

	/** Value: keep the data in memory. */
	public static final String VALUE_MEMORY = "MEMORY";

	/** Value: keep the data in temporary files (large data processing). */
	public static final String VALUE_FILE = "FILE";

	/** Script option that holds the script's large data setting ("true" or "false"). */
	static final String OPTION_XMLFW_CONF = "DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF";

	private XmlFrameworkConstraints() {
	}

	/**
	 * Adds the large data processing parameter and its help to an operation that outputs table
	 * data.
	 *
	 * @param configurator the operation's configurator
	 */
	public static void addTableDataParameter(final OperationConfigurator configurator) {
		configurator.addSimpleParameter(createLargeDataParameter());
		configurator.addInformationParameter(createHelp1Parameter());
	}

	/**
	 * Creates the large data processing parameter: use the script setting, memory or file.
	 *
	 * @return the parameter
	 */
	static SimpleParameter createLargeDataParameter() {
		// The item values are the strings that toLargeData matches later. Only their labels come
		// from the bundle.
		final Multi constraint = new Multi(new Item[] {
				new Item(VALUE_USE_SCRIPT_DEFAULT, Messages.getString("XmlFrameworkConstraints.largedata.item.default")), //$NON-NLS-1$
				new Item(VALUE_MEMORY, Messages.getString("XmlFrameworkConstraints.largedata.item.memory")), //$NON-NLS-1$
				new Item(VALUE_FILE, Messages.getString("XmlFrameworkConstraints.largedata.item.file")) }); //$NON-NLS-1$
		constraint.setLabel(Messages.getString("XmlFrameworkConstraints.largedata.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("XmlFrameworkConstraints.largedata.description")); //$NON-NLS-1$
		// By default the script's setting decides.
		constraint.setInitialValue(VALUE_USE_SCRIPT_DEFAULT);
		return new SimpleParameter(KEY_LARGE_DATA, constraint);
	}

	/**
	 * Creates the help that explains large data processing.
	 *
	 * @return the information parameter
	 */
	public static InformationParameter createHelp1Parameter() {
		final InformationConstraint constraint = new InformationConstraint(
				Messages.getString("XmlFrameworkConstraints.help1.title"), //$NON-NLS-1$
				Messages.getString("XmlFrameworkConstraints.help1.message")); //$NON-NLS-1$
		return new InformationParameter(KEY_LARGE_DATA_HELP, constraint);
	}

	/**
	 * Creates the check box that makes the output leave out characters XML cannot hold instead of
	 * failing on them.
	 *
	 * @return the parameter, unchecked at first
	 */
	public static SimpleParameter createIgnoreInvalidCharParameter() {
		// Unchecked at first, so characters XML cannot hold make the output fail unless the user
		// checks the box.
		final CheckBox constraint = new CheckBox(false);
		constraint.setLabel(Messages.getString("XmlFrameworkConstraints.ignoreinvalidchar.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("XmlFrameworkConstraints.ignoreinvalidchar.description")); //$NON-NLS-1$
		return new SimpleParameter(KEY_IGNORE_INVALID_CHAR, constraint);
	}

	/**
	 * Tells whether the operation keeps its output in temporary files: "FILE" (or "true") yes,
	 * "MEMORY" (or "false") no, anything else follows the script's setting.
	 *
	 * @param configuration the operation's settings
	 * @param context the operation's context, which holds the script options
	 * @return true for large data processing
	 * @throws Exception if the script option cannot be read
	 */
	public static boolean isLargeDataSelected(final OperationConfiguration configuration,
			final OperationContext context) throws Exception {
		final OperationConfiguration.Value value = configuration.getValue(KEY_LARGE_DATA);
		// An unset or null value counts as no choice, so the script option decides.
		final String selected = (value == null || value.isNull()) ? null : value.toString();
		final Boolean fixed = toLargeData(selected);
		if (fixed != null) {
			return fixed.booleanValue();
		}
		// parseBoolean is true only for "true" in any case. A missing option (null) gives false,
		// which means memory.
		return Boolean.parseBoolean(context.getOption(OPTION_XMLFW_CONF));
	}

	/**
	 * Same as {@link #isLargeDataSelected(OperationConfiguration, OperationContext)} for a mapper,
	 * whose settings are properties.
	 *
	 * @param properties the mapper's properties
	 * @param context the processor context, which holds the script options
	 * @return true for large data processing
	 */
	public static boolean isLargeDataSelected(final Properties properties, final ProcessorContext context) {
		// A missing property gives null, so the script option decides.
		final Boolean fixed = toLargeData(properties.getProperty(KEY_LARGE_DATA));
		if (fixed != null) {
			return fixed.booleanValue();
		}
		return Boolean.parseBoolean(context.getScriptOption(OPTION_XMLFW_CONF));
	}

	/**
	 * Tells whether characters XML cannot hold are to be left out of the output.
	 *
	 * @param configuration the operation's settings
	 * @param context the operation's context
	 * @return true if the check box is checked; false when the parameter is not set
	 */
	public static boolean isIgnoreInvalidCharSelected(final OperationConfiguration configuration,
			final OperationContext context) {
		final OperationConfiguration.Value value = configuration.getValue(KEY_IGNORE_INVALID_CHAR);
		// An unset parameter counts as unchecked.
		if (value == null || value.isNull()) {
			return false;
		}
		return value.toBoolean(false);
	}

	/**
	 * Returns TRUE or FALSE for a fixed choice, null for the script's setting.
	 */
	private static Boolean toLargeData(final String selected) {
		// "true" and "false" match in any case, but "FILE" and "MEMORY" must match exactly. For
		// example, "file" falls through to the script's setting.
		if (VALUE_FILE.equals(selected) || "true".equalsIgnoreCase(selected)) {
			return Boolean.TRUE;
		}
		if (VALUE_MEMORY.equals(selected) || "false".equalsIgnoreCase(selected)) {
			return Boolean.FALSE;
		}
		// Null stands for USE_SCRIPT_DEFAULT, an unknown value or no value. The caller then reads
		// the script option.
		return null;
	}
}
