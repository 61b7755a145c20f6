/*
 * Derives bounded scores for an EncoderState by adding its own fields to rows of intraCostTable,
 * picked by group, and interCostTable, picked by each of subgroupV..subgroupY. neighborCost feeds
 * residualCost and motionBits, while tokenCost and sumMotionCost feed lumaScore and chromaCost.
 * clampLimits writes the two scaled maxima back onto the state. Every group and subgroup value
 * must be a valid, non-negative row index.
 */
package unnamed;

public class CostEstimator implements ThresholdTable, CostTableSet {

  // The first argument is ignored; only the second is returned.
  private static int selectSecond(int ignored, int value) {
    return value;
  }
  
  /**
   * Starts from half of sumMotionCost. With a non-zero group it adds intraCostTable[group][2],
   * plus 1 for modes 2, 5, 8 and 11. With group 0 it adds three quarters of tokenCost for mode 2
   * (20 gives 20-5 = 15) or all of it for mode 8. The result is capped at 255 but not floored.
   */
  public static int lumaScore(EncoderState state) {
    int score;
    if (state.group != 0) {
      score = sumMotionCost(state, true) >> 1;
      score += intraCostTable[state.group][2];
      if (state.mode == 0x2 || state.mode == 0x5 || state.mode == 0x8 || state.mode == 0xb) {
        score += 1;
      }
    } else {
      score = sumMotionCost(state, true) >> 1;
      if (state.mode == 0x2) {
        score += 
            tokenCost(state, true) - (tokenCost(state, true) >> 2);
      } else if (state.mode == 0x8) {
        score += tokenCost(state, true);
      }
    }
    return selectSecond(512, score > 255 ? 255 : score);
  }
  
  /**
   * Adds flagM, column 8 of the group row and column 7 of all four subgroup rows, then clamps to
   * 0..99. Row 0 is read even for zero subgroups. Both branches return total, since selectSecond
   * yields its second argument.
   */
  public static int sumMotionCost(EncoderState state, boolean raw) {
    int total = state.flagM
             + intraCostTable[state.group][8]
             + interCostTable[state.subgroupV][7]
             + interCostTable[state.subgroupW][7]
             + interCostTable[state.subgroupX][7]
             + interCostTable[state.subgroupY][7];
    if (total > 99) {
      total = 99;
    }
    if (total < 0) {
      total = 0;
    }
    return raw ? total : selectSecond(512, total);
 }
  
  public static boolean hasLowBit(int flags) {
    return (flags & 0x1) != 0;
  }
  
  /**
   * Moves the low two bits into bits 6-7, so 3 gives 192; extractBits6 reverses it.
   */
  public static int bitPairShift(int value) {
    return (value & 0x3) << 6;
  }
  
  /**
   * Only modes 2 and 8 add shares of tokenCost, one for each of subgroups X, W and Y that is zero.
   * In mode 8 with a token cost of 40 and X, W zero, that adds 20 + 5. Then each non-zero subgroup
   * adds column 2 of its row, and the sum is not clamped.
   */
  public static int chromaCost(EncoderState state) {
    int score = 0;
    
    if (state.mode == 0x2) {
      if (state.subgroupX == 0) {
        score = score + 
                    (tokenCost(state, true) >> 2)
                    + (tokenCost(state, true) >> 3);
      }
      if (state.subgroupW == 0) {
        score = score + (tokenCost(state, true) >> 3);
      }
      if (state.subgroupY == 0) {
        score = score + (tokenCost(state, true) >> 3);
      }
    } else if (state.mode == 0x8) {
      if (state.subgroupX == 0) {
        score = score + (tokenCost(state, true) >> 1);
      }
      if (state.subgroupW == 0) {
        score = score + (tokenCost(state, true) >> 3);
      }
      if (state.subgroupY == 0) {
        score = score + (tokenCost(state, true) >> 3);
      }
    }
    
    if (state.subgroupX != 0) {
      score = score + interCostTable[state.subgroupX][2];
    }
    if (state.subgroupV != 0) {
      score = score + interCostTable[state.subgroupV][2];
    }
    if (state.subgroupW != 0) {
      score = score + interCostTable[state.subgroupW][2];
    }
    if (state.subgroupY != 0) {
      score = score + interCostTable[state.subgroupY][2];
    }
    
    return selectSecond(1024, score);
  }
  
  /**
   * Same shape as sumMotionCost, using flagO, group column 11 and subgroup column 10, clamped to
   * 0..99.
   */
  public static int estimateCost(EncoderState state, boolean raw) {
    int total = state.flagO
              + intraCostTable[state.group][11]
              + interCostTable[state.subgroupV][10]
              + interCostTable[state.subgroupW][10]
              + interCostTable[state.subgroupX][10]
              + interCostTable[state.subgroupY][10];
    
    if (total > 99) {
      total = 99;
    }
    if (total < 0) {
      total = 0;
    }
    
    return !raw ? selectSecond(8192, total) : total;
  }
  
  /**
   * spanR plus neighborCost, plus group column 3 when group is non-zero; capped at 255 but not
   * floored.
   */
  public static int residualCost(EncoderState state) {
    int total = state.spanR + neighborCost(state);
    if (state.group != 0) {
      total = total + intraCostTable[state.group][3];
    }
    if (total > 255) {
      total = 255;
    }
    return selectSecond(2048, total);
  }
  
  /**
   * Adds flagP, group column 9 and subgroup column 8, clamped to 0..99; lumaScore and chromaCost
   * take fractions of it.
   */
  public static int tokenCost(EncoderState state, boolean raw) {
    int score = state.flagP
              + intraCostTable[state.group][9]
              + interCostTable[state.subgroupV][8]
              + interCostTable[state.subgroupW][8]
              + interCostTable[state.subgroupX][8]
              + interCostTable[state.subgroupY][8];
  
    if (score > 99) {
      score = 99;
    }
    if (score < 0) {
      score = 0;
    }
    
    return !raw ? selectSecond(1024, score) : score;
  }
  
  /**
   * Same bit-0 test as hasLowBit and hasLowMark.
   */
  public static boolean hasLowFlag(int flags) {
    return (flags & 0x1) != 0;
  }
  
  /**
   * Starts from spanS, neighborCost and group column 4. For each non-zero subgroup it subtracts
   * column 3 of that row and adds column 4, then clamps the result to 0..255.
   */
  public static int motionBits(EncoderState state) {
    int total = state.spanS + neighborCost(state);
  
    if (state.group != 0) {
      total = total + intraCostTable[state.group][4];
    }
    if (state.subgroupX != 0) {
      total = total - interCostTable[state.subgroupX][3] + interCostTable[state.subgroupX][4];
    }
    if (state.subgroupV != 0) {
      total = total - interCostTable[state.subgroupV][3] + interCostTable[state.subgroupV][4];
    }
    if (state.subgroupW != 0) {
      total = total - interCostTable[state.subgroupW][3] + interCostTable[state.subgroupW][4];
    }
    if (state.subgroupY != 0) {
      total = total - interCostTable[state.subgroupY][3] + interCostTable[state.subgroupY][4];
    }
    
    if (total < 0) {
      total = 0;
    }
    if (total > 255) {
      total = 255;
    }
    
    return selectSecond(4096, total);
  }
  
  public static boolean hasMidBit(int flags) {
    return ((flags >> 1) & 0x1) != 0;
  }
  
  /**
   * The table entries add up to a percentage applied to limitY: limitY 200 with entries summing to
   * 25 gives 200*125/100 = 250. The result is capped at 999, and a sum below -100 with a positive
   * limitY gives a negative value.
   */
  public static int scaledMaxHeight(EncoderState state) {
    int total = 0
          + intraCostTable[state.group][13]
          + interCostTable[state.subgroupV][11]
          + interCostTable[state.subgroupW][11]
          + interCostTable[state.subgroupX][11]
          + interCostTable[state.subgroupY][11];
      total = state.limitY * (total + 100) / 100;
      if (total > 999) {
        total = 999;
      }
      return total;
  }
  
  public static boolean hasBit2(int flags) {
    return ((flags >> 2) & 0x1) != 0;
  }
  
  /**
   * Same percentage scaling as scaledMaxHeight, applied to offsetY with group column 14 and
   * subgroup column 12.
   */
  public static int scaledMaxWidth(EncoderState state) {
    int total = 0
              + intraCostTable[state.group][14]
              + interCostTable[state.subgroupV][12]
              + interCostTable[state.subgroupW][12]
              + interCostTable[state.subgroupX][12]
              + interCostTable[state.subgroupY][12];
    total = state.offsetY * (total + 100) / 100;
    if (total > 999) {
      total = 999;
    }
    return total;
  }

  public static boolean hasBit5(int flags) {
    return ((flags >> 5) & 0x1) != 0;
  }
  
  public static int extractBits6(int value) {
    return (value >> 6) & 0x3;
  }
  
  /**
   * Lowers limitX to the maximum derived from limitY, and offsetX to the one derived from offsetY;
   * values already at or below those maxima are left unchanged.
   */
  public static void clampLimits(EncoderState state) {
    if (state.limitX > scaledMaxHeight(state)) {
      state.limitX = (short)scaledMaxHeight(state);
    }
    if (state.offsetX > scaledMaxWidth(state)) {
      state.offsetX = (short)scaledMaxWidth(state);
    }
  }
  
  public static int estimateTotal(EncoderState state) {
    return sumMotionCost(state, false);
  }
  
  public static boolean hasLowMark(int flags) {
    return (flags & 0x1) != 0;
  }

  /**
   * Adds flagN, group column 10 and subgroup column 9, clamped to 0..99; shared by residualCost
   * and motionBits.
   */
  public static int neighborCost(EncoderState state) {
    int total = state.flagN
              + intraCostTable[state.group][10]
              + interCostTable[state.subgroupV][9]
              + interCostTable[state.subgroupW][9]
              + interCostTable[state.subgroupX][9]
              + interCostTable[state.subgroupY][9];
    
    if (total > 99) {
      total = 99;
    }
    if (total < 0) {
      total = 0;
    }
    
    return total;
  }

  public static boolean hasSecondBit(int flags) {
    return ((flags >> 1) & 0x1) != 0;
  }

  public static int lumaCost(EncoderState state) {
    return estimateCost(state, false);
  }

  public static int chromaCostAlt(EncoderState state) {
    return tokenCost(state, false);
  }
}
