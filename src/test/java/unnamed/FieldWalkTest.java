package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The field on the started game (past the licence gate): the map's sprite pack and the touch pad;
 * a new game's field pass (FieldScene.startField) on a map built here, where a drag steps the party
 * leader where the map's walls allow, an exit leads to another map, an event mark starts its
 * event and a step on a map with an encounter runs its battle; and an event as the field starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FieldWalkTest extends GameThreadTest {
  final List<Integer> pads = new CopyOnWriteArrayList<>();
  final ItemState sprite = new ItemState();
  final boolean[] heldAfterRelease = new boolean[2];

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

  /** Loads map 0's sprites, then reads the touch pad each frame. */
  private void startPad() throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    packs.put("mev_cmn.pck", NewGameJobTest.pack("SERA.pck", spritePack(NewGameJobTest.pack("SERA.png", NewGameJobTest.png(),
        "SERA.oti", NewGameJobTest.oti(), "motion00.bin", new byte[16]))));
    packs.put("mev_00.pck", NewGameJobTest.pack());
    start(packs, () -> {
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
      TouchInputHandler touch = new TouchInputHandler(new FieldMapScene(new SaveData(), 0, 260));
      while (true) {
        touch.update();
        pads.add(touch.getState());
        GameLoop.pause();
        GameLoop.waitWhilePaused();
      }
    });
    until(() -> !pads.isEmpty());
  }

  /** Little-endian shorts. */
  static byte[] shorts(int... values) {
    ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
    for (int v : values)
      b.putShort((short) v);
    return b.array();
  }

  /**
   * A new game's field pass on map 0 (4x4 cells, the leader at cell (1,1) facing up). Cell number
   * 1 at (3,1) is walled on its left (0x2000); marks: an exit at (1,2) to map 1's cell (5,6)
   * facing up, event 0 at (1,3), shop 52's counter at (1,0).
   */
  private void startField() throws Exception {
    startField(NewGameJobTest.startPacks());
  }

  private void startField(Map<String, byte[]> packs) throws Exception {
    packs.put("observe.pck", NewGameJobTest.pack("tenbou.ana", emptyAnimation()));
    byte[] amd = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN).putInt(3).put(shorts(1, 2, FieldMapScene.MARK_EXIT, 0, 1, 5, 6, 1,
        1, 3, FieldMapScene.MARK_EVENT, 0, 0, 0, 0, 0, 1, 0, FieldMapScene.MARK_SHOP, 0, 52, 0, 0, 0)).array();
    packs.put("mev_00.pck", NewGameJobTest.pack("map_00_asc.bin", shorts(4, 4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0),
        "map_00_att.bin", shorts(0, 0x2000), "map_00_amd.bin", amd, "map_00.png", blocks(FLOOR, WALL)));
    // Map 1 (row map_01_00_00 names pack "01"): one open cell.
    packs.put("mev_01_00.pck", NewGameJobTest.pack("map_01_00_asc.bin", shorts(1, 1, 0), "map_01_00_att.bin", shorts(0),
        "map_01_00.png", blocks(FLOOR)));
    start(packs, () -> {
      Item header = GameState4.getInstance().inventory.header;
      header.copyFrom(new Item(0, 0, 24, 24, 1));
      FieldScene.startField(0);
    });
    until(() -> Camera.getInstance().getCell(3, 1) == 1); // map 0's cells from its pack
    frames(40); // the fade in
  }

  static final int FLOOR = 0xFF3A8F3A, WALL = 0xFF7F7F7F;

  /** A picture of 32x32 blocks side by side, one solid colour each: a map's cells by number, the leader's frames. */
  static byte[] blocks(int... colors) {
    int[] c = new int[colors.length * 32 * 32];
    for (int i = 0; i < c.length; i++)
      c[i] = colors[i % (colors.length * 32) / 32];
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Bitmap.createBitmap(c, colors.length * 32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /**
   * The leader's sprite (definition 0, SERA): eight frames, facing down, up, right and left, two
   * walking cells each, a block of its own shade each; its motion a row per frame (one 16x16
   * object centred on the leader's point) and its shapes a 32x32 box on that frame's block.
   */
  static Object[] leader() {
    ByteBuffer motion = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN).putShort(8, (short) 6); // the rows at halfword 6
    ByteBuffer shapes = ByteBuffer.allocate(260).order(ByteOrder.LITTLE_ENDIAN).putInt(8);
    for (int f = 0; f < 8; f++) {
      motion.putShort(12 + f * 2, (short) (14 + f * 4)).put(28 + f * 8, (byte) 1).putShort(30 + f * 8, (short) 0xF8).putShort(32 + f * 8, (short) 0x41F8);
      shapes.putInt(4 + f * 4, 36 + f * 28).position(36 + f * 28);
      shapes.put(shorts(1, -16, -16, 32, 32, f * 32, 0, 0, -16, -16, 32, 32, f * 32, 0));
    }
    return new Object[] { "SERA.png", blocks(0xFFC03030, 0xFFE06060, 0xFF3050C0, 0xFF6080E0, 0xFFC0A020, 0xFFE0C060, 0xFF20A0A0, 0xFF60D0D0),
        "SERA.oti", shapes.array(), "motion00.bin", motion.array() };
  }

  @After
  public void noMap() {
    Camera.getInstance().setMap(0, null, null);
    RawData.encounterArray[0] = null;
    Roster.formations[7] = new short[] { 0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 0;
  }

  /** The pad bits of the last frame. */
  private int pad() {
    return pads.get(pads.size() - 1);
  }

  @Test
  public void theMapsSpritesLoadAndTheDragsDirectionPicksThePadBitAndATapIsA() throws Exception {
    startPad();
    assertNotNull(sprite.data); // SERA.png from its pack in mev_cmn.pck
    assertNotNull(sprite.icon); // its motion
    assertTrue(heldAfterRelease[0]);
    assertFalse(heldAfterRelease[1]);
    int[][] drags = { { 40, 0 }, { 0, 40 }, { -40, 0 }, { 0, -40 }, { 10, 10 } };
    int[] bits = { 16, 128, 32, 64, 0 }; // right, down, left, up; inside 20 units no direction
    for (int i = 0; i < drags.length; i++) {
      touch(MotionEvent.ACTION_DOWN, 200, 160);
      touch(MotionEvent.ACTION_MOVE, 200 + drags[i][0], 160 + drags[i][1]);
      assertEquals(bits[i], pad() & ~2); // 2: the drag's press, which the options allow
      touch(MotionEvent.ACTION_UP, 200 + drags[i][0], 160 + drags[i][1]);
      assertEquals(0, pad());
    }
    // A touch lifted where it went down is the A button (1) for that frame.
    int before = pads.size();
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_UP, 100, 100);
    List<Integer> after = List.copyOf(pads); // the game thread goes on adding
    assertTrue(after.subList(before, after.size()).contains(1));
  }

  @Test
  public void aDragStepsTheLeaderOneCellWhereTheWallsAllow() throws Exception {
    startField();
    Box2 leader = GameState4.getInstance().inventory.header.stats;
    drag(40, 0);
    System.out.println("field: map 0, a drag right steps the leader to x " + leader.pos.first);
    assertEquals(40, leader.pos.first); // cell (2,1)
    assertEquals(2, leader.count); // facing right, in the save
    drag(40, 0); // cell (3,1) is walled on its left: the leader only turns
    assertEquals(40, leader.pos.first);
    assertEquals(2, leader.count);
    drag(-40, 0);
    assertEquals(24, leader.pos.first);
  }

  @Test
  public void anExitLeadsToItsMapWhereTheMenuButtonOpensTheCampMenu() throws Exception {
    startField();
    drag(0, 40); // down onto the exit at (1,2)
    Item header = GameState4.getInstance().inventory.header;
    until(() -> Camera.getInstance().getMapId() == 1 && Scene.getCurrent() instanceof FieldMapScene);
    System.out.println("field: the exit at (1,2) leads to map " + header.mode + " at " + header.stats.pos.first + "," + header.stats.pos.second);
    assertEquals(88, header.stats.pos.first); // cell (5,6)'s centre
    assertEquals(104, header.stats.pos.second);
    assertEquals(1, header.stats.count);
    // Off the world map the menu button (404,4 72x56) shows: a tap opens the camp menu.
    frames(40);
    touch(MotionEvent.ACTION_DOWN, 440, 30);
    touch(MotionEvent.ACTION_UP, 440, 30);
    until(() -> Scene.getCurrent() instanceof CampScene);
  }

  @Test
  public void aStepOnAMapWithAnEncounterStartsItsBattleAndTheFieldGoesOnAfterIt() throws Exception {
    RawData.encounterArray[0] = new ShortBytePair(7, 100); // map 0: formation 7, met at every step
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 1, 1, 255, 0, 0, 255, 0, 0, 255, 0, 0 }; // one monster 1
    StatsRegistry.presets[1].maxHp = 1;
    startField(BattleStartTest.battlePacks());
    for (EncoderState member : GameState4.getGame().saveData.states)
      member.limitX = 30; // the party's hp
    drag(40, 0);
    until(() -> Scene.getCurrent() instanceof BattleScene);
    RawData.encounterArray[0] = null;
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    while (Scene.getCurrent() instanceof BattleScene) {
      until(() -> !(Scene.getCurrent() instanceof BattleScene) || board.levelsA[1] == 1 || board.levelsA[2] == 2 && board.levelsA[3] == 2);
      if (board.levelsA[1] == 1 && Scene.getCurrent() instanceof BattleScene)
        tap(240, 160); // the victory's messages
      else if (Scene.getCurrent() instanceof BattleScene) { // a player's target picker: Fight, at the monster
        tap(38, 245);
        tap(board.enemyUnits[0].x + 8, board.enemyUnits[0].y + 8);
      }
    }
    until(() -> Scene.getCurrent() instanceof FieldMapScene); // the battle won, the field goes on
    System.out.println("field: a step on map 0 met formation 7, the battle was won and the field went on");
    Box2 leader = GameState4.getInstance().inventory.header.stats;
    drag(-40, 0);
    until(() -> leader.pos.first == 24);
  }

  /**
   * The game left on the field (its activity paused) writes the suspend save; started again (past
   * the gate, its resources present), the title offers Resume, which brings back the field with the
   * leader where it stood.
   */
  @Test
  public void aPauseOnTheFieldSuspendsItAndResumeOnTheNextStartRestoresIt() throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    startField(packs);
    EncoderState[] party = GameState4.getGame().saveData.states;
    for (int i = 0; i < 4; i++) { // each member's place and name (65535 after it), as a new game makes them
      party[i].counts = new int[] { 11, 12, 13, 65535, 65535, 65535, 65535 };
      party[i].size = i;
    }
    drag(40, 0); // the leader to cell (2,1), facing right
    controller.pause(); // the player leaves the game: the engine's next frame writes the suspend save
    frames(2);
    stop(); // the game ends, and starts again in a new activity with the downloaded resources present
    new File(game.getFilesDir(), "res_info.json").createNewFile();
    game = null;
    start(packs, AgbBootstrap::runMain);
    until(() -> Scene.getCurrent() instanceof TitleScreen && ((TitleScreen) Scene.getCurrent()).state == 4);
    TitleScreen title = (TitleScreen) Scene.getCurrent();
    assertTrue(title.continueEnabled);
    for (int i = 0; i < 10 && title.state != 7; i++)
      tap(240, 100); // the prompt opens the menu: New Game, Resume
    until(() -> title.state == 7);
    for (int i = 0; i < 10 && Scene.getCurrent() == title; i++)
      tap(240, 215); // Resume, the second entry
    until(() -> Scene.getCurrent() instanceof FieldMapScene);
    Box2 leader = GameState4.getInstance().inventory.header.stats;
    System.out.println("field: paused on map 0, started again, Resume: map " + Camera.getInstance().getMapId() + ", leader at "
        + leader.pos.first + "," + leader.pos.second);
    assertEquals(40, leader.pos.first);
    assertEquals(2, leader.count);
  }

  @Test
  public void anEventMarkStartsItsEvent() throws Exception {
    startField();
    drag(0, -40);
    drag(0, -40); // up past the map's top edge onto event 0's mark at (1,3): the map repeats
    until(() -> Scene.getCurrent() instanceof EventActivity);
  }

  @Test
  public void aTapFacingAShopCounterOpensTheShop() throws Exception {
    startField();
    touch(MotionEvent.ACTION_DOWN, 200, 160);
    touch(MotionEvent.ACTION_UP, 200, 160);
    until(() -> Scene.getCurrent() instanceof ShopScreen);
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
