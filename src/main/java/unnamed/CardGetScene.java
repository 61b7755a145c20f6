/*
 * Plays the card-obtained presentation for the five cards of deck 0 as a state machine driven by
 * getLayer() in onUpdate. Layer 0 queues the large card images and, once the loader is idle,
 * raises a HUD effect. Layer 1 binds each card view and builds a per-card effect sprite chosen by
 * the card's frame level. Layer 2 reveals the cards one at a time on a fixed elapsed-count
 * timeline with sounds. Layer 3 stops the HUD effect and exits. The views must already exist from
 * onAttach when layer 1 runs.
 */
package unnamed;

public class CardGetScene extends MenuTask
{

    /**
     * Five TriadCard children created in onAttach; slot i shows deck card i.
     */
    private TriadCard[] cardViews = new TriadCard[5];
    /**
     * Per-card get effects built in setupCardEffects, indexed like cardViews; layer 2 ends when
     * cardEffects[4] stops playing.
     */
    private AnimationAsset[] cardEffects = new AnimationAsset[5];

	/**
	 * Id returned by hudLayer.add for the HUD effect; 0 means none is running, and both
	 * finishEffect and onDestroy check it before stopping.
	 */
	private int effectId;
	
	public CardGetScene()
	{
		
		super.setTag("CardGetEvent");
		this.effectId = 0;
	}
	
	/**
	 * Layer 0. The first call queues the Card_L image of each of the five deck cards. Every call
	 * then waits for the loader to report not busy before adding the HUD effect and moving to
	 * layer 1, so layer 1 only starts once the loader is idle.
	 */
	private void updateTouchState()
	{
		if (getElapsed() == 0)
		{
			 for (int i = 0; i < 5; i++)
	            {
	                int cardId = TripleTriadScene.saveData.deckCards[0][i];
	                CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(cardId);
	                AppController.resourceLoader.queuePng(card.imageFile.getValue(),"TripleTriad/Graphics/common/Card_L/");
	            }
		}
        if (!AppController.resourceLoader.isBusy())
        {
            Vec3 pos = new Vec3();

            pos.y = 0.0f;
            pos.x = 0.0f;
            pos.z = -251.0f;

            effectId = TripleTriadScene.hudLayer.add(
                    new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, pos, 0.75f, 1));
            setLayerNow(1);
        }
	}
	
	/**
	 * Layer 1, done in one call: each view gets its card id, is unselected and flipped to SURFACE,
	 * and gets a hidden effect sprite. The layer changes to 2 at the end of that same call.
	 */
	private void setupCardEffects()
    {
		if (getElapsed() == 0)
        {
            for (int i = 0; i < 5; ++i)
            {
                int cardId = TripleTriadScene.saveData.deckCards[0][i];
                CardData.CardRecord card = TripleTriadScene.cardDatabase.findCard(cardId);

                this.cardViews[i].setId(cardId);

                this.cardViews[i].clearSelected();
                this.cardViews[i].flipTo(TriadCard.FlipState.SURFACE);

                this.cardEffects[i] =(AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());

                // Effects sit 120 apart across the row: i = 0..4 gives x = -240, -120, 0, 120,
                // 240, with y dropping 0.3 per card (100 down to 98.8).
                this.cardEffects[i].setPosition(-240 + i * 120, 100 - ((float)i * 0.3f), -253.0f);
                this.cardEffects[i].hide();

                // The effect file follows the card's frame level; any value outside
                // LEVEL_1..LEVEL_5 leaves this switch without loading a texture.
                switch (card.frame)
                {
                    case LEVEL_1:
                        cardEffects[i].loadTextureAuto("ssa/result/eff_get_card1.ssa");
                        break;

                    case LEVEL_2:
                        cardEffects[i].loadTextureAuto("ssa/result/eff_get_card2.ssa");
                        break;

                    case LEVEL_3:
                        cardEffects[i].loadTextureAuto("ssa/result/eff_get_card3.ssa");
                        break;

                    case LEVEL_4:
                        cardEffects[i].loadTextureAuto("ssa/result/eff_get_card4.ssa");
                        break;

                    case LEVEL_5:
                        cardEffects[i].loadTextureAuto("ssa/result/eff_get_card5.ssa");
                        break;
                }
            }

            setLayerNow(2);
        }
    }
	
	/**
	 * Layer 2 timeline on getElapsed(): card i is revealed at 5*i (0, 5, 10, 15, 20) with
	 * SE_ITEM_GET, selected, and its effect played once through the card model's "hook".
	 * SE_CARD_CREATE2 follows at 6, 11, 16, 21 and 26.
	 */
	private void playItemGetEffects()
    {
        if (getElapsed() == 0)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));

            AnimationSprite model = (AnimationSprite) cardViews[0].getModel();
            // Each later card gets a smaller z: 1.1, 0.9, 0.8, 0.7, 0.6.
            cardViews[0].setPosition(0.0f, 0.0f, 1.1f);
            model.playAnimation(cardEffects[0], "hook");
            cardViews[0].setSelected();
            cardEffects[0].setFlipMode(AnimationSprite.PlayMode.ONCE);
            cardEffects[0].show();
        }

        if (getElapsed() == 5)
        {	
        	
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));

            AnimationSprite model = (AnimationSprite)cardViews[1].getModel();
            cardViews[1].setPosition(0.0f, 0.0f, 0.9f);
            model.playAnimation(cardEffects[1], "hook");
            cardViews[1].setSelected();
            cardEffects[1].setFlipMode(AnimationSprite.PlayMode.ONCE);
            cardEffects[1].show();
        }
        if (getElapsed() == 6)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        }

        if (getElapsed() == 10)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));

            AnimationSprite model = (AnimationSprite)cardViews[2].getModel();
            cardViews[2].setPosition(0.0f, 0.0f, 0.8f);
            model.playAnimation(cardEffects[2], "hook");
            cardViews[2].setSelected();
            cardEffects[2].setFlipMode(AnimationSprite.PlayMode.ONCE);
            cardEffects[2].show();
        }
        if (getElapsed() == 11)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        }

        if (getElapsed() == 15)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));

            AnimationSprite model = (AnimationSprite)cardViews[3].getModel();
            cardViews[3].setPosition(0.0f, 0.0f, 0.7f);
            model.playAnimation(cardEffects[3], "hook");
            cardViews[3].setSelected();
            cardEffects[3].setFlipMode(AnimationSprite.PlayMode.ONCE);
            cardEffects[3].show();
        }
        if (getElapsed() == 16)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        }

        if (getElapsed() == 20)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_ITEM_GET));

            AnimationSprite model = (AnimationSprite)cardViews[4].getModel();
            cardViews[4].setPosition(0.0f, 0.0f, 0.6f);
            model.playAnimation(cardEffects[4], "hook");
            cardViews[4].setSelected();
            cardEffects[4].setFlipMode(AnimationSprite.PlayMode.ONCE);
            cardEffects[4].show();
        }
        if (getElapsed() == 21)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        }

        if (getElapsed() == 26)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE2));
        }

        // These SE_CARD_HAVE cues only sound if layer 2 is still active at 60 to 80, that is,
        // while cardEffects[4] is still playing.
        if (getElapsed() == 60 ||
            getElapsed() == 65 ||
            getElapsed() == 70 ||
            getElapsed() == 75 ||
            getElapsed() == 80)
        {
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));
        }

        // Before elapsed 20, cardEffects[4] has not been started yet, so the elapsed test keeps
        // its not-playing state from ending the layer early.
        if (getElapsed() > 20 && !cardEffects[4].isPlaying())
        {
            setLayerNow(3);
        }
    }


    /**
     * Layer 3: stops the HUD effect on the first call and clears effectId so onDestroy does not
     * stop it again, then exits the task when elapsed reaches 20.
     */
    private void finishEffect()
    {
        if (getElapsed() == 0)
        {
            if (this.effectId != 0)
            {
                TripleTriadScene.hudLayer.stopById(this.effectId);
                this.effectId = 0;
            }
        }

        if (getElapsed() == 20)
        {
            exit();
        }
    }

	
    /**
     * Creates the five card views as attached children, with sounds unbound and selection cleared
     * so they stay silent and unselected until layer 2 selects them.
     */
    @Override
    public void onAttach()
    {
        logInfo("OnAwake");
        
        for (int i = 0; i < 5; i++)
        {
        	 this.cardViews[i] =
             (TriadCard) super.attach(new TriadCard());

        	 this.cardViews[i].unbindSounds();
             this.cardViews[i].clearSelected();
        }
    }
    
	@Override
	public void layout(DisplayManager.Side e) {
		
	}



	/**
	 * layout is empty in this scene, so a rotation changes nothing here.
	 */
	@Override
	public void onViewRotationEnd()
	{
		 layout(AppController.graphicRenderer.pipeline.currentSide());
	}
	
    @Override
    public void onStart()
    {
    	
       
    }

	@Override
	public void onUpdate() 
	{
		   // Layers move from 0 to 3 only through setLayerNow in the step methods; any other layer
		   // does nothing.
		   switch (this.getLayer())
           {
               case 0:
                   updateTouchState();
                   break;

               case 1:
                   setupCardEffects();
                   break;

               case 2:
                   playItemGetEffects();
                   break;

               case 3:
                   finishEffect();
                   break;
         
               default:
                   break;
           }
		
	}

	/**
	 * Stops the HUD effect if the task is destroyed before layer 3 has cleared it.
	 */
	@Override
	public void onDestroy() 
	{
		
		if (this.effectId != 0)
        {
            TripleTriadScene.hudLayer.stopById(this.effectId);
            this.effectId = 0;
        }
		
	}


	@Override
	public void onViewRotationBegin() {
		
	}

}
