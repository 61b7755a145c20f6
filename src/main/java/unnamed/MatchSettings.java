/*
 * Keeps match settings (matching id, five decks, host and rule values, five shuffle decks, an xor
 * key and five plus params) twice: as public ints and as private encrypted hex strings. Each
 * setter turns one int into decimal text, encrypts it with CryptAes and Messenger's key and stores
 * the hex, and each getter reverses that, returning 0 for an empty string. encryptFields and
 * decryptFields copy the whole set one way or the other. encode sends only the encrypted strings,
 * so encryptFields or the setters must run before it for current values to go out; loadFromMap
 * stores received strings and then runs decryptFields.
 */
package unnamed;

import java.util.Map;

public class MatchSettings extends KeyValueData
{
  private final boolean initialized;

    private Messenger.DataType role = Messenger.DataType.HOST;
    public int matchingId = 0;
    /**
     * Plain values; the array slots are indexed 0 to 4 by every index-taking method.
     */
    public int decks[] = new int[5];
    public int hostValue = 0;
    public int ruleValue = 0;
    public int shuffleDecks[] = new int[5];
    public int xorKey = 0;
    public int plusParams[] = new int[5];

    /**
     * Scalar strings start empty, which the getters read as 0, but array slots start null until a
     * setter or loadFromMap fills them.
     */
    private String encryptedMatchingId = "";
    private String encryptedDecks[] = new String[5];
    private String encryptedHostValue = "";
    private String encryptedRuleValue = "";
    private String encryptedShuffleDecks[] = new String[5];
    private String encryptedXorKey = "";
    private String encryptedPlusParams[] = new String[5];
    
  public MatchSettings() 
  {
    super();
    this.initialized = true;
  }

  
  // Builds the encrypted key/value payload
  public String encode()
  {
    logInfo("CreateData");
    
    StringBuffer sb = new StringBuffer();
    
    // The role goes out as its enum ordinal and loadFromMap reads it back by ordinal, so
    // reordering Messenger.DataType changes its meaning on both sides.
    sb.append("dataType:" + (role.ordinal()) + "\n");
    // Keys must match those in loadFromMap exactly, and none may contain ':' because
    // parseKeyValues splits each line at its first colon.
    sb.append("8Ke:" + encryptedMatchingId + "\n");
    sb.append("e4z:" + encryptedDecks[0] + "\n");
    sb.append("r5S:" + encryptedDecks[1] + "\n");
    sb.append("jrJ:" + encryptedDecks[2] + "\n");
    sb.append("aFg:" + encryptedDecks[3] + "\n");
    sb.append("rEe:" + encryptedDecks[4] + "\n");
    sb.append("Gew:" + encryptedHostValue + "\n");
    sb.append("c8q:" + encryptedRuleValue + "\n");
    sb.append("7o3:" + encryptedShuffleDecks[0] + "\n");
    sb.append("3Jw:" + encryptedShuffleDecks[1] + "\n");
    sb.append("HwC:" + encryptedShuffleDecks[2] + "\n");
    sb.append("cue:" + encryptedShuffleDecks[3] + "\n");
    sb.append("qOf:" + encryptedShuffleDecks[4] + "\n");
    sb.append("pnB:" + encryptedXorKey + "\n");
    sb.append("Fni:" + encryptedPlusParams[0] + "\n");
    sb.append("4eo:" + encryptedPlusParams[1] + "\n");
    sb.append("PmW:" + encryptedPlusParams[2] + "\n");
    sb.append("wdN:" + encryptedPlusParams[3] + "\n");
    sb.append("lFK:" + encryptedPlusParams[4] + "\n");
    
    // logDump decrypts every encrypted string, so all array slots must be filled by this point.
    logDump();
    
    
    // The joined text is encrypted again as one block with the same key, so each value is
    // encrypted twice, and the block is returned as hex; the text is only digits, hex and key
    // characters, so getBytes's default charset does not change it.
    byte[] results = sb.toString().getBytes();
    results = CryptAes.encryptAes(results, Messenger.getKey());
    
    return CryptAes.bytesToHexUpper(results);
  }

  /**
   * Example: 42 becomes the bytes of "42", is encrypted with Messenger's key and kept as hex;
   * getMatchingId decodes, decrypts and parses it back to 42.
   */
  public void setEncryptedMatchingId(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedMatchingId = CryptAes.bytesToHexUpper(bb);
  }

  /**
   * n must be 0 to 4, since it indexes the five-slot array directly.
   */
  public void setEncryptedDeck(int n, int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedDecks[n] = CryptAes.bytesToHexUpper(bb);
  }

  // Reads the encrypted values from a parsed map and decrypts them
  public void loadFromMap(Map meta)
  {
    // A missing or non-numeric dataType makes parseInt throw before any field changes; the number
    // is turned into a DataType by EnumUtil.
    this.role = EnumUtil.getEnumConstant(Messenger.DataType.class, Integer.parseInt((String)meta.get("dataType")));
    
    // Every key must be present: a missing one stores null, and of the getters decryptFields
    // calls, only getXorKey accepts null.
    this.encryptedMatchingId = (String)meta.get("8Ke");
    
    this.encryptedDecks[0] = (String)meta.get("e4z");
    this.encryptedDecks[1] = (String)meta.get("r5S");
    this.encryptedDecks[2] = (String)meta.get("jrJ");
    this.encryptedDecks[3] = (String)meta.get("aFg");
    this.encryptedDecks[4] = (String)meta.get("rEe");
    this.encryptedHostValue = (String)meta.get("Gew");
    this.encryptedRuleValue = (String)meta.get("c8q");

    this.encryptedShuffleDecks[0] = (String)meta.get("7o3");
    this.encryptedShuffleDecks[1] = (String)meta.get("3Jw");
    this.encryptedShuffleDecks[2] = (String)meta.get("HwC");
    this.encryptedShuffleDecks[3] = (String)meta.get("cue");
    this.encryptedShuffleDecks[4] = (String)meta.get("qOf");
    this.encryptedXorKey = (String)meta.get("pnB");

    this.encryptedPlusParams[0] = (String)meta.get("Fni");
    this.encryptedPlusParams[1] = (String)meta.get("4eo");
    this.encryptedPlusParams[2] = (String)meta.get("PmW");
    this.encryptedPlusParams[3] = (String)meta.get("wdN");
    this.encryptedPlusParams[4] = (String)meta.get("lFK");
    
    // Decrypting here keeps the public ints in step with what was received.
    this.decryptFields();

   
    logDump();
  }

  /**
   * values needs at least five entries, and only the first five are read.
   */
  public void setEncryptedDecks(int[] values)
  {
    for (int i = 0; i < 5; i++) {
      byte[] bb = ("" + values[i]).getBytes();
      bb = CryptAes.encryptAes(bb, Messenger.getKey());
      this.encryptedDecks[i] = CryptAes.bytesToHexUpper(bb);
    }
  }
  
  /**
   * An empty string gives 0; otherwise the hex is decoded, decrypted and parsed, and a null slot
   * makes length() throw.
   */
  public int getDeck(int n)
  {
    if (this.encryptedDecks[n].length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedDecks[n]);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  
  /**
   * Logs two views, first the public ints and then the values decrypted from the encrypted
   * strings, so a mismatch between them shows up in the log.
   */
  public void logDump()
  {
    logInfo("Dump:%s", new Object[] 
        {
        "dataType[" + this.role + "]\nmatchingID[" + this.matchingId + "]\ndecks[ 0 ][" + this.decks[0] + "]\ndecks[ 1 ][" + this.decks[1] + "]\ndecks[ 2 ][" + this.decks[2] + "]\ndecks[ 3 ][" + this.decks[3] + "]\ndecks[ 4 ][" + this.decks[4] + "]\nhostValue[" + this.hostValue + "]\nruleValue[" + this.ruleValue + "]\n" + 
        "shuffleDecks[ 0 ][" + this.shuffleDecks[0] + "]\nshuffleDecks[ 1 ][" + this.shuffleDecks[1] + "]\nshuffleDecks[ 2 ][" + this.shuffleDecks[2] + "]\nshuffleDecks[ 3 ][" + this.shuffleDecks[3] + 
          
        "]\nshuffleDecks[ 4 ][" + this.shuffleDecks[4] + "]\nxorKey[" + this.xorKey + "]\nplusParams[ 0 ][" + this.plusParams[0] + "]\nplusParams[ 1 ][" + this.plusParams[1] + "]\nplusParams[ 2 ][" + this.plusParams[2] + "]\nplusParams[ 3 ][" + this.plusParams[3] + "]\nplusParams[ 4 ][" + this.plusParams[4] + "]\n"
        });
    

    logInfo("Dump2:%s", new Object[] {
        "dataType[" + this.role + "]\nmatchingID[" + getMatchingId() + "]\ndecks[ 0 ][" + getDeck(0) + "]\ndecks[ 1 ][" + getDeck(1) + "]\ndecks[ 2 ][" + getDeck(2) + "]\ndecks[ 3 ][" + getDeck(3) + "]\ndecks[ 4 ][" + getDeck(4) + "]\nhostValue[" + 
        getHostValue() + "]\nruleValue[" + getRuleValue() + "]\n" + "shuffleDecks[ 0 ][" + getShuffleDeck(0) + "]\nshuffleDecks[ 1 ][" + getShuffleDeck(1) + "]\nshuffleDecks[ 2 ][" + 
        getShuffleDeck(2) + "]\nshuffleDecks[ 3 ][" + getShuffleDeck(3) + "]\nshuffleDecks[ 4 ][" + 
        getShuffleDeck(4) + "]\nxorKey[" + getXorKey() + "]\nplusParams[ 0 ][" + getPlusParam(0) + "]\n" + "plusParams[ 1 ][" + getPlusParam(1) + "]\nplusParams[ 2 ][" + getPlusParam(2) + "]\nplusParams[ 3 ][" + 
        getPlusParam(3) + "]\nplusParams[ 4 ][" + getPlusParam(4) + "]\n"
        });
  }

  /**
   * Same scheme as setEncryptedDeck, for shuffle deck slot n from 0 to 4.
   */
  public void setEncryptedShuffleDeck(int n, int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedShuffleDecks[n] = CryptAes.bytesToHexUpper(bb);
  }

  public void setEncryptedShuffleDecks(int[] values) {
    for (int i = 0; i < 5; i++) {
      byte[] bb = ("" + values[i]).getBytes();
      bb = CryptAes.encryptAes(bb, Messenger.getKey());
      this.encryptedShuffleDecks[i] = CryptAes.bytesToHexUpper(bb);
    }
  }

  /**
   * Empty means never set and yields 0; parseInt throws if the decrypted text is not a decimal
   * int.
   */
  public int getMatchingId() {
    if (this.encryptedMatchingId.length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedMatchingId);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedHostValue(int value) {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedHostValue = CryptAes.bytesToHexUpper(bb);
  }
  
  public void setEncryptedPlusParam(int n, int value) {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedPlusParams[n] = CryptAes.bytesToHexUpper(bb);
  }

  /**
   * Delegates each of the first five values to setEncryptedPlusParam, so values needs five
   * entries.
   */
  public void setEncryptedPlusParams(int[] values) {
    for (int i = 0; i < 5; i++)
      setEncryptedPlusParam(i, values[i]);
  }

  /**
   * Same decode, decrypt and parse steps as getMatchingId, with 0 when empty.
   */
  public int getHostValue()
  {
    if (this.encryptedHostValue.length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedHostValue);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedRuleValue(int value) {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedRuleValue = CryptAes.bytesToHexUpper(bb);
  }

  public int getRuleValue() {
    if (this.encryptedRuleValue.length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedRuleValue);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  /**
   * n must be 0 to 4, and the slot must be non-null.
   */
  public int getShuffleDeck(int n)
  {
    if (this.encryptedShuffleDecks[n].length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedShuffleDecks[n]);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public int getXorKey() {
    // Only this getter also accepts null, so a map without the pnB key still gives an xor key of
    // 0.
    if (this.encryptedXorKey != null && this.encryptedXorKey.length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedXorKey);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedXorKey(int value) {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedXorKey = CryptAes.bytesToHexUpper(bb);
  }

  /**
   * Same as getShuffleDeck, for plus param slot n.
   */
  public int getPlusParam(int n)
  {
    if (this.encryptedPlusParams[n].length() > 0) {
      byte[] bb = CryptAes.hexToBytes(this.encryptedPlusParams[n]);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }
  
  // Encrypts the plain fields into their encrypted counterparts
  public void encryptFields()
  {
    // Each setter writes only its own string, so the order of these calls does not matter.
    setEncryptedMatchingId(this.matchingId);
    setEncryptedDecks(this.decks);
    setEncryptedHostValue(this.hostValue);
    setEncryptedRuleValue(this.ruleValue);
    setEncryptedShuffleDecks(this.shuffleDecks);
    setEncryptedXorKey(this.xorKey);
    setEncryptedPlusParams(this.plusParams);
  }
  
  // Restores the plain fields from the encrypted ones
  public void decryptFields()
  {
    // Each getter decrypts independently; if one throws, the fields assigned before it keep their
    // new values.
    this.matchingId = getMatchingId();
    this.decks[0] = getDeck(0);
    this.decks[1] = getDeck(1);
    this.decks[2] = getDeck(2);
    this.decks[3] = getDeck(3);
    this.decks[4] = getDeck(4);
    this.hostValue = getHostValue();
    this.ruleValue = getRuleValue();
    this.shuffleDecks[0] = getShuffleDeck(0);
    this.shuffleDecks[1] = getShuffleDeck(1);
    this.shuffleDecks[2] = getShuffleDeck(2);
    this.shuffleDecks[3] = getShuffleDeck(3);
    this.shuffleDecks[4] = getShuffleDeck(4);
    this.xorKey = getXorKey();
    this.plusParams[0] = getPlusParam(0);
    this.plusParams[1] = getPlusParam(1);
    this.plusParams[2] = getPlusParam(2);
    this.plusParams[3] = getPlusParam(3);
    this.plusParams[4] = getPlusParam(4);
  }

}
