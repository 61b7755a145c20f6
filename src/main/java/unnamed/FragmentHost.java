package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SimpleArrayMap;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Hosts fragments and loaders for an owner E, over the support library's own fragment host: manager
 * drives the fragments, and the loader managers are kept by name so that a host made again after
 * a configuration change takes over the retained ones.
 */
public abstract class FragmentHost<E> extends FragmentHostCallback<E> {
    final FragmentManagerImpl manager = new FragmentManagerImpl(android.support.v4.app.FragmentController.createController(this));
    private SimpleArrayMap<String, LoaderManager> loaders = new SimpleArrayMap<>();
    private boolean retaining;

    public FragmentHost(Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
    }

    /**
     * The host's own loader manager, kept under the name "(root)".
     */
    LoaderManager getLoaderManager() {
        LoaderManager loaderManager = loaders.get("(root)");
        if (loaderManager == null) {
            loaderManager = new LoaderManagerImpl();
            loaders.put("(root)", loaderManager);
        }
        return loaderManager;
    }

    FragmentManager getFragmentManager() {
        return manager.controller.getSupportFragmentManager();
    }

    void restoreLoaders(SimpleArrayMap<String, LoaderManager> retained) {
        if (retained != null) {
            loaders = retained;
        }
    }

    /**
     * Returns the loader managers to hand to the next host, or null when there are none.
     */
    SimpleArrayMap<String, LoaderManager> retainLoaders() {
        return loaders.isEmpty() ? null : loaders;
    }

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        onDump(prefix, fd, writer, args);
        getFragmentManager().dump(prefix, fd, writer, args);
    }

    void execPendingActions() {
        manager.controller.execPendingActions();
    }

    void doLoaderStart() {
        for (int i = 0; i < loaders.size(); i++) {
            ((LoaderManagerImpl) loaders.valueAt(i)).doStart();
        }
    }

    void doLoaderStop() {
        for (int i = 0; i < loaders.size(); i++) {
            ((LoaderManagerImpl) loaders.valueAt(i)).doStop(retaining);
        }
    }

    void setRetaining(boolean retaining) {
        this.retaining = retaining;
    }
}
