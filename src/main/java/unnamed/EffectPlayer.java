/*
 * Runs effect scripts: begin picks one from BlockRegistry.typeTables, and processScript copies its
 * command records into up to 255 command slots until it meets an end (0), a wait (1), an IF block
 * (2) or a per-unit repeat (5). During a wait, updateSlots steps each loaded slot once per frame
 * through dispatchEffect, which picks the handler by the slot's first data word. Handlers idle
 * while their data counter is positive, keep progress in phase and values, and free the slot with
 * resetSlot. Most handlers move voices: effect nodes that startSoundEffect appends to
 * gameState.spriteSheetA and binds to one of 128 sprite slots. reset must come first, since it
 * sets spriteManager.
 */
package unnamed;

// Manages active effect commands and their associated sprite slots.
// Steps the scripted movement effects that run in the command slots, one frame per call.
/**
 * Plays back effect scripts and manages the sprites, voices and screen effects they start.
 * Runs the effect commands held in the command slots, one step per frame.
 * Runs effect scripts kept in commands, one tick per call. Each script keeps its progress in the
 * phase and data of its EffectCommand and frees its slot with resetSlot.
 * Runs per-frame object commands. Each of the 255 command slots holds a small state machine
 * that moves an object on screen or cycles its palette, and is freed once it has finished.
 * Runs effect scripts through up to 255 command slots, which updateSlots steps once per frame, and
 * drives 128 sprite channels. A channel whose spriteId is 255 is unbound.
 */
public class EffectPlayer extends BlockDefs implements BlockRegistry, ResourceFileNames, MeshOwner
{
	/**
	 * One-element out-parameters for runSlideCommand when runScrollOffset calls it. Because the
	 * point is static, it keeps its slid value between frames and between instances, so each call
	 * slides on from where the last one left it.
	 */
	static short scratchX[] = new short[1];
	static short scratchY[] = new short[1];
	private static final short[] pulseSteps = {1, 2, 3, 4, 5, 4, 3, 2, 1};
	// Phase table for ObjMove_Layz, one row per phase
	static final short[][] MOVE_STEP_TABLE = {
		{72, 0, 4, 0, 64, -96, -4},
		{16, 8, 8, 64, 192, 0, -8},
		{96, 20, 4, 192, 256, 0, 20},
	};
	// Per-step tables for ObjMove_Bocal; B is used when the command parameter is negative
	static final int[] MOVE_ANGLE_A = {1, 9, 15, 17, 19, 20, 21, 22, 23};
	/**
	 * stepBocalMove picks entry values[2] / 6, clamped to 0..8, so each entry lasts six frames and
	 * the last one holds from frame 48 on. The entry, doubled plus 32, becomes the distance
	 * argument of OffsetMath.setOffset: entry 4 of A, 19, gives 70.
	 */
	static final int[] MOVE_ANGLE_B = {1, 2, 6, 15, 21, 24, 26, 27, 28};
	// Animation ids used by ObjMove_Heist1
	static final short[] SOUND_ID_A = {14, 15, 14, 15, 14, 15, 14, 15};
	/**
	 * Both tables are indexed by the direction parameter, so it must lie in 0..7. stepHeist1Move
	 * sets the A entry at frame 16 and the B entry at frame 32.
	 */
	static final short[] SOUND_ID_B = {3, 7, 4, 8, 5, 9, 6, 10};
	// Angle step table for ObjMove_Heist1
	static final int[] MOVE_SPEED_TABLE = {1024, 1024, 1024, 1024, 1024, 1360, 1616};
	// Animation ids used by ObjMove_Lslow1
	static final short[] SOUND_ID_C = {14, 15, 14, 15, 14, 15, 14, 15};
	/**
	 * Indexed by the direction parameter (0..7). stepLslow1Move sets the C entry at frame 8 and
	 * again on any frame whose radius equals 28, and the D entry at frame 16.
	 */
	static final short[] SOUND_ID_D = {3, 7, 4, 8, 5, 9, 6, 10};
	// Angle step table for ObjMove_Lslow1
	static final int[] MOVE_ACCEL_TABLE = {1408, 1152, 768, 512, 384, 320, 288, 272, 256};
	/**
	 * 64 packed entries, one per frame of stepWaveMove's cycle (values[2] & 0x3F). The low byte,
	 * scaled by 275/256, is the X offset and the next byte, scaled by 286/256, the Y offset. Both
	 * are doubled and added to the start point, so the offsets are never negative.
	 */
	static final int[] WAVE_OFFSETS = {257, 769, 1026, 1539, 1795, 2308, 2565, 3078, 3334, 3847, 4104, 4617, 4873, 5386, 5643,
		6156, 6412, 6925, 7182, 7695, 8208, 8977, 9490, 10258, 10771, 11540, 11797, 12309, 12822, 13591, 14360,
		14872, 14616, 13848, 13335, 12822, 12309, 11797, 11540, 10771, 10258, 9490, 8721, 8208, 7695, 7182, 6925,
		6412, 6156, 5643, 5386, 4873, 4617, 4104, 3847, 3334, 3078, 2565, 2308, 1795, 1539, 1026, 769, 257};
	// flying shot targets: Low for animationIndex below 4, High from 4 on
	private static final int playerCenterXLow = CodeTemplateBase.scaleX(148) * 2;
	/**
	 * Kept doubled: updateFlyingShot measures from posX + 240 and posY + 160 and draws at xs -
	 * 240. That is the coordinate the other handlers form from half-scale x as x * 2 - 240.
	 */
	private static final int playerCenterYLow = CodeTemplateBase.scaleY(72) * 2;
	private static final int playerCenterXHigh = CodeTemplateBase.scaleX(132) * 2;
	private static final int playerCenterYHigh = CodeTemplateBase.scaleY(72) * 2;
	//motion table data for swoop attack
	//each entry is: target X, target Y, entry frame count
	static final int[][] swoopParams = {
		{CodeTemplateBase.scaleX(156), CodeTemplateBase.scaleY(52), 90},
		{CodeTemplateBase.scaleX(172), CodeTemplateBase.scaleY(76), 50},
		{CodeTemplateBase.scaleX(180), CodeTemplateBase.scaleY(44), 50}
	};
	// hop y offsets, indexed by half the step counter
	static final short[] hopOffsets = {12, 10, 8, 7, 7, 6, 6, 5, 5, 4, 4, 5, 5, 6, 6, 7, 7, 8, 10, 12};
	// target offsets for the charge attack: x, y
	static final short[][] chargeOffsets = {{-6, -8}, {8, -8}, {-12, 4}, {8, 12}};
	static final int[] packedFlags = {0x10000001, 0x00000001, 0x10000001, 0x00000001};
	// target y values for the drop attack: default, alternative
	static final short[][] dropThresholds = {{17, 0}, {35, 17}, {53, 53}, {71, 71}, {88, 97}, {106, 117}};
	// dive attack: target X, target Y, frame count, sequence
	static final int[][] diveParams = {
		{CodeTemplateBase.scaleX(168), CodeTemplateBase.scaleY(36), CodeTemplateBase.scaleTime(15), 4},
		{CodeTemplateBase.scaleX(176), CodeTemplateBase.scaleY(52), CodeTemplateBase.scaleTime(13), 5},
		{CodeTemplateBase.scaleX(184), CodeTemplateBase.scaleY(68), CodeTemplateBase.scaleTime(12), 3},
		{CodeTemplateBase.scaleX(192), CodeTemplateBase.scaleY(84), CodeTemplateBase.scaleTime(10), 4}
	};
	static final byte[] colorIndices = {6, 9, 7, 8};
	// launch attack: target X, target Y, frame count
	static final int[][] launchParams = {
		{CodeTemplateBase.scaleX(168), CodeTemplateBase.scaleY(36), CodeTemplateBase.scaleTime(30)},
		{CodeTemplateBase.scaleX(176), CodeTemplateBase.scaleY(52), CodeTemplateBase.scaleTime(26)},
		{CodeTemplateBase.scaleX(184), CodeTemplateBase.scaleY(68), CodeTemplateBase.scaleTime(24)},
		{CodeTemplateBase.scaleX(192), CodeTemplateBase.scaleY(84), CodeTemplateBase.scaleTime(20)}
	};
	/**
	 * updateBurst compares its frame counter with burstFrames[k]. On a match it shows frame
	 * burstSteps[k] and moves k on, stopping at the last pair, so the two tables must stay the
	 * same length and the frames must ascend.
	 */
	static final short[] burstFrames = {4, 10, 17, 48, 51, 55, 61};
	static final short[] burstSteps = {2, 3, 4, 3, 2, 1, 0};
	/**
	 * updateWave adds one entry per frame to y and cycles through the 23 entries. Passes 0 and 2
	 * use the even table and all other passes the odd one. The even table sums to zero, so a full
	 * even pass ends where it began.
	 */
	static final int[] waveOffsetsEven = {-4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -8, 4, 4, 8, 4, 4, 4, 4, 4, 8, 4, 4};
	static final int[] waveOffsetsOdd = {4, 4, 8, 4, 4, 4, 8, 4, 4, 4, 4, -8, -4, -4, -4, 4, -4, -4, -4, -4, -8, -4, -4};
	/**
	 * Frames that updateWave shows at its frames 85, 87 and 90, taken in order through values[7].
	 */
	static final short[] chargeSteps = {9, 10, 11};
	/**
	 * Static, so it is shared by every instance. startSoundEffect resets it to -1 on each call,
	 * and only effect 8 sets it, from the acting unit's mode.
	 */
	static int lastCommandIndex = -1;              // Voice variant override for the current effect, or -1
	/**
	 * Set whenever register lengths change (begin, runVolumeBlend, applyFlags and the script end).
	 * flushPending steps pendingQueue once and clears the flag.
	 */
	private boolean dirty;
	/** Current script type; 0 while no script is running. */
	private int state;
	private int groupIndex;           // Group index into typeTables
	/**
	 * begin sets it to -1, and applyMode stores here the system sound it plays.
	 */
	private int modeId;
	private int[] script;            // Effect script data
	private int scriptPos;            // Current position in effect script
	/** Index of the current command. */
	private int slotIndex;
	/**
	 * Total words copied by loadCommandData since the last full reset.
	 */
	private int dataWords;
	/**
	 * Number of command slots filled since the last full reset. loadCommandData fills
	 * commands[commandCount] next, and updateSlots visits the slots below it. updateTimer ends a
	 * frame's pass by jumping slotIndex to this count, and waitWithUnitSound ends it by zeroing
	 * the count.
	 */
	private short commandCount;
	public int fadeRed;
	/**
	 * fadeBlue, fadeLevel2 and fadeGreenTarget hold per-channel levels. reset(), the end-of-script
	 * command and a finished brightness ramp set them to 128. runColorFade and runTintSequence set
	 * them from their parameters and divide them by the frame count to get per-frame steps, and
	 * updateColorFade reads them back.
	 */
	public long fadeBlue;
	public long fadeLevel2;
	public long fadeGreenTarget;
	public short fadeSpeed;
	public Renderer3 primarySprite;            // Sprite loaded by a sprite effect command.
	/**
	 * Inflated archive bytes that loadSpriteEffect decodes. primarySprite is built from a window
	 * into this buffer, so stepLayerFade and reset drop both together.
	 */
	public StridedByteBuffer scriptBuffer;
	public Renderer3 mainImage;          // main enemy image
	public Renderer3 subImage;          // sub enemy image
	/**
	 * Draw queue taken from gameState in reset(). Every handler that touches draw commands needs
	 * reset to have run first.
	 */
	private DrawList spriteManager;
	/**
	 * begin sets 255 for none. setVoiceChannel mode 2 links each new sprite after the one named
	 * here, so consecutive voices form a chain.
	 */
	private short lastSlot;                        // Last allocated slot index
	/**
	 * Count of bound, active channels from the last updateChannels pass.
	 */
	private short activeChannels;
	/**
	 * The count passed to begin, which begin also copies into loadedId. checkCondition type 2 is
	 * true while it is below 4.
	 */
	private short countA;
	/**
	 * Acting unit passed to begin: 0 to 3 are player units, 4 and up are enemies. resetSlot gives
	 * it to every freed slot as that slot's target, and many handlers branch on animationIndex <
	 * 4.
	 */
	private short animationIndex;
	/**
	 * delayA and delayB count updateSlots passes since begin. delayB returns to 0 once nothing is
	 * running, and updateHopMove and updateChargeAttack time themselves by it.
	 */
	private int delayA;
	private int delayB;
	/**
	 * Actor for positionMode 3, 4 and 7 and for animateEnemySprite, which reads enemy loadedId -
	 * 4. begin sets it to the count, and loadHeader overrides it.
	 */
	private short loadedId;
	/**
	 * jitterMin and jitterMax come from loadHeader's packed third word. They serve as % divisors
	 * in applyPositionOffset and stepRandomJitter, so they must be non-zero whenever jitter runs;
	 * begin clears them to 0.
	 */
	private int jitterMin;
	private int jitterMax;
	private long lastFrameTime;   // Last frame time reference
	/**
	 * reset points its colour list at registers, and flushPending calls step on it.
	 */
	private PaletteCopyTask pendingQueue = new PaletteCopyTask();
	/**
	 * Eight register slots. begin loads their lengths from the GPU register views and reset binds
	 * their data to those views. Handlers edit the lengths and set dirty so that flushPending
	 * pushes the change.
	 */
	private BufferSlot registers[] = new BufferSlot[8];
	/**
	 * There are 255 command slots, indexed 0 to 254.
	 * Each command keeps its frame counter in vars[0] and its other state in the remaining vars.
	 * Across these handlers values[0] names the voice, values[1] is the effect's parameter, and
	 * values[2] counts frames, with 0 meaning the first call. values[3] and values[4] hold the
	 * position, and values[5] and values[6] mostly hold the per-frame step.
	 */
	private EffectCommand commands[] = new EffectCommand[0xff]; // Effect command states
	/**
	 * A slot whose handle is 255 is unbound. startSoundEffect and the particle commands take the
	 * highest free index, scanning down from 127.
	 */
	private SpriteFrame slots[] = new SpriteFrame[128]; // Sprite slot allocation tracking
	/**
	 * Baseline of 256 colours that stepFadeCommand saves on its first frame and cycles from.
	 */
	private RgbaColor paletteBuffer[] = new RgbaColor[256];
	private MeshCache effectTable = new MeshCache(); // Meshes of the effect parts
	public QuadRenderer layerA = new QuadRenderer(); // Base sprite layer for effects
	public QuadRenderer layerB = new QuadRenderer();
	public QuadRenderer layerC = new QuadRenderer();
	/**
	 * Full-screen colour overlay used by command_SrcnFltr2 and updateTint. While it shows, it is
	 * attached to the renderer at layer 20.
	 */
	public FadeOverlay colorState = new FadeOverlay();
	private BoardScreen gameState;
	/**
	 * Animation numbers for command_MoveDohbs_Curve, which stops advancing at index 8, the last of
	 * the nine.
	 */
	private static final short[] animFrames = {1,2,3,4,5,4,3,2,1};
	/**
	 * Jitter kind for applyPositionOffset: 1 adds random offsets bounded by jitterMin and
	 * jitterMax, 2 adds a random direction with a length between them, and any other value adds
	 * nothing.
	 */
	private short jitterMode;
	private int mode;            // set together with system sound 334
	/**
	 * Fills every array with fresh objects so no element is null. spriteManager stays unset until
	 * reset() runs.
	 */
	public EffectPlayer(BoardScreen bt)
	{
		// runScrollOffset starts sliding from this point.
		EffectPlayer.scratchX[0] = -16;
		EffectPlayer.scratchY[0] = -16;
		gameState = bt;
		for (int i = 0; i < 8; i++)
			registers[i] = new BufferSlot();
		for (int i = 0; i < 0xff; i++)
			commands[i] = new EffectCommand();
		for (int i = 0; i < 128; i++)
			slots[i] = new SpriteFrame();
		for (int i = 0; i < 256; i++)
			paletteBuffer[i] = new RgbaColor();
	}

	/**
	 * Tears down the layered sprite one step per frame once the counter reaches zero. It sets pose
	 * mode 1 on the first four draw commands, then releases layerA if it is visible, otherwise
	 * layerB together with a visible layerC. The loaded sprite and buffer references are dropped
	 * and the slot freed only on a frame when neither A nor B is visible, so the command can take
	 * up to three frames.
	 */
	private void stepLayerFade(int slot)
	{
		NoopView view = NoopView.wrap(commands[slot].data);
		if (view.getCounter() > 0)
		{

			view.decrementCounter();
			return;
		}
		for (int i = 0; i < 4; i++)
		{
			int t = spriteManager.getCommand(i).getPoseFlags();
			// Clear the two low pose bits, then set bit 0.
			int v = t & ~(1 | 2);
			v |= 1;
			spriteManager.getCommand(i).setPoseFlags(v);
		}
		// Only one branch runs per frame, so each layer gets its own frame.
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

	/**
	 * After the counter, puts the first four draw commands in solid mode and then picks a blend by
	 * slot2. 0, 1 and 2 set layerA's blend to 1, 10 and 8, disabling the layer around the change.
	 * 3 switches the four commands to additive and sets the two low bits of register 1. Any other
	 * slot2 keeps only the solid mode. The command finishes in one frame and marks the registers
	 * dirty.
	 */
	private void runVolumeBlend(int slot)
	{
		ReadyView view = ReadyView.wrap(commands[slot].data);
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		for (int i = 0; i < 4; i++)
		{
			spriteManager.getCommand(i).useSolidMode();
		}
		switch (view.getSlot2())
		{
		case 0:
			layerA.disable();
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
				spriteManager.getCommand(i).useAdditiveMode();
			}

			// The dirty flag set below makes flushPending push this register change.
			registers[1].length |= 3;
			break;
		}
		dirty = true;
		resetSlot(slot);
	}

	private void runOffsetMove(int slot)
	{
		ReadyView view = ReadyView.wrap(commands[slot].data);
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

	private void runPositionShift(int slot)
	{
		ReadyView view = ReadyView.wrap(commands[slot].data);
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
		registers[1].length &= 0xfffc;
		registers[1].length |= 1;
		if (commands[slot].target < 4)
		{
			// units after the target are drawn with flag 1, the others with flag 2
			for (int i = 0; i < 4; i++)
			{
				int t = spriteManager.getCommand(i).getPoseFlags();
				t &= ~3;
				if (i > commands[slot].target)
				{
					t |= 1;
				}
				else
				{
					t |= 2;
				}
				spriteManager.getCommand(i).setPoseFlags(t);
			}

		}
		resetSlot(slot);
	}

	private void runScrollOffset(int slot)
	{
		TileMapLayer img = Engine.getInstance().getSpriteManager().getChannel(3);
		runSlideCommand(slot, scratchX, scratchY);
		img.setOffset(scratchX[0], scratchY[0]);
	}

	private void runCameraSlide(int slot)
	{
		if (commands[slot].target >= 4)
		{
			// slide the target, then move every active enemy by the same offset
			short scratchX[] = new short[1];
			short scratchY[] = new short[1];
			scratchX[0] = (short)gameState.enemyFlagsA[commands[slot].target - 4].getPosition().x;
			scratchY[0] = (short)gameState.enemyFlagsA[commands[slot].target - 4].getPosition().y;
			runSlideCommand(slot, scratchX, scratchY);
			short dx = (short)(gameState.enemyFlagsA[commands[slot].target - 4].getPosition().x - scratchX[0]);
			short dy = (short)(gameState.enemyFlagsA[commands[slot].target - 4].getPosition().y - scratchY[0]);
			for (short i = 0; i < 9; i++)
			{
				if (!gameState.enemyFlagsA[i].isActive())
				{
					continue;
				}
				scratchX[0] = (short)(gameState.enemyFlagsA[i].getPosition().x - dx);
				scratchY[0] = (short)(gameState.enemyFlagsA[i].getPosition().y - dy);
				gameState.enemyFlagsA[i].setOffset(scratchX[0], scratchY[0]);
				gameState.enemyFlagsB[i].setOffset(scratchX[0], scratchY[0]);
			}

			return;
		}
		GridView view = GridView.wrap(commands[slot].data);
		EffectCommand cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.phase == 0)
		{
			cmd.phase++;
			for (int i = 0; i < 4; i++)
			{
				int x = gameState.playerUnits[i].x;
				int y = gameState.playerUnits[i].y;
				switch (view.getSlot2())
				{
				case 0:
					x += view.getSlot3() >> 1;
					break;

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
		if (cmd.values[0]++ < view.getSlot4())
		{
			return;
		}
		cmd.values[0] = 0;
		cmd.values[1]++;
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

		if (cmd.values[1] >> 1 >= view.getSlot5())
		{
			for (int i = 0; i < 4; i++)
			{
				gameState.syncUnitPosition(i);
			}

			resetSlot(slot);
		}
	}

	private void runColorFade(int slot)
	{
		ProgressView view = ProgressView.wrap(commands[slot].data);
		EffectCommand cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.phase == 0)
		{
			Assert.check(view.getSlot3() <= 32);
			if (view.getSlot5() == 0)
			{
				view.setSlot5(1);
			}
			cmd.values[0] = 0;
			cmd.values[1] = 256 * view.getSlot3() / view.getSlot5();
			if (view.getSlot4() == 0)
			{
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
				TileMapLayer img = Engine.getInstance().getSpriteManager().getChannel(3);
				cmd.values[2] = img.getTag();
				cmd.values[3] = fadeRed / view.getSlot5();
				cmd.values[4] = (int)(fadeBlue / view.getSlot5());
				cmd.values[5] = (int)(fadeGreenTarget / view.getSlot5());
				cmd.values[6] = (int)(fadeLevel2 / view.getSlot5());
			}
			cmd.phase++;
		}
		cmd.values[0] += cmd.values[1];
		short val = (short)(cmd.values[0] >> 8 & 0xff);
		if (val > view.getSlot3())
		{
			val = (short)view.getSlot3();
		}
		if (view.getSlot4() == 0)
		{
			int r = (cmd.values[2] & 0xff0000) >> 16;
			int g = (cmd.values[2] & 0xff00) >> 8;
			int b = cmd.values[2] & 0xff;
			cmd.values[2] = r << 16 | g << 8 | b | 0xff000000;
			cmd.values[7] += cmd.values[4];
			cmd.values[8] += cmd.values[5];
			cmd.values[9] += cmd.values[6];
			Engine.getInstance().getSpriteManager().getChannel(3).setTint(-cmd.values[7], -cmd.values[8], -cmd.values[9]);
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

	private void runTintSequence(int slot)
	{
		TintSequenceView view = TintSequenceView.wrap(commands[slot].data);
		EffectCommand cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.phase == 0)
		{
			Engine.getInstance().getSpriteManager().getChannel(3).restoreTint();
			for (int i = 0; i < 4; i++)
			{
				gameState.getPlayerLayer(i).getSprite().saveState();
			}

			gameState.pauseAnimations();
			if (view.getSlot6() == 0)
			{
				view.setSlot6(1);
			}
			cmd.values[0] = 0;
			cmd.values[1] = 8192 / view.getSlot6();
			cmd.phase++;
			fadeLevel2 = view.getSlot4() * 8;
			fadeGreenTarget = view.getSlot3() * 8;
			fadeBlue = view.getSlot2() * 8;
			cmd.values[4] = (int)(fadeBlue / view.getSlot6());
			cmd.values[5] = (int)(fadeGreenTarget / view.getSlot6());
			cmd.values[6] = (int)(fadeLevel2 / view.getSlot6());
		}
		cmd.values[0] += cmd.values[1];
		short val = (short)(cmd.values[0] >> 8 & 0xff);
		if (view.getSlot5() == 0)
		{
			Engine.getInstance().getSpriteManager().getChannel(3).blendTint(view.getSlot4() * 8, view.getSlot3() * 8, view.getSlot2() * 8, (float)val / 32F);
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
				gameState.getPlayerLayer(commands[slotIndex].target).getSprite().addSavedColor(cmd.values[9], cmd.values[8], cmd.values[7]);
				gameState.getEnemyLayer(commands[slotIndex].target).getSprite().setAddColor(cmd.values[9], cmd.values[8], cmd.values[7]);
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
			Engine.getInstance().getSpriteManager().getChannel(3).setTint(cmd.values[9], cmd.values[8], cmd.values[7]);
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

	private void runTintFade(int slot)
	{
		PairView view = PairView.wrap(commands[slot].data);
		EffectCommand cmd = commands[slot];
		if (view.getCounter() > 0)
		{
			view.decrementCounter();
			return;
		}
		if (cmd.phase == 0)
		{
			cmd.values[0] = 0;
			cmd.values[1] = 8192;
			if (view.getSlot3() > 0)
			{
				cmd.values[1] /= view.getSlot3();
			}
			cmd.phase++;
		}
		cmd.values[0] += cmd.values[1];
		short val = (short)(cmd.values[0] >> 8 & 0xffff);
		gameState.pauseAnimations();
		if (view.getSlot2() == 0)
		{
			Engine.getInstance().getSpriteManager().getChannel(3).setFade((float)val / 32F);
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
			Engine.getInstance().getSpriteManager().getChannel(3).setFade((float)val / 32F);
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

    /** Fades the selected layers over multiple frames */
    private void ccommend_SoundSE_Adjust(int CommandNo)
    {
        PointerView view = PointerView.wrap(commands[CommandNo].data);
        EffectCommand cmd = commands[CommandNo];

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
                cmd.values[1] = 8192/view.getSlot3();
                cmd.phase++;
            }
            
            cmd.values[0] += cmd.values[1];
            newVolume = (short)(cmd.values[0]>>8);
            
            if(view.getSlot2() == 0)
                Engine.getInstance().getSpriteManager().getChannel(3).setFade((float)newVolume/32.0f);
            
            else if (view.getSlot2() == 1)
            {
                float vol = (float)newVolume/32.0f;
                for (int i = 0; i < 4; i++)
                {
                    if((gameState.getUnitState(i).flags & 2) != 0)
                    {
                        gameState.getPlayerLayer(i).getTexture().setBrightness(vol);
                        gameState.getPlayerLayer(i).getTexture().fadeTo(vol);
                    }
                    else
                    {
                        gameState.getPlayerLayer(i).getTexture().setBrightness(vol);
                    }

                    gameState.getEnemyLayer(i).getTexture().setBrightness(vol);
                }
            }
            
            else if (view.getSlot2() == 8)
            {
                float vol = (float)newVolume/32.0f;
                for (int i = 0; i < 4; i++)
                {   
                    gameState.getEnemyLayer(i).getTexture().setBrightness(vol);
                }
            }

            else if (view.getSlot2() == 2)
            {
                float vol = (float)newVolume/32.0f;
                for (int i = 0; i < 9; i++)
                {
                    if(gameState.enemyFlagsA[i].isVisible())
                    {
                        gameState.enemyFlagsA[i].getTexture().setBrightness(vol);
                    }
                    if(gameState.enemyFlagsB[i].isVisible())
                    {
                        gameState.enemyFlagsB[i].getTexture().setBrightness(vol);
                    }
                }
            }

            //only the layers of the current command's target
            else if (view.getSlot2() == 6)
            {
                Renderer3 texture;
                float vol = (float)newVolume/32.0f;
                // Targets 0..3 select a player layer and the enemy layer with the same index.
                if(commands[slotIndex].target < 4)       
                {
                    if((gameState.getUnitState(commands[slotIndex].target).flags & 2) != 0)
                    {
                        gameState.getPlayerLayer(commands[slotIndex].target).getTexture().setBrightness(vol);
                        gameState.getPlayerLayer(commands[slotIndex].target).getTexture().fadeTo(vol);
                    }
                    else
                    {
                        gameState.getPlayerLayer(commands[slotIndex].target).getTexture().setBrightness(vol);
                    }

                    texture = gameState.getEnemyLayer(commands[slotIndex].target).getTexture();
                    texture.setBrightness(vol);
                }
                else
                {
                    short monNumber = (short)(commands[slotIndex].target - 4);
                    if(gameState.enemyFlagsA[monNumber].isVisible())
                    {
                        gameState.enemyFlagsA[monNumber].getTexture().setBrightness(vol);
                    }
                    if(gameState.enemyFlagsB[monNumber].isVisible())
                    {
                        texture = gameState.enemyFlagsB[monNumber].getTexture();
                        texture.setBrightness(vol);
                    }
                }
            }

            //all layers
            else if (view.getSlot2() == 5)
            {
                float vol = (float)newVolume/32.0f;
                Engine.getInstance().getSpriteManager().getChannel(3).setFade(vol);

                for (int i = 0; i < 4; i++)
                {
                    if((gameState.getUnitState(i).flags & 2) != 0)
                    {
                        gameState.getPlayerLayer(i).getTexture().setBrightness(vol);
                        gameState.getPlayerLayer(i).getTexture().fadeTo(vol);
                    }
                    else
                    {
                        gameState.getPlayerLayer(i).getTexture().setBrightness(vol);
                    }

                    gameState.getEnemyLayer(i).getTexture().setBrightness(vol);
                }

                for (int i = 0; i < 9; i++)
                {
                    if(gameState.enemyFlagsA[i].isVisible())
                    {
                        gameState.enemyFlagsA[i].getTexture().setBrightness(vol);
                    }
                    if(gameState.enemyFlagsB[i].isVisible())
                    {
                        gameState.enemyFlagsB[i].getTexture().setBrightness(vol);
                    }
                }
            }

            //fade finished: restore full values
            if (newVolume >= 32)
            {
                fadeLevel2 = 128;
                fadeGreenTarget = 128;
                fadeBlue = 128;

                if(view.getSlot2() == 0)
                    Engine.getInstance().getSpriteManager().getChannel(3).clearTint();
                
                if (view.getSlot2() == 1)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        if((gameState.getUnitState(i).flags & 2) != 0)
                        {
                            gameState.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                            gameState.getPlayerLayer(i).getTexture().fadeTo(1.0f);
                        }
                        else
                        {
                            gameState.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                        }

                        gameState.getEnemyLayer(i).getTexture().setBrightness(1.0f);
                    }
                }

                else if (view.getSlot2() == 2)
                {
                    for (int i = 0; i < 9; i++)
                    {
                        if(gameState.enemyFlagsA[i].isVisible())
                        {
                            gameState.enemyFlagsA[i].getTexture().setBrightness(1.0f);
                        }
                        if(gameState.enemyFlagsB[i].isVisible())
                        {
                            gameState.enemyFlagsB[i].getTexture().setBrightness(1.0f);
                        }
                    }
                }

                else if (view.getSlot2() == 6)
                {
                    Renderer3 texture;
                    if(commands[slotIndex].target < 4)       
                    {
                        if((gameState.getUnitState(commands[slotIndex].target).flags & 2) != 0)
                        {
                            gameState.getPlayerLayer(commands[slotIndex].target).getTexture().setBrightness(1.0f);
                            gameState.getPlayerLayer(commands[slotIndex].target).getTexture().fadeTo(1.0f);
                        }
                        else
                        {
                            gameState.getPlayerLayer(commands[slotIndex].target).getTexture().setBrightness(1.0f);
                        }

                        texture = gameState.getEnemyLayer(commands[slotIndex].target).getTexture();
                        texture.setBrightness(1.0f);
                    }
                    else
                    {
                        short monNumber = (short)(commands[slotIndex].target - 4);
                        if(gameState.enemyFlagsA[monNumber].isVisible())
                        {
                            gameState.enemyFlagsA[monNumber].getTexture().setBrightness(1.0f);
                        }
                        if(gameState.enemyFlagsB[monNumber].isVisible())
                        {
                            texture = gameState.enemyFlagsB[monNumber].getTexture();
                            texture.setBrightness(1.0f);
                        }
                    }
                }

                else if (view.getSlot2() == 5)
                {
                    Engine.getInstance().getSpriteManager().getChannel(3).clearTint();

                    for (int i = 0; i < 4; i++)
                    {
                        if((gameState.getUnitState(i).flags & 2) != 0)
                        {
                            gameState.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                            gameState.getPlayerLayer(i).getTexture().fadeTo(1.0f);
                        }
                        else
                        {
                            gameState.getPlayerLayer(i).getTexture().setBrightness(1.0f);
                        }

                        gameState.getEnemyLayer(i).getTexture().setBrightness(1.0f);
                    }

                    for (int i = 0; i < 9; i++)
                    {
                        if(gameState.enemyFlagsA[i].isVisible())
                        {
                            gameState.enemyFlagsA[i].getTexture().setBrightness(1.0f);
                        }
                        if(gameState.enemyFlagsB[i].isVisible())
                        {
                            gameState.enemyFlagsB[i].getTexture().setBrightness(1.0f);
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
        ReadyView view = ReadyView.wrap(commands[CommandNo].data);


        if(view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            if(view.getSlot2() == 0)
                Engine.getInstance().getSpriteManager().getChannel(3).saveTint();
            else if (view.getSlot2() == 1)
            {
                for (int i = 0; i < 4; i++)
                {
                    gameState.getPlayerLayer(i).getTexture().stopFade();
                    gameState.getEnemyLayer(i).getTexture().stopFade();
                }
            }
            else if (view.getSlot2() == 2)
            {
                for (int i = 0; i < 9; i++)
                {
                    if(gameState.enemyFlagsA[i].isVisible())
                    {
                        gameState.enemyFlagsA[i].getTexture().stopFade();
                    }
                    if(gameState.enemyFlagsB[i].isVisible())
                    {
                        gameState.enemyFlagsB[i].getTexture().stopFade();
                    }
                }
            }
            else if (view.getSlot2() == 6)
            {
                Renderer3 texture;
                if(commands[slotIndex].target < 4)
                {
                    gameState.getPlayerLayer(commands[slotIndex].target).getTexture().stopFade();
                    texture = gameState.getEnemyLayer(commands[slotIndex].target).getTexture();
                    texture.stopFade();
                }
                else
                {
                    short monNumber = (short)(commands[slotIndex].target - 4);
                    if(gameState.enemyFlagsA[monNumber].isVisible())
                    {
                        gameState.enemyFlagsA[monNumber].getTexture().stopFade();
                    }
                    if(gameState.enemyFlagsB[monNumber].isVisible())
                    {
                        texture = gameState.enemyFlagsB[monNumber].getTexture();
                        texture.stopFade();
                    }
                }
            }
            else if (view.getSlot2() == 5)
            {
                Engine.getInstance().getSpriteManager().getChannel(3).saveTint();
                for (int i = 0; i < 4; i++)
                {
                    gameState.getPlayerLayer(i).getTexture().stopFade();
                    gameState.getEnemyLayer(i).getTexture().stopFade();
                }

                for (int i = 0; i < 9; i++)
                {
                    if(gameState.enemyFlagsA[i].isVisible())
                    {
                        gameState.enemyFlagsA[i].getTexture().stopFade();
                    }
                    if(gameState.enemyFlagsB[i].isVisible())
                    {
                        gameState.enemyFlagsB[i].getTexture().stopFade();
                    }
                }
            }
            
            resetSlot(CommandNo);
        }
    }

    /** Clears the adjustments of the selected layers at once */
    private void command_SoundSE_Clear(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(commands[CommandNo].data);

        if(view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {
            if(view.getSlot2() == 0)
                Engine.getInstance().getSpriteManager().getChannel(3).clearTint();
            else if (view.getSlot2() == 1)
            {
                for (int i = 0; i < 4; i++)
                {
                    gameState.getPlayerLayer(i).getTexture().clearFade();
                    gameState.getEnemyLayer(i).getTexture().clearFade();
                }
            }
            else if (view.getSlot2() == 2)
            {
                for (int i = 0; i < 9; i++)
                {
                    if(gameState.enemyFlagsA[i].isVisible())
                    {
                        gameState.enemyFlagsA[i].getTexture().clearFade();
                    }
                    if(gameState.enemyFlagsB[i].isVisible())
                    {
                        gameState.enemyFlagsB[i].getTexture().clearFade();
                    }
                }
            }
            else if (view.getSlot2() == 6)
            {
                Renderer3 texture;
                if(commands[slotIndex].target < 4)
                {
                    gameState.getPlayerLayer(commands[slotIndex].target).getTexture().clearFade();
                    texture = gameState.getEnemyLayer(commands[slotIndex].target).getTexture();
                    texture.clearFade();
                }
                else
                {
                    short monNumber = (short)(commands[slotIndex].target - 4);
                    if(gameState.enemyFlagsA[monNumber].isVisible())
                    {
                        gameState.enemyFlagsA[monNumber].getTexture().clearFade();
                    }
                    if(gameState.enemyFlagsB[monNumber].isVisible())
                    {
                        texture = gameState.enemyFlagsB[monNumber].getTexture();
                        texture.clearFade();
                    }
                }
            }
            else if (view.getSlot2() == 5)
            {
                Engine.getInstance().getSpriteManager().getChannel(3).clearTint();
                for (int i = 0; i < 4; i++)
                {
                    gameState.getPlayerLayer(i).getTexture().clearFade();
                    gameState.getEnemyLayer(i).getTexture().clearFade();
                }

                for (int i = 0; i < 9; i++)
                {
                    if(gameState.enemyFlagsA[i].isVisible())
                    {
                        gameState.enemyFlagsA[i].getTexture().clearFade();
                    }
                    if(gameState.enemyFlagsB[i].isVisible())
                    {
                        gameState.enemyFlagsB[i].getTexture().clearFade();
                    }
                }     
            }
            
            resetSlot(CommandNo);
        }      
    }
   
    /** Inverts the colours of a sprite's texture, then waits until the step counter runs out */
    private void ccommend_Color(int CommandNo)
    {
        PairView view = PairView.wrap(commands[CommandNo].data);
        EffectCommand cmd = commands[CommandNo];
        SortedNode node;
        StridedByteBuffer pixels;
        int num;
        RgbaColor[] tex;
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
                cmd.values[0] = cmd.values[1] = 0;
                cmd.values[1] = 8192;

                if (view.getSlot3() > 0)
                    cmd.values[1] /= view.getSlot3();
                cmd.phase++;
            }

            cmd.values[0] += cmd.values[1];
            short value = (short)(cmd.values[0] >> 8);
            node = findVoiceNode(view.getSlot2());

            if (node != null)
            {
                pixels = node.payload.getQuad(0).getLevelBuffer(0);
                node.payload.getQuad(0).setLevel(0);

                num = node.payload.getQuad(0).getPixelCount();

                tex = ColorMath.decode(pixels, num);
                //entry 0 is left as it is
                for (int k = 1; k < num; k++)
                {
                    tex[k].red = 255-tex[k].red;
                    tex[k].green = 255-tex[k].green;
                    tex[k].blue = 255-tex[k].blue;

                }
                // The decoded colours are copies: the inverted ones go back into the palette.
                ColorMath.unpackInto(pixels, tex, 0, num);
                ptr = TextureCache.getInstance().register(node.payload.getQuad(0));

                node.payload.getQuad(0).setTexture(ptr);
            }

            if (value >= 32)
            {
                resetSlot(CommandNo);
            }
        }
    }

    /** Creates a particle system */
    private void command_Particle_Action(int CommandNo)
    {
        CombatView view = CombatView.wrap(commands[CommandNo].data);
        ChainNode particle;
        
        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {   
            /** Load the particle system. Assert an error if it can't be loaded. */
            if(!gameState.fontAtlas.addEffect(view.getSlot8(), view.getSlot2(), view.getSlot3()))
                Assert.check(false, "cParticle particle Load error");
            
            /** Obtain the particle system and set its properties */
            particle = gameState.fontAtlas.findById(view.getSlot8());
            particle.data.setPosition((float)view.getSlot4()/10.0f,(float)view.getSlot5()/10.0f,(float)view.getSlot6()/10.0f);
            particle.data.addFlags(view.getSlot9());
            particle.data.setSlot(view.getSlot7());
            particle.data.start();

            //bind it to the highest free frame slot
            for (int i = 127; i >= 0; i--)
            {
                if (slots[i].handle != 255)
                    continue;

                particle.slot = i;
                slots[i].handle = (short)spriteManager.addMarker(2);
                slots[i].active = 1;
                slots[i].alpha = 128;
                slots[i].layer = 2;
                slots[i].frame = 0;
                setVoiceChannel((short)i, (short)2);
                spriteManager.getCommand(slots[i].handle).setShader(particle.data);
                spriteManager.getCommand(slots[i].handle).markDirty();
                lastSlot = (short)i;
                break;
            }

            resetSlot(CommandNo);
        }
    }

    /** Deletes the particle system */
    private void command_Particle_Reset(int CommandNo)
    {
        ParticleResetView view = ParticleResetView.wrap(commands[CommandNo].data);
        ChainNode particle;

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        {   
            particle = gameState.fontAtlas.findById(view.getSlot2());
            //1. removes polygon and texture
            spriteManager.getCommand(slots[particle.slot].handle).setBounds(null);
            spriteManager.getCommand(slots[particle.slot].handle).setTexture(null);
            spriteManager.getCommand(slots[particle.slot].handle).setFrameValue(0);

            //2. detaches object
            spriteManager.getCommand(slots[particle.slot].handle).setShader(null);

            //3. clears the command state and frees the frame slot
            spriteManager.getCommand(slots[particle.slot].handle).setModeValue(0);
            slots[particle.slot].active = 0;

            particle.data.stop();
            particle.data.deactivate();
            
            gameState.fontAtlas.removeById(view.getSlot2());
            
            resetSlot(CommandNo);
        }
    }

    /** Changes the alpha of the actor filters over multiple frames */
    private void command_PredChange(int CommandNo)
    {
        FilterAlphaView view = FilterAlphaView.wrap(commands[CommandNo].data);
        EffectCommand cmd = commands[CommandNo];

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
                        cmd.values[1] = ((view.getSlot3()-view.getSlot2())<<8)/view.getSlot5();
                    }
                    else
                    {
                        cmd.values[1] = ((view.getSlot2()-view.getSlot3())<<8)/view.getSlot5();
                        cmd.values[1] *= -1;
                    }
                }

                cmd.values[0] = view.getSlot2()<<8;

                //a length of zero sets the end alpha at once
                if(view.getSlot5() == 0)
                {
                    cmd.values[0] = view.getSlot3() << 8;
                    cmd.values[1] = 0;
                }
                cmd.phase++;
            }

            cmd.values[0] += cmd.values[1] ;
            cmd.values[2] = ((int)cmd.values[0]/0x10);
            
            if(cmd.values[2] < 0)
                cmd.values[2] = 0;
            if(cmd.values[2] > 255)
                cmd.values[2] = 255;

            if(layerA.isVisible())
            {
                layerA.getTexture().setAlpha(cmd.values[2]);
                layerA.setAlphaRef(cmd.values[2]);
            }
            if(layerB.isVisible())
            {
                layerB.getTexture().setAlpha(cmd.values[2]);
                layerB.setAlphaRef(cmd.values[2]);
            }
            if(layerC.isVisible())
            {
                layerC.getTexture().setAlpha(cmd.values[2]);
                layerC.setAlphaRef(cmd.values[2]);
            }

            view.decrementSlot5();
                        
            if(view.getSlot5() <= 0)
                resetSlot(CommandNo);
        }

    }

    /** Sets volume */
    private void coomand_SoundVolume(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(commands[CommandNo].data);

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
                float sound = (float)view.getSlot2()/100.0f;
                Engine.getInstance().setVolume(sound);
            }

            resetSlot(CommandNo);
        }
    }

    /** Restore volume */
    private void command_SoundVolume_Reset(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(commands[CommandNo].data);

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
        ScreenFilterView view = ScreenFilterView.wrap(commands[CommandNo].data);
        EffectCommand cmd = commands[CommandNo];
        RenderQueue renderer;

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
                cmd.values[1] = 8192/view.getSlot8();

                if(!colorState.isIdle())
                {
                    renderer.detachRenderer(20, colorState.getListeners());
                    renderer.removeUpdater(colorState.getUpdatables());
                    colorState.reset(); 
                }

                renderer.attachRenderer(20, colorState.getListeners());
                renderer.addUpdater(colorState.getUpdatables());
                colorState.setColor(
                (float)view.getSlot2()/255.0f,
                (float)view.getSlot3()/255.0f,
                (float)view.getSlot4()/255.0f);

                if(view.getSlot6() == 0)
                    colorState.startFadeIn(view.getSlot8());
                else
                    colorState.startFadeOut(view.getSlot8());

                cmd.values[0] = 0;
                cmd.phase++;
            }

            cmd.values[0]++;

            if(cmd.values[0] >= view.getSlot7())
            {
                renderer.detachRenderer(20, colorState.getListeners());
                renderer.removeUpdater(colorState.getUpdatables());
                colorState.reset();
                resetSlot(CommandNo);
            }
        }
    }

    //sets the zoom of a sprite
    private void ccommand_SetScale(int CommandNo)
    {
        MotionView view = MotionView.wrap(commands[CommandNo].data);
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
            size = (float)view.getSlot3();
            node.payload.setUniformScale(size/100.0f);      
            
            resetSlot(CommandNo);
        }
    }

    /** Pauses the board animations */	
    private void command_LayerReset(int CommandNo)
    {
        ReadyView view = ReadyView.wrap(commands[CommandNo].data);

        /** Wait for time */
        if (view.getCounter() > 0)
        {
            view.decrementCounter();
            return;
        }
        else
        { 
            gameState.pauseAnimations();
            resetSlot(CommandNo);
        }
    }
    
    //moves a sprite along a curve while stepping its animation
    private void command_MoveDohbs_Curve(int CommandNo)
    {
        if (commands[CommandNo].values[2] == 0) 
        {
            SortedNode node = findVoiceNode(commands[CommandNo].values[0]);
            Vec2F pos = getVoiceState(commands[CommandNo].values[0]);
            commands[CommandNo].values[3] = (int)pos.posX;
        

            commands[CommandNo].values[4] = (int)pos.posY;
            commands[CommandNo].values[5] = commands[CommandNo].values[1] << 8;
            commands[CommandNo].values[6] = 0x4000;
            node.payload.setDuration(90);
            commands[CommandNo].values[7] = 0;// for animation
            commands[CommandNo].values[8] = 0;// for animation
            node.payload.setAnimation(animFrames[0]); //animate
        }
            
        if (commands[CommandNo].values[2] > 45 
                && commands[CommandNo].values[6] > 0) 
        {
            commands[CommandNo].values[6] -= 364;
        }

        commands[CommandNo].values[5] += 728;
        short x[] = new short[1];
        short y[] = new short[1];
        OffsetMath.setOffset(
        x, y,
        (short)commands[CommandNo].values[3],
        (short)commands[CommandNo].values[4],
        (short)(commands[CommandNo].values[5] >> 8),
        commands[CommandNo].values[6] >> 8);	
        setVoicePosition((short)commands[CommandNo].values[0], (float)x[0], (float)y[0]);

        SortedNode node = findVoiceNode(commands[CommandNo].values[0]);
        commands[CommandNo].values[7]++;

        if (commands[CommandNo].values[7] <= 24) 
        {
            // set animation for 24tick
            if ((commands[CommandNo].values[7] % 5) == 0 && node != null) 
            {
                if (commands[CommandNo].values[8] < 8) 
                    commands[CommandNo].values[8]++;
                node.payload.setAnimation(animFrames[commands[CommandNo].values[8]]); 
            }
        } 
        else 
        {
            // set animation for 13 tick
            if (((commands[CommandNo].values[7]-25) % 13) == 0 && node != null) 
            {
                if (commands[CommandNo].values[8] < 8) 
                    commands[CommandNo].values[8]++;
                node.payload.setAnimation(animFrames[commands[CommandNo].values[8]]); 
            }
        }        

        if((commands[CommandNo].values[2]++) > 90) 
        {
            resetSlot(CommandNo);
        }

    }

    //moves a sprite upwards on odd frames with growing steps
    private void ccommend_ObjMove_Invisi(int CommandNo)
    {    
        EffectCommand cmd = commands[CommandNo];
        SortedNode node;
        Vec2F pos;
        short vx;
        short vy;
    

        if(cmd == null)
        {
            Assert.check(false, "ObjMove_Invisi: COMMANDCONTROL is null!!");
        }
        if(cmd.values[2] == 0)
        {
            cmd.values[3] = 0;
            cmd.values[4] = 0;
            cmd.values[5] = 1;
            node = findVoiceNode(cmd.values[0]);
            node.payload.setDuration(18);
        }

        if((cmd.values[2] & 1) != 0)
        {
            node = findVoiceNode( cmd.values[0]);
            pos = getVoiceState(cmd.values[0]);
            vx = (short)pos.posX;
            vy = (short)((int)pos.posY - (short)cmd.values[3]);
            setVoicePosition((short)cmd.values[0], (float)vx, (float)vy);
        }
        if(cmd.values[4]-- == 0)
        {
            cmd.values[5] += 2;
            cmd.values[3] += cmd.values[5];
            cmd.values[4] = 5;
        }

        if(cmd.values[2] == 9)
        {
            node = findVoiceNode(cmd.values[0]);
            node.payload.setAnimation(1);
        }

        if(cmd.values[2]++ > 18)
        {
        	resetSlot(CommandNo);

        }
    }

    //move loop in spiral
    private void ccommend_ObjMove_Siles(int CommandNo)
    {
        EffectCommand cmd = commands[CommandNo];
        Vec2F pos;

        if(cmd == null){
            Assert.check(false, "ObjMove_Siles: COMMANDCONTROL is null!!");
        }

        if(cmd.values[2] == 0){
            pos = getVoiceState(cmd.values[0]);
            cmd.values[3] = (int)pos.posX;
            cmd.values[4] = (int)pos.posY;
            cmd.values[5] = (int)cmd.values[1] << 5;
            cmd.values[6] = 0;
            findVoiceNode(cmd.values[0]).payload.setDuration(100);
        }
        if(cmd.values[6] < 64)
        {
            cmd.values[6] += 2;
        }
        cmd.values[5] += 3;

        short[] x = new short[1];
        short[] y = new short[1];
        OffsetMath.setOffset(
            x, y, 
            (short)cmd.values[3],
            (short)cmd.values[4],
            (short)(cmd.values[5] & 0xff), 
            (int)(cmd.values[6] & 0xffff));

        setVoicePosition((short)cmd.values[0], (float)x[0], (float)y[0]);

        if(cmd.values[2]++ > 100)
        {
            resetSlot(CommandNo);
        }
    }

    //slow swing of a sprite that shrinks away at the end
    private void ccommend_ObjMove_Slow1(int CommandNo)        
    {
        int ofs;
        EffectCommand cmd = commands[CommandNo];
        Vec2F pos;

        if(cmd == null){
           Assert.check(false, "ObjMove_Slow1: COMMANDCONTROL is null!!");
        }

        if(cmd.values[2]==0)
        {
            // init
            pos = getVoiceState(cmd.values[0]);
            cmd.values[3] = (int)pos.posX;
            cmd.values[4] = (int)pos.posY;
            cmd.values[5] = (int)cmd.values[1] * 32 << 8;
            cmd.values[6] = 0xc000;
            cmd.values[7] = 0xf00;

            findVoiceNode(cmd.values[0]).payload.setDuration(158);
        }
        else
        {
            if(cmd.values[6] > 0x4600)
            {
                cmd.values[6] -= 460;
                if(cmd.values[2] > 142)
                {
                    cmd.values[6] -= 0;
                }
            }
            if(cmd.values[7] > 0) cmd.values[7] -= 26;
            else cmd.values[7] = 0;

            cmd.values[5] += (int)cmd.values[7];
        }
        //animation offsets by frame, depending on bit 0 of work[1]
        if((cmd.values[1] & 1)==0){
            switch(cmd.values[2])
            {
            case 158-36: ofs = 9; break;
            case 158-32: ofs = 5; break;
            case 158-28: ofs = 10; break;
            case 158-24: ofs = 7; break;
            case 158-20: ofs = 7; break;
            default: ofs = 255; break;
            }
        }
        else{
            switch(cmd.values[2])
            {
            case 158-36: ofs = 10; break;
            case 158-28: ofs = 7; break;
            case 158-20: ofs = 7; break;
            default: ofs = 255; break;
            }
        }
        if(ofs!=255)
        {
            findVoiceNode(cmd.values[0]).payload.setAnimation(ofs + 2);//animate
        }

        int vx = (int)(cmd.values[5] >> 8 & 0xff);
        int vy = (int)(cmd.values[6] >> 8 & 0xff);

        short x[] = new short[1];
        short y[] = new short[1];
        OffsetMath.setOffset(
        x, y,
        (short)cmd.values[3],
        (short)cmd.values[4],
        (short)vx, vy);

        setVoicePosition((short)cmd.values[0], (float)x[0], (float)y[0]);

        if(cmd.values[2] > 142)
        {
            findVoiceNode(cmd.values[0]).payload.setUniformScale(((float)(158 - (float)(int)cmd.values[2]))/16.0f);
        }

        if(cmd.values[2]++ > 158)
        {
            resetSlot(CommandNo);
        }
    }

    private void stepArcMove(int slotIdx) {
        EffectCommand slot = this.commands[slotIdx];
        if (slot == null) {
            Assert.check((boolean)false, (String)"ObjMove_Fira: COMMANDCONTROL is null!!");
        }
        if (slot.values[2] == 0) {
            Vec2F stateValues = this.getVoiceState(slot.values[0]);
            slot.values[3] = (int)stateValues.posX << 8;
            slot.values[4] = (int)stateValues.posY << 8;
            slot.values[5] = 0;
            slot.values[7] = 39 - slot.values[1] * 3;
            SortedNode node = this.findVoiceNode(slot.values[0]);
            node.payload.setRotation(90 - slot.values[1] * 3);
            slot.values[2] = slot.values[2] + 1;
        }
        slot.values[6] = TrigTable.sin((short)slot.values[5]) * 40;
        if (this.animationIndex < 4) {
            slot.values[3] = slot.values[3] + 1330;
            slot.values[5] = slot.values[5] - 15;
        } else {
            slot.values[3] = slot.values[3] - 1330;
            slot.values[5] = slot.values[5] + 15;
        }
        slot.values[4] = slot.values[4] + 1074;
        short x = (short)(slot.values[3] - slot.values[6] >> 8);
        short y = (short)(slot.values[4] >> 8);
        this.setVoicePosition((short)slot.values[0], x, y);
        if (slot.values[2]++ > slot.values[7]) {
            SortedNode node = this.findVoiceNode(slot.values[0]);
            if (node != null) {
                node.payload.setRotation(0);
            }
            this.resetSlot(slotIdx);
        }
    }

    private int loadCommandData(int[] data, int offset) {
        int typeCode = data[offset];
        int size = BlockRegistry.categories[typeCode] >> 2;
        this.commands[this.commandCount].data = new int[size];
        System.arraycopy(data, offset, this.commands[this.commandCount].data, 0, size);
        this.dataWords += size;
        this.commandCount = (short)(this.commandCount + 1);
        Assert.check((boolean)(this.commandCount < 255));
        return size;
    }

    private void runCommand(int slotIdx, boolean coordFormat) {
        ModifierView view = ModifierView.wrap(this.commands[slotIdx].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        if (this.commands[slotIdx].phase == 0) {
            float x1;
            float y1;
            if (coordFormat) {
                x1 = (float)CodeTemplateBase.unpackX(view.getPackedOffset()) / 10.0f;
                y1 = (float)CodeTemplateBase.unpackY(view.getPackedOffset()) / 10.0f;
            } else {
                x1 = (float)CodeTemplateBase.unpackX(view.getPackedOffset());
                y1 = (float)CodeTemplateBase.unpackY(view.getPackedOffset());
            }
            int result = this.startSoundEffect(view.getObjectId(), view.getResourceId(), view.getFrame(), view.getLayer(), x1, y1, view.getAttribute(), view.getPriority(), view.getPalette(), CodeTemplateBase.paletteFlags(view.getPalette()), 0);
            view.setSlot3(result);
            this.commands[slotIdx].values[0] = view.getObjectId();
            this.commands[slotIdx].values[1] = view.getParam();
            this.commands[slotIdx].phase = (short)(this.commands[slotIdx].phase + 1);
        }
        switch (view.getMoveType()) {
            case 0: {
                this.command_MoveDohbs_Curve(slotIdx);
                break;
            }
            case 1: {
                this.ccommend_ObjMove_Invisi(slotIdx);
                break;
            }
            case 2: {
                this.ccommend_ObjMove_Siles(slotIdx);
                break;
            }
            case 3: {
                this.ccommend_ObjMove_Slow1(slotIdx);
                break;
            }
            case 5: {
                this.stepArcMove(slotIdx);
                break;
            }
            case 7: {
                this.stepLayzMove(slotIdx);
                break;
            }
            case 8: {
                this.stepBocalMove(slotIdx);
                break;
            }
            case 9: {
                this.stepHeist1Move(slotIdx);
                break;
            }
            case 11: {
                this.stepProteaMove(slotIdx);
                break;
            }
            case 12: {
                this.stepLslow1Move(slotIdx);
                break;
            }
            case 14: {
                this.stepArcMove2(slotIdx);
                break;
            }
            case 15: {
                this.stepRandomJitter(slotIdx);
                break;
            }
            case 16: {
                this.stepWaveMove(slotIdx);
                break;
            }
            case 17: {
                this.updateFlyingShot(slotIdx);
                break;
            }
            case 18: {
                this.updateSwoopAttack(slotIdx);
                break;
            }
            case 19: {
                this.updateHopMove(slotIdx);
                break;
            }
            case 20: {
                this.updateSpinAttack(slotIdx);
                break;
            }
            case 21: {
                this.updateOrbitMove(slotIdx);
                break;
            }
            case 23: {
                this.updateChargeAttack(slotIdx);
                break;
            }
            case 24: {
                this.updateDropAttack(slotIdx);
                break;
            }
            case 25: {
                this.updateDiveAttack(slotIdx);
                break;
            }
            case 29: {
                this.updateLaunchAttack(slotIdx);
                break;
            }
            case 31: {
                this.updateWaveMove(slotIdx);
                break;
            }
            case 32: {
                this.updateCircle(slotIdx);
                break;
            }
            case 33: {
                this.updateBurst(slotIdx);
                break;
            }
            case 34: {
                this.updateWave(slotIdx);
                break;
            }
            case 35: {
                this.updateCharge(slotIdx);
                break;
            }
            case 36: {
                this.updatePulse(slotIdx);
                break;
            }
            case 37: {
                this.updateFade(slotIdx);
                break;
            }
            case 38: {
                this.updateSpark(slotIdx);
                break;
            }
            case 39: {
                this.updateSwirl(slotIdx);
                break;
            }
            case 40: {
                this.stepLaunchMotion(slotIdx);
                break;
            }
            case 41: {
                this.stepChargeUp(slotIdx);
                break;
            }
            default: {
                Assert.check((boolean)false);
            }
        }
    }

    private void runSlideCommand(int slotIdx, short[] outX, short[] outY) {
        GridView view = GridView.wrap(this.commands[slotIdx].data);
        EffectCommand slot = this.commands[slotIdx];
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        if (slot.phase == 0) {
            slot.values[2] = outX[0];
            slot.values[3] = outY[0];
            switch (view.getAxis()) {
                case 0: {
                    outX[0] = (short)(outX[0] - (view.getAmplitude() * 2 >> 1));
                    break;
                }
                case 1: {
                    outY[0] = (short)(outY[0] - (view.getAmplitude() * 2 >> 1));
                    break;
                }
                case 2: {
                    outX[0] = (short)(outX[0] - (view.getAmplitude() * 2 >> 1));
                    outY[0] = (short)(outY[0] - (view.getAmplitude() * 2 >> 1));
                }
            }
            slot.phase = (short)(slot.phase + 1);
        }
        if (slot.values[0]++ < view.getInterval()) {
            return;
        }
        slot.values[0] = 0;
        slot.values[1] = slot.values[1] + 1;
        long step = view.getAmplitude();
        if ((slot.values[1] & 1) != 0) {
            step *= -1;
        }
        switch (view.getAxis()) {
            case 0: {
                outX[0] = (short)((long)outX[0] - step);
                break;
            }
            case 1: {
                outY[0] = (short)((long)outY[0] - step);
                break;
            }
            case 2: {
                outX[0] = (short)((long)outX[0] - step);
                outY[0] = (short)((long)outY[0] - step);
            }
        }
        if (slot.values[1] >> 1 >= view.getRepeatCount()) {
            outX[0] = (short)slot.values[2];
            outY[0] = (short)slot.values[3];
            this.resetSlot(slotIdx);
        }
    }

    private void applyPositionOffset(MoveResult result, int mode) {
        switch (this.jitterMode) {
            case 1: {
                result.x += (float)((int)RandomSeed.getSeed() % this.jitterMin);
                result.y += (float)((int)RandomSeed.getSeed() % this.jitterMax);
                break;
            }
            case 2: {
                short n = (short)RandomSeed.getSeed();
                int rand2 = this.jitterMin + (int)RandomSeed.getSeed() % (this.jitterMax - this.jitterMin);
                result.x += (float)(TrigTable.cos((short)n) * (long)rand2 >> 8);
                result.y += (float)(TrigTable.sin((short)n) * (long)rand2 >> 8);
            }
        }
        TypeEntry[] entries = BlockRegistry.typeTables[this.groupIndex];
        if (entries[this.state].facing == 0 ? this.commands[this.slotIndex].target < 4 && (result.flags & 0x40000000) != 1073741824 : entries[this.state].facing == 1 && this.commands[this.slotIndex].target >= 4 && (result.flags & 0x40000000) != 1073741824) {
            result.flags ^= 0x10000000;
            result.x *= -1.0f;
        }
        switch (mode) {
            case 3: {
                result.x += (float)this.gameState.computeX(this.loadedId, 0);
                result.y += (float)this.gameState.computeY(this.loadedId, 0);
                break;
            }
            case 4: {
                result.x += (float)this.gameState.computeX(this.loadedId, 1);
                result.y += (float)this.gameState.computeY(this.loadedId, 1);
                break;
            }
            case 6: {
                result.x += (float)this.gameState.computeX(this.commands[this.slotIndex].target, 1);
                result.y += (float)this.gameState.computeY(this.commands[this.slotIndex].target, 1);
                break;
            }
            case 5: {
                result.x += (float)this.gameState.computeX(this.commands[this.slotIndex].target, 0);
                result.y += (float)this.gameState.computeY(this.commands[this.slotIndex].target, 0);
                break;
            }
            case 1: {
                result.x += 120.0f;
                result.y += 64.0f;
                break;
            }
            case 2: {
                if (this.commands[this.slotIndex].target < 4) {
                    result.x += 184.0f;
                    result.y += 64.0f;
                    break;
                }
                result.x += 56.0f;
                result.y += 64.0f;
                break;
            }
            case 7: {
                short[][] positions = new short[][]{{8, 18, -20}, {19, 14, -37}, {20, 14, -37}, {50, 6, -29}, {51, 6, -29}, {52, 9, -22}, {53, 9, -22}, {60, 8, -25}, {61, 8, -25}, {82, 13, -15}, {159, 14, -37}, {160, 6, -29}, {181, 18, -20}, {123, 6, -79}, {124, 6, -79}, {127, -1, -77}, {134, 31, -19}, {135, 33, -50}, {141, 14, -49}, {142, 0, -24}, {198, 13, -48}, {201, 13, -51}, {202, 20, -50}, {255, 0, 0}};
                // This mode needs an enemy actor: loadedId, the acting unit begin was handed, indexes
                // enemyUnits at loadedId - 4.
                int enemyId = this.gameState.enemyUnits[this.loadedId - 4].index;
                for (int i = 0; positions[i][0] != 255; ++i) {
                    if (positions[i][0] != enemyId) continue;
                    result.x += (float)(positions[i][1] + this.gameState.computeX(this.loadedId, 1));
                    result.y += (float)(positions[i][2] + this.gameState.computeY(this.loadedId, 1));
                    return;
                }
                // enemy type without its own offset: use the unit's base anchor
                result.x += (float)this.gameState.computeX(this.loadedId, 0);
                result.y += (float)this.gameState.computeY(this.loadedId, 0);
                break;
            }
            default: {
                if ((mode & 0x8000) != 0) {
                    int channelIdx = mode & 0xFF;
                    Assert.check((boolean)(this.slots[channelIdx].handle != 255));
                    result.x += this.getChannelValue((short)channelIdx);
                    result.y += this.getChannelLevel((short)channelIdx);
                    break;
                }
                if ((mode & 0x4000) != 0) {
                    Vec2F vec = this.getVoiceState((mode & 0xFF) + 1);
                    result.x += (vec.posX + 240.0f) / 2.0f;
                    result.y += (vec.posY + 160.0f) / 2.0f;
                    break;
                }
            }
        }
    }

    private void stepLaunchMotion(int slotIdx) {
        SortedNode node = this.findVoiceNode(this.commands[slotIdx].values[0]);
        if (node == null) {
            return;
        }
        if (this.commands[slotIdx].values[2] == 0) {
            Vec2F vec = this.getVoiceState(this.commands[slotIdx].values[0]);
            this.commands[slotIdx].values[3] = (int)vec.posX;
            this.commands[slotIdx].values[4] = (int)vec.posY;
            node.payload.setUniformScale(1.1f);
            if (this.commands[slotIdx].values[1] == 0) {
                node.payload.setRotation(54);
            } else if (this.commands[slotIdx].values[1] == 1) {
                node.payload.setRotation(16);
            } else if (this.commands[slotIdx].values[1] == 2) {
                node.payload.setRotation(45);
            } else if (this.commands[slotIdx].values[1] == 3) {
                node.payload.setRotation(95);
                this.commands[slotIdx].values[5] = 34;
            } else if (this.commands[slotIdx].values[1] == 4) {
                node.payload.setRotation(75);
                this.commands[slotIdx].values[5] = -34;
            }
            this.commands[slotIdx].values[2] = this.commands[slotIdx].values[2] + 1;
        }
        short x = 0;
        if (this.commands[slotIdx].values[1] == 0) {
            this.commands[slotIdx].values[3] = this.commands[slotIdx].values[3] + 34;
            x = (short)this.commands[slotIdx].values[3];
        } else if (this.commands[slotIdx].values[1] == 1) {
            this.commands[slotIdx].values[3] = this.commands[slotIdx].values[3] + 34;
            x = (short)this.commands[slotIdx].values[3];
        } else if (this.commands[slotIdx].values[1] == 3) {
            this.commands[slotIdx].values[3] = this.commands[slotIdx].values[3] + this.commands[slotIdx].values[5];
            x = (short)this.commands[slotIdx].values[3];
            if (this.commands[slotIdx].values[5] > -34) {
                this.commands[slotIdx].values[5] = this.commands[slotIdx].values[5] - 1;
            }
        } else if (this.commands[slotIdx].values[1] == 4) {
            this.commands[slotIdx].values[3] = this.commands[slotIdx].values[3] + this.commands[slotIdx].values[5];
            x = (short)this.commands[slotIdx].values[3];
        }
        this.setVoicePosition((short)this.commands[slotIdx].values[0], x, (short)-12);
        if (node.payload.getRemaining() <= 0) {
            this.resetSlot(slotIdx);
        }
    }

    private void stepChargeUp(int slotIdx) {
        SortedNode node;
        if (this.commands[slotIdx].values[2] == 0) {
            node = this.findVoiceNode(this.commands[slotIdx].values[0]);
            Vec2F vec = this.getVoiceState(this.commands[slotIdx].values[0]);
            this.commands[slotIdx].values[3] = (int)vec.posX;
            this.commands[slotIdx].values[4] = (int)vec.posY;
            node.payload.setRotation(14);
            node.payload.setUniformScale((float)this.commands[slotIdx].values[1] / 100.0f);
            this.commands[slotIdx].values[5] = 100;
        }
        node = this.findVoiceNode(this.commands[slotIdx].values[0]);
        if (node != null) {
            if (this.commands[slotIdx].values[5] > 10) {
                this.commands[slotIdx].values[5] = this.commands[slotIdx].values[5] - 7;
            }
            node.payload.setAlpha((float)this.commands[slotIdx].values[5] / 100.0f);
        }
        if (this.commands[slotIdx].values[2]++ >= 14) {
            this.resetSlot(slotIdx);
        }
    }

    private void runEffectCommand(int slotIdx) {
        ReadyView view = ReadyView.wrap(this.commands[slotIdx].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        switch (view.getEffectType()) {
            case 5: {
                this.stepFlashSequence(slotIdx);
                break;
            }
            case 6: {
                this.stepBeamSequence(slotIdx);
                break;
            }
            case 1: {
                this.animateUnitsLeap(slotIdx);
                break;
            }
            case 2: {
                this.animateUnitsDropIn(slotIdx);
                break;
            }
            case 3: {
                this.waitWithUnitSound(slotIdx);
                break;
            }
            case 8: {
                this.animateUnitDropIn(slotIdx);
                break;
            }
            case 10: {
                this.animateUnitExit(slotIdx);
                break;
            }
            case 11: {
                this.playUnitParticle(slotIdx);
                break;
            }
            case 13: {
                this.animateUnitLabel(slotIdx);
                break;
            }
            case 14: {
                this.runPhase(slotIdx);
                break;
            }
            case 15: {
                this.animateEnemySprite(slotIdx);
                break;
            }
            default: {
                Assert.check((boolean)false);
            }
        }
    }

    private void stepFlashSequence(int slotIdx) {
        short i;
        short i2;
        EffectCommand slot = this.commands[slotIdx];
        switch (slot.values[0]) {
            case 0: {
                slot.values[0] = 0;
                slot.values[1] = 0;
                slot.values[2] = 0;
                slot.values[3] = 0;
                slot.values[0] = slot.values[0] + 1;
                break;
            }
            case 1: {
                if (slot.values[3] <= 20) {
                    ++slot.values[3];
                } else {
                    slot.values[2] = slot.values[2] + 1;
                }
                switch (slot.values[2]) {
                    case 0: {
                        for (i = 0; i < 4; i = (short)(i + 1)) {
                            int info = (short)this.gameState.getPlayerLayer(i).getX() + 8;
                            this.gameState.getPlayerLayer(i).setX(info);
                            this.gameState.getEnemyLayer(i).setX(info);
                            if (!this.checkCondition((short)1, i)) continue;
                            this.gameState.startActionSequence(i, 18);
                        }
                        break;
                    }
                    case 1: {
                        for (i2 = 0; i2 < 4; i2 = (short)(i2 + 1)) {
                            // Units then jump to their x + 64 and the phase advances.
                            int info2 = (short)this.gameState.playerUnits[i2].x + 64;
                            this.gameState.getPlayerLayer(i2).setX(info2);
                            this.gameState.getEnemyLayer(i2).setX(info2);
                            if (!this.checkCondition((short)1, i2)) continue;
                            this.gameState.startActionSequence(i2, 2);
                        }
                        slot.values[0] = slot.values[0] + 1;
                    }
                }
                break;
            }
            case 2: {
                if (slot.values[3] >= 90) {
                    slot.values[0] = slot.values[0] + 1;
                }
                slot.values[3] = slot.values[3] + 1;
                break;
            }
            case 3: {
                for (i2 = 0; i2 < 4; i2 = (short)(i2 + 1)) {
                    // Units walk left 2 px per frame, clamped at their x. The 64 px gap closes in 32
                    // frames, well before vars[3] reaches 170.
                    int buf = (short)(this.gameState.getPlayerLayer(i2).getX() - 2);
                    if (this.gameState.playerUnits[i2].x >= buf) {
                        buf = (short)this.gameState.playerUnits[i2].x;
                    }
                    this.gameState.getPlayerLayer(i2).setX(buf);
                    this.gameState.getEnemyLayer(i2).setX(buf);
                }
                if (slot.values[3] >= 170) {
                    slot.values[0] = slot.values[0] + 1;
                }
                slot.values[3] = slot.values[3] + 1;
                break;
            }
            case 4: {
                for (i2 = 0; i2 < 4; i2 = (short)(i2 + 1)) {
                    this.gameState.syncUnitPosition(i2);
                    this.gameState.resetUnitState(i2);
                }
                slot.values[0] = 255;
                break;
            }
            case 255: {
                this.resetSlot(slotIdx);
            }
        }
    }

    private void stepBeamSequence(int slotIdx) {
        int i;
        ChainNode node2;
        switch (this.commands[slotIdx].values[0]) {
            case 0: {
                this.commands[slotIdx].values[1] = 0;
                this.commands[slotIdx].values[2] = 100;
                this.commands[slotIdx].values[3] = 0;
                this.commands[slotIdx].values[4] = 1;
                this.gameState.fontAtlas.addEffect(2, 82, 210);
                ChainNode node = this.gameState.fontAtlas.findById(2);
                node.data.setPosition(0.0f, this.commands[slotIdx].values[2], -20.0f);
                node.data.restart();
                node.data.setTimeScale(10);
                node.data.setEnabled(true);
                node.data.tick();
                for (i = 127; i >= 0 && this.slots[i].handle != 255; --i) {
                }
                // the sprite is only bound when a free slot exists
                if (i >= 0) {
                    node.slot = i;
                    this.slots[i].handle = (short)this.spriteManager.addMarker(2);
                    this.slots[i].active = 1;
                    this.slots[i].alpha = 128;
                    this.slots[i].layer = 2;
                    this.slots[i].frame = 0;
                    this.setVoiceChannel((short)i, (short)2);
                    this.spriteManager.get(this.slots[i].handle).setShader(node.data);
                    this.spriteManager.get(this.slots[i].handle).markVisible();
                    this.lastSlot = (short)i;
                }
                this.commands[slotIdx].values[0] = this.commands[slotIdx].values[0] + 1;
                break;
            }
            case 1: {
                node2 = this.gameState.fontAtlas.findById(2);
                if (node2 != null) {
                    float x = MathUtil.sin(this.commands[slotIdx].values[1] / 7);
                    float z = MathUtil.cos(this.commands[slotIdx].values[1] / 2);
                    node2.data.setPosition(x + 51.0f, this.commands[slotIdx].values[2], z + -20.0f);
                    if (this.commands[slotIdx].values[2] != 0) {
                        this.commands[slotIdx].values[2] = this.commands[slotIdx].values[2] - 1;
                    }
                    this.commands[slotIdx].values[1] = this.commands[slotIdx].values[1] + 1;
                    if (this.commands[slotIdx].values[1] == 160) {
                        this.commands[slotIdx].values[0] = this.commands[slotIdx].values[0] + 1;
                        this.commands[slotIdx].values[1] = 0;
                        this.commands[slotIdx].values[2] = 0;
                        for (int i2 = 0; i2 < 4; ++i2) {
                            if (!this.checkCondition((short)1, (short)i2)) continue;
                            this.gameState.startActionSequence(i2, 18);
                        }
                    }
                }
                break;
            }
            case 2: {
                node2 = this.gameState.fontAtlas.findById(2);
                if (node2 != null) {
                    float x = MathUtil.sin(this.commands[slotIdx].values[1] / 7) * 3.0f;
                    float z = MathUtil.cos(this.commands[slotIdx].values[1] / 2) * 3.0f;
                    node2.data.setPosition(this.commands[slotIdx].values[4] / 3 + 51.0f + x, this.commands[slotIdx].values[2] / 5, (float)this.commands[slotIdx].values[3] + -20.0f + z);
                    this.commands[slotIdx].values[1] = this.commands[slotIdx].values[1] + 1;
                    if (this.commands[slotIdx].values[1] < 120) {
                        this.commands[slotIdx].values[2] = this.commands[slotIdx].values[2] + 1;
                    } else if (this.commands[slotIdx].values[1] < 240) {
                        this.commands[slotIdx].values[2] = this.commands[slotIdx].values[2] - 2;
                    } else {
                        this.commands[slotIdx].values[2] = this.commands[slotIdx].values[2] + 2;
                        this.commands[slotIdx].values[3] = this.commands[slotIdx].values[3] + 1;
                        this.commands[slotIdx].values[4] = this.commands[slotIdx].values[4] - 2;
                    }
                }
                if (this.commands[slotIdx].values[1] >= 140 && this.spriteManager.get(0).getY() > -25) {
                    this.spriteManager.get(0).setX(this.spriteManager.get(0).getX() - 3);
                    this.spriteManager.get(0).setY(this.spriteManager.get(0).getY() - 4);
                    this.gameState.getEnemyLayer(0).setX(this.spriteManager.get(0).getX());
                    this.gameState.getEnemyLayer(0).setY(this.spriteManager.get(0).getY());
                }
                if (this.commands[slotIdx].values[1] >= 180 && this.spriteManager.get(1).getX() > -25) {
                    this.spriteManager.get(1).setX(this.spriteManager.get(1).getX() - 4);
                    this.spriteManager.get(1).setY(this.spriteManager.get(1).getY());
                    this.gameState.getEnemyLayer(1).setX(this.spriteManager.get(1).getX());
                    this.gameState.getEnemyLayer(1).setY(this.spriteManager.get(1).getY());
                }
                if (this.commands[slotIdx].values[1] >= 200 && this.spriteManager.get(2).getX() > -25) {
                    this.spriteManager.get(2).setX(this.spriteManager.get(2).getX() - 1);
                    this.spriteManager.get(2).setY(this.spriteManager.get(2).getY() - 3);
                    this.gameState.getEnemyLayer(2).setX(this.spriteManager.get(2).getX());
                    this.gameState.getEnemyLayer(2).setY(this.spriteManager.get(2).getY());
                }
                if (this.commands[slotIdx].values[1] >= 220 && this.spriteManager.get(3).getY() < 240) {
                    this.spriteManager.get(3).setX(this.spriteManager.get(3).getX() + 2);
                    this.spriteManager.get(3).setY(this.spriteManager.get(3).getY() + 4);
                    this.gameState.getEnemyLayer(3).setX(this.spriteManager.get(3).getX());
                    this.gameState.getEnemyLayer(3).setY(this.spriteManager.get(3).getY());
                }
                if (this.commands[slotIdx].values[1] == 390) {
                    this.commands[slotIdx].values[0] = this.commands[slotIdx].values[0] + 1;
                    break;
                }
                break;
            }
            case 3: {
                node2 = this.gameState.fontAtlas.findById(2);
                if (node2 != null) {
                    this.spriteManager.get(this.slots[node2.slot].handle).clearVisible();
                    this.spriteManager.get(this.slots[node2.slot].handle).clearUpdated();
                    this.spriteManager.get(this.slots[node2.slot].handle).setFrameValue(0);
                    this.spriteManager.get(this.slots[node2.slot].handle).setShader((ObjTransform)null);
                    this.spriteManager.get(this.slots[node2.slot].handle).setModeValue(0);
                    this.slots[node2.slot].active = 0;
                    node2.data.stop();
                    node2.data.deactivate();
                    this.gameState.fontAtlas.removeById(2);
                }
                this.commands[slotIdx].values[0] = this.commands[slotIdx].values[0] + 1;
                break;
            }
            case 4: {
                this.resetSlot(slotIdx);
                break;
            }
        }
    }

// Drops all four units in from above with staggered timing.
private void animateUnitsDropIn(int commandSlot) {
    int se3Fired = 0;

    if (commands[commandSlot].values[0] == 0) {
        for (int i = 0; i < 4; i++) {
            spriteManager.getSprite(i).setX(gameState.playerUnits[i].x);
            spriteManager.getSprite(i).setY((gameState.playerUnits[i].y - (i * 32 + 56)));
            if (checkCondition((short) 1, (short) i)) {
                gameState.startActionSequence(i, 2);
            }
        }
    }
    if (commands[commandSlot].values[0] >= 0 && commands[commandSlot].values[0] <= 14) {
        if (commands[commandSlot].values[0] == 14) {
            se3Fired = 1;
        }
        if (gameState.playerUnits[0].y > spriteManager.getSprite(0).getY()) {
            spriteManager.getSprite(0).setX(spriteManager.getSprite(0).getX());
            spriteManager.getSprite(0).setY((spriteManager.getSprite(0).getY() + 4));
        } else {
            spriteManager.getSprite(0).setX(gameState.playerUnits[0].x);
            spriteManager.getSprite(0).setY(gameState.playerUnits[0].y);
            gameState.getEnemyLayer(0).setX(gameState.playerUnits[0].x);
            gameState.getEnemyLayer(0).setY(gameState.playerUnits[0].y);
        }
    }
    if (commands[commandSlot].values[0] >= 4 && commands[commandSlot].values[0] <= 26) {
        if (commands[commandSlot].values[0] == 26) {
            se3Fired = 1;
        }
        if (gameState.playerUnits[1].y > spriteManager.getSprite(1).getY()) {
            spriteManager.getSprite(1).setX(spriteManager.getSprite(1).getX());
            spriteManager.getSprite(1).setY((spriteManager.getSprite(1).getY() + 4));
        } else {
            spriteManager.getSprite(1).setX(gameState.playerUnits[1].x);
            spriteManager.getSprite(1).setY(gameState.playerUnits[1].y);
            gameState.getEnemyLayer(1).setX(gameState.playerUnits[1].x);
            gameState.getEnemyLayer(1).setY(gameState.playerUnits[1].y);
        }
    }
    if (commands[commandSlot].values[0] >= 8 && commands[commandSlot].values[0] <= 38) {
        if (commands[commandSlot].values[0] == 38) {
            se3Fired = 1;
        }
        if (gameState.playerUnits[2].y > spriteManager.getSprite(2).getY()) {
            spriteManager.getSprite(2).setX(spriteManager.getSprite(2).getX());
            spriteManager.getSprite(2).setY((spriteManager.getSprite(2).getY() + 4));
        } else {
            spriteManager.getSprite(2).setX(gameState.playerUnits[2].x);
            spriteManager.getSprite(2).setY(gameState.playerUnits[2].y);
            gameState.getEnemyLayer(2).setX(gameState.playerUnits[2].x);
            gameState.getEnemyLayer(2).setY(gameState.playerUnits[2].y);
        }
    }
    if (commands[commandSlot].values[0] >= 12 && commands[commandSlot].values[0] <= 50) {
        if (commands[commandSlot].values[0] == 50) {
            se3Fired = 1;
        }
        if (gameState.playerUnits[3].y > spriteManager.getSprite(3).getY()) {
            spriteManager.getSprite(3).setX(spriteManager.getSprite(3).getX());
            spriteManager.getSprite(3).setY((spriteManager.getSprite(3).getY() + 4));
        } else {
            spriteManager.getSprite(3).setX(gameState.playerUnits[3].x);
            spriteManager.getSprite(3).setY(gameState.playerUnits[3].y);
            gameState.getEnemyLayer(3).setX(gameState.playerUnits[3].x);
            gameState.getEnemyLayer(3).setY(gameState.playerUnits[3].y);
        }
    }
    if (se3Fired != 0) {
        mode = 334;
        SeManager.resumeSystemSe(334);
    }
    if (commands[commandSlot].values[0]++ > 50) {
        resetSlot(commandSlot);
    }
}

// Drops a single unit in from above.
private void animateUnitDropIn(int commandSlot) {
    short charIndex = commands[commandSlot].target;

    if (commands[commandSlot].values[0] == 0) {
        commands[commandSlot].values[1] = (charIndex * 8 + 14);
        short yOffset = (short) (charIndex * 32 + 56);
        spriteManager.getSprite(charIndex).setX(gameState.playerUnits[charIndex].x);
        spriteManager.getSprite(charIndex).setY((gameState.playerUnits[charIndex].y - yOffset));
        gameState.getEnemyLayer(charIndex).setX(gameState.playerUnits[charIndex].x);
        gameState.getEnemyLayer(charIndex).setY((gameState.playerUnits[charIndex].y - yOffset));
        if (checkCondition((short) 1, charIndex)) {
            gameState.startActionSequence(charIndex, 2);
        }
    }
    if (commands[commandSlot].values[0] < commands[commandSlot].values[1]) {
        spriteManager.getSprite(charIndex).setX(spriteManager.getSprite(charIndex).getX());
        spriteManager.getSprite(charIndex).setY((spriteManager.getSprite(charIndex).getY() + 4));
    }
    if (commands[commandSlot].values[0]++ > commands[commandSlot].values[1]) {
        mode = 334;
        SeManager.resumeSystemSe(334);
        spriteManager.getSprite(charIndex).setX(gameState.playerUnits[charIndex].x);
        spriteManager.getSprite(charIndex).setY(gameState.playerUnits[charIndex].y);
        gameState.getEnemyLayer(charIndex).setX(gameState.playerUnits[charIndex].x);
        gameState.getEnemyLayer(charIndex).setY(gameState.playerUnits[charIndex].y);
        resetSlot(commandSlot);
    }
}

// Loads the acting monster's image (boss or monster, main and sub) and moves it to a fixed screen point.
private void animateEnemySprite(int commandSlot) {
    if (commands[commandSlot].values[0] == 0) {
        short unitIndex = (short) (this.loadedId - 4);
        short spriteId = (short) gameState.getEnemyState(unitIndex + 4).index;
        int[] fileSize = new int[1];
        int[] subFileSize = new int[]{0};
        int rc;
        StridedByteBuffer fileBuf;
        StridedByteBuffer fileBuf2;

        if (spriteId >= 0x80 && spriteId <= 0x90) {
            int bossIndex = (spriteId - 0x80);
            String bossPck = "boss_" + JobSelection.padNumber(bossIndex, 16, 2) + ".pck";
            rc = Engine.getInstance().loadResource(4, bossPck);
            String bossPng = "boss_" + JobSelection.padNumber(bossIndex, 16, 2) + ".png";
            fileBuf = Engine.getInstance().loadBitmap(rc, bossPng, fileSize);
            String subFileName = "boss_" + JobSelection.padNumber(bossIndex, 16, 2) + "_s" + ".png";
            fileBuf2 = Engine.getInstance().loadBitmap(rc, subFileName, subFileSize);
        } else if (spriteId < 0x80) {
            String ms2Pck = "ms2_" + JobSelection.padNumber(gameState.lastEventCode, 16, 3) + ".pck";
            rc = Engine.getInstance().loadResource(4, ms2Pck);
            String ms2Png = "ms_" + JobSelection.padNumber(spriteId, 16, 2) + ".png";
            fileBuf = Engine.getInstance().loadBitmap(rc, ms2Png, fileSize);
            String ms2SubName = "ms_" + JobSelection.padNumber(spriteId, 16, 2) + "_s" + ".png";
            fileBuf2 = Engine.getInstance().loadBitmap(rc, ms2SubName, subFileSize);
        } else {
            int offset = (spriteId - 17);
            String ms2Pck = "ms2_" + JobSelection.padNumber(gameState.lastEventCode, 16, 3) + ".pck";
            rc = Engine.getInstance().loadResource(4, ms2Pck);
            String ms2Png = "ms_" + JobSelection.padNumber(offset, 16, 2) + ".png";
            fileBuf = Engine.getInstance().loadBitmap(rc, ms2Png, fileSize);
            String ms2SubName = "ms_" + JobSelection.padNumber(offset, 16, 2) + "_s" + ".png";
            fileBuf2 = Engine.getInstance().loadBitmap(rc, ms2SubName, subFileSize);
        }
        if (rc >= 0) {
            Engine.getInstance().setResourceLocked(rc, false);
        }

        mainImage = new Renderer3(fileBuf, fileSize[0], 3, 1, 4, 0x8033);
        layerB.setBlend(8);
        layerB.setTexture(mainImage);
        layerB.getTexture().setAlpha(0x80);
        layerB.getTexture().setPixelAlpha(1, 0x80);
        layerB.setRenderMode(3);
        if ((gameState.getEnemyState(unitIndex + 4).flags & 0x80) != 0) {
            layerB.setFlipped(true);
        }

        if (fileBuf2 != null) {
            subImage = new Renderer3(fileBuf2, subFileSize[0], 3, 1, 4, 0x8033);
            commands[commandSlot].values[5] = 0;
            if (spriteId < 0x80) {
                switch (spriteId) {
                    case 0x7E:
                    case 0x7D:
                        commands[commandSlot].values[5] += 8;
                        break;
                    default:
                        break;
                }
            }
            if (gameState.isAllowedKey(spriteId)) {
                commands[commandSlot].values[5] += 12;
            }
            layerC.setBlend(3);
            layerC.setTexture(subImage);
            layerC.getTexture().setAlpha(0x80);
            if ((gameState.getEnemyState(unitIndex + 4).flags & 0x80) != 0) {
                layerC.setFlipped(true);
            }
        }
        int mainOffsetX2 = gameState.enemyFlagsA[unitIndex].getSprite().getWidth();
        int mainOffsetY2 = gameState.enemyFlagsA[unitIndex].getSprite().getHeight();

        layerB.setOffset(gameState.enemyFlagsA[unitIndex].getPosition().x, gameState.enemyFlagsA[unitIndex].getPosition().y);
        commands[commandSlot].values[1] = (int) gameState.enemyFlagsA[unitIndex].getPosition().x;
        commands[commandSlot].values[2] = (int) gameState.enemyFlagsA[unitIndex].getPosition().y;
        if (gameState.getWeaponClass() == 8) {
            commands[commandSlot].values[3] = (((304 + 30) - commands[commandSlot].values[1] - mainOffsetX2) << 8) / 50;
            commands[commandSlot].values[4] = (((164 + 60) - commands[commandSlot].values[2] - mainOffsetY2) << 8) / 50;
        } else if (gameState.getWeaponClass() == 6) {
            commands[commandSlot].values[3] = ((304 - commands[commandSlot].values[1] - mainOffsetX2) << 8) / 50;
            commands[commandSlot].values[4] = ((164 - commands[commandSlot].values[2] - mainOffsetY2) << 8) / 50;
        } else {
            commands[commandSlot].values[3] = (((304 + 20) - commands[commandSlot].values[1] - mainOffsetX2) << 8) / 50;
            commands[commandSlot].values[4] = (((164 + 40) - commands[commandSlot].values[2] - mainOffsetY2) << 8) / 50;
        }
        commands[commandSlot].values[1] <<= 8;
        commands[commandSlot].values[2] <<= 8;
    }
    if (commands[commandSlot].values[0] >= 20 && commands[commandSlot].values[0] < 70) {
        commands[commandSlot].values[1] += commands[commandSlot].values[3];
        commands[commandSlot].values[2] += commands[commandSlot].values[4];
    }
    layerB.setOffset((commands[commandSlot].values[1] >> 8), (commands[commandSlot].values[2] >> 8));
    layerC.setOffset(layerB.getFront().x, layerB.getFront().y + commands[commandSlot].values[5]);
    if (++commands[commandSlot].values[0] >= 70) {
        resetSlot(commandSlot);
    }
}

// Slides all characters into position with staggered timing.
private void animateUnitsLeap(int commandSlot) {
    if (commands[commandSlot].values[0] == 0) {
        for (int i = 0; i < 4; i++) {
            if (checkCondition((short) 1, (short) i)) {
                gameState.startActionSequence(i, 6);
            }
        }

        commands[commandSlot].values[1] = ((gameState.computeX(0, 0) - 120) << 8) / 16 * -1;   // dx1i
        commands[commandSlot].values[2] = ((gameState.computeY(0, 0) - 60) << 8) / 16 * -1;    // dy1i
        commands[commandSlot].values[3] = ((gameState.computeX(1, 0) - 120) << 8) / 16 * -1;  // dx2i
        commands[commandSlot].values[4] = ((gameState.computeY(1, 0) - 60) << 8) / 16 * -1;    // dy2i
        commands[commandSlot].values[5] = ((gameState.computeX(2, 0) - 120) << 8) / 16 * -1;     // dx3i
        commands[commandSlot].values[6] = ((60 - gameState.computeY(2, 0)) << 8) / 16;       // dy3i
        commands[commandSlot].values[7] = ((gameState.computeX(3, 0) - 120) << 8) / 16 * -1;    // dx4i
        commands[commandSlot].values[8] = ((60 - gameState.computeY(3, 0)) << 8) / 16;         // dy4i
    }
    if (commands[commandSlot].values[0] >= 16 && commands[commandSlot].values[0] < 32) {
        int x = gameState.playerUnits[0].x + ((commands[commandSlot].values[1] * (commands[commandSlot].values[0] - 16)) >> 8);
        int y = gameState.playerUnits[0].y + ((commands[commandSlot].values[2] * (commands[commandSlot].values[0] - 16)) >> 8);
        spriteManager.getSprite(0).setX(x);
        spriteManager.getSprite(0).setY(y);
        gameState.getEnemyLayer(0).setX(x);
        gameState.getEnemyLayer(0).setY(y);
        if (commands[commandSlot].values[0] == 16) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].values[0] >= 32 && commands[commandSlot].values[0] < 46) {
        int x = gameState.playerUnits[1].x + ((commands[commandSlot].values[3] * (commands[commandSlot].values[0] - 32)) >> 8);
        int y = gameState.playerUnits[1].y + ((commands[commandSlot].values[4] * (commands[commandSlot].values[0] - 32)) >> 8);
        spriteManager.getSprite(1).setX(x);
        spriteManager.getSprite(1).setY(y);
        gameState.getEnemyLayer(1).setX(x);
        gameState.getEnemyLayer(1).setY(y);
        if (commands[commandSlot].values[0] == 32) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].values[0] >= 48 && commands[commandSlot].values[0] < 64) {
        int x = gameState.playerUnits[2].x + ((commands[commandSlot].values[5] * (commands[commandSlot].values[0] - 48)) >> 8);
        int y = gameState.playerUnits[2].y + ((commands[commandSlot].values[6] * (commands[commandSlot].values[0] - 48)) >> 8);
        spriteManager.getSprite(2).setX(x);
        spriteManager.getSprite(2).setY(y);
        gameState.getEnemyLayer(2).setX(x);
        gameState.getEnemyLayer(2).setY(y);
        if (commands[commandSlot].values[0] == 48) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].values[0] >= 64 && commands[commandSlot].values[0] < 80) {
        int x = gameState.playerUnits[3].x + ((commands[commandSlot].values[7] * (commands[commandSlot].values[0] - 64)) >> 8);
        int y = gameState.playerUnits[3].y + ((commands[commandSlot].values[8] * (commands[commandSlot].values[0] - 64)) >> 8);
        spriteManager.getSprite(3).setX(x);
        spriteManager.getSprite(3).setY(y);
        gameState.getEnemyLayer(3).setX(x);
        gameState.getEnemyLayer(3).setY(y);
        if (commands[commandSlot].values[0] == 64) {
            SeManager.resumeSystemSe(364);
        }
    }
    if (commands[commandSlot].values[0] == 32) {
        spriteManager.getSprite(0).setX(gameState.playerUnits[0].x);
        spriteManager.getSprite(0).setY(gameState.playerUnits[0].y - 56);
        gameState.getEnemyLayer(0).setX(gameState.playerUnits[0].x);
        gameState.getEnemyLayer(0).setY(gameState.playerUnits[0].y - 56);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gameState.getPlayerLayer(0).getTexture().setAddColor(255L, 255L, 255L);
        gameState.getEnemyLayer(0).getTexture().setAddColor(255L, 255L, 255L);
    }
    if (commands[commandSlot].values[0] == 48) {
        spriteManager.getSprite(1).setX(gameState.playerUnits[1].x);
        spriteManager.getSprite(1).setY(gameState.playerUnits[1].y - 88);
        gameState.getEnemyLayer(1).setX(gameState.playerUnits[1].x);
        gameState.getEnemyLayer(1).setY(gameState.playerUnits[1].y - 88);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gameState.getPlayerLayer(1).getTexture().setAddColor(255L, 255L, 255L);
        gameState.getEnemyLayer(1).getTexture().setAddColor(255L, 255L, 255L);
    }
    if (commands[commandSlot].values[0] == 64) {
        spriteManager.getSprite(2).setX(gameState.playerUnits[2].x);
        spriteManager.getSprite(2).setY(gameState.playerUnits[2].y - 120);
        gameState.getEnemyLayer(2).setX(gameState.playerUnits[2].x);
        gameState.getEnemyLayer(2).setY(gameState.playerUnits[2].y - 120);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gameState.getPlayerLayer(2).getTexture().setAddColor(255L, 255L, 255L);
        gameState.getEnemyLayer(2).getTexture().setAddColor(255L, 255L, 255L);
    }
    if (commands[commandSlot].values[0] == 80) {
        spriteManager.getSprite(3).setX(gameState.playerUnits[3].x);
        spriteManager.getSprite(3).setY(gameState.playerUnits[3].y - 152);
        gameState.getEnemyLayer(3).setX(gameState.playerUnits[3].x);
        gameState.getEnemyLayer(3).setY(gameState.playerUnits[3].y - 152);
        startSoundEffect(58, 57, 0, 1, 2.0f, -2.0f, 1, 1, 1, 0, 0);
        gameState.getPlayerLayer(3).getTexture().setAddColor(255L, 255L, 255L);
        gameState.getEnemyLayer(3).getTexture().setAddColor(255L, 255L, 255L);
        resetSlot(commandSlot);
    }
    commands[commandSlot].values[0]++;
}

// Plays a sound if any unit is in both checked states, then waits 60 frames.
private void waitWithUnitSound(int commandSlot) {
    if (commands[commandSlot].values[0] == 0) {
        for (int i = 0; i < 4; i++) {
            short se3Type = (short) i;
            if (checkCondition((short) 4, se3Type) && checkCondition((short) 1, se3Type)) {
                SeManager.resumeSystemSe(281);
                break;
            }
        }
    }

    if (commands[commandSlot].values[0]++ > 60) {
        commandCount = 0;
        resetSlot(commandSlot);
    }
}

// Moves a unit toward a fixed point, then parks it above the screen.
private void animateUnitExit(int commandSlot) {
    short charIndex = commands[commandSlot].target;

    if (commands[commandSlot].values[0] == 0) {
        if (checkCondition((short) 1, charIndex)) {
            gameState.startActionSequence(charIndex, 6);
        }
        commands[commandSlot].values[1] = gameState.computeX(charIndex, 0);
        commands[commandSlot].values[2] = gameState.computeY(charIndex, 0);
        commands[commandSlot].values[3] = (((commands[commandSlot].values[1] - 40) << 8) / 16);
        commands[commandSlot].values[3] *= -1;

        if (commands[commandSlot].values[2] < 78) {
            commands[commandSlot].values[4] = (((78 - commands[commandSlot].values[2]) << 8) / 16);
        } else {
            commands[commandSlot].values[4] = (((commands[commandSlot].values[2] - 78) << 8) / 16);
            commands[commandSlot].values[4] *= -1;
        }
        commands[commandSlot].values[1] <<= 8;
        commands[commandSlot].values[2] <<= 8;
    }
    if (commands[commandSlot].values[0] >= 16) {
        commands[commandSlot].values[1] += commands[commandSlot].values[3];
        commands[commandSlot].values[2] += commands[commandSlot].values[4];

        spriteManager.getSprite(charIndex).setX((short) (commands[commandSlot].values[1] >> 8));
        spriteManager.getSprite(charIndex).setY((short) (commands[commandSlot].values[2] >> 8));
    }
    if (++commands[commandSlot].values[0] >= 32) {
        spriteManager.getSprite(charIndex).setX(gameState.playerUnits[charIndex].x);
        spriteManager.getSprite(charIndex).setY(-32);
        resetSlot(commandSlot);
    }
}

// Spawns a particle effect at a unit's position, holds it, then releases it.
private void playUnitParticle(int commandSlot) {
    short charIndex = commands[commandSlot].target;

    switch (commands[commandSlot].values[0]) {
        case 0:
            commands[commandSlot].values[1] = 0;
            if (!gameState.fontAtlas.addEffect(1, 78, 208)) {
                Assert.check(false, "cParticle particle Load error");
            }

            ChainNode c2 = gameState.fontAtlas.findById(1);
            if (charIndex == 0) {
                c2.data.setPosition(49.0f, 15.0f, -20.0f);
            } else if (charIndex == 1) {
                c2.data.setPosition(54.0f, 6.0f, -20.0f);
            } else if (charIndex == 2) {
                c2.data.setPosition(60.0f, -5.0f, -20.0f);
            } else if (charIndex == 3) {
                c2.data.setPosition(64.0f, -14.0f, -20.0f);
            }
            c2.data.restart();
            c2.data.setSlot(9);
            c2.data.start();
            for (int j = 127; j >= 0; j--) {
                if (slots[j].handle == 255) {
                    c2.slot = j;
                    slots[j].handle = (short) spriteManager.addMarker(2);
                    slots[j].active = 1;
                    slots[j].alpha = 128;
                    slots[j].layer = 2;
                    slots[j].frame = 0;
                    setVoiceChannel((short) j, (short) 2);

                    spriteManager.getSprite(slots[j].handle).setShader(c2.data);
                    spriteManager.getSprite(slots[j].handle).markDirty();
                    lastSlot = (short) j;
                    break;
                }
            }
            commands[commandSlot].values[0]++;
            break;
        case 1:
            commands[commandSlot].values[1]++;
            if (commands[commandSlot].values[1] <= 100) {
                break;
            }
            commands[commandSlot].values[0]++;
            break;
        case 2:
            ChainNode c = gameState.fontAtlas.findById(1);
            spriteManager.getSprite(slots[c.slot].handle).clearDirty();
            spriteManager.getSprite(slots[c.slot].handle).clearUpdated();
            spriteManager.getSprite(slots[c.slot].handle).setFrameValue(0);
            spriteManager.getSprite(slots[c.slot].handle).setShader((ObjTransform) null);
            spriteManager.getSprite(slots[c.slot].handle).setFrameValue(0);
            slots[c.slot].active = 0;
            c.data.stop();
            c.data.deactivate();
            gameState.fontAtlas.removeById(1);
            resetSlot(commandSlot);
            break;
        default:
            break;
    }
}

// Shows a label over a unit that rises and fades out.
private void animateUnitLabel(int commandSlot) {
    short charIndex = commands[commandSlot].target;
    switch (commands[commandSlot].values[0]) {
        case 0:
            commands[commandSlot].values[1] = 0;
            commands[commandSlot].values[2] = 0;
            commands[commandSlot].values[3] = 0;
            commands[commandSlot].values[6] = 0;
            commands[commandSlot].values[7] = 178;
            commands[commandSlot].values[8] = 1;
            commands[commandSlot].values[2] = spriteManager.getCount();
            commands[commandSlot].values[3] = (commands[commandSlot].values[2] + commands[commandSlot].values[1]);
            commands[commandSlot].values[4] = gameState.getPlayerLayer(charIndex).getX();
            commands[commandSlot].values[5] = gameState.getPlayerLayer(charIndex).getY();
            gameState.getLabelLayer(charIndex).setX(gameState.getPlayerLayer(charIndex).getX());
            gameState.getLabelLayer(charIndex).setY(gameState.getPlayerLayer(charIndex).getY());
            gameState.getLabelLayer(charIndex).getTexture().setAddColor(10L, -25L, 32L);
            gameState.getLabelLayer(charIndex).getTexture().setBrightness(commands[commandSlot].values[7]);
            gameState.getLabelLayer(charIndex).getAnimation().start(81, 1);
            gameState.getLabelLayer(charIndex).markDirty();
            gameState.getLabelLayer(charIndex).markUpdated();
            spriteManager.relink(charIndex, (gameState.layerStatusB + charIndex), true);
            commands[commandSlot].values[1]++;
            commands[commandSlot].values[0]++;
            break;
        case 1:
            gameState.getLabelLayer(charIndex).getAnimation().advance();
            gameState.getLabelLayer(charIndex).setX(commands[commandSlot].values[4] + commands[commandSlot].values[8] / 2);
            commands[commandSlot].values[8]++;
            if (commands[commandSlot].values[6] == 28) {
                commands[commandSlot].values[0]++;
                commands[commandSlot].values[6] = 0;
            }
            commands[commandSlot].values[6]++;
            break;
        case 2:
            if (commands[commandSlot].values[6] == 12) {
                commands[commandSlot].values[0]++;
                commands[commandSlot].values[6] = 0;
            }
            commands[commandSlot].values[6]++;
            break;
        case 3:
            gameState.getLabelLayer(charIndex).setY(commands[commandSlot].values[5]);
            commands[commandSlot].values[5]--;
            gameState.getLabelLayer(charIndex).getTexture().setBrightness(commands[commandSlot].values[7]);
            if (commands[commandSlot].values[6] == 20) {
                commands[commandSlot].values[0]++;
            }
            commands[commandSlot].values[6]++;
            if (commands[commandSlot].values[7] > 5) {
                commands[commandSlot].values[7] -= 5;
            }
            break;
        case 4:
            gameState.getLabelLayer(charIndex).clearDirty();
            gameState.getLabelLayer(charIndex).clearUpdated();
            gameState.getLabelLayer(charIndex).getTexture().setBrightness(0x9a);
            spriteManager.relink(charIndex, gameState.layerIds[charIndex], false);
            commands[commandSlot].values[0]++;
            break;
        case 5:
            resetSlot(commandSlot);
            break;
        default:
            break;
    }
}

    private void runPhase(int index){

        switch (commands[index].values[0]){
            case 0:
            {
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

                commands[index].values[1] = 0;
                commands[index].values[2] = 0;
                commands[index].values[3] = 0;
                commands[index].values[4] = 0;
                commands[index].values[5] = 0;
                commands[index].values[6] = 0;
                commands[index].values[7] = 178;


                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        gameState.getLabelLayer(n).setX(gameState.getPlayerLayer(n).getX());
                        gameState.getLabelLayer(n).setY(gameState.getPlayerLayer(n).getY());
                        gameState.getLabelLayer(n).getTexture().setAddColor(-100L, -40L, 0L);
                        gameState.getLabelLayer(n).getTexture().setBrightness(commands[index].values[7]);
                        gameState.getLabelLayer(n).setFrameValue(81);
                        gameState.getLabelLayer(n).markDirty();
                        gameState.getLabelLayer(n).markVisible();
                        spriteManager.relink(n, gameState.layerStatusB + n, true);
                    }
                }

                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        gameState.getLabelLayer(n).markUpdated();
                        commands[index].values[6]++;
                        SeManager.resumeSystemSe( 304);
                        break;
                    }
                    else
                    {
                        commands[index].values[6]++;
                    }
                }
                commands[index].values[0]++;

            }
            break;
            case 1:
            {
                for (int n = 0; n < commands[index].values[6]; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        int pos = gameState.getLabelLayer(n).getX();

                        if (commands[index].values[n + 2] < 8)
                        {
                            gameState.getLabelLayer(n).setX(pos + 1);
                            commands[index].values[n + 2]++;
                        }
                    }
                }

                if (commands[index].values[1] == 50)
                {
                    commands[index].values[0]++;
                    commands[index].values[1] = 0;
                }
                commands[index].values[1]++;
                if (commands[index].values[1] % 10 == 0 && commands[index].values[6] < 4)
                {
                    for (short n = (short) commands[index].values[6]; n < 4; n = (short) (n + 1))
                    {
                        if (checkCondition((short) 1, (short) n))
                        {
                            gameState.getLabelLayer(commands[index].values[6]).markUpdated();
                            commands[index].values[6]++;
                            SeManager.resumeSystemSe( 304);
                            break;
                        }
                        else
                        {
                            commands[index].values[6]++;
                        }
                    }
                }

            }
            break;
            case 2:
            {
                if (commands[index].values[1] == 12)
                {
                    commands[index].values[0]++;
                    commands[index].values[1] = 0;
                }
                commands[index].values[1]++;

            }
            break;
            case 3:
            {
                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    if (checkCondition((short) 1, (short) n))
                    {
                        gameState.getLabelLayer(n).setY(gameState.getLabelLayer(n).getY() - 1);
                        gameState.getLabelLayer(n).getTexture().setBrightness(commands[index].values[7]);
                    }
                }

                if (commands[index].values[1] == 20)
                {
                    commands[index].values[0]++;
                }
                commands[index].values[1]++;
                if (commands[index].values[7] > 5)
                {
                    commands[index].values[7] -= 5;
                }

            }
            break;
            case 4:
            {
                for (short n = 0; n < 4; n = (short) (n + 1))
                {
                    gameState.getLabelLayer(n).clearUpdated();
                    gameState.getLabelLayer(n).clearVisible();
                    gameState.getLabelLayer(n).getTexture().setBrightness(154);
                    spriteManager.relink( n,gameState.layerIds[n], false);

                }
                commands[index].values[0]++;

            }
            break;
            case 5:
                resetSlot(index);
                break;
        }
    }

    private void runPaletteEffect(int scriptIndex) {
        JumpView jump = JumpView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (jump.getCounter() > 0) {
            jump.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            // slot2 selects units: a negative value means units 0 to 3, a value from 0 to 3 means
            // that one unit, and a larger value means commands[slotIndex].target. data[0] and
            // data[1] hold the half-open range.
            if (jump.getSlot2() < 0) {
                state.values[0] = 0;
                state.values[1] = 4;
            } else if (jump.getSlot2() < 4) {
                state.values[0] = jump.getSlot2();
                state.values[1] = jump.getSlot2() + 1;
            } else {
                state.values[0] = commands[slotIndex].target;
                state.values[1] = commands[slotIndex].target + 1;
            }

            for (int n = state.values[0]; n < state.values[1]; n++) {
                if (checkCondition((short) 1, (short) n)) {
                    if (jump.getSlot3() < 0) {
                        gameState.resetUnitState(n);
                        gameState.syncUnitPosition(n);
                    } else {
                        gameState.startActionSequence(n, jump.getSlot3());
                    }
                }
            }

            if (jump.getSlot4() == 0) {
                resetSlot(scriptIndex);
                return;
            }

            state.phase++;
        }

        jump.decrementSlot4();

        if (jump.getSlot4() < 0) {
            for (int n = state.values[0]; n < state.values[1]; n++) {
                gameState.resetUnitState(n);
                gameState.syncUnitPosition(n);
            }

            resetSlot(scriptIndex);
        }
    }

    private void runScreenEffect(int scriptIndex) {
        InventoryView view = InventoryView.wrap(commands[scriptIndex].data);

        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }

        startSoundEffect(view.getSlot3(), view.getSlot2(), view.getSlot4(), view.getSlot6(),
                CodeTemplateBase.lowByte(view.getSlot7()), CodeTemplateBase.highByte(view.getSlot7()), view.getSlot8(), view.getSlot5(), view.getSlot9(), CodeTemplateBase.scaleOf(view.getSlot9()), view.getSlot10());
        resetSlot(scriptIndex);
    }

    private void runPathEffect(int scriptIndex) {
        CounterView path = CounterView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (path.getCounter() > 0) {
            path.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            path.setSlot3(startSoundEffect(path.getSlot3(), path.getSlot2(), path.getSlot4(), path.getSlot6(),
                            CodeTemplateBase.lowByte(path.getSlot7()), CodeTemplateBase.highByte(path.getSlot7()), path.getSlot8(), path.getSlot5(), path.getSlot10(), CodeTemplateBase.scaleOf(path.getSlot10()), path.getSlot11()));
            Vec2F pos = getVoiceState(path.getSlot3());
            state.values[0] = (int) pos.posX;
            state.values[1] = (int) pos.posY;
            state.values[2] = CodeTemplateBase.lowByte(path.getSlot9());
            state.values[3] = CodeTemplateBase.highByte(path.getSlot9());
            state.phase++;
        } else {
            state.values[0] += state.values[2] * 2;
            state.values[1] += state.values[3] * 2;
        }

        short posX = (short) (state.values[0]);
        short posY = (short) (state.values[1]);
        setVoicePosition((short) (path.getSlot3()), posX, posY);
        path.decrementSlot11();

        if (path.getSlot11() <= 0) {
            resetSlot(scriptIndex);
        }
    }

    private void runLinearMoveEffect(int scriptIndex) {
        LinearMoveView move = LinearMoveView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (move.getCounter() > 0) {
            move.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            move.setSlot3(startSoundEffect(move.getSlot3(), move.getSlot2(), move.getSlot4(), move.getSlot6(),
                    CodeTemplateBase.lowByte(move.getSlot7()), CodeTemplateBase.highByte(move.getSlot7()), move.getSlot9(), move.getSlot5(), move.getSlot10(), CodeTemplateBase.scaleOf(move.getSlot10()), move.getSlot11()));
            if (move.getSlot11() == 0) move.setSlot11((int) findVoiceNode(move.getSlot3()).payload.lookupDuration(move.getSlot5()));
            Vec2F pos = getVoiceState(move.getSlot3());
            // positions are kept in 24.8 fixed point
            state.values[0] = (int) pos.posX <<8;
            state.values[1] = (int) pos.posY <<8;

            short startX = (short)((int) pos.posX);
            short endX = (short)(CodeTemplateBase.lowByte(move.getSlot7()) + CodeTemplateBase.lowByte(move.getSlot8()));
            short startY = (short)((int) pos.posY);
            short endY = (short)(CodeTemplateBase.highByte(move.getSlot7()) + CodeTemplateBase.highByte(move.getSlot8()));
            MoveResult offset = new MoveResult(null,  (endX), (endY), 0);
            applyPositionOffset(offset, move.getSlot6());
            offset.x = offset.x*2 -240.f;
            offset.y = offset.y*2 -160.f;

            short adjustedEndX = ((short)offset.x);
            short adjustedEndY = ((short)offset.y);

            if(startX <= adjustedEndX){
                state.values[2] = ((int) ((long)(adjustedEndX - startX) <<8 ) / (move.getSlot11()));
            }else{
                state.values[2] = ((int) ((long)(startX - adjustedEndX) <<8 ) / (move.getSlot11()));
                state.values[2] *= -1;
            }
            if(startY <= adjustedEndY){
                state.values[3] = ((int) ((long)(adjustedEndY - startY) <<8 ) / (move.getSlot11()));
            }else{
                state.values[3] = ((int) ((long)(startY - adjustedEndY) <<8 ) / (move.getSlot11()));
                state.values[3] *= -1;
            }


            state.phase++;
        } else {
            state.values[0] += state.values[2];
            state.values[1] += state.values[3];
        }

        short posX = (short) (state.values[0]>>8);
        short posY = (short) (state.values[1]>>8);
        setVoicePosition((short) (move.getSlot3()), posX, posY);
        move.decrementSlot11();

        if (move.getSlot11() <= 0) {
            resetSlot(scriptIndex);
        }

    }

    private void runCurveEffect(int scriptIndex) {
        CurveMoveView curve = CurveMoveView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (curve.getCounter() > 0) {
            curve.decrementCounter();
            return;
        }

        if (state.phase == 0) {

            curve.setSlot3(startSoundEffect(curve.getSlot3(), curve.getSlot2(), curve.getSlot4(), curve.getSlot6(),
                    CodeTemplateBase.lowByte(curve.getSlot7()), CodeTemplateBase.highByte(curve.getSlot7()), curve.getSlot10(), curve.getSlot5(),
                    curve.getSlot11(), CodeTemplateBase.scaleOf(curve.getSlot11()), curve.getSlot12() & 0xffff));

            Vec2F pos = getVoiceState(curve.getSlot3());

            state.values[0] = (int) pos.posX <<8;
            state.values[1] = (int) pos.posY <<8;
            state.values[2] = CodeTemplateBase.lowByte(curve.getSlot8()) * 2;
            state.values[3] = CodeTemplateBase.highByte(curve.getSlot8()) * 2;
            state.values[4] = CodeTemplateBase.lowByte(curve.getSlot9()) * 2;
            state.values[5] = CodeTemplateBase.highByte(curve.getSlot9()) * 2;
            // sign-extend the 16-bit velocity and acceleration values
            if ((state.values[2] & 0x8000) != 0)state.values[2] = 0xffff0000 | state.values[2];
            if ((state.values[3] & 0x8000) != 0)state.values[3] = 0xffff0000 | state.values[3];
            if ((state.values[4] & 0x8000) != 0)state.values[4] = 0xffff0000 | state.values[4];
            if ((state.values[5] & 0x8000) != 0)state.values[5] = 0xffff0000 | state.values[5];
            state.values[6] = state.values[0];
            state.values[7] = state.values[1];
            state.values[8] = (curve.getSlot12()&0xffff);
            curve.setSlot12(curve.getSlot12() & 0xffff0000);

            // A count of 0 takes the length of the voice's sequence, as the linear move does.
            if (state.values[8] == 0) state.values[8] = (int) findVoiceNode(curve.getSlot3()).payload.lookupDuration(curve.getSlot5());

            state.phase++;
        }

        state.values[0] += (state.values[2]);
        state.values[1] += (state.values[3]);
        state.values[2] += (state.values[4]);
        state.values[3] += (state.values[5]);

        short posX = (short) (state.values[0]>>8);
        short posY = (short) (state.values[1]>>8);
        setVoicePosition((short) (curve.getSlot3()), posX, posY);

        int mode = curve.getSlot12();
        if (mode != 0x80000000) {
            // stop once the position leaves the screen
            if (mode == 0x40000000) {
                if ((posX < -240) || (posX > 240) || (posY < -184) || (posY > 184)) {
                    state.values[8] = 0;
                    setVoicePosition((short) (curve.getSlot3()), posX, posY);
                }
            }
        } else {
            // restart from the origin once far outside the screen
            if ((posX < -340) || (posX > 784) || (posY < -260) || (posY > 480)) {
                state.values[0] = state.values[6];
                state.values[1] = state.values[7];
                state.values[2] = CodeTemplateBase.lowByte(curve.getSlot8()) * 2;
                state.values[3] = CodeTemplateBase.highByte(curve.getSlot8()) * 2;
            }
        }

        if ((state.values[8]--) <= 0) {
            resetSlot(scriptIndex);
        }
    }

    private void runArcEffect(int scriptIndex) {
        LevelView arc = LevelView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (arc.getCounter() > 0) {
            arc.decrementCounter();
            return;
        }

        if ((state.phase == 0) || (state.phase == 2)) {
            long duration = (arc.getSlot12()&0xffff);

            if (state.phase == 0) {

                arc.setSlot3(startSoundEffect(arc.getSlot3(), arc.getSlot2(), arc.getSlot4(), arc.getSlot6(),
                        CodeTemplateBase.lowByte(arc.getSlot7()), CodeTemplateBase.highByte(arc.getSlot7()), arc.getSlot10(), arc.getSlot5(), arc.getSlot11(), CodeTemplateBase.scaleOf(arc.getSlot11()), (int) (duration + 2)));
            }

            if (duration == 0) {
                arc.setSlot12(arc.getSlot12()|findVoiceNode(arc.getSlot3()).payload.getDuration());
                duration = (arc.getSlot12()&0xffff);
            }

            Vec2F pos = getVoiceState(arc.getSlot3());

            state.values[0] =  ((int) pos.posX)<<8;
            state.values[1] =  ((int) pos.posY)<<8;
            state.values[5] = ((int) pos.posX);
            state.values[6] = ((int) pos.posY);

            MoveResult offset = new MoveResult(null, CodeTemplateBase.lowByte(arc.getSlot9()), CodeTemplateBase.highByte(arc.getSlot9()), arc.getSlot10());
            applyPositionOffset(offset, arc.getSlot8());
            offset.x = (offset.x*2) - 240.f;
            offset.y = (offset.y*2) - 160.f;


            short startX = (short)(int) pos.posX;
            short endX = (short)(int) offset.x;
            short startY = (short)(int) pos.posY;
            short endY = (short)(int) offset.y;

            if(startX <= endX){
                state.values[2] = (int) (((long)(endX - startX) <<8 ) / (duration));
            }else{
                state.values[2] = (int) (((long)(startX - endX) <<8 ) / (duration));
                state.values[2] *=-1;
            }
            if(startY <= endY){
                state.values[3] = (int) (((long)(endY - startY) <<8 ) / (duration));
            }else{
                state.values[3] = (int) (((long)(startY - endY) <<8 ) / (duration));
                state.values[3] *=-1;
            }
            state.values[4] = (int) duration;

            state.phase++;
        } else {
            state.values[0] += (state.values[2]);
            state.values[1] += (state.values[3]);
        }

        short posX =(short) (state.values[0]>>8);
        short posY =(short) (state.values[1]>>8);
        setVoicePosition((short) (arc.getSlot3()), posX, posY);

        if ((state.values[4]--) <= 0) {

            if ((arc.getSlot12() & 0x80000000) != 0) {
                // repeat count lives in bits 16-23
                int repeat = ((arc.getSlot12() & 0xff0000) >> 16) - 1;
                if (repeat >= 0) {
                    state.phase = 2;
                    arc.setSlot12((repeat << 16) | (arc.getSlot12() & 0xff00ffff));
                    setVoicePosition((short) (arc.getSlot3()), state.values[5], state.values[6]);
                    long duration = (arc.getSlot12()&0xffff);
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
        HealthView wave = HealthView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (wave.getCounter() > 0) {
            wave.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            state.values[5] = wave.getSlot10() * wave.getSlot11();
            wave.setSlot3(startSoundEffect(wave.getSlot3(), wave.getSlot2(), wave.getSlot4(), wave.getSlot6(),
                    CodeTemplateBase.lowByte(wave.getSlot7()), CodeTemplateBase.highByte(wave.getSlot7()), wave.getSlot8(), wave.getSlot5(), wave.getSlot12(), CodeTemplateBase.scaleOf(wave.getSlot12()), state.values[5]));

            Vec2F pos = getVoiceState(wave.getSlot3());

            state.values[1] = (int) (pos.posX + 240) / 2;
            state.values[2] = (int) (pos.posY + 160) / 2;

            state.phase++;
        }

        if ((state.values[5]--) <= 0) {
            resetSlot(scriptIndex);
        }

        if ((state.values[3]++) < wave.getSlot10()) {
            return;
        }

        state.values[3] = 0;

        int delta = getSequence(wave.getSlot9())[state.values[4]];
        state.values[1] += (short) CodeTemplateBase.lowByte(delta);
        state.values[2] += (short) CodeTemplateBase.highByte(delta);
        state.values[4]++;

        setVoicePosition((short) (wave.getSlot3()), state.values[1] * 2 - 240.f, state.values[2] * 2 - 160.f);
    }

    private void runRotateEffect(int scriptIndex) {
        EffectView rotate = EffectView.wrap(commands[scriptIndex].data);
        EffectCommand state = commands[scriptIndex];

        if (rotate.getCounter() > 0) {
            rotate.decrementCounter();
            return;
        }

        if (state.phase == 0) {
            rotate.setSlot3(startSoundEffect(rotate.getSlot3(), rotate.getSlot2(), rotate.getSlot4(), rotate.getSlot6(),
                    CodeTemplateBase.lowByte(rotate.getSlot7()), CodeTemplateBase.highByte(rotate.getSlot7()), rotate.getSlot12(), rotate.getSlot5(), rotate.getSlot13(), CodeTemplateBase.scaleOf(rotate.getSlot13()), rotate.getSlot14()));

            Vec2F pos = getVoiceState(rotate.getSlot3());

            state.values[0] = ((int) pos.posX);
            state.values[1] = ((int) pos.posY);

            int startX = CodeTemplateBase.lowByte(rotate.getSlot8()) * 2;
            int startY = CodeTemplateBase.highByte(rotate.getSlot8()) * 2;
            int endX = CodeTemplateBase.lowByte(rotate.getSlot9()) * 2;
            int endY = CodeTemplateBase.highByte(rotate.getSlot9()) * 2;
            int startAngle = rotate.getSlot10();
            int endAngle = rotate.getSlot11();

            // sign-extend the 16-bit components
            if ((startX & 0x8000) != 0)startX = 0xffff0000 |startX;
            if ((startY & 0x8000) != 0)startY = 0xffff0000 |startY;
            if ((endX & 0x8000) != 0)endX = 0xffff0000 |endX;
            if ((0x8000&endY) != 0)endY = 0xffff0000 |endY;

            state.values[2] = (startX <<8);
            state.values[3] = (startY <<8);
            state.values[6] = startAngle;

            if (startX < endX) {
                state.values[4] = ((endX - startX)<<8) / (rotate.getSlot14());
            } else {
                state.values[4] = ((startX - endX)<<8) / (rotate.getSlot14());
                state.values[4] *= -1;
            }
            if (startY < endY) {
                state.values[5] = ((endY - startY)<<8) / (rotate.getSlot14());
            } else {
                state.values[5] = ((startY - endY)<<8) / (rotate.getSlot14());
                state.values[5] *= -1;
            }
            if (startAngle < endAngle) {
                state.values[7] = (endAngle - startAngle) / (rotate.getSlot14());
            } else {
                state.values[7] = (startAngle - endAngle) / (rotate.getSlot14());
                state.values[7] *= -1;
            }
            state.phase++;
        } else {

            state.values[2] += (state.values[4]);
            state.values[3] += (state.values[5]);
            state.values[6] += (state.values[7]);
        }

        short[] offsetX = new short[1];
        short[] offsetY = new short[1];

        int curX = (state.values[2] >> 8) & 0xffff;
        int curY = (state.values[3] >> 8) & 0xffff;
        short angle = (short) ((state.values[6] >> 8) & 0xff);

        OffsetMath.setOffsetScaled(offsetX, offsetY, state.values[0], state.values[1], angle, curX, curY);
        setVoicePosition(((short) (rotate.getSlot3())), offsetX[0], offsetY[0]);
        rotate.decrementSlot14();
        if (rotate.getSlot14() <= 0) {
            resetSlot(scriptIndex);
        }
    }

    private void runFadeEffect(int scriptIndex) {
        AbilityView fade = AbilityView.wrap(commands[scriptIndex].data);

        if (fade.getCounter() > 0) {
            fade.decrementCounter();
            return;
        }
        fade.setSlot3(startSoundEffect(fade.getSlot3(), fade.getSlot2(), fade.getSlot4(), fade.getSlot6(),
                CodeTemplateBase.lowByte(fade.getSlot7()), CodeTemplateBase.highByte(fade.getSlot7()), fade.getSlot10(), fade.getSlot5(), fade.getSlot11(), CodeTemplateBase.scaleOf(fade.getSlot11()), (fade.getSlot12())));

        SortedNode node = findVoiceNode(fade.getSlot3());

        if (node != null) {
            float value = ( fade.getSlot8());
            node.payload.setAlpha(value);
            node.payload.setUniformScale(fade.getSlot9()/100.f);
        }
        resetSlot(scriptIndex);
    }

    /**
     * Steps one tick of move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepStandardMove(int index) {
        BuffView move = BuffView.wrap(
            this.commands[index].data);
        EffectCommand command = this.commands[index];
        if (move.getCounter() > 0) {
            move.decrementCounter();
            return;
        }

        if (command.phase == 0) {
            move.setSlot3(
                this.startSoundEffect(
                    move.getSlot3(),
                    move.getSlot2(),
                    move.getSlot4(),
                    move.getSlot6(),
                    CodeTemplateBase.unpackX(move.getSlot7()),
                    CodeTemplateBase.unpackY(move.getSlot7()),
                    move.getSlot13(),
                    move.getSlot5(),
                    move.getSlot14(),
                    CodeTemplateBase.scaleOf(move.getSlot14()),
                    move.getSlot15()
                )
            );
            if (move.getSlot15() == 0) {
                SortedNode node = this.findVoiceNode(move.getSlot3());
                move.setSlot15(node.payload.getDelay());
            }

            int targetX = CodeTemplateBase.unpackX(move.getSlot9());
            int targetY = CodeTemplateBase.unpackY(move.getSlot9());
            MoveResult target = new MoveResult(null, targetX, targetY, 0);
            this.applyPositionOffset(target, move.getSlot8());
            Vec2F start = this.getVoiceState(move.getSlot3());
            int startX = (int) start.posX + 240;
            int startY = (int) start.posY + 160;
            int endX = (int) (target.x * 2.0F);
            int endY = (int) (target.y * 2.0F);
            if (startX < endX) {
                command.values[2] = (endX - startX << 8) / move.getSlot15();
            } else {
                command.values[2] = (startX - endX << 8) / move.getSlot15();
                command.values[2] *= -1;
            }

            if (startY < endY) {
                command.values[3] = (endY - startY << 8) / move.getSlot15();
            } else {
                command.values[3] = (startY - endY << 8) / move.getSlot15();
                command.values[3] *= -1;
            }

            Vec2F current = this.getVoiceState(move.getSlot3());
            command.values[0] = ((int) current.posX + 240) << 8;
            command.values[1] = ((int) current.posY + 160) << 8;
            command.values[4] = CodeTemplateBase.unpackX(move.getSlot12());
            command.values[5] = CodeTemplateBase.unpackY(move.getSlot12());
            command.values[6] = move.getSlot11();
            command.values[7] = move.getSlot11();
            // Sign-extend the 16-bit step values
            if ((command.values[4] & 0x8000) != 0) {
                command.values[4] |= 0xffff0000;
            }

            if ((command.values[5] & 0x8000) != 0) {
                command.values[5] |= 0xffff0000;
            }

            ++command.phase;
        }

        command.values[0] += command.values[2];
        command.values[1] += command.values[3];
        command.values[6] += command.values[4];
        command.values[7] += command.values[5];
        int x = (int)
                (((long) TrigTable.cos((short) (command.values[6] >> 8)) * CodeTemplateBase.unpackX(move.getSlot10() * 2) + (long) command.values[0]) >> 8);
        int y = (int)
                (((long) TrigTable.sin((short) (command.values[7] >> 8)) * CodeTemplateBase.unpackY(move.getSlot10() * 2) + (long) command.values[1]) >> 8);
        this.setVoicePosition((short) move.getSlot3(), (float) (x - 240), (float) (y - 160));
        move.decrementSlot15();
        if (move.getSlot15() <= 0) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of palette cycling command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepFadeCommand(int index) {
        PositionView fade = PositionView.wrap(this.commands[index].data);
        EffectCommand command = this.commands[index];
        if (fade.getCounter() > 0) {
            fade.decrementCounter();
            return;
        }

        if (command.phase == 0) {
            command.values[0] = 0; // frame counter
            command.values[1] = 0;
            if (fade.getSlot6() == 0 || fade.getSlot6() == 1) {
                // Save the current palette as the baseline.
                SortedNode node = this.findVoiceNode(fade.getSlot2());
                if (node != null) {
                    MeshBuffer picture = node.payload.getQuad(fade.getSlot3());
                    StridedByteBuffer pixels = picture.getLevelBuffer(0);
                    ColorMath.copyPalette(this.paletteBuffer, pixels, 256);
                }
            }

            ++command.phase;
        }

        boolean changed = false;
        SortedNode node = this.findVoiceNode(fade.getSlot2());
        if (command.values[0]++ % (fade.getSlot4() * 2) == 0) {
            short frame = (short) (command.values[0] / fade.getSlot4());
            if (frame >= fade.getSlot5()) {
                frame -= (short) fade.getSlot5();
                command.values[0] = 0;
            }

            MeshBuffer picture = node.payload.getQuad(fade.getSlot3());
            if (picture != null) {
                StridedByteBuffer pixels = picture.getLevelBuffer(0);
                if (pixels != null) {
                    RgbaColor[] colors = ColorMath.decode(pixels, 256);
                    if (fade.getSlot6() == 0) {
                        ColorMath.unpackInto(
                            pixels, this.paletteBuffer, frame * 16, 16
                        );
                    } else if (fade.getSlot6() == 1) {
                        ColorMath.unpackInto(
                            pixels, this.paletteBuffer, frame * 32, 32
                        );
                    }

                    colors[0].alpha = 0;
                    // The decoded colours are copies: entry 0 goes back into the palette, clear.
                    ColorMath.unpackInto(pixels, colors, 0, 1);
                    changed = true;
                }
            }
        }

        if (node.priority == 2) {
            this.resetSlot(index);
            MeshBuffer picture = node.payload.getQuad(
                fade.getSlot3()
            );
            ColorMath.unpackInto(
                picture.getLevelBuffer(0), this.paletteBuffer, 0, 256
            );
            node.timestamp = 0L;
            changed = true;
        }

        if (changed && node.timestamp != this.lastFrameTime) {
            ParticleBinding binding = TextureCache.getInstance().register(node.payload.getQuad(fade.getSlot3()));
            node.payload.getQuad(fade.getSlot3()).setTexture(binding);
            node.timestamp = this.lastFrameTime;
        }
    }

    /**
     * Steps one tick of a move command that follows the first action state.
     *
     * @param index Index used by routine.
     */
    private void stepAimedMove(int index) {
        DebuffView aimed = DebuffView.wrap(this.commands[index].data);
        EffectCommand command = this.commands[index];
        if (aimed.getCounter() > 0) {
            aimed.decrementCounter();
            return;
        }

        short target = (short) this.gameState.actionStates[0].targetIndex;
        if (command.phase == 0) {
            aimed.setSlot3(
                this.startSoundEffect(
                    aimed.getSlot3(),
                    aimed.getSlot2(),
                    aimed.getSlot4(),
                    aimed.getSlot6(),
                    CodeTemplateBase.unpackX(aimed.getSlot7()),
                    CodeTemplateBase.unpackY(aimed.getSlot7()),
                    aimed.getSlot9(),
                    aimed.getSlot5(),
                    aimed.getSlot10(),
                    aimed.getSlot9() & 15,
                    aimed.getSlot11()
                )
            );
            command.values[0] = CodeTemplateBase.unpackX(aimed.getSlot8());
            command.values[1] = CodeTemplateBase.unpackY(aimed.getSlot8());
            ++command.phase;
            SortedNode node = this.findVoiceNode(aimed.getSlot3());
            if (node != null) {
                // The voice's sprite is relinked to the target once, on the setup tick only.
                SpriteFrame frame = this.slots[node.payload.slot];
                this.spriteManager.relink(target, frame.handle, false);
            }
        }

        command.values[2] = this.gameState.computeX(target, 3) * 2 - 240;
        command.values[3] = this.gameState.computeY(target, 3) * 2 - 160;
        short x = (short) ((short) command.values[2] + command.values[0]);
        short y = (short) ((short) command.values[3] + command.values[1]);
        this.setVoicePosition((short) aimed.getSlot3(), (float) x, (float) y);
        aimed.decrementSlot11();
        if (aimed.getSlot11() <= 0) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of layz move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepLayzMove(int index) {
        EffectCommand command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Layz: COMMANDCONTROL is null!!");
        }

        if (command.values[2] == 0) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(48);
            Vec2F position = this.getVoiceState(command.values[0]);
            short offsetX = (short) CodeTemplateBase.unpackX(command.values[1]);
            short offsetY = (short) CodeTemplateBase.unpackY(command.values[1]);
            ++command.values[2];
            command.values[3] = (short) (int) position.posX * 2 - 240;
            command.values[4] = (short) (int) position.posY * 2 - 160;
            command.values[5] = 0;
            command.values[6] = MOVE_STEP_TABLE[0][0];
            command.values[7] = this.gameState.computeY(this.animationIndex, 0) + offsetY;
            command.values[8] = this.gameState.computeX(this.animationIndex, 0) + offsetX;
            command.values[9] = MOVE_STEP_TABLE[0][6] - 16;
            command.values[8] += MOVE_STEP_TABLE[0][5];
        }

        int phase = command.values[2] - 1;
        if (command.values[5] == MOVE_STEP_TABLE[phase][4]) {
            ++command.values[2];
            if (command.values[2] > 3) {
                this.resetSlot(index);
                return;
            }

            phase++;
            command.values[5] = MOVE_STEP_TABLE[phase][3];
            command.values[6] = MOVE_STEP_TABLE[phase][0];
            command.values[7] = MOVE_STEP_TABLE[phase][1];
            command.values[8] = command.values[3] + MOVE_STEP_TABLE[phase][5];
            command.values[9] = command.values[4] + MOVE_STEP_TABLE[phase][6];
        }

        command.values[5] += MOVE_STEP_TABLE[phase][2];
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffsetScaled(
            outX,
            outY,
            (short) command.values[8],
            (short) command.values[9],
            (short) command.values[5],
            command.values[6],
            command.values[7]
        );
        command.values[3] = outX[0];
        command.values[4] = outY[0];
        short x = (short) command.values[3];
        short y = (short) command.values[4];
        this.setVoicePosition((short) command.values[0], (float) (x * 2 - 240), (float) (y * 2 - 160));
    }

    /**
     * Steps one tick of bocal move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepBocalMove(int index) {
        EffectCommand command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Bocal: COMMANDCONTROL is null!!");
        }

        if (command.values[2] == 0) {
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX; // initial X
            command.values[4] = (int) position.posY; // initial Y
            command.values[2] = 1;
            command.values[5] = (command.values[1] & 255) * 32;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(54);
        }

        int angleIndex = DataUtil.clamp(command.values[2] / 6, 0, MOVE_ANGLE_B.length - 1);
        int angle;
        if (command.values[1] < 0) {
            angle = MOVE_ANGLE_B[angleIndex];
        } else {
            angle = MOVE_ANGLE_A[angleIndex];
        }

        angle = angle * 2 + 32;
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffset(outX, outY, command.values[3], command.values[4], command.values[5], angle);
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        if (command.values[2] == 34) {
            if (command.values[1] < 0) {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(3);
                }
            } else {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(2);
                }
            }
        }

        if (++command.values[2] > 54) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            if (node != null) {
                node.payload.stop();
                node.payload.setDelay(0);
                node.payload.setLoopCount(1);
                node.payload.setSpeed(0.0F);
            }

            this.resetSlot(index);
        }

        if (command.values[2] >= 20 && command.values[2] < 52) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            if (node != null) {
                float percentage = 1.0F - 1.0F / (float) (54 - (command.values[2] + 2));
                node.payload.setSpeed(percentage);
            }
        }
    }

    /**
     * Steps one tick of heist1 move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepHeist1Move(int index) {
        EffectCommand command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Heist1: COMMANDCONTROL is null!!");
        }

        short direction = (short) command.values[1];
        if (command.values[2] == 0) {
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX;
            command.values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(94);
            command.values[5] = direction * 32 << 8;
            command.values[6] = 46;
            command.values[7] = 0;
        }

        if (command.values[2] > 80) {
            if ((command.values[2] & 1) == 0) {
                command.values[7] += 0;
            }

            command.values[5] += command.values[7];
            command.values[6] += 6;
            ++command.values[7];
        } else {
            if (command.values[2] == 16) {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(SOUND_ID_A[direction]);
                }
            } else if (command.values[2] == 32) {
                SortedNode node = this.findVoiceNode(command.values[0]);
                if (node != null) {
                    node.payload.setAnimation(SOUND_ID_B[direction]);
                }
            }

            if (command.values[2] == 80) {
                command.values[6] += 8;
                command.values[7] += 640;
            }

            int level = DataUtil.clamp(command.values[2] >> 3, 0, 6);
            command.values[5] += MOVE_SPEED_TABLE[level];
            command.values[7] = MOVE_SPEED_TABLE[level];
        }

        short[] outX = new short[1];
        short[] outY = new short[1];
        short angle = (short) (command.values[5] >> 8 & 255);
        short radius = (short) (command.values[6] & 255);
        OffsetMath.setOffset(outX, outY, (short) command.values[3], (short) command.values[4], angle, radius);
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        if (command.values[2]++ > 94) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of protea move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepProteaMove(int index) {
        EffectCommand command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Protea: COMMANDCONTROL is null!!");
        }

        if (command.values[2]++ == 0) {
            command.values[2] = 1;
            command.values[5] = 40;
            command.values[6] = command.values[1] * 32;
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX;
            command.values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(20);
            // Find the last slot running this command; only that one finishes the group.
            int last = 254;

            while (last >= 0) {
                if (this.commands[last].data != null
                    && this.commands[last].data[0] == 37) {
                    break;
                }

                last--;
            }

            command.values[7] = last == index ? 1 : 0;
        }

        command.values[6] += 8;
        if (command.values[5] > 8) {
            command.values[5] -= 2;
        } else {
            command.values[6] += 8;
        }

        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffset(
            outX, outY, (short) command.values[3], (short) command.values[4], (short) command.values[6], command.values[5]
        );
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        if (command.values[7] == 0) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(node.payload.getDelay() + 1);
        } else if (command.values[2] >= 20) {
            int slot = 0;

            while (slot < 255) {
                if (this.commands[slot].data != null && this.commands[slot].data[0] == 37) {
                    SortedNode node = this.findVoiceNode(this.commands[slot].values[0]);
                    node.payload.setDelay(0);
                    this.resetSlot(slot);
                }

                ++slot;
            }
        }
    }

    /**
     * Applies one tick of lslow1 move command to control state.
     *
     * @param index Index used by routine.
     */
    private void stepLslow1Move(int index) {
        EffectCommand command = this.commands[index];
        if (command == null) {
            Assert.check(false, "ObjMove_Lslow1: COMMANDCONTROL is null!!");
        }

        short direction = (short) command.values[1];
        if (command.values[2] == 0) {
            command.values[5] = direction * 32 << 8;
            command.values[6] = 48;
            command.values[7] = 1536;
            Vec2F position = this.getVoiceState(command.values[0]);
            command.values[3] = (int) position.posX;
            command.values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setDelay(152);
        }

        if (command.values[2] == 8) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(SOUND_ID_C[direction]);
        } else if (command.values[2] == 16) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(SOUND_ID_D[direction]);
        } else if (command.values[6] == 28) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(SOUND_ID_C[direction]);
        } else if (command.values[6] == 20) {
            SortedNode node = this.findVoiceNode(command.values[0]);
            node.payload.setAnimation(11);
        }

        if (command.values[2] >= 64) {
            int elapsed = command.values[2] - 64;
            if ((elapsed & 7) == 0) {
                command.values[6] -= 2;
            }

            if (elapsed < 0) {
                elapsed = 0;
            }

            int level = (elapsed > 6) ? 6 : elapsed;
            command.values[7] = MOVE_ACCEL_TABLE[level];
        }

        command.values[5] += command.values[7];
        short[] outX = new short[1];
        short[] outY = new short[1];
        short angle = (short) (command.values[5] >> 8 & 255);
        short radius = (short) (command.values[6] & 255);
        OffsetMath.setOffset(outX, outY, (short) command.values[3], (short) command.values[4], angle, radius);
        this.setVoicePosition((short) command.values[0], (float) outX[0], (float) outY[0]);
        if (command.values[2]++ > 152) {
            this.resetSlot(index);
        }
    }

    /**
     * Executes arc move2 handling for this control set.
     *
     * @param index Index used by routine.
     */
    private void stepArcMove2(int index) {
        if (this.commands[index].values[2] == 0) {
            this.commands[index].values[2] = 1;
            Vec2F position = this.getVoiceState(
                this.commands[index].values[0]
            );
            this.commands[index].values[3] = (int) position.posX;
            this.commands[index].values[4] = (int) position.posY;
            this.commands[index].values[7] = 0;
            if (this.commands[index].values[1] < 2) {
                this.commands[index].values[5] = 64;
                this.commands[index].values[6] = 24;
            } else {
                this.commands[index].values[5] = 96;
                this.commands[index].values[6] = 48;
            }

            SortedNode node = this.findVoiceNode(this.commands[index].values[0]);
            node.payload.setDelay(94);
        }

        int angle = this.commands[index].values[2] * 2 + this.commands[index].values[1] * 64;
        if ((this.commands[index].values[1] & 1) != 0) {
            angle *= -1;
        }

        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffsetScaled(
            outX,
            outY,
            0,
            0,
            (short) angle,
            this.commands[index].values[5],
            this.commands[index].values[6]
        );
        if ((this.commands[index].values[1] & 1) == 0) {
            Vec2F center = this.getVoiceState(1);
            outX[0] = (short) (int) (center.posX + outX[0]);
            outY[0] = (short) (int) (center.posY + outY[0]);
        } else {
            Vec2F center = this.getVoiceState(1);
            outX[0] = (short) (int) (center.posX - outX[0]);
            outY[0] = (short) (int) (center.posY - outY[0]);
        }

        this.setVoicePosition((short) this.commands[index].values[0], (float) outX[0], (float) outY[0]);
        if (this.commands[index].values[2]++ >= 94) {
            SortedNode node = this.findVoiceNode(this.commands[index].values[0]);
            if (node != null) {
                node.payload.setDelay(0);
                node.payload.stop();
            }

            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of random jitter command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepRandomJitter(int index) {
        SortedNode node = null;
        if (this.commands[index].values[2] == 0) {
            Vec2F position = this.getVoiceState(
                this.commands[index].values[0]
            );
            this.commands[index].values[3] = (int) ((position.posX + 240.0F) / 2.0F);
            this.commands[index].values[4] = (int) ((position.posY + 160.0F) / 2.0F);
            ModifierView params = ModifierView.wrap(
                this.commands[index].data
            );
            this.commands[index].values[5] = params.getSlot5();
            this.commands[index].values[6] = params.getSlot6();
            this.commands[index].values[7] = CodeTemplateBase.unpackX(
                params.getSlot7()
            );
            this.commands[index].values[8] = CodeTemplateBase.unpackY(
                params.getSlot7()
            );
            node = this.findVoiceNode(this.commands[index].values[0]);
            if (node != null) {
                node.payload.setDelay(this.commands[index].values[1]);
                node.payload.setUniformScale(1.3F);
            }
        }

        // Bit 15 makes the jitter follow object 1 instead of staying in place.
        if ((this.commands[index].values[6] & 0x8000) != 0) {
            Vec2F target = this.getVoiceState(1);
            this.commands[index].values[3] = (int) ((target.posX + 240.0F) / 2.0F + this.commands[index].values[7]);
            this.commands[index].values[4] = (int) ((target.posY + 160.0F) / 2.0F + this.commands[index].values[8]);
        }

        node = this.findVoiceNode(this.commands[index].values[0]);
        if (node != null
            && (this.commands[index].values[2] == 0
            || node.payload.getLoopCount() == 1)) {
            short x = (short) (this.commands[index].values[3]
                + (int) RandomSeed.getSeed() % this.jitterMin);
            short y = (short) (this.commands[index].values[4]
                + (int) RandomSeed.getSeed() % this.jitterMax);
            this.setVoicePosition(
                (short) this.commands[index].values[0],
                (float) (x * 2 - 240),
                (float) (y * 2 - 160)
            );
            node.payload.playSequence(this.commands[index].values[5], 0.0F);
            node.payload.kind = 1;
        }

        if (this.commands[index].values[2]++ > this.commands[index].values[1]) {
            this.resetSlot(index);
        }
    }

    /**
     * Steps one tick of wave move command behavior.
     *
     * @param index Index used by routine.
     */
    private void stepWaveMove(int index) {
        if (this.commands[index].values[2] == 0) {
            Vec2F position = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) position.posX;
            this.commands[index].values[4] = (int) position.posY;
            SortedNode node = this.findVoiceNode(this.commands[index].values[0]);
            node.payload.setDelay(128);
        }

        int step = this.commands[index].values[2] & 0x3F;
        int[] offsets = EffectPlayer.WAVE_OFFSETS;
        // Low byte holds the X offset, the next byte the Y offset.
        short dx = (short) (((offsets[step] & 0xFF) >> 0) * 275 >> 8);
        short dy = (short) (((offsets[step] & 0xFF00) >> 8) * 286 >> 8);
        short x = (short) (dx * 2 + this.commands[index].values[3]);
        short y = (short) (dy * 2 + this.commands[index].values[4]);
        this.setVoicePosition((short) this.commands[index].values[0], (float) x, (float) y);
        if (this.commands[index].values[2]++ > 128) {
            this.resetSlot(index);
        }
    }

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
    if (commands[slotIndex].values[2] >= 20) {
      commands[slotIndex].values[3] += commands[slotIndex].values[5];
      commands[slotIndex].values[4] += commands[slotIndex].values[6];
      if ((commands[slotIndex].values[2] & 1) != 0) {
        if (commands[slotIndex].values[8] > 0)
          commands[slotIndex].values[8] -= 2;
      }
    }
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
    long waveOffset = (long) TrigTable.sin((short) commands[slotIndex].values[7]) << 4;
    commands[slotIndex].values[3] += commands[slotIndex].values[5];
    commands[slotIndex].values[4] += commands[slotIndex].values[6];
    short screenX = (short) (commands[slotIndex].values[3] >> 8);
    short screenY = (short) (int) ((commands[slotIndex].values[4] + waveOffset) >> 8);
    setVoicePosition((short) commands[slotIndex].values[0], (float) (screenX * 2 - 240), (float) (screenY * 2 - 160));
    if (commands[slotIndex].values[2] < 16) {
      commands[slotIndex].values[7] += 2;
    } else if (commands[slotIndex].values[2] < swoopParams[index][2] - 16) {
      commands[slotIndex].values[7] += 5;
    } else {
      commands[slotIndex].values[7] += 10;
    }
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
      commands[slotIndex].values[5] = commands[slotIndex].values[1];
      commands[slotIndex].values[3] += commands[slotIndex].values[5];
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
      node.payload.setAnimation(10);
      node.payload.kind = 2;
    }
    s2x = (short) (commands[slotIndex].values[3] - commands[slotIndex].values[5]);
    s2y = (short) (commands[slotIndex].values[4] - hopOffsets[commands[slotIndex].values[5] >> 1]);
    setVoicePosition((short) commands[slotIndex].values[0], (float) s2x, (float) s2y);
    if (delayB < 36) return;
    commands[slotIndex].values[5] += 2;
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
    // Targets 4 and up (enemies) mirror the spin. The ellipse centre and the hold point sit 64
    // further right, and the final dash runs left.
    if (commands[slotIndex].target >= 4) {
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
      commands[slotIndex].values[7] = TrigTable.cos(commands[slotIndex].values[9]);
      commands[slotIndex].values[8] = TrigTable.sin(commands[slotIndex].values[9]);
      // rotate (48, 0) by the angle in values[9]
      short offX = (short) ((commands[slotIndex].values[7] * 48 + commands[slotIndex].values[8] * 0) >> 8);
      short offY = (short) ((commands[slotIndex].values[7] * 0 - commands[slotIndex].values[8] * 48) >> 8);
      if ((offX & 128) != 0) offX = (short) (offX | 65280);
      if ((offY & 128) != 0) offY = (short) (offY | 65280);
      commands[slotIndex].values[5] = (int) ((commands[slotIndex].values[3] + offX) - scaleXF);
      commands[slotIndex].values[6] = commands[slotIndex].values[4] + offY;
    }
    if (commands[slotIndex].values[2] < 48) {
      OffsetMath.setOffsetScaled(xs, ys, (short) 0, (short) 0, (short) (((commands[slotIndex].values[2] << 2) + 192) & 0xff), 48, 24);
      short offX = (short) ((xs[0] * commands[slotIndex].values[7] + ys[0] * commands[slotIndex].values[8]) >> 8);
      short offY = (short) ((ys[0] * commands[slotIndex].values[7] - xs[0] * commands[slotIndex].values[8]) >> 8);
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
      short tInit = (short) (slotIndex & 7);
      commands[slotIndex].values[6] = TrigTable.cos((short) (tInit * 32));
      commands[slotIndex].values[7] = TrigTable.sin((short) (tInit * 32));
    }
    OffsetMath.setOffsetScaled(xs, ys, (short) 0, (short) 0, (short) commands[slotIndex].values[5], 48, 20);
    short offX = (short) ((xs[0] * commands[slotIndex].values[6] + ys[0] * commands[slotIndex].values[7]) >> 8);
    short offY = (short) ((ys[0] * commands[slotIndex].values[6] - xs[0] * commands[slotIndex].values[7]) >> 8);
    if ((offX & 128) != 0) offX = (short) (offX | 65280);
    if ((offY & 128) != 0) offY = (short) (offY | 65280);
    xs[0] = (short) (commands[slotIndex].values[3] + offX);
    ys[0] = (short) (commands[slotIndex].values[4] + offY);
    setVoicePosition((short) commands[slotIndex].values[0], (float) xs[0], (float) ys[0]);
    if ((short) commands[slotIndex].values[5] == 128) {
      setVoiceChannel((short) findVoiceNode(commands[slotIndex].values[0]).payload.slot, (short) 1);
    } else if ((short) commands[slotIndex].values[5] == 0) {
      setVoiceChannel((short) findVoiceNode(commands[slotIndex].values[0]).payload.slot, (short) 0);
    }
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
    if (slots[commands[slotIndex].values[0]].active == 1) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      node.payload.kind = 2;
      node.payload.setAnimation(2);
    }
    if (commands[slotIndex].values[2] < 64) {
      commands[slotIndex].values[3] += commands[slotIndex].values[5];
      commands[slotIndex].values[4] += commands[slotIndex].values[6];
      commands[slotIndex].values[7] += 2;

      short sinwave = (short) (TrigTable.sin((short) commands[slotIndex].values[7]) * commands[slotIndex].values[8] >> 8);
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
    if (delayB >= 157) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      if (node != null) {
        node.payload.setDelay(0);
      }
      resetSlot(slotIndex);
    }
  }

  private void updateDropAttack(int slotIndex) {
    EffectCommand ts = commands[slotIndex];
    SortedNode node;
    if (ts.values[2]++ == 0) {
      Vec2F tv = getVoiceState(ts.values[0]);
      ts.values[3] = (int) (tv.posX + 240);
      ts.values[4] = (int) (tv.posY + 160);
      ts.values[5] = 480;
      ts.values[6] = (dropThresholds[ts.values[1]][0]) << 1;
      node = findVoiceNode(ts.values[0]);
      node.payload.setDelay(40);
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
          node.payload.setAnimation(2);
          break;
        case 20:
          node.payload.setAnimation(5);
          break;
        case 2:
          node.payload.setAnimation(1);
          break;
        case 15:
          node.payload.setAnimation(4);
          break;
      }
    }
    ts.values[3] += ts.values[5];
    ts.values[4] += ts.values[6];
    short screenX = (short) (ts.values[3] >> 8);
    short screenY = (short) (ts.values[4] >> 8);
    setVoicePosition((short) ts.values[0], (float) (screenX - 240), (float) (screenY - 160));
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
    if (commands[slotIndex].values[2] == diveParams[commands[slotIndex].values[1]][2]) {
      if (checkCondition((short) 4, (short) commands[slotIndex].values[1])) {
        SeManager.resumeSystemSe(296);
        commands[slotIndex].target = (short) commands[slotIndex].values[1];
        gameState.startActionSequence(commands[slotIndex].target, 18);
        startSoundEffect(177, 74, 0, 5, -8.0F, 0.0f, 1, 1, 0, 0, findVoiceNode(commands[slotIndex].values[0]).payload.getStep());
      }
    }
    if (screenX > 488) {
      resetSlot(slotIndex);
    }
  }

  private void updateLaunchAttack(int slotIndex) {
    short tableOffX, tableOffY, bigX, bigY;
    SortedNode node;
    Vec2F f;
    short subt = commands[slotIndex].target;
    commands[slotIndex].values[2] += 1;
    if (commands[slotIndex].values[2] - 1 == 0) {
      f = getVoiceState(commands[slotIndex].values[0]);
      commands[slotIndex].values[3] = (int) ((f.posX + 240) / 2);
      commands[slotIndex].values[4] = (int) ((f.posY + 160) / 2);
      tableOffX = (short) launchParams[subt][0];
      tableOffY = (short) launchParams[subt][1];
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
    if (commands[slotIndex].values[8] < 200) {
      node = findVoiceNode(commands[slotIndex].values[0]);
      if (node != null) {
        node.payload.setUniformScale(commands[slotIndex].values[8] / 100.0f);
      }
      commands[slotIndex].values[8] += 5;
    }
    if (commands[slotIndex].values[1] == 0) {
      if (commands[slotIndex].values[2]
          == launchParams[subt][2]
          && checkCondition((short) 4, (short) subt)) {
        gameState.getPlayerLayer(subt).setFrameValue(81);
        gameState.getEnemyLayer(subt).setFrameValue(81);
        commands[slotIndex].values[7] = 1;
      }
      // values[7] set: the layers follow the moving actor
      if (commands[slotIndex].values[7] > 0) {
        tableOffX = ((short) (bigX + 16));
        spriteManager.getCommand(subt).setSourceX(tableOffX);
        spriteManager.getCommand(subt).setSourceY(bigY);
        gameState.getEnemyLayer(subt).setSourceX(tableOffX);
        gameState.getEnemyLayer(subt).setSourceY(bigY);
      }
    }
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
      if (commands[slotIndex].values[6] < 360) {
        commands[slotIndex].values[6] += 1;
      } else {
        commands[slotIndex].values[6] -= 360;
      }
    } else if (node != null) {
      commands[slotIndex].values[5] -= 6;
      float currentOpacity = ((float) commands[slotIndex].values[5]) / 100.0f;
      node.payload.setAlpha(currentOpacity);
    }
    if (commands[slotIndex].values[2]++ >= 85) {
      resetSlot(slotIndex);
    }
  }

    // Moves the sprite on a small loop around its start point for params[1] frames.
    private void updateCircle(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            sprite.payload.setAnimation(this.commands[index].values[1]);
            this.commands[index].values[6] = 0;
        }

        float offsetX = 3.0F * MathUtil.sin(this.commands[index].values[6]);
        float offsetY = 2.0F * MathUtil.cos((float) this.commands[index].values[6] / 2.0F);
        short x = (short) (int) ((float) this.commands[index].values[3] + offsetX);
        short y = (short) (int) ((float) this.commands[index].values[4] - offsetY);
        this.setVoicePosition((short) this.commands[index].values[0], (float) x, (float) y);
        if (this.commands[index].values[6] < 360) {
            ++this.commands[index].values[6];
        } else {
            this.commands[index].values[6] -= 360;
        }

        if (this.commands[index].values[2]++ >= this.commands[index].values[1]) {
            this.resetSlot(index);
        }

    }

    private void updateBurst(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            this.commands[index].values[5] = this.commands[index].values[1] << 8;
            this.commands[index].values[6] = 8192;
            sprite.payload.setAnimation(64);
            this.commands[index].values[7] = 0;
        }

        if (this.commands[index].values[2] > 35 && this.commands[index].values[6] > 0) {
            this.commands[index].values[6] -= 364;
        }

        this.commands[index].values[5] -= 728;
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffset(outX, outY, (short) this.commands[index].values[3], (short) this.commands[index].values[4], (short) (this.commands[index].values[5] >> 8), this.commands[index].values[6] >> 8);
        this.setVoicePosition((short) this.commands[index].values[0], (float) outX[0], (float) outY[0]);
        if (this.commands[index].values[2] == burstFrames[this.commands[index].values[7]]) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            if (sprite != null) {
                sprite.payload.setFrame(burstSteps[this.commands[index].values[7]]);
                if (burstSteps.length - 1 > this.commands[index].values[7]) {
                    ++this.commands[index].values[7];
                }
            }
        }

        if (this.commands[index].values[2]++ > 64) {
            this.resetSlot(index);
        }

    }

    private void updateWave(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            sprite.payload.setAnimation('f');
            this.commands[index].values[5] = 0;
            this.commands[index].values[6] = 0;
            this.commands[index].values[7] = 0;
        }

        if (this.commands[index].values[5] < 22) {
            ++this.commands[index].values[5];
        } else {
            this.commands[index].values[5] = 0;
            ++this.commands[index].values[6];
        }

        if (this.commands[index].values[6] != 0 && this.commands[index].values[6] != 2) {
            this.commands[index].values[3] += 0;
            this.commands[index].values[4] += waveOffsetsOdd[this.commands[index].values[5]];
        } else {
            this.commands[index].values[3] += 0;
            this.commands[index].values[4] += waveOffsetsEven[this.commands[index].values[5]];
        }

        short x = (short) this.commands[index].values[3];
        short y = (short) this.commands[index].values[4];
        this.setVoicePosition((short) this.commands[index].values[0], (float) x, (float) y);
        SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
        if (this.commands[index].values[2] >= 85) {
            if (this.commands[index].values[2] == 85) {
                sprite.payload.setFrame(chargeSteps[this.commands[index].values[7]]);
                ++this.commands[index].values[7];
                sprite.payload.mode = 2;
            } else if (this.commands[index].values[2] == 87) {
                sprite.payload.setFrame(chargeSteps[this.commands[index].values[7]]);
                ++this.commands[index].values[7];
                sprite.payload.mode = 2;
            } else if (this.commands[index].values[2] != 90) {
                if (this.commands[index].values[2] == 93) {
                    sprite.payload.setAnimation(0);
                    this.commands[index].values[2] = 102;
                }
            } else {
                sprite.payload.setFrame(chargeSteps[this.commands[index].values[7]]);
                sprite.payload.mode = 2;
            }
        } else if (sprite.payload.getX() == 26.0F && sprite != null) {
            sprite.payload.setUniformScale(12.0F);
        }

        if (this.commands[index].values[2]++ > 102) {
            this.resetSlot(index);
        }

    }

    private void updateCharge(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            this.commands[index].values[5] = 30;
            sprite.payload.setAnimation('\u008c');
            sprite.payload.setAlpha(0.3F);
            this.commands[index].values[6] = 0;
        }

        SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
        if (sprite != null) {
            // params[5] is the scale in percent; it grows faster the larger it gets
            if (this.commands[index].values[5] > 0 && this.commands[index].values[5] < 30) {
                ++this.commands[index].values[5];
            } else if (this.commands[index].values[5] > 30 && this.commands[index].values[5] < 80) {
                this.commands[index].values[5] += 2;
            } else if (this.commands[index].values[5] > 80 && this.commands[index].values[5] < 100) {
                this.commands[index].values[5] += 3;
            } else if (this.commands[index].values[5] < 200) {
                this.commands[index].values[5] += 4;
            } else if (this.commands[index].values[6] == 3) {
                ++this.commands[index].values[5];
                this.commands[index].values[6] = 0;
            } else {
                ++this.commands[index].values[6];
            }

            float scale = (float) this.commands[index].values[5] / 100.0F;
            sprite.payload.setScale(scale, 1.1F * scale);
        }

        if (this.commands[index].values[2]++ >= 140) {
            this.resetSlot(index);
        }

    }

    private void updatePulse(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            sprite.payload.setAnimation(27);
            sprite.payload.setAlpha((float) this.commands[index].values[1]);
        }

        if (this.commands[index].values[2]++ > 27) {
            this.resetSlot(index);
        }

    }

    private void updateFade(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            sprite.payload.setAnimation(this.commands[index].values[1]);
            sprite.payload.setAlpha(0.8F);
        }

        if (this.commands[index].values[2]++ > 27) {
            this.resetSlot(index);
        }

    }

    private void updateSpark(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            if (sprite != null) {
                sprite.payload.setX(0.6F);
                sprite.payload.setAlpha((float) this.commands[index].values[1] / 100.0F);
                sprite.payload.setAnimation(23);
            }
        }

        if (this.commands[index].values[2]++ > 23) {
            this.resetSlot(index);
        }

    }

    private void updateSwirl(int index) {
        if (this.commands[index].values[2] == 0) {
            SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
            Vec2F origin = this.getVoiceState(this.commands[index].values[0]);
            this.commands[index].values[3] = (int) origin.posX;
            this.commands[index].values[4] = (int) origin.posY;
            this.commands[index].values[5] = (int) ((float) (this.commands[index].values[0] - 1) * 21.3F);
            this.commands[index].values[6] = 20;
            sprite.payload.setAnimation('Z');
            sprite.payload.setFrameTime((float) this.commands[index].values[1] / 64.0F);
            this.commands[index].values[7] = 40;
            sprite.payload.setAlpha((float) this.commands[index].values[7] / 100.0F);
        }

        this.commands[index].values[5] += 4;
        this.commands[index].values[6] += 5;
        short[] outX = new short[1];
        short[] outY = new short[1];
        OffsetMath.setOffset(outX, outY, (short) this.commands[index].values[3], (short) this.commands[index].values[4], (short) this.commands[index].values[5], this.commands[index].values[6]);
        this.setVoicePosition((short) this.commands[index].values[0], (float) outX[0], (float) outY[0]);
        if (this.commands[index].values[1] < 14400) {
            ++this.commands[index].values[1];
        } else {
            this.commands[index].values[1] -= 14400;
        }

        SortedNode sprite = this.findVoiceNode(this.commands[index].values[0]);
        if (sprite != null) {
            this.commands[index].values[1] += 4;
            sprite.payload.setFrameTime((float) this.commands[index].values[1] / 64.0F);
            if (this.commands[index].values[7] < 200) {
                this.commands[index].values[7] += 2;
            }

            sprite.payload.setAlpha((float) this.commands[index].values[7] / 100.0F);
        }

        if (this.commands[index].values[2]++ > 90) {
            this.resetSlot(index);
        }

    }

    private short getChannelValue(short channel) {
        // spriteId 255 marks an unbound channel (clearChannels sets it). An unbound channel has no
        // sprite to read: its value and level are 0, as startSoundEffect finds them for the slot
        // its packed operand names (slot 0, bound only once all 128 are taken).
        Assert.check(this.slots[channel].handle != 255);
        if (this.slots[channel].handle == 255) {
            return 0;
        }
        return (short) this.spriteManager.getCommand(this.slots[channel].handle).getX();
    }

    private boolean checkCondition(short type, short value) {
        switch (type) {
            case 0:
                return true;
            case 1:
            case 5:
                return this.gameState.isUnitSelectable(value);
            case 2:
                if (this.countA < 4) {
                    return true;
                }
                break;
            case 3:
                if (this.animationIndex < 4) {
                    return true;
                }
                break;
            case 4:
                short unitId = (short) (value & 255);
                if (value == 255) {
                    unitId = this.animationIndex;
                }

                for (int i = 0; i < 9; ++i) {
                    if ((this.gameState.actionStates[i].targetIndex == unitId || unitId >= 13) && (this.gameState.actionStates[i].flags & 4) != 0) {
                        return true;
                    }
                }
                break;
            case 6:
                if (this.gameState.getCurrentUnit() == value) {
                    return true;
                }
                break;
            default:
                Assert.check(false);
        }

        return false;
    }

    private void updateRampFade(int index) {
        EffectCommand slot = this.commands[index];
        AccelView view = AccelView.wrap(slot.data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            SortedNode sprite;
            if (slot.phase == 0) {
                sprite = this.findVoiceNode(view.getSlot2());
                sprite.payload.setX((float) view.getSlot3());
                if (view.getSlot5() == 0) {
                    sprite.payload.setX((float) view.getSlot4());
                    this.resetSlot(index);
                } else {
                    if (view.getSlot3() > 1) {
                        view.setSlot3(1);
                    } else if (view.getSlot3() < 0) {
                        view.setSlot3(0);
                    }

                    slot.values[2] = view.getSlot5();
                    slot.values[3] = 0;
                    ++slot.phase;
                }
            } else {
                SortedNode target = this.findVoiceNode(view.getSlot2());
                if (target == null) {
                    this.resetSlot(index);
                } else {
                    float step = 1.0F / (float) slot.values[2];
                    if (view.getSlot5() > 0) {
                        if (view.getSlot4() == 0) {
                            target = this.findVoiceNode(view.getSlot2());
                            target.payload.setX((float) view.getSlot3() - step * (float) slot.values[3]);
                            ++slot.values[3];
                        } else {
                            target = this.findVoiceNode(view.getSlot2());
                            target.payload.setX(0.0F + step * (float) slot.values[3]);
                            ++slot.values[3];
                        }
                    }

                    view.decrementSlot5();
                    if (view.getSlot5() <= 0) {
                        target = this.findVoiceNode(view.getSlot2());
                        target.payload.setX((float) view.getSlot4());
                        this.resetSlot(index);
                    }
                }
            }
        }

    }

    /**
     * As getChannelValue: an unbound channel's level is 0.
     */
    private short getChannelLevel(short channel) {
        Assert.check(this.slots[channel].handle != 255);
        if (this.slots[channel].handle == 255) {
            return 0;
        }
        return (short) this.spriteManager.getCommand(this.slots[channel].handle).getY();
    }

    // Runs the handler for the given command type on the slot at index.
    private void dispatchEffect(int type, int index) {
        switch (type) {
            case 6:
                this.startSequence(index);
                break;
            case 7:
                this.updateTimer(index);
                break;
            case 8:
                this.applyMode(index);
                break;
            case 9:
                this.loadHeader(index);
                break;
            case 10:
                this.runPaletteEffect(index);
                break;
            case 11:
                this.loadSpriteEffect(index);
                break;
            case 12:
                this.updateSpriteTransform(index);
                break;
            case 13:
                this.stepLayerFade(index);
                break;
            case 14:
                this.runVolumeBlend(index);
                break;
            case 15:
                this.updateColorFade(index);
                break;
            case 16:
                this.updateTint(index);
                break;
            case 17:
                this.runColorFade(index);
                break;
            case 18:
                this.runTintSequence(index);
                break;
            case 19:
                this.runTintFade(index);
                break;
            case 20:
                this.runScrollOffset(index);
                break;
            case 21:
                this.runCameraSlide(index);
                break;
            case 22:
                this.applyFlags(index);
                break;
            case 23:
                this.updateFadeIn(index);
                break;
            case 24:
                this.updateFadeOut(index);
                break;
            case 25:
                this.updateLinearEffect(index);
                break;
            case 26:
                this.waitUntilDone(index);
                break;
            case 27:
                this.runOffsetMove(index);
                break;
            case 28:
                this.runPositionShift(index);
                break;
            case 29:
                this.runEffectCommand(index);
                break;
            case 30:
                this.ccommend_SoundSE_Adjust(index);
                break;
            case 31:
                this.runScreenEffect(index);
                break;
            case 32:
                this.runPathEffect(index);
                break;
            case 33:
                this.runLinearMoveEffect(index);
                break;
            case 34:
                this.runCurveEffect(index);
                break;
            case 35:
                this.runArcEffect(index);
                break;
            case 36:
                this.runWaveEffect(index);
                break;
            case 37:
                this.runCommand(index, false);
                break;
            case 38:
                this.runRotateEffect(index);
                break;
            case 39:
                this.runFadeEffect(index);
                break;
            case 40:
                this.stepStandardMove(index);
                break;
            case 41:
                this.ccommend_Color(index);
                break;
            case 42:
                this.stepFadeCommand(index);
                break;
            case 43:
                this.stepAimedMove(index);
                break;
            case 44:
                this.updateRampFade(index);
                break;
            case 45:
                this.command_Particle_Action(index);
                break;
            case 46:
                this.command_Particle_Reset(index);
                break;
            case 47:
                this.command_SoundSE_Reset(index);
                break;
            case 48:
                this.command_SoundSE_Clear(index);
                break;
            case 49:
                this.command_PredChange(index);
                break;
            case 50:
                this.coomand_SoundVolume(index);
                break;
            case 51:
                this.command_SoundVolume_Reset(index);
                break;
            case 52:
                this.command_SrcnFltr2(index);
                break;
            case 53:
                this.ccommand_SetScale(index);
                break;
            case 54:
                this.command_LayerReset(index);
                break;
            case 55:
                this.runCommand(index, true);
        }

    }

    private void resetAllSlots() {
        this.resetSlot(-1);
    }

    private void flushPending() {
        if (this.dirty) {
            this.dirty = false;
            this.pendingQueue.step();
        }

    }

    // Advances every active command by one frame; returns whether anything is still running.
    private boolean updateSlots() {
        this.slotIndex = 0;

        while (this.slotIndex < this.commandCount) {
            if (this.commands[this.slotIndex].data != null) {
                this.dispatchEffect(this.commands[this.slotIndex].data[0], this.slotIndex);
            }

            ++this.slotIndex;
        }

        ++this.delayA;
        ++this.delayB;
        if (this.updateChannels() > 0) {
            return true;
        } else if (this.gameState.spriteSheetA.root.next != null) {
            return true;
        } else {
            for (int i = 0; i < this.commandCount; ++i) {
                if (this.commands[i].data != null) {
                    return true;
                }
            }

            this.delayB = 0;
            return false;
        }
    }

    private short updateChannels() {
        this.activeChannels = 0;

        for (int i = 0; i < 128; ++i) {
            if (this.slots[i].handle != 255 && this.slots[i].active != 0) {
                ++this.activeChannels;
                DrawState drawState = this.spriteManager.getCommand(this.slots[i].handle);
                if (this.slots[i].alpha == 0) {
                    drawState.markVisible();
                } else if (this.slots[i].alpha != 128) {
                    if (this.slots[i].alpha > 0) {
                        this.slots[i].accum += 128 - this.slots[i].alpha;
                        if (this.slots[i].accum >= 128) {
                            this.slots[i].accum &= 127;
                            drawState.markVisible();
                        } else {
                            drawState.clearVisible();
                        }
                    }
                } else {
                    drawState.clearVisible();
                }

                switch (this.slots[i].active) {
                    case 1:
                        if (!drawState.isDirty()) {
                            this.slots[i].active = 0;
                            drawState.clearVisible();
                            --this.activeChannels;
                        }
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                    case 4:
                        if (this.slots[i].delay == 0) {
                            this.slots[i].active = 0;
                            drawState.clearVisible();
                            --this.activeChannels;
                        }
                }

                if (this.slots[i].delay > 0) {
                    this.slots[i].delay--;
                }
            }
        }

        return this.activeChannels;
    }

    private void clearChannels() {
        for (short i = 0; i < 128; ++i) {
            if (this.slots[i].handle != 255) {
                this.spriteManager.removeRange(this.slots[i].handle, 1);
                this.slots[i].handle = 255;
                this.slots[i].tag = 0;
                this.slots[i].delay = 0;
                this.slots[i].accum = 0;
                this.slots[i].alpha = 128;
                this.slots[i].active = 0;
                this.slots[i].volume = 64;
                this.slots[i].flags2 = 0;
            }
        }

    }

    // A negative index clears every slot.
    private void resetSlot(int index) {
        int i;
        // Freeing one slot keeps commandCount and dataWords; only the full reset zeroes them.
        // Every freed slot takes the current animationIndex as its unit (target).
        if (index >= 0) {
            this.commands[index].phase = 0;
            this.commands[index].target = this.animationIndex;
            this.commands[index].data = null;

            for (i = 0; i < 10; ++i) {
                this.commands[index].values[i] = 0;
            }
        } else {
            this.dataWords = 0;
            this.commandCount = 0;

            for (i = 0; i < 255; ++i) {
                this.commands[i].phase = 0;
                this.commands[i].target = this.animationIndex;
                this.commands[i].data = null;

                for (int j = 0; j < 10; ++j) {
                    this.commands[i].values[j] = 0;
                }
            }
        }

    }

    private void startSequence(int index) {
        RangeView view = RangeView.wrap(this.commands[index].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            int sequenceId;
            if (this.checkCondition((short) view.getSlot2(), (short) view.getSlot3())) {
                sequenceId = view.getSlot4();
            } else {
                sequenceId = view.getSlot5();
            }

            int[] sequence = this.getSequence(sequenceId);
            Assert.check(sequence != null);
            this.script = sequence;
            this.scriptPos = 0;
            this.resetAllSlots();
            this.slotIndex = 0;
            this.processScript();
        }

    }

    private int[] getSequence(int sequenceId) {
        switch (sequenceId) {
            case 0:
                return sequence0;
            case 1:
                return sequence1;
            case 2:
                return sequence2;
            case 3:
                return sequence3;
            case 4:
                return sequence4;
            case 5:
                return sequence5;
            case 6:
                return sequence6;
            case 7:
                return sequence7;
            case 8:
                return sequence8;
            case 9:
                return sequence9;
            case 10:
                return sequence10;
            case 11:
                return sequence11;
            case 12:
                return sequence12;
            case 13:
                return sequence13;
            case 14:
                return sequence14;
            case 15:
                return sequence15;
            case 16:
                return sequence16;
            case 17:
                return sequence17;
            case 18:
                return sequence18;
            case 19:
                return sequence19;
            case 20:
                return sequence20;
            case 21:
                return sequence21;
            case 22:
                return sequence22;
            case 23:
                return sequence23;
            case 24:
                return sequence24;
            case 25:
                return sequence25;
            case 26:
                return sequence26;
            case 27:
                return sequence27;
            case 28:
                return sequence28;
            case 29:
                return sequence29;
            case 30:
                return sequence30;
            case 31:
                return sequence31;
            case 32:
                return sequence32;
            default:
                return null;
        }
    }

    // While the timer runs, skips the remaining slots for this frame.
    private void updateTimer(int index) {
        TickView view = TickView.wrap(this.commands[index].data);
        view.decrementCounter2();
        if (view.getCounter2() <= 0) {
            this.resetSlot(index);
        } else {
            this.slotIndex = this.commandCount;
        }

    }

    private void loadHeader(int index) {
        Vector4View view = new Vector4View(this.commands[index].data);
        this.loadedId = (short) view.fourth;
        this.jitterMin = CodeTemplateBase.unpackX(view.third);
        this.jitterMax = CodeTemplateBase.unpackY(view.third);
        this.resetSlot(index);
    }

    private void waitUntilDone(int index) {
        ReadyView view = ReadyView.wrap(this.commands[index].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            this.resetSlot(index);
        }

    }

    private void applyMode(int index) {
        ReadyView view = ReadyView.wrap(this.commands[index].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            this.modeId = view.getSlot2();
            SeManager.resumeSystemSe(this.modeId);
            this.resetSlot(index);
        }

    }

    private void updateColorFade(int index) {
        ReadyView view = ReadyView.wrap(this.commands[index].data);
        EffectCommand slot = this.commands[index];
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            if (slot.phase == 0) {
                slot.values[1] = 8192 / view.getSlot2();
                ++slot.phase;
                int inverse = 255 - this.fadeRed;
                slot.values[2] = inverse | (inverse << 16 | inverse << 8) | 0xFF000000;
                slot.values[3] = this.fadeRed / view.getSlot2();
                long redPart = 255L - this.fadeLevel2 << 16;
                slot.values[2] = (int) (255L - this.fadeGreenTarget << 8 | redPart | 255L - this.fadeBlue | 0xFFFFFFFFFF000000L);
                slot.values[4] = (int) (this.fadeLevel2 / (long) view.getSlot2());
                slot.values[5] = (int) (this.fadeGreenTarget / (long) view.getSlot2());
                slot.values[6] = (int) (this.fadeBlue / (long) view.getSlot2());
                Engine.getInstance().getSpriteManager().getChannel(3).restoreTint();
            }

            slot.values[0] += slot.values[1];
            short step = (short) (slot.values[0] >> 8);
            float blend = (float) step / 32.0F;
            int red = (slot.values[2] & 16711680) >> 16;
            int green = (slot.values[2] & '\uff00') >> 8;
            int blue = slot.values[2] & 255;
            if (green < 255) {
                green += slot.values[5];
            } else {
                green = 255;
            }

            if (red < 255) {
                red += slot.values[4];
            } else {
                red = 255;
            }

            if (blue < 255) {
                blue += slot.values[6];
            } else {
                blue = 255;
            }

            slot.values[2] = red << 16;
            slot.values[2] |= green << 8;
            slot.values[2] |= blue;
            slot.values[2] |= 0xFF000000;
            TileMapLayer layer = Engine.getInstance().getSpriteManager().getChannel(3);
            layer.setBlend(blend);
            if (step >= 32) {
                layer.clearTint();
                this.resetSlot(index);
            }

        }
    }

    private void updateTint(int index) {
        TintView view = TintView.wrap(this.commands[index].data);
        EffectCommand slot = this.commands[index];
        RenderQueue particles = Engine.getInstance().getRenderer();
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            if (slot.phase == 0) {
                this.colorState.setColor((float) view.getSlot2() / 255.0F, (float) view.getSlot3() / 255.0F, (float) view.getSlot4() / 255.0F);
                this.colorState.startFadeOut(1);
                particles.attachRenderer(20, this.colorState.getListeners());
                particles.addUpdater(this.colorState.getUpdatables());
                ++slot.phase;
            }

            view.decrementSlot5();
            if (view.getSlot5() <= 0) {
                this.colorState.startFadeIn(1);
                particles.detachRenderer(20, this.colorState.getListeners());
                particles.removeUpdater(this.colorState.getUpdatables());
                this.colorState.reset();
                this.resetSlot(index);
            }

        }
    }

    private void applyFlags(int index) {
        LootView view = LootView.wrap(this.commands[index].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
        } else {
            switch (view.getSlot2()) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    this.registers[2].length |= 514;
                    this.registers[3].length &= 65533;
                    this.registers[5].length = 255;
                    this.dirty = true;
                    break;
                default:
                    Assert.check(false);
            }

            this.resetSlot(index);
        }

    }

    /**
     * Updates a fade-in sequence.
     *
     * @param slot index of the command
     */
    private void updateFadeIn(int slot) {
        MeterView meter = MeterView.wrap(commands[slot].data);
        EffectCommand state = commands[slot];
        if (meter.getCounter() > 0) {
            meter.decrementCounter();
            return;
        }
        if (state.phase == 0) {
            state.values[1] = (8192 / meter.getSlot2());
            state.phase++;
            if (layerA.getTexture() != null) layerA.setVisible(true);
        }
        state.values[0] += state.values[1];
        float wave_speed = (state.values[0] >> 8);

        Renderer3 band;
        float t;
        if (meter.getSlot3() == 2) {
            band = Engine.getInstance().getSpriteManager().findSlotByCode(2).sprites[0];
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
        } else if (meter.getSlot3() == 1) {
            for (int i = 0; i < 9; ++i) {
                if (gameState.enemyFlagsA[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsA[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
                }
                if (gameState.enemyFlagsB[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsB[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
                }
            }
        } else if (meter.getSlot3() == 0) {
            band = layerA.getTexture();
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * t), meter.getSlot5(), meter.getSlot6() / 10f);
        }
        if (wave_speed >= 32)
            resetSlot(slot);
    }

    /**
     * Updates a fade-out sequence.
     *
     * @param slot index of the command
     */
    private void updateFadeOut(int slot) {
        MeterView meter = MeterView.wrap(commands[slot].data);
        EffectCommand state = commands[slot];
        if (meter.getCounter() > 0) {
            meter.decrementCounter();
            return;
        }
        if (state.phase == 0) {
            state.values[1] = (8192 / meter.getSlot2());
            ++state.phase;
        }
        state.values[0] += state.values[1];
        float wave_speed = (state.values[0] >> 8);

        Renderer3 band;
        float t;
        if (meter.getSlot3() == 2) {
            band = Engine.getInstance().getSpriteManager().findSlotByCode(2).sprites[0];
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
        } else if (meter.getSlot3() == 1) {
            for (int i = 0; i < 9; ++i) {
                if (gameState.enemyFlagsA[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsA[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
                }
                if (gameState.enemyFlagsB[i].isActive()) {
                    Renderer3 band2 = gameState.enemyFlagsB[i].getRenderer();
                    t = (wave_speed / 32);
                    band2.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
                }
            }
        } else if (meter.getSlot3() == 0) {
            band = layerA.getTexture();
            t = (wave_speed / 32);
            band.enableWave(t, (int) (meter.getSlot4() * (1 - t)), meter.getSlot5(), meter.getSlot6() / 10f);
        }

        if (wave_speed >= 32) {
            Engine.getInstance().getSpriteManager().findSlotByCode(2).sprites[0].stopWave();
            for (int i = 0; i < 9; ++i) {
                if (gameState.enemyFlagsA[i].isActive()) {
                    gameState.enemyFlagsA[i].getRenderer().stopWave();
                }
                if (gameState.enemyFlagsB[i].isActive()) {
                    gameState.enemyFlagsB[i].getRenderer().stopWave();
                }
            }
            if (meter.getSlot3() == 0) layerA.getTexture().stopWave();
            resetSlot(slot);
        }
    }

    /**
     * Updates a linear parameter over time.
     *
     * @param slot index of the command
     */
    private void updateLinearEffect(int slot) {
        WaveView stats = WaveView.wrap(commands[slot].data);
        EffectCommand state = commands[slot];
        if (stats.getCounter() > 0) {
            stats.decrementCounter();
            return;
        }

        // Initialize stage 0 if fresh
        if (state.phase == 0) {
            state.values[0] = stats.getSlot2();
            if (stats.getSlot3() > stats.getSlot2()) {
                state.values[1] = (stats.getSlot3() - stats.getSlot2()) / stats.getSlot4();
            } else {
                state.values[1] = (stats.getSlot2() - stats.getSlot3()) / stats.getSlot4();
                state.values[1] = state.values[1] * -1;
            }
            state.phase++;
        }

        // Linear effect
        state.values[0] = state.values[0] + state.values[1];

        layerA.getTexture().enableWave(1.0F, (int) (stats.getSlot5() * (state.values[0] / 4096f)), stats.getSlot6(), stats.getSlot7() / 10f);
        stats.decrementSlot4();

        if (stats.getSlot4() <= 0)
            resetSlot(slot);
    }

    /**
     * Loads a sprite from its archive and puts it on the base layer.
     *
     * @param slot index of the command
     */
    private void loadSpriteEffect(int slot) {
        Vector4View vector = new Vector4View(commands[slot].data);
        if (primarySprite != null) {
            primarySprite = null;
            layerA.release();
        }
        if (scriptBuffer != null) {
            scriptBuffer = null;
        }
        int r = 0;
        String compressed_name = pckFiles[vector.second];
        int unpacked_size = 0;
        int header_index = 0;
        if (vector.second >= 0 && vector.second <= 32) {
            header_index = 0;
        } else if (vector.second >= 35 && vector.second <= 58) {
            header_index = 1;
        } else if (vector.second >= 58 && vector.second <= 85) {
            header_index = 2;
        } else if (vector.second >= 90) {
            header_index = 3;
        }


        StridedByteBuffer sectionDataPtr2 = Engine.getInstance().loadBitmap(gameState.spriteSheetA.getPckId(header_index), compressed_name, new int[]{r});

        // The unpacked size is the little-endian int at byte 4 of the loaded data, as inflate reads
        // it. The output array is allocated at exactly that size before decoding.
        unpacked_size = sectionDataPtr2.getIntLE(4);
        byte[] raw = new byte[unpacked_size];

        scriptBuffer = new StridedByteBuffer(raw, 0);
        UncompressWorker.inflate(sectionDataPtr2, scriptBuffer);

        String[] texture_deskName = new String[1];
        int entryIndex = FileLoader.hashName(anaFiles[vector.third], texture_deskName);
        EntryHeader entry = FileLoader.findEntryInStream(texture_deskName[0], entryIndex, scriptBuffer);

        StridedByteBuffer sectionDataPtr = new StridedByteBuffer(scriptBuffer.getData(), entry.offset);
        primarySprite = new Renderer3(sectionDataPtr, entry.length, 3, 1, 2, 32819);
        layerA.setOffset(0f, 0f);
        layerA.setTexture(primarySprite);
        layerA.setVisible(false);
        resetSlot(slot);
    }

    /**
     * Updates the base layer's scale, offset and render mode.
     *
     * @param slot index of the command
     */
    private void updateSpriteTransform(int slot) {
        CursorView view = CursorView.wrap(commands[slot].data);
        if (view.getCounter() > 0) {
            view.decrementCounter();
            return;
        }
        if (view.getSlot4() != 0)
            layerA.setScale((float) view.getSlot4());


        layerA.setOffset(CodeTemplateBase.unpackX(view.getSlot3()), CodeTemplateBase.unpackY(view.getSlot3()));
        layerA.setVisible(true);
        layerA.setRenderMode(view.getSlot5());

        resetSlot(slot);
    }

    public int getState() {
        return state;
    }

    /**
     * Creates a voice for the given effect, attaches it to a sprite slot and returns its id.
     *
     * @return the new voice id, or 0 if the effect could not be loaded
     */

    public int startSoundEffect(int sfxId, int archiveId, int variant, int positionMode, float x, float y, int flags, int sequence, int channel, int channelMode, int delay) {
        SortedNode node;

        // Convert
        MoveResult cmd = new MoveResult(null, x, y, flags);
        lastCommandIndex = -1;

        if (sfxId == 8) {
            lastCommandIndex = (int)gameState.units[commands[slotIndex].target].mode;
        }

        // Get effect
        TreeNode effectDesk = gameState.spriteSheetA.findEntry(sfxId);
        if (effectDesk == null) {
            if (!gameState.spriteSheetA.loadEffect(archiveId, sfxId)) {
                return 0;
            }
            effectDesk = gameState.spriteSheetA.findEntry(sfxId);
            if (effectDesk == null) {
                return 0;
            }
        }

        gameState.spriteSheetA.setMode(1);



        node = new SortedNode();

        node.priority = 1;



        if (lastCommandIndex >= 0) {
            gameState.spriteSheetA.setLayer(lastCommandIndex);
            node.payload.setBlendMode(2);
            node.payload.setAlpha(0.7f);
        } else {
            gameState.spriteSheetA.setLayer(variant);
        }

        if (sfxId == 3) {
            node.payload.setBlendMode(2);
            node.payload.setAlpha(0.7f);
        }

        StridedByteBuffer ph = effectDesk.motion.getEntryData(gameState.spriteSheetA.getLayer());
        node.payload.load(ph,3,1,false);


        for (int i = 0; i < effectDesk.motion.getEntrySize(gameState.spriteSheetA.getLayer()); ++i) {
            SectionMesh mesh = effectTable.getOrCreate(effectDesk.motion.getResource(effectDesk.motion.findEntryValue(  gameState.spriteSheetA.getLayer(),i)), sfxId, archiveId, effectDesk.motion.findEntryValue(gameState.spriteSheetA.getLayer(),i),effectDesk.motion.getEntryOffset(effectDesk.motion.findEntryValue(  gameState.spriteSheetA.getLayer(),i)));
            node.payload.setPicture(i, mesh.getMesh());
        }

        applyPositionOffset(cmd, positionMode);


        if ((cmd.flags & 0x40000000) == 0x40000000) {
        } else if ((cmd.flags & 0x30000000) == 0x30000000) {
            node.payload.setScale(-1.0F, -1.0F);
        } else if ((cmd.flags & 0x10000000) == 0x10000000) {
            node.payload.setScale(-1.0F, 1.0F);
        } else if ((cmd.flags & 0x20000000) == 0x20000000) {
            node.payload.setScale(1.0F, -1.0F);
        }


        cmd.x = (cmd.x * 2) - 240;
        cmd.y = (cmd.y * 2) - 160;

        node.payload.setOffset(cmd.x, cmd.y);


        node.payload.playSequence(sequence, 0.0F);

        // Apply
        node.payload.mode = this.getChannelValue((short) channel);
        int level = getChannelLevel((short) channel);
        if (level == 0 && node.payload.mode != 2) {
            node.payload.setRotation(0.0F);
        } else {
            node.payload.setRotation(0f);
            node.payload.setRotation(level);
        }

        // Apply delay
        if (delay > 0) {
            node.payload.setDelay(delay);
        } else {
            node.payload.setDelay(0);
        }

        node.payload.prepare();

        node.payload.setStep(9);

        if (channelMode == 4) {
            node.payload.setStep(11);
            channelMode = 2;
        } else if (channelMode == 5) {
            node.payload.setStep(2);
            channelMode = 0;
        } else if (channelMode == 6) {
            node.payload.setStep(21);
            channelMode = 0;
        }

        node.payload.setFrame(0);

        // Special

        if (archiveId == 27 && sfxId == 185 && variant == 1) {
            node.payload.setSpeed(0.5f);

        }

        short maxVoice = 0;
        // Walk to the end of the voice list, tracking the highest voice id
        SortedNode tail;
        for (tail = gameState.spriteSheetA.root; tail.next != null; ) {
            tail = tail.next;
            if (tail.payload.id > maxVoice)
                maxVoice = (short) tail.payload.id;
        }

        node.payload.id = maxVoice + 1;
        node.prev = tail;
        tail.next = node;



        for (int i = 127; i >= 0; --i) {
            if (slots[i].handle == 255) {
                // Free slot: allocate a new entry
                slots[i].handle = (short)spriteManager.addMarker(1);
                slots[i].active = 1;
                slots[i].volume = 0x40;
                slots[i].delay = delay;
                slots[i].started = 1;
                setVoiceChannel((short)i, (short)channelMode);
                node.payload.slot = i;
                spriteManager.get(slots[i].handle).setShader(node);
                spriteManager.get(slots[i].handle).markDirty();
                lastSlot = (short) i;
                break;
            } else if (slots[i].active == 0 && slots[i].volume == 0x40) {
                // Idle slot: reuse its entry
                spriteManager.resetCommand(1,slots[i].handle);
                slots[i].active = 1;
                setVoiceChannel((short)i, (short)channelMode);
                slots[i].delay = delay;
                slots[i].started = 1;
                node.payload.slot = i;
                spriteManager.get(slots[i].handle).setShader(node);
                spriteManager.get(slots[i].handle).markDirty();
                lastSlot = (short) i;
                break;
            }
        }

        node.payload.register();

        // Return voice
        return node.payload.id;
    }

    /**
     * Releases the layer at the given index together with its transform.
     *
     * @param slotIndex layer index
     */
    public void stopVoice(short slotIndex) {
        if (gameState.layerIds[slotIndex] >= 0) {
            spriteManager.removeRange(gameState.layerIds[slotIndex],1);
            if (gameState.layerTransforms[slotIndex] != null) {
                gameState.layerTransforms[slotIndex].release();
                gameState.layerTransforms[slotIndex] = null;
            }
            gameState.layerIds[slotIndex] = -1;

        }
    }

    /**
     * Sets the position of the voice with the given id, if it exists.
     *
     * @param voiceId Voice ID
     * @param xPos  X position
     * @param yPos  Y position
     */
    public void setVoicePosition(short voiceId, float xPos, float yPos) {

        // Look up voice
        SortedNode node;
        for (node = gameState.spriteSheetA.root; node != null; ) {
            if (node.payload.id == voiceId) {
                break;
            }
            node = node.next;
        }
        if (node != null) {
            node.payload.setOffset(xPos,yPos);
        }
    }

    /**
     * Links the sprite entry of a slot according to the given channel mode.
     *
     * @param voiceId slot index
     * @param voiceChannel channel mode
     */
    public void setVoiceChannel(short voiceId, short voiceChannel) {
        Assert.check(slots[voiceId].handle != 0xFF);
        short channelIndex = commands[slotIndex].target;
        if (channelIndex < 4) {
            if (voiceChannel == 5) {
                spriteManager.relink(0,slots[voiceId].handle, false);
                return;
            }
            switch (voiceChannel) {
                case 0 ->
                        spriteManager.relink(channelIndex,slots[voiceId].handle, true);
                case 1 ->
                        spriteManager.relink(channelIndex,slots[voiceId].handle, false);
                case 2 -> {
                    if (lastSlot == 255 || lastSlot == voiceId)
                        spriteManager.relink(channelIndex,slots[voiceId].handle, true);
                    else
                        spriteManager.relink(slots[lastSlot].handle,slots[voiceId].handle, true);
                }
                case 3 ->
                        spriteManager.relink(3,slots[voiceId].handle, true);
            }
        } else {
            if (lastSlot == 255 || lastSlot == voiceId)
                 spriteManager.relink(3,slots[voiceId].handle, true);
            else
                 spriteManager.relink(slots[lastSlot].handle,slots[voiceId].handle, true);
        }
    }

    /**
     * Begin processing an effect script.
     *
     * <p>Stores the parameters, clears all sprite slots, sets up the registers and
     * selects the script to run from its start.</p>
     *
     * @param state Script type to execute
     * @param count Command parameter
     * @param animation Animation parameter
     * @param group Group index into typeTables
     * @return true if script was started successfully
     */
    public boolean begin(int state, short count, short animation, int group) {
        // Allow handling if no script is currently running.
        if (this.state != 0) {
            return false;
        }

        // Store parameters
        this.state = state;
        countA = count;
        animationIndex = animation;
        this.groupIndex = group;

        // Initialize
        delayA = 0;
        delayB = 0;
        activeChannels = 0;
        modeId = -1;
        loadedId = count;
        jitterMin = 0;
        jitterMax = 0;

        // Clear all sprite slots
        for (int i = 0; i < 128; i++) {
            slots[i].handle = 255;
            slots[i].frame = 0;
            slots[i].delay = 0;
            slots[i].accum = 0;
            slots[i].alpha = 128;
            slots[i].active = 0;
            slots[i].volume = 0x40;
            slots[i].started = 0;
        }

        registers[0].length = GpuRegisterViews.getViewA8().getUnsignedShort(0) | 0x200;
        registers[1].length = GpuRegisterViews.getViewA10().getUnsignedShort(0) & 0xFFFC | 1;
        registers[2].length = GpuRegisterViews.getViewA12().getUnsignedShort(0);
        registers[3].length = GpuRegisterViews.getViewA14().getUnsignedShort(0);
        registers[4].length = 0;
        registers[5].length = 0;
        registers[6].length = 0;
        registers[7].length = 0;

        resetAllSlots();

        script = BlockRegistry.typeTables[groupIndex][this.state].data;
        scriptPos = 0;
        lastSlot = 255;

        dirty = true;
        return true;
    }

    public void clearTrackQueue() {
        pendingQueue.unlink();
    }

    public void clearEffects() {
        effectTable.disposeAll();
    }

    public void markStartTime() {
        lastFrameTime = System.currentTimeMillis();
    }

    public void reset() {
        spriteManager = gameState.getDrawQueue();
        fadeBlue = (128L);
        fadeLevel2 = (128);
        fadeGreenTarget = (128);
        primarySprite = null;
        scriptBuffer = null;
        mainImage = null;
        subImage = null;

        state = 0;
        pendingQueue.colors = registers;
        pendingQueue.colorCount = 8;
        registers[0].data = GpuRegisterViews.getViewA8();
        registers[1].data = GpuRegisterViews.getViewA10();
        registers[2].data = GpuRegisterViews.getViewA12();
        registers[3].data = GpuRegisterViews.getViewA14();
        registers[4].data = GpuRegisterViews.getViewA64();
        registers[5].data = GpuRegisterViews.getViewA66();
        registers[6].data = GpuRegisterViews.getViewA68();
        registers[7].data = GpuRegisterViews.getViewA70();
    }

    /**
     * Runs the current effect script from the current position.
     *
     * <p>First releases finished voices, then executes commands until the script
     * ends or has to wait.
     */
    public void processScript() {
        if (state == 0) return;
        if (gameState.spriteSheetA.getMode() == 1) {
            SortedNode node = gameState.spriteSheetA.root.next; // start node
            while (node != null) {
                if (node.payload.getStatus() == 1) {
                    if (node.payload.getRemaining() > 0) {
                        // still waiting
                    } else {
                        if (node.priority == 1) {
                            node.payload.stop();
                            node.payload.setCurrentFrame(0);
                            node.priority += 1;
                        } else {
                            // finished
                            spriteManager.get(slots[node.payload.slot].handle).clearDirty();
                            spriteManager.get(slots[node.payload.slot].handle).reset();
                            spriteManager.get(slots[node.payload.slot].handle).setPoseFlags(0);
                            spriteManager.get(slots[node.payload.slot].handle).setShader(null);
                            spriteManager.get(slots[node.payload.slot].handle).setModeValue(0);
                            slots[node.payload.slot].active = 0;
                            node.payload.setCurrentFrame(0);
                            node.payload.stop();
                            node.payload.release();
                            node.payload.unregister();
                            node.payload.setFrame(-1);
                            if (node.next == null) {
                                node.prev.next = null;
                                break;
                            }
                            node.prev.next = node.next;
                            node.next.prev = node.prev;
                        }
                    }
                }
                node = node.next;
            }
        }
        if (gameState.fontAtlas.getCurrent() == 1) {
            ChainNode curr = gameState.fontAtlas.getHead();
            while (true) {
                curr = curr.next;
                if (curr == null) break;
                if ((curr.data.getFlags() & 0x1) != 0
                        && curr.data.getActive() != 0) {
                    curr.data.deactivate();
                }
            }
        }

        // Get command
        int command = script[scriptPos];
        switch (command) {
            case 0 -> {  // End of script
               if (gameState.spriteSheetA.getMode() == 1) {

                   gameState.spriteSheetA.releaseEffects();
                   gameState.spriteSheetA.setMode(0);
                   gameState.spriteSheetA.clear();
               }

                if (gameState.fontAtlas.getCurrent() == 1) {
                    gameState.fontAtlas.reset();
                    gameState.fontAtlas.setCurrent(-1);
                }
                fadeBlue = (128L);
                fadeLevel2 = (128);
                fadeGreenTarget = (128);
                state = 0;
                clearEffects();
                gameState.clearMarkers();
                clearChannels();
                for (short i = 0; i < 4; i++) {


                    if ((gameState.getUnitState(i).flags & 0x1) != 0 && gameState.getLabelLayer(i).isVisible()) {
                        spriteManager.relink(i, gameState.layerIds[i],false);
                    }

                    if ((gameState.getUnitState(i).flags & 0x2) != 0) {
                        gameState.startActionSequence(i, 154);
                    }
                }
                registers[1].length = GpuRegisterViews.getViewA10().getUnsignedShort(0) & 0xFFFC | 1;
                registers[2].length = registers[2].length | 0x202;
                registers[3].length = registers[3].length | 2;
                registers[4].length = 255;
                registers[5].length = 255;
                registers[6].length = 0;
                registers[7].length = 0;
                dirty = true;
                flushPending();
                return;
            }
            case 1 -> {  // Wait until the slots are done

                if (updateSlots()) {
                    flushPending();
                    return;
                }

                resetAllSlots();
                scriptPos += BlockRegistry.categories[1] >> 2;
                processScript();
                return;
            }
            case 2 -> {  // IF - Conditional check flags
                PairOffsetView view = PairOffsetView.wrap(script, scriptPos);
                scriptPos += BlockRegistry.categories[2] >> 2;

                short checkFlag = (short)view.getSlotAtOffset1();
                short checkValue = (short)view.getSlotAtOffset2();
                if (checkCondition(checkFlag, checkValue)) {
                    // Condition true: execute commands until END_IF or ELSE
                    while (script[scriptPos] != 4 &&
                            script[scriptPos] != 3) {
                        int size = loadCommandData(script, scriptPos);
                        scriptPos += size;
                    }

                    // If we hit ELSE, skip to END_IF
                    if (script[scriptPos] == 3) {
                        int cmdSize = BlockRegistry.categories[4];
                        scriptPos += cmdSize >> 2;
                        while (script[scriptPos] != 4) {
                            cmdSize = BlockRegistry.categories[script[scriptPos]];
                            scriptPos += cmdSize >> 2;
                        }
                    }
                } else {
                    // Condition false: skip to ELSE or END_IF
                    while (script[scriptPos] != 4 &&
                            script[scriptPos] != 3) {
                        int cmdSize = BlockRegistry.categories[script[scriptPos]];
                        scriptPos += cmdSize >> 2;
                    }

                    // If we hit ELSE, execute it
                    if (script[scriptPos] == 3) {
                        int cmdSize = BlockRegistry.categories[4] >> 2; // Skip ELSE command
                        scriptPos += cmdSize;

                        while (script[scriptPos] != 4) {
                            cmdSize = loadCommandData(script, scriptPos);
                            scriptPos += cmdSize;
                        }
                    }
                }

                // End IF
                int cmdSize = BlockRegistry.categories[4]; // Skip END_IF command
                scriptPos += cmdSize >> 2;

                // Continue to next command
                processScript();
                return;
            }
            case 5 -> {  // Repeat the following commands for each matching channel
                OffsetView view = OffsetView.wrap(script, scriptPos);
                scriptPos += BlockRegistry.categories[5] >> 2;
                short node = 0;
                short[] ev = new short[9];
                if (animationIndex < 4) {
                    node = 0;

                    // Load list
                    for (int i = 0; i < 4; i++) {
                        short flag = (short)view.getSlotAtOffset1();
                        short value = (short)i;
                        if (checkCondition(flag, value)) {

                            ev[node++] = value;
                        }
                    }

                } else {
                    node = 0;
                    for (int i = 4; i < 13; i++) {
                        short flag = (short)view.getSlotAtOffset1();
                        short value = (short)i;


                        if (checkCondition(flag, value)) {

                            ev[node++] = value;
                        }
                    }

                    for (int i = 0; i < node - 1; i++) {
                        for (int j = i + 1; j < node; j++) {

                            short channelA = ev[i];
                            short levelAChannelA = (short)gameState.computeY(ev[i], 0);
                            short unitAChannelA = (short)gameState.computeX(ev[i], 0);


                            short channelB = ev[j];
                            short levelAChannelB = (short)gameState.computeY(ev[j], 0);
                            short unitBchannelB = (short)gameState.computeX(ev[j], 0);

                            if (levelAChannelA < levelAChannelB) {
                                ev[i] = ev[j];
                                ev[j] = channelA;
                            } else if (levelAChannelA == levelAChannelB && unitAChannelA > unitBchannelB) {
                                ev[i] = ev[j];
                                ev[j] = channelA;
                            }
                        }
                    }
                }
                for (int i = 0; i < node; i++) {
                    int scriptPosTemp = scriptPos;

                    for (short j = 0; j < view.getSlotAtOffset3(); j++) {
                        commands[commandCount].target = ev[i];
                        scriptPosTemp += loadCommandData(script, scriptPosTemp);
                    }

                    if (i < node - 1) {
                        int[] newCommand = new int[]{7, view.getSlotAtOffset2()};
                        loadCommandData(newCommand, 0);
                    }
                }

                // Skip past the repeated commands
                int recordsToSkip = view.getSlotAtOffset3();
                for (short i = 0; i < recordsToSkip; i++) {
                    scriptPos += BlockRegistry.categories[script[scriptPos]] >> 2;
                }

                processScript();
            }
            default -> {
                // Skip to next command
                int cmdSize = loadCommandData(script, scriptPos);
                scriptPos += cmdSize;
                processScript();
                return;
            }
        }
    }


    public Vec2F getVoiceState(int voiceId) {
        SortedNode node;
        for (node = gameState.spriteSheetA.root; node != null; ) {
            if (node.payload.id == voiceId) {
                break;
            }
            node = node.next;
        }
        return node.payload.getOffset();
    }
    public SortedNode findVoiceNode(int voiceId) {
        SortedNode node;
        for (node = gameState.spriteSheetA.root; node != null; ) {
            if (node.payload.id == voiceId) {
                return node;
            }
            node = node.next;
        }
        return null;
    }
}
