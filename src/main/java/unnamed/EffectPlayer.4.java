package unnamed;

// Manages active effect commands and their associated sprite slots.
public class EffectPlayer extends ActorBase implements Effectable, Drawable, Disposable {
private int mode;            // set together with system sound 334
private short commandCount;
public Renderer3 mainImage;          // main enemy image
public Renderer3 subImage;          // sub enemy image
private DrawList drawList;        // unit sprites
private short lastParticleSlot;           // slot index of last particle spawn
/**
 * Each command keeps its frame counter in vars[0] and its other state in the remaining vars.
 */
private ActorState2[] commands = new ActorState2[255]; // command slots
private SpriteFrame[] particleSlots = new SpriteFrame[128]; // particle slots
public QuadRenderer mainQuad = new QuadRenderer();             // quad renderer
public QuadRenderer subQuad = new QuadRenderer();            // secondary quad renderer
private BoardScreen gs;

// Drops all four units in from above with staggered timing.
private void animateUnitsDropIn(int commandSlot) {
    int se3Fired = 0;

    // Frame 0 places each sprite i*32+56 pixels above its unit (56, 88, 120, 152) and starts
    // action sequence 2 only for units that pass check 1.
    if (commands[commandSlot].vars[0] == 0) {
        for (int i = 0; i < 4; i++) {
            drawList.getSprite(i).setX(gs.playerUnits[i].x);
            drawList.getSprite(i).setY((gs.playerUnits[i].y - (i * 32 + 56)));
            if (checkUnitActive((short) 1, (short) i)) {
                gs.startActionSequence(i, 2);
            }
        }
    }
    // Each unit starts 4 frames after the previous one and falls 4 pixels per frame, so its window
    // ends on its landing frame: 56/4 = 14, 4 + 88/4 = 26, 8 + 120/4 = 38, 12 + 152/4 = 50. Unit 0
    // already moves on frame 0.
    if (commands[commandSlot].vars[0] >= 0 && commands[commandSlot].vars[0] <= 14) {
        if (commands[commandSlot].vars[0] == 14) {
            se3Fired = 1;
        }
        if (gs.playerUnits[0].y > drawList.getSprite(0).getY()) {
            drawList.getSprite(0).setX(drawList.getSprite(0).getX());
            drawList.getSprite(0).setY((drawList.getSprite(0).getY() + 4));
        } else {
            drawList.getSprite(0).setX(gs.playerUnits[0].x);
            drawList.getSprite(0).setY(gs.playerUnits[0].y);
            gs.getEnemyLayer(0).setX(gs.playerUnits[0].x);
            gs.getEnemyLayer(0).setY(gs.playerUnits[0].y);
        }
    }
    if (commands[commandSlot].vars[0] >= 4 && commands[commandSlot].vars[0] <= 26) {
        if (commands[commandSlot].vars[0] == 26) {
            se3Fired = 1;
        }
        if (gs.playerUnits[1].y > drawList.getSprite(1).getY()) {
            drawList.getSprite(1).setX(drawList.getSprite(1).getX());
            drawList.getSprite(1).setY((drawList.getSprite(1).getY() + 4));
        } else {
            drawList.getSprite(1).setX(gs.playerUnits[1].x);
            drawList.getSprite(1).setY(gs.playerUnits[1].y);
            gs.getEnemyLayer(1).setX(gs.playerUnits[1].x);
            gs.getEnemyLayer(1).setY(gs.playerUnits[1].y);
        }
    }
    if (commands[commandSlot].vars[0] >= 8 && commands[commandSlot].vars[0] <= 38) {
        if (commands[commandSlot].vars[0] == 38) {
            se3Fired = 1;
        }
        if (gs.playerUnits[2].y > drawList.getSprite(2).getY()) {
            drawList.getSprite(2).setX(drawList.getSprite(2).getX());
            drawList.getSprite(2).setY((drawList.getSprite(2).getY() + 4));
        } else {
            drawList.getSprite(2).setX(gs.playerUnits[2].x);
            drawList.getSprite(2).setY(gs.playerUnits[2].y);
            gs.getEnemyLayer(2).setX(gs.playerUnits[2].x);
            gs.getEnemyLayer(2).setY(gs.playerUnits[2].y);
        }
    }
    if (commands[commandSlot].vars[0] >= 12 && commands[commandSlot].vars[0] <= 50) {
        if (commands[commandSlot].vars[0] == 50) {
            se3Fired = 1;
        }
        if (gs.playerUnits[3].y > drawList.getSprite(3).getY()) {
            drawList.getSprite(3).setX(drawList.getSprite(3).getX());
            drawList.getSprite(3).setY((drawList.getSprite(3).getY() + 4));
        } else {
            drawList.getSprite(3).setX(gs.playerUnits[3].x);
            drawList.getSprite(3).setY(gs.playerUnits[3].y);
            gs.getEnemyLayer(3).setX(gs.playerUnits[3].x);
            gs.getEnemyLayer(3).setY(gs.playerUnits[3].y);
        }
    }
    // The flag lets sound 334 start at most once per frame.
    if (se3Fired != 0) {
        mode = 334;
        SeManager.resumeSystemSe(334);
    }
    // Post-increment: the command ends on the call that reads 51, the 52nd frame.
    if (commands[commandSlot].vars[0]++ > 50) {
        finishCommand(commandSlot);
    }
}

// Drops a single unit in from above.
private void animateUnitDropIn(int commandSlot) {
    short charIndex = commands[commandSlot].unit;

    if (commands[commandSlot].vars[0] == 0) {
        // Duration equals the drop height divided by the 4-pixel step: unit 2 drops 120 pixels in
        // 30 frames.
        commands[commandSlot].vars[1] = (charIndex * 8 + 14);
        short yOffset = (short) (charIndex * 32 + 56);
        drawList.getSprite(charIndex).setX(gs.playerUnits[charIndex].x);
        drawList.getSprite(charIndex).setY((gs.playerUnits[charIndex].y - yOffset));
        // Unlike the all-units drop, the enemy layer starts at the raised point too.
        gs.getEnemyLayer(charIndex).setX(gs.playerUnits[charIndex].x);
        gs.getEnemyLayer(charIndex).setY((gs.playerUnits[charIndex].y - yOffset));
        if (checkUnitActive((short) 1, charIndex)) {
            gs.startActionSequence(charIndex, 2);
        }
    }
    if (commands[commandSlot].vars[0] < commands[commandSlot].vars[1]) {
        drawList.getSprite(charIndex).setX(drawList.getSprite(charIndex).getX());
        drawList.getSprite(charIndex).setY((drawList.getSprite(charIndex).getY() + 4));
    }
    // Lands on the call that reads vars[1]+1; the sprite has already covered the full height by
    // then, so the snap does not jump.
    if (commands[commandSlot].vars[0]++ > commands[commandSlot].vars[1]) {
        mode = 334;
        SeManager.resumeSystemSe(334);
        drawList.getSprite(charIndex).setX(gs.playerUnits[charIndex].x);
        drawList.getSprite(charIndex).setY(gs.playerUnits[charIndex].y);
        gs.getEnemyLayer(charIndex).setX(gs.playerUnits[charIndex].x);
        gs.getEnemyLayer(charIndex).setY(gs.playerUnits[charIndex].y);
        finishCommand(commandSlot);
    }
}

// Loads a boss or monster image (main and sub) and moves it to a fixed screen point.
private void animateEnemySprite(int commandSlot) {
    if (commands[commandSlot].vars[0] == 0) {
        short unitIndex = (short) (commands[commandSlot].unit - 4);
        short spriteId = (short) gs.getEnemyState(unitIndex + 4).spriteId;
        int[] fileSize = new int[1];
        int[] subFileSize = new int[]{0};
        int rc;
        StridedByteBuffer fileBuf;
        StridedByteBuffer fileBuf2;

        if (spriteId >= 0x80 && spriteId <= 0x90) {
            int bossIndex = (spriteId - 0x80);
            String bossPck = "boss_" + JobSelection.padNumber(bossIndex, 16, 2) + ".pck";
            rc = Engine.getInstance().openPack(4, bossPck);
            String bossPng = "boss_" + JobSelection.padNumber(bossIndex, 16, 2) + ".png";
            fileBuf = Engine.getInstance().loadFile(rc, bossPng, fileSize);
            String subFileName = "boss_" + JobSelection.padNumber(bossIndex, 16, 2) + "_s" + ".png";
            fileBuf2 = Engine.getInstance().loadFile(rc, subFileName, subFileSize);
        } else if (spriteId < 0x80) {
            String ms2Pck = "ms2_" + JobSelection.padNumber(gs.lastEventCode, 16, 3) + ".pck";
            rc = Engine.getInstance().openPack(4, ms2Pck);
            String ms2Png = "ms_" + JobSelection.padNumber(spriteId, 16, 2) + ".png";
            fileBuf = Engine.getInstance().loadFile(rc, ms2Png, fileSize);
            String ms2SubName = "ms_" + JobSelection.padNumber(spriteId, 16, 2) + "_s" + ".png";
            fileBuf2 = Engine.getInstance().loadFile(rc, ms2SubName, subFileSize);
        } else {
            int offset = (spriteId - 17);
            String ms2Pck = "ms2_" + JobSelection.padNumber(gs.lastEventCode, 16, 3) + ".pck";
            rc = Engine.getInstance().openPack(4, ms2Pck);
            String ms2Png = "ms_" + JobSelection.padNumber(offset, 16, 2) + ".png";
            fileBuf = Engine.getInstance().loadFile(rc, ms2Png, fileSize);
            String ms2SubName = "ms_" + JobSelection.padNumber(offset, 16, 2) + "_s" + ".png";
            fileBuf2 = Engine.getInstance().loadFile(rc, ms2SubName, subFileSize);
        }
        if (rc >= 0) {
            Engine.getInstance().closePack(rc, false);
        }

        mainImage = new Renderer3(fileBuf, fileSize[0], 3, 1, 4, 0x8033);
        mainQuad.setPriority(8);
        mainQuad.setImage(mainImage);
        mainQuad.getSprite().setAlpha(0x80);
        mainQuad.getSprite().setParam(1, 0x80);
        mainQuad.getSprite().setBlendMode(3);
        if ((gs.getEnemyState(unitIndex + 4).flags & 0x80) != 0) {
            mainQuad.setFlipped(true);
        }

        if (fileBuf2 != null) {
            subImage = new Renderer3(fileBuf2, subFileSize[0], 3, 1, 4, 0x8033);
            // vars[5] is the sub quad's vertical offset: 8 for sprites 0x7D and 0x7E, plus 12 when
            // isAllowedKey passes, so at most 20.
            commands[commandSlot].vars[5] = 0;
            if (spriteId < 0x80) {
                switch (spriteId) {
                    case 0x7E:
                    case 0x7D:
                        commands[commandSlot].vars[5] += 8;
                        break;
                    default:
                        break;
                }
            }
            if (gs.isAllowedKey(spriteId)) {
                commands[commandSlot].vars[5] += 12;
            }
            subQuad.setPriority(3);
            subQuad.setImage(subImage);
            subQuad.getSprite().setAlpha(0x80);
            if ((gs.getEnemyState(unitIndex + 4).flags & 0x80) != 0) {
                subQuad.setFlipped(true);
            }
        }
        int mainOffsetX2 = gs.enemyFlagsA[unitIndex].getSprite().getWidth();
        int mainOffsetY2 = gs.enemyFlagsA[unitIndex].getSprite().getHeight();

        mainQuad.setPosition(gs.enemyFlagsA[unitIndex].getPosition().x, gs.enemyFlagsA[unitIndex].getPosition().y);
        commands[commandSlot].vars[1] = (int) gs.enemyFlagsA[unitIndex].getPosition().x;
        commands[commandSlot].vars[2] = (int) gs.enemyFlagsA[unitIndex].getPosition().y;
        if (gs.getWeaponClass() == 8) {
            // Steps are 8.8 fixed point over 50 frames toward (304,164), less the enemy's width
            // and height and shifted per weapon class (8 adds 30,60; 6 adds nothing; others add
            // 20,40). Division truncates, so the end point can fall a pixel short: start x 100,
            // width 64, class 6 gives 35840/50 = 716, and 25600 + 50*716 = 61400, which is 239
            // after >>8 rather than 240.
            commands[commandSlot].vars[3] = (((304 + 30) - commands[commandSlot].vars[1] - mainOffsetX2) << 8) / 50;
            commands[commandSlot].vars[4] = (((164 + 60) - commands[commandSlot].vars[2] - mainOffsetY2) << 8) / 50;
        } else if (gs.getWeaponClass() == 6) {
            commands[commandSlot].vars[3] = ((304 - commands[commandSlot].vars[1] - mainOffsetX2) << 8) / 50;
            commands[commandSlot].vars[4] = ((164 - commands[commandSlot].vars[2] - mainOffsetY2) << 8) / 50;
        } else {
            commands[commandSlot].vars[3] = (((304 + 20) - commands[commandSlot].vars[1] - mainOffsetX2) << 8) / 50;
            commands[commandSlot].vars[4] = (((164 + 40) - commands[commandSlot].vars[2] - mainOffsetY2) << 8) / 50;
        }
        // Shifted to 8.8 only after the steps above were computed from whole-pixel values.
        commands[commandSlot].vars[1] <<= 8;
        commands[commandSlot].vars[2] <<= 8;
    }
    // Moves on frames 20 to 69, exactly the 50 steps the divisor assumes; frames 0 to 19 hold the
    // start point.
    if (commands[commandSlot].vars[0] >= 20 && commands[commandSlot].vars[0] < 70) {
        commands[commandSlot].vars[1] += commands[commandSlot].vars[3];
        commands[commandSlot].vars[2] += commands[commandSlot].vars[4];
    }
    mainQuad.setPosition((commands[commandSlot].vars[1] >> 8), (commands[commandSlot].vars[2] >> 8));
    // The sub quad follows the main quad every frame, lowered by vars[5]; vars[5] is only assigned
    // when a sub image loads.
    subQuad.setPosition(mainQuad.getPosition().x, mainQuad.getPosition().y + commands[commandSlot].vars[5]);
    if (++commands[commandSlot].vars[0] >= 70) {
        finishCommand(commandSlot);
    }
}

// Slides all characters into position with staggered timing.
private void animateUnitsLeap(int commandSlot) {
    if (commands[commandSlot].vars[0] == 0) {
        for (int i = 0; i < 4; i++) {
            if (checkUnitActive((short) 1, (short) i)) {
                gs.startActionSequence(i, 6);
            }
        }

        // Per-unit steps in 8.8 fixed point toward (120, 60) over 16 frames: computeX 200 gives
        // -((80<<8)/16) = -1280, 5 pixels per frame. The forms used for vars[6] and vars[8] give
        // the same values, since Java division truncates toward zero.
        commands[commandSlot].vars[1] = ((gs.computeX(0, 0) - 120) << 8) / 16 * -1;   // dx1i
        commands[commandSlot].vars[2] = ((gs.computeY(0, 0) - 60) << 8) / 16 * -1;    // dy1i
        commands[commandSlot].vars[3] = ((gs.computeX(1, 0) - 120) << 8) / 16 * -1;  // dx2i
        commands[commandSlot].vars[4] = ((gs.computeY(1, 0) - 60) << 8) / 16 * -1;    // dy2i
        commands[commandSlot].vars[5] = ((gs.computeX(2, 0) - 120) << 8) / 16 * -1;     // dx3i
        commands[commandSlot].vars[6] = ((60 - gs.computeY(2, 0)) << 8) / 16;       // dy3i
        commands[commandSlot].vars[7] = ((gs.computeX(3, 0) - 120) << 8) / 16 * -1;    // dx4i
        commands[commandSlot].vars[8] = ((60 - gs.computeY(3, 0)) << 8) / 16;         // dy4i
    }
    // Windows open at 16, 32, 48 and 64, each starting sound 364 on its first frame; unit 1's
    // window is 14 frames long.
    if (commands[commandSlot].vars[0] >= 16 && commands[commandSlot].vars[0] < 32) {
        // Recomputed from the unit's base every frame rather than accumulated, so truncation does
        // not build up.
        int x = gs.playerUnits[0].x + ((commands[commandSlot].vars[1] * (commands[commandSlot].vars[0] - 16)) >> 8);
        int y = gs.playerUnits[0].y + ((commands[commandSlot].vars[2] * (commands[commandSlot].vars[0] - 16)) >> 8);
        drawList.getSprite(0).setX(x);
        drawList.getSprite(0).setY(y);
        gs.getEnemyLayer(0).setX(x);
        gs.getEnemyLayer(0).setY(y);
        if (commands[commandSlot].vars[0] == 16) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].vars[0] >= 32 && commands[commandSlot].vars[0] < 46) {
        int x = gs.playerUnits[1].x + ((commands[commandSlot].vars[3] * (commands[commandSlot].vars[0] - 32)) >> 8);
        int y = gs.playerUnits[1].y + ((commands[commandSlot].vars[4] * (commands[commandSlot].vars[0] - 32)) >> 8);
        drawList.getSprite(1).setX(x);
        drawList.getSprite(1).setY(y);
        gs.getEnemyLayer(1).setX(x);
        gs.getEnemyLayer(1).setY(y);
        if (commands[commandSlot].vars[0] == 32) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].vars[0] >= 48 && commands[commandSlot].vars[0] < 64) {
        int x = gs.playerUnits[2].x + ((commands[commandSlot].vars[5] * (commands[commandSlot].vars[0] - 48)) >> 8);
        int y = gs.playerUnits[2].y + ((commands[commandSlot].vars[6] * (commands[commandSlot].vars[0] - 48)) >> 8);
        drawList.getSprite(2).setX(x);
        drawList.getSprite(2).setY(y);
        gs.getEnemyLayer(2).setX(x);
        gs.getEnemyLayer(2).setY(y);
        if (commands[commandSlot].vars[0] == 48) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].vars[0] >= 64 && commands[commandSlot].vars[0] < 80) {
        int x = gs.playerUnits[3].x + ((commands[commandSlot].vars[7] * (commands[commandSlot].vars[0] - 64)) >> 8);
        int y = gs.playerUnits[3].y + ((commands[commandSlot].vars[8] * (commands[commandSlot].vars[0] - 64)) >> 8);
        drawList.getSprite(3).setX(x);
        drawList.getSprite(3).setY(y);
        gs.getEnemyLayer(3).setX(x);
        gs.getEnemyLayer(3).setY(y);
        if (commands[commandSlot].vars[0] == 64) {
            SeManager.resumeSystemSe(364);
        }
    }
    // When the next window opens, the previous unit is parked i*32+56 pixels above its slot, the
    // same offsets the drop-in starts from, and its layers are reset to white.
    if (commands[commandSlot].vars[0] == 32) {
        drawList.getSprite(0).setX(gs.playerUnits[0].x);
        drawList.getSprite(0).setY(gs.playerUnits[0].y - 56);
        gs.getEnemyLayer(0).setX(gs.playerUnits[0].x);
        gs.getEnemyLayer(0).setY(gs.playerUnits[0].y - 56);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gs.getPlayerLayer(0).getColor().setRgb(255L, 255L, 255L);
        gs.getEnemyLayer(0).getColor().setRgb(255L, 255L, 255L);
    }
    if (commands[commandSlot].vars[0] == 48) {
        drawList.getSprite(1).setX(gs.playerUnits[1].x);
        drawList.getSprite(1).setY(gs.playerUnits[1].y - 88);
        gs.getEnemyLayer(1).setX(gs.playerUnits[0].x);
        gs.getEnemyLayer(1).setY(gs.playerUnits[0].y - 88);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gs.getPlayerLayer(1).getColor().setRgb(255L, 255L, 255L);
        gs.getEnemyLayer(1).getColor().setRgb(255L, 255L, 255L);
    }
    if (commands[commandSlot].vars[0] == 64) {
        drawList.getSprite(2).setX(gs.playerUnits[2].x);
        drawList.getSprite(2).setY(gs.playerUnits[2].y - 120);
        gs.getEnemyLayer(2).setX(gs.playerUnits[0].x);
        gs.getEnemyLayer(2).setY(gs.playerUnits[0].y - 120);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gs.getPlayerLayer(2).getColor().setRgb(255L, 255L, 255L);
        gs.getEnemyLayer(2).getColor().setRgb(255L, 255L, 255L);
    }
    // Frame 80 parks the last unit and ends the command; the counter is still incremented
    // afterwards.
    if (commands[commandSlot].vars[0] == 80) {
        drawList.getSprite(3).setX(gs.playerUnits[3].x);
        drawList.getSprite(3).setY(gs.playerUnits[3].y - 152);
        gs.getEnemyLayer(3).setX(gs.playerUnits[0].x);
        gs.getEnemyLayer(3).setY(gs.playerUnits[0].y - 152);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gs.getPlayerLayer(3).getColor().setRgb(255L, 255L, 255L);
        gs.getEnemyLayer(3).getColor().setRgb(255L, 255L, 255L);
        finishCommand(commandSlot);
    }
    commands[commandSlot].vars[0]++;
}

// Plays a sound if any unit is in both checked states, then waits 60 frames.
private void waitWithUnitSound(int commandSlot) {
    // Sound 281 plays at most once, on the first frame, if any unit passes both checks 4 and 1.
    if (commands[commandSlot].vars[0] == 0) {
        for (int i = 0; i < 4; i++) {
            short se3Type = (short) i;
            if (checkUnitActive((short) 4, se3Type) && checkUnitActive((short) 1, se3Type)) {
                SeManager.resumeSystemSe(281);
                break;
            }
        }
    }

    // Ends on the 62nd call and clears commandCount before finishing.
    if (commands[commandSlot].vars[0]++ > 60) {
        commandCount = 0;
        finishCommand(commandSlot);
    }
}

// Moves a unit toward a fixed point, then parks it above the screen.
private void animateUnitExit(int commandSlot) {
    short charIndex = commands[commandSlot].unit;

    if (commands[commandSlot].vars[0] == 0) {
        if (checkUnitActive((short) 1, charIndex)) {
            gs.startActionSequence(charIndex, 6);
        }
        commands[commandSlot].vars[1] = gs.computeX(charIndex, 0);
        commands[commandSlot].vars[2] = gs.computeY(charIndex, 0);
        // Steps toward (40, 78) over 16 frames: computeX 200 gives -((160<<8)/16) = -2560, 10
        // pixels per frame. Both y branches give ((78 - y)<<8)/16, since division truncates toward
        // zero.
        commands[commandSlot].vars[3] = (((commands[commandSlot].vars[1] - 40) << 8) / 16);
        commands[commandSlot].vars[3] *= -1;

        if (commands[commandSlot].vars[2] < 78) {
            commands[commandSlot].vars[4] = (((78 - commands[commandSlot].vars[2]) << 8) / 16);
        } else {
            commands[commandSlot].vars[4] = (((commands[commandSlot].vars[2] - 78) << 8) / 16);
            commands[commandSlot].vars[4] *= -1;
        }
        // Shifted to 8.8 only after the steps were computed from pixel values.
        commands[commandSlot].vars[1] <<= 8;
        commands[commandSlot].vars[2] <<= 8;
    }
    // Frames 16 to 31 add 16 steps; frames 1 to 15 leave the sprite where it was.
    if (commands[commandSlot].vars[0] >= 16) {
        commands[commandSlot].vars[1] += commands[commandSlot].vars[3];
        commands[commandSlot].vars[2] += commands[commandSlot].vars[4];

        drawList.getSprite(charIndex).setX((short) (commands[commandSlot].vars[1] >> 8));
        drawList.getSprite(charIndex).setY((short) (commands[commandSlot].vars[2] >> 8));
    }
    // On the 32nd call the last moved position is overwritten: the sprite is parked at y -32 on
    // the unit's column.
    if (++commands[commandSlot].vars[0] >= 32) {
        drawList.getSprite(charIndex).setX(gs.playerUnits[charIndex].x);
        drawList.getSprite(charIndex).setY(-32);
        finishCommand(commandSlot);
    }
}

// Spawns a particle effect at a unit's position, holds it, then releases it.
private void playUnitParticle(int commandSlot) {
    short charIndex = commands[commandSlot].unit;

    // vars[0] is the stage: 0 spawns, 1 holds, 2 releases.
    switch (commands[commandSlot].vars[0]) {
        case 0:
            commands[commandSlot].vars[1] = 0;
            if (!gs.fontAtlas.load(1, 78, 208)) {
                Assert.check(false, "cParticle particle Load error");
            }

            ChainNode c2 = gs.fontAtlas.get(1);
            // Only units 0 to 3 get an emitter position; any other index leaves it as it was.
            if (charIndex == 0) {
                c2.emitter.setPosition(49.0f, 15.0f, -20.0f);
            } else if (charIndex == 1) {
                c2.emitter.setPosition(54.0f, 6.0f, -20.0f);
            } else if (charIndex == 2) {
                c2.emitter.setPosition(60.0f, -5.0f, -20.0f);
            } else if (charIndex == 3) {
                c2.emitter.setPosition(64.0f, -14.0f, -20.0f);
            }
            c2.emitter.setStartFrame(0);
            c2.emitter.setPriority(9);
            c2.emitter.start();
            // Searches down from slot 127, where a spriteIndex of 255 marks a free slot. With none
            // free, c2.slot is left unchanged and nothing is attached.
            for (int j = 127; j >= 0; j--) {
                if (particleSlots[j].spriteIndex == 255) {
                    c2.slot = j;
                    particleSlots[j].spriteIndex = (short) drawList.allocate(2);
                    particleSlots[j].active = 1;
                    particleSlots[j].alpha = 128;
                    particleSlots[j].kind = 2;
                    particleSlots[j].frame = 0;
                    setParticleState((short) j, (short) 2);

                    drawList.getSprite(particleSlots[j].spriteIndex).attach(c2);
                    drawList.getSprite(particleSlots[j].spriteIndex).start();
                    lastParticleSlot = (short) j;
                    break;
                }
            }
            commands[commandSlot].vars[0]++;
            break;
        case 1:
            // Incremented before the test, so the hold lasts 101 frames.
            commands[commandSlot].vars[1]++;
            if (commands[commandSlot].vars[1] <= 100) {
                break;
            }
            commands[commandSlot].vars[0]++;
            break;
        case 2:
            // Looks the node up again through atlas entry 1, so that entry must still hold it
            // after the hold.
            ChainNode c = gs.fontAtlas.get(1);
            drawList.getSprite(particleSlots[c.slot].spriteIndex).stop();
            drawList.getSprite(particleSlots[c.slot].spriteIndex).resetMotion();
            drawList.getSprite(particleSlots[c.slot].spriteIndex).setMotionFrame(0);
            // The sprite drops its node before the emitter and atlas entry are released.
            drawList.getSprite(particleSlots[c.slot].spriteIndex).attach((ObjTransform) null);
            drawList.getSprite(particleSlots[c.slot].spriteIndex).getMotion().frame = 0;
            particleSlots[c.slot].active = 0;
            c.emitter.stop();
            c.emitter.release();
            gs.fontAtlas.release(1);
            finishCommand(commandSlot);
            break;
        default:
            break;
    }
}

// Shows a label over a unit that rises and fades out.
private void animateUnitLabel(int commandSlot) {
    short charIndex = commands[commandSlot].unit;
    switch (commands[commandSlot].vars[0]) {
        // vars[4] and vars[5] hold the base position, vars[6] counts frames in a stage, vars[7] is
        // alpha, vars[8] drives the drift. The label draws on layer layerStatusB+charIndex until
        // stage 4 restores layerIds.
        case 0:
            commands[commandSlot].vars[1] = 0;
            commands[commandSlot].vars[2] = 0;
            commands[commandSlot].vars[3] = 0;
            commands[commandSlot].vars[6] = 0;
            commands[commandSlot].vars[7] = 178;
            commands[commandSlot].vars[8] = 1;
            commands[commandSlot].vars[2] = drawList.size();
            commands[commandSlot].vars[3] = (commands[commandSlot].vars[2] + commands[commandSlot].vars[1]);
            commands[commandSlot].vars[4] = gs.getPlayerLayer(charIndex).getX();
            commands[commandSlot].vars[5] = gs.getPlayerLayer(charIndex).getY();
            gs.getLabelLayer(charIndex).setX(gs.getPlayerLayer(charIndex).getX());
            gs.getLabelLayer(charIndex).setY(gs.getPlayerLayer(charIndex).getY());
            gs.getLabelLayer(charIndex).getColor().setRgb(10L, -25L, 32L);
            gs.getLabelLayer(charIndex).getColor().setAlpha(commands[commandSlot].vars[7]);
            gs.getLabelLayer(charIndex).setMotion(81);
            gs.getLabelLayer(charIndex).play();
            gs.getLabelLayer(charIndex).setLoopCount(1);
            drawList.assignLayer(charIndex, (gs.layerStatusB + charIndex), true);
            commands[commandSlot].vars[1]++;
            commands[commandSlot].vars[0]++;
            break;
        case 1:
            gs.getLabelLayer(charIndex).advance();
            // Drifts right half a pixel per frame by integer division; over stage 1 vars[8] runs 1
            // to 29, ending 14 pixels right.
            gs.getLabelLayer(charIndex).setX(commands[commandSlot].vars[4] + commands[commandSlot].vars[8] / 2);
            commands[commandSlot].vars[8]++;
            // The counter is reset to 0 and then incremented, so the next stage starts at 1: stage
            // 1 lasts 29 frames, stage 2 lasts 12, stage 3 lasts 20.
            if (commands[commandSlot].vars[6] == 28) {
                commands[commandSlot].vars[0]++;
                commands[commandSlot].vars[6] = 0;
            }
            commands[commandSlot].vars[6]++;
            break;
        case 2:
            if (commands[commandSlot].vars[6] == 12) {
                commands[commandSlot].vars[0]++;
                commands[commandSlot].vars[6] = 0;
            }
            commands[commandSlot].vars[6]++;
            break;
        case 3:
            // Rises one pixel per frame, set before the decrement, so the last frame is 19 pixels
            // above base.
            gs.getLabelLayer(charIndex).setY(commands[commandSlot].vars[5]);
            commands[commandSlot].vars[5]--;
            gs.getLabelLayer(charIndex).getColor().setAlpha(commands[commandSlot].vars[7]);
            if (commands[commandSlot].vars[6] == 20) {
                commands[commandSlot].vars[0]++;
            }
            commands[commandSlot].vars[6]++;
            // Drops 5 per frame only while above 5, so it never reaches 0 or goes negative; over
            // stage 3 it goes from 178 to 83.
            if (commands[commandSlot].vars[7] > 5) {
                commands[commandSlot].vars[7] -= 5;
            }
            break;
        case 4:
            gs.getLabelLayer(charIndex).resetMotion();
            gs.getLabelLayer(charIndex).clearMotion();
            gs.getLabelLayer(charIndex).getColor().setAlpha(0x9a);
            drawList.assignLayer(charIndex, gs.layerIds[charIndex], false);
            commands[commandSlot].vars[0]++;
            break;
        // Finishing waits one frame after the layer is restored.
        case 5:
            finishCommand(commandSlot);
            break;
        default:
            break;
    }
}
}
