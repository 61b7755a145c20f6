package unnamed;

import android.support.v4.app.DialogFragment;

/** The dialog fragment the app's dialogs extend. */
public class AppDialogFragment extends DialogFragment {
}
