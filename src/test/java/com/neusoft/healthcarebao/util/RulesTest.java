/*
 * Checks the util code tables, date texts and ResultDto parsing without any screen, each assertion
 * being one input and its expected text. Both directions of the id-card and gender tables are
 * covered, including defaults for codes and names they don't hold. The date tests also cover the
 * zero and unparseable inputs, and the envelope tests cover numeric, non-numeric and non-JSON
 * answers.
 */
package com.neusoft.healthcarebao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.neusoft.healthcarebao.dto.ResultDto;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code tables, date texts and the server envelope that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void idCardAndGenderCodesMapBothWaysWithTheirDefaults() {
		assertEquals("护照", IdCardUtil.getText("4"));
		assertEquals("2", IdCardUtil.getId("军官证"));
		assertEquals("身份证", IdCardUtil.getText("0"));
		// A name not in the table falls back to "0", the same code that "0" maps to 身份证 above.
		assertEquals("0", IdCardUtil.getId("驾照"));
		assertEquals("男性", GenderUtil.getText("1"));
		assertEquals("女性", GenderUtil.getText("0"));
		// An unknown gender code gives 未知, and 未知 maps back to "2", not to "9".
		assertEquals("未知", GenderUtil.getText("9"));
		assertEquals("2", GenderUtil.getId("未知"));
	}

	@Test
	public void timesOfTodayShowTheClockAndOtherDaysTheDate() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 5);
		Calendar lastYear = Calendar.getInstance();
		lastYear.set(2020, Calendar.MARCH, 4, 9, 5);
		// A time of today gives only the clock, while a day in another year gives yyyy-MM-dd.
		assertEquals("09:05", DateUtil.formatTime(today.getTimeInMillis()));
		assertEquals("2020-03-04", DateUtil.formatTime(lastYear.getTimeInMillis()));
		assertEquals("", DateUtil.formatTime("0"));
		assertEquals("", DateTimeUtil.getDateTimeText(0));
		assertEquals("2020/03/04 09:05", DateTimeUtil.getDateTimeText(lastYear.getTimeInMillis()));
		// A dotted date is not parsed and gives null rather than throwing.
		assertNull(DateTimeUtil.stringToDate("04.03.2020"));
	}

	@Test
	public void ageCountsOnlyBirthdaysThatHavePassed() {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -30);
		birth.add(Calendar.MONTH, 1);
		// Thirty years back plus one month puts this year's birthday still ahead, so 29; moving
		// two months earlier puts it one month past, so 30.
		assertEquals("29岁", DateUtil.BirthToAge(String.valueOf(birth.getTimeInMillis())));
		birth.add(Calendar.MONTH, -2);
		assertEquals("30岁", DateUtil.BirthToAge(String.valueOf(birth.getTimeInMillis())));
	}

	@Test
	public void envelopeGivesCodeMessageAndDataText() {
		ResultDto<String> ok = ResultDto.parse("{\"msgCode\":\"0\",\"msg\":\"成功\",\"data\":[{\"id\":\"1\"}]}");
		assertEquals(0, ok.getRn());
		assertEquals("成功", ok.getRd());
		// The data array comes back as its raw JSON text.
		assertEquals("[{\"id\":\"1\"}]", ok.getResultString());
		ResultDto<String> refused = ResultDto.parse("{\"msgCode\":\"10001\",\"msg\":\"已注册\",\"data\":\"\"}");
		assertEquals(10001, refused.getRn());
		assertEquals("已注册", refused.getRd());
		// A non-numeric msgCode gives Rn -1; text that is not JSON gives no ResultDto at all.
		assertEquals(-1, ResultDto.parse("{\"msgCode\":\"x\",\"msg\":\"\",\"data\":\"\"}").getRn());
		assertNull(ResultDto.parse("<html>"));
	}
}
