package com.torvolia.ui.constant;

import java.util.regex.Pattern;

public class Constant {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 验证手机号: eleven digits, a mainland mobile number starting 13 to 19.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
