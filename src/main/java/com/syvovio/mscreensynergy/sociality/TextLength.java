package com.syvovio.mscreensynergy.sociality;

/**
 * 统计昵称中汉字与其他字符的个数。
 */
public class TextLength {

	public int getChineseCount(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (isChinese(text.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	public int getStringInfo(String text) {
		return text.length() - getChineseCount(text);
	}

	private static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}
}
