package com.neusoft.healthcarebao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Checks of the texts the user types on the user screens (login, sign-in, passwords, family
 * members). Each check returns whether the text passes and, when it does not, tells the user why
 * in a toast (through AppUtil's context, which MyApp sets at start).
 */
public class ValidateUtil {
	/** 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/** The SMS code: 4 to 6 digits. */
	private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
	/** 6 to 16 visible ASCII characters (letters, digits, symbols), no spaces. */
	private static final Pattern PWD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
	/** Chinese or Latin letters, with the middle dot and spaces of foreign names. */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·• ]{1,30}$");
	/** The hospital card number: letters and digits. */
	private static final Pattern CARD_NO = Pattern.compile("^[A-Za-z0-9]{1,30}$");
	private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	public static boolean PhoneNumber(String phone) {
		if (isEmpty(phone)) {
			return fail("请输入手机号码");
		}
		if (!PHONE.matcher(phone.trim()).matches()) {
			return fail("请输入正确的11位手机号码");
		}
		return true;
	}

	public static boolean VerfiyCode(String code) {
		if (isEmpty(code)) {
			return fail("请输入验证码");
		}
		if (!VERIFY_CODE.matcher(code.trim()).matches()) {
			return fail("验证码格式不正确");
		}
		return true;
	}

	public static boolean Pwd(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return fail("请输入密码");
		}
		if (!PWD.matcher(pwd).matches()) {
			return fail("密码为6-16位字母、数字或符号");
		}
		return true;
	}

	public static boolean Name(String name) {
		if (isEmpty(name)) {
			return fail("请输入姓名");
		}
		if (!NAME.matcher(name.trim()).matches()) {
			return fail("姓名只能是中文或英文");
		}
		return true;
	}

	public static boolean Realationship(String relationship) {
		if (isEmpty(relationship)) {
			return fail("请选择成员关系");
		}
		return true;
	}

	public static boolean Gender(String gender) {
		if (isEmpty(gender)) {
			return fail("请选择性别");
		}
		return true;
	}

	public static boolean Address(String address) {
		if (isEmpty(address)) {
			return fail("请输入地址");
		}
		if (address.trim().length() > 100) {
			return fail("地址不能超过100个字");
		}
		return true;
	}

	public static boolean CarNo(String cardNo) {
		if (isEmpty(cardNo)) {
			return fail("请输入诊疗卡号");
		}
		if (!CARD_NO.matcher(cardNo.trim()).matches()) {
			return fail("诊疗卡号只能是字母或数字");
		}
		return true;
	}

	/**
	 * A date of birth as the pickers write it ("yyyy/M/d", "-" also accepted), not after today.
	 */
	public static boolean DateOfBirth(String date) {
		if (isEmpty(date)) {
			return fail("请选择出生日期");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(date.trim().replace('-', '/'));
		} catch (ParseException e) {
			return fail("出生日期格式不正确");
		}
		if (birth.after(new Date())) {
			return fail("出生日期不能晚于今天");
		}
		return true;
	}

	/**
	 * The number of an identity document. For 身份证 (and when no type was chosen, 身份证 being the
	 * default) it must be a valid resident ID number: 18 characters with a right check digit, or
	 * the old 15 digits, with a real date of birth. Other documents need a number of at most 30
	 * characters.
	 */
	public static boolean IdCard(String type, String number) {
		if (isEmpty(number)) {
			return fail("请输入证件号码");
		}
		String no = number.trim();
		if (isEmpty(type) || type.contains(IdCardUtil.DefaultText)) {
			if (!isResidentIdNo(no)) {
				return fail("请输入正确的身份证号码");
			}
			return true;
		}
		if (no.length() > 30) {
			return fail("证件号码不能超过30位");
		}
		return true;
	}

	private static boolean isResidentIdNo(String no) {
		String birth;
		if (ID_18.matcher(no).matches()) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			if (Character.toUpperCase(no.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
				return false;
			}
			birth = no.substring(6, 14);
		} else if (ID_15.matcher(no).matches()) {
			birth = "19" + no.substring(6, 12);
		} else {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			return !date.after(new Date()) && c.get(Calendar.YEAR) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Tells the user the reason and returns false.
	 */
	private static boolean fail(String hint) {
		if (AppUtil.myContext != null) {
			ToastUtil.makeText(AppUtil.myContext, hint).show();
		}
		return false;
	}
}
