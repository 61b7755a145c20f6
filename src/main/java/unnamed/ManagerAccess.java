/*
 * Holds one shared FontDrawerManager created when the class loads, and forwards update notices. A
 * non-null handle selects the page and then the list before removing the entry by index and value,
 * and the same pair goes to MusicPlayer as a stage range.
 */
package unnamed;

public class ManagerAccess {
    public static FontDrawerManager manager = new FontDrawerManager();
    
    public static FontDrawerManager getManager() {
        return manager;
    }

    public static void notifyUpdate(int playerIndex, int value, int flag, TextRenderer playerHandle) {
        if (playerHandle != null) {
            playerHandle.selectPage(flag);
            playerHandle.selectList(playerIndex);
            playerHandle.removeByCode(playerIndex, value);
        }

        // The stage range is only forwarded once MusicPlayer is initialized.
        if (MusicPlayer.isInitialized()) {
            MusicPlayer.getInstance().setStageRange(playerIndex, value);
        }
    }
}
