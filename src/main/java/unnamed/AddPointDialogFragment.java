/*
 * create stores the title, message and action label in the fragment's arguments, so they are kept
 * when the fragment is re-created. onCreateDialog reads them back into an alert with an action
 * button and a dismiss button, and user input is reported through the activity's Callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valvirio.ffportal.googleplay.R;

/**
 * Tells that points were added and offers the action (e.g. watching the movie). Its buttons and
 * cancel go to the activity when it implements Callback.
 */
public class AddPointDialogFragment extends AppDialogFragment {
    public interface Callback {
        void onDialogPositive(String tag, Bundle args);

        void onDialogCancel(String tag, Bundle args);

        void onDialogNeutral(String tag, Bundle args);

        void onDialogButton(String tag, Bundle args, int which);

        void onDialogDismiss(String tag, Bundle args);

        void onDialogClosed(String tag, Bundle args);
    }

    public static AddPointDialogFragment create(String title, String message, String actionLabel) {
        AddPointDialogFragment dialog = new AddPointDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("action", actionLabel);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Looked up on every event instead of stored, so it follows whichever activity the fragment is
     * attached to now. It is null when that activity does not implement Callback or no activity is
     * attached.
     */
    private Callback getCallback() {
        return getActivity() instanceof Callback ? (Callback) getActivity() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // One listener serves both buttons, and which tells them apart with the DialogInterface
        // constants (BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2). Of Callback's six methods, only
        // onDialogButton and onDialogCancel are ever called here.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Callback callback = getCallback();
                if (callback != null) {
                    callback.onDialogButton(getTag(), getArguments(), which);
                }
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("action"), listener)
                .setNegativeButton(getString(R.string.dialog_default_dismiss), listener)
                .create();
    }

    /**
     * A back press or a touch outside arrives here, not in the listener, so a cancel never reaches
     * onDialogButton.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Callback callback = getCallback();
        if (callback != null) {
            callback.onDialogCancel(getTag(), getArguments());
        }
    }
}
