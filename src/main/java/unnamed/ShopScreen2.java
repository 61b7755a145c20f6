/*
 * Opens a shop: it picks an ItemEntry from ByteTables by shop index, splits that entry's id into
 * two four-bit values, passes them with the index to a new ShopScreen, runs it, then calls
 * main.collectGarbage. ITEM_TREE_B and SHOP_TYPE_RANGES are static RangeNode arrays built at class
 * initialisation, with ITEM_TREE_B wrapped by a single branch.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

/** Shop scene entry point. */
public class ShopScreen2 implements ByteTables {
    /**
     * The leaf at index n is createLeaf(null, n+1, n+1), giving 54 leaves with equal bounds from 1
     * to 54, one for each itemEntries slot.
     */
    public static final RangeNode[] ITEM_TREE_B = {
        RangeNode.createLeaf(null, 1, 1), RangeNode.createLeaf(null, 2, 2), RangeNode.createLeaf(null, 3, 3), RangeNode.createLeaf(null, 4, 4), RangeNode.createLeaf(null, 5, 5), RangeNode.createLeaf(null, 6, 6), RangeNode.createLeaf(null, 7, 7), RangeNode.createLeaf(null, 8, 8), RangeNode.createLeaf(null, 9, 9), RangeNode.createLeaf(null, 10, 10), RangeNode.createLeaf(null, 11, 11), RangeNode.createLeaf(null, 12, 12), RangeNode.createLeaf(null, 13, 13), RangeNode.createLeaf(null, 14, 14), RangeNode.createLeaf(null, 15, 15), RangeNode.createLeaf(null, 16, 16), RangeNode.createLeaf(null, 17, 17), RangeNode.createLeaf(null, 18, 18), RangeNode.createLeaf(null, 19, 19), RangeNode.createLeaf(null, 20, 20), RangeNode.createLeaf(null, 21, 21), RangeNode.createLeaf(null, 22, 22), RangeNode.createLeaf(null, 23, 23), RangeNode.createLeaf(null, 24, 24), RangeNode.createLeaf(null, 25, 25), RangeNode.createLeaf(null, 26, 26), RangeNode.createLeaf(null, 27, 27), RangeNode.createLeaf(null, 28, 28), RangeNode.createLeaf(null, 29, 29), RangeNode.createLeaf(null, 30, 30), RangeNode.createLeaf(null, 31, 31), RangeNode.createLeaf(null, 32, 32), RangeNode.createLeaf(null, 33, 33), RangeNode.createLeaf(null, 34, 34), RangeNode.createLeaf(null, 35, 35), RangeNode.createLeaf(null, 36, 36), RangeNode.createLeaf(null, 37, 37), RangeNode.createLeaf(null, 38, 38), RangeNode.createLeaf(null, 39, 39), RangeNode.createLeaf(null, 40, 40), RangeNode.createLeaf(null, 41, 41), RangeNode.createLeaf(null, 42, 42), RangeNode.createLeaf(null, 43, 43), RangeNode.createLeaf(null, 44, 44), RangeNode.createLeaf(null, 45, 45), RangeNode.createLeaf(null, 46, 46), RangeNode.createLeaf(null, 47, 47), RangeNode.createLeaf(null, 48, 48), RangeNode.createLeaf(null, 49, 49), RangeNode.createLeaf(null, 50, 50), RangeNode.createLeaf(null, 51, 51), RangeNode.createLeaf(null, 52, 52), RangeNode.createLeaf(null, 53, 53), RangeNode.createLeaf(null, 54, 54)
    };
    public static final RangeNode[] SHOP_TYPE_RANGES = {
        RangeNode.createBranch(null, ITEM_TREE_B, 0)
    };
    /**
     * Opens the shop screen for the given shop index.
     * Shop 38 is replaced by shop 39 once flag 42 is set.
     *
     * @param shopId    shop index into {@link ByteTables#itemEntries}
     * @param scene     scene passed on to the shop screen
     */
    public static void open(int shopId, FieldMapScene scene) {
        DiagnosticLog.log("Shop");
        // The swap happens before indexing, so ShopScreen receives 39 and uses entry 39's id.
        if (shopId == 38 && StateHelper.isFlagSet(42)) shopId = 39;
        // shopId must be in 0..53. For id 84, typeHigh is 84 >> 4 = 5 and typeLow is 84 & 0xf = 4;
        // for id 21 they are 1 and 5.
        int typeHigh = itemEntries[shopId].itemId >> 4;
        int typeLow = itemEntries[shopId].itemId & 0xf;
        ShopScreen shop = new ShopScreen(shopId, typeHigh, typeLow, scene);
        // initialize is called before run, and main.collectGarbage is called only after run
        // returns.
        shop.initialize();
        shop.run();
        main.collectGarbage();
    }
}
