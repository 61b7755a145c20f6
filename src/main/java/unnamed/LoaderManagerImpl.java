package unnamed;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * The loaders of one host, by id. They load while the host is started; results go to the callbacks
 * last given for their id, so a host made again takes over the loaders it retained.
 */
class LoaderManagerImpl extends LoaderManager {
    private final SparseArray<Loader<?>> loaders = new SparseArray<>();
    private final SparseArray<LoaderCallbacks<?>> callbacks = new SparseArray<>();
    private final SparseBooleanArray delivered = new SparseBooleanArray();
    private boolean started;

    private final Loader.OnLoadCompleteListener<Object> listener = new Loader.OnLoadCompleteListener<Object>() {
        @Override
        @SuppressWarnings("unchecked")
        public void onLoadComplete(Loader<Object> loader, Object data) {
            delivered.put(loader.getId(), true);
            LoaderCallbacks<Object> callback = (LoaderCallbacks<Object>) callbacks.get(loader.getId());
            if (callback != null) {
                callback.onLoadFinished(loader, data);
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        callbacks.put(id, callback);
        Loader<D> loader = (Loader<D>) loaders.get(id);
        if (loader == null) {
            loader = callback.onCreateLoader(id, args);
            loader.registerListener(id, (Loader.OnLoadCompleteListener<D>) (Object) listener);
            loaders.put(id, loader);
            if (started) {
                loader.startLoading();
            }
        }
        return loader;
    }

    @Override
    public boolean hasRunningLoaders() {
        for (int i = 0; i < loaders.size(); i++) {
            if (loaders.valueAt(i).isStarted() && !delivered.get(loaders.keyAt(i))) {
                return true;
            }
        }
        return false;
    }

    void doStart() {
        started = true;
        delivered.clear();
        for (int i = 0; i < loaders.size(); i++) {
            loaders.valueAt(i).startLoading();
        }
    }

    /**
     * A retaining host leaves its loaders running for the host that takes them over.
     */
    void doStop(boolean retaining) {
        started = false;
        if (!retaining) {
            for (int i = 0; i < loaders.size(); i++) {
                loaders.valueAt(i).stopLoading();
            }
        }
    }
}
