/*
 * Maps each item scheme from BillingConfig to the activity class that opens it. None, with an
 * empty scheme and no activity, is the fallback. Lookup by scheme scans the constants in order,
 * and the purchasable list names two of the three game targets.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.SQEXMarketActivity;
import com.valvirio.android_googleplay.finalfantasy2.BootActivity;
import com.valvirio.ffportal.googleplay.ui.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;

public enum GameTarget {
    None("", null),
    FinalFantasy1(BillingConfig.finalFantasy1ItemId, SQEXMarketActivity.class),
    TripleTriad(BillingConfig.tripleTriadItemId, GameActivity.class),
    FinalFantasy2(BillingConfig.finalFantasy2ItemId, BootActivity.class);

    private final String scheme;
    private final Class activityClass;

    private GameTarget(String scheme, Class activityClass) {
        this.scheme = scheme;
        this.activityClass = activityClass;
    }

    public static GameTarget fromScheme(String scheme) {
        for (GameTarget target : GameTarget.values()) {
            // An unknown or null scheme falls back to None; if two constants shared a scheme, the
            // first declared would win.
            if (target.getScheme().equals(scheme)) {
                return target;
            }
        }
        return None;
    }

    /**
     * Builds a new list on each call; the GameActivity target is not included.
     */
    public static List<String> getPurchasableSchemes() {
    	List<String> schemes = new ArrayList<String>();
    	schemes.add(GameTarget.FinalFantasy1.getScheme());
    	schemes.add(GameTarget.FinalFantasy2.getScheme());
    	return schemes;
    }

    public String getScheme() {
        return this.scheme;
    }

    public Class getActivityClass() {
        return this.activityClass;
    }

}
