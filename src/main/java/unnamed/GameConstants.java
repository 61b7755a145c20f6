/*
 * Holds the protocol's string tables and maps an incoming string back to its table position, or to
 * the enum constant at that position, by a linear search that returns the first match.
 */
package unnamed;

public class GameConstants
{
  public static final String[] REGIONS = 
  {
    "JP",
    "US"
  };
  
  public static final String[] SEATS = 
  {
    "HOST",
    "GUEST"
  };
  
  public static final String[] DIFFICULTIES = 
  {
    "EASY",
    "NORMAL",
    "HARD"
  };
  
  public static final String[] GAME_RULES = 
  {
    "FULL_OPEN",
    "RANDOM_OPEN",
    "SAME",
    "PLUS",
    "RANDOM_DRAW",
    "REVOLUTION",
    "ACE_KILLER",
    "RANDOM_SWAP",
    "RANDOM"
  };

  public static final String[] ROUND_COUNTS =
  {
    "ONE",
    "TWO",
    "THREE"
  };

  public static final String[] PLAYER_STATUSES =
  {
    "READY",
    "PLAYING",
    "DONE",
    "CANCEL"
  };

  public static final String[] GAME_RESULTS =
  {
    "WIN",
    "LOSE",
    "DRAW",
    "NO_CONTEST"
  };

  public static final String[] CONNECTION_TYPES =
  {
    "INTERNET",
    "BLUETOOTH"
  };

  /**
   * Returns the index of the first rule that matches, e.g. "PLUS" gives 3, or -1 when none does;
   * the bound 9 is the size of GAME_RULES.
   */
  static public int findGameRule(FilePath gr) {
    for (int i = 0; i < 9; i++)
    {
      if (gr.matches(GAME_RULES[i]))
      {
        return i;
      }
    }
    return -1;
  }
  /**
   * Same search over ROUND_COUNTS: "TWO" gives 1, and no match gives -1.
   */
  static public int findRoundCount(FilePath roundCount) {
    for (int i = 0; i < 3; i++)
    {
      if (roundCount.matches(ROUND_COUNTS[i]))
      {
        return i;
      }
    }
    return -1;
  }
  /**
   * SEATS and PlayerSide are paired by position up to NUM's ordinal; the match index goes to
   * EnumUtil, and NONE comes back when nothing matches.
   */
  static public TripleTriadScene.PlayerSide findPlayerSide(FilePath side) {
    for (int i = 0; i < (int) TripleTriadScene.PlayerSide.NUM.ordinal(); i++)
    {
      if (side.matches(SEATS[i]))
      {
        return EnumUtil.getEnumConstant(TripleTriadScene.PlayerSide.class, i);
      }
    }
    return TripleTriadScene.PlayerSide.NONE;
  }
  /**
   * Same pairing of PLAYER_STATUSES with MatchState by position, falling back to NONE.
   */
  static public TripleTriadScene.MatchState findCardState(FilePath state)
  {
    for (int i = 0; i < (int) TripleTriadScene.MatchState.NUM.ordinal(); i++)
    {
      if (state.matches(PLAYER_STATUSES[i]))
      {
        return EnumUtil.getEnumConstant(TripleTriadScene.MatchState.class, i);
      }
    }
    return TripleTriadScene.MatchState.NONE;
  }
}
