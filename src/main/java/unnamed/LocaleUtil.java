/*
 * Picks a numeric language id from the app's lang string resource and maps it to a starting region
 * number. getLanguageId writes the default Locale and several reference locales to DiagnosticLog,
 * but its result comes only from comparing the resource string with fixed codes. getRegion then
 * renumbers that id.
 */
package unnamed;

import java.util.Locale;

public class LocaleUtil {
    /**
     * Returns 0, 1, 2, 101 or 102. For example, a resource value of "zh-rTW" yields 101.
     */
    public static int getLanguageId(){
        int languageId;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        final int JAPANESE = 0;
        final int ENGLISH = 1;
        final int FRENCH = 2;

        final int HANTAI = 101; //Traditional Chinese
        final int KANTAI = 102; //Simplified Chinese

        // These lines only report locale data, so removing them does not change the returned id.
        DiagnosticLog.log("==========================================");
        DiagnosticLog.log("selected lagage===>lang[" + language + "]country[" + country + "]");
        DiagnosticLog.log("==========================================");
        DiagnosticLog.log("lang of FRENCH[" +    Locale.FRENCH.getLanguage() + "][" + Locale.FRENCH.getCountry() + "]");
        DiagnosticLog.log("lang of JAPANESE[" +   Locale.JAPANESE.getLanguage() + "][" + Locale.JAPANESE.getCountry() + "]");
        DiagnosticLog.log("lang of KANTAI[" +    Locale.SIMPLIFIED_CHINESE.getLanguage() + "][" + Locale.SIMPLIFIED_CHINESE.getCountry() + "]");
        DiagnosticLog.log("lang of HANTAI[" +    Locale.TRADITIONAL_CHINESE.getLanguage() + "][" +  Locale.TRADITIONAL_CHINESE.getCountry() + "]");
        DiagnosticLog.log("==========================================");

        String lang = ResourceStrings.getString2(AppResources.StringIds.lang);
        // compareTo(...) == 0 is an exact, case-sensitive match, so "FR" or "fr-rCA" falls through
        // to English.
        if(lang.compareTo("fr") == 0) {
            languageId = FRENCH;
        } else if(lang.compareTo("ja") == 0) {
            languageId = JAPANESE;
        } else if(lang.compareTo("zh-rTW") == 0) {
            languageId = HANTAI;
        } else if(lang.compareTo("zh-rCN") == 0) {
            languageId = KANTAI;
        } else {
            languageId = ENGLISH;
        }

        return languageId;
    }

    /**
     * The region (language level) the game starts in, from the lang string resource: 0 Japanese,
     * 2 English, 3 French, 4 Simplified and 5 Traditional Chinese. Level 1 is the second Japanese
     * set, chosen in the game, never at the start.
     */
    public static int getRegion(){
        // Ids are renumbered, not passed through. French 2 becomes 3. English 1 has no case of its
        // own, so it falls to the default and becomes 2.
        switch(getLanguageId()) {
        case 0: return 0;
        case 2: return 3;
        case 102: return 4;
        case 101: return 5;
        default: return 2;
        }
    }
}
