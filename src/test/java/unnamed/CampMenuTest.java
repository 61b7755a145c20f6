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
 * The camp menu as the field's menu button opens it (MainMenuPanel.open) on the game thread: the
 * party panel, an item used, a weapon equipped, a spell cast with its effect, the mini map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CampMenuTest extends GameThreadTest {
  private volatile int result = -1;

  /**
   * An animation archive ("@ANA": no file blocks, one entry with no picture numbers at 80) whose
   * sheet (at 96) holds one sequence: frame 0 (no layers) for 10 time units. The sheet counts its
   * offsets from its own start.
   */
  static byte[] animation() {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(192).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    b.putInt(0, 0x414E4140).putInt(4, 16).putInt(8, 32).putInt(32, 1).putInt(48, 80).putInt(96, 1414414656);
    b.putInt(96 + 12, 1).putInt(96 + 16, 1).putInt(96 + 20, 80).putInt(96 + 24, 64).putInt(96 + 28, 32); // frames, sequences, tables
    b.putInt(128, 48).putInt(132, 1).putFloat(136, 10f); // the sequence: one key, 10 long
    b.putInt(144, 0).putFloat(148, 0f).putFloat(152, 0f).putFloat(156, 10f); // frame 0 from 0 to 10
    b.putInt(160, 72).putInt(168, -1); // frame 0's layer list: empty
    return b.array();
  }

  private void openCamp(Runnable party) throws Exception {
    openCamp(party, () -> {});
  }

  /** The packs the camp menu opens, and its downloaded pictures in game's files/res/. */
  static void campPacks(Map<String, byte[]> packs, main game) throws Exception {
    // The small font: the party panel's rows are 10 units apart, the commands' buttons 90 wide.
    byte[] png = NewGameJobTest.png(), fif = NewGameJobTest.shipped("fm_extern12US.pck", "fm_extern12US.fif"),
        glyphs = NewGameJobTest.shipped("fm_extern12US.pck", "fm_extern12US.png");
    String[] commands = java.util.stream.IntStream.range(0, 25).mapToObj(i -> "Camp " + i).toArray(String[]::new);
    System.arraycopy(new String[] { "Items", "Magic", "Equipment", "Save", "Map", "Close" }, 0, commands, 0, 6);
    commands[24] = "/"; // the party panel's mark after a member's HP (right-aligned at it), before the most HP
    packs.put("fm_save_loadUS.pck", NewGameJobTest.pack("camp_cmd.msg", NewGameJobTest.texts("Camp", commands), "save_load.msg",
        NewGameJobTest.texts("Save"), "place_name.msg", NewGameJobTest.texts("Place"), "fm_save_loadUS.fif", fif,
        "fm_save_loadUS.png", glyphs));
    // The save screen's packs: the twelve jobs, the crystal's five animations, the cursor image.
    java.util.List<Object> jobs = new java.util.ArrayList<>(java.util.List.of("Job.oti", NewGameJobTest.oti(), "Job.aob", NewGameJobTest.aob()));
    for (int i = 0; i < 12; i++)
      jobs.addAll(java.util.List.of(String.format("JOB0%x.png", i), png, String.format("JOB0%x_s.png", i), png));
    packs.put("Job_All.pck", NewGameJobTest.pack(jobs.toArray()));
    packs.put("mu_clystal.pck", NewGameJobTest.pack("clyst_rt.ana", EffectScriptRunTest.animations(5)));
    packs.put("clear.pck", NewGameJobTest.pack("clear.png", png));
    packs.put("fm_name_sel.pck", NewGameJobTest.pack("name_select.msg", NewGameJobTest.msg(0, ""), "fm_name_sel.fif",
        NewGameJobTest.shipped("fm_name_sel.pck", "fm_name_sel.fif"), "fm_name_sel.png", NewGameJobTest.shipped("fm_name_sel.pck", "fm_name_sel.png")));
    // The menu's effects: each effect's own pack (one animation) inside muef_effect.pck.
    packs.put("muef_effect.pck", NewGameJobTest.pack(
        "muef_kearu.pck", FieldWalkTest.spritePack(NewGameJobTest.pack("m_mkearu.ana", animation())),
        "muef_ether.pck", FieldWalkTest.spritePack(NewGameJobTest.pack("m_ether.ana", animation()))));
    // The mini map's packs.
    packs.put("miniMap0.pck", NewGameJobTest.pack("mini256.png", png, "mini512.png", png));
    packs.put("miniMap.pck", NewGameJobTest.pack("minico.png", png, "minico.oti", NewGameJobTest.oti(), "minico_aob.bin", new byte[170]));
    packs.put("fm_miniMapUS.pck", NewGameJobTest.pack("miniMap.msg", NewGameJobTest.texts("Place"), "fm_miniMapUS.fif", fif, "fm_miniMapUS.png", glyphs));
    new java.io.File(game.getFilesDir(), "res").mkdirs();
    java.nio.file.Files.write(new java.io.File(game.getFilesDir(), "res/UI_120507_bluebutton_s_menu_e.png").toPath(), png);
    java.nio.file.Files.write(new java.io.File(game.getFilesDir(), "res/" + UiAssets.scrollbarImages[0].fileName).toPath(), png);
  }

  /** The camp menu over party, then after on the game thread once it has closed. */
  private void openCamp(Runnable party, Runnable after) throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    packs.put("mev_00.pck", NewGameJobTest.pack("map_00_asc.bin", FieldWalkTest.shorts(1, 1, 0), "map_00_att.bin", FieldWalkTest.shorts(0),
        "map_00.png", FieldWalkTest.blocks(FieldWalkTest.FLOOR)));
    game = Robolectric.buildActivity(main.class).setup().get();
    campPacks(packs, game);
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
      after.run();
    });
    // The frame loop runs once the fade in is over: the panel has drawn the party.
    until(() -> Scene.getCurrent() instanceof CampScene && ReflectionHelpers.getField(Scene.getCurrent(), "panel") != null
        && !ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(Scene.getCurrent(), "panel"), "needsUpdate"));
  }

  private static EncoderState member(int i) {
    return GameState4.getInstance().saveData.states[i];
  }

  @After
  public void clearTheTables() throws Exception {
    setStatic(MiniMapScreen.class, "lastTouch", null);
    for (int row : new int[] { 1, 22, 69 }) {
      java.util.Arrays.fill(CostTableSet.coefTableB[row], 0);
      java.util.Arrays.fill(ScoreTableSet.tableE[row], 0);
    }
    for (int row : new int[] { 1, 2 })
      java.util.Arrays.fill(CostTableSet.intraCostTable[row], 0);
  }

  private static Record bag(int at, int type, int id, int count) {
    Record r = GameState4.getInstance().saveData.table.entries[at];
    r.first = type;
    r.second = id;
    r.flag = count;
    return r;
  }

  /** A list cell: the first tap shows it, the second takes it. */
  private void take(int id) {
    tapId(id);
    tapId(id);
  }

  /** A tap on a member's row that starts an effect: true when it is seen playing. */
  private boolean tapSeesEffect(int id) {
    Rect2 r = UiLayout.getButton(id).rect;
    long t = android.os.SystemClock.uptimeMillis();
    msf.lib.MActivityGL.getCanvas().onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, (r.x + 4) * 2, (r.y + 4) * 2, 0));
    frames(4);
    msf.lib.MActivityGL.getCanvas().onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, 1, (r.x + 4) * 2, (r.y + 4) * 2, 0));
    boolean seen = false;
    for (int i = 0; i < 6; i++) {
      frames(1);
      seen |= effectPlaying();
    }
    until(() -> !effectPlaying());
    return seen;
  }

  private boolean effectPlaying() {
    return Scene.getCurrent() instanceof CampScene
        && ReflectionHelpers.<MenuEffectPlayer>getField(Scene.getCurrent(), "effect").isPlaying();
  }

  @Test
  public void thePartyPanelShowsTheFourMembersAndCloseReturnsToTheField() throws Exception {
    openCamp(() -> {});
    // Four rows of five texts (name, HP, "/", maximum HP, MP), each bound to its place.
    MainMenuPanel panel = ReflectionHelpers.getField(Scene.getCurrent(), "panel");
    java.util.List<?> items = ReflectionHelpers.getField(panel, "items");
    for (Object item : items)
      org.junit.Assert.assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(item, "widget"), "blockDecoder"));
    tapId(66);
    until(() -> done);
    assertEquals(0, result);
  }

  @Test
  public void anItemUsedOnAMemberGivesBackMpWithItsEffectAndIsUsedUp() throws Exception {
    // Item 5 works as ability 69: usable anywhere (column 3 is 4), the ether's effect (94), power 20.
    CostTableSet.coefTableB[69][3] = 4;
    CostTableSet.coefTableB[69][5] = 94;
    ScoreTableSet.tableE[69][2] = 20;
    openCamp(() -> {
      member(1).offsetX = 5;
      member(1).offsetY = 50;
      bag(0, 1, 5, 2);
      bag(1, 2, 1, 1); // a weapon: not in the item list
    });
    tapId(60);
    take(16);
    assertTrue(tapSeesEffect(26));
    assertEquals(25, member(1).offsetX);
    assertEquals(1, GameState4.getInstance().saveData.table.entries[0].flag);
    // The second one is the last: its entry is emptied and the list shows nothing more.
    take(16);
    tapId(26);
    until(() -> !effectPlaying());
    assertEquals(45, member(1).offsetX);
    assertEquals(0, GameState4.getInstance().saveData.table.entries[0].first);
    assertEquals(null, ReflectionHelpers.<Record[]>getField(Scene.getCurrent(), "rows")[0]);
  }

  @Test
  public void theBagsArrowsPageNineAtATimeAndAnEmptiedPageShowsTheOneBefore() throws Exception {
    CostTableSet.coefTableB[69][3] = 4; // item 5 works anywhere, with the ether's effect
    CostTableSet.coefTableB[69][5] = 94;
    openCamp(() -> {
      for (int i = 0; i < 9; i++)
        bag(i, 1, 1 + i % 4, 1);
      bag(9, 1, 5, 1);
    });
    tapId(60);
    tapId(55);
    Record[] rows = ReflectionHelpers.getField(Scene.getCurrent(), "rows");
    assertEquals(5, rows[0].second);
    assertEquals(null, rows[1]);
    take(16);
    assertTrue(tapSeesEffect(25));
    assertEquals(1, ReflectionHelpers.<Record[]>getField(Scene.getCurrent(), "rows")[0].second);
    assertEquals(0, (int) ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "bagPage"));
  }

  @Test
  public void aWeaponEquippedRaisesTheAttackAndTheOldOneGoesBackIntoTheBag() throws Exception {
    CostTableSet.intraCostTable[1][2] = 5;
    CostTableSet.intraCostTable[2][2] = 12;
    openCamp(() -> {
      member(3).group = 1;
      bag(0, 3, 1, 1); // armour: not offered for the weapon slot
      bag(1, 2, 2, 1);
    });
    int before = CostEstimator.lumaScore(member(3));
    tapId(62);
    tapId(28);
    take(29);
    take(16);
    assertEquals(2, member(3).group);
    assertEquals(before + 7, CostEstimator.lumaScore(member(3)));
    // Weapon 1 takes the entry weapon 2 left.
    Record[] bag = GameState4.getInstance().saveData.table.entries;
    assertEquals(2, bag[1].first);
    assertEquals(1, bag[1].second);
    assertEquals(1, bag[1].flag);
  }

  @Test
  public void cureCastFromTheMenuSpendsMpHealsWithItsEffectAndIsRefusedWithoutMp() throws Exception {
    // Cure (spell 1): the camp's class 18 with effect 1, 4 MP, power 30.
    CostTableSet.coefTableB[1][1] = 18;
    CostTableSet.coefTableB[1][5] = 1;
    ScoreTableSet.tableE[1][8] = 4;
    ScoreTableSet.tableE[1][2] = 30;
    openCamp(() -> {
      member(0).grid[0][0] = 1;
      member(0).offsetX = 6;
      member(0).limitX = 20;
      member(2).limitX = 5;
      member(2).limitY = 100;
    });
    tapId(61);
    tapId(25); // the caster
    take(83); // the first spell of level 1
    assertTrue(tapSeesEffect(27)); // the target
    assertEquals(35, member(2).limitX);
    assertEquals(2, member(0).offsetX);
    // 2 MP left: the spell is refused and nothing changes.
    take(83);
    tapId(27);
    frames(10);
    assertEquals(35, member(2).limitX);
    assertEquals(2, member(0).offsetX);
  }

  @Test
  public void aSpellThatTakesThePartyAwayEndsTheCampWithTwo() throws Exception {
    // Spell 22 (level 6): class 18 with effect 22, which getTileKind gives kind 2 in the camp; 10 MP.
    CostTableSet.coefTableB[22][1] = 18;
    CostTableSet.coefTableB[22][5] = 22;
    ScoreTableSet.tableE[22][8] = 10;
    openCamp(() -> {
      member(1).grid[5][2] = 22;
      member(1).offsetX = 12;
      member(1).limitX = 20;
    });
    tapId(61);
    tapId(26);
    tapId(53);
    tapId(53); // the third page: levels 5 and 6
    take(88);
    until(() -> done);
    assertEquals(2, result);
    assertEquals(2, member(1).offsetX);
  }

  /** The save screen shows its slots and waits for a choice. */
  private boolean slotsShown() {
    return Scene.getCurrent() instanceof SaveLoadScene
        && ReflectionHelpers.<SaveSlotScreen>getField(Scene.getCurrent(), "menu").state == 4;
  }

  private static boolean leaderAt(Walker leader, int x, int y) {
    return leader.mover.target.first == x && leader.mover.target.second == y;
  }

  @Test
  public void aGameSavedOnTheSaveScreenIsLoadedByTheTitlesContinueIntoTheField() throws Exception {
    openCamp(() -> {
      // A party as the new game makes it (each member's name place, 65535 after the name).
      for (int i = 0; i < 4; i++) {
        member(i).counts = new int[] { 11, 12, 13, 65535, 65535, 65535, 65535 };
        member(i).size = i;
      }
      GameState4.getInstance().inventory.header.copyFrom(new Item(0, 0, 40, 56, 1)); // map 0, cell (2, 3)
      member(2).limitX = 77;
    }, () -> {
      // After the save: the party moved on and lost HP; then the game goes back to its title.
      GameState4.getInstance().inventory.header.copyFrom(new Item(0, 0, 24, 24, 1));
      member(2).limitX = 1;
      LoopLauncher.run();
    });
    tapId(63);
    until(this::slotsShown);
    take(42); // the first slot, empty: the game is written into it
    until(() -> Scene.getCurrent() instanceof CampScene);
    tapId(66);
    // The title (after the logo) offers Continue beside New Game; Continue opens the load screen.
    until(() -> Scene.getCurrent() instanceof TitleScreen && ((TitleScreen) Scene.getCurrent()).state == 4);
    TitleScreen title = (TitleScreen) Scene.getCurrent();
    for (int i = 0; i < 10 && title.state != 7; i++)
      tap(240, 100);
    assertEquals(2, title.menuCount);
    for (int i = 0; i < 10 && Scene.getCurrent() == title; i++)
      tap(240, 215);
    until(this::slotsShown);
    take(42);
    // The field starts where the slot was saved, with the party's saved values.
    until(() -> Scene.getCurrent() instanceof FieldMapScene && leaderAt(ReflectionHelpers.getField(Scene.getCurrent(), "walker"), 2, 3));
    assertEquals(77, member(2).limitX);
    assertEquals(8, fadeInFrames()); // the field's fade in
  }

  @Test
  public void theMiniMapOpensFromTheMenuAndClosesBackToIt() throws Exception {
    // The field's touch handler reads the buttons again once both are closed.
    MenuCursor field = new MenuCursor();
    openCamp(() -> ButtonStateTracker.push(field));
    tapId(65);
    until(() -> Scene.getCurrent() instanceof MiniMapScreen && ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "frameCounter") > 0);
    tapId(166);
    until(() -> Scene.getCurrent() instanceof CampScene);
    tapId(66);
    until(() -> done);
    assertEquals(0, result);
    StatefulItem[] handlers = ReflectionHelpers.getStaticField(ButtonStateTracker.class, "handlers");
    assertEquals(field, handlers[ReflectionHelpers.<Integer>getStaticField(ButtonStateTracker.class, "depth")]);
  }
}
