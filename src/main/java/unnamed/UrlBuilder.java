/*
 * Builds server URLs as strings and joins values with a separator; the authority, the separators
 * and the other fields come from StringDecoder.a at class initialization. buildUrl joins path
 * segments with PATH_SEPARATOR and trims one trailing separator. It then hands the scheme, the
 * shared static authority, the path and the query parameters to android.net.Uri.Builder.
 * setAuthority replaces that authority for every later buildUrl call.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 Build URLs to the server.
 */

public class UrlBuilder {

   /**
    * Shared, mutable host part used by every buildUrl call; setAuthority overwrites it.
    */
   private static String authority = StringDecoder.a("D87360DC46DD93CAF77C92CFB938C957AEF900903AE17BBB9A2927B1ECFC9DED390B0DC434426F782AA3D0CC6DB6DAB36D55F032");
   public static final String PATH_SEPARATOR = StringDecoder.a("EFCDCF7FEDE719BF30D070C100000016");
   /**
    * Used by join, which places it before each value.
    */
   public static final String JOIN_SEPARATOR = StringDecoder.a("238892773F6F82296BC386002070F30700000012");

   /**
    * Fixed when UrlBuilder is first initialized, like the separators above.
    */
   public static final String ENCODED_C = StringDecoder.a("8ABCE968BBB0002FF36004401490254093B561B900000016");
   public static final String ENCODED_D = StringDecoder.a("3659C22975D255E325F276027612F623A636364376534666C6730683569156A036B504E540001574E582459605A39695EB9300000056");
   public static final String ENCODED_E = StringDecoder.a("FDA645507538DFC1C6E000004462C4702485FD1419E500000018");
   public static final String ENCODED_F = StringDecoder.a("5CF90FBE6F1A5F2A2F3E50DF77F17859B0DEA9EB0997FB05B7CFF7F8F1AEA000AD8AFD99FDAC2DBC2DC9CDDD5DEC5DFC6E098E1F9E2C9E3CAE4F9E5CEE6D6E7EDE8DAE9B3EAB2EBABECACEDAAEEE5A3E7F3B0000007C");
   public static final String ENCODED_G = StringDecoder.a("F7E91BB33CDADEE779A141A4BB000958EE59C05A835B815CDD5D925E845F8560D961B0629D638D64BE659A6688679868D1698C6B716C6C6D696E2CAF54D72DA006C6BDEB00000064");
   public static final String ENCODED_H = StringDecoder.a("539F90AD69BA7C3A88CA99EAA9FABDFACB0AD82AE83AF97B09DB19DB2D8B38BB488B597B690B7D39FBC674786FF8A3E0004A3E8AF41C261A0000005A");
   public static final String ENCODED_I = StringDecoder.a("ACACAD43BB14CB64DF19DA57A93EA767161000439CA3AE43BBF3CBD3DE13EAE3FA040A141FD429243A444A545A446B247A948F64593AC92400000066");
   public static final String ENCODED_J = StringDecoder.a("DAEBCABFDFCCE0A5E1EEE2B1E3B2E4A9E5AEE6E9BA7D1A450002CDADCE81CFDCD0C0D19ED2D3D3C3D4C4D59AD6F7D7C7D8C8D9E9DAD5DBD2DCD20DBDFCA90000005E");
   public static final String ENCODED_K = StringDecoder.a("AC453F579636973786388C399D3A983BC33C9E3D9F3E823F9B40DEEB014281E21A00032BDC2CF22DAD2EAF2FCF308031923293334CEBD3C400000050");
   public static final String ENCODED_L = StringDecoder.a("427177951A7A1B7B067C077D423980396DF7E10003685869766A296B2B6C736D3C6E2E6F2F704F7133720773107428750C761577412317F800000058");
   public static final String ENCODED_M = StringDecoder.a("4CBD565CE03C8FD6730004936894469519961B9743980C991E9A1F9B5F9C309D029E039F20A007A11FA216A314A435A51BA60EA712A81EA916AA50ABF3ACF0ADEFAEE8AFEA8BD33200000070");
   public static final String ENCODED_N = StringDecoder.a("21E9AAD89EBCBECC1EDC4EE8BEFD1F0DFF1DBF2C6F3D367880001E7AAE8CF22E192C0000002A");
   public static final String ENCODED_O = StringDecoder.a("F9B179FAFE80EB81FDA35520E032B700036D7B6E156F13700A711A72EE73F574B875E076E877EA78F579E27AA77BEB7CF87DEEA4B7FE0000003C");
   public static final String ENCODED_P = StringDecoder.a("B3C7F3D7BDFBBEE2BFF2C0F6C1EDC2A0C3F8C4F0C5F2C6EDC7FAC88FC9D3CAC7CBD0CCD0CDC4CED4CFD31B9F22E65CCE9788DEF76031F1E4C0CF8A591ED4000A3BDBD9C30000005A");
   public static final String ENCODED_Q = StringDecoder.a("C93EB97FC4BDC5A0C6EFC7B5C8BBC9B7CAAACBBFCCF4CDBACEBCCFB2D0ACD18584D9B55B0002BFCEC0A6C1BE1CC2FAB50000005A");
   public static final String ENCODED_R = StringDecoder.a("4728B3400001F158F23BF328F430F52FF638F72DF82CF909FA0E5F4B006C00000024");
   public static final String ENCODED_S = StringDecoder.a("518FB2BE619B5E000A65F566B56798689769926A936B9EB4B567F10CE9AE949725A75AA8DD963C0E0000004C");


   /**
    * The names the SDK reads these hidden strings under. Each value is one of the hidden strings
    * above, and which one is not known without decoding them, so none is set here.
    */
   public static final String PATH_BRK_SESSION = null;
   /**
    * Null like PATH_BRK_SESSION, so code using these fields receives null. Passed to buildUrl as a
    * segment, a null throws NullPointerException at the length call.
    */
   public static final String PATH_GET_DATE = null;
   public static final String PATH_APP_CHK = null;
   public static final String TOKEN_HEADER = null;
   public static final String ID_SUFFIX = null;

   /**
    * A shared zero-length array; being empty, it can be handed out without a copy.
    */
   public static final String[] EMPTY_STRINGS = new String[0];

   /**
    * Build a URL from a scheme, path segments and query parameters.
    */
   public static String buildUrl(String scheme, List<String> pathSegments, HashMap<String, String> queryParameters) {

      String path = "";
      String separator;

      // Path
      if ((pathSegments != null)) {

         // Process each segment.
         for (int i = 0; i < pathSegments.size(); i++) {

            // A separator is added only after a non-empty segment whose last character is not
            // PATH_SEPARATOR. An empty segment adds nothing, and a segment that already ends in
            // the separator does not get a second one.
            separator = "";

            // A null segment throws NullPointerException at the length call.
            String segment = pathSegments.get(i);

            // Separator (if any).
            int length = segment.length();
            if (length > 0)
               if (!segment.substring(length - 1).equals(PATH_SEPARATOR))
                  separator = PATH_SEPARATOR;

            // Add segment.
            path = new StringBuilder(path).append(segment).append(separator).toString();
         }
      }

      // Only one trailing separator is removed. For example, segments "api" and "v1" give api +
      // separator + v1 + separator, and this step leaves api + separator + v1.
      int length = path.length();
      if (length > 0)
         if (path.substring(length - 1).equals(PATH_SEPARATOR))
            path = path.substring(0, length - 1);

      // Build URL
      Uri.Builder builder = new Uri.Builder();
      // Uri.Builder.path encodes characters that need it but keeps '/'. With no segments the path
      // is empty, and the URL is just the scheme and authority.
      builder.scheme(scheme).authority(authority).path(path);

      // Append query parameters.
      if (queryParameters != null) {

         // HashMap iteration order is unspecified, so the parameters may appear in any order in
         // the query.
         final Iterator<Map.Entry<String, String>> iterator = queryParameters.entrySet().iterator();

         Map.Entry<String, String> entry;
         while (iterator.hasNext()) {
            entry = iterator.next();
            // appendQueryParameter encodes both the key and the value.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
         }
      }

      return builder.toString();
   }

   /**
    * Join strings with the join separator.
    */

   public static String join(String... values) {
      // JOIN_SEPARATOR is placed before each value, and then the first character is deleted. With
      // no values the result is empty, and a null value is appended as the text null.
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < values.length; i++) {
         sb.append(JOIN_SEPARATOR);
         sb.append(values[i]);
      }

      if (sb.length() > 0) {
         sb.deleteCharAt(0);
      }
      return sb.toString();
   }

   /**
    * Changes the host for every later buildUrl call across the app, because the field is static.
    */
   public static void setAuthority(String authority) {
      UrlBuilder.authority = authority;
   }
}
