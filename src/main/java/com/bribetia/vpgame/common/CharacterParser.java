package com.bribetia.vpgame.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (pinyin4j), used for the A-Z sort letters of the pickers.
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** Lower-case pinyin without tones, e.g. "斧王" gives "fuwang"; other characters stay as they are. Never null. */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : chs.toCharArray()) {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				sb.append(py == null || py.length == 0 ? String.valueOf(c) : py[0]);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
