package com.zenlatix.ds.vp.mapper.fastconverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.res.XSLMessages;
import org.apache.xml.dtm.ref.DTMNodeProxy;
import org.apache.xpath.NodeSet;
import org.apache.xpath.NodeSetDTM;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotSupportedException;

/**
 * データ変換用の関数を提供する
 */
public final class DataSpider {

	/**
	 * コンストラクタ<br>
	 * ユーティリティクラスなのでprivate
	 */
	private DataSpider() {
		// 隠蔽
	}

	/**
	 * かなを半角変換するためのオプション
	 */
	public static final String TO_HAN_KANA_OPTION_ON = "";

	/**
	 * かなを半角変換しないためのオプション
	 */
	public static final String TO_HAN_KANA_OPTION_OFF = "";

	/**
	 * 英文字を半角変換するためのオプション
	 */
	public static final String TO_HAN_ALPHABET_OPTION_ON = "";

	/**
	 * 英文字を半角変換しないためのオプション
	 */
	public static final String TO_HAN_ALPHABET_OPTION_OFF = "";

	/**
	 * 数字を半角変換するためのオプション
	 */
	public static final String TO_HAN_NUMBER_OPTION_ON = "";

	/**
	 * 数字を半角変換しないためのオプション
	 */
	public static final String TO_HAN_NUMBER_OPTION_OFF = "";

	/**
	 * 記号を半角変換するためのオプション
	 */
	public static final String TO_HAN_MARK_OPTION_ON = "";

	/**
	 * 記号を半角変換しないためのオプション
	 */
	public static final String TO_HAN_MARK_OPTION_OFF = "";

	/**
	 * カナを全角変換するためのオプション(カタカナと点を別変換)
	 */
	public static final String TO_ZEN_KANA_OPTION_SEPARATE = "";

	/**
	 * カナを全角変換するためのオプション
	 */
	public static final String TO_ZEN_KANA_OPTION_CONCAT = "";

	/**
	 * カナを全角変換しないためのオプション
	 */
	public static final String TO_ZEN_KANA_OPTION_OFF = "";

	/**
	 * 英文字を全角変換するためのオプション
	 */
	public static final String TO_ZEN_ALPHABET_OPTION_ON = "";

	/**
	 * 英文字を全角変換しないためのオプション
	 */
	public static final String TO_ZEN_ALPHABETMARK_OPTION_OFF = "";

	/**
	 * 数字を全角変換するためのオプション
	 */
	public static final String TO_ZEN_NUMBER_OPTION_ON = "";

	/**
	 * 数字を全角変換しないためのオプション
	 */
	public static final String TO_ZEN_NUMBER_OPTION_OFF = "";

	/**
	 * 記号を全角変換するためのオプション
	 */
	public static final String TO_ZEN_MARK_OPTION_ON = "";

	/**
	 * 記号を全角変換しないためのオプション
	 */
	public static final String TO_ZEN_MARK_OPTION_OFF = "";

	/**
	 * 日付のフォーマット
	 */
	private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZZ";

	/**
	 * 整数部分の半角文字<br>
	 */
	private static final char[] ONE_BYTE_NUMBERS = "0123456789".toCharArray();

	/**
	 * 整数部分の全角文字<br>
	 */
	private static final char[] TWO_BYTE_NUMBERS = "０１２３４５６７８９".toCharArray();

	/**
	 * 漢数字の配列
	 */
	private static final char[] JAPAN_NUMBERS = "零一二三四五六七八九".toCharArray();

	/**
	 * 桁の単位の配列
	 */
	private static final char[] JAPAN_POSITIONS = "".toCharArray();

	/**
	 * 4桁ごとの単位の配列
	 */
	private static final char[] JAPAN_SUB_POSITIONS = "".toCharArray();

	/**
	 * 和暦系オブジェクト
	 */
	private static JapaneseEra japaneseEra = JapaneseEra.createJapaneseEra();

	/**
	 * 全角ひらがな
	 */
	private static final char[] ZENKAKU_HIRAGANA = "\u3042\u3044\u3046\u3048\u304a\u3041\u3043\u3045\u3047\u3049\u304b\u304d\u304f\u3051\u3053\u3055\u3057\u3059\u305b\u305d\u305f\u3061\u3064\u3063\u3066\u3068\u306a\u306b\u306c\u306d\u306e\u306f\u3072\u3075\u3078\u307b\u307e\u307f\u3080\u3081\u3082\u3084\u3086\u3088\u3083\u3085\u3087\u3089\u308a\u308b\u308c\u308d\u308f\u3092\u3093\u309b\u309c\u3002\u3001"
			.toCharArray();

	/**
	 * 全角カタカナ
	 */
	private static final char[] ZENKAKU_KATAKANA = "アイウエオァィゥェォカキクケコサシスセソタチツッテトナニヌネノハヒフヘホマミムメモヤユヨャュョラリルレロワヲン゛゜。、"
			.toCharArray();

	/**
	 * 半角カタカナ
	 */
	private static final char[] HANKAKU_KATAKANA = "ｱｲｳｴｵｧｨｩｪｫｶｷｸｹｺｻｼｽｾｿﾀﾁﾂｯﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖｬｭｮﾗﾘﾙﾚﾛﾜｦﾝﾞﾟ｡､"
			.toCharArray();

	/**
	 * 濁点と半濁点のある全角ひらがな
	 */
	private static final char[] ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN = "\u304c\u304e\u3050\u3052\u3054\u3056\u3058\u305a\u305c\u305e\u3060\u3062\u3065\u3067\u3069\u3070\u3073\u3076\u3079\u307c\u3071\u3074\u3077\u307a\u307d\u30f4"
			.toCharArray();

	/**
	 * 濁点と半濁点のある全角カタカナ
	 */
	private static final char[] ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN = "\u30ac\u30ae\u30b0\u30b2\u30b4\u30b6\u30b8\u30ba\u30bc\u30be\u30c0\u30c2\u30c5\u30c7\u30c9\u30d0\u30d3\u30d6\u30d9\u30dc\u30d1\u30d4\u30d7\u30da\u30dd\u30f4"
			.toCharArray();

	/**
	 * 濁点と半濁点のある半角カタカナ
	 */
	private static final char[] HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN = ""
			.toCharArray();

	/**
	 * 全角の英字文字<br>
	 */
	private static final char[] ZENKAKU_ALPHABET = "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ"
			.toCharArray();

	/**
	 * 半角の英字文字<br>
	 */
	private static final char[] HANKAKU_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
			.toCharArray();

	/**
	 * 全角数字文字<br>
	 */
	private static final char[] ZENKAKU_NUMBER = "１２３４５６７８９０"
			.toCharArray();

	/**
	 * 半角数字文字<br>
	 */
	private static final char[] HANKAKU_NUMBER = "1234567890".toCharArray();

	/**
	 * 全角の記号文字
	 */
	private static final char[] ZENKAKU_MARK = ""
			.toCharArray();

	/**
	 * 半角の記号文字
	 */
	private static final char[] HANKAKU_MARK = ""
			.toCharArray();

	/**
	 * 全角の「・」
	 */
	private static final char ZENKAKU_MIDDLEDOT = '・';

	/**
	 * 半角の「・」
	 */
	private static final char HANKAKU_MIDDLEDOT = '･';

	/**
	 * ISO8601でいまを取得
	 * 
	 * @return 現在時刻をISO8601フォーマットで返す
	 */
	public static String now() {
		return new SimpleDateFormat(FORMAT_ISO8601).format(Calendar
				.getInstance().getTime());
	}

	/**
	 * 年を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得年
	 */
	public static String getYear(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + cal.get(Calendar.YEAR);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get year from " + value, e);
		}
	}

	/**
	 * 月を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得月
	 */
	public static String getMonth(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + (cal.get(Calendar.MONTH) + 1);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get month from " + value, e);
		}
	}

	/**
	 * 日を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得日
	 */
	public static String getDate(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + cal.get(Calendar.DATE);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get date from " + value, e);
		}
	}

	/**
	 * 時を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得時
	 */
	public static String getHour(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + cal.get(Calendar.HOUR_OF_DAY);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get hour from " + value, e);
		}
	}

	/**
	 * 分を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得分
	 */
	public static String getMinute(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + cal.get(Calendar.MINUTE);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get minute from " + value, e);
		}
	}

	/**
	 * 秒を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得秒
	 */
	public static String getSecond(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + cal.get(Calendar.SECOND);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get second from " + value, e);
		}
	}

	/**
	 * 曜日を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得曜日
	 */
	public static String getDayOfWeek(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return "" + cal.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get day of week from " + value, e);
		}
	}

	/**
	 * 年内の通算日を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 年内の通算日
	 */
	public static String getDayOfYear(final String value) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			return ""
					+ cal.get(Calendar.DAY_OF_YEAR);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get day of year from " + value, e);
		}
	}

	/**
	 * 誕生日から年齢を取得
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @return 取得年齢
	 */
	public static String getAge(final String value) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));

			// 現在を取得
			Calendar cal2 = Calendar.getInstance();
			if (cal2.get(Calendar.MONTH) < cal.get(Calendar.MONTH)
					|| cal2.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
					&& cal2.get(Calendar.DAY_OF_MONTH) < cal
							.get(Calendar.DAY_OF_MONTH)) {
				return "" + (cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR) - 1);
			} else {
				return "" + (cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR));
			}

		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get age from " + value, e);
		}
	}

	/**
	 * 期間から年の差を取得
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 取得年
	 */
	public static String getYearPeriod(final String start, final String end) {
		try {
			Date startdate = new SimpleDateFormat(FORMAT_ISO8601).parse(start);
			Date enddate = new SimpleDateFormat(FORMAT_ISO8601).parse(end);
			return "" + getYearPeriod(startdate, enddate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get year period between " + start + " and " + end, e);
		}
	}

	/**
	 * 期間から年の差を取得(DTM)
	 * 
	 * @param start
	 *            開始日時(Date)
	 * @param end
	 *            終了日時(Date)
	 * @return 取得年
	 */
	static int getYearPeriod(final Date start, final Date end) {
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(start);
		Calendar endcal = Calendar.getInstance();
		endcal.setTime(end);
		return endcal.get(Calendar.YEAR) - startcal.get(Calendar.YEAR);
	}

	/**
	 * 期間から月の差を取得
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 取得月
	 */
	public static String getMonthPeriod(final String start, final String end) {
		try {
			Date startdate = new SimpleDateFormat(FORMAT_ISO8601).parse(start);
			Date enddate = new SimpleDateFormat(FORMAT_ISO8601).parse(end);
			return "" + getMonthPeriod(startdate, enddate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get month period between "
							+ start + " and " + end, e);
		}
	}

	/**
	 * 期間から月の差を取得(DTM)
	 * 
	 * @param start
	 *            開始日時(Date)
	 * @param end
	 *            終了日時(Date)
	 * @return 取得月
	 */
	static int getMonthPeriod(final Date start, final Date end) {
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(start);
		int startYear = startcal.get(Calendar.YEAR);
		int startMonth = startcal.get(Calendar.MONTH) + 1;

		Calendar endcal = Calendar.getInstance();
		endcal.setTime(end);
		int endYear = endcal.get(Calendar.YEAR);
		int endMonth = endcal.get(Calendar.MONTH) + 1; // 月は1から始まる

		if (startYear < endYear) {
			// (間の年の月数) + (startの年の残り月数) + (endの年の月数)
			return (endYear - startYear - 1) * 12 + (12 - startMonth)
					+ endMonth;
		} else if (startYear == endYear) {
			return endMonth - startMonth;
		} else {
			// 戻りが負の値となるように計算
			// (間の年の月数) + (startの年の月数) + (endの年の残り月数)
			return -1 * ((startYear - endYear - 1) * 12 + startMonth + (12 - endMonth));
		}
	}

	/**
	 * 期間から日の差を取得
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 取得日
	 */
	public static String getDatePeriod(final String start, final String end) {
		try {
			Date startdate = new SimpleDateFormat(FORMAT_ISO8601).parse(start);
			Date enddate = new SimpleDateFormat(FORMAT_ISO8601).parse(end);
			return "" + getDatePeriod(startdate, enddate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get date period between "
							+ start + " and " + end, e);
		}
	}

	/**
	 * 日の差を取得(DTM)
	 * 
	 * @param start
	 *            開始日時(Date)
	 * @param end
	 *            終了日時(Date)
	 * @return 取得日
	 */
	static int getDatePeriod(final Date start, final Date end) {
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(start);
		Calendar endcal = Calendar.getInstance();
		endcal.setTime(end);
		return (int) ((endcal.getTimeInMillis() - startcal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * 期間から時の差を取得
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 取得時
	 */
	public static String getHourPeriod(final String start, final String end) {
		try {
			Date startdate = new SimpleDateFormat(FORMAT_ISO8601).parse(start);
			Date enddate = new SimpleDateFormat(FORMAT_ISO8601).parse(end);
			return "" + getHourPeriod(startdate, enddate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get hour period between " + start + " and " + end, e);
		}
	}

	/**
	 * 時の差を取得(DTM)
	 * 
	 * @param start
	 *            開始日時(Date)
	 * @param end
	 *            終了日時(Date)
	 * @return 取得時
	 */
	static long getHourPeriod(final Date start, final Date end) {
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(start);
		Calendar endcal = Calendar.getInstance();
		endcal.setTime(end);
		return (endcal.getTimeInMillis() - startcal.getTimeInMillis()) / (1000 * 60 * 60);
	}

	/**
	 * 期間から分の差を取得
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 取得分
	 */
	public static String getMinutePeriod(final String start, final String end) {
		try {
			Date startdate = new SimpleDateFormat(FORMAT_ISO8601).parse(start);
			Date enddate = new SimpleDateFormat(FORMAT_ISO8601).parse(end);
			return "" + getMinutePeriod(startdate, enddate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get minute period between " + start + " and " + end, e);
		}
	}

	/**
	 * 分の差を取得(DTM)
	 * 
	 * @param start
	 *            開始日時(Date)
	 * @param end
	 *            終了日時(Date)
	 * @return 取得分
	 */
	static long getMinutePeriod(final Date start, final Date end) {
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(start);
		Calendar endcal = Calendar.getInstance();
		endcal.setTime(end);
		return (endcal.getTimeInMillis() - startcal.getTimeInMillis()) / (1000 * 60);
	}

	/**
	 * 期間から秒の差を取得
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 取得秒
	 */
	public static String getSecondPeriod(final String start, final String end) {
		try {
			Date startdate = new SimpleDateFormat(FORMAT_ISO8601).parse(start);
			Date enddate = new SimpleDateFormat(FORMAT_ISO8601).parse(end);
			return "" + getSecondPeriod(startdate, enddate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't get second period between " + start + " and " + end, e);
		}
	}

	/**
	 * 秒の差を取得(DTM)
	 * 
	 * @param start
	 *            開始日時(Date)
	 * @param end
	 *            終了日時(Date)
	 * @return 取得秒
	 */
	static long getSecondPeriod(final Date start, final Date end) {
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(start);
		Calendar endcal = Calendar.getInstance();
		endcal.setTime(end);
		return (endcal.getTimeInMillis() - startcal.getTimeInMillis()) / 1000;
	}

	/**
	 * 年を設定
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param settedValue
	 *            設定値
	 * @return 日時(ISO8601)
	 */
	public static String setYear(final String value, final String settedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.set(Calendar.YEAR, Integer.parseInt(settedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't set year [" + settedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't set year [" + settedValue + "" + value, e);
		}
	}

	/**
	 * 月を設定
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param settedValue
	 *            設定値(1-12)
	 * @return 日時(ISO8601)
	 */
	public static String setMonth(final String value, final String settedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.set(Calendar.MONTH, Integer.parseInt(settedValue) - 1);
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't set month [" + settedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't set month [" + settedValue + "" + value, e);
		}
	}

	/**
	 * 日を設定
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param settedValue
	 *            設定値(1-31)
	 * @return 日時(ISO8601)
	 */
	public static String setDate(final String value, final String settedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.set(Calendar.DATE, Integer.parseInt(settedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't set date [" + settedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't set date [" + settedValue + "" + value, e);
		}
	}

	/**
	 * 時を設定
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param settedValue
	 *            設定値(0-23)
	 * @return 日時(ISO8601)
	 */
	public static String setHour(final String value, final String settedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(settedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't set hour [" + settedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't set hour [" + settedValue + "" + value, e);
		}
	}

	/**
	 * 分を設定
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param settedValue
	 *            設定値(0-59)
	 * @return 日時(ISO8601)
	 */
	public static String setMinute(final String value, final String settedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.set(Calendar.MINUTE, Integer.parseInt(settedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't set minute [" + settedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't set minute [" + settedValue + "" + value, e);
		}
	}

	/**
	 * 秒を設定
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param settedValue
	 *            設定値(0-59)
	 * @return 日時(ISO8601)
	 */
	public static String setSecond(final String value, final String settedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.set(Calendar.SECOND, Integer.parseInt(settedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't set second [" + settedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't set second [" + settedValue + "" + value, e);
		}
	}

	/**
	 * 年を加算
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param addedValue
	 *            加算値(数値のみ)
	 * @return 日時(ISO8601)
	 */
	public static String calcYear(final String value, final String addedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.add(Calendar.YEAR, Integer.parseInt(addedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't add year [" + addedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't add year [" + addedValue + "" + value, e);
		}
	}

	/**
	 * 月を加算
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param addedValue
	 *            加算値(数値のみ)
	 * @return 日時(ISO8601)
	 */
	public static String calcMonth(final String value, final String addedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.add(Calendar.MONTH, Integer.parseInt(addedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't add month [" + addedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't add month [" + addedValue + "" + value, e);
		}
	}

	/**
	 * 日を加算
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param addedValue
	 *            加算値(数値のみ)
	 * @return 日時(ISO8601)
	 */
	public static String calcDate(final String value, final String addedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.add(Calendar.DATE, Integer.parseInt(addedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't add date [" + addedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't add date [" + addedValue + "" + value, e);
		}
	}

	/**
	 * 時を加算
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param addedValue
	 *            加算値(数値のみ)
	 * @return 日時(ISO8601)
	 */
	public static String calcHour(final String value, final String addedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(addedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't add hour [" + addedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't add hour [" + addedValue + "" + value, e);
		}
	}

	/**
	 * 分を加算
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param addedValue
	 *            加算値(数値のみ)
	 * @return 日時(ISO8601)
	 */
	public static String calcMinute(final String value, final String addedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.add(Calendar.MINUTE, Integer.parseInt(addedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't add minute [" + addedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't add minute [" + addedValue + "" + value, e);
		}
	}

	/**
	 * 秒を加算
	 * 
	 * @param value
	 *            日時(ISO8601)
	 * @param addedValue
	 *            加算値(数値のみ)
	 * @return 日時(ISO8601)
	 */
	public static String calcSecond(final String value, final String addedValue) {
		final Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));
			cal.add(Calendar.SECOND, Integer.parseInt(addedValue));
			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't add second [" + addedValue + "" + value, e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("can't add second [" + addedValue + "" + value, e);
		}
	}

	/**
	 * その日時は等しいかどうかを判べつする
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 等しい場合はtrue
	 */
	public static boolean isEqual(final String start, final String end) {
		final Calendar startcal = Calendar.getInstance();
		final Calendar endcal = Calendar.getInstance();
		try {
			startcal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + start, e);
		}
		try {
			endcal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + end, e);
		}
		return startcal.equals(endcal);
	}

	/**
	 * startがend以前であるかどうかを判べつする
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 等しいかそれ以前の場合はtrue
	 */
	public static boolean isBefore(final String start, final String end) {
		final Calendar startcal = Calendar.getInstance();
		final Calendar endcal = Calendar.getInstance();
		try {
			startcal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + start, e);
		}
		try {
			endcal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + end, e);
		}
		return startcal.equals(endcal) || startcal.before(endcal);
	}

	/**
	 * startがend以後であるかどうかを判べつする
	 * 
	 * @param start
	 *            日時(ISO8601)
	 * @param end
	 *            日時(ISO8601)
	 * @return 等しいかそれ以後の場合はtrue
	 */
	public static boolean isAfter(final String start, final String end) {
		final Calendar startcal = Calendar.getInstance();
		final Calendar endcal = Calendar.getInstance();
		try {
			startcal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(start));
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + start, e);
		}
		try {
			endcal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(end));
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse " + end, e);
		}
		return startcal.equals(endcal) || startcal.after(endcal);
	}

	/**
	 * 日付が存在するかチェックする。<br>
	 * 厳密にチェックし、指定した日付が存在しなければfalseを返却するので、<br>
	 * 例えば2月30日とかはfalseを返す。<br>
	 * デフォルトロケールで解析できない場合はLocale.USで再度解析する。<br>
	 * 
	 * @param value
	 *            目的日付文字列
	 * @param format
	 *            日付フォーマット
	 * @return 存在する場合はtrue、しない場合はfalse
	 */
	public static boolean exists(final String value, final String format) {
		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			df.setLenient(false);
			df.parse(value);
			return true;
		} catch (ParseException e) {
			// do nothing
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
			df.setLenient(false);
			df.parse(value);
			return true;
		} catch (ParseException e) {
			// do nothing
		}
		return false;
	}

	/**
	 * ISO8601 で表記された日付を文字列に変換する。
	 * 
	 * @param value
	 *            目的日付文字列
	 * @param format
	 *            フォーマット
	 * @return 変換された日付文字列
	 */
	public static String iso8601ToCustom(final String value, final String format) {

		try {
			// カレンダーから
			final Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));

			return new SimpleDateFormat(format).format(cal.getTime());

		} catch (ParseException e) {
			throw new IllegalArgumentException(value
					+ " can't be converted to date format[" + format
					+ "]", e);
		}

	}

	/**
	 * 文字列で表記された日付をISO8601に変換する。
	 * 
	 * @param value
	 *            目的日付文字列
	 * @param format
	 *            フォーマット
	 * @return 変換されたISO8601(表記日付)
	 */
	public static String customToIso8601(final String value, final String format) {

		try {
			// カレンダーから
			final Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat(format).parse(value));

			return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());

		} catch (ParseException e) {

			try {
				// カレンダーから
				final Calendar cal = Calendar.getInstance();
				cal.setTime(new SimpleDateFormat(format, Locale.US).parse(value));
				return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());

			} catch (ParseException ignored) {
				throw new IllegalArgumentException(value
						+ " can't be converted to date format[" + format
						+ "]", e);
			}

		}

	}

	/**
	 * ISO8601の日付表記を文字列表記(和暦)に変換する。
	 * 
	 * @param value
	 *            目的日付文字列
	 * @return 変換された和暦表記日付
	 */
	public static String iso8601ToJapan(final String value) {

		try {
			// カレンダーから
			final Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(value));

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int date = cal.get(Calendar.DATE);

			for (int i = 0, length = japaneseEra.getStartDates().length; i < length; i++) {
				int eraYear = japaneseEra.getStartDates()[i][0];
				int eraMonth = japaneseEra.getStartDates()[i][1];
				int eraDate = japaneseEra.getStartDates()[i][2];

				// 以降の場合は変換する。
				if (eraYear == year && (eraMonth == month && eraDate <= date || eraMonth < month) || eraYear < year) {
					return japaneseEra.getNames()[i]
							+ formatJapanInt(year - eraYear + 1 + "") + ""
							+ formatJapanInt(month + "") + "" + formatJapanInt(date + "") + "";
				}

			}

		} catch (ParseException e) {
			throw new IllegalArgumentException(value + " can't be converted to japan date format", e);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(value + " can't be converted to japan date format", e);
		}

		throw new IllegalArgumentException(value + " can't be converted to japan date format");
	}

	/**
	 * 指定Formatに従って日付を変換する。
	 */
	public static String iso8601ToJapanFromDate(final Date value,
			final String yearPrefixFormat,
			final String yearFormat,
			final String yearPostfixFormat,
			final String monthFormat,
			final String monthPostfixFormat, final String dateFormat, final String datePostfixFormat) {

		try {
			// カレンダーから
			final Calendar cal = Calendar.getInstance();
			cal.setTime(value);

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int date = cal.get(Calendar.DATE);

			for (int i = 0, length = japaneseEra.getStartDates().length; i < length; i++) {
				int eraYear = japaneseEra.getStartDates()[i][0];
				int eraMonth = japaneseEra.getStartDates()[i][1];
				int eraDate = japaneseEra.getStartDates()[i][2];

				// 以降の場合は変換する。
				if (eraYear == year && (eraMonth == month && eraDate <= date || eraMonth < month) || eraYear < year) {
					final StringBuilder r = new StringBuilder();

					// 年号を出力
					if ("".equals(yearPrefixFormat)) {
						r.append(japaneseEra.getNames()[i]);
					} else if ("".equals(yearPrefixFormat)) {
						r.append(japaneseEra.getShortNames()[i]);
					} else if ("".equals(yearPrefixFormat)) {
						r.append(japaneseEra.getSymbols()[i]);
					} else if ("".equals(yearPrefixFormat)) {
						r.append(japaneseEra.getFullSymbols()[i]);
					}

					// システムプロパティで初年の出力方法を切り替える。
					final boolean compatibleMode = Boolean.getBoolean("iso8601tojapan.firstyearformat.compat.enabled");
					if (compatibleMode) {
						// 互換モード
						convertYearsTo420(r,
								yearPrefixFormat,
								yearFormat,
								yearPostfixFormat,
								year,
								eraYear);
					} else {
						if (year - eraYear == 0 && "".equals(yearPostfixFormat)) {
							// 数値がいらない場合
							r.append("");
						} else {
							// 年を出力
							if ("".equals(yearFormat)) {
								r.append(formatJapanInt(String.valueOf(year
										- eraYear + 1)));
							} else if ("55".equals(yearFormat)) {
								r.append(String.valueOf(year - eraYear + 1));
							} else if ("５５".equals(yearFormat)) {
								r.append(translate(
										String.valueOf(year - eraYear + 1),
										ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
							}
						}
					}

					r.append(yearPostfixFormat);

					// 月を出力
					if ("".equals(monthFormat)) {
						r.append(formatJapanInt(month + ""));
					} else if ("12".equals(monthFormat)) {
						r.append(month + "");
					} else if ("".equals(monthFormat)) {
						r.append(translate(month + "",
								ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
					}

					r.append(monthPostfixFormat);

					// 日を出力
					if ("".equals(dateFormat)) {
						r.append(formatJapanInt(date + ""));
					} else if ("5".equals(dateFormat)) {
						r.append(date + "");
					} else if ("".equals(dateFormat)) {
						r.append(translate(date + "", ONE_BYTE_NUMBERS,
								TWO_BYTE_NUMBERS));
					}

					r.append(datePostfixFormat);

					return r.toString();
				}

			}

		} catch (NumberFormatException e) {
			// do nothing
		}

		throw new IllegalArgumentException(value + " can't converted to iso8601 date format.");
	}

	/**
	 * 文字列表記iso8601を指定Formatに従って日付を変換する。
	 */
	public static String iso8601ToJapan(final String value,
			final String yearPrefixFormat,
			final String yearFormat,
			final String yearPostfixFormat,
			final String monthFormat,
			final String monthPostfixFormat, final String dateFormat, final String datePostfixFormat) {

		try {
			return iso8601ToJapanFromDate(
					new SimpleDateFormat(FORMAT_ISO8601).parse(value),
					yearPrefixFormat,
					yearFormat,
					yearPostfixFormat,
					monthFormat,
					monthPostfixFormat,
					dateFormat,
					datePostfixFormat);

		} catch (ParseException e) {
			throw new IllegalArgumentException(value + " can't be converted to japan date format", e);
		}
	}

	/**
	 * 漢数字にフォーマットする。
	 */
	public static String formatJapanInt(String input) {
		final StringBuilder result = new StringBuilder();
		final char[] chars = input.toCharArray();
		StringBuffer digitalBuffer = null;
		for (int i = 0, length = chars.length; i < length; i++) {
			final char c = chars[i];
			if (Character.isDigit(c)) {
				if (digitalBuffer == null) {
					digitalBuffer = new StringBuffer();
				}
				digitalBuffer.append(c);
			} else {
				if (digitalBuffer != null) {
					long digit = Long.parseLong(digitalBuffer.toString());
					result.append(formatJapanInt(digit));
					digitalBuffer = null;
				}
				result.append(c);
			}
		}

		if (digitalBuffer != null) {
			long digit = Long.parseLong(digitalBuffer.toString());
			result.append(formatJapanInt(digit));
			digitalBuffer = null;
		}

		return result.toString();
	}

	private static String formatJapanInt(long value) {
		final StringBuilder r = new StringBuilder();

		// 負数のときは、"-"を付ける
		boolean isMinusValue = false;
		if (value < 0) {
			isMinusValue = true;
			value = Math.abs(value);
		}

		// 4桁ごとの単位でループする。
		long subBase = 1;
		for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i <= length
				&& value / subBase != 0; i++) {
			// 最下位以外は4桁ごとの単位を付ける
			if (subBase != 1 && value / subBase >= 1) {
				r.insert(0, JAPAN_SUB_POSITIONS[i - 1]);
			}
			boolean existOnThisSubBase = false;

			// この単位以上の値
			long baseValue = value / subBase;

			// 一の位
			if (baseValue % 10 != 0) {
				r.insert(0, Character.toString(JAPAN_NUMBERS[(int) (baseValue % 10)]));
				existOnThisSubBase = true;
			}

			// 十の位以上
			int base = 10;
			for (int j = 0, jlength = JAPAN_POSITIONS.length; j < jlength;) {

				if (baseValue / base % 10 == 1) {
					// 1の場合は数字を付けない
					r.insert(0, JAPAN_POSITIONS[j]);
					existOnThisSubBase = true;
				} else if (baseValue / base % 10 > 1) {
					r.insert(0, JAPAN_POSITIONS[j]);
					r.insert(0, JAPAN_NUMBERS[(int) (baseValue / base % 10)]);
					existOnThisSubBase = true;
				}

				// ループ
				base *= 10;
				j++;

			}

			// ループ
			subBase *= 10000;

			// この単位に値が無いときは付けた単位を削除する
			if (!existOnThisSubBase && r.length() >= 1) {
				r.deleteCharAt(0);
			}

		}

		// 負数のときは"-"を付ける。
		if (isMinusValue) {
			r.insert(0, "-");
		}

		return r.toString();
	}

	/**
	 * 和暦の位置を調べ、元号の年を返却する
	 * 
	 * @param eraNames
	 *            元号
	 * @param value
	 *            文字列
	 * @return 元号の年
	 */
	private static int getYearBase(final String[] eraNames, final String value) {
		for (int i = 0, length = eraNames.length; i < length; i++) {
			if (value.startsWith(eraNames[i])) {
				return japaneseEra.getStartDates()[i][0] - 1;
			}
		}
		return -1;
	}

	/**
	 * 和暦表記日付文字列をISO8601の日付表記に変換する。
	 * 
	 * @param value
	 *            目的日付文字列
	 * @param yearPrefixFormat
	 *            和暦付加文字列
	 * @param yearFormat
	 *            年フォーマット
	 * @param yearPostfixFormat
	 *            年付加文字列
	 * @param monthFormat
	 *            月フォーマット
	 * @param monthPostfixFormat
	 *            月付加文字列
	 * @param dateFormat
	 *            日フォーマット
	 * @param datePostfixFormat
	 *            日付加文字列
	 * @return ISO8601表記の日付
	 */
	public static String japanToIso8601(final String value,
			final String yearPrefixFormat,
			final String yearFormat,
			final String yearPostfixFormat,
			final String monthFormat,
			final String monthPostfixFormat, final String dateFormat, final String datePostfixFormat) {
		final Date date = japanToIso8601AsDate(value,
				yearPrefixFormat,
				yearFormat,
				yearPostfixFormat,
				monthFormat,
				monthPostfixFormat,
				dateFormat,
				datePostfixFormat);
		if (date != null) {
			return new SimpleDateFormat(FORMAT_ISO8601).format(date);
		}
		throw new IllegalArgumentException(value + " can't be converted to iso8601 date format");
	}

	/**
	 * 和暦表記日付文字列をDate表記の日付に変換する。
	 */
	public static Date japanToIso8601AsDate(String value,
			final String yearPrefixFormat,
			final String yearFormat,
			final String yearPostfixFormat,
			final String monthFormat,
			final String monthPostfixFormat, final String dateFormat, final String datePostfixFormat) {

		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);

		int yearBase = -1;

		// 元号の年取得
		if ("".equals(yearPrefixFormat)) {
			// 元号を名前で検索の場合
			yearBase = getYearBase(japaneseEra.getNames(), value);
		} else if ("".equals(yearPrefixFormat)) {
			// 元号を短縮名で検索の場合
			yearBase = getYearBase(japaneseEra.getShortNames(), value);
		} else if ("".equals(yearPrefixFormat)) {
			// 元号を記号で検索の場合
			yearBase = getYearBase(japaneseEra.getSymbols(), value);
		} else if ("".equals(yearPrefixFormat)) {
			// 元号を全角記号で検索の場合
			yearBase = getYearBase(japaneseEra.getFullSymbols(), value);
		}
		if (yearBase == -1) {
			throw new IllegalArgumentException(value + " can't be converted to date format.");
		}

		// 接頭辞分を除く
		value = value.substring(yearPrefixFormat.length());

		// 初年の場合
		if (value.startsWith("")) {
			cal.set(Calendar.YEAR, yearBase + 1);
			value = value.substring(2);
		} else {

			// 年取得
			if ("".equals(yearFormat)) {
				int end = getJapanIntEnd(value);
				if (end == 0) {
					throw new IllegalArgumentException(value + " can't be converted to date format.");
				}
				cal.set(Calendar.YEAR, (int) (yearBase + parseJapanIntAsLong(value.substring(0, end))));
				value = value.substring(end);
			} else if ("55".equals(yearFormat)) {
				int end = getOneByteIntEnd(value);
				if (end == 0) {
					throw new IllegalArgumentException(value + " can't be converted to date format.");
				}
				cal.set(Calendar.YEAR, yearBase + Integer.parseInt(value.substring(0, end)));
				value = value.substring(end);
			} else if ("５５".equals(yearFormat)) {
				int end = getTwoByteIntEnd(value);
				if (end == 0) {
					throw new IllegalArgumentException(value + " can't be converted to date format.");
				}
				cal.set(Calendar.YEAR, yearBase + Integer.parseInt(value.substring(0, end)));
				value = value.substring(end);
			}

			// サフィックス付き
			if (value.startsWith(yearPostfixFormat)) {
				value = value.substring(yearPostfixFormat.length());
			} else {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
		}

		// 月取得
		if ("".equals(monthFormat)) {
			int end = getJapanIntEnd(value);
			if (end == 0) {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
			cal.set(Calendar.MONTH, (int) (parseJapanIntAsLong(value.substring(0, end)) - 1));
			value = value.substring(end);
		} else if ("12".equals(monthFormat)) {
			int end = getOneByteIntEnd(value);
			if (end == 0) {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
			cal.set(Calendar.MONTH, Integer.parseInt(value.substring(0, end)) - 1);
			value = value.substring(end);
		} else if ("".equals(monthFormat)) {
			int end = getTwoByteIntEnd(value);
			if (end == 0) {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
			cal.set(Calendar.MONTH, Integer.parseInt(value.substring(0, end)) - 1);
			value = value.substring(end);
		}

		// サフィックス
		if (value.startsWith(monthPostfixFormat)) {
			value = value.substring(monthPostfixFormat.length());
		} else {
			throw new IllegalArgumentException(value + " can't be converted to date format.");
		}

		// 日
		if ("".equals(dateFormat)) {
			int end = getJapanIntEnd(value);
			if (end == 0) {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
			cal.set(Calendar.DATE, (int) parseJapanIntAsLong(value.substring(0, end)));
			value = value.substring(end);
		} else if ("5".equals(dateFormat)) {
			int end = getOneByteIntEnd(value);
			if (end == 0) {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
			cal.set(Calendar.DATE, Integer.parseInt(value.substring(0, end)));
			value = value.substring(end);
		} else if ("".equals(dateFormat)) {
			int end = getTwoByteIntEnd(value);
			if (end == 0) {
				throw new IllegalArgumentException(value + " can't be converted to date format.");
			}
			cal.set(Calendar.DATE, Integer.parseInt(value.substring(0, end)));
			value = value.substring(end);
		}

		if ("".equals(datePostfixFormat)) {
			// none
		} else if (value.equals(datePostfixFormat)) {
			// none
		} else {
			throw new IllegalArgumentException(value + " can't be converted to date format.");
		}

		// 時分秒をクリーン
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		// ここまできたら変換できたということです。
		return cal.getTime();

	}

	/**
	 * 和暦表記日付文字列をISO8601の日付表記に変換する。
	 */
	public static String japanToIso8601(final String value) {
		int yearBase = 0;
		String result = value;
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);

		for (int i = 0, length = japaneseEra.getNames().length; i < length; i++) {
			if (result.startsWith(japaneseEra.getNames()[i])) {
				result = result.substring(japaneseEra.getNames()[i].length());
				yearBase = japaneseEra.getStartDates()[i][0] - 1;
				break;
			} else if (i == length - 1) {
				throw new IllegalArgumentException(result + " can't be converted to japan date format");
			}
		}
		// 年取得
		int end = getJapanIntEnd(result);
		cal.set(Calendar.YEAR, (int) (yearBase + parseJapanIntAsLong(result.substring(0, end))));
		result = result.substring(end);

		// 月取得
		if (result.startsWith("")) {
			result = result.substring(1);
			end = getJapanIntEnd(result);
			cal.set(Calendar.MONTH, (int) (parseJapanIntAsLong(result.substring(0, end)) - 1));
			result = result.substring(end);
		} else {
			throw new IllegalArgumentException(result + " can't be converted to japan date format");
		}

		// 日取得
		if (result.startsWith("")) {
			result = result.substring(1);
			end = getJapanIntEnd(result);
			cal.set(Calendar.DATE, (int) parseJapanIntAsLong(result.substring(0, end)));
			result = result.substring(end);
		} else {
			throw new IllegalArgumentException(result + " can't be converted to japan date format");
		}

		if (result.startsWith("")) {
			result = result.substring(1);
		} else {
			throw new IllegalArgumentException(result + " can't be converted to japan date format");
		}

		// ここまで正しく変換できたようです。
		return new SimpleDateFormat(FORMAT_ISO8601).format(cal.getTime());
	}

	/**
	 * 先頭の漢数字部分の末尾位置を返す。
	 * 
	 * @param value
	 *            漢数字を含む文字列
	 * @return 漢数字部分の末尾位置
	 */
	private static int getJapanIntEnd(final String value) {
		final char[] array = value.toCharArray();
		int index = 0;
		l: while (index < array.length) {
			final char c = array[index];
			index++;

			// 漢数字要素
			for (int i = 0, length = JAPAN_NUMBERS.length; i < length; i++) {
				if (c == JAPAN_NUMBERS[i]) {
					continue l;
				}
			}

			// 桁要素
			for (int i = 0, length = JAPAN_POSITIONS.length; i < length; i++) {
				if (c == JAPAN_POSITIONS[i]) {
					continue l;
				}
			}

			// 4桁ごとの単位要素
			for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i < length; i++) {
				if (c == JAPAN_SUB_POSITIONS[i]) {
					continue l;
				}
			}

			// どれにも当てはまらなければ終了する。
			index--;
			break l;
		}
		return index;
	}

	/**
	 * 先頭の1byte数字の文字数を返す。
	 * 
	 * @param value
	 *            1byte数値の数値
	 * @return value の1byte数値の末尾
	 */
	private static int getOneByteIntEnd(final String value) {
		final char[] array = value.toCharArray();
		int m = 0;
		int index = 0;
		l: for (; index < array.length; index++) {
			final char c = array[index];

			// 1byte数値要素
			for (int i = 0, length = ONE_BYTE_NUMBERS.length; i < length; i++) {
				if (c == ONE_BYTE_NUMBERS[i]) {
					m++;
					continue l;
				}
			}

			// どれにも当てはまらなければ終了する。
			break l;
		}
		return m;
	}

	/**
	 * 先頭の2byte数字の文字数を返す。
	 * 
	 * @param value
	 *            2byte数値の数値
	 * @return value の2byte数値の末尾
	 */
	private static int getTwoByteIntEnd(final String value) {
		final char[] array = value.toCharArray();
		int m = 0;
		int index = 0;
		l: for (; index < array.length; index++) {
			final char c = array[index];

			// 2byte数値要素
			for (int i = 0, length = TWO_BYTE_NUMBERS.length; i < length; i++) {
				if (c == TWO_BYTE_NUMBERS[i]) {
					m++;
					continue l;
				}
			}

			// どれにも当てはまらなければ終了する。
			break l;
		}
		return m;
	}

	/**
	 * 漢数字をintに変換する。
	 * 
	 * @param input
	 *            漢数字数値文字列
	 * @return 変換された数値
	 */
	public static String parseJapanInt(final String input) {

		// 全体が漢数字であるかを検査
		if (input.isEmpty() || getJapanIntEnd(input) != input.length()) {
			throw new IllegalArgumentException(input + " is not a number");
		}

		return parseJapanIntAsLong(input) + "";
	}

	/**
	 * 漢数字をlongに変換する。
	 * 
	 * @param value
	 *            漢数字数値文字列
	 * @return 変換された数値
	 */
	static long parseJapanIntAsLong(final String value) {
		long r = 0;
		final char[] array = value.toCharArray();
		int index = array.length - 1;

		// 4桁ごとの単位のサーチ
		long subBase = 1;

		for (int i = 0, jpslength = JAPAN_SUB_POSITIONS.length; i <= jpslength
				&& index >= 0; i++) {

			if (subBase != 1 && array[index] == JAPAN_SUB_POSITIONS[i - 1]) {
				index--;
			}

			// 数値の解析
			for (int j = 0, length = JAPAN_NUMBERS.length; j < length; j++) {
				if (array[index] == JAPAN_NUMBERS[j]) {
					index--;

					r += j * subBase;

					if (index == -1) {
						return r;
					}

					break;

				}
			}

			// 桁を取得。
			long base = subBase;
			for (int j = 0, jplength = JAPAN_POSITIONS.length; j < jplength;) {

				// 次の桁
				base *= 10;

				if (array[index] == JAPAN_POSITIONS[j]) {
					index--;
					if (index == -1) {
						r += base;
						return r;
					}
					// 数値を消費
					for (int k = 0, length = JAPAN_NUMBERS.length; k < length; k++) {
						if (array[index] == JAPAN_NUMBERS[k]) {
							index--;

							r += k * base;

							if (index == -1) {
								return r;
							}

							break;

						} else if (k == length - 1) {
							// 数字が無い場合は1として加算
							r += base;
						}
					}
				}

				// 桁のループ
				j++;

			}

			// 4桁ごとの単位のループ
			subBase *= 10000;

		}

		return r;
	}

	/**
	 * 半角に変換する。
	 *
	 * @param value
	 *            変換元
	 * @return 変換後
	 */
	public static String toHankaku(final String value,
			final String kanaOption,
			final String alphabetOption,
			final String numberOption, final String markOption) {
		return toHankaku(value, kanaOption, alphabetOption, numberOption,
				markOption, Boolean.toString(false));
	}

	public static String toHankaku(final String value,
			final String kanaOption,
			final String alphabetOption,
			final String numberOption,
			final String markOption,
			final String middleDotTransformEnabled) {

		String tmp = value;

		// カナは変換時に濁点、半濁点も同時に変換されたほうが使い易いので別途処理
		if (kanaOption.equals(TO_HAN_KANA_OPTION_ON)) {
			tmp = translate(tmp, ZENKAKU_KATAKANA, HANKAKU_KATAKANA);

			// 濁点、半濁点の変換 半角カナは濁点、半濁点が1文字なので2文字に
			final char[] chars = tmp.toCharArray();
			final StringBuilder string = new StringBuilder(tmp.length());
			for (int i = 0, length = chars.length; i < length; i++) {
				final char c = chars[i];
				boolean converted = false;

				for (int j = 0, len = ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN.length; j < len; j++) {
					if (c == ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j]) {
						string.append(HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2]);
						string.append(HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[(j * 2) + 1]);
						converted = true;
						break;
					}
				}
				if (!converted) {
					string.append(c);
				}
			}
			tmp = string.toString();

			// オプション値チェック
		} else if (!kanaOption.equals(TO_HAN_KANA_OPTION_OFF)) {
			throw new IllegalArgumentException(kanaOption + " is invalid");
		}

		// 半角英字
		if (alphabetOption.equals(TO_HAN_ALPHABET_OPTION_ON)) {
			tmp = translate(tmp, ZENKAKU_ALPHABET, HANKAKU_ALPHABET);

			// オプション検査
		} else if (!alphabetOption.equals(TO_HAN_ALPHABET_OPTION_OFF)) {
			throw new IllegalArgumentException(alphabetOption + " is invalid");
		}

		// 半角数字
		if (numberOption.equals(TO_HAN_NUMBER_OPTION_ON)) {
			tmp = translate(tmp, ZENKAKU_NUMBER, HANKAKU_NUMBER);

			// オプション検査
		} else if (!numberOption.equals(TO_HAN_NUMBER_OPTION_OFF)) {
			throw new IllegalArgumentException(numberOption + " is invalid");
		}

		// 半角記号
		if (markOption.equals(TO_HAN_MARK_OPTION_ON)) {
			tmp = translate(tmp, ZENKAKU_MARK, HANKAKU_MARK);
			if (Boolean.parseBoolean(middleDotTransformEnabled)) {
				tmp = translate(tmp, new char[] {},
						new char[] {});
			}

			// オプション検査
		} else if (!markOption.equals(TO_HAN_MARK_OPTION_OFF)) {
			throw new IllegalArgumentException(markOption + " is invalid");
		}
		return tmp;
	}

	/**
	 * 全角に変換する。
	 *
	 * @param value
	 *            変換元
	 * @return 変換後
	 */
	public static String toZenkaku(final String value,
			final String kanaOption,
			final String alphabetOption,
			final String numberOption, final String markOption) {
		return toZenkaku(value, kanaOption, alphabetOption, numberOption,
				markOption, Boolean.toString(false));
	}

	public static String toZenkaku(final String value,
			final String kanaOption,
			final String alphabetOption,
			final String numberOption,
			final String markOption,
			final String middleDotTransformEnabled) {

		String tmp = value;

		// カナは変換時に濁点、半濁点も同時に変換
		if (kanaOption.equals(TO_ZEN_KANA_OPTION_CONCAT)) {
			final char[] chars = tmp.toCharArray();
			final StringBuilder string = new StringBuilder(tmp.length());
			int i = 0;
			for (int length = chars.length - 1; i < length; i++) {

				char c1 = chars[i];
				char c2 = chars[i + 1];
				boolean converted = false;

				for (int j = 0, len = HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN.length / 2; j < len; j++) {
					if (c1 == HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2]
							&& c2 == HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[(j * 2) + 1]) {
						// 濁点
						string.append(ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j]);
						i++;
						converted = true;
						break;
					}
				}

				// 濁点以外
				if (!converted) {
					string.append(c1);
				}
			}

			// 最後の1文字
			if (i == chars.length - 1) {
				string.append(chars[chars.length - 1]);
			}
			tmp = string.toString();

			// カタカナへ
			tmp = translate(tmp, HANKAKU_KATAKANA, ZENKAKU_KATAKANA);

			// カナを別変換
		} else if (kanaOption.equals(TO_ZEN_KANA_OPTION_SEPARATE)) {
			tmp = tmp.replace('\u309b', '\u309b');
			tmp = tmp.replace('\u309c', '\u309c');
			tmp = translate(tmp, HANKAKU_KATAKANA, ZENKAKU_KATAKANA);

			// オプション検査
		} else if (!kanaOption.equals(TO_ZEN_KANA_OPTION_OFF)) {
			throw new IllegalArgumentException(kanaOption + " is invalid");
		}

		// 全角英字
		if (alphabetOption.equals(TO_ZEN_ALPHABET_OPTION_ON)) {
			tmp = translate(tmp, HANKAKU_ALPHABET, ZENKAKU_ALPHABET);

			// オプション検査
		} else if (!alphabetOption.equals(TO_ZEN_ALPHABETMARK_OPTION_OFF)) {
			throw new IllegalArgumentException(alphabetOption + " is invalid");
		}

		// 全角数字
		if (numberOption.equals(TO_ZEN_NUMBER_OPTION_ON)) {
			tmp = translate(tmp, HANKAKU_NUMBER, ZENKAKU_NUMBER);

			// オプション検査
		} else if (!numberOption.equals(TO_ZEN_NUMBER_OPTION_OFF)) {
			throw new IllegalArgumentException(numberOption + " is invalid");
		}

		// 全角記号
		if (markOption.equals(TO_ZEN_MARK_OPTION_ON)) {
			tmp = translate(tmp, HANKAKU_MARK, ZENKAKU_MARK);
			if (Boolean.parseBoolean(middleDotTransformEnabled)) {
				tmp = translate(tmp, new char[] {},
						new char[] {});
			}

			// オプション検査
		} else if (!markOption.equals(TO_ZEN_MARK_OPTION_OFF)) {
			throw new IllegalArgumentException(markOption + " is invalid");
		}

		return tmp;
	}

	/**
	 * ひらがなにする
	 */
	public static String toHiragana(String value) {

		// カタカナ
		value = translate(value, ZENKAKU_KATAKANA, ZENKAKU_HIRAGANA);

		// 濁点半濁点
		value = translate(value, ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN,
				ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN);

		return value;
	}

	/**
	 * カタカナにする
	 */
	public static String toKatakana(String value) {

		// ひらがな
		value = translate(value, ZENKAKU_HIRAGANA, ZENKAKU_KATAKANA);

		// 濁点半濁点
		value = translate(value, ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN,
				ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN);

		return value;
	}

	/**
	 * sourceに含まれる文字をtargetの同じ位置の文字に置き換える
	 */
	public static String translate(final String value,
			final char[] source,
			final char[] target) {

		final char[] array = value.toCharArray();

		for (int i = 0, length = array.length; i < length; i++) {
			final char c = array[i];
			for (int j = 0, jlength = source.length; j < jlength; j++) {
				if (c == source[j] && j < target.length) {
					array[i] = target[j];
					break;
				}
			}
		}
		return new String(array);
	}

	/**
	 * 正規表現にマッチするかテストする。
	 *
	 * @param value
	 *            目的文字列
	 * @param pattern
	 *            正規表現
	 * @return マッチすればtrue
	 */
	public static boolean matches(final String value, final String pattern) {
		try {
			return Pattern.matches(pattern, value);
		} catch (PatternSyntaxException e) {
			// 正規表現が不正の場合はfalseを返却 エラーはしない
			return false;
		}
	}

	/**
	 * Function: sign 引数の符号を判定し、-1 0 1を返却する。
	 *
	 * @param source
	 *            (string) - 実数かどうかを検査したい文字列
	 * @return (String) - マイナスならば -1。0ならば 0。プラスならば 1。
	 */
	public static String sign(final String source) {

		try {
			final double sourceValue = java.lang.Double.parseDouble(source);

			if (sourceValue < 0) {
				// マイナス
				return "-1";
			} else if (0 < sourceValue) {
				// プラス
				return "1";
			} else {
				// ゼロ
				return "0";
			}

		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(source
							+ " is invalid", e);
		}

	}

	/**
	 * max sourceとtargetでより大きい数を返却する。
	 *
	 * @param source
	 *            (string) - 比較したい数(小数可)
	 * @param target
	 *            (string) - 比較したい数(小数可)
	 * @return (String) - 大きい数(小数可)
	 */
	public static String max(final String source, final String target) {

		try {
			final double s = java.lang.Double.parseDouble(source);
			final double t = java.lang.Double.parseDouble(target);

			if (s < t) {
				return "" + t;
			} else {
				return "" + s;
			}

		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(source + " and/or " + target
					+ " are/is invalid", e);
		}
	}

	/**
	 * abs sourceの符号を 正にして返却する。 正しい実数を渡すことを想定しているため符号の除去以外の処理はしない
	 *
	 *
	 * @param source
	 *            (String) - 数字。
	 * @return (String) - 符号抜きの数
	 */
	public static String abs(final String source) {

		try {
			final double sourceValue = java.lang.Double.parseDouble(source);

			if (0 < sourceValue) {
				return source.trim();
			} else {
				return source.substring(source.indexOf('-') + 1).trim();
			}

		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(source
					+ " is invalid", e);
		}

	}

	/**
	 * min sourceとtargetでより小さい数を返却する。
	 *
	 * @param source
	 *            (string) - 比較したい数(小数可)
	 * @param target
	 *            (string) - 比較したい数(小数可)
	 * @return (String) - 小さい数(小数可)
	 */
	public static String min(final String source, final String target) {

		try {
			final double s = java.lang.Double.parseDouble(source);
			final double t = java.lang.Double.parseDouble(target);

			if (s < t) {
				return "" + s;
			} else {
				return "" + t;
			}

		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(source + " and/or " + target
					+ " are/is invalid", e);
		}
	}

	/**
	 * max(各ノードの内容を数値として解釈して最大値を返却)
	 *
	 * @param nl
	 *            数値が入っている要素の NodeList
	 * @return 最大値
	 */
	public static double nodesMax(final NodeList nl) {

		if (nl == null || nl.getLength() == 0) {
			return Double.NaN;
		}

		double m = -Double.MAX_VALUE;
		for (int i = 0; i < nl.getLength(); i++) {
			final Node n = nl.item(i);
			final double d = toNumber(n);
			if (Double.isNaN(d)) {
				return Double.NaN;
			}
			if (d > m) {
				m = d;
			}
		}
		return m;
	}

	/**
	 * min(各ノードの内容を数値として解釈して最小値を返却)
	 *
	 * @param nl
	 *            数値が入っている要素の NodeList
	 * @return 最小値
	 */
	public static double nodesMin(final NodeList nl) {
		if (nl == null || nl.getLength() == 0) {
			return Double.NaN;
		}

		double m = Double.MAX_VALUE;
		for (int i = 0; i < nl.getLength(); i++) {
			final Node n = nl.item(i);
			final double d = toNumber(n);
			if (Double.isNaN(d)) {
				return Double.NaN;
			}
			if (d < m) {
				m = d;
			}
		}
		return m;
	}

	/**
	 * Nodeの中身を数値とみなして取り出す。 実装はDoubleクラスのメソッドの流用。但し例外はNaNの返却となる。
	 *
	 */
	private static double toNumber(final Node n) {

		double d = 0.0;
		final String str = toString(n);
		try {
			d = Double.valueOf(str);
		} catch (NumberFormatException e) {
			d = Double.NaN;
		}
		return d;
	}

	/**
	 * Nodeの中身を文字列として取り出す。
	 *
	 * @param n
	 *            DOMのNodeインターフェース
	 * @return Nodeの中身
	 */
	private static String toString(final Node n) {
		if (n instanceof DTMNodeProxy) {
			return ((DTMNodeProxy) n).getStringValue();
		} else {

			final String value = n.getNodeValue();
			if (value == null) {
				final NodeList nodelist = n.getChildNodes();
				final StringBuilder buf = new StringBuilder();
				for (int i = 0; i < nodelist.getLength(); i++) {
					final Node childNode = nodelist.item(i);
					buf.append(toString(childNode));
				}
				return buf.toString();
			} else {
				return value;
			}
		}
	}

	/**
	 * 正規表現で文字列を置換する。 不正な場合は変換しないようにした。
	 *
	 * @param value
	 *            置換したい文字列
	 * @param regularExpression
	 *            置き換える正規表現
	 * @param replacement
	 *            置き換え後文字列
	 * @return 置き換え後文字列
	 */
	public static String replace(final String value, final String regularExpression, final String replacement) {
		try {
			Pattern.compile(regularExpression);
			return value.replaceAll(regularExpression, replacement);
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 各ノードに対してXPath式を評価し、その結果の値ごとにノードをグループ化する。
	 */
	public static NodeList grouping(final ExpressionContext myContext, final NodeList nl, final String expr) throws SAXNotSupportedException {

		// コンテキストのノード
		XPathContext xctxt = null;

		// コンテキストがXalan特有のものかを判定する
		if (myContext instanceof XPathContext.XPathExpressionContext) {
			xctxt = ((XPathContext.XPathExpressionContext) (Object) myContext).getXPathContext();
		} else {
			throw new SAXNotSupportedException(XSLMessages
					.createMessage(
							"ER_INVALID_CONTEXT_PASSED",
							new Object[] {myContext})
							);
		}

		// 式が空の場合は空のリストを返す。
		if (expr == null || expr.length() == 0) {
			return new NodeSet();
		}

		NodeSetDTM contextNodes = new NodeSetDTM(nl, xctxt);
		xctxt.pushContextNodeList(contextNodes);

		// NodeSetを返却
		NodeSet resultSet = new NodeSet();
		resultSet.setShouldCacheNodes(true);

		// グループの一覧
		List groups = new ArrayList();
		for (int i = 0; i < nl.getLength(); i++) {

			// コンテキストノードを切り替える
			int contextNode = contextNodes.item(i);
			xctxt.pushCurrentNode(contextNode);

			DataSpider.GroupData groupData = null;

			// エラーの場合は強制的にポップしていく
			XPath dynamicXPath;
			XObject object = null;
			try {
				// 式をコンパイルする
				dynamicXPath = new XPath(expr, xctxt.getSAXLocator(),
						xctxt.getNamespaceContext(), XPath.SELECT);

				// 式を評価してグループ名を取得する。
				object = dynamicXPath.execute(xctxt, contextNode, xctxt.getNamespaceContext());

				String name = object.str();
				// 現在の名前と同じグループを探す。
				for (int j = 0, jlength = groups.size(); j < jlength; j++) {
					if (name.equals(((DataSpider.GroupData) groups.get(j)).name)) {
						groupData = (DataSpider.GroupData) groups.get(j);
					}
				}
				if (groupData == null) {
					groupData = new DataSpider.GroupData(name);
					groups.add(groupData);
				}
				groupData.nodeList.add(nl.item(i));

			} catch (Exception e) {
				// エラーの場合は空のリストを返す。
				xctxt.popCurrentNode();
				xctxt.popContextNodeList();
				return new NodeSet();
			}

			// ポップ
			xctxt.popCurrentNode();
		}

		// ドキュメントインスタンス
		Document document = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.newDocument();
		} catch (Exception e) {
			// 確実にこのエラーは出ないはず
			throw new java.lang.IllegalStateException("should not reach here");
		}

		// グループごとに要素を作成する
		for (int i = 0, length = groups.size(); i < length; i++) {
			DataSpider.GroupData groupData = (DataSpider.GroupData) groups.get(i);

			// 各グループ内容の親要素の宣言
			Element element = document.createElement("element");
			for (Iterator j = groupData.nodeList.iterator(); j.hasNext();) {
				Element child = (Element) j.next();
				// 要素のコピーを行う
				DataSpider.append(element, child);
			}
			resultSet.addNode(element);
		}

		xctxt.popContextNodeList();
		return resultSet;
	}

	/**
	 * sourceのコピーをtargetの子として追加する
	 */
	static void append(final Element target, final Element source) {

		// 文書ノードを引っ張り出す。
		Document document = target.getOwnerDocument();

		// コピー先の要素を生成
		Element newElement = document.createElement(source.getNodeName());

		// 属性のコピー
		NamedNodeMap attributes = source.getAttributes();
		for (int i = 0, length = attributes.getLength(); i < length; i++) {
			Attr attribute = (Attr) attributes.item(i);
			newElement.setAttribute(attribute.getName(), attribute.getValue());
		}

		// 子ノードのコピー
		NodeList nodeList = source.getChildNodes();
		for (int i = 0, length = nodeList.getLength(); i < length; i++) {
			Node node = nodeList.item(i);
			switch (node.getNodeType()) {
				case Node.ELEMENT_NODE :
					append(newElement, (Element) node);
					break;
				case Node.COMMENT_NODE :
					newElement.appendChild(document.createComment(node.getNodeValue()));
					break;
				case Node.ENTITY_REFERENCE_NODE :
					newElement.appendChild(document.createEntityReference(node.getNodeName()));
					break;
				case Node.TEXT_NODE :
					newElement.appendChild(document.createTextNode(node.getNodeValue()));
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					newElement.appendChild(document.createProcessingInstruction(node.getNodeName(), node.getNodeValue()));
					break;
				case Node.CDATA_SECTION_NODE :
					newElement.appendChild(document.createCDATASection(node.getNodeValue()));
					break;
			}
		}

		target.appendChild(newElement);

	}

	/**
	 * データ構造を定義
	 */
	private static class GroupData {
		GroupData(String name) {
			this.name = name;
		}

		final String name;

		List nodeList = new ArrayList();
	}

	/**
	 * 互換モード時の年の出力処理
	 * @param r 出力先
	 * @param yearPrefixFormat 年の接頭辞のフォーマット
	 * @param yearFormat 年のフォーマット
	 * @param yearPostfixFormat 年の接尾辞のフォーマット
	 * @param year 出力対象年
	 * @param eraYear 変換対象の元号の年
	 */
	private static void convertYearsTo420(StringBuilder r, final String yearPrefixFormat, String yearFormat, final String yearPostfixFormat, final int year, final int eraYear) {
		// 年を出力
		if ("".equals(yearFormat)) {
			if ("".equals(yearPrefixFormat)
					&& year - eraYear == 0 && "".equals(yearPostfixFormat)) {
				// NOP:初年の場合は数字を出力しない
			} else {
				r.append(formatJapanInt("" + (year - eraYear + 1)));
			}
		} else if ("55".equals(yearFormat)) {
			r.append("" + (year - eraYear + 1));
		} else if ("５５".equals(yearFormat)) {
			r.append(translate("" + (year - eraYear + 1),
					ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
		}
	}
}
