/*
 * A required PUBLIC_KEY_AUTO_INSTALL checkbox, unchecked by default. SecureMailMessage enables
 * auto-install only when the stored value equals its localized "yes" text.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.CheckBox;

public class PublicKeyAutoInstallConstraint extends CheckBox {

    private static final long serialVersionUID = 4808052107374376913L;

    public PublicKeyAutoInstallConstraint() {
        setLabel("PUBLIC_KEY_AUTO_INSTALL");
        setRequired(true);
        setChecked(false);
        setDescription(Messages
                .getString("PublicKeyAutoInstallConstraint.desc.public.key.auto.install"));
    }

}
