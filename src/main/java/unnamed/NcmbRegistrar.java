/*
 * Registers this device's NcmbInstallation record with a notification setting and reports the
 * outcome as a numeric state over an Otto bus. register writes the device id and a notification
 * flag and saves; a duplicate-record error switches to finding the existing record by device
 * token, taking its object id and saving again. setNotificationEnabled changes the flag and saves
 * only when the installation has a device token. Every path ends in notifyStateChanged, which
 * posts an NcmbRegisterEvent on the main thread, and register also records in PushStatusStore
 * whether a failed attempt asked for notifications.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.List;

public class NcmbRegistrar {

    private static NcmbRegistrar instance;

    // 0: 初期, 1: 登録成功, 2: エラー, 3: 変更成功, 4: 失敗, 5: 未登録
    private int registrationState = 0;

    private NcmbRegistrar() {
    }

    /**
     * Creates the single instance on the first call and initializes the SDK with the keys from
     * BillingConfig; the context matters only on that first call, and later calls ignore it.
     */
    public static NcmbRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new NcmbRegistrar();

            NcmbSdk.initialize(
                    context,
                    BillingConfig.getNcmbApplicationKey(),
                    BillingConfig.getNcmbClientKey());
        }
        return instance;
    }

    /**
     * A missing notificationEnabled value counts as enabled, so a fresh installation defaults to
     * notifications on.
     */
    public static boolean isNotificationEnabled() {
        Boolean enabled = (Boolean) NcmbInstallation.current().get("notificationEnabled");
        return enabled == null ? true : enabled;
    }

    /**
     * The event is built inside the posted Runnable, so it carries registrationState as it is when
     * the main thread runs it, not as it was when the post was made.
     */
    private void notifyStateChanged() {
        Handler handler = new Handler(Looper.getMainLooper());
        final Bus bus = EventBus.getInstance();
        handler.post(new Runnable() {
            @Override
            public void run() {
                bus.post(produceRegisterNCMBEvent());
            }
        });
    }

    public void register() {
        boolean enabled = false;
        // The failure flag is written with the requested enabled value, so an earlier failed
        // attempt that asked for notifications forces true here even if the stored value reads
        // false; a successful save clears the flag.
        if (isNotificationEnabled() || PushStatusStore.isRegistrationFailure(ServiceApplication.getAppContext())) {
            enabled = true;
        }

        final NcmbInstallation installation = NcmbInstallation.current();
        try {
            installation.put("uuid", CookieSyncHelper.getInstance().getDeviceId());
            installation.put("notificationEnabled", enabled);
        } catch (NcmbException e) {
            AppLogger.logException("NCMB parameter put failed", e);
            registrationState = 2;
            PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), enabled);
            notifyStateChanged();
            return;
        }

        final boolean enabledCopy = enabled; // enabledはコールバックのinner classを通して利用するため
        installation.save(new SaveCallback() {
            @Override
            public void done(NcmbException e) {
                // State codes follow the list on registrationState: 1 when either save succeeds, 2
                // for a put, lookup or overwrite failure, and 4 for any other error on the first
                // save.
                if (e == null) {
                    // 登録成功時
                    AppLogger.logDebug("success registration to NCMB");
                    registrationState = 1;
                    PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), false);
                } else if ("E409001".equals(e.getCode())) {
                    // 登録済の場合

                    NcmbQuery<NcmbInstallation> query = NcmbInstallation.query();
                    // For an existing registration, it looks up the installation with the same
                    // device token, adopts its object id and saves again. A failed or empty
                    // lookup is recorded as an error.
                    query.whereEqualTo("deviceToken", installation.getDeviceToken());
                    query.find(new FindCallback<NcmbInstallation>() {
                        @Override
                        public void done(List<NcmbInstallation> objects, NcmbException e) {
                            if (e != null || objects == null || objects.isEmpty()) {
                                registrationState = 2;
                                PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), enabledCopy);
                                notifyStateChanged();
                                return;
                            }
                            try {
                                // When several installations share the token, the object id of the
                                // first one returned is adopted.
                                installation.setObjectId(objects.get(0).getObjectId());
                            } catch (NcmbException e1) {
                                AppLogger.logException("NCMB parameter put failed", e1);
                                registrationState = 2;
                                PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), enabledCopy);
                                notifyStateChanged();
                                return;
                            }

                            // 端末情報を上書き保存
                            installation.save(new SaveCallback() {
                                @Override
                                public void done(NcmbException e) {
                                    if (e == null) {
                                        // 成功時
                                        AppLogger.logDebug("overwrite registration to NCMB");
                                        registrationState = 1;
                                        PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), false);
                                    } else {
                                        // 失敗時
                                        AppLogger.logException("failure update existsing device info", e);
                                        registrationState = 2;
                                        PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), enabledCopy);
                                    }
                                    notifyStateChanged();
                                }
                            });
                        }
                    });
                    return;

                } else {
                    // 失敗時
                    AppLogger.logException("failure register device info", e);
                    registrationState = 4;
                    PushStatusStore.setRegistrationFailure(ServiceApplication.getAppContext(), enabledCopy);
                }

                // The existing-registration case posts from the nested query and save callbacks
                // instead.
                notifyStateChanged();
            }
        });

    }

    public void setNotificationEnabled(final boolean enabled) {
        final NcmbInstallation installation = NcmbInstallation.current();
        // The old value, which may be null, is kept so that a failed save can put it back on the
        // local installation.
        final Boolean previousValue = (Boolean) installation.get("notificationEnabled");
        try {
            installation.put("notificationEnabled", enabled);
        } catch (NcmbException e) {
            AppLogger.logException("NCMB parameter put failed", e);
            registrationState = 4;
            notifyStateChanged();
            return;
        }

        // Without a device token, the change stays local and unsaved, and state 5 is reported.
        if (installation.has("deviceToken") && !TextUtils.isEmpty(installation.getDeviceToken())) {
            // 登録済みの通知対象変更時
            installation.save(new SaveCallback() {
                @Override
                public void done(NcmbException e) {
                    if (e == null) {
                        AppLogger.logInfo("success update notification enabled: " + enabled);
                        registrationState = 3;
                    } else {
                        AppLogger.logException("failure update notification enabled.", e);
                        registrationState = 4;
                        try {
                            // The rollback only touches the local object; if it fails, the error
                            // is logged and state 4 still stands.
                            installation.put("notificationEnabled", previousValue);
                        } catch (NcmbException e1) {
                            AppLogger.logException("NCMB parameter rebase failed", e1);
                        }
                    }
                    notifyStateChanged();
                }
            });

        } else {
            // 未登録の場合。通知のみ
            registrationState = 5;
            notifyStateChanged();
        }

    }

    /**
     * Resets the state to 0 before joining the bus, so a producer call right after registering
     * reports the initial state and not a previous outcome.
     */
    public void subscribe() {
        registrationState = 0;
        EventBus.getInstance().register(this);
    }

    public void unsubscribe() {
        EventBus.getInstance().unregister(this);
    }

    /**
     * Otto calls this producer when a subscriber for NcmbRegisterEvent registers while this object
     * is on the bus, so late subscribers get the current state; notifyStateChanged also calls it
     * directly.
     */
    @Produce
    public NcmbRegisterEvent produceRegisterNCMBEvent() {
        return new NcmbRegisterEvent(registrationState);
    }
}
