/*
 * Holds the contents of a dialog: a title, a message and two text buttons. The child views are
 * looked up in onFinishInflate, so this layout must be inflated from XML with those ids inside it.
 * Every setter needs that lookup to have run first; before it, the fields are null and the calls
 * throw. setTexts shows or hides each part depending on whether its text is null.
 */
package com.valvirio.ffportal.googleplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.ffportal.googleplay.R;

public class CommonDialogLayout extends LinearLayout {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    public CommonDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Not null-checked, so it needs onFinishInflate to have found the positive button.
     */
    public void setPositiveClickListener(OnClickListener clickListener) {
        positiveButton.setOnClickListener(clickListener);
    }

    /**
     * Only null hides a view; an empty string keeps it visible with no text. For example,
     * setTexts("Error", null, "OK", null) shows just the title and the positive button.
     */
    public void setTexts(String title, String message, String positiveButtonText, String negativeButtonText) {
        if (title != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
        }

        if (message != null) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(GONE);
        }

        if (positiveButtonText != null) {
            positiveButton.setVisibility(VISIBLE);
            positiveButton.setText(positiveButtonText);
        } else {
            positiveButton.setVisibility(GONE);
        }

        if (negativeButtonText != null) {
            negativeButton.setVisibility(VISIBLE);
            negativeButton.setText(negativeButtonText);
        } else {
            negativeButton.setVisibility(GONE);
        }
    }

    /**
     * Like the positive setter, this requires the lookup in onFinishInflate to have run.
     */
    public void setNegativeClickListener(OnClickListener clickListener) {
        negativeButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each findViewById returns null if its id is missing from the inflated layout, which the
        // setters do not check.
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        messageView = (TextView) findViewById(R.id.common_dialog_message);
        positiveButton = (TextView) findViewById(R.id.common_dialog_action_positive);
        negativeButton = (TextView) findViewById(R.id.common_dialog_action_negative);
    }
}
