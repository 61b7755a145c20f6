package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The field's pieces on the started game (past the licence gate), after the field pass a new game
 * runs: the map's sprite pack, the touch pad, one step of the party leader and an event as the field
 * starts it. The field scene that joins them is a stand-in (its logic is not in the code base).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FieldWalkTest extends GameThreadTest {
  final List<Integer> pads = new CopyOnWriteArrayList<>();
  final List<Integer> cells = new CopyOnWriteArrayList<>();
  final List<Integer> screenX = new CopyOnWriteArrayList<>();
  final ItemState sprite = new ItemState();
  final boolean[] heldAfterRelease = new boolean[2];
  volatile boolean walk;

  /** A sprite's own pack in mev_cmn.pck: its archive deflated behind an 8-byte header with its size. */
  static byte[] spritePack(byte[] archive) throws Exception {
    byte[] inner = Arrays.copyOfRange(archive, 8, archive.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(4, inner.length).array());
    try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
      z.write(inner);
    }
    return out.toByteArray();
  }

  /**
   * An animation archive ("@ANA") of one animation with no pictures and no sequences: the file and
   * index tables, the animation's entry (no picture numbers) and its sheet (magic, counts and table
   * offsets all 0).
   */
  static byte[] emptyAnimation() {
    return animation(null);
  }

  /** The same archive, with one picture (block 0 of the file table, picture number 0 of the entry) when given. */
  static byte[] animation(byte[] picture) {
    ByteBuffer b = ByteBuffer.allocate(144 + (picture == null ? 0 : picture.length)).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(0, 0x414E4140).putInt(4, 16).putInt(8, 48); // the file table at 16, the index at 48
    if (picture != null)
      b.putInt(16, 1).putInt(32, 144).putInt(36, picture.length).put(144, picture); // one block: the picture at 144
    b.putInt(48, 1).putInt(64, 96).putInt(64 + 20, 0); // one entry, its data at 96, id 0
    b.putInt(96, picture == null ? 0 : 1); // its picture numbers (picture 0)
    b.putInt(112, 1414414656); // the sheet, after the entry's number list
    return b.array();
  }

  /** Runs the field pass, loads map 0's sprites, then reads the touch pad each frame until walk, then steps right. */
  private void startField() throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    packs.put("mev_cmn.pck", NewGameJobTest.pack("SERA.pck", spritePack(NewGameJobTest.pack("SERA.png", NewGameJobTest.png(),
        "SERA.oti", NewGameJobTest.oti(), "motion00.bin", new byte[16]))));
    packs.put("mev_00.pck", NewGameJobTest.pack());
    start(packs, () -> {
      FieldScene.startField(0);
      MapSpriteTable sprites = new MapSpriteTable();
      sprites.reset(0, 0, 0, 0); // no definition held yet
      sprites.loadMap(0, false);
      sprites.acquire(null, 0, null);
      sprites.fillSpriteInfo(sprite, 0);
      // Each acquire is one hold; only the last release frees the definition.
      sprites.acquire(null, 0, null);
      sprites.release(0);
      heldAfterRelease[0] = sprites.fillSpriteInfo(new ItemState(), 0);
      sprites.release(0);
      heldAfterRelease[1] = sprites.fillSpriteInfo(new ItemState(), 0);
      TouchInputHandler touch = new TouchInputHandler(new BattleScene(new SaveData(), 0, 260));
      while (!walk) {
        touch.update();
        pads.add(touch.getState());
        GameLoop.pause();
        GameLoop.waitWhilePaused();
      }
      GameState4 game = GameState4.getInstance();
      StateHelper.resetState(game.inventory); // a new game's place: (2328, 2536), facing 0
      Walker walker = new Walker();
      Coord at = new Coord(game.inventory.header.stats.pos.first, game.inventory.header.stats.pos.second);
      walker.startAt(at, 2, Camera.getInstance());
      walker.mover.start(at, 2, 8, 1, Camera.getInstance());
      for (boolean moving = true; moving; GameLoop.pause(), GameLoop.waitWhilePaused()) {
        Coord onScreen = new Coord();
        moving = walker.moveTo(onScreen, Camera.getInstance(), sprites);
        cells.add(walker.timer.tile.getIndex());
        screenX.add((int) onScreen.first);
      }
    });
    until(() -> !pads.isEmpty());
  }

  private void touch(int action, int x, int y) {
    long t = SystemClock.uptimeMillis();
    MActivityGL.getCanvas().onTouchEvent(MotionEvent.obtain(t, t, action, x * 2, y * 2, 0));
    frames(3);
  }

  /** The pad bits of the last frame. */
  private int pad() {
    return pads.get(pads.size() - 1);
  }

  @Test
  public void theMapsSpritesLoadAndADragRightStepsThePartyOneCell() throws Exception {
    startField();
    assertNotNull(sprite.data); // SERA.png from its pack in mev_cmn.pck
    assertNotNull(sprite.icon); // its motion
    assertTrue(heldAfterRelease[0]);
    assertFalse(heldAfterRelease[1]);
    // A drag of 40 to the right of the touch-down is the pad's Right (16) while the finger stays.
    touch(MotionEvent.ACTION_DOWN, 200, 160);
    touch(MotionEvent.ACTION_MOVE, 240, 160);
    assertEquals(16, pad() & ~2);
    touch(MotionEvent.ACTION_UP, 240, 160);
    assertEquals(0, pad());
    walk = true;
    until(() -> done);
    GameState4 game = GameState4.getInstance();
    System.out.println("field: leader's screen x " + screenX + ", cells " + cells);
    // The view puts the leader 120 from its left edge; the step is eight frames of 2 units, and the
    // stepping cell shows in its second half.
    assertEquals(List.of(122, 124, 126, 128, 130, 132, 134, 136), screenX);
    assertEquals(List.of(0, 0, 0, 1, 1, 1, 1, 0), cells);
    assertEquals(2, game.inventory.header.stats.count); // facing right, in the save
  }

  @Test
  public void theDragsDirectionPicksThePadBitAndATapIsA() throws Exception {
    startField();
    int[][] drags = { { 0, 40 }, { -40, 0 }, { 0, -40 }, { 10, 10 } };
    int[] bits = { 128, 32, 64, 0 }; // down, left, up; inside 20 units no direction
    for (int i = 0; i < drags.length; i++) {
      touch(MotionEvent.ACTION_DOWN, 200, 160);
      touch(MotionEvent.ACTION_MOVE, 200 + drags[i][0], 160 + drags[i][1]);
      assertEquals(bits[i], pad() & ~2); // 2: the drag's press, which the options allow
      touch(MotionEvent.ACTION_UP, 200 + drags[i][0], 160 + drags[i][1]);
    }
    // A touch lifted where it went down is the A button (1) for that frame.
    int before = pads.size();
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_UP, 100, 100);
    assertTrue(pads.subList(before, pads.size()).contains(1));
  }

  @Test
  public void anEventStartsAndATouchEndsIt() throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    packs.put("observe.pck", NewGameJobTest.pack("tenbou.ana", emptyAnimation()));
    // Event 0 (the observatory) as the field starts it; it runs 550 frames unless a touch ends it.
    start(packs, () -> EventActivity.launch(0));
    until(() -> Scene.getCurrent() instanceof EventActivity);
    frames(30);
    assertFalse(done);
    touch(MotionEvent.ACTION_DOWN, 240, 160);
    until(() -> done);
    System.out.println("field: event 0 (" + EventActivity.class.getSimpleName() + ") ended by a touch");
    touch(MotionEvent.ACTION_UP, 240, 160);
  }
}
