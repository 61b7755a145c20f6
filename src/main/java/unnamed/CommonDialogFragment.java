/*
 * Base for full-screen dialogs built on a CommonDialogLayout whose texts and behaviour come from
 * the arguments Bundle keys title, message, positive_text, negative_text and cancellable. onAttach
 * picks the callback, onCreateDialog applies cancellability and the customizeDialog hook, and
 * onCreateView binds texts through bindLayout and wires the buttons. A positive click dismisses
 * and reports onPositiveClicked; a negative click cancels, which reaches onCancel and reports
 * onCancelled.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ui.view.CommonDialogLayout;

public abstract class CommonDialogFragment extends AppDialogFragment {
    public interface DialogCallback {
        public void onPositiveClicked(String tag, Bundle arguments);

        public void onCancelled(String tag, Bundle arguments);

        public void onBackPressed(String tag, Bundle arguments);
    }

    /**
     * Set in onAttach and cleared in onDetach, so the callbacks below hold only while attached.
     */
    private DialogCallback listener;

    protected CommonDialogFragment() {
        super();
    }

    /**
     * Fills the given Bundle itself, or a new one when null; a null title or message is left out,
     * so bindLayout passes null for it.
     */
    protected static Bundle createArguments(Bundle bundle, String title,
            String message) {
        final Bundle rs = bundle != null ? bundle : new Bundle();

        if (title != null) {
            rs.putString("title", title);
        }

        if (message != null) {
            rs.putString("message", message);
        }

        return rs;
    }

    protected Dialog customizeDialog(Dialog dialog, Bundle arguments) {
        return dialog;
    }

    protected View bindLayout(CommonDialogLayout v, Bundle arguments) {
        final String t = arguments.containsKey("title") ? arguments.getString("title") : null;
        final String m = arguments.containsKey("message") ? arguments.getString("message") : null;
        final String p = arguments.containsKey("positive_text") ? arguments.getString("positive_text") : null;
        final String n = arguments.containsKey("negative_text") ? arguments.getString("negative_text") : null;

        v.setTexts(t, m, p, n);

        return v;
    }

    /**
     * Prefers the target fragment, then the activity, and falls back to a no-op so listener is
     * non-null after attach.
     */
    protected void resolveListener() {
        if ((getTargetFragment() != null)
                && (getTargetFragment() instanceof DialogCallback)) {
            listener = (DialogCallback) getTargetFragment();
        } else if (getActivity() instanceof DialogCallback) {
            listener = (DialogCallback) getActivity();
        } else {
            listener = new DialogCallback() {

                @Override
                public void onPositiveClicked(String tag, Bundle arguments) {
                    // EMPTY LOGIC
                }

                @Override
                public void onCancelled(String tag, Bundle arguments) {
                    // EMPTY LOGIC
                }

                @Override
                public void onBackPressed(String tag, Bundle arguments) {
                    // EMPTY LOGIC
                }
            };
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, when the window exists, and widens it to fill the screen both
        // ways.
        final Dialog d = getDialog();
        final WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        d.getWindow().setAttributes(lp);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        resolveListener();
    }

    /**
     * Reached by back or an outside touch when cancellable, and by the negative button's cancel().
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancelled(getTag(), getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 is the normal dialog style; setStyle has to run here, before onCreateDialog
        // builds the dialog.
        setStyle(0, R.style.Theme_CommonDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog rs = super.onCreateDialog(savedInstanceState);
        final Bundle arg = getArguments();
        // Arguments must be set, as every factory does; a missing cancellable key means
        // cancellable.
        if (!arg.getBoolean("cancellable", true)) {
            rs.setCancelable(false);
            rs.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        listener.onBackPressed(getTag(), getArguments());
                    }
                    // Consuming back and search keeps the dialog open, while back is still
                    // reported.
                    return ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK));
                }
            });
        }

        return customizeDialog(rs, arg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final CommonDialogLayout v = (CommonDialogLayout) inflater.inflate(
                R.layout.fragment_common_dialog, container, false);

        bindLayout(v, getArguments());

        v.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing, unlike cancelling, does not reach onCancel, so only
                // onPositiveClicked is reported; when embedded in a layout, the click only
                // reports.
                if (getShowsDialog()) {
                    getDialog().dismiss();
                }

                listener.onPositiveClicked(getTag(), getArguments());
            }
        });

        v.setNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() reaches onCancel, which reports onCancelled; when embedded, the
                // negative click does nothing.
                if (getShowsDialog()) {
                    getDialog().cancel();
                }
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

}
