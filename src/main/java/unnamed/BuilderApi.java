package unnamed;

/**
 * A platform builder that takes the Builder's actions.
 */
public interface BuilderApi {
    void addAction(NotificationBase.Action action);
}
