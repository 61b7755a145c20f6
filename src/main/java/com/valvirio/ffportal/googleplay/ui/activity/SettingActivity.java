/*
 * Runs the settings screen: a list of help links, a push-notification switch and a license entry.
 * A link tap resolves the path stored at the same position and sends it to MainActivity as an
 * extra. Back and the action-bar home button return to MainActivity with no URL. A switch toggle
 * shows the loading indicator and asks NcmbRegistrar for the change. The result comes back as an
 * NcmbRegisterEvent on the EventBus, and the handler resyncs the switch and then hides the
 * indicator or shows an error dialog. NcmbRegistrar is subscribed in onCreate and unsubscribed in
 * onDestroy, while the EventBus registration only spans onResume to onPause.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import unnamed.ApiConfig;
import unnamed.AppLogger;
import unnamed.EventBus;
import unnamed.NcmbRegisterEvent;
import unnamed.NcmbRegistrar;
import unnamed.PlayServicesNotifier;
import unnamed.SimpleDialogFragment;
import unnamed.TextUtils;

public class SettingActivity extends BaseActivity {

    /**
     * Path list indexed by list-row position in the click listener, so its order must match the
     * order of the rows added in onCreate.
     */
    private static final ArrayList<String> linkUrls = ApiConfig.getSettingGuidePaths();


    /**
     * Alias for this, so the anonymous listeners can pass the activity as a Context or callback
     * owner.
     */
    private final SettingActivity activity = this;

    /**
     * Null until onCreate looks it up, which is why syncPushSwitch checks it first.
     */
    private Switch pushSwitch;



    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and drops the
     * activities above it, this one included. A null or empty url adds no extra, so MainActivity
     * is only brought back.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (TextUtils.isNotEmpty(url)) {
            AppLogger.log("intent to open url: " + url);
            // The extra key is a literal string, so whatever reads the URL must use exactly the
            // same key.
            intent.putExtra("BaseWebViewActivity#ARGS_KEY_TARGET_URL", url);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * The listener is detached while the state is set. Otherwise setChecked would fire
     * onCheckedChanged, show the loading indicator and send another setNotificationEnabled request
     * for a value that was only being displayed.
     */
    private void syncPushSwitch() {
        if (pushSwitch == null) {
            return;
        }

        pushSwitch.setOnCheckedChangeListener(null);
        boolean notificationEnabled = NcmbRegistrar.isNotificationEnabled();
        pushSwitch.setChecked(notificationEnabled);
        pushSwitch.setOnCheckedChangeListener(createPushSwitchListener());
    }

    private AdapterView.OnItemClickListener createLinkClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no matching path do nothing; with two stored paths, a tap on the third
                // row (position 2) returns here.
                if (position >= linkUrls.size()) {
                    return;
                }

                String url = ApiConfig.resolveWebUrl(linkUrls.get(position));
                openUrl(url);
            }
        };
    }

    /**
     * Passing null skips the URL extra in openUrl, so MainActivity is resumed as it was.
     */
    private void returnToMain(){
        openUrl(null);
    }

    private void openLicenseScreen(){
        // Uses the open animations, unlike openUrl, which plays the close animations when leaving
        // for MainActivity.
        startActivity(new Intent(activity, LicenseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * A user toggle shows the loading indicator. A NcmbRegisterEvent with status 1 to 4, or status 5
     * with Play Services missing, hides it again.
     */
    private CompoundButton.OnCheckedChangeListener createPushSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The indicator must be shown before the request, because it is hidden only from
                // subscribeNCMBRegisterEvent.
                showLoading();

                NcmbRegistrar.getInstance(activity).setNotificationEnabled(isChecked);
            }
        };
    }

    private void showRegistrationError() {
        // Each error dialog uses its own tag string, so the two dialogs stay distinct.
        showDialog(SimpleDialogFragment.createWithDefaultCancel(ServiceApplication.getStringRes(R.string.dialog_error_notification_setting), ServiceApplication.getStringRes(R.string.dialog_error_gcm_message)), "SettingActivity#TAG_DIALOG_ERROR_GET_REGISTRATION_ID");
    }

    private void showNotificationUpdateError() {
        showDialog(SimpleDialogFragment.createWithDefaultCancel(ServiceApplication.getStringRes(R.string.dialog_error_notification_setting), ServiceApplication.getStringRes(R.string.dialog_failure_update_notification_setting)), "SettingActivity#TAG_DIALOG_FAILURE_NOTIFICATION_ENABLED_UPDATE");
    }


    /**
     * Back is routed to MainActivity through the same flags as the home button instead of the
     * default finish.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Rows are added in the order guide, FAQ, contact; row position is the index into
        // linkUrls.
        ListView listView = (ListView) findViewById(R.id.setting_link_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.setting_list_cell);
        adapter.add(ServiceApplication.getStringRes(R.string.setting_guide));
        adapter.add(ServiceApplication.getStringRes(R.string.setting_faq));
        adapter.add(ServiceApplication.getStringRes(R.string.setting_contact));
        if("japanese".equals("english")) {
            adapter.add(ServiceApplication.getStringRes(R.string.setting_contact2));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createLinkClickListener());

        pushSwitch = (Switch) findViewById(R.id.switch_push_notification);
        // Sets the initial switch state from NcmbRegistrar and attaches the toggle listener.
        syncPushSwitch();

        TextView licenceTextView = (TextView) findViewById(R.id.setting_item_licence);
        licenceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLicenseScreen();
            }
        });

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Paired with unsubscribe in onDestroy, so this happens once per activity instance.
        NcmbRegistrar.getInstance(activity).subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NcmbRegistrar.getInstance(activity).unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            returnToMain();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Otto delivers events only to registered objects, so events posted while this screen is
        // paused are not received here.
        EventBus.getInstance().unregister(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, matching the unregister in onPause.
        EventBus.getInstance().register(activity);
    }


    @Subscribe
    public void subscribeNCMBRegisterEvent(final NcmbRegisterEvent event) {
        // Runs for every status, including ignored ones, so the switch always shows what
        // NcmbRegistrar reports before the status is handled.
        syncPushSwitch();
        // Statuses 1 and 3 are successes and 2 and 4 are failures. Status 5 runs the Play Services
        // check, whose failure hides the loading indicator. Other values are ignored.
        switch (event.status) {
            case 1:
            case 3:
                AppLogger.log("subscribe NCMB update success");
                hideLoading();
                break;
            case 2:
            case 4:
                AppLogger.log("subscribe NCMB update failure");
                hideLoading();
                // The indicator is hidden before the error dialog is shown on top.
                showNotificationUpdateError();
                break;
            case 5:
                PlayServicesNotifier.checkAndRegister(activity, new PlayServicesNotifier.ErrorCallback() {
                    @Override
                    public void onFailure(String result) {
                        hideLoading();
                        showRegistrationError();
                    }
                });
                break;
            default:
                break;
        }
    }
}
