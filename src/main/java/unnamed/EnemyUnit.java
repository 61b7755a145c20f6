package unnamed;

public class EnemyUnit extends Unit {
	public int tick;
	public int timer;
	public int step;
	public int phase;
	public int span;
	public int radius;
	public int speed;
	public IntRect2 statsA;
	public IntRect2 statsB;
	public IntRect2 statsC;
	public IntRect2 statsD;
	public IntRect2 statsE;
	public int level;
	/** The saved status (low three bits) the battle starts and ends with. */
	public int status;
	public int xp;
	/** The command picked this round (255 none), its move row in ScoreTableData, its queue slot,
	 * the picker link and the status bits BattleScreen clears (the defend mark, 256, stands in flags). */
	public int command;
	public int moveIndex;
	public int slotIndex;
	public int link;
	public int statusFlags;
	/** The values BattleScreen.applyEnemyTemplate derives from the player's record. */
	public int dmgTaken;
	public int healed;
	public int alpha;
	public int active;
	public int motion;
	public int chroma;
	public int residual;
	public int lumaBits;
	public int lumaTotal;
	public int neighbor;
	public int chromaAlt;
	public int extra;
	public int spanT;
	public int modA;
	public int modB;
	public int modC;
	public int modD;
	public int addFlags;
	public int clearFlags;
	public int cellCount;
	public boolean ready;
	public int group;
	public int groupF;
	public int groupE;
	public int frame;
	public int timerB;
	public int zAlpha;
	public int zOrder;
	/** Where the player's sprite stands on the battle screen (BattleScreen.applyEnemyTemplate), the x it walks back to. */
	public int x;
	public int y;

	// -----------------------------------------------------------------------
	//  reset: initialize all enemy fields to their default values
	// -----------------------------------------------------------------------
	public EnemyUnit() {
		this.reset();
	}

	@Override
	public void reset() {
		// Base state is reset first. New IntRect2 objects are made on each reset, so no rectangle
		// is shared with earlier holders.
		super.reset();
		this.tick = 0;
		this.timer = 0;
		this.step = 0;
		this.phase = 0;
		this.span = 0;
		this.radius = 13;
		this.speed = 9;
		this.statsA = new IntRect2();
		this.statsB = new IntRect2();
		this.statsC = new IntRect2();
		this.statsD = new IntRect2();
		this.statsE = new IntRect2();
		this.level = 0;
		this.status = 0;
		this.xp = 0;
		this.command = 255;
		this.moveIndex = 0;
		this.slotIndex = 0;
		this.link = 0;
		this.statusFlags = 0;
	}
}
