package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * What reaches the screen, from the game's start by touches, read from the GL calls the game makes:
 * the textures it makes and fills, and the quads it draws (each with its bound texture and its box on
 * the 480x320 screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class JavaEngineScreenTest extends GameThreadTest {
  /** The threads that made or filled a texture. */
  final List<Thread> uploads = new CopyOnWriteArrayList<>();
  /** The quads drawn since the last clear: texture (0: drawn without one), left, top, width, height. */
  final List<int[]> quads = new CopyOnWriteArrayList<>();
  private int names, bound;
  private boolean textured;
  private Object[] vertices;

  {
    glDevice = (proxy, m, args) -> {
      switch (m.getName()) {
      case "glGenTextures":
        for (int i = 0; i < (Integer) args[0]; i++)
          ((int[]) args[1])[(Integer) args[2] + i] = ++names;
        // fall through
      case "glTexImage2D":
      case "glTexSubImage2D":
        uploads.add(Thread.currentThread());
        break;
      case "glBindTexture":
        bound = (Integer) args[1];
        break;
      case "glEnable":
      case "glDisable":
        if ((Integer) args[0] == 0x0DE1) // GL_TEXTURE_2D
          textured = m.getName().equals("glEnable");
        break;
      case "glVertexPointer":
        vertices = args;
        break;
      case "glDrawArrays":
        quads.add(box((Integer) args[2]));
        break;
      }
      return null;
    };
  }

  /** The box of the last count vertices handed to glVertexPointer (size, type, stride, pointer). */
  private int[] box(int count) {
    ByteBuffer b = ((ByteBuffer) vertices[3]).duplicate().order(ByteOrder.nativeOrder());
    int type = (Integer) vertices[1], stride = (Integer) vertices[2], at = b.position();
    float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
    for (int i = 0; i < count; i++) {
      int v = at + i * stride, w = type == 0x1406 ? 4 : type == 0x1402 ? 2 : 1;
      float x = w == 4 ? b.getFloat(v) : w == 2 ? b.getShort(v) : b.get(v);
      float y = w == 4 ? b.getFloat(v + 4) : w == 2 ? b.getShort(v + 2) : b.get(v + 1);
      x0 = Math.min(x0, x);
      y0 = Math.min(y0, y);
      x1 = Math.max(x1, x);
      y1 = Math.max(y1, y);
    }
    return new int[] { textured ? bound : 0, Math.round(x0), Math.round(y0), Math.round(x1 - x0), Math.round(y1 - y0) };
  }

  /** The quads of the next frame drawn with picture's texture and a size. */
  private List<int[]> drawn(GlTexture... pictures) {
    quads.clear();
    frames(1);
    List<int[]> found = new ArrayList<>();
    for (int[] q : quads)
      for (GlTexture p : pictures)
        if (p != null && p.getTexture() != null && q[0] == p.getTexture().getFlagsA() && q[0] != 0 && q[3] > 0 && q[4] > 0)
          found.add(q);
    return found;
  }

  /** Whether every quad lies whole on the 480x320 screen. */
  private static boolean onScreen(List<int[]> found) {
    return found.stream().allMatch(q -> q[1] >= 0 && q[2] >= 0 && q[1] + q[3] <= 480 && q[2] + q[4] <= 320);
  }

  /** A scene's windows and their text: its font's glyph quads, and the other quads of a window's size (windows, buttons). */
  private void windows(TextRenderer text, String scene) {
    int font = text.core.primitiveBatch.getTexture().getFlagsA();
    List<int[]> glyphs = drawn(text.core.primitiveBatch);
    long frames = quads.stream().filter(q -> q[0] != font && q[3] >= 64 && q[4] >= 16).count();
    System.out.println(scene + ": " + glyphs.size() + " glyph quads, " + frames + " window quads");
    assertTrue(glyphs.size() >= 3);
    assertTrue(frames > 0);
  }

  @After
  public void resetTables() {
    RawData.encounterArray[1] = null;
    Camera.getInstance().setMap(0, null, null);
    new BattleStartTest().resetTables();
  }

  @Test
  public void theTitleTheNewGameTheFieldTheShopTheCampMenuAndTheBattleReachTheScreen() throws Exception {
    Map<String, byte[]> packs = BattleStartTest.battlePacks();
    packs.putAll(NewGameJobTest.resources());
    // The shipped buttons (the battle's window frames and icons beside them) and fonts.
    packs.put("common.pck", NewGameJobTest.pack("button.png", NewGameJobTest.shipped("common.pck", "button.png"), "button.oti",
        NewGameJobTest.shipped("common.pck", "button.oti"), "window.png", NewGameJobTest.png(), "ButtonIcon.png", NewGameJobTest.png()));
    packs.remove("fm_extern12US.pck");
    packs.remove("fm_extern18US.pck");
    packs.put("Job_Normal.pck", packs.get("m_Job_Normal.pck")); // the party's jobs in battle
    // Map 0 (4x4 cells, the new game's leader at (1,2)): cell number 1 at (3,2), walled all round, is
    // shop 52's counter; an exit at (2,3) leads to map 1 (one open cell), where every step meets
    // formation 7 (one monster 1, with 1 hp).
    byte[] marks = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).putInt(2).put(FieldWalkTest.shorts(3, 2, BattleScene.MARK_SHOP,
        0, 52, 0, 0, 0, 2, 3, BattleScene.MARK_EXIT, 0, 1, 5, 6, 1)).array();
    packs.put("mev_00.pck", NewGameJobTest.pack("map_00_asc.bin", FieldWalkTest.shorts(4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0),
        "map_00_att.bin", FieldWalkTest.shorts(0, 0xF000), "map_00_amd.bin", marks, "map_00.png",
        FieldWalkTest.blocks(FieldWalkTest.FLOOR, FieldWalkTest.WALL)));
    packs.put("mev_01_00.pck", NewGameJobTest.pack("map_01_00_asc.bin", FieldWalkTest.shorts(1, 1, 0), "map_01_00_att.bin",
        FieldWalkTest.shorts(0), "map_01_00.png", FieldWalkTest.blocks(FieldWalkTest.FLOOR)));
    RawData.encounterArray[1] = new ShortBytePair(7, 100);
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 1, 1, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 1;
    game = Robolectric.buildActivity(main.class).setup().get();
    CampMenuTest.campPacks(packs, game);
    FieldJobsTest.shopPacks(packs, game);
    new java.io.File(game.getFilesDir(), "res_info.json").createNewFile(); // the resources are there
    start(packs, AgbBootstrap::runMain);
    until(() -> Scene.getCurrent() instanceof TitleScreen && ((TitleScreen) Scene.getCurrent()).state == 4);
    TitleScreen title = (TitleScreen) Scene.getCurrent();
    for (int i = 0; i < 10 && title.state != 7; i++)
      tap(240, 100); // the prompt opens the menu: New Game only
    frames(4);
    // The menu's rows: glyph quads of the title's font; its cursor: the button sheet's block.
    List<int[]> rows = drawn(title.uiLayout.core.primitiveBatch);
    List<int[]> cursor = drawn(ReflectionHelpers.<TitleAssets>getField(title, "titleAssets").renderer);
    System.out.println("title: " + rows.size() + " glyph quads, cursor " + (cursor.isEmpty() ? "none" : cursor.get(0)[3] + "x" + cursor.get(0)[4]));
    assertTrue(rows.size() >= 3);
    assertEquals(1, cursor.size());
    assertTrue(onScreen(cursor));

    for (int i = 0; i < 10 && Scene.getCurrent() == title; i++)
      tap(240, 185); // New Game
    until(() -> Scene.getCurrent() instanceof NewGameScene
        && ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "frameCounter") > 0);
    frames(20);
    NewGameScene newGame = (NewGameScene) Scene.getCurrent();
    // The four slots, each with its job's picture; a slot's job page: the six jobs' icons.
    List<int[]> slots = drawn(newGame.playerSprites.jobSprites);
    tapId(103);
    List<int[]> icons = drawn(newGame.playerSprites.jobSprites);
    System.out.println("new game: " + slots.size() + " slot quads, " + icons.stream().mapToInt(q -> q[0]).distinct().count()
        + " job icons, " + icons.get(0)[3] + "x" + icons.get(0)[4]);
    assertTrue(slots.size() >= 4);
    assertEquals(6, icons.stream().mapToInt(q -> q[0]).distinct().count());
    assertTrue(onScreen(slots) && onScreen(icons));

    NewGameJobTest.chooseParty(this);
    until(() -> Scene.getCurrent() instanceof BattleScene);
    frames(40);
    BattleScene field = (BattleScene) Scene.getCurrent();
    Renderer3 tiles = ReflectionHelpers.getField(field, "tiles");
    Renderer3 leader = ReflectionHelpers.<ItemState>getField(field, "leaderSprite").data;
    // The map's cells in its picture's blocks and the leader's sprite; a drag steps the leader and the
    // map scrolls under it, a frame at a time.
    List<int[]> cells = drawn(tiles), lead = drawn(leader);
    java.util.Set<Integer> scrolls = new java.util.TreeSet<>();
    touch(android.view.MotionEvent.ACTION_DOWN, 200, 160);
    touch(android.view.MotionEvent.ACTION_MOVE, 240, 160);
    for (int i = 0; i < 12; i++)
      scrolls.add(drawn(tiles).get(0)[1]);
    touch(android.view.MotionEvent.ACTION_UP, 240, 160);
    System.out.println("field: " + cells.size() + " cell quads, the leader " + lead.get(0)[3] + "x" + lead.get(0)[4]
        + "; a step right scrolls the cells' left edge through " + scrolls);
    assertTrue(cells.size() >= 15 * 10); // the 480x320 screen in 32x32 cells
    assertEquals(1, lead.size());
    assertTrue(lead.get(0)[3] > 0 && lead.get(0)[4] > 0);
    assertTrue(scrolls.size() > 2);

    // The counter to the right: the leader only turns; a tap on the field facing it opens the shop.
    drag(40, 0);
    tap(200, 160);
    until(() -> Scene.getCurrent() instanceof ShopScreen);
    frames(30);
    ShopScreen shop = (ShopScreen) Scene.getCurrent();
    windows(ReflectionHelpers.<TextRenderer>getField(shop, "commandList"), "shop");
    for (int i = 0; i < 10 && Scene.getCurrent() == shop; i++)
      tapId(3); // back, out of the shop
    until(() -> Scene.getCurrent() instanceof BattleScene);

    // Down onto the exit to map 1; off the world map the menu button opens the camp menu.
    drag(0, 40);
    until(() -> Camera.getInstance().getMapId() == 1 && Scene.getCurrent() instanceof BattleScene);
    frames(40);
    touch(android.view.MotionEvent.ACTION_DOWN, 440, 30);
    touch(android.view.MotionEvent.ACTION_UP, 440, 30);
    until(() -> Scene.getCurrent() instanceof CampScene && ReflectionHelpers.getField(Scene.getCurrent(), "panel") != null);
    frames(30);
    CampScene camp = (CampScene) Scene.getCurrent();
    windows(ReflectionHelpers.<TextRenderer>getField(camp, "text"), "camp menu");
    tapId(66); // close
    until(() -> Scene.getCurrent() instanceof BattleScene);
    frames(20);

    // A step on map 1 meets formation 7: the party's four sprites, each with a size.
    drag(40, 0);
    until(() -> Scene.getCurrent() instanceof BattleScene2 && ((BattleScene2) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene2) Scene.getCurrent()).board.levelsA[3] == 2);
    BoardScreen board = ((BattleScene2) Scene.getCurrent()).board;
    List<int[]> party = drawn(board.getPlayerLayer(0).getTexture(), board.getPlayerLayer(1).getTexture(),
        board.getPlayerLayer(2).getTexture(), board.getPlayerLayer(3).getTexture());
    System.out.println("battle: " + party.size() + " party quads, " + party.get(0)[3] + "x" + party.get(0)[4]);
    assertEquals(4, party.stream().mapToInt(q -> q[0]).distinct().count());
    assertTrue(onScreen(party));
    // Fight on the monster: the frame after a hit's amount stands on its slot's digit layers draws their
    // quads in the battle's icons' picture.
    DrawState digit = board.getDrawQueue().getCommand(board.flushedSprites);
    List<int[]> digits = new ArrayList<>();
    for (int frame = 0; frame < 600 && digits.isEmpty() && !done; frame++) {
      if (board.levelsA[2] == 2 && board.levelsA[3] == 2) { // a player's target picker is open
        tap(38, 245); // Fight
        tap(board.enemyUnits[0].x + 8, board.enemyUnits[0].y + 8);
      }
      boolean runs = false;
      for (int t = 0; t < 13; t++)
        runs |= BattleDigitsTest.numberRuns(board, t);
      List<int[]> shown = drawn(digit.getTexture());
      if (runs)
        digits = shown;
    }
    System.out.println("battle: a hit's amount in " + digits.size() + " digit quads");
    assertTrue(digits.size() > 0 && onScreen(digits));

    // Every texture was made and filled on the thread that draws (this one), none on the game thread.
    System.out.println("textures: " + uploads.size() + " calls");
    assertTrue(uploads.size() > 0);
    for (Thread t : uploads)
      assertEquals(Thread.currentThread(), t);
  }
}
