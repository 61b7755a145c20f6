package unnamed;

/**
 * Base of the SDK's resource holders (TempFileCleaner).
 */
public class ResourceBase {
}
