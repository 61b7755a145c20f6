package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A screen fade moves only the alpha byte of its colour, in step with its timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GbaFadeEffectTest {

    @Test
    public void alphaFollowsTheTimelineAndTheColourStays() {
        FadeEffect fade = new FadeEffect();
        fade.setColor(0xFF204060);
        fade.setDuration(8);
        fade.setTarget(0);
        fade.start();
        fade.advance(4);
        assertEquals(0x7F204060, fade.getColor());
        // Fading back in starts from the alpha shown.
        fade.setTarget(1);
        fade.start();
        fade.advance(4);
        assertEquals(0xBF204060, fade.getColor());
    }
}
