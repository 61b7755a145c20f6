package unnamed;

/**
 * Marks the save/load scene as the one the slot screen works for. It declares nothing: the
 * scene and its slot screen share their state through ConfigData.
 */
public interface SaveLoadCallback {
}
