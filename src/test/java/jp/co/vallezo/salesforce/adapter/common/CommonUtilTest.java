/*
 * Checks CommonUtil's date conversion, its datetime query formatting and its int validation while
 * the JVM default zone is America/New_York, four hours behind UTC in July. Each test sets that
 * zone before it runs and restores the saved one after, so results never depend on the host's own
 * zone.
 */
package jp.co.vallezo.salesforce.adapter.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import jp.co.vallezo.salesforce.api.bean.FieldStructure;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Field checks and conversions of the Salesforce adapter, in a zone that is on summer time in July.
 */
class CommonUtilTest {

	private TimeZone saved;

	@BeforeEach
	void setZone() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@AfterEach
	void restoreZone() {
		TimeZone.setDefault(saved);
	}

	private static FieldStructure field(String dataType) {
		FieldStructure fs = new FieldStructure();
		fs.setDataType(dataType);
		return fs;
	}

	@Test
	void dateInSummerBecomesMidnightUtcOfTheSameDay() {
		// The expected value is UTC midnight, not New York midnight, so the zone must not shift
		// the day.
		Date d = (Date) CommonUtil.convertFieldType(field("date"), "2020-07-01");
		assertEquals(Date.from(Instant.parse("2020-07-01T00:00:00Z")), d);
	}

	@Test
	void dateTimeQueryInSummerGivesUtcTime() {
		// 10:00 in New York summer time, which is UTC-4, plus four hours gives 14:00 UTC.
		assertEquals("2020-07-01T14:00:00.000Z", CommonUtil.changeQueryDate("datetime", "2020-07-01 10:00:00"));
	}

	@Test
	void decimalIsNoValidInt() {
		assertFalse(CommonUtil.checkFieldType(field("int"), "3.5"));
	}
}
