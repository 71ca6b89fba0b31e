/*
 * Registry of mail character encodings. Eight singleton constants each supply a charset key and a
 * display string, and ENCODING_LIST holds them in a fixed order. getEncoding and
 * getReceiveEncoding normalize a configured name: they first look for an exact match among the
 * keys, then fall back to the send or receive table of old display names, and throw
 * IllegalArgumentException if neither matches. The receive table differs from the send table only
 * in its extra auto-detect entry. Both default methods return the JIS key "ISO-2022-JP".
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * メールの Encoding
 * 
 * 送信用と受信用で指定可能なEncodeが異なるため、旧形式の表示名との対応表を送信用、受信用で別に持つ。
 */
public abstract class MailEncoding {
    /**
     * Backed by ISO2022JP, whose key "ISO-2022-JP" is returned by both default methods.
     */
    public static final MailEncoding JIS = new ISO2022JP();

    public static final MailEncoding SHIFT_JIS = new SHIFT_JIS();

    public static final MailEncoding EUC_JP = new EUC_JP();

    public static final MailEncoding USASCII = new USASCII();

    public static final MailEncoding JIS_AUTO_DETECT = new JIS_AUTO_DETECT();

    public static final MailEncoding ISO8859_1 = new ISO8859_1();

    public static final MailEncoding UTF_8 = new UTF_8();

    public static final MailEncoding EUC_KR = new EUC_KR();

    /**
     * Lookups walk this list in order. All eight keys are distinct, so the order does not change
     * any result.
     */
    private static final List<MailEncoding> ENCODING_LIST;

    static {
        try {
            // The list is filled in the static block, which runs after the eight constants above
            // because static initializers run in textual order.
            ENCODING_LIST = new ArrayList<MailEncoding>();
            ENCODING_LIST.add(JIS);
            ENCODING_LIST.add(SHIFT_JIS);
            ENCODING_LIST.add(EUC_JP);
            ENCODING_LIST.add(USASCII);
            ENCODING_LIST.add(JIS_AUTO_DETECT);
            ENCODING_LIST.add(ISO8859_1);
            ENCODING_LIST.add(UTF_8);
            ENCODING_LIST.add(EUC_KR);
        } catch (Throwable t) {
            throw new ExceptionInInitializerError(t);
        }
    }

    /**
     * Charset name matched case-sensitively by the lookups and returned by them on a direct hit.
     */
    public abstract String getKey();

    /**
     * 表示用の文字列を取得する。
     * 
     * @return 表示用の文字列
     */
    public abstract String getDisplayString();

    /**
     * Returns the key itself on a key match. For example "UTF-8" returns "UTF-8", and
     * "JISAutoDetect" is accepted here as well, because the key list is shared with the receive
     * lookup.
     */
    public static String getEncoding(String encode) {
        for (MailEncoding encoding : ENCODING_LIST) {
            if (encoding.getKey().equals(encode)) {
                return encoding.getKey();
            }
        }

        // Fallback for old display names. For example "ISO 8859-1" matches no key, because the key
        // is "ISO8859_1", and is mapped here to "ISO8859_1".
        for (int i = 0; i < oldEncodingMap.length; i++) {
            if (oldEncodingMap[i][0].equals(encode)) {
                return oldEncodingMap[i][1];
            }
        }

        // Reached when neither the keys nor the old send table match.
        throw new IllegalArgumentException("No such encoding is defined. : " + encode);
    }

    /**
     * Same two-step lookup as getEncoding, but the fallback uses the receive table, which also
     * maps the auto-detect display name to "JISAutoDetect".
     */
    static public String getReceiveEncoding(String encode) {
        for (MailEncoding encoding : ENCODING_LIST) {
            if (encoding.getKey().equals(encode)) {
                return encoding.getKey();
            }
        }

        for (int i = 0; i < oldReceiveEncodingMap.length; i++) {
            if (oldReceiveEncodingMap[i][0].equals(encode)) {
                return oldReceiveEncodingMap[i][1];
            }
        }

        throw new IllegalArgumentException("No such encoding is defined. : " + encode);
    }

    private static class ISO2022JP extends MailEncoding {
        @Override
        public String getKey() {
            return "ISO-2022-JP";
        }

        @Override
        public String getDisplayString() {
            return Res.getString(MailLocalKeys.ENCODE_JAPANESE_JIS);
        }
    }

    private static class SHIFT_JIS extends MailEncoding {
        @Override
        public String getKey() {
            return "Shift_JIS";
        }

        @Override
        public String getDisplayString() {
            return Res.getString(MailLocalKeys.ENCODE_JAPANESE_SHIFT_JIS);
        }
    }

    private static class EUC_JP extends MailEncoding {
        @Override
        public String getKey() {
            // Key spelled with an underscore, and the old tables map to this same spelling.
            return "EUC_JP";
        }

        @Override
        public String getDisplayString() {
            return Res.getString(MailLocalKeys.ENCODE_JAPANESE_EUC);
        }
    }

    private static class USASCII extends MailEncoding {
        @Override
        public String getKey() {
            // Lowercase key. A direct match returns "us-ascii", while the old US-ASCII display
            // name maps to uppercase "US-ASCII", so the returned case depends on the lookup path.
            return "us-ascii";
        }

        @Override
        public String getDisplayString() {
            return "US-ASCII";
        }
    }

    private static class JIS_AUTO_DETECT extends MailEncoding {
        @Override
        public String getKey() {
            // Appears in the receive table but not in the send table.
            return "JISAutoDetect";
        }

        @Override
        public String getDisplayString() {
            return Res.getString(MailLocalKeys.ENCODE_JAPANESE_AUTODETECT);
        }
    }

    private static class ISO8859_1 extends MailEncoding {
        @Override
        public String getKey() {
            // Key differs from its display string "ISO 8859-1". The old tables bridge the two.
            return "ISO8859_1";
        }

        @Override
        public String getDisplayString() {
            return "ISO 8859-1";
        }
    }

    private static class UTF_8 extends MailEncoding {
        @Override
        public String getKey() {
            return "UTF-8";
        }

        @Override
        public String getDisplayString() {
            return "UTF-8";
        }
    }

    private static class EUC_KR extends MailEncoding {
        @Override
        public String getKey() {
            return "EUC-KR";
        }

        @Override
        public String getDisplayString() {
            return "EUC-KR";
        }
    }

    /**
     * Each row is {old display name, charset name}, and the first column is compared with equals.
     * Res.getString is called during class initialization, so a failure there stops the whole
     * class from loading.
     */
    private final static String[][] oldEncodingMap = {
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_JIS), "ISO-2022-JP" },
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_SHIFT_JIS), "Shift_JIS" },
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_EUC), "EUC_JP" },
            { Res.getString(MailLocalKeys.ENCODE_US_ASCII), "US-ASCII" },
            { "ISO 8859-1", "ISO8859_1" }, { "UTF-8", "UTF-8" }, { "EUC-KR", "EUC-KR" } };

    /**
     * Same rows as the send table, with the auto-detect row added first.
     */
    private final static String[][] oldReceiveEncodingMap = {
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_AUTODETECT), "JISAutoDetect" },
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_JIS), "ISO-2022-JP" },
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_SHIFT_JIS), "Shift_JIS" },
            { Res.getString(MailLocalKeys.ENCODE_JAPANESE_EUC), "EUC_JP" },
            { Res.getString(MailLocalKeys.ENCODE_US_ASCII), "US-ASCII" },
            { "ISO 8859-1", "ISO8859_1" }, { "UTF-8", "UTF-8" }, { "EUC-KR", "EUC-KR" } };

    /**
     * 送信時のデフォルトEncoding
     * 
     * @return デフォルトのEncoding
     */
    public static String getDefaultSendEncode() {
        // Sending defaults to the JIS key "ISO-2022-JP".
        return JIS.getKey();
    }

    /**
     * 受信時のデフォルトEncoding
     * 
     * @return デフォルトのEncoding
     */
    public static String getDefaultReceiveEncode() {
        // Receiving defaults to the same JIS key, not to auto-detect.
        return JIS.getKey();
    }

}
