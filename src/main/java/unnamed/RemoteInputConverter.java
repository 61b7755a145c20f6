/*
 * Maps the specs one to one onto platform RemoteInputs through RemoteInput.Builder.
 */
package unnamed;

import android.app.RemoteInput;

/**
 * Turns remote input specs into platform RemoteInputs, in the same order.
 */
class RemoteInputConverter {
    static RemoteInput[] convert(RemoteInputBase.RemoteInputSpec[] specs) {
        RemoteInput[] result = new RemoteInput[specs.length];
        for (int i = 0; i < specs.length; i++) {
            RemoteInputBase.RemoteInputSpec spec = specs[i];
            RemoteInput.Builder builder = new RemoteInput.Builder(spec.getResultKey()).setLabel(spec.getLabel()).setChoices(spec.getChoices()).setAllowFreeFormInput(spec.getAllowFreeFormInput());
            // Extras are added only when present, so a spec with null extras gives a RemoteInput
            // built from its other four values.
            if (spec.getExtras() != null) {
                builder.addExtras(spec.getExtras());
            }
            result[i] = builder.build();
        }
        return result;
    }
}
