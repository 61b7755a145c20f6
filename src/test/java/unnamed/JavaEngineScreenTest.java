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
  /** The quads drawn since the last clear: texture, left, top, width, height. */
  final List<int[]> quads = new CopyOnWriteArrayList<>();
  private int names, bound;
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
    return new int[] { bound, Math.round(x0), Math.round(y0), Math.round(x1 - x0), Math.round(y1 - y0) };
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

  @Test
  public void theTitleTheNewGameAndTheFieldReachTheScreen() throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.resources();
    for (String shipped : new String[] { "common.pck", "fm_extern12US.pck", "fm_extern18US.pck" })
      packs.remove(shipped); // the shipped buttons and fonts
    FieldWalkTest.maps(packs);
    game = Robolectric.buildActivity(main.class).setup().get();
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

    // Every texture was made and filled on the thread that draws (this one), none on the game thread.
    System.out.println("textures: " + uploads.size() + " calls");
    assertTrue(uploads.size() > 0);
    for (Thread t : uploads)
      assertEquals(Thread.currentThread(), t);
  }
}
