package unnamed;

import android.os.Bundle;

/**
 * The remote input surface that RemoteInputConverter turns into platform remote inputs.
 */
public class RemoteInputBase {

    public abstract static class RemoteInputSpec {
        public abstract String getResultKey();

        public abstract CharSequence getLabel();

        public abstract CharSequence[] getChoices();

        public abstract boolean getAllowFreeFormInput();

        public abstract Bundle getExtras();
    }
}
