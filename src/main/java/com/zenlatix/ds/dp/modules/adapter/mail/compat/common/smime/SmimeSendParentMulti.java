package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.util.HashMap;
import java.util.Map;

/**
 * Choice of S/MIME mode; each mode other than none maps to the extra constraints it needs.
 */
public class SmimeSendParentMulti extends Multi {
	private static final long serialVersionUID = -8695034063944210370L;

	private static final String NONE = Messages.getString("SmimeSendParentMulti.smime.mode.none"); //$NON-NLS-1$

	private static final String ENCRYPT = Messages.getString("SmimeSendParentMulti.smime.mode.encrypt"); //$NON-NLS-1$

	private static final String SIGN = Messages.getString("SmimeSendParentMulti.smime.mode.sign"); //$NON-NLS-1$

	private static final String ENCRYPT_AND_SIGN = Messages.getString("SmimeSendParentMulti.smime.mode.encrypt.and.sign"); //$NON-NLS-1$

	/**
	 * Items carry the localised strings, so the selected value is a display text and the map keys
	 * below must be the same constants.
	 */
	private static final Item[] items = { new Item(NONE), // NONE
			new Item(ENCRYPT), // ENCRYPT
			new Item(SIGN), // SIGN
			new Item(ENCRYPT_AND_SIGN), // ENCRYPT AND SIGN
	};

	/**
	 * The extra constraints of each mode other than none, keyed by the item value.
	 */
	private final Map childConstraints = new HashMap();

	public SmimeSendParentMulti() {
		super();

		setLabel("SMIME_MODE"); //$NON-NLS-1$
		setRequired(true);
		setItems(items);

		setDescription(Messages.getString("SmimeSendParentMulti.desc.smime.mode")); //$NON-NLS-1$

		// Defaults to no S/MIME, the only mode without child constraints.
		setInitialValue(NONE);

		final Map m = childConstraints;
		// One fail-on-error constraint instance is shared by every mode's list.
		final PropertyConstraint fail = new FailOnErrorConstraint();
		PropertyConstraint[] pcs;

		pcs = new PropertyConstraint[] { new EncryptionAlgorithmConstraint(), fail };
		m.put(ENCRYPT, pcs);

		pcs = new PropertyConstraint[] { new SendPrivateKeyConstraint(), fail };
		m.put(SIGN, pcs);

		// Encrypt-and-sign combines the encryption algorithm and the signing key list ahead of the
		// shared failure setting.
		pcs = new PropertyConstraint[] { new EncryptionAlgorithmConstraint(), new SendPrivateKeyConstraint(), fail };
		m.put(ENCRYPT_AND_SIGN, pcs);
	}

	public PropertyConstraint[] getChildConstraints(final String value) {
		// None and any value that is not an item give null, so no extra constraints.
		return (PropertyConstraint[]) childConstraints.get(value);
	}
}
