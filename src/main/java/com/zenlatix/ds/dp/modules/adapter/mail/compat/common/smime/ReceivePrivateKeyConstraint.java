/*
 * A required numeric field, at least 1, giving how many address and password pairs to collect.
 * getChildConstraints expands the entered value into one required e-mail field and one required
 * password field per pair, numbered from 1.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.util.ArrayList;
import java.util.List;

public class ReceivePrivateKeyConstraint extends NumberFillin {

    private static final long serialVersionUID = 5731879668535632502L;

    public ReceivePrivateKeyConstraint() {
        setLabel("NUMBER_OF_EMAIL_ADDRESSES");
        setRequired(true);
        setDescription(Messages
                .getString("ReceivePrivateKeyConstraint.desc.number.of.email.addresses"));
        setAllowMin(true);
        setMinValue(1.0);
    }

    public PropertyConstraint[] getChildConstraints(String value) {
        try {
            // Example: "2" yields EMAIL_ADDRESS-1, PRIVATEKEY_PASSWORD-1, EMAIL_ADDRESS-2 and
            // PRIVATEKEY_PASSWORD-2, in that order, and "0" yields an empty array. A non-integer
            // such as "2.5" or an empty string returns null, and so does a negative count, because
            // the list capacity rejects it.
            int count = Integer.parseInt(value);
            List l = new ArrayList(count * 2);
            for (int i = 0; i < count; i++) {
                l.add(createEmailFillin(i + 1));
                l.add(createPasswordFillin(i + 1));
            }
            return (PropertyConstraint[]) l
                    .toArray(new PropertyConstraint[0]);
        }
        catch (Exception cve) {
            return null;
        }
    }

    private static PropertyConstraint createEmailFillin(int number) {
        Fillin constraint = new Fillin();
        constraint
                .setLabel(new StringBuilder().append("EMAIL_ADDRESS")
                        .append("-").append(number).toString());
        constraint.setRequired(true);
        constraint
                .setDescription(Messages
                        .getString("ReceivePrivateKeyConstraint.desc.email.address"));
        return constraint;
    }

    private static PropertyConstraint createPasswordFillin(int number) {
        Fillin constraint = new Fillin();
        constraint.setLabel(new StringBuilder().append("PRIVATEKEY_PASSWORD")
                .append("-").append(number).toString());
        constraint.setRequired(true);
        constraint
                .setDescription(Messages
                        .getString("ReceivePrivateKeyConstraint.desc.privatekey.password"));
        return constraint;
    }
}
