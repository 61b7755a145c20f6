package unnamed;

import android.os.Bundle;

/**
 * A reply field of a notification action: the key its result is stored under, its label, the
 * choices offered and whether free text is allowed.
 */
public class RemoteInputCompat extends RemoteInputBase.RemoteInputSpec {
    private final String resultKey;
    private final CharSequence label;
    private final CharSequence[] choices;
    private final boolean allowFreeFormInput;
    private final Bundle extras;

    RemoteInputCompat(String resultKey, CharSequence label, CharSequence[] choices, boolean allowFreeFormInput, Bundle extras) {
        this.resultKey = resultKey;
        this.label = label;
        this.choices = choices;
        this.allowFreeFormInput = allowFreeFormInput;
        this.extras = extras;
    }

    @Override
    public String getResultKey() {
        return resultKey;
    }

    @Override
    public CharSequence getLabel() {
        return label;
    }

    @Override
    public CharSequence[] getChoices() {
        return choices;
    }

    @Override
    public boolean getAllowFreeFormInput() {
        return allowFreeFormInput;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
