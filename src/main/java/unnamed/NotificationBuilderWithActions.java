package unnamed;

/**
 * A platform builder that takes the Builder's actions.
 */
public interface NotificationBuilderWithActions {
    void addAction(NotificationCompatBase.Action action);
}
