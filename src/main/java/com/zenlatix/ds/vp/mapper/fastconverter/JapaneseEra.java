/*
 * Holds the Japanese eras as parallel arrays sorted with the newest start date first, so index i
 * of every array describes the same era. createJapaneseEra reads one era element per entry from
 * the classpath resource /Era.JP. If loading or parsing throws, it falls back to a built-in
 * four-era table. The getters return the internal arrays themselves, not copies.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 日本の時代リストを持つクラス
 */
public final class JapaneseEra {

    private static final String RESOURCE_PATH = "/Era.JP";
    private static final String RESOURCE_NAME = "Era.JP";

    /**
     * Each entry is {year, month, day}, for example {1989, 1, 8}. Entries line up by index with
     * names, shortNames, symbols and fullSymbols.
     */
    private final int[][] startDates;
    private final String[] names;
    private final String[] shortNames;
    private final String[] symbols;
    private final String[] fullSymbols;

    /**
     * listを元に時代のリストを作成する。
     * 
     * <pre>
     * listは開始日の新しい順に並べ替えられる
     * </pre>
     * @param list
     */
    private JapaneseEra(List<Era> list) {
        // Sorts the caller's list in place, newest start date first. Every array below is built
        // from this one sorted list, which keeps them aligned by index.
        Collections.sort(list, Collections.reverseOrder());
        this.startDates = list.stream().map(e -> e.getStartDateAsArray()).toArray(int[][]::new);
        this.names = list.stream().map(e -> e.getName()).toArray(String[]::new);
        this.shortNames = list.stream().map(e -> e.getShortName()).toArray(String[]::new);
        this.symbols = list.stream().map(e -> e.getSymbol()).toArray(String[]::new);
        this.fullSymbols = list.stream().map(e -> e.getFullSymbol()).toArray(String[]::new);
    }

    /**
     * 開始日を返す。
     * 
     * <pre>
     * 配列要素1つにつき int配列1つ。西暦 月 日の順
     * </pre>
     * @return 開始日の配列
     */
    public int[][] getStartDates() {
        return this.startDates;
    }

    /**
     * 年号のリストを返す。
     * 
     * @return 年号のリスト
     */
    public String[] getNames() {
        return this.names;
    }

    /**
     * 年号の省略形を返す。
     * 
     * @return 年号の省略形
     */
    public String[] getShortNames() {
        return this.shortNames;
    }

    /**
     * 英略称記号を返す。
     * 
     * @return 英略称記号
     */
    public String[] getSymbols() {
        return this.symbols;
    }

    /**
     * 全角英略称記号を返す。
     * 
     * @return 全角英略称記号
     */
    public String[] getFullSymbols() {
        return this.fullSymbols;
    }

    /**
     * One era row. Ordering compares start dates only, so two eras with the same start date
     * compare equal, and the stable sort keeps them in input order.
     */
    private static final class Era implements Comparable<Era> {

        private final LocalDate startDate;
        private final String name;
        private final String shortName;
        private final String symbol;
        private final String fullSymbol;

        private Era(LocalDate startDate, String name, String shortName, String symbolHalf,
                String symbolFull) {
            this.startDate = startDate;
            this.name = name;
            this.shortName = shortName;
            this.symbol = symbolHalf;
            this.fullSymbol = symbolFull;
        }

        private int[] getStartDateAsArray() {
            // getMonthValue is 1-based, so January is 1 here, unlike Calendar months.
            return new int[] { startDate.getYear(), startDate.getMonthValue(),
                    startDate.getDayOfMonth() };
        }

        private String getName() {
            return this.name;
        }

        private String getShortName() {
            return this.shortName;
        }

        private String getSymbol() {
            return this.symbol;
        }

        private String getFullSymbol() {
            return this.fullSymbol;
        }

        @Override
        public int compareTo(Era o) {
            return this.startDate.compareTo(o.startDate);
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
        }
    }

    /**
     * 現在日本の時代のリストから、JapaneseEraのインスタンスを取得する。
     * 
     * @return JapaneseEraのインスタンス
     */
    public static JapaneseEra createJapaneseEra() {
        // The leading slash makes the lookup start at the classpath root rather than at this
        // class's package.
        try (InputStream resourceAsStream = JapaneseEra.class.getResourceAsStream(RESOURCE_PATH)) {
            return loadJapaneseEra(new InputSource(resourceAsStream));
        } catch (Exception e) {
            // Any exception, such as a malformed startDate or a missing attribute, is logged and
            // replaced by the built-in table instead of being thrown.
            Res.log().error("fail to initialize " + RESOURCE_NAME, e);
            return defaultJapaneseEra();
        }
    }

    static JapaneseEra loadJapaneseEra(InputSource is) throws XMLException, DOMException {
        Document doc = XMLUtil.parse(is);
        Element root = doc.getDocumentElement();
        // getElementsByTagName searches all descendants of the root, so era elements nested at any
        // depth are collected.
        NodeList eraNodeList = root.getElementsByTagName("era");
        List<Era> list = new ArrayList<>();
        for (int i = 0; i < eraNodeList.getLength(); i++) {
            NamedNodeMap eraAttr = eraNodeList.item(i).getAttributes();
            // Each era element needs all five attributes. A missing one gives a null node and an
            // exception, and startDate must be ISO date text such as 1989-01-08.
            LocalDate startDate = LocalDate.parse(eraAttr.getNamedItem("startDate").getNodeValue());
            String name = eraAttr.getNamedItem("name").getNodeValue();
            String shortName = eraAttr.getNamedItem("shortName").getNodeValue();
            String symbol = eraAttr.getNamedItem("symbol").getNodeValue();
            String fullSymbol = eraAttr.getNamedItem("fullSymbol").getNodeValue();
            list.add(new Era(startDate, name, shortName, symbol, fullSymbol));
        }
        Res.log().debug(() -> list.toString());
        return new JapaneseEra(list);
    }

    /**
     * Fallback table with four eras, starting 1989-01-08, 1926-12-25, 1912-07-30 and 1868-09-08.
     * The constructor sorts them again anyway.
     */
    static JapaneseEra defaultJapaneseEra() {
        List<Era> list = new ArrayList<>();
        list.add(new Era(LocalDate.parse("1989-01-08"), "\u5e73\u6210", "\u5e73", "H", "\uff28"));
        list.add(new Era(LocalDate.parse("1926-12-25"), "\u662d\u548c", "\u662d", "S", "\uff33"));
        list.add(new Era(LocalDate.parse("1912-07-30"), "\u5927\u6b63", "\u5927", "T", "\uff34"));
        list.add(new Era(LocalDate.parse("1868-09-08"), "\u660e\u6cbb", "\u660e", "M", "\uff2d"));
        return new JapaneseEra(list);
    }
}
