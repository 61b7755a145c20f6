/*
 * Concrete CommonDialogFragment with static factories that fill its argument Bundle. The
 * createWithDefault helpers build a cancellable dialog whose only button is a negative one
 * labelled from a string resource, while createWithPositive builds a non-cancellable dialog with
 * only a positive button.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

public class SimpleDialogFragment extends CommonDialogFragment {
    public SimpleDialogFragment() {
        super();
    }

    /**
     * Each default helper differs only in the resource used as the negative label.
     */
    public static SimpleDialogFragment createWithDefaultCancel(String title,
            String message) {
        return SimpleDialogFragment.newInstance(title, message, true, null,
                ServiceApplication.getStringRes(R.string.dialog_default_cancel));
    }

    public static SimpleDialogFragment createWithDefaultDismiss(String title,
            String message) {
        return SimpleDialogFragment.newInstance(title, message, true, null,
                ServiceApplication.getStringRes(R.string.dialog_default_dismiss));
    }

    public static SimpleDialogFragment createWithDefaultOk(String title,
            String message) {
        return SimpleDialogFragment.newInstance(title, message, true, null,
                ServiceApplication.getStringRes(R.string.dialog_default_ok));
    }

    /**
     * Not cancellable, so back is reported through onBackPressed instead of closing the dialog.
     */
    public static SimpleDialogFragment createWithPositive(String title,
            String message, String positive) {
        return SimpleDialogFragment.newInstance(title, message, false,
                positive, null);
    }

    /**
     * Null or empty button texts are left out of the Bundle, so bindLayout passes null for that
     * button; title and message then go in through createArguments.
     */
    public static SimpleDialogFragment newInstance(String title, String message,
            boolean cancellable, String positive, String negative) {
        final SimpleDialogFragment dlg = new SimpleDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("cancellable", cancellable);
        if (TextUtils.isNotEmpty(positive)) {
            bundle.putString("positive_text", positive);
        }
        if (TextUtils.isNotEmpty(negative)) {
            bundle.putString("negative_text", negative);
        }

        dlg.setArguments(SimpleDialogFragment.createArguments(bundle, title,
                message));

        return dlg;
    }

    @Override
    protected Dialog customizeDialog(Dialog dialog, Bundle arguments) {
        dialog.setCanceledOnTouchOutside(false);

        return super.customizeDialog(dialog, arguments);
    }
}
