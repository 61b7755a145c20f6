package unnamed;

/**
 * Stand-in for the push SDK's save callback; e is null on success.
 */
public interface SaveCallback {
    void done(NcmbException e);
}
