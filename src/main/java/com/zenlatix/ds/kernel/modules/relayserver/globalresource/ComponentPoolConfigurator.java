/*
 * Declares the component pool settings form as one parameter group. The group holds an enable
 * checkbox, fields for initial capacity, max capacity, lifetime and timeout, and two info texts.
 * Each numeric field gets a verifier that checks the value is present and in range, and the
 * initial capacity is also checked against the max. Observers toggle the numeric fields with the
 * checkbox and set the initial value again when the max changes. Everything is built in the
 * constructor, so getComponentPoolGroup works right after construction.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;

/**
 * Pool parameters configurator.
 */
public class ComponentPoolConfigurator extends Configurator {

	/** Key for component pool parameter group. */
	private static final String KEY_COMPONENT_POOL = "__KEY_COMPONENT_POOL__";

	/** Key for lifetime parameter. */
	private static final String KEY_LIFETIME = "__pool_lifetime__";
	/** Key for lifetime description option. */
	private static final String KEY_LIFETIME_DESC = "__pool_lifetimeDesc__";
	/** Key for capacity description option. */
	private static final String KEY_CAPACITY_DESC = "__pool_capacityDesc__";
	/** Key for max capacity parameter. */
	private static final String KEY_MAX_CAPACITY = "__pool_maxCapacity__";
	/** Key for initial capacity parameter. */
	private static final String KEY_INITIAL_CAPACITY = "__pool_initialCapacity__";
	/** Key for timeout parameter. */
	private static final String KEY_TIMEOUT = "__pool_timeout__";
	/** Key for pool enabled parameter. */
	private static final String KEY_POOL_ENABLED = "__pool_enabled__";

	/**
	 * Constructor.
	 */
	public ComponentPoolConfigurator() {
		// The group is added before any parameter, because every addSimpleParameter call below
		// targets the group's key.
		setComponentPoolParameters();
	}

	/**
	 * Scans getGroups for KEY_COMPONENT_POOL and throws IllegalStateException, rather than
	 * returning null, when no group has that key.
	 */
	public ParameterGroup getComponentPoolGroup() {
		// Looking for the parameter group with component pool configure parameters.
		for (ParameterGroup group : getGroups()) {
			if (group.getKey().equals(KEY_COMPONENT_POOL)) {
				return group;
			}
		}
		throw new IllegalStateException("Group not found with key " + "[" + KEY_COMPONENT_POOL + "]");
	}

	/**
	 * Defines the component pool parameters, their verifiers and observers.
	 */
	private void setComponentPoolParameters() {
		// component pool
		addGroup(new ParameterGroup(KEY_COMPONENT_POOL, Messages.getString("ComponentPoolConfigurator.Label.ComponentPool")));
		// 利用可否
		CheckBox poolEnabled = new CheckBox(true);
		poolEnabled.setVisible(true);
		poolEnabled.setEditable(true);
		poolEnabled.setLabel(Messages.getString("ComponentPoolConfigurator.Label.PoolEnabled"));
		addSimpleParameter(KEY_COMPONENT_POOL, KEY_POOL_ENABLED, poolEnabled);
		// 最小のコンポーネント数
		Fillin initCapacity = new Fillin();
		// The default "0" passes this field's own verifier, whose range is 0 to Integer.MAX_VALUE.
		initCapacity.setInitialValue("0");
		initCapacity.setVisible(true);
		initCapacity.setEditable(true);
		initCapacity.setLabel(Messages.getString("ComponentPoolConfigurator.Label.InitialCapacity"));
		SimpleParameter initCapacityParameter = new SimpleParameter(KEY_INITIAL_CAPACITY, initCapacity);
		// After the required and range checks, the value is compared with the current max. It
		// fails only when the max is positive and smaller than the value. For example, max "5"
		// with initial "8" fails, while max "0" with initial "8" passes.
		initCapacityParameter.setVerifier(new Verifier() {

			private final VerifierHelper helper = new VerifierHelper(Messages.getString("ComponentPoolConfigurator.Label.InitialCapacity"));

			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				helper.verifyRequired(value);
				helper.verifyIntRange(value, 0, Integer.MAX_VALUE);
				SimpleParameter maxParameter = (SimpleParameter) configurator.getParameter(KEY_MAX_CAPACITY);
				// If the max field does not parse as an int, the cross check is skipped; the max
				// field's own verifier reports that problem.
				try {
					int max = Integer.parseInt(maxParameter.getCurrentValue());
					if (max > 0 && max < Integer.parseInt(value)) {
						throw new VerificationException(Messages.getString("ComponentPoolConfigurator.Error.InitialExceedsMax"));
					}
				} catch (NumberFormatException e) {
				}
			}
		});
		addSimpleParameter(KEY_COMPONENT_POOL, initCapacityParameter);

		// 最大のコンポーネント数
		Fillin maxCapacity = new Fillin();
		// Max defaults to "0", which the initial-capacity check above never treats as smaller than
		// the initial value.
		maxCapacity.setInitialValue("0");
		maxCapacity.setVisible(true);
		maxCapacity.setEditable(true);
		maxCapacity.setLabel(Messages.getString("ComponentPoolConfigurator.Label.MaxCapacity"));
		SimpleParameter maxCapacityParameter = new SimpleParameter(KEY_MAX_CAPACITY, maxCapacity);
		maxCapacityParameter.setVerifier(new Verifier() {

			private final VerifierHelper helper = new VerifierHelper(Messages.getString("ComponentPoolConfigurator.Label.MaxCapacity"));

			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				helper.verifyRequired(value);
				// Max has no check back against the initial value; the KEY_MAX_CAPACITY observer
				// below sets the initial value again instead.
				helper.verifyIntRange(value, 0, Integer.MAX_VALUE);
			}
		});
		addSimpleParameter(KEY_COMPONENT_POOL, maxCapacityParameter);

		// プール容量の説明
		InformationParameter capacityInfo = new InformationParameter(KEY_CAPACITY_DESC, //
				new InformationConstraint("", Messages.getString("ComponentPoolConfigurator.Desc.Capacity")));
		addInformationParameter(KEY_COMPONENT_POOL, capacityInfo);

		// プールされたコンポーネントのライフタイム
		Fillin lifetime = new Fillin();
		// Lifetime defaults to 1800000 and must be at least 1, so zero is rejected here but
		// accepted for timeout.
		lifetime.setInitialValue("1800000");
		lifetime.setVisible(true);
		lifetime.setEditable(true);
		lifetime.setLabel(Messages.getString("ComponentPoolConfigurator.Label.Lifetime"));
		SimpleParameter lifetimeParameter = new SimpleParameter(KEY_LIFETIME, lifetime);
		lifetimeParameter.setVerifier(new Verifier() {

			private final VerifierHelper helper = new VerifierHelper(Messages.getString("ComponentPoolConfigurator.Label.Lifetime"));

			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				helper.verifyRequired(value);
				// Values such as "0", "-5" or one beyond Long.MAX_VALUE all fail with the range
				// message.
				helper.verifyLongRange(value, 1, Long.MAX_VALUE);
			}
		});
		addSimpleParameter(KEY_COMPONENT_POOL, lifetimeParameter);
		// タイムアウト
		Fillin timeout = new Fillin();
		timeout.setInitialValue("30000");
		timeout.setVisible(true);
		timeout.setEnabled(true);
		timeout.setLabel(Messages.getString("ComponentPoolConfigurator.Label.Timeout"));
		SimpleParameter timeoutParameter = new SimpleParameter(KEY_TIMEOUT, timeout);
		timeoutParameter.setVerifier(new Verifier() {

			private final VerifierHelper helper = new VerifierHelper(Messages.getString("ComponentPoolConfigurator.Label.Timeout"));

			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				helper.verifyRequired(value);
				// The lower bound is 0, so a timeout of 0 is accepted.
				helper.verifyLongRange(value, 0, Long.MAX_VALUE);
			}
		});
		addSimpleParameter(KEY_COMPONENT_POOL, timeoutParameter);

		// ライフタイムの説明
		InformationParameter lifetimeInfo = new InformationParameter(KEY_LIFETIME_DESC, //
				new InformationConstraint("", Messages.getString("ComponentPoolConfigurator.Desc.Lifetime")));
		addInformationParameter(KEY_COMPONENT_POOL, lifetimeInfo);

		// パラメータの監視
		setObserver(KEY_POOL_ENABLED, new ParameterObserver() {

			@Override
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				// Only the text true, in any case, enables the four fields; any other text
				// disables them.
				boolean checked = Boolean.parseBoolean(((SimpleParameter) parameter).getCurrentValue().toLowerCase());
				initCapacity.setEnabled(checked);
				maxCapacity.setEnabled(checked);
				lifetime.setEnabled(checked);
				timeout.setEnabled(checked);
				// Returns the keys of the four fields whose enabled state was just set.
				return new String[] { KEY_INITIAL_CAPACITY, KEY_MAX_CAPACITY, KEY_LIFETIME, KEY_TIMEOUT };
			}
		});
		// When the max changes and the initial value parses as an int, the initial value is set
		// again with setNewValue and its key is returned. A non-numeric initial value is left
		// untouched and no keys are returned.
		setObserver(KEY_MAX_CAPACITY, new ParameterObserver() {

			@Override
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				SimpleParameter initial = (SimpleParameter) configurator.getParameter(KEY_INITIAL_CAPACITY);
				try {
					Integer.parseInt(initial.getCurrentValue());
					initial.setNewValue(initial.getCurrentValue());
					return new String[] { KEY_INITIAL_CAPACITY };
				} catch (NumberFormatException ignore) {
					return new String[] { };
				}
			}
		});
	}

	/**
	 * Helper for verifying required and numeric range values of a named parameter.
	 */
	private static class VerifierHelper {
		
		/**
		 * The parameter label inserted into every error message.
		 */
		private final String name;
		
		public VerifierHelper(String name) {
			this.name = name;
		}
		
		/**
		 * Null and the empty string both count as missing; whitespace-only text passes here and
		 * then fails the range check.
		 */
		public void verifyRequired(String value) throws VerificationException {
			if (value == null || value.isEmpty()) {
				throw new VerificationException(Messages.getString("ComponentPoolConfigurator.Error.Required", name));
			}
		}
		
		/**
		 * A parse failure and an out-of-range number produce the same message. For example, "abc",
		 * "-1" and "3000000000" with min 0 all report the range 0 to 2147483647.
		 */
		public void verifyIntRange(String value, int min, int max) throws VerificationException {
			try {
				int intValue = Integer.parseInt(value);
				if (intValue < min || max < intValue) {
					throw new VerificationException(createRangeErrorMessage(min, max));
				}
			} catch (NumberFormatException nfe) {
				throw new VerificationException(createRangeErrorMessage(min, max));
			}
		}

		public void verifyLongRange(String value, long min, long max) throws VerificationException {
			try {
				long longValue = Long.parseLong(value);
				if (longValue < min || max < longValue) {
					throw new VerificationException(createRangeErrorMessage(min, max));
				}
			} catch (NumberFormatException nfe) {
				throw new VerificationException(createRangeErrorMessage(min, max));
			}
		}

		/**
		 * Fills the "ComponentPoolConfigurator.Error.Range" resource with the label, min and max
		 * as arguments.
		 */
		private String createRangeErrorMessage(Number min, Number max) {
			return Messages.getString(
					"ComponentPoolConfigurator.Error.Range",
					name, min.toString(), max.toString());
		}
	};

}
