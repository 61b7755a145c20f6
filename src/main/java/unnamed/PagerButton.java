package unnamed;

/**
 * A page up or page down button beside the menu's entry list.
 */
public class PagerButton extends StateWidget {
}
