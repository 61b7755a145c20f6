package unnamed;

/**
 * Checks a player name before it is sent: its length in characters, characters the name may not
 * hold, and the words of banned_word_info.
 */
public class NameValidator {
	private boolean blank = false;

	/**
	 * Returns the number of characters, 0 for an empty name, -2 for null and -1 when the name holds
	 * a control character or a character outside the basic plane (emoji and the like).
	 */
	public int countCharacters(String name) {
		if (name == null) {
			return -2;
		}
		int count = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (java.lang.Character.isISOControl(c) || java.lang.Character.isSurrogate(c)) {
				return -1;
			}
			count++;
		}
		return count;
	}

	/**
	 * False for a blank name (spaces only, isBlank then tells so) and for a name that holds a
	 * banned word. The marks the sheet loader drops from a word ("*", "-", long vowel, voiced mark)
	 * are dropped from the name too, and case is ignored. A word's flags choose where it must
	 * stand: whole name, start, end or anywhere; a word with none of them matches anywhere.
	 */
	public boolean isValid(String name) {
		this.blank = name.replace(" ", "").replace("\u3000", "").length() == 0;
		if (this.blank) {
			return false;
		}
		String text = normalize(name);
		NodeList2 words = TripleTriadScene.cardDatabase.getBannedWords();
		for (int i = 0; i < words.size(); i++) {
			CardData.BannedWord word = (CardData.BannedWord)words.get(i);
			String banned = normalize(word.text);
			if (banned.length() == 0) {
				continue;
			}
			boolean any = !(word.hasAll || word.hasLeft || word.hasTop || word.hasRight || word.hasBottom);
			if ((word.hasAll && text.equals(banned))
					|| ((word.hasLeft || word.hasTop) && text.startsWith(banned))
					|| ((word.hasRight || word.hasBottom) && text.endsWith(banned))
					|| ((word.hasCenter || any) && text.contains(banned))) {
				return false;
			}
		}
		return true;
	}

	public boolean isBlank() {
		return this.blank;
	}

	private static String normalize(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '*' && c != '-' && c != '\u30fc' && c != '\u309b' && c != ' ' && c != '\u3000') {
				sb.append(java.lang.Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
