package unnamed;

/**
 * The base layout over the third section group of AppCatalog (layout index 2).
 */
public class AltBattleLayout extends BattleLayout {

	@Override
	public int getLayoutIndex() {
		return 2;
	}

}
