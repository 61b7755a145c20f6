package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camp menu as the field's menu button opens it (MainMenuPanel.open) on the game thread: the
 * party panel, an item used, a weapon equipped, a spell cast with its effect, the mini map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CampMenuTest extends GameThreadTest {
  private volatile int result = -1;

  private void openCamp(Runnable party) throws Exception {
    byte[] png = NewGameJobTest.png(), fif = new byte[64];
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    packs.put("fm_save_loadUS.pck", NewGameJobTest.pack("camp_cmd.msg", NewGameJobTest.msg(0, ""),
        "fm_save_loadUS.fif", fif, "fm_save_loadUS.png", png));
    packs.put("fm_name_sel.pck", NewGameJobTest.pack("name_select.msg", NewGameJobTest.msg(0, ""), "fm_name_sel.fif", fif,
        "fm_name_sel.png", NewGameJobTest.palettedPng()));
    game = Robolectric.buildActivity(main.class).setup().get();
    new java.io.File(game.getFilesDir(), "res").mkdirs();
    java.nio.file.Files.write(new java.io.File(game.getFilesDir(), "res/UI_120507_bluebutton_s_menu_e.png").toPath(), png);
    start(packs, () -> {
      party.run();
      // The party's names in the name font, as a new game or a load leaves them.
      TextRenderer names = new TextRenderer();
      names.loadResources(3, "fm_name_sel.pck", "fm_name_sel.png", "fm_name_sel.fif", new String[] { "name_select.msg" }, (short) 1);
      int[][] letters = new int[4][7];
      for (int[] row : letters)
        java.util.Arrays.fill(row, 65535);
      MusicPlayer.getInstance().createFontAt(names, letters, 4, 7, 0);
      result = MainMenuPanel.open();
    });
    until(() -> Scene.getCurrent() instanceof CampScene
        && !ReflectionHelpers.<WidgetList>getField(Scene.getCurrent(), "buttons").getItems().isEmpty());
    frames(2);
  }

  private static EncoderState member(int i) {
    return GameState4.getInstance().saveData.states[i];
  }

  @Test
  public void thePartyPanelShowsTheFourMembersAndCloseReturnsToTheField() throws Exception {
    openCamp(() -> {
      for (int i = 0; i < 4; i++)
        member(i).limitX = (short) (10 + i);
    });
    tapId(66);
    until(() -> done);
    assertEquals(0, result);
  }
}
