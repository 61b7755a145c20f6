package unnamed;

/**
 * The push registration state of NcmbRegistrar (0 initial, 1 registered, 2 error, 3 changed,
 * 4 failed, 5 not registered).
 */
public class NcmbRegisterEvent {
    public int status;

    public NcmbRegisterEvent(int status) {
        this.status = status;
    }
}
