/*
 * Shows a platform ProgressDialog whose title, message, cancellability and optional negative
 * button come from the arguments Bundle. Cancel and back presses go to a ProgressCallback found on
 * the target fragment, else the activity, else a no-op. createCallback assigns the field,
 * onCreateDialog re-resolves it each time the dialog is built, and getCallback resolves it lazily.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class ProgressDialogFragment extends AppDialogFragment {

    public interface ProgressCallback {
        public void onCancelled(String tag, Bundle arguments);

        public void onBackPressed(String tag, Bundle arguments);
    }

    public static final String TAG = "bfn";

    private final ProgressDialogFragment self = this;

    private ProgressCallback callback;

    public ProgressDialogFragment() {
        super();
    }

    /**
     * Writes title and message into the caller's Bundle, or a new one, even when null;
     * onCreateDialog skips null values.
     */
    public static ProgressDialogFragment newInstance(Bundle arguments,
            String title, String message) {
        final ProgressDialogFragment dlg = new ProgressDialogFragment();
        final Bundle bundle = arguments != null ? arguments : new Bundle();

        bundle.putString("title", title);
        bundle.putString("message", message);
        dlg.setArguments(bundle);

        return dlg;
    }

    /**
     * Marks the Bundle non-cancellable before the shared setup, so back presses are swallowed and
     * reported instead.
     */
    public static ProgressDialogFragment newNonCancellableInstance(
            Bundle arguments, String title, String message) {
        final Bundle bundle = arguments != null ? arguments : new Bundle();
        bundle.putBoolean("cancellable", false);

        return newInstance(bundle, title, message);
    }

    public ProgressCallback getCallback() {
        if (callback == null) {
            callback = createCallback();
        }

        return callback;
    }

    /**
     * Assigns the field as well as returning it, so getCallback's own assignment stores the same
     * value.
     */
    protected ProgressCallback createCallback() {
        if ((getTargetFragment() != null)
                && (getTargetFragment() instanceof ProgressCallback)) {
            callback = (ProgressCallback) getTargetFragment();
        } else if (getActivity() instanceof ProgressCallback) {
            callback = (ProgressCallback) getActivity();
        } else {
            callback = new ProgressCallback() {

                @Override
                public void onCancelled(String tag, Bundle arguments) {
                    // DO NOTHING
                }

                @Override
                public void onBackPressed(String tag, Bundle arguments) {
                    // DO NOTHING
                }
            };
        }

        return callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The callback hears the cancel before the base class handles it.
        getCallback().onCancelled(self.getTag(), getArguments());

        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog rs = new ProgressDialog(getActivity());
        final Bundle bundle = getArguments();

        if (bundle.containsKey("title")) {
            final String title = bundle.getString("title");
            if (title != null) {
                rs.setTitle(title);
            }
        }
        if (bundle.containsKey("message")) {
            final String message = bundle.getString("message");
            if (message != null) {
                rs.setMessage(message);
            }
        }
        final boolean cancellable = bundle.getBoolean("cancellable", true);
        rs.setCancelable(cancellable);
        // A non-cancellable dialog consumes back and search and reports only back; the field is
        // set at the end of onCreateDialog, before any key can arrive.
        if (!cancellable) {
            rs.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        callback.onBackPressed(getTag(), getArguments());
                    }
                    return ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK));
                }
            });
        }
        if (bundle.containsKey("negative_text")) {
            final String negativeText = bundle.getString("negative_text");
            if (negativeText != null) {
                rs.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports the press as a cancellation by calling onCancel
                                // directly.
                                onCancel(dialog);
                            }
                        });
            }
        }
        // Outside touches are ignored even when cancellable.
        rs.setCanceledOnTouchOutside(false);

        // Re-resolved on each build so a target fragment or activity set since getCallback last
        // ran is picked up.
        callback = createCallback();

        return rs;
    }
}
