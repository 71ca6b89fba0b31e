/*
 * A required choice among four localized S/MIME modes that defaults to "none". getChildConstraints
 * returns the extra fields the chosen mode needs: an encryption algorithm, a private-key count,
 * and a fail-on-error flag. For example, encrypt-and-sign yields all three, while encrypt alone
 * omits the key count.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;

import java.util.HashMap;
import java.util.Map;

public class SmimeSendParentMulti extends Multi {

	/**
	 * These labels are resolved once at class load, and they serve both as item values and as map
	 * keys.
	 */
	private static final String NONE = MailConstants.getString(MailLocalKeys.SMIME_MODE_NONE);
	private static final String ENCRYPT = MailConstants.getString(MailLocalKeys.SMIME_MODE_ENCRYPT);
	private static final String SIGN = MailConstants.getString(MailLocalKeys.SMIME_MODE_SIGN);
	private static final String ENCRYPT_AND_SIGN = MailConstants.getString(MailLocalKeys.SMIME_MODE_ENCRYPT_AND_SIGN);

	private static final Item[] items = new Item[] {
		new Item(NONE),
		new Item(ENCRYPT),
		new Item(SIGN),	
		new Item(ENCRYPT_AND_SIGN)		
	};

	private final Map childConstraints = new HashMap();

	public SmimeSendParentMulti() {
		super.setLabel( "SMIME_MODE");		
		super.setRequired(true);
		super.setItems(items);
		super.setDescription(MailConstants.getString(MailLocalKeys.DESC_SMIME_MODE));
		super.setInitialValue(NONE);
		
		// Maps each mode to the extra fields it needs; the none mode has no entry.
		Map m = childConstraints;
		
		// A single FailOnErrorConstraint instance is shared by all three mode arrays.
		PropertyConstraint fail = new FailOnErrorConstraint();
		m.put(ENCRYPT,new PropertyConstraint[]{new EncryptionAlgorithmConstraint(), fail});
		m.put(SIGN,new PropertyConstraint[]{new SendPrivateKeyConstraint(), fail});
		m.put(ENCRYPT_AND_SIGN, new PropertyConstraint[]{new EncryptionAlgorithmConstraint(), new SendPrivateKeyConstraint(), fail});
		
	}

	/**
	 * The lookup needs the exact localized label. Both "none" and any unknown value return null.
	 */
	public PropertyConstraint[] getChildConstraints(String value) {
		return (PropertyConstraint[])childConstraints.get(value);
	}
}
