/*
 * Footer with a launch image button and guide text, whose own layout is inflated into itself by
 * either constructor. The child lookups happen in onFinishInflate, which Android calls only when
 * this view itself is inflated from XML. When the view is built in code, both fields stay null and
 * the listener setters silently do nothing.
 */
package com.valvirio.ffportal.googleplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.ffportal.googleplay.R;

public class LoginFooterView extends LinearLayout {

    private ImageView launchButton;
    private TextView guideText;

    public LoginFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public LoginFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Attaches the inflated children directly to this LinearLayout, since this is passed as the
     * root.
     */
    private void inflateLayout(Context context) {
        inflate(context, R.layout.view_login_footer_view, this);
    }

    /**
     * GONE, used by hide, also frees the space the footer took in its parent's layout.
     */
    public void show() {this.setVisibility(VISIBLE);}

    public void setLaunchClickListener(OnClickListener listener) {
        // If the lookup found no view, the listener is dropped without any error.
        if (launchButton != null) {
            launchButton.setOnClickListener(listener);
        }
    }

    public void hide() {this.setVisibility(GONE);}

    public void setGuideClickListener(OnClickListener listener) {
        if (guideText != null) {
            guideText.setOnClickListener(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups see the children added in the constructor, because onFinishInflate runs
        // after construction.
        launchButton = (ImageView) findViewById(R.id.login_footer_launch_button);
        guideText = (TextView) findViewById(R.id.login_footer_guide_text);
    }
}
