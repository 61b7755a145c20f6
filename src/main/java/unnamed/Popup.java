package unnamed;

/**
 * A message shown over the menu; once dismissed it is done and no longer shown.
 */
public class Popup extends StateWidget {
    private boolean dismissed = false;

    public void dismiss() {
        dismissed = true;
        setVisible(false);
    }
}
