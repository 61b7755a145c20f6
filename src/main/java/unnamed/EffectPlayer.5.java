package unnamed;

/**
 * Runs effect scripts kept in commands, one tick per call. Each script keeps its progress in the
 * phase and data of its ActorState2 and frees its slot with resetSlot.
 */
public class EffectPlayer extends BlockDefs implements BlockRegistry, ResourceFileNames, MeshOwner {
    private int slotIndex;
    private DrawList spriteManager;
    private ActorState2[] commands = new ActorState2[255];
    private BoardScreen gameState;
    /**
     * Label sequence stepped by data[0]: 0 setup, 1 slide-in with staggered activation, 2 pause, 3
     * rise and fade, 4 teardown, 5 free the slot. data[1] counts ticks, data[2..5] count the slide
     * of each label, data[6] is the next label index to consider and data[7] is the alpha.
     */
    private void runPhase(int index){

        switch (commands[index].data[0]){
            case 0:
            {
                // Weapon class 8 sets one of three flag bits at random, with a hold timer of 4.
                if(gameState.getWeaponClass() == 8){
                    switch((short)gameState.randomBelow(3)){
                        case 0:
                            gameState.flags |= 0x01;
                            gameState.setHoldTimer(4);
                            break;
                        case 1:
                            gameState.flags |= 0x02;
                            gameState.setHoldTimer(4);
                            break;
                        case 2:
                            gameState.flags |= 0x10;
                            gameState.setHoldTimer(4);
                            break;
                    }
                }

                commands[index].data[1] = 0;
                commands[index].data[2] = 0;
                commands[index].data[3] = 0;
                commands[index].data[4] = 0;
                commands[index].data[5] = 0;
                commands[index].data[6] = 0;
                commands[index].data[7] = 178;


                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        gameState.getLabelLayer(n).setX(gameState.getPlayerLayer(n).getX());
                        gameState.getLabelLayer(n).setY(gameState.getPlayerLayer(n).getY());
                        gameState.getLabelLayer(n).getTransform().setOffset(-100L, -40L, 0L);
                        gameState.getLabelLayer(n).getTransform().setAlpha(commands[index].data[7]);
                        gameState.getLabelLayer(n).setFrame(81);
                        gameState.getLabelLayer(n).restart();
                        gameState.getLabelLayer(n).setVisible(1);
                        spriteManager.relink(n, gameState.layerStatusB, true);
                    }
                }

                // Only the first label that passes checkCondition is activated. data[6] ends one
                // past it, or at 4 if none pass, and phase 1 slides only labels below data[6].
                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        gameState.getLabelLayer(n).activate();
                        commands[index].data[6]++;
                        SeManager.resumeSystemSe( 304);
                        break;
                    }
                    else
                    {
                        commands[index].data[6]++;
                    }
                }
                commands[index].data[0]++;

            }
            break;
            case 1:
            {
                for (int n = 0; n < commands[index].data[6]; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        int pos = gameState.getLabelLayer(n).getX();

                        // Each label slides right 1 pixel a tick for its first 8 ticks, counted in
                        // data[n + 2].
                        if (commands[index].data[n + 2] < 8)
                        {
                            gameState.getLabelLayer(n).setX(pos + 1);
                            commands[index].data[n + 2]++;
                        }
                    }
                }

                // The check comes before the increment, so phase 1 runs 51 ticks and phase 2
                // starts with data[1] already at 1.
                if (commands[index].data[1] == 50)
                {
                    commands[index].data[0]++;
                    commands[index].data[1] = 0;
                }
                commands[index].data[1]++;
                // Every 10 ticks the next passing label is activated and failing indices are
                // skipped. At activation data[6] equals n.
                if (commands[index].data[1] % 10 == 0 && commands[index].data[6] < 4)
                {
                    for (short n = (short) commands[index].data[6]; n < 4; n = (short) (n + 1))
                    {
                        if (checkCondition((short) 1, (short) n))
                        {
                            gameState.getLabelLayer(commands[index].data[6]).activate();
                            commands[index].data[6]++;
                            SeManager.resumeSystemSe( 304);
                            break;
                        }
                        else
                        {
                            commands[index].data[6]++;
                        }
                    }
                }

            }
            break;
            case 2:
            {
                // Since data[1] starts at 1, phase 2 waits 12 ticks.
                if (commands[index].data[1] == 12)
                {
                    commands[index].data[0]++;
                    commands[index].data[1] = 0;
                }
                commands[index].data[1]++;

            }
            break;
            case 3:
            {
                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        gameState.getLabelLayer(n).setY(gameState.getLabelLayer(n).getY() - 1);
                        gameState.getLabelLayer(n).getTransform().setAlpha(commands[index].data[7]);
                    }
                }

                // data[1] is not reset here and starts at 1, so phase 3 runs 20 ticks. The alpha
                // is applied before each decrease, from 178 down to 83.
                if (commands[index].data[1] == 20)
                {
                    commands[index].data[0]++;
                }
                commands[index].data[1]++;
                if (commands[index].data[7] > 5)
                {
                    commands[index].data[7] -= 5;
                }

            }
            break;
            case 4:
            {
                // Teardown touches all four labels, not only those that pass checkCondition.
                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    gameState.getLabelLayer(n).deactivate();
                    gameState.getLabelLayer(n).resetState();
                    gameState.getLabelLayer(n).getTransform().setAlpha(154);
                    spriteManager.relink( n,gameState.layerIds[n], false);

                }
                commands[index].data[0]++;

            }
            break;
            case 5:
                resetSlot(index);
                break;
        }
    }

    private void runPaletteEffect(int scriptIndex) {
        JumpView jump = JumpView.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        // A positive counter delays the effect by one tick per unit before any setup happens.
        if (jump.getCounter() > 0) {
            jump.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            // slot2 selects units: a negative value means units 0 to 3, a value from 0 to 3 means
            // that one unit, and a larger value means commands[slotIndex].slotBase. data[0] and
            // data[1] hold the half-open range.
            if (jump.getSlot2() < 0) {
                state.data[0] = 0;
                state.data[1] = 4;
            } else if (jump.getSlot2() < 4) {
                state.data[0] = jump.getSlot2();
                state.data[1] = jump.getSlot2() + 1;
            } else {
                state.data[0] = commands[slotIndex].slotBase;
                state.data[1] = commands[slotIndex].slotBase + 1;
            }

            for (int n = state.data[0]; n < state.data[1]; n++) {
                if (checkCondition((short) 1, (short) n)) {
                    if (jump.getSlot3() < 0) {
                        gameState.tryStartAction(n);
                        gameState.syncUnitPosition(n);
                    } else {
                        gameState.startActionSequence(n, jump.getSlot3());
                    }
                }
            }

            // slot4 == 0 ends right after the start. Otherwise phase 0 falls through to the
            // decrement, so slot4 = 2 ends on the third tick, when the units are restarted.
            if (jump.getSlot4() == 0) {
                resetSlot(scriptIndex);
                return;
            }

            state.phase++;
        }

        jump.decrementSlot4();

        if (jump.getSlot4() < 0) {
            // This final restart covers every unit in the range without checkCondition.
            for (int n = state.data[0]; n < state.data[1]; n++) {
                gameState.tryStartAction(n);
                gameState.syncUnitPosition(n);
            }

            resetSlot(scriptIndex);
        }
    }

    private void runScreenEffect(int scriptIndex) {
        InventoryView view = InventoryView.wrap(commands[scriptIndex].params);

        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }

        // One-shot: starts the voice once the counter runs out and frees the slot on the same
        // tick.
        startSoundEffect(view.getSlot3(), view.getSlot2(), view.getSlot4(), view.getSlot6(),
                CodeTemplateBase.lowByte(view.getSlot7()), CodeTemplateBase.highByte(view.getSlot7()), view.getSlot8(), view.getSlot5(), view.getSlot9(), CodeTemplateBase.scaleOf(view.getSlot9()), view.getSlot10());
        resetSlot(scriptIndex);
    }

    private void runPathEffect(int scriptIndex) {
        PathScript path = PathScript.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        if (path.getCounter() > 0) {
            path.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            // startSoundEffect returns the voice handle and it replaces slot3. Every later tick
            // reaches the same voice through getVoiceState, findVoiceNode and setVoicePosition, so
            // this write has to come before those calls.
            path.setSlot3(startSoundEffect(path.getSlot3(), path.getSlot2(), path.getSlot4(), path.getSlot6(),
                            CodeTemplateBase.lowByte(path.getSlot7()), CodeTemplateBase.highByte(path.getSlot7()), path.getSlot8(), path.getSlot5(), path.getSlot10(), CodeTemplateBase.scaleOf(path.getSlot10()), path.getSlot11()));
            Vec2F pos = getVoiceState(path.getSlot3());
            state.data[0] = (int) pos.posX;
            state.data[1] = (int) pos.posY;
            state.data[2] = CodeTemplateBase.lowByte(path.getSlot9());
            state.data[3] = CodeTemplateBase.highByte(path.getSlot9());
            state.phase++;
        } else {
            // This path moves in whole pixels, doubled, and does not use 24.8. The setup tick does
            // not move.
            state.data[0] += state.data[2] * 2;
            state.data[1] += state.data[3] * 2;
        }

        short posX = (short) (state.data[0]);
        short posY = (short) (state.data[1]);
        setVoicePosition((short) (path.getSlot3()), posX, posY);
        path.decrementSlot11();

        if (path.getSlot11() <= 0) {
            resetSlot(scriptIndex);
        }
    }

    private void runLinearMoveEffect(int scriptIndex) {
        LinearMoveScript move = LinearMoveScript.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        if (move.getCounter() > 0) {
            move.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            move.setSlot3(startSoundEffect(move.getSlot3(), move.getSlot2(), move.getSlot4(), move.getSlot6(),
                    CodeTemplateBase.lowByte(move.getSlot7()), CodeTemplateBase.highByte(move.getSlot7()), move.getSlot9(), move.getSlot5(), move.getSlot10(), CodeTemplateBase.scaleOf(move.getSlot10()), move.getSlot11()));
            // This fallback runs after startSoundEffect because findVoiceNode needs the handle it
            // stored in slot3. startSoundEffect itself gets the raw slot11, so a 0 there is passed
            // as 0.
            if (move.getSlot11() == 0) move.setSlot11((int) findVoiceNode(move.getSlot3()).payload.lookupDuration(move.getSlot5()));
            Vec2F pos = getVoiceState(move.getSlot3());
            // positions are kept in 24.8 fixed point
            state.data[0] = (int) pos.posX <<8;
            state.data[1] = (int) pos.posY <<8;

            short startX = (short)((int) pos.posX);
            short endX = (short)(CodeTemplateBase.lowByte(move.getSlot7()) + CodeTemplateBase.lowByte(move.getSlot8()));
            short startY = (short)((int) pos.posY);
            short endY = (short)(CodeTemplateBase.highByte(move.getSlot7()) + CodeTemplateBase.highByte(move.getSlot8()));
            MoveResult offset = new MoveResult(null,  (endX), (endY), 0);
            applyPositionOffset(offset, move.getSlot6());
            // Doubles and shifts the offset result, so x 120 and y 80 become 0 and x 0 becomes
            // -240. runWaveEffect inverts the same mapping.
            offset.x = offset.x*2 -240.f;
            offset.y = offset.y*2 -160.f;

            short adjustedEndX = ((short)offset.x);
            short adjustedEndY = ((short)offset.y);

            // The step is the distance in 1/256 pixel spread over slot11 ticks. Start 0, target
            // 100 and slot11 = 50 give (100<<8)/50 = 512, which is 2 pixels a tick. Any remainder
            // is dropped.
            if(startX <= adjustedEndX){
                state.data[2] = ((int) ((long)(adjustedEndX - startX) <<8 ) / (move.getSlot11()));
            }else{
                state.data[2] = ((int) ((long)(startX - adjustedEndX) <<8 ) / (move.getSlot11()));
                state.data[2] *= -1;
            }
            if(startY <= adjustedEndY){
                state.data[3] = ((int) ((long)(adjustedEndY - startY) <<8 ) / (move.getSlot11()));
            }else{
                state.data[3] = ((int) ((long)(startY - adjustedEndY) <<8 ) / (move.getSlot11()));
                state.data[3] *= -1;
            }


            state.phase++;
        } else {
            state.data[0] += state.data[2];
            state.data[1] += state.data[3];
        }

        short posX = (short) (state.data[0]>>8);
        short posY = (short) (state.data[1]>>8);
        setVoicePosition((short) (move.getSlot3()), posX, posY);
        // The setup tick draws the start point, so with slot11 = N the voice is drawn at start
        // plus 0 to N-1 steps before the slot is reset.
        move.decrementSlot11();

        if (move.getSlot11() <= 0) {
            resetSlot(scriptIndex);
        }

    }

    private void runCurveEffect(int scriptIndex) {
        CurveScript curve = CurveScript.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        if (curve.getCounter() > 0) {
            curve.decrementCounter();
            return;
        }

        if (state.phase == 0) {

            curve.setSlot3(startSoundEffect(curve.getSlot3(), curve.getSlot2(), curve.getSlot4(), curve.getSlot6(),
                    CodeTemplateBase.lowByte(curve.getSlot7()), CodeTemplateBase.highByte(curve.getSlot7()), curve.getSlot10(), curve.getSlot5(),
                    curve.getSlot11(), CodeTemplateBase.scaleOf(curve.getSlot11()), curve.getSlot12() & 0xffff));

            Vec2F pos = getVoiceState(curve.getSlot3());

            state.data[0] = (int) pos.posX <<8;
            state.data[1] = (int) pos.posY <<8;
            state.data[2] = CodeTemplateBase.lowByte(curve.getSlot8()) * 2;
            state.data[3] = CodeTemplateBase.highByte(curve.getSlot8()) * 2;
            state.data[4] = CodeTemplateBase.lowByte(curve.getSlot9()) * 2;
            state.data[5] = CodeTemplateBase.highByte(curve.getSlot9()) * 2;
            // sign-extend the 16-bit velocity and acceleration values
            if ((state.data[2] & 0x8000) != 0)state.data[2] = 0xffff0000 | state.data[2];
            if ((state.data[3] & 0x8000) != 0)state.data[3] = 0xffff0000 | state.data[3];
            if ((state.data[4] & 0x8000) != 0)state.data[4] = 0xffff0000 | state.data[4];
            if ((state.data[5] & 0x8000) != 0)state.data[5] = 0xffff0000 | state.data[5];
            // The start position is saved so the 0x80000000 mode can restart from it.
            state.data[6] = state.data[0];
            state.data[7] = state.data[1];
            // The low 16 bits of slot12 are the tick count. Only the high 16 bits stay in slot12,
            // as the mode tested below.
            state.data[8] = (curve.getSlot12()&0xffff);
            curve.setSlot12(curve.getSlot12() & 0xffff0000);

            if (state.data[8] == 0) state.data[8] = findVoiceNode(curve.getSlot3()).payload.getDuration();

            state.phase++;
        }

        // The position advances by the old velocity before the acceleration is added, and this
        // also happens on the setup tick. Velocity and acceleration are in 1/256 pixel per tick.
        state.data[0] += (state.data[2]);
        state.data[1] += (state.data[3]);
        state.data[2] += (state.data[4]);
        state.data[3] += (state.data[5]);

        short posX = (short) (state.data[0]>>8);
        short posY = (short) (state.data[1]>>8);
        setVoicePosition((short) (curve.getSlot3()), posX, posY);

        int mode = curve.getSlot12();
        // The mode is compared for equality, so other high-bit patterns take neither branch and
        // only the countdown ends the effect.
        if (mode != 0x80000000) {
            // stop once the position leaves the screen
            if (mode == 0x40000000) {
                if ((posX < -240) || (posX > 240) || (posY < -184) || (posY > 184)) {
                    // Zeroing the countdown makes the check below end the slot on this same tick.
                    state.data[8] = 0;
                    setVoicePosition((short) (curve.getSlot3()), posX, posY);
                }
            }
        } else {
            // restart from the origin once far outside the screen
            if ((posX < -340) || (posX > 784) || (posY < -260) || (posY > 480)) {
                // Only position and initial velocity are restored; the acceleration in data[4] and
                // data[5] is kept, so the same path repeats.
                state.data[0] = state.data[6];
                state.data[1] = state.data[7];
                state.data[2] = CodeTemplateBase.lowByte(curve.getSlot8()) * 2;
                state.data[3] = CodeTemplateBase.highByte(curve.getSlot8()) * 2;
            }
        }

        // Post-decrement: a count of 3 runs the ticks where data[8] is 3, 2, 1 and 0, so the slot
        // ends on the fourth tick.
        if ((state.data[8]--) <= 0) {
            resetSlot(scriptIndex);
        }
    }

    private void runArcEffect(int scriptIndex) {
        ArcScript arc = ArcScript.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        if (arc.getCounter() > 0) {
            arc.decrementCounter();
            return;
        }

        // Phase 2 comes from the repeat branch below. It redoes setup without starting a new voice
        // and takes the start from the position the voice was snapped back to.
        if ((state.phase == 0) || (state.phase == 2)) {
            long duration = (arc.getSlot12()&0xffff);

            if (state.phase == 0) {

                arc.setSlot3(startSoundEffect(arc.getSlot3(), arc.getSlot2(), arc.getSlot4(), arc.getSlot6(),
                        CodeTemplateBase.lowByte(arc.getSlot7()), CodeTemplateBase.highByte(arc.getSlot7()), arc.getSlot10(), arc.getSlot5(), arc.getSlot11(), CodeTemplateBase.scaleOf(arc.getSlot11()), (int) (duration + 2)));
            }

            // The low 16 bits are zero here, so the OR stores the voice's own duration in them and
            // later repeats reuse it.
            if (duration == 0) {
                arc.setSlot12(arc.getSlot12()|findVoiceNode(arc.getSlot3()).payload.getDuration());
                duration = (arc.getSlot12()&0xffff);
            }

            Vec2F pos = getVoiceState(arc.getSlot3());

            state.data[0] =  ((int) pos.posX)<<8;
            state.data[1] =  ((int) pos.posY)<<8;
            state.data[5] = ((int) pos.posX);
            state.data[6] = ((int) pos.posY);

            MoveResult offset = new MoveResult(null, CodeTemplateBase.lowByte(arc.getSlot9()), CodeTemplateBase.highByte(arc.getSlot9()), arc.getSlot10());
            applyPositionOffset(offset, arc.getSlot8());
            offset.x = (offset.x*2) - 240.f;
            offset.y = (offset.y*2) - 160.f;


            short startX = (short)(int) pos.posX;
            short endX = (short)(int) offset.x;
            short startY = (short)(int) pos.posY;
            short endY = (short)(int) offset.y;

            if(startX <= endX){
                state.data[2] = (int) (((long)(endX - startX) <<8 ) / (duration));
            }else{
                state.data[2] = (int) (((long)(startX - endX) <<8 ) / (duration));
                state.data[2] *=-1;
            }
            if(startY <= endY){
                state.data[3] = (int) (((long)(endY - startY) <<8 ) / (duration));
            }else{
                state.data[3] = (int) (((long)(startY - endY) <<8 ) / (duration));
                state.data[3] *=-1;
            }
            // data[4] counts down with a post-decrement, so a duration of N gives N+1 ticks,
            // counting this setup tick.
            state.data[4] = (int) duration;

            state.phase++;
        } else {
            state.data[0] += (state.data[2]);
            state.data[1] += (state.data[3]);
        }

        short posX =(short) (state.data[0]>>8);
        short posY =(short) (state.data[1]>>8);
        setVoicePosition((short) (arc.getSlot3()), posX, posY);

        if ((state.data[4]--) <= 0) {

            // With bit 31 set, a repeat count R in bits 16-23 plays the arc R+1 times. With R = 2
            // it repeats at counts 1 and 0 and stops when the count would become -1.
            if ((arc.getSlot12() & 0x80000000) != 0) {
                // repeat count lives in bits 16-23
                int repeat = ((arc.getSlot12() & 0xff0000) >> 16) - 1;
                if (repeat >= 0) {
                    state.phase = 2;
                    // The mask keeps bit 31 and the duration and replaces only the repeat count.
                    arc.setSlot12((repeat << 16) | (arc.getSlot12() & 0xff00ffff));
                    setVoicePosition((short) (arc.getSlot3()), state.data[5], state.data[6]);
                    long duration = (arc.getSlot12()&0xffff);
                    // Same duration + 2 that phase 0 passed to startSoundEffect.
                    findVoiceNode(arc.getSlot3()).payload.setDuration((int) (duration + 2));
                    return;
                } else {
                    findVoiceNode(arc.getSlot3()).payload.setDuration(0);
                }
            }
            resetSlot(scriptIndex);
        }
    }

    private void runWaveEffect(int scriptIndex) {
        WaveScript wave = WaveScript.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        if (wave.getCounter() > 0) {
            wave.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            // The lifetime in ticks is slot10 times slot11. It is also the last argument to
            // startSoundEffect.
            state.data[5] = wave.getSlot10() * wave.getSlot11();
            wave.setSlot3(startSoundEffect(wave.getSlot3(), wave.getSlot2(), wave.getSlot4(), wave.getSlot6(),
                    CodeTemplateBase.lowByte(wave.getSlot7()), CodeTemplateBase.highByte(wave.getSlot7()), wave.getSlot8(), wave.getSlot5(), wave.getSlot12(), highByteOf(wave.getSlot12()), state.data[5]));

            Vec2F pos = getVoiceState(wave.getSlot3());

            // The position is kept at half scale, shifted by 240 and 160, and line 521 maps it
            // back. x -240 is stored as 0 and x 0 as 120.
            state.data[1] = (int) (pos.posX + 240) / 2;
            state.data[2] = (int) (pos.posY + 160) / 2;

            state.phase++;
        }

        if ((state.data[5]--) <= 0) {
            resetSlot(scriptIndex);
        }

        // Post-increment: with slot10 = 3 the counter returns at 0, 1 and 2 and steps at 3, so one
        // step is taken every slot10 + 1 ticks.
        if ((state.data[3]++) < wave.getSlot10()) {
            return;
        }

        state.data[3] = 0;

        // Each sequence entry holds the x step in its low byte and the y step in its high byte.
        // data[4] moves one entry per step.
        int delta = getSequence(wave.getSlot9())[state.data[4]];
        state.data[1] += (short) CodeTemplateBase.lowByte(delta);
        state.data[2] += (short) CodeTemplateBase.highByte(delta);
        state.data[4]++;

        setVoicePosition((short) (wave.getSlot3()), state.data[1] * 2 - 240.f, state.data[2] * 2 - 160.f);
    }

    private void runRotateEffect(int scriptIndex) {
        RotateScript rotate = RotateScript.wrap(commands[scriptIndex].params);
        ActorState2 state = commands[scriptIndex];

        if (rotate.getCounter() > 0) {
            rotate.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            rotate.setSlot3(startSoundEffect(rotate.getSlot3(), rotate.getSlot2(), rotate.getSlot4(), rotate.getSlot6(),
                    CodeTemplateBase.lowByte(rotate.getSlot7()), CodeTemplateBase.highByte(rotate.getSlot7()), rotate.getSlot12(), rotate.getSlot5(), rotate.getSlot13(), CodeTemplateBase.scaleOf(rotate.getSlot13()), rotate.getSlot14()));

            Vec2F pos = getVoiceState(rotate.getSlot3());

            state.data[0] = ((int) pos.posX);
            state.data[1] = ((int) pos.posY);

            int startX = CodeTemplateBase.lowByte(rotate.getSlot8()) * 2;
            int startY = CodeTemplateBase.highByte(rotate.getSlot8()) * 2;
            int endX = CodeTemplateBase.lowByte(rotate.getSlot9()) * 2;
            int endY = CodeTemplateBase.highByte(rotate.getSlot9()) * 2;
            // Angles are 8.8 values. Only bits 8-15 of data[6] reach setOffsetScaled, so 0x4000
            // gives angle 64 of 0..255.
            int startAngle = rotate.getSlot10();
            int endAngle = rotate.getSlot11();

            // sign-extend the 16-bit components
            if ((startX & 0x8000) != 0)startX = 0xffff0000 |startX;
            if ((startY & 0x8000) != 0)startY = 0xffff0000 |startY;
            if ((endX & 0x8000) != 0)endX = 0xffff0000 |endX;
            if ((0x8000&endY) != 0)endY = 0xffff0000 |endY;

            // The offsets are 24.8 fixed point. data[0] and data[1] stay as the whole-pixel base
            // position passed to setOffsetScaled.
            state.data[2] = (startX <<8);
            state.data[3] = (startY <<8);
            state.data[6] = startAngle;

            if (startX < endX) {
                state.data[4] = ((endX - startX)<<8) / (rotate.getSlot14());
            } else {
                state.data[4] = ((startX - endX)<<8) / (rotate.getSlot14());
                state.data[4] *= -1;
            }
            if (startY < endY) {
                state.data[5] = ((endY - startY)<<8) / (rotate.getSlot14());
            } else {
                state.data[5] = ((startY - endY)<<8) / (rotate.getSlot14());
                state.data[5] *= -1;
            }
            if (startAngle < endAngle) {
                // Unlike the offset steps, the angle step has no <<8. A spread smaller than slot14
                // therefore gives a step of 0.
                state.data[7] = (endAngle - startAngle) / (rotate.getSlot14());
                state.data[7] *= -1;
            } else {
                state.data[7] = (startAngle - endAngle) / (rotate.getSlot14());
            }
            state.phase++;
        } else {

            state.data[2] += (state.data[4]);
            state.data[3] += (state.data[5]);
            state.data[6] += (state.data[7]);
        }

        short[] offsetX = new short[1];
        short[] offsetY = new short[1];

        int curX = (state.data[2] >> 8) & 0xffff;
        int curY = (state.data[3] >> 8) & 0xffff;
        short angle = (short) ((state.data[6] >> 8) & 0xff);

        OffsetMath.setOffsetScaled(offsetX, offsetY, state.data[0], state.data[1], angle, curX, curY);
        setVoicePosition(((short) (rotate.getSlot3())), offsetX[0], offsetY[0]);
        rotate.decrementSlot14();
        if (rotate.getSlot14() <= 0) {
            resetSlot(scriptIndex);
        }
    }

    private void runFadeEffect(int scriptIndex) {
        FadeScript fade = FadeScript.wrap(commands[scriptIndex].params);

        if (fade.getCounter() > 0) {
            fade.decrementCounter();
            return;
        }
        // One-shot: starts the voice and sets alpha from slot8 and scale from slot9 as a
        // percentage, so 50 gives 0.5. Then it frees the slot. Without a voice node the styling is
        // skipped.
        fade.setSlot3(startSoundEffect(fade.getSlot3(), fade.getSlot2(), fade.getSlot4(), fade.getSlot6(),
                CodeTemplateBase.lowByte(fade.getSlot7()), CodeTemplateBase.highByte(fade.getSlot7()), fade.getSlot10(), fade.getSlot5(), fade.getSlot11(), CodeTemplateBase.scaleOf(fade.getSlot11()), (fade.getSlot12())));

        ScoreTableSet node = findVoiceNode(fade.getSlot3());

        if (node != null) {
            float value = ( fade.getSlot8());
            node.payload.setAlpha(value);
            node.payload.setScale(fade.getSlot9()/100.f);
            node.payload.apply();
        }
        resetSlot(scriptIndex);
    }

}
