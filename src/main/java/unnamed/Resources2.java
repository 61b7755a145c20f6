/*
 * Holds int identifiers as compile-time constants, sorted into nested classes by kind: strings,
 * layouts, a language entry, view ids and drawables. The class has no methods or state, so callers
 * read the fields directly by qualified name, such as Resources2.StringRes.app_name. Each field is
 * static final and set from a literal, so javac copies its value into every class that reads it.
 * Changing a number here therefore reaches a caller only after that caller is recompiled too.
 */
package unnamed;

public final class Resources2 {

    /**
     * Entries are listed in no numeric order, and lookup goes by field name, so reordering them
     * here has no effect.
     */
    public static final class StringRes {
        public static final int flurry_key = 2131558518;
        public static final int kilobytes_per_second = 2131558536;
        public static final int lang = 2131558537;
        /**
         * The license_sqem_ entries take consecutive values from 2131558538 to 2131558547, one per
         * name, through license_sqem_url_other.
         */
        public static final int license_sqem_binary_id = 2131558538;
        public static final int license_sqem_content_id = 2131558539;
        public static final int license_sqem_dialog_button_0 = 2131558540;
        public static final int license_sqem_dialog_button_1 = 2131558541;
        public static final int license_sqem_domain = 2131558542;
        public static final int license_sqem_domain_debug = 2131558543;
        public static final int license_sqem_domain_r = 2131558544;
        public static final int license_sqem_domain_test = 2131558545;
        public static final int license_sqem_group_id = 2131558546;
        public static final int license_sqem_url_other = 2131558547;
        public static final int app_name = 2131558439;
        public static final int app_debug_version = 2131558434;
        public static final int app_error_dialog_title = 2131558437;
        public static final int checking_license = 2131558444;
        public static final int checking_license_dot = 2131558445;
        public static final int unlicensed_dialog_title = 2131558614;
        public static final int unlicensed_dialog_body = 2131558613;
        public static final int buy_button = 2131558443;
        public static final int market_uri_base = 2131558553;
        public static final int app_error_dialog_message = 2131558436;
        public static final int app_error_dialog_finish = 2131558435;
        public static final int dialog_title = 2131558508;
        public static final int dialog_message = 2131558496;
        public static final int notification_download_complete = 2131558558;
        public static final int notification_download_failed = 2131558559;
        public static final int res_download_error = 2131558565;
        public static final int res_download_downloading = 2131558564;
        public static final int res_download_retry = 2131558567;
        public static final int res_download_connection_error = 2131558563;
        public static final int state_fetching_url = 2131558589;
        public static final int time_remaining = 2131558604;
        public static final int res_download_finish = 2131558566;
        public static final int state_failed_sdcard_full = 2131558587;
        public static final int state_failed_unlicensed = 2131558588;
        public static final int state_idle = 2131558590;
        public static final int state_connecting = 2131558582;
        public static final int state_downloading = 2131558583;
        public static final int state_completed = 2131558581;
        public static final int state_paused_network_unavailable = 2131558593;
        public static final int state_paused_by_request = 2131558591;
        public static final int state_paused_wifi_unavailable = 2131558597;
        public static final int state_paused_wifi_disabled = 2131558596;
        public static final int state_paused_roaming = 2131558594;
        public static final int state_paused_sdcard_unavailable = 2131558595;
        /**
         * This is a separate constant from time_remaining above (2131558605 versus 2131558604), so
         * the two can resolve to different entries.
         */
        public static final int time_remaining_notification = 2131558605;
        public static final int state_failed_cancelled = 2131558585;
        public static final int state_failed_fetching_url = 2131558586;
        public static final int state_unknown = 2131558598;
        public static final int quit_button = 2131558561;
        public static final int no = 2131558557;
        public static final int state_failed = 2131558584;
        public static final int state_paused_network_setup_failure = 2131558592;
        /**
         * Java names are case-sensitive, so this yes (2131558620) is a different constant from YES
         * further down (2131558420), and the same holds for no and NO.
         */
        public static final int yes = 2131558620;

        /**
         * A second set with upper-case names begins here, in a lower numeric range (2131558400 to
         * 2131558420) than the lower-case set. Take care to pick the intended one of each
         * look-alike pair when changing callers.
         */
        public final static int DOWNLOAD_TITLE = 2131558413;
        public final static int DOWNLOAD_START = 2131558412;
        public final static int DOWNLOAD_DATA = 2131558410;
        public final static int SAVE_ERROR = 2131558419;
        public final static int DOWNLOAD_ERROR = 2131558411;
        public final static int CONNECTING = 2131558404;
        public final static int CONNECT_ERROR = 2131558405;
        public final static int DIG_TITLE = 2131558409;
        public final static int DIG_MESSAGE = 2131558406;
        public final static int DIG_NEGATIVE = 2131558407;
        public final static int DIG_POSITIVE = 2131558408;
        public final static int YES = 2131558420;
        public final static int NO = 2131558417;
        public final static int OK = 2131558418;
        public final static int FAILD_APP_ERROR = 2131558414;
        public final static int CHANGE_NAME = 2131558401;
        public final static int CLOSE_APP = 2131558402;
        public final static int CLOSE_APP_TITLE = 2131558403;
        public final static int FAILD_AUTH = 2131558415;
        public final static int CANCEL = 2131558400;
        public final static int FAILD_ERROR = 2131558416;
    }

    /**
     * Nothing in this class links a layout to the view ids in IdRes, so pairing them is left to
     * the callers.
     */
    public static final class LayoutRes {
        public static final int status_bar_ongoing_event_progress_bar = 2131361817;
        public static final int main = 2131361800;
        public static final int link_dialog = 2131361799;
    }

    /**
     * This class holds a single constant, so it serves only to give language its own qualified
     * name.
     */
    public static final class LanguageRes {
        public static final int language = 2131492864;
    }

    public static final class IdRes {
        public static final int title = 2131230814;
        /**
         * This shares its name with StringRes.time_remaining (2131558604) but holds 2131230813.
         * The enclosing class name is what tells the two apart, so a static import of both would
         * make the simple name ambiguous.
         */
        public static final int time_remaining = 2131230813;
        public static final int progress_bar_frame = 2131230792;
        public static final int appIcon = 2131230729;
        public static final int progress_text = 2131230793;
        public static final int description = 2131230756;
        public static final int progress_bar = 2131230791;

        /**
         * A second group of view ids follows, again out of numeric order; for example, button2
         * (2131230741) comes before button1 (2131230740).
         */
        public static final int button2 = 2131230741;
        public static final int notificationLayout = 2131230784;
        public static final int imageLogo = 2131230766;
        public static final int button1 = 2131230740;
        public static final int btnStart = 2131230739;
        public static final int btnEnd = 2131230738;
        public static final int imageSqexm = 2131230767;

    }

    public static final class DrawableRes {
        /**
         * The first eight entries are written as hexadecimal literals and the last two as decimal.
         * Both forms give plain int values, so the notation changes nothing at run time.
         */
        public static final int icon = 0x7f070029;
        public static final int logo = 0x7f07002c;
        public static final int sqex_button = 0x7f07003d;
        public static final int sqexm = 0x7f07003e;
        public static final int buttonstart = 0x7f07000a;
        public static final int buttonstartdown = 0x7f07000b;
        public static final int buttonend = 0x7f070008;
        public static final int buttonenddown = 0x7f070009;
        /**
         * The _ff2 names are separate fields from icon and logo above, so code that reads
         * DrawableRes.icon never gets this value.
         */
        public static final int icon_ff2 = 2131165226;
        public static final int logo_ff2 = 2131165229;
    }

}
