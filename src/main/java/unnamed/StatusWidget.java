package unnamed;

/**
 * The menu's status picture; its state follows the slots (see MenuController.applyIndexedStates).
 */
public class StatusWidget extends StateWidget {
}
