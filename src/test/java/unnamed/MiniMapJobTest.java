package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The mini map as the field opens it (MiniMapLauncher.open) on the game thread, with the frames
 * drawn: its list of the party's positions and unlocked destinations, aiming, zoom and close.
 * Packs are placeholders in the archive format.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MiniMapJobTest extends GameThreadTest {
  /** Opens the mini map after world sets up the game state. */
  private void startMiniMap(Runnable world) throws Exception {
    byte[] png = NewGameJobTest.png(), fif = NewGameJobTest.shipped("fm_titleUS.pck", "fm_titleUS.fif");
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    packs.put("miniMap0.pck", NewGameJobTest.pack("mini256.png", png, "mini512.png", png));
    packs.put("miniMap.pck", NewGameJobTest.pack("minico.png", png, "minico.oti", NewGameJobTest.oti(), "minico_aob.bin", new byte[170]));
    for (String lang : new String[] { "J1", "US" })
      packs.put("fm_miniMap" + lang + ".pck", NewGameJobTest.pack("miniMap.msg", NewGameJobTest.texts("Place"),
          "fm_miniMap" + lang + ".fif", fif, "fm_miniMap" + lang + ".png", NewGameJobTest.shipped("fm_titleUS.pck", "fm_titleUS.png")));
    // The list's slider image is a downloaded resource (files/res/).
    game = Robolectric.buildActivity(main.class).setup().get();
    new java.io.File(game.getFilesDir(), "res").mkdirs();
    java.nio.file.Files.write(new java.io.File(game.getFilesDir(), "res/" + UiAssets.scrollbarImages[0].fileName).toPath(), png);
    start(packs, () -> {
      world.run();
      MiniMapLauncher.open();
    });
    // The frame loop runs once the fade in is over.
    until(() -> Scene.getCurrent() instanceof MiniMapScreen && ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "frameCounter") > 0);
  }

  private short[] target() {
    return ReflectionHelpers.getField(Scene.getCurrent(), "targetOffset");
  }

  @After
  public void forgetTheLastTouch() throws Exception {
    setStatic(MiniMapScreen.class, "lastTouch", null);
  }

  @Test
  public void theMiniMapListsThePartyAndAimsAtARowAndZoomsAndCloses() throws Exception {
    // The party at tile 100,60 of the world map (map 0), the ship at 40,20, destination 3 unlocked.
    startMiniMap(() -> {
      GameState3 world = GameState4.getInstance().inventory;
      world.header.stats.pos.first = 100 * 16;
      world.header.stats.pos.second = 60 * 16;
      world.primary.pos.first = 40 * 16;
      world.primary.pos.second = 20 * 16;
      world.key[0] |= 32;
      StateHelper.setFlag(103, true);
    });
    int[] slots = ReflectionHelpers.getField(Scene.getCurrent(), "slotIds");
    // The party, the ship (its bit 32 set), destination 3 (flag 103); the rest empty.
    assertEquals(3, (int) ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "slotCount"));
    assertEquals(8191, slots[0]);
    assertEquals(12287, slots[1]);
    assertEquals(3, slots[2]);
    assertEquals(65535, slots[3]);
    // The map opens on the party.
    assertEquals(100, target()[0]);
    assertEquals(60, target()[1]);
    // The second row (157 + 1) aims at the ship.
    tapId(158);
    frames(4);
    assertEquals(40, target()[0]);
    assertEquals(20, target()[1]);
    // Zoom (156) is kept in the save's settings (bit 5); a second tap turns it off again.
    tapId(156);
    frames(4);
    assertTrue((GameState4.getInstance().saveData.header.total & 32) != 0);
    tapId(156);
    frames(4);
    assertEquals(0, GameState4.getInstance().saveData.header.total & 32);
    System.out.println("mini map: rows " + slots[0] + ", " + slots[1] + ", " + slots[2] + "; aimed at " + target()[0] + "," + target()[1]);
    // Close (166) ends the scene: open returns to the field.
    tapId(166);
    until(() -> done);
  }

  @Test
  public void inATownTheMapShowsWhereThePartyLeftTheWorldAndTheArrowsScrollALongList() throws Exception {
    // Map 5: the party's world position is the first entry of the return stack; all 29 destinations.
    startMiniMap(() -> {
      GameState3 world = GameState4.getInstance().inventory;
      world.header.mode = 5;
      world.items.slots[0].stats.pos.first = 70 * 16;
      world.items.slots[0].stats.pos.second = 90 * 16;
      for (int flag = 100; flag < 129; flag++)
        StateHelper.setFlag(flag, true);
    });
    assertEquals(70, target()[0]);
    assertEquals(90, target()[1]);
    assertEquals(30, (int) ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "slotCount"));
    // Down (165) twice, up (164) once: the list shows from row 1; at the top up stays at 0.
    tapId(165);
    tapId(165);
    tapId(164);
    frames(4);
    assertEquals(1, (short) ReflectionHelpers.<Short>getField(Scene.getCurrent(), "scrollIndex"));
    tapId(164);
    tapId(164);
    frames(4);
    assertEquals(0, (short) ReflectionHelpers.<Short>getField(Scene.getCurrent(), "scrollIndex"));
  }
}
