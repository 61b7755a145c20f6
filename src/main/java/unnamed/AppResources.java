/*
 * Groups fixed integer identifiers into two nested holder classes, one for drawable entries and
 * one for string entries, which other code reads through the static fields. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it. A changed value
 * takes effect in those classes only after they are recompiled too.
 */
package unnamed;

public final class AppResources {
	/**
	 * Three distinct identifiers, kept exactly as given and not derived from one another.
	 */
	public static final class DrawableIds {
        public static final int icon = 2131165225;
		public static final int logo = 2131165228;
		public static final int sqexm = 2131165246;
	}
	/**
	 * Values rise strictly from the first field to the last, so every entry is distinct. That
	 * includes the upper and lower case pairs such as NO and no or YES and yes, which are separate
	 * constants with separate values.
	 */
	public static final class StringIds {
		public static final int CONNECTING = 2131558404;
		public static final int CONNECT_ERROR = 2131558405;
		public static final int DOWNLOAD_DATA = 2131558410;
		public static final int DOWNLOAD_ERROR = 2131558411;
		public static final int DOWNLOAD_START = 2131558412;
		public static final int DOWNLOAD_TITLE = 2131558413;
		public static final int FAILD_APP_ERROR = 2131558414;
		public static final int FAILD_AUTH = 2131558415;
		public static final int FAILD_ERROR = 2131558416;
		public static final int NO = 2131558417;
		public static final int OK = 2131558418;
		public static final int SAVE_ERROR = 2131558419;
		public static final int YES = 2131558420;
		public static final int app_debug_version = 2131558434;
		public static final int app_error_dialog_finish = 2131558435;
		public static final int app_error_dialog_message = 2131558436;
		public static final int app_error_dialog_title = 2131558437;
		public static final int app_name = 2131558439;
		public static final int buy_button = 2131558443;
		public static final int checking_license = 2131558444;
		public static final int checking_license_dot = 2131558445;
		public static final int dialog_message = 2131558496;
		public static final int dialog_title = 2131558508;
		public static final int flurry_key = 2131558518;
		public static final int lang  = 2131558537;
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
		public static final int market_uri_base = 2131558553;
		public static final int no = 2131558557;
		public static final int quit_button = 2131558561;
		public static final int res_download_connection_error = 2131558563;
		public static final int res_download_downloading = 2131558564;
		public static final int res_download_error = 2131558565;
		public static final int res_download_finish = 2131558566;
		public static final int res_download_retry = 2131558567;
		public static final int unlicensed_dialog_body = 2131558613;
		public static final int unlicensed_dialog_title = 2131558614;
		public static final int yes = 2131558620;
	}
}
