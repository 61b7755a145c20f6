/*
 * Builds fixed layout and link tables once, in the static initializer that runs when the class is
 * first used, and exposes them as public static arrays. Layout tables hold anchor points, screen
 * regions, offsets, slider areas and button rectangles in 480 by 320 coordinates. Content tables
 * pair banner arrays with title arrays in LinkSet objects, and GroupSet objects in turn bundle the
 * LinkSet arrays into three sections. The order of the initializer matters: each LinkSet reads its
 * banner and title arrays and their lengths, and each GroupSet reads a LinkSet array, so those
 * arrays must be filled first or construction fails on null.
 */
package unnamed;

public class AppCatalog {

    /**
     * Allocated at declaration, unlike the other arrays, which are allocated inside the static
     * block.
     */
    public static Anchor[] anchors = new Anchor[4];
    public static BoundsHolder[] viewports;
    public static Offset3[] offsets;
    public static SliderArea[] frames;
    public static ButtonArea[] buttons;
    public static AppBanner[] crystalLinks;
    public static AppBanner[] crystalLiteLinks;
    public static MenuLabel[] titles;
    public static LinkSet[] crystalSets;
    public static LinkSet[] crystalLiteSets;
    public static AppBanner[] summonerLinks;
    public static AppBanner[] liteGameLinks;
    public static MenuLabel[] summonerTitles;
    public static MenuLabel[] liteTitles;
    public static LinkSet[] summonerSets;
    public static AppBanner[] finalFantasyLinks;
    public static MenuLabel[] finalFantasyTitles;
    public static LinkSet[] finalFantasySets;
    /**
     * Index 0 holds the crystalLiteSets section, index 1 the two summoner layouts and index 2 the
     * single-entry section.
     */
    public static GroupSet[] sectionGroups;

    static {
        anchors[0] = new Anchor(240.0f, 10.0f);
        anchors[1] = new Anchor(240.0f, 10.0f);
        anchors[2] = new Anchor(240.0f, 116.0f);
        anchors[3] = new Anchor(240.0f, 60.0f);
        viewports = new BoundsHolder[3];
        // Region 0 covers the full 480 by 320 area; regions 1 and 2 split it at y = 106, with 106
        // + 214 = 320 for the lower part and 0 + 106 for the upper part.
        viewports[0] = new BoundsHolder(0.0f, 0.0f, 480.0f, 320.0f);
        viewports[1] = new BoundsHolder(0.0f, 106.0f, 480.0f, 214.0f);
        viewports[2] = new BoundsHolder(0.0f, 0.0f, 480.0f, 106.0f);
        offsets = new Offset3[5];
        // Entries 2 and 4 hold the same point, 20, 300.
        offsets[0] = new Offset3(410.0f, 276.0f);
        offsets[1] = new Offset3(20.0f, 0.0f);
        offsets[2] = new Offset3(20.0f, 300.0f);
        offsets[3] = new Offset3(20.0f, 108.0f);
        offsets[4] = new Offset3(20.0f, 300.0f);
        frames = new SliderArea[2];
        frames[0] = new SliderArea(20.0f, 40.0f, 20.0f, 240.0f);
        frames[1] = new SliderArea(20.0f, 140.0f, 20.0f, 140.0f);
        buttons = new ButtonArea[7];
        // Button 0 starts 4 units left of and above offsets[0] (410 - 4 = 406, 276 - 4 = 272) and
        // ends at 474 by 314, inside the 480 by 320 area.
        buttons[0] = new ButtonArea(406.0f, 272.0f, 68.0f, 42.0f);
        buttons[1] = new ButtonArea(10.0f, 0.0f, 40.0f, 40.0f);
        buttons[2] = new ButtonArea(10.0f, 280.0f, 40.0f, 40.0f);
        // Buttons 3 and 6 repeat the rectangles of frames[0] and frames[1], and buttons 2 and 5
        // are identical.
        buttons[3] = new ButtonArea(20.0f, 40.0f, 20.0f, 240.0f);
        buttons[4] = new ButtonArea(10.0f, 100.0f, 40.0f, 40.0f);
        buttons[5] = new ButtonArea(10.0f, 280.0f, 40.0f, 40.0f);
        buttons[6] = new ButtonArea(20.0f, 140.0f, 20.0f, 140.0f);
        crystalLinks = new AppBanner[1];
        // Here the bounds origin sits 6 units left of and above the size pair (211 - 6 = 205, 131
        // - 6 = 125), with a 70 by 70 box, while the grid entries below use a 70 by 66 box.
        crystalLinks[0] = new AppBanner(
                "Crystal_Defenders.png",
                211, 131,
                205, 125,
                70, 70,
                "market://details?id=com.example.android.crystaldefenders_r",
                "market://details?id=com.example.android.crystaldefenders_r");
        // Uses the same image and coordinates as crystalLinks, and differs only in the URLs.
        crystalLiteLinks = new AppBanner[1];
        crystalLiteLinks[0] = new AppBanner(
                "Crystal_Defenders.png",
                211, 131,
                205, 125,
                70, 70,
                "auonemkt://details?id=9684500000001",
                "auonemkt://details?id=9684500000001");
        titles = new MenuLabel[1];
        // One title array is shared by crystalSets and crystalLiteSets, so a change to it shows up
        // in both.
        titles[0] = new MenuLabel("CRYSTAL DEFENDERS", 235.0f, 100.0f, 8, true);
        crystalSets = new LinkSet[1];
        // Each count passed in is the array's own length, so count always matches the array size
        // here.
        crystalSets[0] = new LinkSet(crystalLinks, crystalLinks.length, titles, titles.length);
        crystalLiteSets = new LinkSet[1];
        crystalLiteSets[0] = new LinkSet(crystalLiteLinks, crystalLiteLinks.length, titles, titles.length);
        // Banners form a grid: one top entry near x 210, y 24, then two rows at y 140 and 230 with
        // columns at x 80, 162, 260 and 342; each bounds origin is the size pair minus 6 in x and
        // 4 in y.
        summonerLinks = new AppBanner[9];
        summonerLinks[0] = new AppBanner(
                "FINALFANTASYlogo.png",
                210, 24,
                204, 20,
                70, 66,
                "http://www.yahoo.co.jp",
                "http://www.yahoo.co.jp");
        summonerLinks[1] = new AppBanner(
                "FINALFANTASY2logo.png",
                80, 140,
                74, 136,
                70, 66,
                "http://www.yahoo.co.jp",
                "http://www.yahoo.co.jp");
        summonerLinks[2] = new AppBanner(
                "FINALFANTASY2logo_Lite.png",
                162, 140,
                156, 136,
                70, 66,
                "http://www.yahoo.co.jp",
                "http://www.yahoo.co.jp");
        // For some entries the two URL slots differ only by a regional path segment; for others
        // both slots hold the same link.
        summonerLinks[3] = new AppBanner(
                "SONG_SUMMONER.png",
                260, 140,
                254, 136,
                70, 66,
                "http://itunes.apple.com/jp/app/id340350697?mt=8",
                "http://itunes.apple.com/us/app/song-summoner-the-unsung-heroes/id340350697?mt=8");
        summonerLinks[4] = new AppBanner(
                "SONG_SUMMONER_Lite.png",
                342, 140,
                336, 136,
                70, 66,
                "http://itunes.apple.com/jp/app/id340358512?mt=8",
                "http://itunes.apple.com/us/app/song-summoner-the-unsung-heroes/id340358512?mt=8");
        summonerLinks[5] = new AppBanner(
                "Hills_&_Rivers_Remain.png",
                80, 230,
                74, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/id334825813?mt=8",
                "http://itunes.apple.com/us/app/hills-and-rivers-remain/id334825813?mt=8");
        summonerLinks[6] = new AppBanner(
                "Hills_&_Rivers_Remain_Lite.png",
                162, 230,
                156, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/id338528080?mt=8",
                "http://itunes.apple.com/us/app/hills-and-rivers-remain-lite/id338528080?mt=8");
        summonerLinks[7] = new AppBanner(
                "Sliding_Heroes.png",
                260, 230,
                254, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/sliding-heroes/id329996579?mt=8",
                "http://itunes.apple.com/us/app/sliding-heroes/id329996579?mt=8");
        summonerLinks[8] = new AppBanner(
                "Sliding_Heroes_Lite.png",
                342, 230,
                336, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/sliding-heroes-lite/id330000622?mt=8",
                "http://itunes.apple.com/us/app/sliding-heroes-lite/id330000622?mt=8");
        // Reuses the grid positions of summonerLinks slot for slot, so entries at the same index
        // occupy the same place on screen in either layout.
        liteGameLinks = new AppBanner[9];
        liteGameLinks[0] = new AppBanner(
                "FINALFANTASYlogo.png",
                210, 24,
                204, 20,
                70, 66,
                "http://www.yahoo.co.jp",
                "http://www.yahoo.co.jp");
        liteGameLinks[1] = new AppBanner(
                "Hills_&_Rivers_Remain.png",
                80, 140,
                74, 136,
                70, 66,
                "http://itunes.apple.com/jp/app/id334825813?mt=8",
                "http://itunes.apple.com/us/app/hills-and-rivers-remain/id334825813?mt=8");
        liteGameLinks[2] = new AppBanner(
                "Hills_&_Rivers_Remain_Lite.png",
                162, 140,
                156, 136,
                70, 66,
                "http://itunes.apple.com/jp/app/id338528080?mt=8",
                "http://itunes.apple.com/us/app/hills-and-rivers-remain-lite/id338528080?mt=8");
        liteGameLinks[3] = new AppBanner(
                "Sliding_Heroes.png",
                260, 140,
                254, 136,
                70, 66,
                "http://itunes.apple.com/jp/app/sliding-heroes/id329996579?mt=8",
                "http://itunes.apple.com/us/app/sliding-heroes/id329996579?mt=8");
        liteGameLinks[4] = new AppBanner(
                "Sliding_Heroes_Lite.png",
                342, 140,
                336, 136,
                70, 66,
                "http://itunes.apple.com/jp/app/sliding-heroes-lite/id330000622?mt=8",
                "http://itunes.apple.com/us/app/sliding-heroes-lite/id330000622?mt=8");
        liteGameLinks[5] = new AppBanner(
                "Vanguard_Storm.png",
                80, 230,
                74, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/vanguard-storm/id313457759?mt=8",
                "http://itunes.apple.com/us/app/vanguard-storm/id313457759?mt=8");
        liteGameLinks[6] = new AppBanner(
                "Vanguard_Storm_Lite.png",
                162, 230,
                156, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/vanguard-storm-lite/id313624655?mt=8",
                "http://itunes.apple.com/us/app/vanguard-storm-lite/id313624655?mt=8");
        liteGameLinks[7] = new AppBanner(
                "Crystal_Defenders.png",
                260, 230,
                254, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/crystal-defenders/id300186798?mt=8",
                "http://itunes.apple.com/us/app/crystal-defenders/id300186798?mt=8");
        liteGameLinks[8] = new AppBanner(
                "Crystal_Defenders_Lite.png",
                342, 230,
                336, 226,
                70, 66,
                "http://itunes.apple.com/jp/app/crystal-defenders-lite/id300188043?mt=8",
                "http://itunes.apple.com/us/app/crystal-defenders-lite/id300188043?mt=8");
        // The five titles are placed over the grid: one centred at x 240 above the top entry, then
        // two per row at x 149 and 329.
        summonerTitles = new MenuLabel[5];
        summonerTitles[0] = new MenuLabel("Final Fantasy", 240.0f, 86.0f, 2, true);
        summonerTitles[1] = new MenuLabel("Final Fantasy II", 149.0f, 202.0f, 3, true);
        // The integer after the coordinates is the label id; labels with the same text use the
        // same id here across the title arrays, and the last argument sets the active flag.
        summonerTitles[2] = new MenuLabel("SONG SUMMONER", 329.0f, 202.0f, 4, false);
        summonerTitles[3] = new MenuLabel("国破れて山河あり", 149.0f, 292.0f, 5, false);
        summonerTitles[4] = new MenuLabel("SLIDING HEROES", 329.0f, 292.0f, 6, true);
        liteTitles = new MenuLabel[5];
        liteTitles[0] = new MenuLabel("Final Fantasy", 240.0f, 86.0f, 2, true);
        liteTitles[1] = new MenuLabel("国破れて山河あり", 149.0f, 202.0f, 5, false);
        liteTitles[2] = new MenuLabel("SLIDING HEROES", 329.0f, 202.0f, 6, true);
        // Ids 7 and 8 appear only in this array, replacing ids 3 and 4 of summonerTitles.
        liteTitles[3] = new MenuLabel("CRYSTAL DEFENDERS Vanguard Storm", 149.0f, 292.0f, 7, true);
        liteTitles[4] = new MenuLabel("CRYSTAL DEFENDERS", 329.0f, 292.0f, 8, true);
        // Both layouts have 9 banners and 5 titles, so the entries at a given index line up across
        // them.
        summonerSets = new LinkSet[2];
        summonerSets[0] = new LinkSet(summonerLinks, summonerLinks.length, summonerTitles, summonerTitles.length);
        summonerSets[1] = new LinkSet(liteGameLinks, liteGameLinks.length, liteTitles, liteTitles.length);
        finalFantasyLinks = new AppBanner[1];
        // Same image as the first grid entry, but moved down to y 130 with its bounds again offset
        // by 6 and 4.
        finalFantasyLinks[0] = new AppBanner(
                "FINALFANTASYlogo.png",
                210, 130,
                204, 126,
                70, 66,
                "http://www.yahoo.co.jp",
                "http://www.yahoo.co.jp");
        finalFantasyTitles = new MenuLabel[1];
        finalFantasyTitles[0] = new MenuLabel("Final Fantasy", 240.0f, 192.0f, 2, true);
        finalFantasySets = new LinkSet[1];
        finalFantasySets[0] = new LinkSet(finalFantasyLinks, finalFantasyLinks.length, finalFantasyTitles, finalFantasyTitles.length);
        // Built last because each group takes a LinkSet array and its length, and those arrays
        // must already be filled.
        sectionGroups = new GroupSet[3];
        sectionGroups[0] = new GroupSet(crystalLiteSets, crystalLiteSets.length);
        sectionGroups[1] = new GroupSet(summonerSets, summonerSets.length);
        sectionGroups[2] = new GroupSet(finalFantasySets, finalFantasySets.length);
    }

}
