/*
 * Holds a table of public string constants, each set to whatever StringDecoder.a returns for its
 * hex literal when the class is first initialized. These initializers are method calls, not
 * constant expressions, so other classes read the fields at run time instead of copying the values
 * in. The first read of any field runs every initializer, in declaration order. The named key and
 * parameter fields are set to null and have no link to the hex-derived fields.
 */
package unnamed;

/*
 Constant String Database.
 */

public class Constants {

   /**
    * The StringDecoder.a calls run once per class loader, so the cost of producing every value is
    * paid on the first access to any Constants field, even one that needs a single value. If any
    * call throws an unchecked exception, class initialization fails, and later accesses throw
    * NoClassDefFoundError.
    */
   public static final String ENCODED_A = StringDecoder.a("31A206EA4C8E5CFE6C6E7CD9252EB69E24A0F080A3EE0000001A");
   public static final String ENCODED_B = StringDecoder.a("64B577BA5B8B1B9B7BAB3BBBF418AAB12DBE8E8CD000047B767D00000030");
   public static final String ENCODED_C = StringDecoder.a("030740A53D6A4B6A5A8A6A9A7ACA8BEA9AEA66756E6FB32EB6DCA60000000036");
   public static final String ENCODED_D = StringDecoder.a("316311CC37E738F339F29AE289F46C850003B335872E00000024");
   public static final String ENCODED_E = StringDecoder.a("13BCE08E2BC04F79B39C4DFDFE8E06F925700067FD58107B457800000028");
   public static final String ENCODED_F = StringDecoder.a("89189999828C698F00017FF588A0199500000016");
   public static final String ENCODED_G = StringDecoder.a("464EC81EA4D114E19D360000147774819490C4A0EEC49BC10000002A");
   public static final String ENCODED_H = StringDecoder.a("20D8A06E2EC62FDD30DD31C232D833D834DF4E16A060E0510000002A");
   public static final String ENCODED_I = StringDecoder.a("EC8FDD37F845BE57407000238DA39B43AB23BB83CAA34D4BF64300000022");
   public static final String ENCODED_J = StringDecoder.a("30FCFC3EFBCB01C37C4079057C000649354A444B504C4A4D14B938FE0000002E");
   public static final String ENCODED_K = StringDecoder.a("EC0ECC8EE1DC27E8A0D5C8610003DCA9DDC9DEC70D9F0D8A0000002E");
   public static final String ENCODED_L = StringDecoder.a("AEA4040F07FE7AFF19000E0116020D031A04F305F206EB07EC08EAD30B5ECE1AE9BD61A554BC82B1CB6200000034");
   public static final String ENCODED_M = StringDecoder.a("9BE468D0AE3DBFBDCECAB5FC5BA0002D692D7E1D486F516D00000030");
   public static final String ENCODED_N = StringDecoder.a("56874A61900037705786379757A7A7B6A7C657D6F7E69161B000608200000020");
   public static final String ENCODED_O = StringDecoder.a("203028F1A33E5AC515D5D52A184A100043081673B17F0000001C");
   public static final String ENCODED_P = StringDecoder.a("EFD32101001883A89588A498B4F8DCC5C21500000022");
   public static final String ENCODED_Q = StringDecoder.a("89701920880DC3340001845D85321846E2BA00000018");
   public static final String ENCODED_R = StringDecoder.a("304B8A909B10003650F667C67646860697F6A786B636C2469BB3924D00000026");


   /**
    * Changing any of these values means changing its hex literal. The fields are final, so nothing
    * can reassign them after initialization.
    */
   public static final String ENCODED_S = StringDecoder.a("734AEDB4923F8A9B41A40007D8C1D9AEDAB5DBF5DCA4DDB3DEB3DFA0E0BCE1B8E2A7AC78E172F1E37A8100000046");

   public static final String ENCODED_T = StringDecoder.a("20E64BC69E5CFE6D26755DC3E74F30003E0B8E1DBE2C3F2E032C00000028");
   public static final String ENCODED_U = StringDecoder.a("629402A7691B9076E1EFB7B3B000386CA87BB88A389A48AA08BBB8CB28DA48EA0B98AF9A00000028");
   public static final String ENCODED_V = StringDecoder.a("C8315880C443C552C652C75AC853C95DCA32CB34CC30CD2F6EF472F70002C137FC42843800000042");
   public static final String ENCODED_W = StringDecoder.a("20D57899ADAA0001280829642A792B7F22DC96DD0000001E");
   public static final String ENCODED_X = StringDecoder.a("DF9ECCFDE8EFF8DFEA5D2F70002FAF8FB8BFACC9B9DF00000020");
   public static final String ENCODED_Y = StringDecoder.a("202FD8CCA2EB92FAF30A431AACC35FB58020C02000000020");
   public static final String ENCODED_Z = StringDecoder.a("9B5DFB3296036613E622FBC5DBE9DE06100003257E1500000016");
   public static final String ENCODED_AA = StringDecoder.a("759FDE27CA4D34CE000273AF74C575C176D677D59728AD180000001A");
   public static final String ENCODED_AB = StringDecoder.a("757312700006ABC5ACB0ADA2AEBA96DCA11F566FA9D82BC1B2B100000022");
   public static final String ENCODED_AC = StringDecoder.a("B9DDF8FDAAE4D2CD0A0002FBD5FCA0FD6BAAFFDE00000016");
   public static final String ENCODED_AD = StringDecoder.a("64BB95D57D7D8D9D9CE2BAB0D758A6C080D0D3BD00000026");
   public static final String ENCODED_AE = StringDecoder.a("B91A86FB419ED1AF11BF61CCE1DD5DD938559000129177990000001A");
   public static final String ENCODED_AF = StringDecoder.a("B9CEC8CFA2FD0001B5B8B6DAB7C8B8D2B9DBBAD55BAB4C4A0000001A");
   public static final String ENCODED_AG = StringDecoder.a("EF3FE5F04A0002CC53CD37CE20CFA26436FC00000016");
   public static final String ENCODED_AH = StringDecoder.a("FDD20CE3EC0FE710EB416F000109850AEE0BEE0C1F4B605D00000026");
   public static final String ENCODED_AI = StringDecoder.a("31A461523B073C123D1C3E063F0C4007410B7C81917EF070906200000024");
   public static final String ENCODED_AJ = StringDecoder.a("13964202002B56EB60CB700B81EB91BBA1DBB005658D8F160000002A");
   public static final String ENCODED_AK = StringDecoder.a("02020E27CB7FCCF2CDECCEE7CFF013F8F6B6200200000022");
   public static final String ENCODED_AL = StringDecoder.a("A9030889B1B8C0F8D188E198F01901A15F2000186648704881389951C34800000032");

   public static final String ENCODED_AM = StringDecoder.a("3169B10F37D038C739C73ADC3BC63CC23DC5CB28C0F080E100000018");
   public static final String ENCODED_AN = StringDecoder.a("A9521822B502C4D2D4A2E48EB950001241C25712668272E28532B914641200000024");
   public static final String ENCODED_AO = StringDecoder.a("9BFA88C2AC2100033CD33DA73EA13FB740A341AD42AA94090E3000000020");
   public static final String ENCODED_AP = StringDecoder.a("9BB9B59E7ED6CDB6F098E0005D68DD7EAD8EED9E4DAF1426587700000030");
   public static final String ENCODED_AQ = StringDecoder.a("1011010B01B57DB610B71AB8F7B93FD2C9D000000014");
   public static final String ENCODED_AR = StringDecoder.a("21703CC5F74C99041AB2A000269B26ADE6BD16CC66DC56ED66FDF70DC71DB6B702BD00000038");
   public static final String ENCODED_AS = StringDecoder.a("46C2026E00DC318CA65B0003486E49014A13C44B218000000026");
   public static final String ENCODED_AT = StringDecoder.a("4649B69F45D746D547C948D0F3D256B372317BF98873F090508500000028");
   public static final String ENCODED_AU = StringDecoder.a("9BF75894AE7D4370001957D960B971B988EE91F900000022");
   public static final String ENCODED_AV = StringDecoder.a("A8BCE83EACEABE5F0001A487A5FBA6E0A7FEA8EEA9E26A0AFE7C00000032");
   public static final String ENCODED_AW = StringDecoder.a("CE220C03E2100220F2306B59DB4DD00021E5FE614F630000001A");
   public static final String ENCODED_AX = StringDecoder.a("BA9FED2ACEB2DD52ED32FCED5430B020E15200000012");
   public static final String ENCODED_AY = StringDecoder.a("9B8751B4386AE87AE88B1685B95FC803B00093C8F4CD00000018");
   public static final String ENCODED_AZ = StringDecoder.a("13E203931F011EC5000119601A0F1B071C14D1BDD0A20000001E");
   public static final String ENCODED_BA = StringDecoder.a("02313E06C34073510360837134ACA0007133023600000016");
   public static final String ENCODED_BB = StringDecoder.a("A8E2020D01E939EA4EEB52EC48ED51EE751B0AE000000026");
   public static final String ENCODED_BC = StringDecoder.a("DFFA89CCB7F1B85CE7F9E957FC000537A938C739BCFE437A0000001E");

   public static final String ENCODED_BD = StringDecoder.a("13020002262ED639C648A6583669D679B688069803CD98A8C7C300000030");
   public static final String ENCODED_BE = StringDecoder.a("57C204C66C5C7C5D048902C0002C0A4C1D3C2C3C3D5C940D0B0C0000001A");
   public static final String ENCODED_BF = StringDecoder.a("9B89BBC999A3796B000193D494A795B396A4F9D78BC30000001C");
   public static final String ENCODED_BG = StringDecoder.a("C99728D2D96DE98DF97E09E2F31369278DC4719CB53BCEF1BEDB4640848E9F8000AD8F3D992DA9CD8B99DA9D00000040");
   public static final String ENCODED_BH = StringDecoder.a("645FD4EE66DE67C1B620000161A762DA63CCE624AD190000002A");
   public static final String ENCODED_BI = StringDecoder.a("65A304F87AAF8AEF9BBFABD7A480001F1C0F2B6F3AAF4AAF65ABF0AF0000001E");

   /**
    * The names the SDK reads these hidden strings under. Each value is one of the hidden strings
    * above, and which one is not known without decoding them, so none is set here.
    */
   public static final String VERSION_PARAM = null;
   /**
    * Null, like VERSION_PARAM. A static final field set to null is not a compile-time constant, so
    * every reader gets null at run time. Calling a method on it throws NullPointerException, and
    * concatenating it yields the text null.
    */
   public static final String RESULT_CODE_KEY = null;
   public static final String MESSAGE_KEY = null;
   public static final String KEY_TOKEN = null;
   public static final String NO_TOKEN = null;
   public static final String KEY_DATE = null;
   public static final String KEY_RESULT_CODE = null;
   public static final String KEY_CHECK_DATA = null;
   public static final String PARAM_SECRET = null;
   public static final String PARAM_VERSION = null;
   public static final String PARAM_SESSION_KEY = null;
   public static final String PARAM_BASE_URL = null;

   /**
    * Declared last, so its StringDecoder.a call is the final step of class initialization, after
    * the null assignments above.
    */
   public static final String ENCODED_BJ = StringDecoder.a("A82209FDB4FFC57FD4FFE488BF0F6AE5C7A0E000B36F00000016");
}
