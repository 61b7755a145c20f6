package unnamed;

/**
 * The menu screen's front: the game-side widgets and state the menu's touch router reads.
 */
public class MainGui {
    public MenuGame game;

    public MainGui(MenuGame menuGame) {
        game = menuGame;
    }
}
