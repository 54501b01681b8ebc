package com.dravotro.jmesatable.html.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
	/**
	 * 判断一个字符串是否为数字
	 */
	public static boolean isNumber(String number) {
		// At least one digit is needed, so an empty string and a lone dot fail; signs and exponents
		// fail too.
		String regEx = "[0-9]+\\.?[0-9]*|\\.[0-9]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(number);
		return m.matches();
	}
}
