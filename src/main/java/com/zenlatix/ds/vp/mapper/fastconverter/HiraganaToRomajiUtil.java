/*
 * Converts Hiragana text to Romaji one token at a time by greedy longest match against a lookup
 * table. getHepburnTable and getKunreiTable each build and cache one ConversionTable on first
 * call. The table groups Entry pairs by their first kana and keeps each group longest key first. A
 * caller wraps the text in an InputWalker and calls readRomaji repeatedly until it returns null.
 * Each call peeks the next character, reads ahead into the walker's buffer, consumes the matched
 * kana and returns its Romaji. Characters read ahead but not matched stay buffered for the next
 * call.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Provides conversion tables and helper routines for converting Hiragana to Romaji.
 */
public final class HiraganaToRomajiUtil {

    /**
     * Reads the next Hiragana sequence.
     * 
     * @param iw
     *            the input walker
     * @param rtab
     *            a conversion table obtained from getHepburnTable or getKunreiTable
     * @return the Romaji sequence corresponding to the next Hiragana character(s), the character itself if the table
     *         has no entry for it, or null at the end of the input or if no entry matches.
     * @throws IOException
     *             if reading the input fails
     */
    public static String readRomaji(final InputWalker iw, final ConversionTable rtab) throws IOException {
        /*
         * The entries for the first character are checked longest-first. The characters following the first one are
         * read ahead once, up to the length of the longest entry. The first entry whose remaining characters are a
         * prefix of that look-ahead is consumed and its Romaji returned.
         */

        List it;
        Entry iv;

        // peek also resets the walker's look-ahead position to just after this character. The
        // readToken call below therefore starts at the second character, even when earlier calls
        // left look-ahead characters in the buffer.
        final int cv = iw.peek();

        // End of input, where a caller looping on readRomaji stops; an empty input string returns
        // null on the first call.
        if (cv < 0) {
            return null;
        }

        final Character ccv = new Character((char) cv);

        // A character that starts no table key, such as a Latin letter, digit or whitespace,
        // passes through unchanged one at a time. Consuming exactly one character keeps any
        // buffered look-ahead for the next call.
        if ((it = rtab.lookup(ccv)) == null) {
            iw.consume(1);
            return Character.toString((char) cv);
        }

        // tokenLength and as hold the look-ahead, which is read on the first loop pass; as stays
        // null until then.
        int als;
        int tokenLength = 0;
        String as = null;

        // Example: for input きゃく the group for き is tried as きょ, きゅ, きゃ, き. きゃ is the first match,
        // so the call returns kya and consumes two characters.
        for (final Iterator iter = it.iterator(); iter.hasNext();) {
            iv = (Entry) iter.next();
            als = iv.getKana().length();

            // Only the first, longest entry sizes the look-ahead: its length minus one is the most
            // any entry in this group can need.
            if (as == null) {
                // For a group whose longest key has one character this array is empty, readToken
                // returns 0 and as becomes the empty string.
                final char[] ta = new char[als - 1];
                // Look-ahead stops early at whitespace or end of input, so a key never spans a
                // space. Example: for input ん あ the look-ahead is empty, and the plain ん entry
                // returns n rather than n'a.
                tokenLength = iw.readToken(ta);
                as = new String(ta, 0, tokenLength);
            }

            // A key matches when its characters after the first are a prefix of the look-ahead. A
            // one-character key has an empty remainder, so a group holding such a key always
            // yields a match. Example: input っか with the っ group, whose longest keys have four
            // characters. The look-ahead is か (tokenLength 1), the longer keys fail, and っか
            // matches, returning kka.
            if (((als - 1) <= tokenLength) && as.startsWith(iv.getKana().substring(1))) {
                // Removes the matched kana from the buffer, and any further look-ahead stays
                // buffered. Example: input きか matches only き, so the か read as look-ahead is
                // returned by the next peek without rereading the reader.
                iw.consume(als);
                return iv.getRomaji();
            }
        }

        // Reached only if no entry in the group matches, which cannot happen when the group holds
        // a one-character key; the input character is then left unconsumed.
        return null;
    }

    /**
     * Returns the Hepburn conversion table.
     * 
     * @return the hepburn conversion table
     */
    public static synchronized ConversionTable getHepburnTable() {
        // Built on the first call and cached in hepburnTable. The method is synchronized on the
        // class, so concurrent first calls build the table once, and every caller receives the
        // same shared instance.
        if (hepburnTable == null) {
            hepburnTable = new ConversionTable();
            // Small and full-size vowels map to the same Romaji. add keeps each group
            // longest-first, so the order of these calls matters only among keys of equal length,
            // where a later key is placed ahead of an earlier one.
            hepburnTable.add("ぁ", "a");
            hepburnTable.add("あ", "a");
            hepburnTable.add("ぃ", "i");
            hepburnTable.add("い", "i");
            hepburnTable.add("ぅ", "u");
            hepburnTable.add("う", "u");
            // Keys that begin with う followed by the voiced mark produce v syllables. Example: for
            // input う゛ぁ the three-character key is tried before う゛ and う, giving va.
            hepburnTable.add("う゛", "vu");
            hepburnTable.add("う゛ぁ", "va");
            hepburnTable.add("う゛ぃ", "vi");
            hepburnTable.add("う゛ぇ", "ve");
            hepburnTable.add("う゛ぉ", "vo");
            hepburnTable.add("ぇ", "e");
            hepburnTable.add("え", "e");
            hepburnTable.add("ぉ", "o");
            hepburnTable.add("お", "o");
            hepburnTable.add("か", "ka");
            hepburnTable.add("が", "ga");
            hepburnTable.add("き", "ki");
            hepburnTable.add("きゃ", "kya");
            hepburnTable.add("きゅ", "kyu");
            hepburnTable.add("きょ", "kyo");
            hepburnTable.add("ぎ", "gi");
            hepburnTable.add("ぎゃ", "gya");
            hepburnTable.add("ぎゅ", "gyu");
            hepburnTable.add("ぎょ", "gyo");
            hepburnTable.add("く", "ku");
            hepburnTable.add("ぐ", "gu");
            hepburnTable.add("け", "ke");
            hepburnTable.add("げ", "ge");
            hepburnTable.add("こ", "ko");
            hepburnTable.add("ご", "go");
            hepburnTable.add("さ", "sa");
            hepburnTable.add("ざ", "za");
            hepburnTable.add("し", "shi");
            hepburnTable.add("しゃ", "sha");
            hepburnTable.add("しゅ", "shu");
            hepburnTable.add("しょ", "sho");
            hepburnTable.add("じ", "ji");
            hepburnTable.add("じゃ", "ja");
            hepburnTable.add("じゅ", "ju");
            hepburnTable.add("じょ", "jo");
            hepburnTable.add("す", "su");
            hepburnTable.add("ず", "zu");
            hepburnTable.add("せ", "se");
            hepburnTable.add("ぜ", "ze");
            hepburnTable.add("そ", "so");
            hepburnTable.add("ぞ", "zo");
            hepburnTable.add("た", "ta");
            hepburnTable.add("だ", "da");
            hepburnTable.add("ち", "chi");
            hepburnTable.add("ちゃ", "cha");
            hepburnTable.add("ちゅ", "chu");
            hepburnTable.add("ちょ", "cho");
            hepburnTable.add("ぢ", "di");
            hepburnTable.add("ぢゃ", "dya");
            hepburnTable.add("ぢゅ", "dyu");
            hepburnTable.add("ぢょ", "dyo");
            // A small っ that is not followed by any listed syllable becomes tsu. The longer keys
            // that follow double the first consonant of the next syllable, e.g. っか becomes kka.
            hepburnTable.add("っ", "tsu");
            hepburnTable.add("っう゛", "vvu");
            hepburnTable.add("っう゛ぁ", "vva");
            hepburnTable.add("っう゛ぃ", "vvi");
            hepburnTable.add("っう゛ぇ", "vve");
            hepburnTable.add("っう゛ぉ", "vvo");
            hepburnTable.add("っか", "kka");
            hepburnTable.add("っが", "gga");
            hepburnTable.add("っき", "kki");
            hepburnTable.add("っきゃ", "kkya");
            hepburnTable.add("っきゅ", "kkyu");
            hepburnTable.add("っきょ", "kkyo");
            hepburnTable.add("っぎ", "ggi");
            hepburnTable.add("っぎゃ", "ggya");
            hepburnTable.add("っぎゅ", "ggyu");
            hepburnTable.add("っぎょ", "ggyo");
            hepburnTable.add("っく", "kku");
            hepburnTable.add("っぐ", "ggu");
            hepburnTable.add("っけ", "kke");
            hepburnTable.add("っげ", "gge");
            hepburnTable.add("っこ", "kko");
            hepburnTable.add("っご", "ggo");
            hepburnTable.add("っさ", "ssa");
            hepburnTable.add("っざ", "zza");
            hepburnTable.add("っし", "sshi");
            hepburnTable.add("っしゃ", "ssha");
            hepburnTable.add("っしゅ", "sshu");
            hepburnTable.add("っしょ", "ssho");
            hepburnTable.add("っじ", "jji");
            hepburnTable.add("っじゃ", "jja");
            hepburnTable.add("っじゅ", "jju");
            hepburnTable.add("っじょ", "jjo");
            hepburnTable.add("っす", "ssu");
            hepburnTable.add("っず", "zzu");
            hepburnTable.add("っせ", "sse");
            hepburnTable.add("っぜ", "zze");
            hepburnTable.add("っそ", "sso");
            hepburnTable.add("っぞ", "zzo");
            hepburnTable.add("った", "tta");
            hepburnTable.add("っだ", "dda");
            // The doubled form here is cchi, with cc rather than tt.
            hepburnTable.add("っち", "cchi");
            hepburnTable.add("っちゃ", "ccha");
            hepburnTable.add("っちゅ", "cchu");
            hepburnTable.add("っちょ", "ccho");
            hepburnTable.add("っぢ", "ddi");
            hepburnTable.add("っぢゃ", "ddya");
            hepburnTable.add("っぢゅ", "ddyu");
            hepburnTable.add("っぢょ", "ddyo");
            hepburnTable.add("っつ", "ttsu");
            hepburnTable.add("っづ", "ddu");
            hepburnTable.add("って", "tte");
            hepburnTable.add("っで", "dde");
            hepburnTable.add("っと", "tto");
            hepburnTable.add("っど", "ddo");
            hepburnTable.add("っは", "hha");
            hepburnTable.add("っば", "bba");
            hepburnTable.add("っぱ", "ppa");
            hepburnTable.add("っひ", "hhi");
            hepburnTable.add("っひゃ", "hhya");
            hepburnTable.add("っひゅ", "hhyu");
            hepburnTable.add("っひょ", "hhyo");
            hepburnTable.add("っび", "bbi");
            hepburnTable.add("っびゃ", "bbya");
            hepburnTable.add("っびゅ", "bbyu");
            hepburnTable.add("っびょ", "bbyo");
            hepburnTable.add("っぴ", "ppi");
            hepburnTable.add("っぴゃ", "ppya");
            hepburnTable.add("っぴゅ", "ppyu");
            hepburnTable.add("っぴょ", "ppyo");
            hepburnTable.add("っふ", "ffu");
            hepburnTable.add("っふぁ", "ffa");
            hepburnTable.add("っふぃ", "ffi");
            hepburnTable.add("っふぇ", "ffe");
            hepburnTable.add("っふぉ", "ffo");
            hepburnTable.add("っぶ", "bbu");
            hepburnTable.add("っぷ", "ppu");
            hepburnTable.add("っへ", "hhe");
            hepburnTable.add("っべ", "bbe");
            hepburnTable.add("っぺ", "ppe");
            hepburnTable.add("っほ", "hho");
            hepburnTable.add("っぼ", "bbo");
            hepburnTable.add("っぽ", "ppo");
            hepburnTable.add("っや", "yya");
            hepburnTable.add("っゆ", "yyu");
            hepburnTable.add("っよ", "yyo");
            hepburnTable.add("っら", "rra");
            hepburnTable.add("っり", "rri");
            hepburnTable.add("っりゃ", "rrya");
            hepburnTable.add("っりゅ", "rryu");
            hepburnTable.add("っりょ", "rryo");
            hepburnTable.add("っる", "rru");
            hepburnTable.add("っれ", "rre");
            hepburnTable.add("っろ", "rro");
            hepburnTable.add("つ", "tsu");
            hepburnTable.add("づ", "du");
            hepburnTable.add("て", "te");
            hepburnTable.add("で", "de");
            hepburnTable.add("と", "to");
            hepburnTable.add("ど", "do");
            hepburnTable.add("な", "na");
            hepburnTable.add("に", "ni");
            hepburnTable.add("にゃ", "nya");
            hepburnTable.add("にゅ", "nyu");
            hepburnTable.add("にょ", "nyo");
            hepburnTable.add("ぬ", "nu");
            hepburnTable.add("ね", "ne");
            hepburnTable.add("の", "no");
            hepburnTable.add("は", "ha");
            hepburnTable.add("ば", "ba");
            hepburnTable.add("ぱ", "pa");
            hepburnTable.add("ひ", "hi");
            hepburnTable.add("ひゃ", "hya");
            hepburnTable.add("ひゅ", "hyu");
            hepburnTable.add("ひょ", "hyo");
            hepburnTable.add("び", "bi");
            hepburnTable.add("びゃ", "bya");
            hepburnTable.add("びゅ", "byu");
            hepburnTable.add("びょ", "byo");
            hepburnTable.add("ぴ", "pi");
            hepburnTable.add("ぴゃ", "pya");
            hepburnTable.add("ぴゅ", "pyu");
            hepburnTable.add("ぴょ", "pyo");
            hepburnTable.add("ふ", "fu");
            hepburnTable.add("ふぁ", "fa");
            hepburnTable.add("ふぃ", "fi");
            hepburnTable.add("ふぇ", "fe");
            hepburnTable.add("ふぉ", "fo");
            hepburnTable.add("ぶ", "bu");
            hepburnTable.add("ぷ", "pu");
            hepburnTable.add("へ", "he");
            hepburnTable.add("べ", "be");
            hepburnTable.add("ぺ", "pe");
            hepburnTable.add("ほ", "ho");
            hepburnTable.add("ぼ", "bo");
            hepburnTable.add("ぽ", "po");
            hepburnTable.add("ま", "ma");
            hepburnTable.add("み", "mi");
            hepburnTable.add("みゃ", "mya");
            hepburnTable.add("みゅ", "myu");
            hepburnTable.add("みょ", "myo");
            hepburnTable.add("む", "mu");
            hepburnTable.add("め", "me");
            hepburnTable.add("も", "mo");
            hepburnTable.add("ゃ", "ya");
            hepburnTable.add("や", "ya");
            hepburnTable.add("ゅ", "yu");
            hepburnTable.add("ゆ", "yu");
            hepburnTable.add("ょ", "yo");
            hepburnTable.add("よ", "yo");
            hepburnTable.add("ら", "ra");
            hepburnTable.add("り", "ri");
            hepburnTable.add("りゃ", "rya");
            hepburnTable.add("りゅ", "ryu");
            hepburnTable.add("りょ", "ryo");
            hepburnTable.add("る", "ru");
            hepburnTable.add("れ", "re");
            hepburnTable.add("ろ", "ro");
            hepburnTable.add("ゎ", "wa");
            hepburnTable.add("わ", "wa");
            hepburnTable.add("ゐ", "i");
            hepburnTable.add("ゑ", "e");
            hepburnTable.add("を", "wo");
            // A syllabic ん followed by a vowel matches one of the two-character keys below and
            // gets an apostrophe, e.g. んい gives n'i. Before any other character, or before
            // whitespace, only the plain n entry matches.
            hepburnTable.add("ん", "n");
            hepburnTable.add("んあ", "n'a");
            hepburnTable.add("んい", "n'i");
            hepburnTable.add("んう", "n'u");
            hepburnTable.add("んえ", "n'e");
            hepburnTable.add("んお", "n'o");
        }
        return hepburnTable;
    }

    /**
     * Returns the Kunrei conversion table.
     * 
     * @return the Kunrei conversion table
     */
    public static synchronized ConversionTable getKunreiTable() {
        // Built lazily and cached in kunreiTable under the same class lock as the Hepburn table.
        // It lists the same kana keys, but several Romaji values differ: し gives si, ち gives ti, つ
        // gives tu, ふ gives hu and じ gives zi. The doubled forms follow them, e.g. っち gives tti.
        if (kunreiTable == null) {
            kunreiTable = new ConversionTable();
            kunreiTable.add("ぁ", "a");
            kunreiTable.add("あ", "a");
            kunreiTable.add("ぃ", "i");
            kunreiTable.add("い", "i");
            kunreiTable.add("ぅ", "u");
            kunreiTable.add("う", "u");
            kunreiTable.add("う゛", "vu");
            kunreiTable.add("う゛ぁ", "va");
            kunreiTable.add("う゛ぃ", "vi");
            kunreiTable.add("う゛ぇ", "ve");
            kunreiTable.add("う゛ぉ", "vo");
            kunreiTable.add("ぇ", "e");
            kunreiTable.add("え", "e");
            kunreiTable.add("ぉ", "o");
            kunreiTable.add("お", "o");
            kunreiTable.add("か", "ka");
            kunreiTable.add("が", "ga");
            kunreiTable.add("き", "ki");
            kunreiTable.add("きゃ", "kya");
            kunreiTable.add("きゅ", "kyu");
            kunreiTable.add("きょ", "kyo");
            kunreiTable.add("ぎ", "gi");
            kunreiTable.add("ぎゃ", "gya");
            kunreiTable.add("ぎゅ", "gyu");
            kunreiTable.add("ぎょ", "gyo");
            kunreiTable.add("く", "ku");
            kunreiTable.add("ぐ", "gu");
            kunreiTable.add("け", "ke");
            kunreiTable.add("げ", "ge");
            kunreiTable.add("こ", "ko");
            kunreiTable.add("ご", "go");
            kunreiTable.add("さ", "sa");
            kunreiTable.add("ざ", "za");
            // The palatalised forms follow the same pattern: しゃ gives sya and じゃ gives zya.
            kunreiTable.add("し", "si");
            kunreiTable.add("しゃ", "sya");
            kunreiTable.add("しゅ", "syu");
            kunreiTable.add("しょ", "syo");
            kunreiTable.add("じ", "zi");
            kunreiTable.add("じゃ", "zya");
            kunreiTable.add("じゅ", "zyu");
            kunreiTable.add("じょ", "zyo");
            kunreiTable.add("す", "su");
            kunreiTable.add("ず", "zu");
            kunreiTable.add("せ", "se");
            kunreiTable.add("ぜ", "ze");
            kunreiTable.add("そ", "so");
            kunreiTable.add("ぞ", "zo");
            kunreiTable.add("た", "ta");
            kunreiTable.add("だ", "da");
            kunreiTable.add("ち", "ti");
            kunreiTable.add("ちゃ", "tya");
            kunreiTable.add("ちゅ", "tyu");
            kunreiTable.add("ちょ", "tyo");
            kunreiTable.add("ぢ", "di");
            kunreiTable.add("ぢゃ", "dya");
            kunreiTable.add("ぢゅ", "dyu");
            kunreiTable.add("ぢょ", "dyo");
            // Here a small っ alone gives tu. っふ gives hhu, yet っふぁ and the other ふ keys with a
            // small vowel keep f, e.g. ffa.
            kunreiTable.add("っ", "tu");
            kunreiTable.add("っう゛", "vvu");
            kunreiTable.add("っう゛ぁ", "vva");
            kunreiTable.add("っう゛ぃ", "vvi");
            kunreiTable.add("っう゛ぇ", "vve");
            kunreiTable.add("っう゛ぉ", "vvo");
            kunreiTable.add("っか", "kka");
            kunreiTable.add("っが", "gga");
            kunreiTable.add("っき", "kki");
            kunreiTable.add("っきゃ", "kkya");
            kunreiTable.add("っきゅ", "kkyu");
            kunreiTable.add("っきょ", "kkyo");
            kunreiTable.add("っぎ", "ggi");
            kunreiTable.add("っぎゃ", "ggya");
            kunreiTable.add("っぎゅ", "ggyu");
            kunreiTable.add("っぎょ", "ggyo");
            kunreiTable.add("っく", "kku");
            kunreiTable.add("っぐ", "ggu");
            kunreiTable.add("っけ", "kke");
            kunreiTable.add("っげ", "gge");
            kunreiTable.add("っこ", "kko");
            kunreiTable.add("っご", "ggo");
            kunreiTable.add("っさ", "ssa");
            kunreiTable.add("っざ", "zza");
            kunreiTable.add("っし", "ssi");
            kunreiTable.add("っしゃ", "ssya");
            kunreiTable.add("っしゅ", "ssyu");
            kunreiTable.add("っしょ", "ssyo");
            kunreiTable.add("っじ", "zzi");
            kunreiTable.add("っじゃ", "zzya");
            kunreiTable.add("っじゅ", "zzyu");
            kunreiTable.add("っじょ", "zzyo");
            kunreiTable.add("っす", "ssu");
            kunreiTable.add("っず", "zzu");
            kunreiTable.add("っせ", "sse");
            kunreiTable.add("っぜ", "zze");
            kunreiTable.add("っそ", "sso");
            kunreiTable.add("っぞ", "zzo");
            kunreiTable.add("った", "tta");
            kunreiTable.add("っだ", "dda");
            kunreiTable.add("っち", "tti");
            kunreiTable.add("っちゃ", "ttya");
            kunreiTable.add("っちゅ", "ttyu");
            kunreiTable.add("っちょ", "ttyo");
            kunreiTable.add("っぢ", "ddi");
            kunreiTable.add("っぢゃ", "ddya");
            kunreiTable.add("っぢゅ", "ddyu");
            kunreiTable.add("っぢょ", "ddyo");
            kunreiTable.add("っつ", "ttu");
            kunreiTable.add("っづ", "ddu");
            kunreiTable.add("って", "tte");
            kunreiTable.add("っで", "dde");
            kunreiTable.add("っと", "tto");
            kunreiTable.add("っど", "ddo");
            kunreiTable.add("っは", "hha");
            kunreiTable.add("っば", "bba");
            kunreiTable.add("っぱ", "ppa");
            kunreiTable.add("っひ", "hhi");
            kunreiTable.add("っひゃ", "hhya");
            kunreiTable.add("っひゅ", "hhyu");
            kunreiTable.add("っひょ", "hhyo");
            kunreiTable.add("っび", "bbi");
            kunreiTable.add("っびゃ", "bbya");
            kunreiTable.add("っびゅ", "bbyu");
            kunreiTable.add("っびょ", "bbyo");
            kunreiTable.add("っぴ", "ppi");
            kunreiTable.add("っぴゃ", "ppya");
            kunreiTable.add("っぴゅ", "ppyu");
            kunreiTable.add("っぴょ", "ppyo");
            kunreiTable.add("っふ", "hhu");
            kunreiTable.add("っふぁ", "ffa");
            kunreiTable.add("っふぃ", "ffi");
            kunreiTable.add("っふぇ", "ffe");
            kunreiTable.add("っふぉ", "ffo");
            kunreiTable.add("っぶ", "bbu");
            kunreiTable.add("っぷ", "ppu");
            kunreiTable.add("っへ", "hhe");
            kunreiTable.add("っべ", "bbe");
            kunreiTable.add("っぺ", "ppe");
            kunreiTable.add("っほ", "hho");
            kunreiTable.add("っぼ", "bbo");
            kunreiTable.add("っぽ", "ppo");
            kunreiTable.add("っや", "yya");
            kunreiTable.add("っゆ", "yyu");
            kunreiTable.add("っよ", "yyo");
            kunreiTable.add("っら", "rra");
            kunreiTable.add("っり", "rri");
            kunreiTable.add("っりゃ", "rrya");
            kunreiTable.add("っりゅ", "rryu");
            kunreiTable.add("っりょ", "rryo");
            kunreiTable.add("っる", "rru");
            kunreiTable.add("っれ", "rre");
            kunreiTable.add("っろ", "rro");
            kunreiTable.add("つ", "tu");
            kunreiTable.add("づ", "du");
            kunreiTable.add("て", "te");
            kunreiTable.add("で", "de");
            kunreiTable.add("と", "to");
            kunreiTable.add("ど", "do");
            kunreiTable.add("な", "na");
            kunreiTable.add("に", "ni");
            kunreiTable.add("にゃ", "nya");
            kunreiTable.add("にゅ", "nyu");
            kunreiTable.add("にょ", "nyo");
            kunreiTable.add("ぬ", "nu");
            kunreiTable.add("ね", "ne");
            kunreiTable.add("の", "no");
            kunreiTable.add("は", "ha");
            kunreiTable.add("ば", "ba");
            kunreiTable.add("ぱ", "pa");
            kunreiTable.add("ひ", "hi");
            kunreiTable.add("ひゃ", "hya");
            kunreiTable.add("ひゅ", "hyu");
            kunreiTable.add("ひょ", "hyo");
            kunreiTable.add("び", "bi");
            kunreiTable.add("びゃ", "bya");
            kunreiTable.add("びゅ", "byu");
            kunreiTable.add("びょ", "byo");
            kunreiTable.add("ぴ", "pi");
            kunreiTable.add("ぴゃ", "pya");
            kunreiTable.add("ぴゅ", "pyu");
            kunreiTable.add("ぴょ", "pyo");
            kunreiTable.add("ふ", "hu");
            kunreiTable.add("ふぁ", "fa");
            kunreiTable.add("ふぃ", "fi");
            kunreiTable.add("ふぇ", "fe");
            kunreiTable.add("ふぉ", "fo");
            kunreiTable.add("ぶ", "bu");
            kunreiTable.add("ぷ", "pu");
            kunreiTable.add("へ", "he");
            kunreiTable.add("べ", "be");
            kunreiTable.add("ぺ", "pe");
            kunreiTable.add("ほ", "ho");
            kunreiTable.add("ぼ", "bo");
            kunreiTable.add("ぽ", "po");
            kunreiTable.add("ま", "ma");
            kunreiTable.add("み", "mi");
            kunreiTable.add("みゃ", "mya");
            kunreiTable.add("みゅ", "myu");
            kunreiTable.add("みょ", "myo");
            kunreiTable.add("む", "mu");
            kunreiTable.add("め", "me");
            kunreiTable.add("も", "mo");
            kunreiTable.add("ゃ", "ya");
            kunreiTable.add("や", "ya");
            kunreiTable.add("ゅ", "yu");
            kunreiTable.add("ゆ", "yu");
            kunreiTable.add("ょ", "yo");
            kunreiTable.add("よ", "yo");
            kunreiTable.add("ら", "ra");
            kunreiTable.add("り", "ri");
            kunreiTable.add("りゃ", "rya");
            kunreiTable.add("りゅ", "ryu");
            kunreiTable.add("りょ", "ryo");
            kunreiTable.add("る", "ru");
            kunreiTable.add("れ", "re");
            kunreiTable.add("ろ", "ro");
            kunreiTable.add("ゎ", "wa");
            kunreiTable.add("わ", "wa");
            kunreiTable.add("ゐ", "i");
            kunreiTable.add("ゑ", "e");
            kunreiTable.add("を", "wo");
            kunreiTable.add("ん", "n");
            kunreiTable.add("んあ", "n'a");
            kunreiTable.add("んい", "n'i");
            kunreiTable.add("んう", "n'u");
            kunreiTable.add("んえ", "n'e");
            kunreiTable.add("んお", "n'o");
        }
        return kunreiTable;
    }

    /**
     * Cache fields for the two tables. Each stays null until its getter first runs and is read or
     * written only inside the synchronized getters.
     */
    private static ConversionTable hepburnTable;
    private static ConversionTable kunreiTable;

    /**
     * Walks a string character by character, buffering characters read ahead until they are consumed.
     */
    public static class InputWalker {
        /**
         * Source of the characters not yet copied into buf.
         */
        private Reader istr;
        /**
         * Characters read from istr but not yet consumed; index 0 is the character readRomaji is
         * converting, and later indexes are look-ahead.
         */
        private final StringBuffer buf = new StringBuffer();
        /**
         * Index in buf of the next look-ahead character for readToken; peek sets it to 1 and
         * consume resets it to 0.
         */
        private int pos;

        /**
         * Wraps the string in a StringReader, so a null string makes this constructor throw
         * NullPointerException.
         */
        public InputWalker(final String pv) {
            istr = new StringReader(pv);
            buf.setLength(0);
        }

        /**
         * Returns the first unconsumed character as an int, or -1 at end of input, without
         * consuming it. It reads from istr only when buf is empty, so repeated calls return the
         * same character.
         */
        int peek() throws IOException {
            if (buf.length() == 0) {
                final int cv = istr.read();

                if (cv < 0) {
                    return -1;
                } else {
                    buf.append((char) cv);
                }
            }

            // Restarting look-ahead at index 1 on every peek makes readToken begin right after the
            // current character, even when earlier look-ahead is still buffered.
            pos = 1;
            return buf.charAt(0);
        }

        /**
         * Copies look-ahead characters into dst starting at pos and returns how many it copied, at
         * most dst.length. It refills buf from istr as needed and advances pos but removes
         * nothing, so the same characters come back after the next peek. Call peek first, so that
         * pos points past the current character.
         */
        int readToken(final char[] dst) throws IOException {
            int sl = buf.length(), i = 0;

            while (i < dst.length) {
                // sl tracks buf.length(). When pos reaches it, one more character is read from
                // istr and appended.
                if (sl <= pos) {
                    final int cv = istr.read();

                    if (cv < 0) {
                        return i;
                    } else {
                        buf.append((char) cv);
                        sl++;
                    }
                }

                final char kc = buf.charAt(pos);

                // Whitespace ends the token and stays in buf with pos not advanced past it. peek
                // later returns it, and readRomaji passes it through.
                if (Character.isWhitespace(kc)) {
                    return i;
                } else {
                    dst[i++] = kc;
                    pos++;
                }
            }

            return i;
        }

        /**
         * Drops the first sz buffered characters, including the current one. StringBuffer.delete
         * clamps an end beyond the length, so an sz larger than the buffer just empties it.
         */
        void consume(final int sz) {
            buf.delete(0, sz);
            // With pos reset to 0, a new peek is needed before the next readToken.
            pos = 0;
        }
    }

    /**
     * Lookup table from a kana key to its Romaji. The only instances are created by the two
     * getters, through the private constructor.
     */
    public static class ConversionTable {

        /**
         * Groups entries by the first character of their kana. Each group is a LinkedList kept
         * longest key first, which readRomaji relies on to pick the longest match.
         */
        final Map<Character, List> entriesByFirstChar = new HashMap<Character, List>();

        private ConversionTable() {
        }

        /**
         * Inserts the entry before the first existing entry whose key is not longer, keeping the
         * group longest-first. Equal-length keys end up in reverse order of addition, so a
         * repeated key goes ahead of its earlier copy and wins lookups. Example: adding き, きゃ, きゅ
         * in that order gives the group きゅ, きゃ, き. An empty kana string throws
         * StringIndexOutOfBoundsException from charAt(0).
         */
        void add(final String kana, final String romaji) {
            final Character ck = new Character(kana.charAt(0));
            final Entry en = new Entry(kana, romaji);
            final List iv = entriesByFirstChar.get(ck);

            if (iv != null) {
                // keep the entries ordered longest-first
                final int ls = en.getKana().length();
                final ListIterator it = iv.listIterator();
                while (it.hasNext()) {
                    // At the first entry not longer than the new one, stepping back makes
                    // ListIterator.add insert in front of it. If no such entry exists, the
                    // iterator ends past the last element and the new entry is appended.
                    if (ls >= ((Entry) it.next()).getKana().length()) {
                        it.previous();
                        break;
                    }
                }
                it.add(en);
            } else {
                final List nl = new LinkedList();
                nl.add(en);
                entriesByFirstChar.put(ck, nl);
            }
        }

        /**
         * Returns the group for a first character, or null when no key starts with it; readRomaji
         * treats null as a pass-through character.
         */
        List lookup(final Character ck) {
            return entriesByFirstChar.get(ck);
        }

        /**
         * Flattens every group into a new list. Groups come in HashMap iteration order, which is
         * unspecified, while entries within a group stay longest-first.
         */
        List<Entry> allEntries() {
            final List ret = new ArrayList();
            for (final List entries : entriesByFirstChar.values()) {
                ret.addAll(entries);
            }

            return ret;
        }

    }

    /**
     * Immutable pair of a kana key and its Romaji output. The key's first character selects its
     * group in ConversionTable, and its length decides its place in that group.
     */
    static class Entry {
        final String kana;
        final String romaji;

        private Entry(final String kana, final String romaji) {
            this.kana = kana;
            this.romaji = romaji;
        }

        String getKana() {
            return kana;
        }

        String getRomaji() {
            return romaji;
        }
    }

}
