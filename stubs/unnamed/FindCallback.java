package unnamed;

import java.util.List;

/**
 * Stand-in for the push SDK's query callback; e is null on success.
 */
public interface FindCallback<T> {
    void done(List<T> objects, NcmbException e);
}
