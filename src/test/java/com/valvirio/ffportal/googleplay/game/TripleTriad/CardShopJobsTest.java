package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.open;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Purchase.PurchaseHelperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import unnamed.AnimationSprite;
import unnamed.AppController;
import unnamed.BillingHelper;
import unnamed.Button2;
import unnamed.CardData;
import unnamed.CardGameServer;
import unnamed.MainMenuScene;
import unnamed.NodeList2;
import unnamed.PlayerData;
import unnamed.ShopScene;
import unnamed.Task;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/** The menu's shops against the server stand-in: lives for gil, gil for money. */
@RunWith(RobolectricTestRunner.class)
public class CardShopJobsTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.pendingStage = -1;
        TripleTriadScene.pendingCard = -1;
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.networkBusy = false;
        TripleTriadScene.lastSelection = -1;
        CardGameStartTest.stopAll();
    }

    /** The player's tap on the buy button of row n, where it is shown. */
    static void tapBuy(ShopScene shop, int n) throws Exception {
        Object[] rows = ReflectionHelpers.getField(shop, "itemViews");
        Button2[] buy = ReflectionHelpers.getField(rows[n], "buyButton");
        CardGameStartTest.press(buy[0]);
    }

    /** A tap on the button of the scene's dialog (the field) once the dialog is open. */
    static void tap(Task scene, String field, int button) throws Exception {
        frames(1);
        Task dialog = ReflectionHelpers.getField(scene, field);
        untilState(dialog, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(dialog, "buttons")[button]);
    }

    /**
     * The age dialog's input area tapped; in the date picker it opens, the year and month set (as its
     * spinners give them) and its OK tapped; the dialog's enter tapped.
     */
    static void pickBirthday(ShopScene shop, int year, int month) throws Exception {
        frames(1);
        Task age = ReflectionHelpers.getField(shop, "ageDialog");
        untilState(age, 2, 100);
        Vec3 area = ReflectionHelpers.<AnimationSprite>getField(age, "background").getScreenPosition("collision");
        CardGameStartTest.touch(area.x, area.y);
        DatePicker picker = ReflectionHelpers.getField(AppController.inputManager.keyInput, "datePicker");
        picker.updateDate(year, month - 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(age, "buttons")[2]);
    }

    /** The player's buy on the gil item, yes to its dialog, and the store's answer to the purchase. */
    static void buyGil(ShopScene shop, int resultCode, Intent answer) throws Exception {
        tapBuy(shop, 0);
        untilState(shop, 14, 10);
        tap(shop, "purchaseDialog", 0);
        untilState(shop, 16, 300);
        frames(1);
        Intent started = shadowOf(CardGameStartTest.current.game.get()).getNextStartedActivity();
        PurchaseHelperActivity screen = Robolectric.buildActivity(PurchaseHelperActivity.class, started).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onActivityResult(30001, resultCode, answer);
    }

    @Test
    public void livesAreBoughtForGilAndNotEnoughGilIsRefused() throws Exception {
        TripleTriadMenuScene menu = menu();
        // The menu's daily check ran today.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
        TripleTriadScene.pendingStage = today.get(Calendar.MONTH);
        TripleTriadScene.pendingCard = today.get(Calendar.DAY_OF_MONTH);
        // The menu's crystal shop (state 22) lists item_shop_info; its first item, bought for gil.
        ShopScene shop = open(menu, 22);
        untilState(shop, 3, 300);
        // Its rows show the item icon that shop_text names for each item.
        assertTrue(unnamed.AppController.resourceManager.getTexture("TripleTriad/Graphics/common/shop_item_crystal.png") != null);
        CardData.ShopItem item = (CardData.ShopItem) TripleTriadScene.cardDatabase.getShopItems().get(0);
        PlayerData data = TripleTriadScene.saveData;
        data.spareCount = item.price + 10;
        data.lifeCount = 2;
        tapBuy(shop, 0);
        untilState(shop, 5, 10);
        tap(shop, "exchangeDialog", 0);
        // The server opens the transaction (12) and confirms it (13); the lives come, the gil goes.
        untilState(shop, 18, 300);
        assertEquals(2 + item.stock + item.level, data.lifeCount);
        assertEquals(10, data.spareCount);
        tap(shop, "confirmDialog", 0);
        untilState(shop, 3, 100);
        // 10 gil left: yes on the same item shows the not-enough dialog (20), nothing is sent.
        tapBuy(shop, 0);
        untilState(shop, 5, 10);
        tap(shop, "exchangeDialog", 0);
        untilState(shop, 20, 10);
        assertEquals(2 + item.stock + item.level, data.lifeCount);
        assertEquals(10, data.spareCount);
        assertTrue(CardGameStartTest.server.getPlayer("player-1").openTrans.isEmpty());
        // Its yes leaves the shop for the gil shop (menu state 21).
        tap(shop, "choiceDialog", 0);
        untilState(menu, 21, 100);
    }

    @Test
    public void theGilShopChecksTheBirthMonthAndTheMonthlyLimitAndACancelChangesNothing() throws Exception {
        TripleTriadScene root = CardSingleBattleTest.singlePage(5);
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        p.chargeLimit = 100;
        p.chargeMoneyThisMonth = 99;
        BillingHelper.putSkuDetails(RuntimeEnvironment.getApplication(), "gil_100", "100 Gil", "1.00");
        // From the single page, taps on the footer's menu tab, the menu page's shop button and the
        // shop dialog's gil button open the gil shop (menu state 21); with no birth month on file it
        // asks for one (6).
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[4]);
        Task page = CardMenuJobsTest.untilPage(root, MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[3]);
        untilState(page, 3, 100);
        tap(page, "choiceDialog", 0);
        ShopScene shop = (ShopScene) CardMenuJobsTest.untilPage(root, ShopScene.class, 6);
        assertEquals(21, menu.getLayer());
        // A month to come is refused (10) and asked again; a past one is confirmed (7) and sent (8).
        pickBirthday(shop, 2099, 1);
        untilState(shop, 10, 10);
        tap(shop, "okDialog", 0);
        untilState(shop, 6, 10);
        pickBirthday(shop, 2000, 5);
        untilState(shop, 7, 10);
        tap(shop, "choiceDialog", 0);
        untilState(shop, 9, 100);
        assertEquals(2000, p.birthYear);
        assertEquals(5, p.birthMonth);
        assertTrue(TripleTriadScene.saveData.birthYearRegistered);
        // The server's limit (11): 1 left this month, which the item's price of 1 takes.
        tap(shop, "okDialog", 0);
        untilState(shop, 3, 100);
        CardData.ShopEntry item = (CardData.ShopEntry) ReflectionHelpers.<NodeList2>getField(shop, "itemList").get(0);
        assertEquals(1, item.cost);
        int gil = TripleTriadScene.saveData.spareCount;
        // Cancelled in the store: asked to retry (23), no; no gil, nothing paid.
        buyGil(shop, Activity.RESULT_CANCELED, null);
        untilState(shop, 23, 10);
        tap(shop, "choiceDialog", 1);
        untilState(shop, 3, 10);
        assertEquals(gil, TripleTriadScene.saveData.spareCount);
        assertTrue(p.paidProducts.isEmpty());
        // Paid: the receipt is verified (17), the purchase consumed (35) and the gil given (19).
        String data = "{\"orderId\":\"o1\",\"productId\":\"gil_100\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        buyGil(shop, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "s1"));
        untilState(shop, 19, 300);
        frames(1);
        assertEquals(gil + item.grade + item.level, TripleTriadScene.saveData.spareCount);
        assertEquals("gil_100", p.paidProducts.get(0));
        tap(shop, "confirmDialog", 0);
        untilState(shop, 3, 10);
        // The month's limit is reached: the next buy is refused (25) before the store is asked.
        tapBuy(shop, 0);
        untilState(shop, 14, 10);
        tap(shop, "purchaseDialog", 0);
        untilState(shop, 25, 10);
        assertEquals(1, p.paidProducts.size());
    }

    /** A tap on the header's plus button (0 the crystal shop, 1 the gil shop); the shop once it lists its items. */
    private static ShopScene shop(int plus) throws Exception {
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(ReflectionHelpers.getField(menu, "menu"), "buttonCollisions")[plus]);
        return (ShopScene) CardMenuJobsTest.untilPage(root, ShopScene.class, 3);
    }

    /**
     * Gil bought with a paid store receipt and lives bought for gil stay after a restart: the server
     * applies both, and its coin status and player document bring them back.
     */
    @Test
    public void gilFromAPaidReceiptAndLivesBoughtForGilAreThereAfterARestart() throws Exception {
        // A returning player: the server keeps its birth month and 1000 gil.
        CardCollectionJobsTest.returning(p -> { p.freeCoins = 1000; p.birthYear = 2000; p.birthMonth = 5; });
        // The gil shop: gil_100 is bought and paid in the store.
        BillingHelper.putSkuDetails(RuntimeEnvironment.getApplication(), "gil_100", "100 Gil", "1.00");
        ShopScene shop = shop(1);
        CardData.ShopEntry gil = (CardData.ShopEntry) ReflectionHelpers.<NodeList2>getField(shop, "itemList").get(0);
        String data = "{\"orderId\":\"o1\",\"productId\":\"gil_100\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        buyGil(shop, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "s1"));
        untilState(shop, 19, 300);
        // Started again, the coin status holds the store's gil.
        CardSingleBattleTest.signInAgain(false);
        CardSingleBattleTest.home(false, 0);
        assertEquals(1000 + gil.grade + gil.level, TripleTriadScene.saveData.spareCount);
        // The crystal shop: its first item is bought for gil.
        shop = shop(0);
        CardData.ShopItem item = (CardData.ShopItem) TripleTriadScene.cardDatabase.getShopItems().get(0);
        tapBuy(shop, 0);
        untilState(shop, 5, 10);
        tap(shop, "exchangeDialog", 0);
        untilState(shop, 18, 300);
        // Started again, the player document holds the lives and the coin status the gil left.
        CardSingleBattleTest.signInAgain(false);
        CardSingleBattleTest.home(false, 0);
        assertEquals(5 + item.stock + item.level, TripleTriadScene.saveData.lifeCount);
        assertEquals(1000 + gil.grade + gil.level - item.price, TripleTriadScene.saveData.spareCount);
    }
}
