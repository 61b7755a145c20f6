package unnamed;

// Steps the scripted movement effects that run in the command slots, one frame per call.

public class EffectPlayer extends BlockDefs implements BlockRegistry, ResourceFileNames, MeshOwner {

  /**
   * Across these handlers values[0] names the voice, values[1] is the effect's parameter, and
   * values[2] counts frames, with 0 meaning the first call. values[3] and values[4] hold the
   * position, and values[5] and values[6] mostly hold the per-frame step.
   */
  private ActorState2[] commands = new ActorState2[255];
  private BoardScreen gameState;
  private int delayB;
  private SpriteFrame[] slots = new SpriteFrame[128];
  private short animationIndex;
  private DrawList spriteManager;

  // flying shot targets: Low for animationIndex below 4, High from 4 on
  private static final int playerCenterXLow = ScreenScale.x(148) * 2;

  /**
   * These are doubled because the flying shot works in full coordinates. The swoop, charge, dive
   * and launch handlers halve positions, and their tables use those half units.
   */
  private static final int playerCenterYLow = ScreenScale.y(72) * 2;
  private static final int playerCenterXHigh = ScreenScale.x(132) * 2;
  private static final int playerCenterYHigh = ScreenScale.y(72) * 2;

  //motion table data for swoop attack
  //each entry is: target X, target Y, entry frame count
  static final int[][] swoopParams =
          {{ScreenScale.x(156), ScreenScale.y(52), 90}, {ScreenScale.x(172), ScreenScale.y(76), 50}, {ScreenScale.x(180), ScreenScale.y(44), 50}};

  // hop y offsets, indexed by half the step counter
  static final short[] hopOffsets = {12, 10, 8, 7, 7, 6, 6, 5, 5, 4, 4, 5, 5, 6, 6, 7, 7, 8, 10, 12};

  // target offsets for the charge attack: x, y
  static final short[][] chargeOffsets = {{-6, -8}, {8, -8}, {-12, 4}, {8, 12}};

  // target y values for the drop attack: default, alternative
  static final short[][] dropThresholds = {{17, 0}, {35, 17}, {53, 53}, {71, 71}, {88, 97}, {106, 117}};

  // dive attack: target X, target Y, frame count, sequence
  static final int[][] diveParams = {{ScreenScale.x(168), ScreenScale.y(36), ScreenScale.frames(15), 4}, {ScreenScale.x(176), ScreenScale.y(52), ScreenScale.frames(13), 5},
          {ScreenScale.x(184), ScreenScale.y(68), ScreenScale.frames(12), 3}, {ScreenScale.x(192), ScreenScale.y(84), ScreenScale.frames(10), 4}};

  // launch attack: target X, target Y, frame count
  static final int[][] launchParams = {{ScreenScale.x(168), ScreenScale.y(36), ScreenScale.frames(30)}, {ScreenScale.x(176), ScreenScale.y(52), ScreenScale.frames(26)},
          {ScreenScale.x(184), ScreenScale.y(68), ScreenScale.frames(24)}, {ScreenScale.x(192), ScreenScale.y(84), ScreenScale.frames(20)}};

  private void updateFlyingShot(int slotIndex) {
    short[] xs = new short[1], ys = new short[1];
    SortedNode node;
    if (commands[slotIndex].values[2] == 0) {
      Vec2F v = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) (v.posX + 240);
      commands[slotIndex].values[4] = (int) (v.posY + 160);
      commands[slotIndex].values[7] = commands[slotIndex].values[1] * 32;
      commands[slotIndex].values[8] = 42;
      if (this.animationIndex < 4) {
        commands[slotIndex].values[5] = playerCenterXLow - commands[slotIndex].values[3];
        commands[slotIndex].values[6] = playerCenterYLow - commands[slotIndex].values[4];
      } else {
        commands[slotIndex].values[5] = playerCenterXHigh - commands[slotIndex].values[3];
        commands[slotIndex].values[6] = playerCenterYHigh - commands[slotIndex].values[4];
      }
      // 8.8 fixed point, reaching the target in 50 steps
      commands[slotIndex].values[5] <<= 8;
      commands[slotIndex].values[6] <<= 8;
      commands[slotIndex].values[3] <<= 8;
      commands[slotIndex].values[4] <<= 8;
      commands[slotIndex].values[5] = commands[slotIndex].values[5] / 50;
      commands[slotIndex].values[6] = commands[slotIndex].values[6] / 50;
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.setDelay(70);
    }
    xs[0] = (short) (commands[slotIndex].values[3] >> 8);
    ys[0] = (short) (commands[slotIndex].values[4] >> 8);
    // The shot holds still for its first 20 frames, and only then do the position and radius start
    // changing.
    if (commands[slotIndex].values[2] >= 20) {
      commands[slotIndex].values[3] += commands[slotIndex].values[5];
      commands[slotIndex].values[4] += commands[slotIndex].values[6];
      if ((commands[slotIndex].values[2] & 1) != 0) {
        // The radius starts at 42 and drops by 2, so it lands exactly on 0. An odd start would
        // skip 0 and the branch below would never run.
        if (commands[slotIndex].values[8] > 0)
          commands[slotIndex].values[8] -= 2;
      }
    }
    // Once the radius is 0, a shot with a nonzero values[1] ends at once. Otherwise values[9]
    // counts on and triggers sequence 1 at its first frame and sequence 4 at its 22nd.
    if (commands[slotIndex].values[8] == 0) {
      if (commands[slotIndex].values[1] > 0) {
        node = findVoiceNode(commands[slotIndex].values[0]);
        node.payload.setDelay(0);
        resetSlot(slotIndex);
        return;
      }
      if (commands[slotIndex].values[9] == 0) {
        node = findVoiceNode(commands[slotIndex].values[0]);
        node.payload.playSequence(1, 0.0F);
        node.payload.kind = 1;
      } else {
        if (commands[slotIndex].values[9] == 21) {
          node = findVoiceNode(commands[slotIndex].values[0]);
          node.payload.playSequence(4, 0.0F);
          node.payload.kind = 4;
        }
      }
      commands[slotIndex].values[9] += 1;
    }
    commands[slotIndex].values[7] += 2;
    OffsetMath.setOffset(xs, ys, (short) (commands[slotIndex].values[3] >> 8), (short) (commands[slotIndex].values[4] >> 8), (short) (commands[slotIndex].values[7] & 255), commands[slotIndex].values[8] & 0xFFFF);
    setVoicePosition((short) commands[slotIndex].values[0], (float) (xs[0] - 240), (float) (ys[0] - 160));
    // The post-increment compares the old count, so the slot ends on the call where values[2] was
    // 71.
    if (commands[slotIndex].values[2]++ > 70) {
      resetSlot(slotIndex);
    }
  }

  private void updateSwoopAttack(int slotIndex) {
    int index = commands[slotIndex].values[1];
    Vec2F f;
    int val1, val2;
    SortedNode node;
    if (commands[slotIndex].values[2] == 0) {
      f = getVoiceState(commands[slotIndex].values[0]);
      val1 = (int) ((f.posX + 240) / 2.0F);
      val2 = (int) ((f.posY + 160) / 2.0F);

      commands[slotIndex].values[3] = val1;
      commands[slotIndex].values[4] = val2;
      commands[slotIndex].values[5] = swoopParams[index][0] - val1;
      commands[slotIndex].values[6] = swoopParams[index][1] - val2;
      commands[slotIndex].values[5] <<= 8;
      commands[slotIndex].values[6] <<= 8;
      commands[slotIndex].values[3] <<= 8;
      commands[slotIndex].values[4] <<= 8;
      commands[slotIndex].values[5] = commands[slotIndex].values[5] / swoopParams[index][2];
      commands[slotIndex].values[6] = commands[slotIndex].values[6] / swoopParams[index][2];
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.setDelay(swoopParams[index][2] + 31);
    }
    // vertical bob from the sine of values[7]
    long waveOffset = (long) TrigTable.sine((short) commands[slotIndex].values[7]) << 4;
    commands[slotIndex].values[3] += commands[slotIndex].values[5];
    commands[slotIndex].values[4] += commands[slotIndex].values[6];
    short screenX = (short) (commands[slotIndex].values[3] >> 8);
    short screenY = (short) (int) ((commands[slotIndex].values[4] + waveOffset) >> 8);
    setVoicePosition((short) commands[slotIndex].values[0], (float) (screenX * 2 - 240), (float) (screenY * 2 - 160));
    // The bob runs slowly for the first 16 frames, faster in the middle, and fastest in the last
    // 16 before arrival.
    if (commands[slotIndex].values[2] < 16) {
      commands[slotIndex].values[7] += 2;
    } else if (commands[slotIndex].values[2] < swoopParams[index][2] - 16) {
      commands[slotIndex].values[7] += 5;
    } else {
      commands[slotIndex].values[7] += 10;
    }
    // The slot ends after frame count + 2 calls. The idle sequence is restored and the delay
    // cleared.
    if (commands[slotIndex].values[2]++ > swoopParams[index][2]) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      if (node != null) {
        node.payload.playSequence(0, 0.0F);
        node.payload.kind = 1;
        node.payload.setDelay(0);
      }
      resetSlot(slotIndex);
    }
  }

  private void updateHopMove(int slotIndex) {
    short s2x, s2y;
    SortedNode node;
    if (commands[slotIndex].values[2] == 0) {
      Vec2F v = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) v.posX;
      commands[slotIndex].values[4] = (int) v.posY;
      // x is stored already offset by the starting phase, and the phase is subtracted again when
      // drawing, so x drifts left as the phase grows.
      commands[slotIndex].values[5] = commands[slotIndex].values[1];
      commands[slotIndex].values[3] += commands[slotIndex].values[5];
      // hopOffsets has 20 entries, so values[1] must stay within 0..39.
      commands[slotIndex].values[4] += hopOffsets[commands[slotIndex].values[5] >> 1];
      commands[slotIndex].values[2] += 1;
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.setDelay(66);
      if (this.animationIndex >= 4) {
        commands[slotIndex].values[4] -= 8;
      }
    }
    node = findVoiceNode(commands[slotIndex].values[0]);
    if (node != null && node.payload.getLoopCount() == 1) {
      node.payload.play();
      node.payload.setPose(10);
      node.payload.kind = 2;
    }
    s2x = (short) (commands[slotIndex].values[3] - commands[slotIndex].values[5]);
    s2y = (short) (commands[slotIndex].values[4] - hopOffsets[commands[slotIndex].values[5] >> 1]);
    setVoicePosition((short) commands[slotIndex].values[0], (float) s2x, (float) s2y);
    // Hop steps wait until delayB reaches 36. Until then the actor is redrawn in place.
    if (delayB < 36) return;
    commands[slotIndex].values[5] += 2;
    // The phase wraps at 40, keeping the index within 0..19.
    if (commands[slotIndex].values[5] >= 40) {
      commands[slotIndex].values[5] = 0;
    }
    if (commands[slotIndex].values[2]++ > 30) {
      resetSlot(slotIndex);
    }
  }

  private void updateSpinAttack(int slotIndex) {
    short[] xs = new short[1];
    short[] ys = new short[1];

    long scaleXF;
    // Subtypes 4 and up mirror the spin. The ellipse centre and the hold point sit 64 further
    // right, and the final dash runs left.
    if (commands[slotIndex].subtype >= 4) {
      scaleXF = -0x40;
    } else {
      scaleXF = 0x40;
    }
    Vec2F playerState;
    SortedNode node;
    if (commands[slotIndex].values[2] == 0) {
      commands[slotIndex].values[9] = 42 * commands[slotIndex].values[1];
      playerState = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) playerState.posX;
      commands[slotIndex].values[4] = (int) playerState.posY;
      findVoiceNode(commands[slotIndex].values[0]).payload.setDelay(92);
      // values[9] = 42 * values[1] tilts each spin's ellipse by its parameter. The cosine and sine
      // are kept for the whole effect.
      commands[slotIndex].values[7] = TrigTable.cosine(commands[slotIndex].values[9]);
      commands[slotIndex].values[8] = TrigTable.sine(commands[slotIndex].values[9]);
      // rotate (48, 0) by the angle in values[9]
      short offX = (short) ((commands[slotIndex].values[7] * 48 + commands[slotIndex].values[8] * 0) >> 8);
      short offY = (short) ((commands[slotIndex].values[7] * 0 - commands[slotIndex].values[8] * 48) >> 8);
      // This OR turns any result from 128 to 255 negative and leaves -128..127 unchanged, so the
      // rotated offset must stay inside that range. A radius of 48 keeps it there.
      if ((offX & 128) != 0) offX = (short) (offX | 65280);
      if ((offY & 128) != 0) offY = (short) (offY | 65280);
      commands[slotIndex].values[5] = (int) ((commands[slotIndex].values[3] + offX) - scaleXF);
      commands[slotIndex].values[6] = commands[slotIndex].values[4] + offY;
    }
    if (commands[slotIndex].values[2] < 48) {
      // The angle runs from 192 in steps of 4 and wraps at 256, covering 192 units over 48 frames.
      OffsetMath.setOffsetScaled(xs, ys, (short) 0, (short) 0, (short) (((commands[slotIndex].values[2] << 2) + 192) & 0xff), 48, 24);
      short offX = (short) ((xs[0] * commands[slotIndex].values[7] + ys[0] * commands[slotIndex].values[8]) >> 8);
      short offY = (short) ((ys[0] * commands[slotIndex].values[7] - xs[0] * commands[slotIndex].values[8]) >> 8);
      // Same sign fill as above, so the 48 by 24 ellipse offsets must also stay within -128..127.
      if ((offX & 128) != 0) offX = (short) (offX | 65280);
      if ((offY & 128) != 0) offY = (short) (offY | 65280);
      xs[0] = (short) (commands[slotIndex].values[5] + offX);
      ys[0] = (short) (commands[slotIndex].values[6] + offY);
    } else if (commands[slotIndex].values[2] < 75) {
      xs[0] = (short) (commands[slotIndex].values[3] - scaleXF);
      ys[0] = (short) commands[slotIndex].values[4];
      if (commands[slotIndex].values[2] == 48) {
        node = findVoiceNode(commands[slotIndex].values[0]);
        if (node != null) {
          node.payload.playSequence(1, 0.0F);
          node.payload.kind = 1;
        }
      }
    } else if (commands[slotIndex].values[2] < 92) {
      // From frames 75 to 91 the actor moves 4 per frame, 68 in all, then the slot ends at 92,
      // which matches the delay set.
      xs[0] = (short) (commands[slotIndex].values[3] - scaleXF);
      ys[0] = (short) commands[slotIndex].values[4];
      if (scaleXF < 0L) {
        commands[slotIndex].values[3] -= 4;
      } else {
        commands[slotIndex].values[3] += 4;
      }
      if (commands[slotIndex].values[2] == 75) {
        if ((node = findVoiceNode(commands[slotIndex].values[0])) != null) {
          node.payload.playSequence(2, 0.0F);
          node.payload.kind = 4;
        }
      }
    }
    setVoicePosition((short) commands[slotIndex].values[0], (float) (xs[0]), (float) (ys[0]));
    if (++commands[slotIndex].values[2] >= 92) {
      resetSlot(slotIndex);
    }
  }

  private void updateOrbitMove(int slotIndex) {
    short[] xs = new short[1];
    short[] ys = new short[1];

    if (commands[slotIndex].values[2] == 0) {
      Vec2F v = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) v.posX;
      commands[slotIndex].values[4] = (int) v.posY;

      findVoiceNode(commands[slotIndex].values[0]).payload.setDelay(64);
      commands[slotIndex].values[5] = commands[slotIndex].values[1];
      // The tilt comes from the slot index, so eight neighbouring slots orbit at eight different
      // angles 32 apart.
      short tInit = (short) (slotIndex & 7);
      commands[slotIndex].values[6] = TrigTable.cosine((short) (tInit * 32));
      commands[slotIndex].values[7] = TrigTable.sine((short) (tInit * 32));
    }
    OffsetMath.setOffsetScaled(xs, ys, (short) 0, (short) 0, (short) commands[slotIndex].values[5], 48, 20);
    short offX = (short) ((xs[0] * commands[slotIndex].values[6] + ys[0] * commands[slotIndex].values[7]) >> 8);
    short offY = (short) ((ys[0] * commands[slotIndex].values[6] - xs[0] * commands[slotIndex].values[7]) >> 8);
    // Same sign fill, so the 48 by 20 ellipse must stay within -128..127 after rotation.
    if ((offX & 128) != 0) offX = (short) (offX | 65280);
    if ((offY & 128) != 0) offY = (short) (offY | 65280);
    xs[0] = (short) (commands[slotIndex].values[3] + offX);
    ys[0] = (short) (commands[slotIndex].values[4] + offY);
    setVoicePosition((short) commands[slotIndex].values[0], (float) xs[0], (float) ys[0]);
    // values[5] is never wrapped, so it meets 128 only once and meets 0 only when values[1] starts
    // at 0. Either switch fires only if values[1] is a multiple of 8.
    if ((short) commands[slotIndex].values[5] == 128) {
      setVoiceChannel((short) findVoiceNode(commands[slotIndex].values[0]).payload.voiceId, (short) 1);
    } else if ((short) commands[slotIndex].values[5] == 0) {
      setVoiceChannel((short) findVoiceNode(commands[slotIndex].values[0]).payload.voiceId, (short) 0);
    }
    // 64 frames at 8 per frame advance the angle by 512.
    commands[slotIndex].values[5] += 8;
    if (++commands[slotIndex].values[2] >= 64) {
      resetSlot(slotIndex);
    }
  }

  private void updateChargeAttack(int slotIndex) {
    short bigX, bigY, s2x, s2y;
    SortedNode node;
    Vec2F f;
    if (commands[slotIndex].values[2] == 0) {
      f = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) ((f.posX + 240) / 2.0F);
      commands[slotIndex].values[4] = (int) ((f.posY + 160) / 2.0F);
      commands[slotIndex].values[7] = 0;
      // This amplitude is never 0. values[1] of 0, 1, 2 and 3 give -16, -8, 8 and 16, so
      // neighbouring charges bow to opposite sides.
      commands[slotIndex].values[8] = (commands[slotIndex].values[1] << 3) - 16;
      if (commands[slotIndex].values[8] >= 0) {
        commands[slotIndex].values[8] += 8;
      }
      bigX = (short) (gameState.computeX(this.animationIndex, 0) + chargeOffsets[commands[slotIndex].values[1]][0]);
      bigY = (short) (gameState.computeY(this.animationIndex, 0) + chargeOffsets[commands[slotIndex].values[1]][1]);
      commands[slotIndex].values[5] = bigX - commands[slotIndex].values[3];
      commands[slotIndex].values[6] = bigY - commands[slotIndex].values[4];
      commands[slotIndex].values[5] <<= 8;
      commands[slotIndex].values[6] <<= 8;
      commands[slotIndex].values[3] <<= 8;
      commands[slotIndex].values[4] <<= 8;
      commands[slotIndex].values[5] = commands[slotIndex].values[5] / 64;
      commands[slotIndex].values[6] = commands[slotIndex].values[6] / 64;
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.setDelay(157);
      node.payload.kind = 1;
      node.payload.playSequence(0, 0.0F);
    }
    if (slots[commands[slotIndex].values[0]].state == 1) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.kind = 2;
      node.payload.setPose(2);
    }
    if (commands[slotIndex].values[2] < 64) {
      commands[slotIndex].values[3] += commands[slotIndex].values[5];
      commands[slotIndex].values[4] += commands[slotIndex].values[6];
      commands[slotIndex].values[7] += 2;

      short sinwave = (short) (TrigTable.sine((short) commands[slotIndex].values[7]) * commands[slotIndex].values[8] >> 8);
      s2x = (short) (commands[slotIndex].values[3] >> 8);
      s2y = (short) ((commands[slotIndex].values[4] >> 8) + sinwave);
      setVoicePosition((short) commands[slotIndex].values[0], (float) (s2x * 2 - 240), (float) (s2y * 2 -160));
    } else if (commands[slotIndex].values[2] == 64) {
      bigX = (short) (gameState.computeX(this.animationIndex, 0) + chargeOffsets[commands[slotIndex].values[1]][0]);
      bigY = (short) (gameState.computeY(this.animationIndex, 0) + chargeOffsets[commands[slotIndex].values[1]][1]);
      bigX*=2;
      bigX-=240;
      bigY*=2;
      bigY-=160;
      setVoicePosition((short) commands[slotIndex].values[0], (float)bigX,(float) bigY);
      // Below animationIndex 4 only odd parameters re-face, from 4 on only even ones. The
      // horizontal flip follows which side of centre the actor is on.
      if (this.animationIndex < 4) {
        if (commands[slotIndex].values[1] == 1 || commands[slotIndex].values[1] == 3) {
          node = findVoiceNode(commands[slotIndex].values[0]);
          if (node.payload.getOffset().posX < 0)
            node.payload.setScale(1.0F, 1.0F);
          else node.payload.setScale(-1.0F,1.0F);
        }
      } else if (commands[slotIndex].values[1] == 0 || commands[slotIndex].values[1] == 2) {
        node = findVoiceNode(commands[slotIndex].values[0]);
        if (node != null) {
          f = node.payload.getOffset();
          node.payload.setScale((f.posX < 0) ? 1.0F : -1.0F,1.0F);
        }
      }
    }
    commands[slotIndex].values[2] += 1;
    // The charge ends on delayB rather than on its own counter. 157 matches the delay set on the
    // first frame.
    if (delayB >= 157) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      if (node != null) {
        node.payload.setDelay(0);
      }
      resetSlot(slotIndex);
    }
  }

  private void updateDropAttack(int slotIndex) {
    ActorState2 ts = commands[slotIndex];
    SortedNode node;
    // Because the counter is bumped in this test, the switch below sees 1 on the first call. Poses
    // change on calls 2, 3, 15 and 20.
    if (ts.values[2]++ == 0) {
      Vec2F tv = getVoiceState(ts.values[0]);
      ts.values[3] = (int) (tv.posX + 240);
      ts.values[4] = (int) (tv.posY + 160);
      ts.values[5] = 480;
      // The table is in half units, so it is doubled to match the full coordinates used here.
      ts.values[6] = (dropThresholds[ts.values[1]][0]) << 1;
      node = findVoiceNode(ts.values[0]);
      node.payload.setDelay(40);
      // Rows 4 and 5 take the alternative when the start y is below 112. Rows 0 and 1 take it when
      // both x and y are above 112. Rows 2 and 3 always use the default.
      switch (ts.values[1]) {
        case 5:
        case 4:
          if (ts.values[4] < 112) {
            ts.values[6] = (dropThresholds[ts.values[1]][1]) << 1;
          }
          break;
        case 1:
        case 0:
          if (ts.values[3] > 112
              && ts.values[4] > 112) {
            ts.values[6] = (dropThresholds[ts.values[1]][1]) << 1;
          }
      }
      ts.values[5] = ts.values[5] - ts.values[3];
      ts.values[6] = ts.values[6] - ts.values[4];
      ts.values[5] <<= 8;
      ts.values[6] <<= 8;
      ts.values[3] <<= 8;
      ts.values[4] <<= 8;
      ts.values[5] = ts.values[5] / 25;
      ts.values[6] = ts.values[6] / 25;
    }
    node = findVoiceNode(ts.values[0]);
    if (node != null) {
      switch (ts.values[2]) {
        case 3:
          node.payload.setPose(2);
          break;
        case 20:
          node.payload.setPose(5);
          break;
        case 2:
          node.payload.setPose(1);
          break;
        case 15:
          node.payload.setPose(4);
          break;
      }
    }
    ts.values[3] += ts.values[5];
    ts.values[4] += ts.values[6];
    short screenX = (short) (ts.values[3] >> 8);
    short screenY = (short) (ts.values[4] >> 8);
    setVoicePosition((short) ts.values[0], (float) (screenX - 240), (float) (screenY - 160));
    // The target x is 480, so this fires about one step after arrival. A start at or right of x
    // 480 gives a zero or negative step, and then the slot never ends.
    if (screenX > 480) {
      resetSlot(slotIndex);
    }
  }

  private void updateDiveAttack(int slotIndex) {
    int x, y;
    Vec2F f;
    SortedNode node;

    if (commands[slotIndex].values[2]++ == 0) {
      f = getVoiceState(commands[slotIndex].values[0]);
      x = (int) ((f.posX + 240) / 2);
      y = (int) ((f.posY + 160) / 2);
      commands[slotIndex].values[3] = x;
      commands[slotIndex].values[4] = y;
      commands[slotIndex].values[5] = diveParams[commands[slotIndex].values[1]][0] - x;
      commands[slotIndex].values[6] = diveParams[commands[slotIndex].values[1]][1] - y;
      commands[slotIndex].values[5] <<= 8;
      commands[slotIndex].values[6] <<= 8;
      commands[slotIndex].values[3] <<= 8;
      commands[slotIndex].values[4] <<= 8;
      commands[slotIndex].values[5] /= diveParams[commands[slotIndex].values[1]][2];
      commands[slotIndex].values[6] /= diveParams[commands[slotIndex].values[1]][2];

      // When the condition holds, the sequence is not played here. The arrival code below starts
      // the action sequence and sound instead.
      if (!checkCondition((short) 4, (short) commands[slotIndex].values[1])) {
        node = findVoiceNode(commands[slotIndex].values[0]);
        node.payload.kind = 1;
        node.payload.playSequence(diveParams[commands[slotIndex].values[1]][3], 0.0f);
      }
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.setDelay(40);
    }
    commands[slotIndex].values[3] += commands[slotIndex].values[5];
    commands[slotIndex].values[4] += commands[slotIndex].values[6];
    short screenX = (short) (commands[slotIndex].values[3] >> 8);
    short screenY = (short) (commands[slotIndex].values[4] >> 8);
    setVoicePosition((short) commands[slotIndex].values[0], (float) (screenX * 2 - 240), (float) (screenY * 2 - 160));
    // values[2] was bumped at the top, so this equality holds on the call that applies the final
    // step and reaches the table target.
    if (commands[slotIndex].values[2] == diveParams[commands[slotIndex].values[1]][2]) {
      if (checkCondition((short) 4, (short) commands[slotIndex].values[1])) {
        SeManager.resumeSystemSe(296);
        commands[slotIndex].subtype = (short) commands[slotIndex].values[1];
        gameState.startActionSequence(commands[slotIndex].subtype, 18);
        startSoundEffect(177, 74, 0, 5, -8.0F, 0.0f, 1, 1, 0, 0, findVoiceNode(commands[slotIndex].values[0]).payload.getLayer());
      }
    }
    // Movement keeps going past the target until x passes 488 in half units. A start right of the
    // table x would move left and never end.
    if (screenX > 488) {
      resetSlot(slotIndex);
    }
  }

  private void updateLaunchAttack(int slotIndex) {
    short tableOffX, tableOffY, bigX, bigY;
    SortedNode node;
    Vec2F f;
    short subt = commands[slotIndex].subtype;
    commands[slotIndex].values[2] += 1;
    // The counter is bumped first, so the setup runs on the call where it becomes 1.
    if (commands[slotIndex].values[2] - 1 == 0) {
      f = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) ((f.posX + 240) / 2);
      commands[slotIndex].values[4] = (int) ((f.posY + 160) / 2);
      tableOffX = (short) launchParams[subt][0];
      tableOffY = (short) launchParams[subt][1];
      // A nonzero parameter lands 4 half-units lower.
      if (commands[slotIndex].values[1] > 0) {
        tableOffY += 4;
        tableOffY = (short) tableOffY;
      }
      commands[slotIndex].values[5] = tableOffX - commands[slotIndex].values[3];
      commands[slotIndex].values[6] = tableOffY - commands[slotIndex].values[4];
      commands[slotIndex].values[5] <<= 8;
      commands[slotIndex].values[6] <<= 8;
      commands[slotIndex].values[3] <<= 8;
      commands[slotIndex].values[4] <<= 8;
      commands[slotIndex].values[5] = commands[slotIndex].values[5] / launchParams[subt][2];
      commands[slotIndex].values[6] = commands[slotIndex].values[6] / launchParams[subt][2];
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.setDelay(launchParams[subt][2] + 15);
      commands[slotIndex].values[8] = 50;
    }
    commands[slotIndex].values[3] += commands[slotIndex].values[5];
    commands[slotIndex].values[4] += commands[slotIndex].values[6];
    bigX = (short) (commands[slotIndex].values[3] >> 8);
    bigY = (short) (commands[slotIndex].values[4] >> 8);
    setVoicePosition((short) commands[slotIndex].values[0], (float) (bigX * 2 - 240), (float) (bigY * 2 - 160));
    // The scale grows from 0.5 by 0.05 per frame. The last value applied is 1.95, because 200
    // fails this test.
    if (commands[slotIndex].values[8] < 200) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      if (node != null) {
        node.payload.setUniformScale(commands[slotIndex].values[8] / 100.0f);
      }
      commands[slotIndex].values[8] += 5;
    }
    // Only parameter 0 moves the layers. values[7] flags that they were switched to animation 81
    // on arrival.
    if (commands[slotIndex].values[1] == 0) {
      if (commands[slotIndex].values[2]
          == launchParams[subt][2]
          && checkCondition((short) 4, (short) subt)) {
        gameState.getPlayerLayer(subt).setAnimation(81);
        gameState.getEnemyLayer(subt).setAnimation(81);
        commands[slotIndex].values[7] = 1;
      }
      // values[7] set: the layers follow the moving actor
      if (commands[slotIndex].values[7] > 0) {
        // The layers sit 16 half-units right of the actor.
        tableOffX = ((short) (bigX + 16));
        spriteManager.getCommand(subt).setSourceX(tableOffX);
        spriteManager.getCommand(subt).setSourceY(bigY);
        gameState.getEnemyLayer(subt).setSourceX(tableOffX);
        gameState.getEnemyLayer(subt).setSourceY(bigY);
      }
    }
    // Before the slot ends, the followed layers are set to y -84.
    if (bigX > 480) {
      if (commands[slotIndex].values[7] > 0) {
        spriteManager.getCommand(subt).setSourceY(-84);
        gameState.getEnemyLayer(subt).setSourceY(-84);
      }
      resetSlot(slotIndex);
    }
  }

  private void updateWaveMove(int slotIndex) {
    SortedNode node;
    if (commands[slotIndex].values[2] == 0) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      Vec2F v = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) v.posX;
      commands[slotIndex].values[4] = (int) v.posY;
      node.payload.setDelay(85);
      commands[slotIndex].values[5] = 100;
      commands[slotIndex].values[6] = 0;
    }
    node = findVoiceNode(commands[slotIndex].values[0]);
    if (commands[slotIndex].values[2] < 69) {
      float xval = MathUtil2.sin(commands[slotIndex].values[6]) * 3;
      float yval = MathUtil2.cos(commands[slotIndex].values[6] / 2) * 2;
      setVoicePosition((short) commands[slotIndex].values[0], (float) (short) (commands[slotIndex].values[3] + xval), (float) (short) (commands[slotIndex].values[4] - yval));
      // The angle climbs to 360 and then goes back to 0 on the next frame.
      if (commands[slotIndex].values[6] < 360) {
        commands[slotIndex].values[6] += 1;
      } else {
        commands[slotIndex].values[6] -= 360;
      }
    } else if (node != null) {
      commands[slotIndex].values[5] -= 6;
      float currentOpacity = ((float) commands[slotIndex].values[5]) / 100.0f;
      node.payload.setOpacity(currentOpacity);
    }
    // The slot ends on the call where values[2] was 85, which matches the delay of 85.
    if (commands[slotIndex].values[2]++ >= 85) {
      resetSlot(slotIndex);
    }
  }

}
