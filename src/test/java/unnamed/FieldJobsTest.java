package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.util.Map;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Java-engine game's scenes past the title, each run on the game thread as its caller runs it
 * (the link screen from the title's choice 9, the clear screen from the field's action 6, the shop
 * from the field), with the frames drawn. Packs are placeholders in the archive format.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FieldJobsTest extends GameThreadTest {
  /** Opens the link screen (layout 0) as the title's choice 9 does, with its font and images. */
  private void startLinkScreen() throws Exception {
    byte[] png = NewGameJobTest.png(), fif = NewGameJobTest.shipped("fm_titleUS.pck", "fm_titleUS.fif");
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    for (String lang : new String[] { "J1", "US" })
      packs.put("fm_link" + lang + ".pck", NewGameJobTest.pack("link.msg", NewGameJobTest.texts("Link"), "fm_link" + lang + ".fif",
          fif, "fm_link" + lang + ".png", NewGameJobTest.shipped("fm_titleUS.pck", "fm_titleUS.png")));
    // The banner images and the back button are downloaded resources (files/res/).
    game = Robolectric.buildActivity(main.class).setup().get();
    java.io.File res = new java.io.File(game.getFilesDir(), "res");
    res.mkdirs();
    for (AppBanner b : AppCatalog.sectionGroups[0].groups[0].banners)
      java.nio.file.Files.write(new java.io.File(res, b.imageName).toPath(), png);
    java.nio.file.Files.write(new java.io.File(res, BattleAssets.backImages[0].fileName).toPath(), png);
    start(packs, () -> LevelLauncher.launchLevel(0));
    until(() -> Scene.getCurrent() instanceof LinkScene);
    frames(60);
  }

  @Test
  public void aBannerOnTheLinkScreenOpensItsStorePage() throws Exception {
    startLinkScreen();
    // Layout 0's one banner (70x70 at 205,125): a tap opens its store page.
    AppBanner banner = AppCatalog.sectionGroups[0].groups[0].banners[0];
    tap(240, 160);
    frames(4);
    Intent opened = shadowOf((Application) game.getApplicationContext()).getNextStartedActivity();
    System.out.println("link screen: banner opened " + opened.getData());
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(banner.urls[LevelState.getLevel() == 2 ? 1 : 0], opened.getData().toString());
  }

  @Test
  public void aBannerOpenedOnTheLinkScreenEndsItBackToTheTitle() throws Exception {
    startLinkScreen();
    tap(240, 160);
    until(() -> done);
  }

  @Test
  public void theLinkScreensBackButtonReturnsToTheTitle() throws Exception {
    startLinkScreen();
    // The back button (406,272 68x42) ends the scene: launchLevel returns to InputLoop.
    tap(440, 293);
    until(() -> done);
    assertEquals(null, shadowOf((Application) game.getApplicationContext()).getNextStartedActivity());
  }

  /** Opens the clear screen as the field's action 6 (the game cleared) does. */
  private void startClearScreen() throws Exception {
    byte[] fif = NewGameJobTest.shipped("fm_titleUS.pck", "fm_titleUS.fif"), png = NewGameJobTest.shipped("fm_titleUS.pck", "fm_titleUS.png");
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    for (String name : new String[] { "clear_save", "clear_save10" })
      packs.put("fm_" + name + "US.pck", NewGameJobTest.pack(name + ".msg", NewGameJobTest.texts("Clear"),
          "fm_" + name + "US.fif", fif, "fm_" + name + "US.png", png));
    start(packs, ProgressManager::open);
    until(() -> Scene.getCurrent() instanceof ClearScreen);
    frames(30);
  }

  @Test
  public void theClearScreensYesOpensTheSaveScreen() throws Exception {
    startClearScreen();
    // Yes (48) starts the clear save: the save screen opens over it in mode 2.
    tapId(48);
    until(() -> Scene.getCurrent() instanceof SaveLoadScene);
    System.out.println("clear screen: Yes opens the save screen");
  }

  @Test
  public void theClearScreenEndsWithoutASaveAfterNoAndYes() throws Exception {
    startClearScreen();
    // No (49) asks again; Yes (48) then ends the clear screen: the field resets the game.
    tapId(49);
    frames(10);
    tapId(48);
    until(() -> done);
    assertTrue(!(Scene.getCurrent() instanceof SaveLoadScene));
  }

  /** The shop's font and texts, and its item frame, a downloaded resource (game's files/res/). */
  static void shopPacks(Map<String, byte[]> packs, main game) throws Exception {
    byte[] fif = NewGameJobTest.shipped("fm_extern12US.pck", "fm_extern12US.fif"); // the small font: the header's texts end short of x 480
    packs.put("fm_shopUS.pck", NewGameJobTest.pack("shop_index.msg", NewGameJobTest.texts("Shop"), "shop_msg.msg", NewGameJobTest.texts("Shop text"),
        "job_name.msg", NewGameJobTest.texts("Job"), "key_exp.msg", NewGameJobTest.texts("About key item"), "fm_shopUS.fif", fif, "fm_shopUS.png",
        NewGameJobTest.shipped("fm_extern12US.pck", "fm_extern12US.png")));
    new java.io.File(game.getFilesDir(), "res").mkdirs();
    java.nio.file.Files.write(new java.io.File(game.getFilesDir(), "res/frame.png").toPath(), NewGameJobTest.png());
  }

  /**
   * Opens a shop as the field does (ShopScreen2.open) with gold in the bag. Item 1 costs 40 and
   * sells for 20 (the price table is a placeholder).
   */
  private void startShop(int shopId, int gold) throws Exception {
    byte[] png = NewGameJobTest.png();
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    // The party's job sprites (the first four jobs).
    java.util.List<Object> jobs = new java.util.ArrayList<>(java.util.List.of("Job.oti", NewGameJobTest.oti(), "Job.aob", NewGameJobTest.aob()));
    for (int i = 0; i < 4; i++)
      jobs.addAll(java.util.List.of("JOB0" + i + ".png", png, "JOB0" + i + "_s.png", png));
    packs.put("m_Job_Normal.pck", NewGameJobTest.pack(jobs.toArray()));
    ScoreTableData.tableP[1][6] = 40;
    ScoreTableData.tableP[1][7] = 20;
    game = Robolectric.buildActivity(main.class).setup().get();
    shopPacks(packs, game);
    start(packs, () -> {
      GameState4.getInstance().saveData.table.countB = gold;
      ShopScreen2.open(shopId, new FieldMapScene(new SaveData(), 0, 0));
    });
    until(() -> Scene.getCurrent() instanceof ShopScreen
        && !org.robolectric.util.ReflectionHelpers.<WidgetList>getField(Scene.getCurrent(), "inputHandler").getItems().isEmpty());
    frames(30);
  }

  @Test
  public void theShopSellsItemsForTheirPriceAndBuysThemBack() throws Exception {
    // Shop 52 sells items 1-10.
    startShop(52, 500);
    EntryTable bag = GameState4.getInstance().saveData.table;
    // Buy (115), the first row (item 1), one more (138), OK (139): 2 for 80.
    for (int id : new int[] { 115, 118, 138, 139 })
      tapId(id);
    until(() -> bag.countB != 500);
    frames(30);
    assertEquals(420, bag.countB);
    assertEquals(1, bag.entries[0].first);
    assertEquals(1, bag.entries[0].second);
    assertEquals(2, bag.entries[0].flag);
    // Back (3) twice to the top menu, Sell (116), the first bag cell (124: the first tap selects
    // it, the second opens the sale), OK (139): 1 for 20.
    for (int id : new int[] { 3, 3, 116, 124, 124, 139 })
      tapId(id);
    until(() -> bag.countB != 420);
    frames(30);
    System.out.println("shop: gold 500 -> 420 after buying 2, " + bag.countB + " after selling 1; " + bag.entries[0].flag + " left");
    assertEquals(440, bag.countB);
    assertEquals(1, bag.entries[0].flag);
  }

  @Test
  public void theShopRefusesWhatTheGoldCannotPay() throws Exception {
    startShop(52, 30);
    // Item 1 costs 40: the row is refused (no quantity panel) and the gold and bag stay.
    tapId(115);
    tapId(118);
    frames(30);
    assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "uiState"));
    assertEquals(30, GameState4.getInstance().saveData.table.countB);
    assertEquals(0, GameState4.getInstance().saveData.table.entries[0].second);
  }

  @Test
  public void shop38GivesWayToShop39OnceFlag42IsSet() throws Exception {
    start(NewGameJobTest.startPacks(), () -> {
      StateHelper.setFlag(42, true);
      ShopScreen2.open(38, new FieldMapScene(new SaveData(), 0, 0));
    });
    until(() -> Scene.getCurrent() instanceof ShopScreen);
    assertEquals(39, (int) org.robolectric.util.ReflectionHelpers.<Integer>getField(Scene.getCurrent(), "shopId"));
  }
}
