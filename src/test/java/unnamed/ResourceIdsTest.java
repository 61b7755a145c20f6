/*
 * Resolves each literal id from Resources2 and AppResources against the application's Resources
 * and compares its type and entry name, so a literal that no longer matches the packaged resource
 * table fails here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids that the code gives as literals reach the entries of the same name in the packaged resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void literalIdsNameTheirEntries() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("string/YES", name(res, Resources2.StringRes.YES));
        // YES and yes are separate entries, so each literal is checked against a name with its
        // exact case.
        assertEquals("string/yes", name(res, AppResources.StringIds.yes));
        assertEquals("string/DIG_TITLE", name(res, Resources2.StringRes.DIG_TITLE));
        assertEquals("drawable/icon_ff2", name(res, Resources2.DrawableRes.icon_ff2));
        assertEquals("drawable/sqexm", name(res, AppResources.DrawableIds.sqexm));
        assertEquals("raw/language", name(res, Resources2.LanguageRes.language));
        assertEquals("layout/main", name(res, Resources2.LayoutRes.main));
        assertEquals("id/button2", name(res, Resources2.IdRes.button2));
    }

    /**
     * Joins the resource type name and the entry name as "type/entry", for example "string/YES";
     * an id absent from the table makes these Resources calls throw NotFoundException, which fails
     * the test.
     */
    private static String name(Resources res, int id) {
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
