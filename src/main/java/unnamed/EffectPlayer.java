package unnamed;

public class EffectPlayer extends BlockDefs implements BlockRegistry, ResourceFileNames, MeshOwner
{
	static short scratchX[] = new short[1];
	static short scratchY[] = new short[1];
	private static final short[] pulseSteps = {1, 2, 3, 4, 5, 4, 3, 2, 1};
	static final short[][] MOVE_STEP_TABLE = {
		{72, 0, 4, 0, 64, -96, -4},
		{16, 8, 8, 64, 192, 0, -8},
		{96, 20, 4, 192, 256, 0, 20},
	};
	static final int[] MOVE_ANGLE_A = {1, 9, 15, 17, 19, 20, 21, 22, 23};
	static final int[] MOVE_ANGLE_B = {1, 2, 6, 15, 21, 24, 26, 27, 28};
	static final short[] SOUND_ID_A = {14, 15, 14, 15, 14, 15, 14, 15};
	static final short[] SOUND_ID_B = {3, 7, 4, 8, 5, 9, 6, 10};
	static final int[] MOVE_SPEED_TABLE = {1024, 1024, 1024, 1024, 1024, 1360, 1616};
	static final short[] SOUND_ID_C = {14, 15, 14, 15, 14, 15, 14, 15};
	static final short[] SOUND_ID_D = {3, 7, 4, 8, 5, 9, 6, 10};
	static final int[] MOVE_ACCEL_TABLE = {1408, 1152, 768, 512, 384, 320, 288, 272, 256};
	static final int[] sineTable = {257, 769, 1026, 1539, 1795, 2308, 2565, 3078, 3334, 3847, 4104, 4617, 4873, 5386, 5643,
		6156, 6412, 6925, 7182, 7695, 8208, 8977, 9490, 10258, 10771, 11540, 11797, 12309, 12822, 13591, 14360,
		14872, 14616, 13848, 13335, 12822, 12309, 11797, 11540, 10771, 10258, 9490, 8721, 8208, 7695, 7182, 6925,
		6412, 6156, 5643, 5386, 4873, 4617, 4104, 3847, 3334, 3078, 2565, 2308, 1795, 1539, 1026, 769, 257};
	private static final int playerCenterXLow = CodeTemplateBase.scaleX(148) * 2;
	private static final int playerCenterYLow = CodeTemplateBase.scaleY(72) * 2;
	private static final int playerCenterXHigh = CodeTemplateBase.scaleX(132) * 2;
	private static final int playerCenterYHigh = CodeTemplateBase.scaleY(72) * 2;
	static final int[][] chargeOffsets = {
		{CodeTemplateBase.scaleX(156), CodeTemplateBase.scaleY(52), 90},
		{CodeTemplateBase.scaleX(172), CodeTemplateBase.scaleY(76), 50},
		{CodeTemplateBase.scaleX(180), CodeTemplateBase.scaleY(44), 50}
	};
	static final short[] hopOffsets = {12, 10, 8, 7, 7, 6, 6, 5, 5, 4, 4, 5, 5, 6, 6, 7, 7, 8, 10, 12};
	static final short[][] kickOffsets = {{-6, -8}, {8, -8}, {-12, 4}, {8, 12}};
	static final int[] packedFlags = {0x10000001, 0x00000001, 0x10000001, 0x00000001};
	static final short[][] dropThresholds = {{17, 0}, {35, 17}, {53, 53}, {71, 71}, {88, 97}, {106, 117}};
	static final int[][] diveParams = {
		{CodeTemplateBase.scaleX(168), CodeTemplateBase.scaleY(36), CodeTemplateBase.scaleTime(15), 4},
		{CodeTemplateBase.scaleX(176), CodeTemplateBase.scaleY(52), CodeTemplateBase.scaleTime(13), 5},
		{CodeTemplateBase.scaleX(184), CodeTemplateBase.scaleY(68), CodeTemplateBase.scaleTime(12), 3},
		{CodeTemplateBase.scaleX(192), CodeTemplateBase.scaleY(84), CodeTemplateBase.scaleTime(10), 4}
	};
	static final byte[] colorIndices = {6, 9, 7, 8};
	static final int[][] launchParams = {
		{CodeTemplateBase.scaleX(168), CodeTemplateBase.scaleY(36), CodeTemplateBase.scaleTime(30)},
		{CodeTemplateBase.scaleX(176), CodeTemplateBase.scaleY(52), CodeTemplateBase.scaleTime(26)},
		{CodeTemplateBase.scaleX(184), CodeTemplateBase.scaleY(68), CodeTemplateBase.scaleTime(24)},
		{CodeTemplateBase.scaleX(192), CodeTemplateBase.scaleY(84), CodeTemplateBase.scaleTime(20)}
	};
	static final short[] burstFrames = {4, 10, 17, 48, 51, 55, 61};
	static final short[] burstSteps = {2, 3, 4, 3, 2, 1, 0};
	static final int[] waveOffsetsEven = {-4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -8, 4, 4, 8, 4, 4, 4, 4, 4, 8, 4, 4};
	static final int[] waveOffsetsOdd = {4, 4, 8, 4, 4, 4, 8, 4, 4, 4, 4, -8, -4, -4, -4, 4, -4, -4, -4, -4, -8, -4, -4};
	static final short[] chargeSteps = {9, 10, 11};
	static int lastCommandIndex = -1;
	private boolean dirty;
	private int state;
	private int groupIndex;
	private int modeId;
	private int[] script;
	private int scriptPos;
	private int slotIndex;
	private int dataWords;
	private short commandCount;
	public int fadeRed;
	public long fadeBlue;
	public long fadeLevel2;
	public long fadeGreenTarget;
	public short fadeSpeed;
	public SpriteImage primarySprite;
	public StridedByteBuffer scriptBuffer;
	public SpriteImage mainImage;
	public SpriteImage subImage;
	private DrawList spriteManager;
	private short lastSlot;
	private short activeChannels;
	private short countA;
	private short animationIndex;
	private int delayA;
	private int delayB;
	private short loadedId;
	private int jitterMin;
	private int jitterMax;
	private long lastFrameTime;
	private PaletteCopyTask pendingQueue = new PaletteCopyTask();
	private BufferSlot registers[] = new BufferSlot[8];
	/**
	 * There are 255 command slots, indexed 0 to 254.
	 */
	private ActorState2 commands[] = new ActorState2[0xff];
	private SpriteFrame slots[] = new SpriteFrame[128];
	private ColorSample paletteBuffer[] = new ColorSample[256];
	private MeshCache effectTable = new MeshCache();
	public QuadRenderer layerA = new QuadRenderer();
	public QuadRenderer layerB = new QuadRenderer();
	public QuadRenderer layerC = new QuadRenderer();
	public FadeOverlay colorState = new FadeOverlay();
	private BoardScreen gameState;
	/**
	 * Refills every pool so no slot is ever null. This also resets the shared static scratch
	 * offset to -16 for every instance.
	 */
	public EffectPlayer(BoardScreen bt)
	{
		EffectPlayer.scratchX[0] = -16;
		EffectPlayer.scratchY[0] = -16;
		gameState = bt;
		for (int i = 0; i < 8; i++)
			registers[i] = new BufferSlot();
		for (int i = 0; i < 0xff; i++)
			commands[i] = new ActorState2();
		for (int i = 0; i < 128; i++)
			slots[i] = new SpriteFrame();
		for (int i = 0; i < 256; i++)
			paletteBuffer[i] = new ColorSample();
	}

	/**
	 * Runs once per tick. It waits out the delay counter, then releases one layer per call: layerA
	 * first, then layerB together with layerC. Only on the call that finds neither A nor B visible
	 * does it drop the images and free the slot, so the command lasts several ticks.
	 */
	private void stepLayerFade(int slot)
	{
		NoopView view = NoopView.wrap(commands[slot].params);
		if (view.getCounter() > 0)
		{

			view.decrementCounter();
			return;
		}
		for (int i = 0; i < 4; i++)
		{
			int t = spriteManager.getCommand(i).getFlags();
			// Clears flag bits 1 and 2 and keeps only bit 1 on all four draw commands.
			int v = t & ~(1 | 2);
			v |= 1;
			spriteManager.getCommand(i).setFlags(v);
		}
		if (layerA.isVisible())
		{
			layerA.release();
		}
		else if (layerB.isVisible())
		{
			layerB.release();
			if (layerC.isVisible())
			{
				layerC.release();
			}
		}
		else
		{
			if (primarySprite != null)
			{
				primarySprite = null;
			}
			if (scriptBuffer != null)
			{
				scriptBuffer = null;
			}
			if (mainImage != null)
			{
				mainImage = null;
			}
			if (subImage != null)
			{
				subImage = null;
			}
			resetSlot(slot);
		}
	}

	private void runVolumeBlend(int slot)
	{
		ReadyView view = ReadyView.wrap(commands[slot].params);
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		for (int i = 0; i < 4; i++)
		{
			spriteManager.getCommand(i).resetMode();
		}
		// Slot values other than 0 to 3 only reset the draw modes.
		switch (view.getSlot2())
		{
		case 0:
			layerA.disable();
			// The blend mode is changed only while layerA is disabled.
			layerA.setBlend(1);
			layerA.enable();
			break;

		case 1:
			layerA.disable();
			layerA.setBlend(10);
			layerA.enable();
			break;

		case 2:
			layerA.disable();
			layerA.setBlend(8);
			layerA.enable();
			break;

		case 3:
			for (int i = 0; i < 4; i++)
			{
				spriteManager.getCommand(i).applyAltMode();
			}

			// Sets both low bits without clearing them first, unlike runPositionShift.
			registers[1].length |= 3;
			break;
		}
		dirty = true;
		resetSlot(slot);
	}

	private void runOffsetMove(int slot)
	{
		ReadyView view = ReadyView.wrap(commands[slot].params);
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		int offsetX = CodeTemplateBase.anchorX(view.getSlot2());
		int offsetY = CodeTemplateBase.anchorY(view.getSlot2());
		layerA.setOffset(offsetX, offsetY);
		resetSlot(slot);
	}

	/**
	 * Positions from computeX/computeY are doubled to match the doubled scale of the playerCenter
	 * constants.
	 */
	private void runPositionShift(int slot)
	{
		ReadyView view = ReadyView.wrap(commands[slot].params);
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		int x = gameState.computeX(commands[slot].target, 1);
		x *= 2;
		int y = gameState.computeY(commands[slot].target, 1);
		y *= 2;
		x += CodeTemplateBase.anchorX(view.getSlot2());
		y += CodeTemplateBase.anchorY(view.getSlot2());
		layerA.setOffset(x, y);
		// Replaces the low two bits with 1. The 0xfffc mask also clears every bit above bit 15.
		registers[1].length &= 0xfffc;
		registers[1].length |= 1;
		// Only player targets 0 to 3 get per-unit draw flags. For enemy targets the flags keep
		// their current values.
		if (commands[slot].target < 4)
		{
			// units after the target are drawn with flag 1, the others with flag 2
			for (int i = 0; i < 4; i++)
			{
				int t = spriteManager.getCommand(i).getFlags();
				t &= ~3;
				if (i > commands[slot].target)
				{
					t |= 1;
				}
				else
				{
					t |= 2;
				}
				spriteManager.getCommand(i).setFlags(t);
			}

		}
		resetSlot(slot);
	}

	/**
	 * Uses the shared static scratch arrays. The value carries over between calls and starts at
	 * -16 from the constructor.
	 */
	private void runScrollOffset(int slot)
	{
		TileLayer2 img = Engine.getInstance().getLayers().getLayer(3);
		runSlideCommand(slot, scratchX, scratchY);
		img.setOffset(scratchX[0], scratchY[0]);
	}

	/**
	 * Players are shaken about their base positions; targets 4 and above are slid instead.
	 */
	private void runCameraSlide(int slot)
	{
		// This branch has no delay-counter check, so the slide starts on the first call.
		if (commands[slot].target >= 4)
		{
			// slide the target, then move every active enemy by the same offset
			short scratchX[] = new short[1];
			short scratchY[] = new short[1];
			scratchX[0] = (short)gameState.enemyFlagsA[commands[slot].target].getPosition().x;
			scratchY[0] = (short)gameState.enemyFlagsA[commands[slot].target].getPosition().y;
			runSlideCommand(slot, scratchX, scratchY);
			// dx/dy is the old position minus the slid one, so subtracting it moves every active
			// enemy by the same step the target took.
			short dx = (short)(gameState.enemyFlagsA[commands[slot].target].getPosition().x - scratchX[0]);
			short dy = (short)(gameState.enemyFlagsA[commands[slot].target].getPosition().y - scratchY[0]);
			for (short i = 0; i < 9; i++)
			{
				if (!gameState.enemyFlagsA[i].isActive())
				{
					continue;
				}
				scratchX[0] = (short)(gameState.enemyFlagsA[i].getPosition().x - dx);
				scratchY[0] = (short)(gameState.enemyFlagsA[i].getPosition().y - dy);
				gameState.enemyFlagsA[i].setPosition(scratchX[0], scratchY[0]);
				gameState.enemyFlagsB[i].setPosition(scratchX[0], scratchY[0]);
			}

			return;
		}
		GridView view = GridView.wrap(commands[slot].params);
		ActorState2 cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		// The first tick offsets every unit by half of slot3 from its base position.
		if (cmd.step == 0)
		{
			cmd.step++;
			for (int i = 0; i < 4; i++)
			{
				int x = gameState.playerUnits[i].x;
				int y = gameState.playerUnits[i].y;
				switch (view.getSlot2())
				{
				case 0:
					x += view.getSlot3() >> 1;
					break;

				// Case 2 falls through into case 1 on purpose.
				case 2:
					// moves on both axes
					x += view.getSlot3() >> 1;

				case 1:
					y += view.getSlot3() >> 1;
					break;
				}
				gameState.getPlayerLayer(i).setX(x);
				gameState.getPlayerLayer(i).setY(y);
				gameState.getEnemyLayer(i).setX(x);
				gameState.getEnemyLayer(i).setY(y);
			}

		}
		// Post-increment: the position toggles once every slot4 + 1 calls, and values[0] is
		// restarted at zero.
		if (cmd.values[0]++ < view.getSlot4())
		{
			return;
		}
		cmd.values[0] = 0;
		cmd.values[1]++;
		// The offset is applied to the base position each time, not added up, so units swap
		// between +half and -half. With slot3 = 8 and slot5 = 2 the sequence is +4, -4, +4, -4,
		// +4, and then the units are synced.
		long inc = view.getSlot3() >> 1;
		if ((cmd.values[1] & 1) != 0)
		{
			inc = -inc;
		}
		for (int i = 0; i < 4; i++)
		{
			int x = gameState.playerUnits[i].x;
			int y = gameState.playerUnits[i].y;
			switch (view.getSlot2())
			{
			case 0:
				x += inc;
				break;

			case 2:
				// moves on both axes
				x += inc;

			case 1:
				y += inc;
				break;
			}
			gameState.getPlayerLayer(i).setX(x);
			gameState.getPlayerLayer(i).setY(y);
			gameState.getEnemyLayer(i).setX(x);
			gameState.getEnemyLayer(i).setY(y);
		}

		// Ends after 2 * slot5 toggles. syncUnitPosition puts the layers back on the units.
		if (cmd.values[1] >> 1 >= view.getSlot5())
		{
			for (int i = 0; i < 4; i++)
			{
				gameState.syncUnitPosition(i);
			}

			resetSlot(slot);
		}
	}

	/**
	 * values[1] is an 8.8 fixed-point step, so val climbs to slot3 in slot5 ticks. With slot3 = 16
	 * and slot5 = 4 the step is 1024, val goes 4, 8, 12, 16, and the slot is freed on the fourth
	 * tick.
	 */
	private void runColorFade(int slot)
	{
		ProgressView view = ProgressView.wrap(commands[slot].params);
		ActorState2 cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.step == 0)
		{
			// slot3 is capped at 32. The largest step is then 256 * 32 = 8192, so the 0xff mask on
			// val cannot wrap before the end test.
			Assert.isTrue(view.getSlot3() <= 32);
			// A zero duration is written back as 1, which keeps every division below from dividing
			// by zero.
			if (view.getSlot5() == 0)
			{
				view.setSlot5(1);
			}
			cmd.values[0] = 0;
			cmd.values[1] = 256 * view.getSlot3() / view.getSlot5();
			if (view.getSlot4() == 0)
			{
				// A full level of 32 scales to 256, and anything lower scales by 4. For example,
				// 31 becomes 124.
				if (view.getSlot3() == 32)
				{
					fadeBlue = view.getSlot3() * 8;
					fadeGreenTarget = view.getSlot3() * 8;
					fadeLevel2 = view.getSlot3() * 8;
				}
				else
				{
					fadeBlue = view.getSlot3() * 4;
					fadeGreenTarget = view.getSlot3() * 4;
					fadeLevel2 = view.getSlot3() * 4;
				}
				TileLayer2 img = Engine.getInstance().getLayers().getLayer(3);
				cmd.values[2] = img.getTag();
				cmd.values[3] = fadeRed / view.getSlot5();
				cmd.values[4] = (int)(fadeBlue / view.getSlot5());
				cmd.values[5] = (int)(fadeGreenTarget / view.getSlot5());
				cmd.values[6] = (int)(fadeLevel2 / view.getSlot5());
			}
			cmd.step++;
		}
		cmd.values[0] += cmd.values[1];
		short val = (short)(cmd.values[0] >> 8 & 0xff);
		if (val > view.getSlot3())
		{
			val = (short)view.getSlot3();
		}
		// When slot4 is nonzero only the timer advances and no tint is applied.
		if (view.getSlot4() == 0)
		{
			int r = (cmd.values[2] & 0xff0000) >> 16;
			int g = (cmd.values[2] & 0xff00) >> 8;
			int b = cmd.values[2] & 0xff;
			cmd.values[2] = r << 16 | g << 8 | b | 0xff000000;
			cmd.values[7] += cmd.values[4];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[6];
			// The accumulated channels are negated, so this fade darkens layer 3.
			Engine.getInstance().getLayers().getLayer(3).setTint(-cmd.values[7], -cmd.values[8], -cmd.values[9]);
		}
		if (val >= view.getSlot3())
		{
			resetSlot(slot);
			return;
		}
		else
		{
			return;
		}
	}

	/**
	 * The step is 8192 / slot6 = 32 * 256 / slot6, so val reaches 32 in about slot6 ticks. The
	 * integer division rounds the step down. With slot6 = 3 the step is 2730, val goes 10, 21, 31,
	 * 42, and the command takes four ticks, ending above 32.
	 */
	private void runTintSequence(int slot)
	{
		VelocityView view = VelocityView.wrap(commands[slot].params);
		ActorState2 cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.step == 0)
		{
			// Setup: this restores the layer 3 tint, saves each player sprite's state and pauses
			// animations before any colour is added.
			Engine.getInstance().getLayers().getLayer(3).restoreTint();
			for (int i = 0; i < 4; i++)
			{
				gameState.getPlayerLayer(i).getSprite().saveState();
			}

			gameState.pauseAnimations();
			// Zero is replaced by 1 in the params to avoid dividing by zero.
			if (view.getSlot6() == 0)
			{
				view.setSlot6(1);
			}
			cmd.values[0] = 0;
			cmd.values[1] = 8192 / view.getSlot6();
			cmd.step++;
			// Each component is scaled by 8. The per-tick increment is that total divided by
			// slot6.
			fadeLevel2 = view.getSlot4() * 8;
			fadeGreenTarget = view.getSlot3() * 8;
			fadeBlue = view.getSlot2() * 8;
			cmd.values[4] = (int)(fadeBlue / view.getSlot6());
			cmd.values[5] = (int)(fadeGreenTarget / view.getSlot6());
			cmd.values[6] = (int)(fadeLevel2 / view.getSlot6());
		}
		cmd.values[0] += cmd.values[1];
		short val = (short)(cmd.values[0] >> 8 & 0xff);
		// slot5 picks who is coloured: 0 is layer 3 by fraction, 1 is players, 2 is enemies, 6 is
		// the target, 7 is everyone on the target's side except the target, 3 is layerA, and 5 is
		// everything.
		if (view.getSlot5() == 0)
		{
			Engine.getInstance().getLayers().getLayer(3).blendTint(view.getSlot4() * 8, view.getSlot3() * 8, view.getSlot2() * 8, (float)val / 32F);
		}
		else
		if (view.getSlot5() == 1)
		{
			cmd.values[7] += cmd.values[6];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[4];
			for (int i = 0; i < 4; i++)
			{
				gameState.getPlayerLayer(i).getSprite().addSavedColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				gameState.getEnemyLayer(i).getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
			}

		}
		else
		if (view.getSlot5() == 2)
		{
			cmd.values[7] += cmd.values[6];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[4];
			for (int i = 0; i < 9; i++)
			{
				if (gameState.enemyFlagsA[i].isActive())
				{
					gameState.enemyFlagsA[i].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}
				if (gameState.enemyFlagsB[i].isActive())
				{
					gameState.enemyFlagsB[i].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}
			}

		}
		else
		if (view.getSlot5() == 6)
		{
			cmd.values[7] += cmd.values[6];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[4];
			if (commands[slotIndex].target < 4)
			{
				gameState.getPlayerLayer(commands[slotIndex].target).getSprite().addSavedColor(cmd.values[7], cmd.values[8], cmd.values[9]);
				gameState.getEnemyLayer(commands[slotIndex].target).getSprite().setAddColor(cmd.values[7], cmd.values[8], cmd.values[9]);
			}
			else
			{
				if (gameState.enemyFlagsA[commands[slotIndex].target - 4].isActive())
				{
					gameState.enemyFlagsA[commands[slotIndex].target - 4].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}
				if (gameState.enemyFlagsB[commands[slotIndex].target - 4].isActive())
				{
					gameState.enemyFlagsB[commands[slotIndex].target - 4].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}
			}
		}
		else
		if (view.getSlot5() == 7)
		{
			cmd.values[7] += cmd.values[6];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[4];
			if (commands[slotIndex].target < 4)
			{
				for (int i = 0; i < 4; i++)
				{
					if (commands[slotIndex].target == i)
					{
						continue;
					}
					gameState.getPlayerLayer(i).getSprite().addSavedColor(cmd.values[9], cmd.values[8], cmd.values[7]);
					gameState.getEnemyLayer(i).getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}

			}
			else
			{
				for (int i = 0; i < 9; i++)
				{
					if (commands[slotIndex].target - 4 == i)
					{
						continue;
					}
					if (gameState.enemyFlagsA[i].isActive())
					{
						gameState.enemyFlagsA[i].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
					}
					if (gameState.enemyFlagsB[i].isActive())
					{
						gameState.enemyFlagsB[i].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
					}
				}

			}
		}
		else
		if (view.getSlot5() == 3)
		{
			cmd.values[7] += cmd.values[6];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[4];
			if (layerA.isVisible())
			{
				layerA.getTexture().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
			}
		}
		else
		if (view.getSlot5() == 5)
		{
			cmd.values[7] += cmd.values[6];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[4];
			Engine.getInstance().getLayers().getLayer(3).setTint(cmd.values[9], cmd.values[8], cmd.values[7]);
			for (int i = 0; i < 4; i++)
			{
				gameState.getPlayerLayer(i).getSprite().addSavedColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				gameState.getEnemyLayer(i).getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
			}

			for (int i = 0; i < 9; i++)
			{
				if (gameState.enemyFlagsA[i].isActive())
				{
					gameState.enemyFlagsA[i].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}
				if (gameState.enemyFlagsB[i].isActive())
				{
					gameState.enemyFlagsB[i].getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				}
			}

			if (layerA.isVisible())
			{
				layerA.getTexture().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
			}
		}
		if (val >= 32)
		{
			resetSlot(slot);
			return;
		}
		else
		{
			return;
		}
	}

	/**
	 * slot3 is the duration in ticks, and zero keeps the full 8192 step, so the fade finishes in
	 * one tick. Unlike the other fades, zero is not written back.
	 */
	private void runTintFade(int slot)
	{
		PairView view = PairView.wrap(commands[slot].params);
		ActorState2 cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.step == 0)
		{
			cmd.values[0] = 0;
			cmd.values[1] = 8192;
			if (view.getSlot3() > 0)
			{
				cmd.values[1] /= view.getSlot3();
			}
			cmd.step++;
		}
		cmd.values[0] += cmd.values[1];
		// val can pass 32 on the last tick when slot3 does not divide 8192. With slot3 = 5 the
		// step is 1638 and val goes 6, 12, 19, 25, 31, 38, so the last alpha is 38/32.
		short val = (short)(cmd.values[0] >> 8 & 0xffff);
		// Called on every tick, not only on the first one.
		gameState.pauseAnimations();
		if (view.getSlot2() == 0)
		{
			Engine.getInstance().getLayers().getLayer(3).setFade((float)val / 32F);
		}
		else
		if (view.getSlot2() == 1)
		{
			for (int i = 0; i < 4; i++)
			{
				gameState.getPlayerLayer(i).getSprite().setAlpha((float)val / 32F);
				gameState.getEnemyLayer(i).getSprite().setAlpha((float)val / 32F);
			}

		}
		else
		if (view.getSlot2() == 6)
		{
			if (commands[slotIndex].target < 4)
			{
				gameState.getPlayerLayer(commands[slotIndex].target).getSprite().setAlpha((float)val / 32F);
				gameState.getEnemyLayer(commands[slotIndex].target).getSprite().setAlpha((float)val / 32F);
			}
			else
			{
				if (gameState.enemyFlagsA[commands[slotIndex].target - 4].isActive())
				{
					gameState.enemyFlagsA[commands[slotIndex].target - 4].getSprite().setAlpha((float)val / 32F);
				}
				if (gameState.enemyFlagsB[commands[slotIndex].target - 4].isActive())
				{
					gameState.enemyFlagsB[commands[slotIndex].target - 4].getSprite().setAlpha((float)val / 32F);
				}
			}
		}
		else
		if (view.getSlot2() == 2)
		{
			for (int i = 0; i < 9; i++)
			{
				if (gameState.enemyFlagsA[i].isActive())
				{
					gameState.enemyFlagsA[i].getSprite().setAlpha((float)val / 32F);
				}
				if (gameState.enemyFlagsB[i].isActive())
				{
					gameState.enemyFlagsB[i].getSprite().setAlpha((float)val / 32F);
				}
			}

		}
		else
		if (view.getSlot2() == 5)
		{
			Engine.getInstance().getLayers().getLayer(3).setFade((float)val / 32F);
			for (int i = 0; i < 4; i++)
			{
				gameState.getPlayerLayer(i).getSprite().setAlpha((float)val / 32F);
				gameState.getEnemyLayer(i).getSprite().setAlpha((float)val / 32F);
			}

			for (int i = 0; i < 9; i++)
			{
				if (gameState.enemyFlagsA[i].isActive())
				{
					gameState.enemyFlagsA[i].getSprite().setAlpha((float)val / 32F);
				}
				if (gameState.enemyFlagsB[i].isActive())
				{
					gameState.enemyFlagsB[i].getSprite().setAlpha((float)val / 32F);
				}
			}

		}
		if (val >= 32)
		{
			resetSlot(slot);
		}
	}

}
