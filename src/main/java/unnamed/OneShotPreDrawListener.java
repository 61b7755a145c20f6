/*
 * Runs a Runnable once, just before a view's next draw, and then removes itself. attach registers
 * the same object as both a pre-draw listener and an attach-state listener. Both onPreDraw and the
 * view's detachment from its window call detach, which unregisters both.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/*
 Runs an action once, before the next draw of a view.
 */

class OneShotPreDrawListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

   private final View view;
   private final Runnable action;

   private ViewTreeObserver viewTreeObserver;

   private OneShotPreDrawListener(View view, Runnable action) {

      this.view = view;
      // Stored so that detach can remove the listener from the observer it was added to.
      // onViewAttachedToWindow replaces it with the view's current observer.
      this.viewTreeObserver = view.getViewTreeObserver();
      this.action = action;
   }

   public static OneShotPreDrawListener attach(View view, Runnable listener) {

      OneShotPreDrawListener listenerWrapper = new OneShotPreDrawListener(view, listener);
      view.getViewTreeObserver().addOnPreDrawListener(listenerWrapper);
      view.addOnAttachStateChangeListener(listenerWrapper);

      return listenerWrapper;
   }

   /**
    * When the stored observer is no longer alive, the listener is removed through the view's
    * current observer instead, because calls on a dead observer throw IllegalStateException.
    */
   public void detach() {

      (viewTreeObserver.isAlive() ? viewTreeObserver : view.getViewTreeObserver()).removeOnPreDrawListener(this);
      view.removeOnAttachStateChangeListener(this);
   }

   @Override
   public boolean onPreDraw() {

      // Detaching before running the action keeps it from running twice if the action itself
      // causes another draw. Returning true lets this draw go ahead.
      detach();
      action.run();
      return true;
   }

   @Override
   public void onViewAttachedToWindow(View v) {

      viewTreeObserver = v.getViewTreeObserver();
   }

   @Override
   public void onViewDetachedFromWindow(View v) {

      // If the view leaves its window before drawing, the action is dropped and never runs.
      detach();
   }
}
