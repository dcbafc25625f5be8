/*
 * Turns a string into upper-case initials, mapping each Chinese character to the first letter of
 * its pinyin through pinyin4j. The single static method keeps no state between calls.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SpellUtils {
	/**
	 * Returns the first pinyin letter of each Chinese character, other
	 * characters unchanged, all upper case. Returns "Z" for empty input or
	 * a character without pinyin.
	 */
	public static String converterToFirstSpell(String chines) {

		if (chines == null || chines.length() == 0)
			return "Z";

		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters above 128 go through the pinyin lookup, and the rest are copied as they
			// are; for example "a中" keeps 'a', 中 gives "ZHONG" and so 'Z', and the result is "AZ".
			if (nameChar[i] > 128) {
				try {
					String yinyu[] = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (yinyu != null && yinyu.length > 0 && yinyu[0] != null
							&& yinyu[0].length() > 0) {
						pinyinName += yinyu[0].charAt(0);
					} else {
						// A single non-ASCII character with no pinyin throws away the initials
						// built so far and makes the whole result "Z".
						return "Z";
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// On a format error the character is skipped and the loop goes on.
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		// Upper-cases the ASCII letters copied unchanged, so "ab" becomes "AB".
		return pinyinName.toUpperCase();
	}

}
