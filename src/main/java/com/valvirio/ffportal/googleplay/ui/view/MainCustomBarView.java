/*
 * Custom bar holding three image buttons: title, start TT and settings. It inflates its own layout
 * into itself in either constructor and finds the buttons in onFinishInflate. Each click setter
 * checks its button for null, so calls made before that lookup, or on an instance built in code,
 * are ignored. Callers must set the listeners after the view has been inflated from XML.
 */
package com.valvirio.ffportal.googleplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valvirio.ffportal.googleplay.R;

public class MainCustomBarView extends RelativeLayout {

    private ImageButton titleButton;
    private ImageButton startTtButton;
    private ImageButton settingButton;

    public MainCustomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public MainCustomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * this is passed as the root, so the inflated buttons become direct children of this
     * RelativeLayout.
     */
    private void inflateLayout(Context context) {
        inflate(context, R.layout.view_main_custom_bar, this);
    }

    /**
     * A listener set while titleButton is still null is lost; it is not stored for later.
     */
    public void setTitleClickListener(OnClickListener clickListener) {
        if (titleButton != null) {
            titleButton.setOnClickListener(clickListener);
        }
    }

    public void setStartTtClickListener(OnClickListener clickListener) {
        if (startTtButton != null) {
            startTtButton.setOnClickListener(clickListener);
        }
    }

    public void setSettingClickListener(OnClickListener clickListener) {
        if (settingButton != null) {
            settingButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each button must exist in view_main_custom_bar under the id used here, or its setter
        // does nothing.
        titleButton = (ImageButton) findViewById(R.id.custom_bar_title);
        startTtButton = (ImageButton) findViewById(R.id.custom_bar_button_start_tt);
        settingButton = (ImageButton) findViewById(R.id.custom_bar_button_setting);
    }
}
