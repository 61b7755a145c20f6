package unnamed;

/**
 * Posted when a download the app started has finished.
 */
public class ImageDownloadFinishEvent {
    private final boolean success;

    public ImageDownloadFinishEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
