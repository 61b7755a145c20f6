package unnamed;

/**
 * Game session held by GameActivity while a game runs; it is dropped when the game returns.
 */
public class Session {
}
