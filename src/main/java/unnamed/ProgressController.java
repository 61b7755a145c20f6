/*
 * Wraps a spinner ProgressDialog with a title and forwards a user cancel to a CancelCallback.
 * show, setMessage and hide pass straight through to the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/*
 Progress dialog with listener.
 */

public class ProgressController implements DialogInterface.OnCancelListener {

   public interface CancelCallback {

      public void onCancelled();
   }

   private ProgressDialog dialog;
   private CancelCallback listener;

   public ProgressController(Context context, String title, CancelCallback listener) {

      this.listener = listener;
      dialog = new ProgressDialog(context);
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      dialog.setTitle(title);
      dialog.setOnCancelListener(this);
      // Touches outside the dialog don't cancel it. The dialog can still be cancelled in other
      // ways, such as the back key, and those cancels reach onCancel.
      dialog.setCanceledOnTouchOutside(false);
   }

   public void show() {

      dialog.show();
   }

   public void setMessage(String message) {

      dialog.setMessage(message);
   }

   public void hide() {

      // dismiss does not fire the OnCancelListener, so hiding the dialog this way never calls
      // onCancelled.
      dialog.dismiss();
   }

   @Override
   public void onCancel(DialogInterface dialog) {

      listener.onCancelled();
   }
}
