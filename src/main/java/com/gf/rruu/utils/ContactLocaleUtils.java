/*
 * Builds pinyin sort keys and splits contact names into surname and given name. The Chinese
 * surname is found by prefix against the compound-surname list. Its pinyin then marks where the
 * surname ends inside the English name. Both the instance and the transliterator are created
 * lazily and reused.
 */
package com.gf.rruu.utils;

import android.icu.text.Transliterator;

/**
 * 联系人姓名：由中文姓名生成拼音，拆分中文和英文（拼音）的姓与名。
 * 拼音由系统的 ICU 转写（Han-Latin）得到，每个汉字一个音节，以空格分隔，大写。
 */
public class ContactLocaleUtils {

	/**
	 * 常见复姓，姓名以它们开头时姓为两个字
	 */
	private static final String[] COMPOUND_SURNAMES = { "欧阳", "司马", "上官", "诸葛", "东方", "皇甫", "尉迟", "公孙",
			"慕容", "长孙", "宇文", "司徒", "令狐", "夏侯", "轩辕", "端木", "独孤", "南宫", "西门", "呼延" };

	private static ContactLocaleUtils instance;

	private Transliterator transliterator;

	public static synchronized ContactLocaleUtils getIntance() {
		if (instance == null) {
			instance = new ContactLocaleUtils();
		}
		return instance;
	}

	/**
	 * 中文姓名的拼音，如“张三”得到“ZHANG SAN”；nameStyle 为调用处的姓名类型（3 为中文），不影响结果
	 */
	public String getSortKey(String displayName, int nameStyle) {
		if (StringUtils.isEmpty(displayName)) {
			return "";
		}
		if (transliterator == null) {
			// Built only on the first non-empty call. The ICU chain turns Han into Latin, strips
			// accents to ASCII, then uppercases.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
		}
		return transliterator.transliterate(displayName.trim()).replaceAll("\\s+", " ").trim();
	}

	/**
	 * 中文姓
	 */
	public String getCNFirstName(String cnName) {
		if (StringUtils.isEmpty(cnName)) {
			return "";
		}
		String name = cnName.trim();
		return name.substring(0, getSurnameLength(name));
	}

	/**
	 * 中文名
	 */
	public String getCNLastName(String cnName) {
		if (StringUtils.isEmpty(cnName)) {
			return "";
		}
		String name = cnName.trim();
		return name.substring(getSurnameLength(name));
	}

	/**
	 * 英文（拼音）姓：英文名以中文姓的拼音开头时取这部分（如“欧阳娜娜”、“OUYANG NANA”得“OUYANG”），否则取第一个词
	 */
	public String enNameToSurnName(String cnName, String enName) {
		return splitEnName(cnName, enName)[0];
	}

	/**
	 * 英文（拼音）名：姓之后的部分
	 */
	public String enNameToGivenName(String cnName, String enName) {
		return splitEnName(cnName, enName)[1];
	}

	private String[] splitEnName(String cnName, String enName) {
		String name = enName == null ? "" : enName.trim();
		if (name.length() == 0) {
			return new String[] { "", "" };
		}
		// Surname pinyin without spaces, compared to the English letters with spaces removed. The
		// strictly-shorter check keeps something left over for the given name.
		String surname = getSortKey(getCNFirstName(cnName), 3).replace(" ", "");
		String letters = name.replace(" ", "");
		if (surname.length() > 0 && surname.length() < letters.length()
				&& letters.toUpperCase().startsWith(surname)) {
			// 跳过空格数出姓的字母，其余为名
			int count = 0;
			int i = 0;
			// Walks the original name counting non-space characters until the surname's letters
			// are used up. For "OU YANG NA NA" with OUYANG, i stops after "OU YANG" and the given
			// name is "NA NA".
			while (count < surname.length()) {
				if (name.charAt(i) != ' ') {
					count++;
				}
				i++;
			}
			return new String[] { letters.substring(0, surname.length()), name.substring(i).trim() };
		}
		// Fallback: the first space-separated word is the surname. With no space, the whole name
		// is the surname and the given name is empty.
		int space = name.indexOf(' ');
		if (space < 0) {
			return new String[] { name, "" };
		}
		return new String[] { name.substring(0, space), name.substring(space).trim() };
	}

	private int getSurnameLength(String name) {
		// Names of two characters or fewer always get a one-character surname, so "欧阳" alone
		// splits into "欧" and "阳".
		if (name.length() > 2) {
			for (String surname : COMPOUND_SURNAMES) {
				if (name.startsWith(surname)) {
					return 2;
				}
			}
		}
		return name.length() > 0 ? 1 : 0;
	}
}
