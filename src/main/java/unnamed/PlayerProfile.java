/*
 * Keeps a player profile (matching and peer ids, name, lock number, win, loss, draw and streak
 * counts, three rule values, battle id, asset version and language) as public plain fields and as
 * private encrypted hex strings. Setters encrypt the decimal text, or the raw string for the two
 * text fields, with CryptAes and Messenger's key; getters decrypt and parse, giving 0 or "" for an
 * empty string. encode runs encryptFields itself, writes the encrypted strings as key:value lines
 * and encrypts that text again. loadFromMap only stores the received strings, so decryptFields
 * must be called afterwards to update the public fields.
 */
package unnamed;

import java.util.Map;

public class PlayerProfile extends KeyValueData
{
  private final boolean initialized;
    
  public PlayerProfile() 
  {
    super();
    this.initialized = true;
  }

  /**
   * The role is sent by encode as its ordinal and read back by loadFromMap through EnumUtil.
   */
  public Messenger.DataType role = Messenger.DataType.PLAYER;
  /**
   * matchingId and lockNumber default to -1, so a profile encoded before they are set sends "-1"
   * for both.
   */
  public int matchingId = -1;
  public String peerId = "";
  public String playerName = "";
  public short lockNumber = -1;
  public int winCount = 0;
  public int loseCount = 0;
  public int drawCount = 0;
  public int continuousWinCount = 0;
  public int gameRule = 0;
  public int hideGameRule = 0;
  public int tradeRule = 0;
  /**
   * battleId is a long, kept as full decimal text so values beyond int range survive the round
   * trip.
   */
  public long battleId = 0;
  public int assetVersion = 0;
  public int language = 0;

  /**
   * All start empty, which the getters read as 0 or "", until a setter or loadFromMap replaces
   * them.
   */
  private String encryptedMatchingId = "";
  private String encryptedPeerId = "";
  private String encryptedPlayerName = "";
  private String encryptedLockNumber = "";
  private String encryptedWinCount = "";
  private String encryptedLoseCount = "";
  private String encryptedDrawCount = "";
  private String encryptedContinuousWinCount = "";
  private String encryptedGameRule = "";
  private String encryptedHideGameRule = "";
  private String encryptedTradeRule = "";
  private String encryptedBattleId = "";
  private String encryptedAssetVersion = "";
  private String encryptedLanguage = "";
   
  // Builds the encrypted key/value payload
  public String encode()
  {
    // Running encryptFields first means the public fields always win: a value stored earlier
    // through one of the setters is overwritten here.
    this.encryptFields();
    
    // logDump decrypts every string again, so the log shows what will be sent.
    logInfo("CreateData____");
    logDump();

    
    // Line order does not matter to parseKeyValues, which keys each value by name.
    StringBuffer sb = new StringBuffer();
    
    // The role is sent as its ordinal, so reordering Messenger.DataType changes the wire value.
    sb.append("dataType:" + role.ordinal() + "\n");
    // These keys differ from the match settings ones and must match loadFromMap exactly; none
    // contains ':', which parseKeyValues needs.
    sb.append("fHo:" + encryptedMatchingId + "\n");
    sb.append("Grs:" + encryptedPeerId + "\n");
    sb.append("eGR:" + encryptedPlayerName + "\n");
    sb.append("tJg:" + encryptedLockNumber + "\n");
    sb.append("4Vw:" + encryptedWinCount + "\n");
    sb.append("djS:" + encryptedLoseCount + "\n");
    sb.append("wE4:" + encryptedDrawCount + "\n");
    sb.append("3S5:" + encryptedContinuousWinCount + "\n");
    sb.append("i2D:" + encryptedGameRule + "\n");
    sb.append("fvg:" + encryptedHideGameRule + "\n");
    sb.append("x7m:" + encryptedTradeRule + "\n");
    sb.append("h8W:" + encryptedBattleId + "\n");
    sb.append("oFE:" + encryptedAssetVersion + "\n");
    sb.append("Rfo:" + encryptedLanguage + "\n");
    
    // The logged text is the line block before the outer encryption; its values are already
    // encrypted hex.
    logInfo("StringBuffer(%s)",sb.toString());

    // The whole block is encrypted again as one unit with the same key, so each value is encrypted
    // twice, and the result is returned as hex.
    byte[] results = sb.toString().getBytes();
    results = CryptAes.encryptAes(results, Messenger.getKey());
    
    return CryptAes.bytesToHexUpper(results);
   }

  public void setEncryptedMatchingId(int value)
  {
    String tempMatchingid = ""+value;

    if (null != tempMatchingid.getBytes())
    {
        logInfo("%s",tempMatchingid);
    }
    else
    {
        logInfo("bb = NULL");
    }
    
    // Example: 7 becomes the bytes of "7", is encrypted and kept as hex; getMatchingId parses it
    // back to 7.
    byte[] bb = tempMatchingid.getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedMatchingId = CryptAes.bytesToHexUpper(bb);
  }

  public void setEncryptedBattleId(long value)
  {
    // Example: 123456789012 is written in full and read back by getBattleId with parseLong.
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedBattleId = CryptAes.bytesToHexUpper(bb);
  }

  public void loadFromMap(Map meta)
  {
    // A missing or non-numeric dataType makes parseInt throw before any field changes.
    this.role = EnumUtil.getEnumConstant(Messenger.DataType.class, Integer.parseInt((String)meta.get("dataType")));
    
    // A key missing from meta stores null; of the getters, only getLanguage checks for null.
    this.encryptedMatchingId = (String)meta.get("fHo");
    this.encryptedPeerId = (String)meta.get("Grs");
    this.encryptedPlayerName = (String)meta.get("eGR");
    this.encryptedLockNumber = (String)meta.get("tJg");
    this.encryptedWinCount = (String)meta.get("4Vw");
    this.encryptedLoseCount = (String)meta.get("djS");
    this.encryptedDrawCount = (String)meta.get("wE4");
    this.encryptedContinuousWinCount = (String)meta.get("3S5");
    this.encryptedGameRule = (String)meta.get("i2D");
    this.encryptedHideGameRule = (String)meta.get("fvg");
    this.encryptedTradeRule = (String)meta.get("x7m");
    this.encryptedBattleId = (String)meta.get("h8W");
    this.encryptedAssetVersion = (String)meta.get("oFE");
    this.encryptedLanguage = (String)meta.get("Rfo");

    // logDump decrypts every stored string, so a value that fails to decrypt or parse throws from
    // here.
    logInfo("SetData_________");
    logDump();
  }

  public void setEncryptedLockNumber(short value)
  {
    // The short is widened to int for the text; getLockNumber parses with parseShort, which throws
    // for text outside -32768 to 32767.
    byte[] bb = ("" + (int)value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedLockNumber = CryptAes.bytesToHexUpper(bb);
  }
  
  public void logDump()
  {
    logInfo("Dump |-----------------------------");
    
    // Each getter here decrypts its own string rather than reading the public fields.
    logInfo("%s", "dataType[" + this.role + "]\nmatchingID[" + getMatchingId() + "]\npeerID[" + getPeerId() + "]\nplayerName[" + getPlayerName() + "]\nlockNumber[" + getLockNumber() + "]\nwinCount[" + getWinCount() + "]\nloseCount[" + getLoseCount() + "]\ndrawCount[" + getDrawCount() + "]\ncontinuousWinCount[" + getContinuousWinCount() + "]\ngameRule[" + getGameRule() + "]\nhideGameRule[" + getHideGameRule() + "]\ntradeRule[" + getTradeRule() + "]\nbattleID[" + getBattleId() + "]\nassetVersion[" + getAssetVersion() + "]\nlanguage[" + getLanguage() + "]\n");
    
    logInfo("----------------------------------");
  }

  public void setEncryptedWinCount(int value)
  {
    // Like every numeric setter here, this stores the hex of the encrypted decimal text;
    // getWinCount undoes it.
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedWinCount = CryptAes.bytesToHexUpper(bb);
  }
  
  public int getMatchingId()
  {
    // Empty means never set and gives 0, while an encoded default of -1 decrypts back as -1.
    if (this.encryptedMatchingId.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedMatchingId);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedLoseCount(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedLoseCount = CryptAes.bytesToHexUpper(bb);
  }

  public void setEncryptedPeerId(String value)
  {
    // Encrypts the string's own bytes with no number conversion; a null value makes getBytes
    // throw.
    byte[] bb = value.getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedPeerId = CryptAes.bytesToHexUpper(bb);
  }
  
  /**
   * Returns "" when unset; new String uses the default charset, the same one getBytes used in the
   * setter.
   */
  public String getPeerId()
  {
    if (this.encryptedPeerId.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedPeerId);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return new String(bb);
    }
    return "";
  }

  public void setEncryptedDrawCount(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedDrawCount = CryptAes.bytesToHexUpper(bb);
  }

  public void setEncryptedPlayerName(String value)
  {
    // Same scheme as setEncryptedPeerId, and the name must not be null.
    byte[] bb = value.getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedPlayerName = CryptAes.bytesToHexUpper(bb);
  }
  
  public String getPlayerName()
  {
    if (this.encryptedPlayerName.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedPlayerName);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return new String(bb);
    }
    return "";
  }

  public void setEncryptedContinuousWinCount(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedContinuousWinCount = CryptAes.bytesToHexUpper(bb);
  }

  /**
   * Parses with parseShort to match setEncryptedLockNumber, returning 0 when unset.
   */
  public short getLockNumber()
  {
    if (this.encryptedLockNumber.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedLockNumber);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Short.parseShort(new String(bb));
    }
    return 0;
  }

  public void setEncryptedGameRule(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedGameRule = CryptAes.bytesToHexUpper(bb);
  }

  /**
   * Same decode, decrypt and parse steps as getMatchingId, with 0 when empty.
   */
  public int getWinCount()
  {
    if (this.encryptedWinCount.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedWinCount);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedHideGameRule(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedHideGameRule = CryptAes.bytesToHexUpper(bb);
  }


  public int getLoseCount()
  {
    if (this.encryptedLoseCount.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedLoseCount);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedTradeRule(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedTradeRule = CryptAes.bytesToHexUpper(bb);
  }

  public int getDrawCount()
  {
    if (this.encryptedDrawCount.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedDrawCount);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedAssetVersion(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedAssetVersion = CryptAes.bytesToHexUpper(bb);
  }

  public int getContinuousWinCount()
  {
    if (this.encryptedContinuousWinCount.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedContinuousWinCount);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public void setEncryptedLanguage(int value)
  {
    byte[] bb = ("" + value).getBytes();
    bb = CryptAes.encryptAes(bb, Messenger.getKey());
    this.encryptedLanguage = CryptAes.bytesToHexUpper(bb);
  }

  public int getGameRule()
  {
    if (this.encryptedGameRule.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedGameRule);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public int getHideGameRule()
  {
    if (this.encryptedHideGameRule.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedHideGameRule);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }

  public int getTradeRule()
  {
    if (this.encryptedTradeRule.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedTradeRule);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }
  
  /**
   * Uses parseLong, so ids beyond int range come back intact; 0 when empty.
   */
  public long getBattleId()
  {
    if (this.encryptedBattleId.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedBattleId);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Long.parseLong(new String(bb));
    }
    return 0;
  }

  public int getAssetVersion()
  {
    if (this.encryptedAssetVersion.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedAssetVersion);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }
  
  public int getLanguage()
  {
    // Also accepts null, so a map without the Rfo key yields language 0 here.
    if (null != encryptedLanguage && !encryptedLanguage.isEmpty() && encryptedLanguage.length() > 0)
    {
      byte[] bb = CryptAes.hexToBytes(this.encryptedLanguage);
      bb = CryptAes.decryptAes(bb, Messenger.getKey());
      return Integer.parseInt(new String(bb));
    }
    return 0;
  }
  // Encrypts the plain fields into their encrypted counterparts
  public void encryptFields()
  {
    // Each plain field goes through its own setter; peerId and playerName must not be null here,
    // because encode calls this first.
    setEncryptedMatchingId(this.matchingId);
    setEncryptedPeerId(this.peerId);
    setEncryptedPlayerName(this.playerName);
    setEncryptedLockNumber(this.lockNumber);
    setEncryptedWinCount(this.winCount);
    setEncryptedLoseCount(this.loseCount);
    setEncryptedDrawCount(this.drawCount);
    setEncryptedContinuousWinCount(this.continuousWinCount);
    setEncryptedGameRule(this.gameRule);
    setEncryptedHideGameRule(this.hideGameRule);
    setEncryptedTradeRule(this.tradeRule);
    setEncryptedBattleId(this.battleId);
    setEncryptedAssetVersion(this.assetVersion);
    setEncryptedLanguage(this.language);
  }
  
  // Restores the plain fields from the encrypted ones
  public void decryptFields()
  {
    // Call after loadFromMap to refresh the public fields; if one getter throws, the fields
    // assigned before it keep their new values.
    this.matchingId = getMatchingId();
    this.peerId = getPeerId();
    this.playerName = getPlayerName();
    this.lockNumber = getLockNumber();
    this.winCount = getWinCount();
    this.loseCount = getLoseCount();
    this.drawCount = getDrawCount();
    this.continuousWinCount = getContinuousWinCount();
    this.gameRule = getGameRule();
    this.hideGameRule = getHideGameRule();
    this.tradeRule = getTradeRule();
    this.battleId = getBattleId();
    this.assetVersion = getAssetVersion();
    this.language = getLanguage();
  }
  
}
