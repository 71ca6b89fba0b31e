package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

/**
 * Type-safe set of S/MIME modes; the four constants are the only instances, so compare them with
 * ==.
 */
public interface SmimeMode {

    /**
     * No security
     */
    SmimeMode NONE = new None();

    /**
     * Encrypt and sign the e-mail from Alice to Bob.
     */
    SmimeMode ENCRYPT_AND_SIGN = new EncryptAndSign();

    /**
     * Sign the e-mail from Alice to Bob.
     */
    SmimeMode SIGN = new Sign();

    /**
     * Encrypt the e-mail from Alice to Bob.
     */
    SmimeMode ENCRYPT = new Encrypt();

    /**
     * No security
     */
    static final class None implements SmimeMode {

        /**
         * Private constructors keep each mode a singleton held in the interface constants.
         */
        private None() {
            // Prevents external instantiation
        }

        @Override
        public String toString() {
            // toString gives the readable mode name, such as "encrypt and sign", suitable for
            // logs.
            return "none";
        }

    }

    /**
     * Sign the e-mail from Alice to Bob.
     */
    static final class Sign implements SmimeMode {

        /**
         * Private, so SIGN stays the sole instance and == comparison remains valid.
         */
        private Sign() {
            // Prevents external instantiation
        }

        @Override
        public String toString() {
            // The text is for display only; equals comes from Object, so modes compare by
            // identity.
            return "sign";
        }

    }

    /**
     * Encrypt the e-mail from Alice to Bob.
     */
    static final class Encrypt implements SmimeMode {

        /**
         * Private, so ENCRYPT stays the sole instance.
         */
        private Encrypt() {
            // Prevents external instantiation
        }

        @Override
        public String toString() {
            return "encrypt";
        }

    }

    /**
     * Encrypt and sign the e-mail from Alice to Bob.
     */
    static final class EncryptAndSign implements SmimeMode {

        /**
         * Private, so ENCRYPT_AND_SIGN stays the sole instance.
         */
        private EncryptAndSign() {
            // Prevents external instantiation
        }

        @Override
        public String toString() {
            return "encrypt and sign";
        }

    }

}
