package unnamed;

/** Runs the effect commands held in the command slots, one step per frame */
public class EffectPlayer extends ScreenBase implements CommandHandler, ParticleHandler, FrameListener
{   
    public LayerFilterState m_ActorA_Filter = new LayerFilterState();
    public LayerFilterState m_ActorB_Filter = new LayerFilterState();
    public LayerFilterState m_ActorC_Filter = new LayerFilterState();

    public FadeOverlay m_EffectFilter = new FadeOverlay();
    /**
     * Frame numbers stepped through by the curve move. Indices 0..8 rise to 5 and fall back to 1.
     */
    private static final short[] animFrames = {1,2,3,4,5,4,3,2,1};
    
    private int m_CmdCnt;
    private short m_LastParticle;
    public long m_FadeR;
    public long m_FadeG;
    public long m_FadeB;
    /**
     * One slot per command, indexed by CommandNo.
     */
    private ActorState2 m_CommandControl[] = new ActorState2[255];
    /**
     * Frame slots for particle systems. A commandId of 255 marks a slot as free.
     */
    private SpriteFrame m_ParticleSystem[] = new SpriteFrame[128];
    private ParticleManager m_ParticleManager;

    private BoardScreen m_DungeonManager;
    
    /** Fades the selected layers over multiple frames */
    private void ccommend_SoundSE_Adjust(int CommandNo)
    {
        PointerView view = PointerView.wrap(m_CommandControl[CommandNo].data);
        ActorState2 cmd = m_CommandControl[CommandNo];

        // Every command first waits. While the counter is above zero it only counts down, so a
        // counter of N delays the work by N calls. The commands below that read a counter follow
        // the same pattern.
        if (view.getCounter() > 0)
        {
            /** Wait for time, then do the work */
            view.decrementCounter();
            return;
        }
        else
        {
            short newVolume;
            
            if (cmd.phase == 0)
            {
                // Fixed point with 8 fraction bits. 8192 is 32 << 8, so work[0] reaches level 32
                // after slot3 steps. With slot3 = 16 the step is 512 and the level climbs by 2 per
                // call. Slot3 is a divisor here, so a command reaching this line needs it nonzero.
                cmd.work[1] = 8192/view.getSlot3();
                cmd.phase++;
            }
            
            cmd.work[0] += cmd.work[1];
            // The high byte of work[0] is the level on a 0..32 scale, applied as newVolume / 32,
            // so 16 gives 0.5. When slot3 does not divide 8192 evenly, the planned steps can fall
            // short of 32. With slot3 = 3 the step is 2730, three steps give 8190 (level 31), and
            // a fourth gives level 42, above 1.0, before the check below ends the fade.
            newVolume = (short)(cmd.work[0]>>8);
            Engine.getInstance().getAudio().setFadeMode(2);
            
            if(view.getSlot2() == 0)
                Engine.getInstance().getAudio().getChannel(3).setLevel((float)newVolume/32.0f);
            
            else if (view.getSlot2() == 1)
            {
                float vol = (float)newVolume/32.0f;
                for (int i = 0; i < 4; i++)
                {
                    // Player layers whose unit state has the 2 bit set also get their glow
                    // changed. Other player layers only change brightness.
                    if((m_DungeonManager.getUnitState(i).flags & 2) != 0)
                    {
                        m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(vol);
                        m_DungeonManager.getPlayerLayer(i).getTexture().setGlow(vol);
                    }
                    else
                    {
                        m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(vol);
                    }

                    m_DungeonManager.getEnemyLayer(i).getTexture().setBrightness(vol);
                }
            }
            
            else if (view.getSlot2() == 8)
            {
                float vol = (float)newVolume/32.0f;
                for (int i = 0; i < 4; i++)
                {   
                    m_DungeonManager.getEnemyLayer(i).getTexture().setBrightness(vol);
                }
            }

            else if (view.getSlot2() == 2)
            {
                float vol = (float)newVolume/32.0f;
                for (int i = 0; i < 9; i++)
                {
                    if(m_DungeonManager.enemyFlagsA[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[i].getTexture().setBrightness(vol);
                    }
                    if(m_DungeonManager.enemyFlagsB[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsB[i].getTexture().setBrightness(vol);
                    }
                }
            }

            //only the layers of the current command's target
            else if (view.getSlot2() == 6)
            {
                LayerTexture texture;
                float vol = (float)newVolume/32.0f;
                // Mode 6 uses the target of the command at m_CmdCnt, not of the command being run.
                // Targets 0..3 select a player layer and the enemy layer with the same index.
                if(m_CommandControl[m_CmdCnt].target < 4)       
                {
                    if((m_DungeonManager.getUnitState(m_CommandControl[m_CmdCnt].target).flags & 2) != 0)
                    {
                        m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().setBrightness(vol);
                        m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().setGlow(vol);
                    }
                    else
                    {
                        m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().setBrightness(vol);
                    }

                    texture = m_DungeonManager.getEnemyLayer(m_CommandControl[m_CmdCnt].target).getTexture();
                    texture.setBrightness(vol);
                }
                else
                {
                    // Targets from 4 up select the enemy flag pair at target - 4. The loops above
                    // cover 9 pairs, so targets 4..12 map to pairs 0..8; target 6 selects pair 2.
                    short monNumber = (short)(m_CommandControl[m_CmdCnt].target - 4);
                    if(m_DungeonManager.enemyFlagsA[monNumber].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[monNumber].getTexture().setBrightness(vol);
                    }
                    if(m_DungeonManager.enemyFlagsB[monNumber].isVisible())
                    {
                        texture = m_DungeonManager.enemyFlagsB[monNumber].getTexture();
                        texture.setBrightness(vol);
                    }
                }
            }

            //all layers
            else if (view.getSlot2() == 5)
            {
                float vol = (float)newVolume/32.0f;
                Engine.getInstance().getAudio().getChannel(3).setLevel(vol);

                for (int i = 0; i < 4; i++)
                {
                    if((m_DungeonManager.getUnitState(i).flags & 2) != 0)
                    {
                        m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(vol);
                        m_DungeonManager.getPlayerLayer(i).getTexture().setGlow(vol);
                    }
                    else
                    {
                        m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(vol);
                    }

                    m_DungeonManager.getEnemyLayer(i).getTexture().setBrightness(vol);
                }

                for (int i = 0; i < 9; i++)
                {
                    if(m_DungeonManager.enemyFlagsA[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[i].getTexture().setBrightness(vol);
                    }
                    if(m_DungeonManager.enemyFlagsB[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsB[i].getTexture().setBrightness(vol);
                    }
                }
            }

            //fade finished: restore full values
            if (newVolume >= 32)
            {
                // Runs once the level reaches 32, after that last level has already been applied
                // above. Each mode resets what it changed to full and the slot is freed. Mode 8
                // has no branch here, so its enemy layers keep the last level set above.
                m_FadeR = 128;
                m_FadeG = 128;
                m_FadeB = 128;

                if(view.getSlot2() == 0)
                    Engine.getInstance().getAudio().getChannel(3).resetLevel();
                
                if (view.getSlot2() == 1)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        if((m_DungeonManager.getUnitState(i).flags & 2) != 0)
                        {
                            m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                            m_DungeonManager.getPlayerLayer(i).getTexture().setBaseGlow(1.0f);
                        }
                        else
                        {
                            m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                        }

                        m_DungeonManager.getEnemyLayer(i).getTexture().setBrightness(1.0f);
                    }
                }

                else if (view.getSlot2() == 2)
                {
                    for (int i = 0; i < 9; i++)
                    {
                        if(m_DungeonManager.enemyFlagsA[i].isVisible())
                        {
                            m_DungeonManager.enemyFlagsA[i].getTexture().setBrightness(1.0f);
                        }
                        if(m_DungeonManager.enemyFlagsB[i].isVisible())
                        {
                            m_DungeonManager.enemyFlagsB[i].getTexture().setBrightness(1.0f);
                        }
                    }
                }

                else if (view.getSlot2() == 6)
                {
                    LayerTexture texture;
                    if(m_CommandControl[m_CmdCnt].target < 4)       
                    {
                        if((m_DungeonManager.getUnitState(m_CommandControl[m_CmdCnt].target).flags & 2) != 0)
                        {
                            m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().setBrightness(1.0f);
                            m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().setGlow(1.0f);
                        }
                        else
                        {
                            m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().setBrightness(1.0f);
                        }

                        texture = m_DungeonManager.getEnemyLayer(m_CommandControl[m_CmdCnt].target).getTexture();
                        texture.setBrightness(1.0f);
                    }
                    else
                    {
                        short monNumber = (short)(m_CommandControl[m_CmdCnt].target - 4);
                        if(m_DungeonManager.enemyFlagsA[monNumber].isVisible())
                        {
                            m_DungeonManager.enemyFlagsA[monNumber].getTexture().setBrightness(1.0f);
                        }
                        if(m_DungeonManager.enemyFlagsB[monNumber].isVisible())
                        {
                            texture = m_DungeonManager.enemyFlagsB[monNumber].getTexture();
                            texture.setBrightness(1.0f);
                        }
                    }
                }

                else if (view.getSlot2() == 5)
                {
                    Engine.getInstance().getAudio().getChannel(3).resetLevel();

                    for (int i = 0; i < 4; i++)
                    {
                        if((m_DungeonManager.getUnitState(i).flags & 2) != 0)
                        {
                            m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                            m_DungeonManager.getPlayerLayer(i).getTexture().setBaseGlow(1.0f);
                        }
                        else
                        {
                            m_DungeonManager.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                        }

                        m_DungeonManager.getEnemyLayer(i).getTexture().setBrightness(1.0f);
                    }

                    for (int i = 0; i < 9; i++)
                    {
                        if(m_DungeonManager.enemyFlagsA[i].isVisible())
                        {
                            m_DungeonManager.enemyFlagsA[i].getTexture().setBrightness(1.0f);
                        }
                        if(m_DungeonManager.enemyFlagsB[i].isVisible())
                        {
                            m_DungeonManager.enemyFlagsB[i].getTexture().setBrightness(1.0f);
                        }
                    }
                }

                resetSlot(CommandNo);
            }
        }
    }
    
    /** Stops the fading of the selected layers */
    private void command_SoundSE_Reset(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(m_CommandControl[CommandNo].data);


        if(view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            // One shot. Once the wait ends, the selected modes stop their fades and the slot is
            // freed on the same call. Mode 1 here covers all four player layers, whatever their
            // unit-state flags.
            if(view.getSlot2() == 0)
                Engine.getInstance().getAudio().getChannel(3).stopFade();
            else if (view.getSlot2() == 1)
            {
                for (int i = 0; i < 4; i++)
                {
                    m_DungeonManager.getPlayerLayer(i).getTexture().stopFade();
                    m_DungeonManager.getEnemyLayer(i).getTexture().stopFade();
                }
            }
            else if (view.getSlot2() == 2)
            {
                for (int i = 0; i < 9; i++)
                {
                    if(m_DungeonManager.enemyFlagsA[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[i].getTexture().stopFade();
                    }
                    if(m_DungeonManager.enemyFlagsB[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsB[i].getTexture().stopFade();
                    }
                }
            }
            else if (view.getSlot2() == 6)
            {
                LayerTexture texture;
                if(m_CommandControl[m_CmdCnt].target < 4)
                {
                    m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().stopFade();
                    texture = m_DungeonManager.getEnemyLayer(m_CommandControl[m_CmdCnt].target).getTexture();
                    texture.stopFade();
                }
                else
                {
                    short monNumber = (short)(m_CommandControl[m_CmdCnt].target - 4);
                    if(m_DungeonManager.enemyFlagsA[monNumber].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[monNumber].getTexture().stopFade();
                    }
                    if(m_DungeonManager.enemyFlagsB[monNumber].isVisible())
                    {
                        texture = m_DungeonManager.enemyFlagsB[monNumber].getTexture();
                        texture.stopFade();
                    }
                }
            }
            else if (view.getSlot2() == 5)
            {
                Engine.getInstance().getAudio().getChannel(3).stopFade();
                for (int i = 0; i < 4; i++)
                {
                    m_DungeonManager.getPlayerLayer(i).getTexture().stopFade();
                    m_DungeonManager.getEnemyLayer(i).getTexture().stopFade();
                }

                for (int i = 0; i < 9; i++)
                {
                    if(m_DungeonManager.enemyFlagsA[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[i].getTexture().stopFade();
                    }
                    if(m_DungeonManager.enemyFlagsB[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsB[i].getTexture().stopFade();
                    }
                }
            }
            
            resetSlot(CommandNo);
        }
    }

    /** Clears the adjustments of the selected layers at once */
    private void command_SoundSE_Clear(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(m_CommandControl[CommandNo].data);

        if(view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            // One shot, like the reset above, but clearing the fades instead of stopping them.
            if(view.getSlot2() == 0)
                Engine.getInstance().getAudio().getChannel(3).clearFade();
            else if (view.getSlot2() == 1)
            {
                for (int i = 0; i < 4; i++)
                {
                    m_DungeonManager.getPlayerLayer(i).getTexture().clearFade();
                    m_DungeonManager.getEnemyLayer(i).getTexture().clearFade();
                }
            }
            else if (view.getSlot2() == 2)
            {
                for (int i = 0; i < 9; i++)
                {
                    if(m_DungeonManager.enemyFlagsA[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[i].getTexture().clearFade();
                    }
                    if(m_DungeonManager.enemyFlagsB[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsB[i].getTexture().clearFade();
                    }
                }
            }
            else if (view.getSlot2() == 6)
            {
                LayerTexture texture;
                if(m_CommandControl[m_CmdCnt].target < 4)
                {
                    m_DungeonManager.getPlayerLayer(m_CommandControl[m_CmdCnt].target).getTexture().clearFade();
                    texture = m_DungeonManager.getEnemyLayer(m_CommandControl[m_CmdCnt].target).getTexture();
                    texture.clearFade();
                }
                else
                {
                    short monNumber = (short)(m_CommandControl[m_CmdCnt].target - 4);
                    if(m_DungeonManager.enemyFlagsA[monNumber].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[monNumber].getTexture().clearFade();
                    }
                    if(m_DungeonManager.enemyFlagsB[monNumber].isVisible())
                    {
                        texture = m_DungeonManager.enemyFlagsB[monNumber].getTexture();
                        texture.clearFade();
                    }
                }
            }
            else if (view.getSlot2() == 5)
            {
                Engine.getInstance().getAudio().getChannel(3).clearFade();
                for (int i = 0; i < 4; i++)
                {
                    m_DungeonManager.getPlayerLayer(i).getTexture().clearFade();
                    m_DungeonManager.getEnemyLayer(i).getTexture().clearFade();
                }

                for (int i = 0; i < 9; i++)
                {
                    if(m_DungeonManager.enemyFlagsA[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsA[i].getTexture().clearFade();
                    }
                    if(m_DungeonManager.enemyFlagsB[i].isVisible())
                    {
                        m_DungeonManager.enemyFlagsB[i].getTexture().clearFade();
                    }
                }     
            }
            
            resetSlot(CommandNo);
        }      
    }
   
    /** Inverts the colours of a sprite's texture, then waits until the step counter runs out */
    private void ccommend_Color(int CommandNo)
    {
        PairView view = PairView.wrap(m_CommandControl[CommandNo].data);
        ActorState2 cmd = m_CommandControl[CommandNo];
        SortedNode node;
        StridedByteBuffer pixels;
        int num;
        ColorSample[] tex;
        ParticleBinding ptr;

        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            //init values
            if (cmd.phase == 0)
            {
                cmd.work[0] = cmd.work[1] = 0;
                cmd.work[1] = 8192;

                // A step count of zero or less keeps the full 8192, so the command ends on its
                // first working call.
                if (view.getSlot3() > 0)
                    cmd.work[1] /= view.getSlot3();
                cmd.phase++;
            }

            cmd.work[0] += cmd.work[1];
            short value = (short)(cmd.work[0] >> 8);
            node = findVoiceNode(view.getSlot2());

            // If no voice node matches slot2, only the level advances.
            if (node != null)
            {
                pixels = node.voice.getQuad(0).getPixels(0);
                node.voice.getQuad(0).refresh();

                num = node.voice.getQuad(0).getPixelCount();

                tex = TextureSplitter.toColors(pixels, num);
                //entry 0 is left as it is
                for (int k = 1; k < num; k++)
                {
                    // The inversion runs on every working call until the level reaches 32, not
                    // only on the first.
                    tex[k].red = 255-tex[k].red;
                    tex[k].green = 255-tex[k].green;
                    tex[k].blue = 255-tex[k].blue;

                }
                ptr = TextureCache.getInstance().bind(node.voice.getQuad(0));

                node.voice.getQuad(0).setBinding(ptr);
            }

            // Same 8.8 scale as the layer fade: 8192 / slot3 per call, so the command ends after
            // about slot3 working calls.
            if (value >= 32)
            {
                resetSlot(CommandNo);
            }
        }
    }

    /** Creates a particle system */
    private void command_Particle_Action(int CommandNo)
    {
        CombatView view = CombatView.wrap(m_CommandControl[CommandNo].data);
        SpriteCommand particle;
        
        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {   
            /** Load the particle system. Assert an error if it can't be loaded. */
            if(!m_DungeonManager.fontAtlas.load(view.getSlot8(), view.getSlot2(), view.getSlot3()))
                Assert.check(false, "cParticle particle Load error");
            
            /** Obtain the particle system and set its properties */
            particle = m_DungeonManager.fontAtlas.get(view.getSlot8());
            // Positions are stored in tenths, so slot4 = 125 places the emitter at 12.5.
            particle.emitter.setPosition((float)view.getSlot4()/10.0f,(float)view.getSlot5()/10.0f,(float)view.getSlot6()/10.0f);
            particle.emitter.setTint(view.getSlot9());
            particle.emitter.setLifetime(view.getSlot7());
            particle.emitter.start();

            //bind it to the highest free frame slot
            for (int i = 127; i >= 0; i--)
            {
                // A commandId of 255 marks a free frame slot. The search runs from 127 down, so
                // the highest free slot is taken. If none is free, the emitter stays started but
                // unbound, and the command slot is still cleared.
                if (m_ParticleSystem[i].commandId != 255)
                    continue;

                particle.slot = i;
                m_ParticleSystem[i].commandId = (short)m_ParticleManager.acquire(2);
                m_ParticleSystem[i].active = 1;
                m_ParticleSystem[i].priority = 128;
                m_ParticleSystem[i].status = 2;
                m_ParticleSystem[i].sound = 0;
                setVoiceChannel((short)i, (short)2);
                m_ParticleManager.getCommand(m_ParticleSystem[i].commandId).attachParticle(particle);
                m_ParticleManager.getCommand(m_ParticleSystem[i].commandId).start();
                // Records the slot taken last. particle.slot keeps the same index for the reset
                // command.
                m_LastParticle = (short)i;
                break;
            }

            resetSlot(CommandNo);
        }
    }

    /** Deletes the particle system */
    private void command_Particle_Reset(int CommandNo)
    {
        ParticleResetView view = ParticleResetView.wrap(m_CommandControl[CommandNo].data);
        SpriteCommand particle;

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {   
            particle = m_DungeonManager.fontAtlas.get(view.getSlot2());
            //1. removes polygon and texture
            m_ParticleManager.getCommand(m_ParticleSystem[particle.slot].commandId).removePolygon();
            m_ParticleManager.getCommand(m_ParticleSystem[particle.slot].commandId).removeTexture();
            m_ParticleManager.getCommand(m_ParticleSystem[particle.slot].commandId).setTextureId(0);

            //2. detaches object
            m_ParticleManager.getCommand(m_ParticleSystem[particle.slot].commandId).setObject((SceneObject) null);

            //3. clears the command state and frees the frame slot
            m_ParticleManager.getCommand(m_ParticleSystem[particle.slot].commandId).getState().flags = 0;
            m_ParticleSystem[particle.slot].active = 0;

            particle.emitter.hide();
            particle.emitter.release();
            
            m_DungeonManager.fontAtlas.remove(view.getSlot2());
            
            resetSlot(CommandNo);
        }
    }

    /** Changes the alpha of the actor filters over multiple frames */
    private void command_PredChange(int CommandNo)
    {
        StatusView view = StatusView.wrap(m_CommandControl[CommandNo].data);
        ActorState2 cmd = m_CommandControl[CommandNo];

        /** Wait for time, then do the work*/
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            if (cmd.phase == 0)
            {
                //mode 3 ends at once
                if(view.getSlot4() == 3)
                {
                    resetSlot(CommandNo);
                    return;
                }

                //set initial parameters
                if(view.getSlot5() != 0)
                {
                    if(view.getSlot3() >= view.getSlot2())
                    {
                        // The step is spread over slot5 calls as (end - start) << 8. The
                        // difference is taken positive and the sign applied afterwards, so the
                        // shift never runs on a negative value.
                        cmd.work[1] = ((view.getSlot3()-view.getSlot2())<<8)/view.getSlot5();
                    }
                    else
                    {
                        cmd.work[1] = ((view.getSlot2()-view.getSlot3())<<8)/view.getSlot5();
                        cmd.work[1] *= -1;
                    }
                }

                cmd.work[0] = view.getSlot2()<<8;

                //a length of zero sets the end alpha at once
                if(view.getSlot5() == 0)
                {
                    // With a length of zero, work[0] starts at the end value and the step stays 0.
                    // slot5 then drops to -1 below, so the command ends after one call.
                    cmd.work[0] = view.getSlot3() << 8;
                    cmd.work[1] = 0;
                }
                cmd.phase++;
            }

            cmd.work[0] += cmd.work[1] ;
            // Dividing by 16 rather than 256 scales the value. A start of n is stored as n << 8,
            // so a start of 4 gives alpha 64, and anything from 16 up clamps to 255. Example:
            // start 4, end 12, length 8 gives a step of 256, and the first call already yields
            // (1024 + 256) / 16 = 80.
            cmd.work[2] = ((int)cmd.work[0]/0x10);
            
            if(cmd.work[2] < 0)
                cmd.work[2] = 0;
            if(cmd.work[2] > 255)
                cmd.work[2] = 255;

            // Only visible filters take the new alpha; hidden ones keep their old value.
            if(m_ActorA_Filter.isVisible())
            {
                m_ActorA_Filter.getTexture().setAlpha(cmd.work[2]);
                m_ActorA_Filter.setAlphaRef(cmd.work[2]);
            }
            if(m_ActorB_Filter.isVisible())
            {
                m_ActorB_Filter.getTexture().setAlpha(cmd.work[2]);
                m_ActorB_Filter.setAlphaRef(cmd.work[2]);
            }
            if(m_ActorC_Filter.isVisible())
            {
                m_ActorC_Filter.getTexture().setAlpha(cmd.work[2]);
                m_ActorC_Filter.setAlphaRef(cmd.work[2]);
            }

            // slot5 is the remaining length, counted down once per call. The command ends on the
            // call that takes it to zero or below.
            view.decrementSlot5();
                        
            if(view.getSlot5() <= 0)
                resetSlot(CommandNo);
        }

    }

    /** Sets volume */
    private void coomand_SoundVolume(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(m_CommandControl[CommandNo].data);

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            if(view.getSlot2() == 0)
                Engine.getInstance().muteVolume();
            else
            {
                // Slot2 is a percentage, so 50 sets volume 0.5. A value of 0 mutes instead of
                // setting zero.
                float sound = (float)view.getSlot2()/100.0f;
                Engine.getInstance().setVolume(sound);
            }

            resetSlot(CommandNo);
        }
    }

    /** Restore volume */
    private void command_SoundVolume_Reset(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(m_CommandControl[CommandNo].data);

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {   /** One shot */
            Engine.getInstance().restoreVolume();
            resetSlot(CommandNo);
        }
    }

    /** Shows a coloured screen filter for a number of frames */
    private void command_SrcnFltr2(int CommandNo)
    {
        RotationView view = RotationView.wrap(m_CommandControl[CommandNo].data);
        ActorState2 cmd = m_CommandControl[CommandNo];
        ParticleSystem2 renderer;

        if(view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            renderer = Engine.getInstance().getRenderer();

            if(cmd.phase == 0)
            {
                cmd.work[1] = 8192/view.getSlot8();

                // A filter left running by an earlier command is removed first, so layer 20 holds
                // it only once.
                if(m_EffectFilter.isActive())
                {
                    renderer.removeLayer(20, m_EffectFilter.getPrimitive());
                    renderer.remove( m_EffectFilter.getMaterial());
                    m_EffectFilter.stop(); 
                }

                renderer.addLayer( 20, m_EffectFilter.getPrimitive());
                renderer.add( m_EffectFilter.getMaterial());
                m_EffectFilter.setColor(
                (float)view.getSlot2()/255.0f,
                (float)view.getSlot3()/255.0f,
                (float)view.getSlot4()/255.0f);

                // slot6 picks the direction: 0 fades in, anything else fades out, both over slot8
                // frames.
                if(view.getSlot6() == 0)
                    m_EffectFilter.fadeIn(view.getSlot8());
                else
                    m_EffectFilter.fadeOut(view.getSlot8());

                cmd.work[0] = 0;
                cmd.phase++;
            }

            cmd.work[0]++;

            // work[0] counts working calls from 1. The filter stays for slot7 calls, and a slot7
            // of 1 or less removes it on the first call.
            if(cmd.work[0] >= view.getSlot7())
            {
                renderer.removeLayer(20, m_EffectFilter.getPrimitive());
                renderer.remove( m_EffectFilter.getMaterial());
                m_EffectFilter.stop();
                resetSlot(CommandNo);
            }
        }
    }

    //sets the zoom of a sprite
    private void ccommand_SetScale(int CommandNo)
    {
        MotionView view = MotionView.wrap(m_CommandControl[CommandNo].data);
        float size;
        SortedNode node;

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            node = findVoiceNode(view.getSlot2());
            // slot3 is a percentage, so 150 gives zoom 1.5.
            size = (float)view.getSlot3();
            node.voice.setZoom(size/100.0f);      
            
            resetSlot(CommandNo);
        }
    }

    /** Pauses the board animations */	
    private void command_LayerReset(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(m_CommandControl[CommandNo].data);

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        { 
            m_DungeonManager.pauseAnimations();
            resetSlot(CommandNo);
        }
    }
    
    //moves a sprite along a curve while stepping its animation
    private void command_MoveDohbs_Curve(int CommandNo)
    {
        if (m_CommandControl[CommandNo].work[2] == 0) 
        {
            SortedNode node = findVoiceNode(m_CommandControl[CommandNo].work[0]);
            Vec2F pos = getVoiceState(m_CommandControl[CommandNo].work[0]);
            m_CommandControl[CommandNo].work[3] = (int)pos.posX;
        

            m_CommandControl[CommandNo].work[4] = (int)pos.posY;
            m_CommandControl[CommandNo].work[5] = m_CommandControl[CommandNo].work[1] << 8;
            // work[3] and work[4] hold the start position. work[5] and work[6] are 8.8 values
            // whose high bytes go to setOffset, starting from work[1] and 0x4000 (64).
            m_CommandControl[CommandNo].work[6] = 0x4000;
            node.voice.setAnimLength(90);
            m_CommandControl[CommandNo].work[7] = 0;// for animation
            m_CommandControl[CommandNo].work[8] = 0;// for animation
            node.voice.setAnimation(animFrames[0]); //animate
        }
            
        if (m_CommandControl[CommandNo].work[2] > 45 
                && m_CommandControl[CommandNo].work[6] > 0) 
        {
            // After call 45, work[6] drops 364 per call. 45 such drops take 0x4000 down to 4, so
            // its high byte reaches 0 near the end of the 90-call animation.
            m_CommandControl[CommandNo].work[6] -= 364;
        }

        // work[5] grows by 728 per call, about 2.84 in its high byte.
        m_CommandControl[CommandNo].work[5] += 728;
        short x[] = new short[1];
        short y[] = new short[1];
        MathUtil.setOffset(
        x, y,
        (short)m_CommandControl[CommandNo].work[3],
        (short)m_CommandControl[CommandNo].work[4],
        (short)(m_CommandControl[CommandNo].work[5] >> 8),
        m_CommandControl[CommandNo].work[6] >> 8);	
        setVoicePosition((short)m_CommandControl[CommandNo].work[0], (float)x[0], (float)y[0]);

        SortedNode node = findVoiceNode(m_CommandControl[CommandNo].work[0]);
        // work[7] counts calls from 1 and drives the animation. work[8] indexes animFrames and
        // stops at 8, the last entry.
        m_CommandControl[CommandNo].work[7]++;

        // Up to call 24 the frame advances every 5 calls (5, 10, 15, 20, indices 1..4). After that
        // it advances at 25, 38, 51 and 64. The index then stays at 8 for calls 77 and 90.
        if (m_CommandControl[CommandNo].work[7] <= 24) 
        {
            // set animation for 24tick
            if ((m_CommandControl[CommandNo].work[7] % 5) == 0 && node != null) 
            {
                if (m_CommandControl[CommandNo].work[8] < 8) 
                    m_CommandControl[CommandNo].work[8]++;
                node.voice.setAnimation(animFrames[m_CommandControl[CommandNo].work[8]]); 
            }
        } 
        else 
        {
            // set animation for 13 tick
            if (((m_CommandControl[CommandNo].work[7]-25) % 13) == 0 && node != null) 
            {
                if (m_CommandControl[CommandNo].work[8] < 8) 
                    m_CommandControl[CommandNo].work[8]++;
                node.voice.setAnimation(animFrames[m_CommandControl[CommandNo].work[8]]); 
            }
        }        

        // The post-increment means the check sees the old value. Calls run with work[2] from 0 to
        // 91, and the slot is freed on the 92nd call.
        if((m_CommandControl[CommandNo].work[2]++) > 90) 
        {
            resetSlot(CommandNo);
        }

    }

    //moves a sprite upwards on odd frames with growing steps
    private void ccommend_ObjMove_Invisi(int CommandNo)
    {    
        ActorState2 cmd = m_CommandControl[CommandNo];
        SortedNode node;
        Vec2F pos;
        short vx;
        short vy;
    

        if(cmd == null)
        {
            Assert.check(false, "ObjMove_Invisi: COMMANDCONTROL is null!!");
        }
        if(cmd.work[2] == 0)
        {
            cmd.work[3] = 0;
            cmd.work[4] = 0;
            // work[5] is the growth of the step, work[3] the upward offset, and work[4] the calls
            // left until both grow. Starting work[4] at 0 makes them grow on the first call, to 3
            // and 3.
            cmd.work[5] = 1;
            node = findVoiceNode(cmd.work[0]);
            node.voice.setAnimLength(18);
        }

        // Only odd calls move the sprite, and each move starts from its current position, so the
        // offsets add up: 3, 3, 3, 8, 8, 8, 15, 15, 15, 24, for 102 units up over the command.
        if((cmd.work[2] & 1) != 0)
        {
            node = findVoiceNode( cmd.work[0]);
            pos = getVoiceState(cmd.work[0]);
            vx = (short)pos.posX;
            vy = (short)((int)pos.posY - (short)cmd.work[3]);
            setVoicePosition((short)cmd.work[0], (float)vx, (float)vy);
        }
        // The post-decrement means growth happens when work[4] was 0, after which it restarts at
        // 5. So every sixth call work[5] goes 3, 5, 7, 9 and work[3] goes 3, 8, 15, 24.
        if(cmd.work[4]-- == 0)
        {
            cmd.work[5] += 2;
            cmd.work[3] += cmd.work[5];
            cmd.work[4] = 5;
        }

        if(cmd.work[2] == 9)
        {
            node = findVoiceNode(cmd.work[0]);
            node.voice.setAnimation(1);
        }

        // Calls run with work[2] from 0 to 19. The last move happens on call 19, before the slot
        // is freed.
        if(cmd.work[2]++ > 18)
        {
        	resetSlot(CommandNo);

        }
    }

    //move loop in spiral
    private void ccommend_ObjMove_Siles(int CommandNo)
    {
        ActorState2 cmd = m_CommandControl[CommandNo];
        Vec2F pos;

        if(cmd == null){
            Assert.check(false, "ObjMove_Siles: COMMANDCONTROL is null!!");
        }

        if(cmd.work[2] == 0){
            pos = getVoiceState(cmd.work[0]);
            cmd.work[3] = (int)pos.posX;
            cmd.work[4] = (int)pos.posY;
            // work[5] is work[1] << 5 plus 3 per call; work[1] = 2 starts it at 64. Only its low
            // byte is passed, so it wraps every 256, about every 85 calls.
            cmd.work[5] = (int)cmd.work[1] << 5;
            cmd.work[6] = 0;
            findVoiceNode(cmd.work[0]).voice.setAnimLength(100);
        }
        // work[6] grows by 2 per call until it reaches 64, after 32 calls, and then stays there.
        if(cmd.work[6] < 64)
        {
            cmd.work[6] += 2;
        }
        cmd.work[5] += 3;

        short[] x = new short[1];
        short[] y = new short[1];
        MathUtil.setOffset(
            x, y, 
            (short)cmd.work[3],
            (short)cmd.work[4],
            (short)(cmd.work[5] & 0xff), 
            (int)(cmd.work[6] & 0xffff));

        setVoicePosition((short)cmd.work[0], (float)x[0], (float)y[0]);

        // Calls run with work[2] from 0 to 101, and the slot is freed on the 102nd.
        if(cmd.work[2]++ > 100)
        {
            resetSlot(CommandNo);
        }
    }

    //slow swing of a sprite that shrinks away at the end
    private void ccommend_ObjMove_Slow1(int CommandNo)        
    {
        int ofs;
        ActorState2 cmd = m_CommandControl[CommandNo];
        Vec2F pos;

        if(cmd == null){
           Assert.check(false, "ObjMove_Slow1: COMMANDCONTROL is null!!");
        }

        if(cmd.work[2]==0)
        {
            // init
            pos = getVoiceState(cmd.work[0]);
            cmd.work[3] = (int)pos.posX;
            cmd.work[4] = (int)pos.posY;
            // Multiplication binds before the shift, so work[1] * 32 becomes the high byte;
            // work[1] = 3 gives 96 << 8.
            cmd.work[5] = (int)cmd.work[1] * 32 << 8;
            cmd.work[6] = 0xc000;
            cmd.work[7] = 0xf00;

            findVoiceNode(cmd.work[0]).voice.setAnimLength(158);
        }
        else
        {
            // work[6] falls by 460 per call while above 0x4600. That takes about 68 calls from
            // 0xc000, leaving it just under 0x4600.
            if(cmd.work[6] > 0x4600)
            {
                cmd.work[6] -= 460;
                if(cmd.work[2] > 142)
                {
                    cmd.work[6] -= 0;
                }
            }
            // work[7] shrinks by 26 per call, so work[5] advances more slowly and stops after
            // about 148 calls. A last remainder of -8 is added once before work[7] is set to 0.
            if(cmd.work[7] > 0) cmd.work[7] -= 26;
            else cmd.work[7] = 0;

            cmd.work[5] += (int)cmd.work[7];
        }
        //animation offsets by frame, depending on bit 0 of work[1]
        if((cmd.work[1] & 1)==0){
            switch(cmd.work[2])
            {
            // Animation changes fall on calls 122 to 138 of the 158-call animation: five changes
            // for even work[1], three for odd. 255 means no change, and the frame set is ofs + 2.
            case 158-36: ofs = 9; break;
            case 158-32: ofs = 5; break;
            case 158-28: ofs = 10; break;
            case 158-24: ofs = 7; break;
            case 158-20: ofs = 7; break;
            default: ofs = 255; break;
            }
        }
        else{
            switch(cmd.work[2])
            {
            case 158-36: ofs = 10; break;
            case 158-28: ofs = 7; break;
            case 158-20: ofs = 7; break;
            default: ofs = 255; break;
            }
        }
        if(ofs!=255)
        {
            findVoiceNode(cmd.work[0]).voice.setAnimation(ofs + 2);//animate
        }

        // Only the high byte of each value is passed, masked to 0..255.
        int vx = (int)(cmd.work[5] >> 8 & 0xff);
        int vy = (int)(cmd.work[6] >> 8 & 0xff);

        short x[] = new short[1];
        short y[] = new short[1];
        MathUtil.setOffset(
        x, y,
        (short)cmd.work[3],
        (short)cmd.work[4],
        (short)vx, vy);

        setVoicePosition((short)cmd.work[0], (float)x[0], (float)y[0]);

        if(cmd.work[2] > 142)
        {
            // From call 143 the zoom shrinks by 1/16 per call: 15/16 at call 143, 0.5 at 150 and 0
            // at 158.
            findVoiceNode(cmd.work[0]).voice.setZoom(((float)(158 - (float)(int)cmd.work[2]))/16.0f);
        }

        // Calls run with work[2] from 0 to 159, and the slot is freed on the 160th.
        if(cmd.work[2]++ > 158)
        {
            resetSlot(CommandNo);
        }
    }
}
