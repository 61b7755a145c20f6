/*
 * Builds every table once, at class initialisation, as static final fields, and works from the
 * bottom up. Point4 cells and Offset2 frames feed PointGroup tracks, which a CollisionShape
 * wrapped in a NamedShape ties together. Palette file names, cells and frames feed ScriptEntry
 * lists held in a ScriptTable. DoorPoint arrays and NamePair file pairs stand on their own. The
 * two public arrays at the end, maps and mapChunks, reach every private helper directly or through
 * another helper, and each helper sits above the field that names it, as Java's rule against
 * simple-name forward references between static initialisers requires. Many arrays are shared by
 * reference between several entries, so changing an element of one changes every entry that holds
 * it.
 */
package unnamed;

/**
 * Static tables of map layouts, tile animations, palette cycles, door files
 * and per-room definitions.
 */
public class MapRegistry implements ActorRegistry {
    /**
     * Twenty-eight entries in three runs: first values 0 to 96 in steps of 32 with second value
     * 24, then 128 to 176 in steps of 16 with 10, then 192 to 268 in steps of 4 with 4. The four
     * frame arrays below carry first values 0 to 27, which is exactly this array's index span, so
     * inserting or removing an entry here shifts what each of those numbers lines up with.
     */
    private static final Point4[] map00Cells = {
        new Point4(0, 24), new Point4(32, 24), new Point4(64, 24), new Point4(96, 24),
        new Point4(128, 10), new Point4(144, 10), new Point4(160, 10), new Point4(176, 10),
        new Point4(192, 4), new Point4(196, 4), new Point4(200, 4),
        new Point4(204, 4), new Point4(208, 4), new Point4(212, 4), new Point4(216, 4),
        new Point4(220, 4), new Point4(224, 4), new Point4(228, 4), new Point4(232, 4),
        new Point4(236, 4), new Point4(240, 4), new Point4(244, 4), new Point4(248, 4),
        new Point4(252, 4), new Point4(256, 4), new Point4(260, 4), new Point4(264, 4),
        new Point4(268, 4)
    };
    /**
     * First values 0 to 3, one for each entry of the first run of map00Cells, all paired with the
     * same second value 12. Only the first track of map00Tracks refers to this array.
     */
    private static final Offset2[] map00Frames0 = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * First values 4 to 7 carry on where map00Frames0 stops and line up with the second run of
     * map00Cells, which has second value 10 there. The second value shared by all four entries
     * here is 6.
     */
    private static final Offset2[] map00Frames1 = {
        new Offset2(4, 6), new Offset2(5, 6), new Offset2(6, 6), new Offset2(7, 6)
    };
    /**
     * Sixteen entries with first values 8 to 23 and a constant 16. They cover the first sixteen of
     * the twenty step-4 entries in map00Cells and leave the last four of that run to map00Frames3.
     */
    private static final Offset2[] map00Frames2 = {
        new Offset2(8, 16), new Offset2(9, 16), new Offset2(10, 16), new Offset2(11, 16),
        new Offset2(12, 16), new Offset2(13, 16), new Offset2(14, 16), new Offset2(15, 16),
        new Offset2(16, 16), new Offset2(17, 16), new Offset2(18, 16), new Offset2(19, 16),
        new Offset2(20, 16), new Offset2(21, 16), new Offset2(22, 16), new Offset2(23, 16)
    };
    /**
     * First values 24 to 27 finish the span of map00Cells, so the four frame arrays together name
     * every position from 0 to 27 exactly once.
     */
    private static final Offset2[] map00Frames3 = {
        new Offset2(24, 8), new Offset2(25, 8), new Offset2(26, 8), new Offset2(27, 8)
    };
    /**
     * Pairs each frame array with a leading number, here 218, 242, 252 and 505, while most track
     * tables in the class lead with 0. The tracks follow the order of the frame arrays, so track k
     * holds map00Frames k.
     */
    private static final PointGroup[] map00Tracks = {
        new PointGroup(218, map00Frames0), new PointGroup(242, map00Frames1),
        new PointGroup(252, map00Frames2), new PointGroup(505, map00Frames3)
    };
    /**
     * Joins map00Cells and map00Tracks into one CollisionShape named map_00_anm. Only maps[0]
     * holds it, and that entry also carries map00Palette.
     */
    private static final NamedShape map00Anim = new NamedShape("map_00_anm",
                                                               new CollisionShape(map00Cells, map00Tracks));
    /**
     * Eight entries: 0 to 24 in steps of 8 with second value 8, then 32 to 38 in steps of 2 with
     * 2. In each run the step equals the second value, so the entries sit end to end; for example
     * 24 + 8 = 32, where the second run begins.
     */
    private static final Point4[] map0200Cells = {
        new Point4(0, 8), new Point4(8, 8), new Point4(16, 8), new Point4(24, 8),
        new Point4(32, 2), new Point4(34, 2), new Point4(36, 2), new Point4(38, 2)
    };
    /**
     * First values 0 to 3 with 14, lining up with the step-8 run of map0200Cells.
     */
    private static final Offset2[] map0200Frames0 = {
        new Offset2(0, 14), new Offset2(1, 14), new Offset2(2, 14), new Offset2(3, 14)
    };
    /**
     * First values 4 to 7 with 14, lining up with the step-2 run. It has the same content as
     * map0900Frames1 but is a separate array, so an edit here does not reach that map.
     */
    private static final Offset2[] map0200Frames1 = {
        new Offset2(4, 14), new Offset2(5, 14), new Offset2(6, 14), new Offset2(7, 14)
    };
    /**
     * Two tracks led by 0 and 8. map0900Tracks uses the same two leading numbers over its own
     * frame arrays.
     */
    private static final PointGroup[] map0200Tracks = {
        new PointGroup(0, map0200Frames0), new PointGroup(8, map0200Frames1)
    };
    /**
     * Named map_02_00_anm and held only by maps[2], the map_02_00 entry.
     */
    private static final NamedShape map0200Anim = new NamedShape("map_02_00_anm",
                                                                 new CollisionShape(map0200Cells, map0200Tracks));
    /**
     * Four entries stepping by 32, each with second value 24. map0C00Cells and the first run of
     * map00Cells hold the same numbers, but each is its own array, so edits here stay local.
     */
    private static final Point4[] map0201Cells = {
        new Point4(0, 24), new Point4(32, 24), new Point4(64, 24), new Point4(96, 24)
    };
    /**
     * First values 0 to 3 with 12, one for each entry of map0201Cells.
     */
    private static final Offset2[] map0201Frames = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * A single track led by 0 that holds the one frame array.
     */
    private static final PointGroup[] map0201Tracks = {
        new PointGroup(0, map0201Frames)
    };
    /**
     * Named map_02_01_anm and held by maps[3].
     */
    private static final NamedShape map0201Anim = new NamedShape("map_02_01_anm",
                                                                 new CollisionShape(map0201Cells, map0201Tracks));
    /**
     * Eight entries in steps of 16, all with second value 16. map1602Cells holds the same numbers
     * as a separate array.
     */
    private static final Point4[] map0203Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 16), new Point4(80, 16), new Point4(96, 16), new Point4(112, 16)
    };
    /**
     * First values 0 to 3 with 9, lining up with the first four entries of map0203Cells.
     */
    private static final Offset2[] map0203Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 1, lining up with the last four entries. A second value of 1 is the
     * smallest used by any frame array in the class.
     */
    private static final Offset2[] map0203Frames1 = {
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * Tracks led by 0 and 16. The same 0 and 16 pair recurs in the map0802, map0A03, map0C02,
     * map1500 and map1602 tables.
     */
    private static final PointGroup[] map0203Tracks = {
        new PointGroup(0, map0203Frames0), new PointGroup(16, map0203Frames1)
    };
    /**
     * Named map_02_03_anm and held by maps[5], an entry with no door pair.
     */
    private static final NamedShape map0203Anim = new NamedShape("map_02_03_anm",
                                                                 new CollisionShape(map0203Cells, map0203Tracks));
    /**
     * Laid out like map0201Cells, with first values stepping by 32, but the second value is 26
     * instead of 24.
     */
    private static final Point4[] map0300Cells = {
        new Point4(0, 26), new Point4(32, 26), new Point4(64, 26), new Point4(96, 26)
    };
    /**
     * First values 0 to 3 with 12, one for each entry of map0300Cells.
     */
    private static final Offset2[] map0300Frames = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map0300Tracks = {
        new PointGroup(0, map0300Frames)
    };
    /**
     * Held by maps[6], which is also the one MapEntry whose fifth argument, spriteSheet, is not
     * null.
     */
    private static final NamedShape map0300Anim = new NamedShape("map_03_00_anm",
                                                                 new CollisionShape(map0300Cells, map0300Tracks));
    /**
     * Twelve entries in three runs of four: steps of 16 with 16, steps of 16 with 15, and 128 to
     * 134 in steps of 2 with 2. map0301Anim and map0302Anim are both built from this array and
     * map0301Tracks, so a change to an element here changes both shapes.
     */
    private static final Point4[] map0301Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 15), new Point4(80, 15), new Point4(96, 15), new Point4(112, 15),
        new Point4(128, 2), new Point4(130, 2), new Point4(132, 2), new Point4(134, 2)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map0301Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 1.
     */
    private static final Offset2[] map0301Frames1 = {
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * First values 8 to 11 with 12, lining up with the step-2 run. Together the three frame arrays
     * name positions 0 to 11 of map0301Cells once each.
     */
    private static final Offset2[] map0301Frames2 = {
        new Offset2(8, 12), new Offset2(9, 12), new Offset2(10, 12), new Offset2(11, 12)
    };
    /**
     * Three tracks led by 0, 16 and 32. The leading number rises by 16 per track, in the same
     * order as the frame arrays.
     */
    private static final PointGroup[] map0301Tracks = {
        new PointGroup(0, map0301Frames0), new PointGroup(16, map0301Frames1),
        new PointGroup(32, map0301Frames2)
    };
    /**
     * Named map_03_01_anm and held by maps[7].
     */
    private static final NamedShape map0301Anim = new NamedShape("map_03_01_anm",
                                                                 new CollisionShape(map0301Cells, map0301Tracks));
    /**
     * A second NamedShape over the same cells and tracks as map0301Anim, differing only in its
     * name. Held by maps[8].
     */
    private static final NamedShape map0302Anim = new NamedShape("map_03_02_anm",
                                                                 new CollisionShape(map0301Cells, map0301Tracks));
    /**
     * Eight entries: four stepping by 32 with second value 30, then 128, 140, 160 and 172 with 12,
     * so the gaps in the second run alternate 12 and 20. map0400Anim and mapEx01R02Anim both use
     * this array.
     */
    private static final Point4[] map0400Cells = {
        new Point4(0, 30), new Point4(32, 30), new Point4(64, 30), new Point4(96, 30),
        new Point4(128, 12), new Point4(140, 12), new Point4(160, 12), new Point4(172, 12)
    };
    /**
     * First values 0 to 3 with 24.
     */
    private static final Offset2[] map0400Frames0 = {
        new Offset2(0, 24), new Offset2(1, 24), new Offset2(2, 24), new Offset2(3, 24)
    };
    /**
     * First values 4 to 7 with 24, lining up with the second run.
     */
    private static final Offset2[] map0400Frames1 = {
        new Offset2(4, 24), new Offset2(5, 24), new Offset2(6, 24), new Offset2(7, 24)
    };
    /**
     * Tracks led by 0 and 32.
     */
    private static final PointGroup[] map0400Tracks = {
        new PointGroup(0, map0400Frames0), new PointGroup(32, map0400Frames1)
    };
    /**
     * Held by maps[9], the map_04_00 entry. The map_04_00_* rows of mapChunks carry 9 as their
     * second argument.
     */
    private static final NamedShape map0400Anim = new NamedShape("map_04_00_anm",
                                                                 new CollisionShape(map0400Cells, map0400Tracks));
    /**
     * Reuses the map_04_00 cells and tracks under its own name. maps[49] holds it and also names
     * the map_04_00 asc and att files.
     */
    private static final NamedShape mapEx01R02Anim = new NamedShape("map_ex01_r02_anm",
                                                                    new CollisionShape(map0400Cells, map0400Tracks));
    /**
     * Eight entries: 0 to 96 in steps of 32 with 12, then 12 to 108 in steps of 32 with 20. Each
     * later entry sits 12 past its partner above, for example 44 = 32 + 12. map1100Cells holds the
     * same numbers.
     */
    private static final Point4[] map0501Cells = {
        new Point4(0, 12), new Point4(32, 12), new Point4(64, 12), new Point4(96, 12),
        new Point4(12, 20), new Point4(44, 20), new Point4(76, 20), new Point4(108, 20)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map0501Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 9.
     */
    private static final Offset2[] map0501Frames1 = {
        new Offset2(4, 9), new Offset2(5, 9), new Offset2(6, 9), new Offset2(7, 9)
    };
    /**
     * Tracks led by 0 and 12. The 12 matches the offset between the two cell runs.
     */
    private static final PointGroup[] map0501Tracks = {
        new PointGroup(0, map0501Frames0), new PointGroup(12, map0501Frames1)
    };
    /**
     * Held by maps[11], the map_05_01 entry.
     */
    private static final NamedShape map0501Anim = new NamedShape("map_05_01_anm",
                                                                 new CollisionShape(map0501Cells, map0501Tracks));
    /**
     * Eight entries: steps of 32 with 20, then 128 to 176 in steps of 16 with 16. map0700Anim and
     * mapEx03EntrAnim share this array.
     */
    private static final Point4[] map0700Cells = {
        new Point4(0, 20), new Point4(32, 20), new Point4(64, 20), new Point4(96, 20),
        new Point4(128, 16), new Point4(144, 16), new Point4(160, 16), new Point4(176, 16)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map0700Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 21.
     */
    private static final Offset2[] map0700Frames1 = {
        new Offset2(4, 21), new Offset2(5, 21), new Offset2(6, 21), new Offset2(7, 21)
    };
    /**
     * Tracks led by 0 and 32.
     */
    private static final PointGroup[] map0700Tracks = {
        new PointGroup(0, map0700Frames0), new PointGroup(32, map0700Frames1)
    };
    /**
     * Held by maps[13], which also carries map07Palette.
     */
    private static final NamedShape map0700Anim = new NamedShape("map_07_00_anm",
                                                                 new CollisionShape(map0700Cells, map0700Tracks));
    /**
     * The same cells and tracks as map0700Anim under the name map_ex03_entr_anm. maps[46] holds it
     * along with the map_07_00 asc and att files.
     */
    private static final NamedShape mapEx03EntrAnim = new NamedShape("map_ex03_entr_anm",
                                                                     new CollisionShape(map0700Cells, map0700Tracks));
    /**
     * Eight entries: steps of 32 with 26, then 128, 138, 148 and 160 with 10. Three NamedShapes
     * share this array and map0800Tracks.
     */
    private static final Point4[] map0800Cells = {
        new Point4(0, 26), new Point4(32, 26), new Point4(64, 26), new Point4(96, 26),
        new Point4(128, 10), new Point4(138, 10), new Point4(148, 10), new Point4(160, 10)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] map0800Frames0 = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * First values 4 to 7 with 12.
     */
    private static final Offset2[] map0800Frames1 = {
        new Offset2(4, 12), new Offset2(5, 12), new Offset2(6, 12), new Offset2(7, 12)
    };
    /**
     * Tracks led by 0 and 32.
     */
    private static final PointGroup[] map0800Tracks = {
        new PointGroup(0, map0800Frames0), new PointGroup(32, map0800Frames1)
    };
    /**
     * Held by maps[14].
     */
    private static final NamedShape map0800Anim = new NamedShape("map_08_00_anm",
                                                                 new CollisionShape(map0800Cells, map0800Tracks));
    /**
     * The same data as map0800Anim, named map_ex00_r02_anm and held by maps[48].
     */
    private static final NamedShape mapEx00R02Anim = new NamedShape("map_ex00_r02_anm",
                                                                    new CollisionShape(map0800Cells, map0800Tracks));
    /**
     * The same data again, named map_ex03_r20_anm and held by maps[54]. Editing map0800Cells or
     * map0800Tracks therefore changes all three shapes at once.
     */
    private static final NamedShape mapEx03R20Anim = new NamedShape("map_ex03_r20_anm",
                                                                    new CollisionShape(map0800Cells, map0800Tracks));
    /**
     * Eight entries: steps of 16 with 16, then steps of 16 with 15. map0A03Cells, map0C02Cells and
     * the first eight entries of map0301Cells hold the same numbers, each in its own array.
     */
    private static final Point4[] map0802Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 15), new Point4(80, 15), new Point4(96, 15), new Point4(112, 15)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map0802Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 1.
     */
    private static final Offset2[] map0802Frames1 = {
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * Tracks led by 0 and 16.
     */
    private static final PointGroup[] map0802Tracks = {
        new PointGroup(0, map0802Frames0), new PointGroup(16, map0802Frames1)
    };
    /**
     * Held by maps[16], an entry with no door pair.
     */
    private static final NamedShape map0802Anim = new NamedShape("map_08_02_anm",
                                                                 new CollisionShape(map0802Cells, map0802Tracks));
    /**
     * The first run repeats map0200Cells, steps of 8 with 8. The second run steps by 16 with 16
     * from 32 to 80.
     */
    private static final Point4[] map0900Cells = {
        new Point4(0, 8), new Point4(8, 8), new Point4(16, 8), new Point4(24, 8),
        new Point4(32, 16), new Point4(48, 16), new Point4(64, 16), new Point4(80, 16)
    };
    /**
     * First values 0 to 3 with 14.
     */
    private static final Offset2[] map0900Frames0 = {
        new Offset2(0, 14), new Offset2(1, 14), new Offset2(2, 14), new Offset2(3, 14)
    };
    /**
     * First values 4 to 7 with 14.
     */
    private static final Offset2[] map0900Frames1 = {
        new Offset2(4, 14), new Offset2(5, 14), new Offset2(6, 14), new Offset2(7, 14)
    };
    /**
     * Tracks led by 0 and 8, as in map0200Tracks.
     */
    private static final PointGroup[] map0900Tracks = {
        new PointGroup(0, map0900Frames0), new PointGroup(8, map0900Frames1)
    };
    /**
     * Held by maps[17].
     */
    private static final NamedShape map0900Anim = new NamedShape("map_09_00_anm",
                                                                 new CollisionShape(map0900Cells, map0900Tracks));
    /**
     * Four entries stepping by 2 with 2, so they sit end to end from 0 to 8. The same numbers open
     * mapEx02R40Cells.
     */
    private static final Point4[] map0A00Cells = {
        new Point4(0, 2), new Point4(2, 2), new Point4(4, 2), new Point4(6, 2)
    };
    /**
     * First values 0 to 3 with 7, the same content as mapEx02R40Frames0.
     */
    private static final Offset2[] map0A00Frames = {
        new Offset2(0, 7), new Offset2(1, 7), new Offset2(2, 7), new Offset2(3, 7)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map0A00Tracks = {
        new PointGroup(0, map0A00Frames)
    };
    /**
     * Held by maps[18]. maps[51] names this entry's att file but carries its own shape.
     */
    private static final NamedShape map0A00Anim = new NamedShape("map_0a_00_anm",
                                                                 new CollisionShape(map0A00Cells, map0A00Tracks));
    /**
     * Eight entries: steps of 32 with 31, then 128, 142, 160 and 174 with 14, so the gaps in the
     * second run alternate 14 and 18.
     */
    private static final Point4[] map0A01Cells = {
        new Point4(0, 31), new Point4(32, 31), new Point4(64, 31), new Point4(96, 31),
        new Point4(128, 14), new Point4(142, 14), new Point4(160, 14), new Point4(174, 14)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] map0A01Frames0 = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * First values 4 to 7 with 12.
     */
    private static final Offset2[] map0A01Frames1 = {
        new Offset2(4, 12), new Offset2(5, 12), new Offset2(6, 12), new Offset2(7, 12)
    };
    /**
     * Tracks led by 0 and 32.
     */
    private static final PointGroup[] map0A01Tracks = {
        new PointGroup(0, map0A01Frames0), new PointGroup(32, map0A01Frames1)
    };
    /**
     * Held by maps[19].
     */
    private static final NamedShape map0A01Anim = new NamedShape("map_0a_01_anm",
                                                                 new CollisionShape(map0A01Cells, map0A01Tracks));
    /**
     * The same numbers as map0802Cells, kept as a separate array.
     */
    private static final Point4[] map0A03Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 15), new Point4(80, 15), new Point4(96, 15), new Point4(112, 15)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map0A03Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 1.
     */
    private static final Offset2[] map0A03Frames1 = {
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * Tracks led by 0 and 16.
     */
    private static final PointGroup[] map0A03Tracks = {
        new PointGroup(0, map0A03Frames0), new PointGroup(16, map0A03Frames1)
    };
    /**
     * Held by maps[21], an entry with no door pair.
     */
    private static final NamedShape map0A03Anim = new NamedShape("map_0a_03_anm",
                                                                 new CollisionShape(map0A03Cells, map0A03Tracks));
    /**
     * Four entries stepping by 16 with 16.
     */
    private static final Point4[] map0B00Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16)
    };
    /**
     * First values 0 to 3 with 8.
     */
    private static final Offset2[] map0B00Frames = {
        new Offset2(0, 8), new Offset2(1, 8), new Offset2(2, 8), new Offset2(3, 8)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map0B00Tracks = {
        new PointGroup(0, map0B00Frames)
    };
    /**
     * Held by maps[22].
     */
    private static final NamedShape map0B00Anim = new NamedShape("map_0b_00_anm",
                                                                 new CollisionShape(map0B00Cells, map0B00Tracks));
    /**
     * Four entries stepping by 32 with 24. map0C00Anim and mapEx03R40Anim share this array.
     */
    private static final Point4[] map0C00Cells = {
        new Point4(0, 24), new Point4(32, 24), new Point4(64, 24), new Point4(96, 24)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] map0C00Frames = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map0C00Tracks = {
        new PointGroup(0, map0C00Frames)
    };
    /**
     * Held by maps[23].
     */
    private static final NamedShape map0C00Anim = new NamedShape("map_0c_00_anm",
                                                                 new CollisionShape(map0C00Cells, map0C00Tracks));
    /**
     * The same data as map0C00Anim, named map_ex03_r40_anm and held by maps[56].
     */
    private static final NamedShape mapEx03R40Anim = new NamedShape("map_ex03_r40_anm",
                                                                    new CollisionShape(map0C00Cells, map0C00Tracks));
    /**
     * The same numbers as map0802Cells in another separate array.
     */
    private static final Point4[] map0C02Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 15), new Point4(80, 15), new Point4(96, 15), new Point4(112, 15)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map0C02Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 1.
     */
    private static final Offset2[] map0C02Frames1 = {
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * Tracks led by 0 and 16.
     */
    private static final PointGroup[] map0C02Tracks = {
        new PointGroup(0, map0C02Frames0), new PointGroup(16, map0C02Frames1)
    };
    /**
     * Held by maps[25].
     */
    private static final NamedShape map0C02Anim = new NamedShape("map_0c_02_anm",
                                                                 new CollisionShape(map0C02Cells, map0C02Tracks));
    /**
     * Eight entries from 0 to 28 in steps of 4 with 4.
     */
    private static final Point4[] map0D00Cells = {
        new Point4(0, 4), new Point4(4, 4), new Point4(8, 4), new Point4(12, 4),
        new Point4(16, 4), new Point4(20, 4), new Point4(24, 4), new Point4(28, 4)
    };
    /**
     * Forty-eight entries, all with second value 1, in four blocks of twelve: the pair 0,1
     * alternates six times, then 2,3, then 4,5, then 6,7. Every first value falls within 0 to 7,
     * the index span of map0D00Cells, and the second values add up to 48.
     */
    private static final Offset2[] map0D00Frames = {
        new Offset2(0, 1), new Offset2(1, 1), new Offset2(0, 1), new Offset2(1, 1),
        new Offset2(0, 1), new Offset2(1, 1), new Offset2(0, 1), new Offset2(1, 1),
        new Offset2(0, 1), new Offset2(1, 1), new Offset2(0, 1), new Offset2(1, 1),
        new Offset2(2, 1), new Offset2(3, 1), new Offset2(2, 1), new Offset2(3, 1),
        new Offset2(2, 1), new Offset2(3, 1), new Offset2(2, 1), new Offset2(3, 1),
        new Offset2(2, 1), new Offset2(3, 1), new Offset2(2, 1), new Offset2(3, 1),
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(4, 1), new Offset2(5, 1),
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(4, 1), new Offset2(5, 1),
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(4, 1), new Offset2(5, 1),
        new Offset2(6, 1), new Offset2(7, 1), new Offset2(6, 1), new Offset2(7, 1),
        new Offset2(6, 1), new Offset2(7, 1), new Offset2(6, 1), new Offset2(7, 1),
        new Offset2(6, 1), new Offset2(7, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * A single track led by 0 over the whole 48-entry sequence.
     */
    private static final PointGroup[] map0D00Tracks = {
        new PointGroup(0, map0D00Frames)
    };
    /**
     * Held by maps[26].
     */
    private static final NamedShape map0D00Anim = new NamedShape("map_0d_00_anm",
                                                                 new CollisionShape(map0D00Cells, map0D00Tracks));
    /**
     * Four entries stepping by 32 with 28.
     */
    private static final Point4[] map0E00Cells = {
        new Point4(0, 28), new Point4(32, 28), new Point4(64, 28), new Point4(96, 28)
    };
    /**
     * First values 0 to 3 with 16.
     */
    private static final Offset2[] map0E00Frames = {
        new Offset2(0, 16), new Offset2(1, 16), new Offset2(2, 16), new Offset2(3, 16)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map0E00Tracks = {
        new PointGroup(0, map0E00Frames)
    };
    /**
     * Held by maps[27].
     */
    private static final NamedShape map0E00Anim = new NamedShape("map_0e_00_anm",
                                                                 new CollisionShape(map0E00Cells, map0E00Tracks));
    /**
     * Four entries stepping by 12 with 12, so they sit end to end from 0 to 48.
     */
    private static final Point4[] map0F00Cells = {
        new Point4(0, 12), new Point4(12, 12), new Point4(24, 12), new Point4(36, 12)
    };
    /**
     * Eight entries that run 0 to 3 twice. The first pass pairs them with 100, 5, 7 and 7, the
     * second with 5, 5, 7 and 7, so only the opening 0 gets 100. The second values add up to 143.
     */
    private static final Offset2[] map0F00Frames = {
        new Offset2(0, 100), new Offset2(1, 5), new Offset2(2, 7), new Offset2(3, 7),
        new Offset2(0, 5), new Offset2(1, 5), new Offset2(2, 7), new Offset2(3, 7)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map0F00Tracks = {
        new PointGroup(0, map0F00Frames)
    };
    /**
     * Held by maps[28].
     */
    private static final NamedShape map0F00Anim = new NamedShape("map_0f_00_anm",
                                                                 new CollisionShape(map0F00Cells, map0F00Tracks));
    /**
     * The same numbers as map0501Cells in a separate array. Only the frames differ: 14 here
     * against 9 there.
     */
    private static final Point4[] map1100Cells = {
        new Point4(0, 12), new Point4(32, 12), new Point4(64, 12), new Point4(96, 12),
        new Point4(12, 20), new Point4(44, 20), new Point4(76, 20), new Point4(108, 20)
    };
    /**
     * First values 0 to 3 with 14.
     */
    private static final Offset2[] map1100Frames0 = {
        new Offset2(0, 14), new Offset2(1, 14), new Offset2(2, 14), new Offset2(3, 14)
    };
    /**
     * First values 4 to 7 with 14.
     */
    private static final Offset2[] map1100Frames1 = {
        new Offset2(4, 14), new Offset2(5, 14), new Offset2(6, 14), new Offset2(7, 14)
    };
    /**
     * Tracks led by 0 and 12, as in map0501Tracks.
     */
    private static final PointGroup[] map1100Tracks = {
        new PointGroup(0, map1100Frames0), new PointGroup(12, map1100Frames1)
    };
    /**
     * Held by maps[30].
     */
    private static final NamedShape map1100Anim = new NamedShape("map_11_00_anm",
                                                                 new CollisionShape(map1100Cells, map1100Tracks));
    /**
     * Eight entries: 0 to 18 in steps of 6 with 6, then 32 to 128 in steps of 32 with 28.
     */
    private static final Point4[] map1400Cells = {
        new Point4(0, 6), new Point4(6, 6), new Point4(12, 6), new Point4(18, 6),
        new Point4(32, 28), new Point4(64, 28), new Point4(96, 28), new Point4(128, 28)
    };
    /**
     * First values 0 to 3 with 1, lining up with the step-6 run.
     */
    private static final Offset2[] map1400Frames0 = {
        new Offset2(0, 1), new Offset2(1, 1), new Offset2(2, 1), new Offset2(3, 1)
    };
    /**
     * First values 4 to 7 with 16, lining up with the step-32 run.
     */
    private static final Offset2[] map1400Frames1 = {
        new Offset2(4, 16), new Offset2(5, 16), new Offset2(6, 16), new Offset2(7, 16)
    };
    /**
     * The first track leads with 32 and the second with 0, the reverse of the rising order that
     * every other track table in the class follows. The frame arrays stay in index order, so
     * map1400Frames0 goes with 32 and map1400Frames1 with 0.
     */
    private static final PointGroup[] map1400Tracks = {
        new PointGroup(32, map1400Frames0), new PointGroup(0, map1400Frames1)
    };
    /**
     * Held by maps[33], which also carries map14Palette.
     */
    private static final NamedShape map1400Anim = new NamedShape("map_14_00_anm",
                                                                 new CollisionShape(map1400Cells, map1400Tracks));
    /**
     * Eight entries: steps of 16 with 16, then 64 to 76 in steps of 4 with 4.
     */
    private static final Point4[] map1500Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 4), new Point4(68, 4), new Point4(72, 4), new Point4(76, 4)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map1500Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 9.
     */
    private static final Offset2[] map1500Frames1 = {
        new Offset2(4, 9), new Offset2(5, 9), new Offset2(6, 9), new Offset2(7, 9)
    };
    /**
     * Tracks led by 0 and 16.
     */
    private static final PointGroup[] map1500Tracks = {
        new PointGroup(0, map1500Frames0), new PointGroup(16, map1500Frames1)
    };
    /**
     * Held by maps[34].
     */
    private static final NamedShape map1500Anim = new NamedShape("map_15_00_anm",
                                                                 new CollisionShape(map1500Cells, map1500Tracks));
    /**
     * Four entries stepping by 16 with 15. mapEx03R73Cells holds the same numbers.
     */
    private static final Point4[] map1600Cells = {
        new Point4(0, 15), new Point4(16, 15), new Point4(32, 15), new Point4(48, 15)
    };
    /**
     * First values 0 to 3 with 17, matching mapEx03R73Frames.
     */
    private static final Offset2[] map1600Frames = {
        new Offset2(0, 17), new Offset2(1, 17), new Offset2(2, 17), new Offset2(3, 17)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map1600Tracks = {
        new PointGroup(0, map1600Frames)
    };
    /**
     * Held by maps[35].
     */
    private static final NamedShape map1600Anim = new NamedShape("map_16_00_anm",
                                                                 new CollisionShape(map1600Cells, map1600Tracks));
    /**
     * The same numbers as map0203Cells, kept as a separate array.
     */
    private static final Point4[] map1602Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16),
        new Point4(64, 16), new Point4(80, 16), new Point4(96, 16), new Point4(112, 16)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map1602Frames0 = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * First values 4 to 7 with 1.
     */
    private static final Offset2[] map1602Frames1 = {
        new Offset2(4, 1), new Offset2(5, 1), new Offset2(6, 1), new Offset2(7, 1)
    };
    /**
     * Tracks led by 0 and 16.
     */
    private static final PointGroup[] map1602Tracks = {
        new PointGroup(0, map1602Frames0), new PointGroup(16, map1602Frames1)
    };
    /**
     * Held by maps[37].
     */
    private static final NamedShape map1602Anim = new NamedShape("map_16_02_anm",
                                                                 new CollisionShape(map1602Cells, map1602Tracks));
    /**
     * Eight entries stepping by 32 throughout, with second value 32 for the first four and 27 for
     * the next four. Four NamedShapes share this array and map1700Tracks.
     */
    private static final Point4[] map1700Cells = {
        new Point4(0, 32), new Point4(32, 32), new Point4(64, 32), new Point4(96, 32),
        new Point4(128, 27), new Point4(160, 27), new Point4(192, 27),
        new Point4(224, 27)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] map1700Frames0 = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * First values 4 to 7 with 12.
     */
    private static final Offset2[] map1700Frames1 = {
        new Offset2(4, 12), new Offset2(5, 12), new Offset2(6, 12), new Offset2(7, 12)
    };
    /**
     * Tracks led by 0 and 32.
     */
    private static final PointGroup[] map1700Tracks = {
        new PointGroup(0, map1700Frames0), new PointGroup(32, map1700Frames1)
    };
    /**
     * Held by maps[38], the map_17_00 entry.
     */
    private static final NamedShape map1700Anim = new NamedShape("map_17_00_anm",
                                                                 new CollisionShape(map1700Cells, map1700Tracks));
    /**
     * The map_17_00 data under the name map_ex03_sh04_anm, held by maps[47].
     */
    private static final NamedShape mapEx03Sh04Anim = new NamedShape("map_ex03_sh04_anm",
                                                                     new CollisionShape(map1700Cells, map1700Tracks));
    /**
     * The same data, named map_ex02_r20_anm and held by maps[50].
     */
    private static final NamedShape mapEx02R20Anim = new NamedShape("map_ex02_r20_anm",
                                                                    new CollisionShape(map1700Cells, map1700Tracks));
    /**
     * The same data, named map_ex03_fx02_anm and held by maps[52]. All four shapes depend on
     * map1700Cells and map1700Tracks.
     */
    private static final NamedShape mapEx03Fx02Anim = new NamedShape("map_ex03_fx02_anm",
                                                                     new CollisionShape(map1700Cells, map1700Tracks));
    /**
     * Four entries stepping by 16 with 16. map1801Cells holds the same numbers.
     */
    private static final Point4[] map1702Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map1702Frames = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map1702Tracks = {
        new PointGroup(0, map1702Frames)
    };
    /**
     * Held by maps[40].
     */
    private static final NamedShape map1702Anim = new NamedShape("map_17_02_anm",
                                                                 new CollisionShape(map1702Cells, map1702Tracks));
    /**
     * Twelve entries: four stepping by 32 with 31, then eight from 128 to 156 in steps of 4 with
     * 4.
     */
    private static final Point4[] map1800Cells = {
        new Point4(0, 31), new Point4(32, 31), new Point4(64, 31), new Point4(96, 31),
        new Point4(128, 4), new Point4(132, 4), new Point4(136, 4), new Point4(140, 4),
        new Point4(144, 4), new Point4(148, 4), new Point4(152, 4), new Point4(156, 4)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] map1800Frames0 = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * First values 4 to 7 with 8, the first half of the step-4 run.
     */
    private static final Offset2[] map1800Frames1 = {
        new Offset2(4, 8), new Offset2(5, 8), new Offset2(6, 8), new Offset2(7, 8)
    };
    /**
     * First values 8 to 11, the second half of the step-4 run, with second values 60, 6, 4 and 6,
     * which add up to 76.
     */
    private static final Offset2[] map1800Frames2 = {
        new Offset2(8, 60), new Offset2(9, 6), new Offset2(10, 4), new Offset2(11, 6)
    };
    /**
     * Three tracks led by 0, 32 and 36. The last two leading numbers differ by only 4.
     */
    private static final PointGroup[] map1800Tracks = {
        new PointGroup(0, map1800Frames0), new PointGroup(32, map1800Frames1),
        new PointGroup(36, map1800Frames2)
    };
    /**
     * Held by maps[41].
     */
    private static final NamedShape map1800Anim = new NamedShape("map_18_00_anm",
                                                                 new CollisionShape(map1800Cells, map1800Tracks));
    /**
     * The same data named map_ex03_r30_anm, held by maps[55].
     */
    private static final NamedShape mapEx03R30Anim = new NamedShape("map_ex03_r30_anm",
                                                                    new CollisionShape(map1800Cells, map1800Tracks));
    /**
     * The same numbers as map1702Cells.
     */
    private static final Point4[] map1801Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16)
    };
    /**
     * First values 0 to 3 with 9.
     */
    private static final Offset2[] map1801Frames = {
        new Offset2(0, 9), new Offset2(1, 9), new Offset2(2, 9), new Offset2(3, 9)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] map1801Tracks = {
        new PointGroup(0, map1801Frames)
    };
    /**
     * Held by maps[42].
     */
    private static final NamedShape map1801Anim = new NamedShape("map_18_01_anm",
                                                                 new CollisionShape(map1801Cells, map1801Tracks));
    /**
     * Eight entries stepping by 32 throughout, with second value 30 and then 22.
     */
    private static final Point4[] map1900Cells = {
        new Point4(0, 30), new Point4(32, 30), new Point4(64, 30), new Point4(96, 30),
        new Point4(128, 22), new Point4(160, 22), new Point4(192, 22),
        new Point4(224, 22)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] map1900Frames0 = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * First values 4 to 7 with 12.
     */
    private static final Offset2[] map1900Frames1 = {
        new Offset2(4, 12), new Offset2(5, 12), new Offset2(6, 12), new Offset2(7, 12)
    };
    /**
     * Tracks led by 0 and 32.
     */
    private static final PointGroup[] map1900Tracks = {
        new PointGroup(0, map1900Frames0), new PointGroup(32, map1900Frames1)
    };
    /**
     * Held by maps[43].
     */
    private static final NamedShape map1900Anim = new NamedShape("map_19_00_anm",
                                                                 new CollisionShape(map1900Cells, map1900Tracks));
    /**
     * Two runs stepping by 6 with 6, from 0 to 18 and from 32 to 50.
     */
    private static final Point4[] map1A00Cells = {
        new Point4(0, 6), new Point4(6, 6), new Point4(12, 6), new Point4(18, 6),
        new Point4(32, 6), new Point4(38, 6), new Point4(44, 6), new Point4(50, 6)
    };
    /**
     * First values 0 to 3 with 14.
     */
    private static final Offset2[] map1A00Frames0 = {
        new Offset2(0, 14), new Offset2(1, 14), new Offset2(2, 14), new Offset2(3, 14)
    };
    /**
     * First values 4 to 7 with 12.
     */
    private static final Offset2[] map1A00Frames1 = {
        new Offset2(4, 12), new Offset2(5, 12), new Offset2(6, 12), new Offset2(7, 12)
    };
    /**
     * Tracks led by 0 and 6.
     */
    private static final PointGroup[] map1A00Tracks = {
        new PointGroup(0, map1A00Frames0), new PointGroup(6, map1A00Frames1)
    };
    /**
     * Held by maps[45], the last base map entry.
     */
    private static final NamedShape map1A00Anim = new NamedShape("map_1a_00_anm",
                                                                 new CollisionShape(map1A00Cells, map1A00Tracks));
    /**
     * Fourteen entries: 0 to 6 in steps of 2 with 2, then 8 to 44 in steps of 4 with 4. The two
     * runs meet end to end at 8.
     */
    private static final Point4[] mapEx02R40Cells = {
        new Point4(0, 2), new Point4(2, 2), new Point4(4, 2), new Point4(6, 2),
        new Point4(8, 4), new Point4(12, 4), new Point4(16, 4), new Point4(20, 4),
        new Point4(24, 4), new Point4(28, 4), new Point4(32, 4), new Point4(36, 4),
        new Point4(40, 4), new Point4(44, 4)
    };
    /**
     * First values 0 to 3 with 7.
     */
    private static final Offset2[] mapEx02R40Frames0 = {
        new Offset2(0, 7), new Offset2(1, 7), new Offset2(2, 7), new Offset2(3, 7)
    };
    /**
     * Ten entries with first values 4 to 13, the rest of mapEx02R40Cells. The second values are
     * uneven, with 80 at the start and 30 at the fifth entry, and add up to 138.
     */
    private static final Offset2[] mapEx02R40Frames1 = {
        new Offset2(4, 80), new Offset2(5, 6), new Offset2(6, 3), new Offset2(7, 4),
        new Offset2(8, 30), new Offset2(9, 4), new Offset2(10, 3), new Offset2(11, 3),
        new Offset2(12, 2), new Offset2(13, 3)
    };
    /**
     * Tracks led by 0 and 2.
     */
    private static final PointGroup[] mapEx02R40Tracks = {
        new PointGroup(0, mapEx02R40Frames0), new PointGroup(2, mapEx02R40Frames1)
    };
    /**
     * Held by maps[51], which names map_0a_00_att.bin as its att file.
     */
    private static final NamedShape mapEx02R40Anim = new NamedShape("map_ex02_r40_anm",
                                                                    new CollisionShape(mapEx02R40Cells, mapEx02R40Tracks));
    /**
     * Four entries stepping by 16 with 16.
     */
    private static final Point4[] mapEx03R00Cells = {
        new Point4(0, 16), new Point4(16, 16), new Point4(32, 16), new Point4(48, 16)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] mapEx03R00Frames = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] mapEx03R00Tracks = {
        new PointGroup(0, mapEx03R00Frames)
    };
    /**
     * Held by maps[53].
     */
    private static final NamedShape mapEx03R00Anim = new NamedShape("map_ex03_r00_anm",
                                                                    new CollisionShape(mapEx03R00Cells, mapEx03R00Tracks));
    /**
     * Four entries stepping by 4 with 4.
     */
    private static final Point4[] mapEx03R54Cells = {
        new Point4(0, 4), new Point4(4, 4), new Point4(8, 4), new Point4(12, 4)
    };
    /**
     * First values 0 to 3 with 12.
     */
    private static final Offset2[] mapEx03R54Frames = {
        new Offset2(0, 12), new Offset2(1, 12), new Offset2(2, 12), new Offset2(3, 12)
    };
    /**
     * Its single track leads with 218, the same number as the first track of map00Tracks.
     * maps[58], which holds this shape, also names map_00_att.bin.
     */
    private static final PointGroup[] mapEx03R54Tracks = {
        new PointGroup(218, mapEx03R54Frames)
    };
    /**
     * Held by maps[58], an entry with no door pair.
     */
    private static final NamedShape mapEx03R54Anim = new NamedShape("map_ex03_r54_anm",
                                                                    new CollisionShape(mapEx03R54Cells, mapEx03R54Tracks));
    /**
     * The same numbers as map1600Cells.
     */
    private static final Point4[] mapEx03R73Cells = {
        new Point4(0, 15), new Point4(16, 15), new Point4(32, 15), new Point4(48, 15)
    };
    /**
     * First values 0 to 3 with 17.
     */
    private static final Offset2[] mapEx03R73Frames = {
        new Offset2(0, 17), new Offset2(1, 17), new Offset2(2, 17), new Offset2(3, 17)
    };
    /**
     * A single track led by 0.
     */
    private static final PointGroup[] mapEx03R73Tracks = {
        new PointGroup(0, mapEx03R73Frames)
    };
    /**
     * Held by maps[59].
     */
    private static final NamedShape mapEx03R73Anim = new NamedShape("map_ex03_r73_anm",
                                                                    new CollisionShape(mapEx03R73Cells, mapEx03R73Tracks));
    /**
     * A one-element array holding a single Frame2 built from six numbers.
     */
    private static final Frame2[] spriteDefs0 = {
        new Frame2(1, 12, 355, 356, 357, 358)
    };
    /**
     * Wraps spriteDefs0. maps[6] is the only MapEntry with a non-null fifth argument, and this is
     * that argument.
     */
    private static final FrameSet spriteSheet = new FrameSet(spriteDefs0);
    /**
     * Two file names. The ScriptEntry numbers in map00PaletteEntries use only 0 and 1, which stay
     * within this array's index range.
     */
    private static final String[] map00PaletteFiles = {
        "map_00_plt1.bin", "map_00_plt2.bin"
    };
    /**
     * Sixteen entries pairing 0 to 15 with 1. map07PaletteCells and map14PaletteCells hold the
     * same numbers in their own arrays.
     */
    private static final Point4[] map00PaletteCells = {
        new Point4(0, 1), new Point4(1, 1), new Point4(2, 1), new Point4(3, 1),
        new Point4(4, 1), new Point4(5, 1), new Point4(6, 1), new Point4(7, 1),
        new Point4(8, 1), new Point4(9, 1), new Point4(10, 1), new Point4(11, 1),
        new Point4(12, 1), new Point4(13, 1), new Point4(14, 1), new Point4(15, 1)
    };
    /**
     * Sixteen entries pairing 0 to 15 with 8, so each first value matches one position of
     * map00PaletteCells. The second values add up to 128.
     */
    private static final Offset2[] map00PaletteFrames = {
        new Offset2(0, 8), new Offset2(1, 8), new Offset2(2, 8), new Offset2(3, 8),
        new Offset2(4, 8), new Offset2(5, 8), new Offset2(6, 8), new Offset2(7, 8),
        new Offset2(8, 8), new Offset2(9, 8), new Offset2(10, 8), new Offset2(11, 8),
        new Offset2(12, 8), new Offset2(13, 8), new Offset2(14, 8), new Offset2(15, 8)
    };
    /**
     * Two entries that share map00PaletteCells and map00PaletteFrames. They differ in their first
     * two numbers, (0, 0) and (1, 1), and in the leading number of the PointGroup built inline for
     * each, 0 and 6. Because the frame array is shared, a change to it reaches both entries.
     */
    private static final ScriptEntry[] map00PaletteEntries = {
        new ScriptEntry(0, 0, map00PaletteCells, new PointGroup(0, map00PaletteFrames)),
        new ScriptEntry(1, 1, map00PaletteCells, new PointGroup(6, map00PaletteFrames))
    };
    /**
     * Pairs the file names with the entries and is held only by maps[0].
     */
    private static final ScriptTable map00Palette = new ScriptTable(map00PaletteFiles, map00PaletteEntries);
    /**
     * Six file names whose middle digits run 0, 1, 2, 4, 5, 6. The entries below use the numbers 0
     * to 5, which stay within this array's six positions.
     */
    private static final String[] map07PaletteFiles = {
        "map_07_00_0_plt.bin", "map_07_00_1_plt.bin", "map_07_00_2_plt.bin",
        "map_07_00_4_plt.bin", "map_07_00_5_plt.bin", "map_07_00_6_plt.bin"
    };
    /**
     * Sixteen entries pairing 0 to 15 with 1.
     */
    private static final Point4[] map07PaletteCells = {
        new Point4(0, 1), new Point4(1, 1), new Point4(2, 1), new Point4(3, 1),
        new Point4(4, 1), new Point4(5, 1), new Point4(6, 1), new Point4(7, 1),
        new Point4(8, 1), new Point4(9, 1), new Point4(10, 1), new Point4(11, 1),
        new Point4(12, 1), new Point4(13, 1), new Point4(14, 1), new Point4(15, 1)
    };
    /**
     * Sixteen entries with first values 0 to 15. The second values are 64 at 0, 6 at 1, 58 at 8
     * and 4 everywhere else, adding up to 180.
     */
    private static final Offset2[] map07PaletteFrames = {
        new Offset2(0, 64), new Offset2(1, 6), new Offset2(2, 4), new Offset2(3, 4),
        new Offset2(4, 4), new Offset2(5, 4), new Offset2(6, 4), new Offset2(7, 4),
        new Offset2(8, 58), new Offset2(9, 4), new Offset2(10, 4), new Offset2(11, 4),
        new Offset2(12, 4), new Offset2(13, 4), new Offset2(14, 4), new Offset2(15, 4)
    };
    /**
     * Six entries, all over the same cells and frames. Their first numbers run 0 to 5, their
     * second numbers cycle 3, 4, 5 twice, and their inline PointGroups lead with 0, 1, 2, 4, 5 and
     * 6, skipping 3.
     */
    private static final ScriptEntry[] map07PaletteEntries = {
        new ScriptEntry(0, 3, map07PaletteCells, new PointGroup(0, map07PaletteFrames)),
        new ScriptEntry(1, 4, map07PaletteCells, new PointGroup(1, map07PaletteFrames)),
        new ScriptEntry(2, 5, map07PaletteCells, new PointGroup(2, map07PaletteFrames)),
        new ScriptEntry(3, 3, map07PaletteCells, new PointGroup(4, map07PaletteFrames)),
        new ScriptEntry(4, 4, map07PaletteCells, new PointGroup(5, map07PaletteFrames)),
        new ScriptEntry(5, 5, map07PaletteCells, new PointGroup(6, map07PaletteFrames))
    };
    /**
     * Held only by maps[13].
     */
    private static final ScriptTable map07Palette = new ScriptTable(map07PaletteFiles, map07PaletteEntries);
    /**
     * Three file names. The entries below use only the numbers 0 to 2.
     */
    private static final String[] map14PaletteFiles = {
        "map_14_00_0in.bin", "map_14_00_0out.bin", "map_14_00_3.bin"
    };
    /**
     * Sixteen entries pairing 0 to 15 with 1.
     */
    private static final Point4[] map14PaletteCells = {
        new Point4(0, 1), new Point4(1, 1), new Point4(2, 1), new Point4(3, 1),
        new Point4(4, 1), new Point4(5, 1), new Point4(6, 1), new Point4(7, 1),
        new Point4(8, 1), new Point4(9, 1), new Point4(10, 1), new Point4(11, 1),
        new Point4(12, 1), new Point4(13, 1), new Point4(14, 1), new Point4(15, 1)
    };
    /**
     * Fifteen entries pairing 0 to 14 with 13, one fewer than the sixteen entries of
     * map14PaletteCells. The second values add up to 195.
     */
    private static final Offset2[] map14PaletteFrames0 = {
        new Offset2(0, 13), new Offset2(1, 13), new Offset2(2, 13), new Offset2(3, 13),
        new Offset2(4, 13), new Offset2(5, 13), new Offset2(6, 13), new Offset2(7, 13),
        new Offset2(8, 13), new Offset2(9, 13), new Offset2(10, 13), new Offset2(11, 13),
        new Offset2(12, 13), new Offset2(13, 13), new Offset2(14, 13)
    };
    /**
     * Sixteen entries with first values 0 to 15 and second values from 16 to 204, adding up to
     * 1084. The two largest, 204 and 188, sit at positions 5 and 10.
     */
    private static final Offset2[] map14PaletteFrames1 = {
        new Offset2(0, 160), new Offset2(1, 16), new Offset2(2, 36), new Offset2(3, 56),
        new Offset2(4, 80), new Offset2(5, 204), new Offset2(6, 24), new Offset2(7, 16),
        new Offset2(8, 48), new Offset2(9, 40), new Offset2(10, 188),
        new Offset2(11, 64), new Offset2(12, 40), new Offset2(13, 24),
        new Offset2(14, 32), new Offset2(15, 56)
    };
    /**
     * Two entries over map14PaletteCells. The first pairs 0 and 1 with map14PaletteFrames0 under a
     * PointGroup led by 0; the second pairs 2 and 2 with map14PaletteFrames1 under one led by 3.
     */
    private static final ScriptEntry[] map14PaletteEntries = {
        new ScriptEntry(0, 1, map14PaletteCells, new PointGroup(0, map14PaletteFrames0)),
        new ScriptEntry(2, 2, map14PaletteCells, new PointGroup(3, map14PaletteFrames1))
    };
    /**
     * Held only by maps[33].
     */
    private static final ScriptTable map14Palette = new ScriptTable(map14PaletteFiles, map14PaletteEntries);
    /**
     * Holds a door file name and a second name. For the base maps both follow the pattern
     * map_XX_YY_door.aob and map_XX_YY_dr. This pair is held by maps[1].
     */
    private static final NamePair map0100Door = new NamePair("map_01_00_door.aob", "map_01_00_dr");
    /**
     * Three points, each with third value 0, used by the map_01_00_00_amd.bin row of mapChunks.
     * Every DoorPoint in the class has a third value of 0, 1 or 2.
     */
    private static final DoorPoint[] map0100Doors0 = {
        new DoorPoint(41, 17, 0), new DoorPoint(47, 48, 0), new DoorPoint(35, 54, 0)
    };
    /**
     * Two points, used by the map_01_00_01 row.
     */
    private static final DoorPoint[] map0100Doors1 = {
        new DoorPoint(48, 19, 0), new DoorPoint(27, 54, 0)
    };
    /**
     * Seven points, all with third value 0, used by the map_01_00_02 row.
     */
    private static final DoorPoint[] map0100Doors2 = {
        new DoorPoint(12, 12, 0), new DoorPoint(36, 16, 0), new DoorPoint(19, 29, 0),
        new DoorPoint(60, 29, 0), new DoorPoint(36, 39, 0), new DoorPoint(31, 42, 0),
        new DoorPoint(57, 42, 0)
    };
    /**
     * Two points, used by the map_01_00_03 row.
     */
    private static final DoorPoint[] map0100Doors3 = {
        new DoorPoint(48, 14, 0), new DoorPoint(19, 45, 0)
    };
    /**
     * One point, used by the map_01_00_04 row.
     */
    private static final DoorPoint[] map0100Doors4 = {
        new DoorPoint(13, 35, 0)
    };
    /**
     * Held by maps[2].
     */
    private static final NamePair map0200Door = new NamePair("map_02_00_door.aob", "map_02_00_dr");
    /**
     * Two points, the first with third value 1, used by the map_02_00_00 row.
     */
    private static final DoorPoint[] map0200Doors0 = {
        new DoorPoint(33, 11, 1), new DoorPoint(18, 20, 0)
    };
    /**
     * Held by maps[3].
     */
    private static final NamePair map0201Door = new NamePair("map_02_01_door.aob", "map_02_01_dr");
    /**
     * Nine points, all with third value 1 except (32, 31), used by the map_02_01_00 row.
     */
    private static final DoorPoint[] map0201Doors0 = {
        new DoorPoint(12, 11, 1), new DoorPoint(23, 11, 1), new DoorPoint(38, 21, 1),
        new DoorPoint(26, 23, 1), new DoorPoint(38, 26, 1), new DoorPoint(46, 27, 1),
        new DoorPoint(32, 31, 0), new DoorPoint(22, 34, 1), new DoorPoint(45, 36, 1)
    };
    /**
     * Held by maps[6].
     */
    private static final NamePair map0300Door = new NamePair("map_03_00_door.aob", "map_03_00_dr");
    /**
     * Five points, three with third value 1, used by the map_03_00_00 row.
     */
    private static final DoorPoint[] map0300Doors0 = {
        new DoorPoint(15, 13, 1), new DoorPoint(26, 14, 0), new DoorPoint(15, 27, 0),
        new DoorPoint(29, 27, 1), new DoorPoint(35, 27, 1)
    };
    /**
     * Held by maps[9].
     */
    private static final NamePair map0400Door = new NamePair("map_04_00_door.aob", "map_04_00_dr");
    /**
     * Names the same door file as map0400Door but has a second name of its own. Held by maps[49].
     */
    private static final NamePair mapEx01R02Door = new NamePair("map_04_00_door.aob", "map_ex01_r02_dr");
    /**
     * Seven points, used by the map_04_00_00 row.
     */
    private static final DoorPoint[] map0400Doors0 = {
        new DoorPoint(20, 15, 0), new DoorPoint(48, 29, 0), new DoorPoint(63, 29, 0),
        new DoorPoint(17, 35, 0), new DoorPoint(48, 45, 0), new DoorPoint(20, 54, 0),
        new DoorPoint(34, 69, 0)
    };
    /**
     * Four points, used by the map_04_00_01 row. Two of them, (42, 15) and (17, 17), reappear in
     * mapEx01R02Doors.
     */
    private static final DoorPoint[] map0400Doors1 = {
        new DoorPoint(42, 15, 0), new DoorPoint(17, 17, 0), new DoorPoint(12, 33, 0),
        new DoorPoint(51, 33, 0)
    };
    /**
     * Five points, used by the map_04_00_02 row.
     */
    private static final DoorPoint[] map0400Doors2 = {
        new DoorPoint(21, 9, 0), new DoorPoint(39, 9, 0), new DoorPoint(13, 25, 0),
        new DoorPoint(39, 27, 0), new DoorPoint(47, 38, 0)
    };
    /**
     * Two points, used by the map_04_00_03 row.
     */
    private static final DoorPoint[] map0400Doors3 = {
        new DoorPoint(10, 10, 0), new DoorPoint(13, 31, 0)
    };
    /**
     * Six points used by the map_04_00_05 row, not map_04_00_04, because the map_04_00_04 row has
     * no door array. From here on, the array suffix runs one behind the row suffix.
     */
    private static final DoorPoint[] map0400Doors4 = {
        new DoorPoint(26, 10, 0), new DoorPoint(29, 28, 0), new DoorPoint(51, 29, 0),
        new DoorPoint(32, 52, 0), new DoorPoint(11, 55, 0), new DoorPoint(47, 59, 0)
    };
    /**
     * One point, used by the map_04_00_06 row.
     */
    private static final DoorPoint[] map0400Doors5 = {
        new DoorPoint(14, 13, 0)
    };
    /**
     * Fifteen points on a grid of x 12, 21, 30, 39 by y 15, 24, 33, 42; the grid has sixteen
     * positions and (21, 42) is the one left out. Used by the map_04_00_07 row. mapEx03R51Doors
     * lists eight of these coordinates.
     */
    private static final DoorPoint[] map0400Doors6 = {
        new DoorPoint(12, 15, 0), new DoorPoint(21, 15, 0), new DoorPoint(30, 15, 0),
        new DoorPoint(39, 15, 0), new DoorPoint(12, 24, 0), new DoorPoint(21, 24, 0),
        new DoorPoint(30, 24, 0), new DoorPoint(39, 24, 0), new DoorPoint(12, 33, 0),
        new DoorPoint(21, 33, 0), new DoorPoint(30, 33, 0), new DoorPoint(39, 33, 0),
        new DoorPoint(12, 42, 0), new DoorPoint(30, 42, 0), new DoorPoint(39, 42, 0)
    };
    /**
     * Held by maps[10].
     */
    private static final NamePair map0500Door = new NamePair("map_05_00_door.aob", "map_05_00_dr");
    /**
     * Six points, only (38, 35) with third value 1. The last entry, at y 12, comes after entries
     * with larger y. Used by the map_05_00_00 row.
     */
    private static final DoorPoint[] map0500Doors0 = {
        new DoorPoint(13, 12, 0), new DoorPoint(64, 12, 0), new DoorPoint(38, 35, 1),
        new DoorPoint(12, 49, 0), new DoorPoint(65, 49, 0), new DoorPoint(38, 12, 0)
    };
    /**
     * Held by maps[11].
     */
    private static final NamePair map0501Door = new NamePair("map_05_01_door.aob", "map_05_01_dr");
    /**
     * One point, used by the map_05_01_00 row. The eight map0501Doors arrays feed rows
     * map_05_01_00 to _07 in the same order.
     */
    private static final DoorPoint[] map0501Doors0 = {
        new DoorPoint(38, 33, 0)
    };
    /**
     * Five points whose x values pair about 38 (24 + 52 = 76), with the centre point the only one
     * with third value 1. Used by the map_05_01_01 row.
     */
    private static final DoorPoint[] map0501Doors1 = {
        new DoorPoint(24, 23, 0), new DoorPoint(52, 23, 0), new DoorPoint(38, 31, 1),
        new DoorPoint(24, 39, 0), new DoorPoint(52, 39, 0)
    };
    /**
     * One point, used by the map_05_01_02 row.
     */
    private static final DoorPoint[] map0501Doors2 = {
        new DoorPoint(38, 34, 0)
    };
    /**
     * Two points, again paired about 38 (21 + 55 = 76), used by the map_05_01_03 row.
     */
    private static final DoorPoint[] map0501Doors3 = {
        new DoorPoint(21, 41, 0), new DoorPoint(55, 41, 0)
    };
    /**
     * Eight points, used by the map_05_01_04 row.
     */
    private static final DoorPoint[] map0501Doors4 = {
        new DoorPoint(17, 24, 0), new DoorPoint(41, 24, 0), new DoorPoint(25, 50, 0),
        new DoorPoint(33, 50, 0), new DoorPoint(10, 57, 0), new DoorPoint(69, 57, 0),
        new DoorPoint(79, 57, 0), new DoorPoint(43, 77, 0)
    };
    /**
     * Twelve points, used by the map_05_01_05 row.
     */
    private static final DoorPoint[] map0501Doors5 = {
        new DoorPoint(14, 9, 0), new DoorPoint(18, 9, 0), new DoorPoint(36, 9, 0),
        new DoorPoint(40, 9, 0), new DoorPoint(27, 13, 0), new DoorPoint(18, 17, 0),
        new DoorPoint(36, 17, 0), new DoorPoint(16, 28, 0), new DoorPoint(27, 28, 0),
        new DoorPoint(38, 28, 0), new DoorPoint(18, 36, 0), new DoorPoint(36, 36, 0)
    };
    /**
     * One point, used by the map_05_01_06 row.
     */
    private static final DoorPoint[] map0501Doors6 = {
        new DoorPoint(60, 43, 0)
    };
    /**
     * One point, used by the map_05_01_07 row.
     */
    private static final DoorPoint[] map0501Doors7 = {
        new DoorPoint(27, 29, 0)
    };
    /**
     * Held by maps[12].
     */
    private static final NamePair map0600Door = new NamePair("map_06_00_door.aob", "map_06_00_dr");
    /**
     * One point, used by the map_06_00_00 row.
     */
    private static final DoorPoint[] map0600Doors0 = {
        new DoorPoint(17, 28, 0)
    };
    /**
     * Held by maps[13].
     */
    private static final NamePair map0700Door = new NamePair("map_07_00_door.aob", "map_07_00_dr");
    /**
     * Reuses map_07_00_door.aob under its own second name. Held by maps[46].
     */
    private static final NamePair mapEx03EntDoor = new NamePair("map_07_00_door.aob", "map_ex03_ent_dr");
    /**
     * Four points on y 37, used by the map_07_00_01 row, since the map_07_00_00 row has no door
     * array.
     */
    private static final DoorPoint[] map0700Doors0 = {
        new DoorPoint(10, 37, 0), new DoorPoint(22, 37, 0), new DoorPoint(25, 37, 0),
        new DoorPoint(37, 37, 0)
    };
    /**
     * Six points, used by the map_07_00_04 row. Rows _02 and _03 have no door array.
     */
    private static final DoorPoint[] map0700Doors1 = {
        new DoorPoint(45, 11, 0), new DoorPoint(11, 13, 0), new DoorPoint(29, 21, 0),
        new DoorPoint(61, 21, 0), new DoorPoint(45, 31, 0), new DoorPoint(60, 43, 0)
    };
    /**
     * Eight points, used by the map_07_00_05 row.
     */
    private static final DoorPoint[] map0700Doors2 = {
        new DoorPoint(37, 12, 0), new DoorPoint(10, 13, 0), new DoorPoint(65, 13, 0),
        new DoorPoint(16, 32, 0), new DoorPoint(59, 32, 0), new DoorPoint(31, 60, 0),
        new DoorPoint(12, 61, 0), new DoorPoint(60, 61, 0)
    };
    /**
     * Held by maps[14].
     */
    private static final NamePair map0800Door = new NamePair("map_08_00_door.aob", "map_08_00_dr");
    /**
     * Held by maps[48].
     */
    private static final NamePair mapEx00R02Door = new NamePair("map_08_00_door.aob", "map_ex00_r02_dr");
    /**
     * Held by maps[54]. This and the two pairs above it all name map_08_00_door.aob.
     */
    private static final NamePair mapEx03R20Door = new NamePair("map_08_00_door.aob", "map_ex03_r20_dr");
    /**
     * Seven points, three with third value 1, used by the map_08_00_00 row.
     */
    private static final DoorPoint[] map0800Doors0 = {
        new DoorPoint(21, 14, 1), new DoorPoint(25, 14, 1), new DoorPoint(12, 15, 0),
        new DoorPoint(13, 22, 0), new DoorPoint(23, 23, 1), new DoorPoint(12, 28, 0),
        new DoorPoint(19, 29, 0)
    };
    /**
     * Held by maps[17].
     */
    private static final NamePair map0900Door = new NamePair("map_09_00_door.aob", "map_09_00_dr");
    /**
     * Two points, used by the map_09_00_00 row.
     */
    private static final DoorPoint[] map0900Doors0 = {
        new DoorPoint(32, 9, 0), new DoorPoint(20, 15, 0)
    };
    /**
     * Held by maps[18].
     */
    private static final NamePair map0A00Door = new NamePair("map_0a_00_door.aob", "map_0a_00_dr");
    /**
     * Reuses the map_0a_00 door file. maps[51], which holds it, also names the map_0a_00 att file.
     */
    private static final NamePair mapEx02R40Door = new NamePair("map_0a_00_door.aob", "map_ex02_r40_dr");
    /**
     * Four points, all with third value 1, used by the map_0a_00_00 row.
     */
    private static final DoorPoint[] map0A00Doors0 = {
        new DoorPoint(26, 17, 1), new DoorPoint(33, 17, 1), new DoorPoint(18, 33, 1),
        new DoorPoint(34, 33, 1)
    };
    /**
     * One point, used by the map_0a_00_01 row.
     */
    private static final DoorPoint[] map0A00Doors1 = {
        new DoorPoint(20, 12, 0)
    };
    /**
     * Held by maps[19].
     */
    private static final NamePair map0A01Door = new NamePair("map_0a_01_door.aob", "map_0a_01_dr");
    /**
     * Seven points: three with third value 0, then four with 1. Used by the map_0a_01_00 row.
     */
    private static final DoorPoint[] map0A01Doors0 = {
        new DoorPoint(11, 10, 0), new DoorPoint(15, 10, 0), new DoorPoint(32, 10, 0),
        new DoorPoint(14, 16, 1), new DoorPoint(19, 16, 1), new DoorPoint(35, 16, 1),
        new DoorPoint(19, 24, 1)
    };
    /**
     * Held by maps[22].
     */
    private static final NamePair map0B00Door = new NamePair("map_0b_00_door.aob", "map_0b_00_dr");
    /**
     * Four points, used by the map_0b_00_00 row.
     */
    private static final DoorPoint[] map0B00Doors0 = {
        new DoorPoint(13, 26, 0), new DoorPoint(16, 33, 0), new DoorPoint(16, 40, 0),
        new DoorPoint(30, 40, 0)
    };
    /**
     * One point, used by the map_0b_00_02 row; the map_0b_00_01 row has none.
     */
    private static final DoorPoint[] map0B00Doors1 = {
        new DoorPoint(23, 24, 0)
    };
    /**
     * Three points, used by the map_0b_00_04 row.
     */
    private static final DoorPoint[] map0B00Doors2 = {
        new DoorPoint(21, 9, 0), new DoorPoint(11, 13, 0), new DoorPoint(18, 48, 0)
    };
    /**
     * Held by maps[23].
     */
    private static final NamePair map0C00Door = new NamePair("map_0c_00_door.aob", "map_0c_00_dr");
    /**
     * Reuses the map_0c_00 door file. Held by maps[56].
     */
    private static final NamePair mapEx03R40Door = new NamePair("map_0c_00_door.aob", "map_ex03_r40_dr");
    /**
     * Nine points, all with third value 1 except the first. Used by the map_0c_00_00 row.
     */
    private static final DoorPoint[] map0C00Doors0 = {
        new DoorPoint(24, 14, 0), new DoorPoint(14, 32, 1), new DoorPoint(39, 38, 1),
        new DoorPoint(41, 38, 1), new DoorPoint(21, 49, 1), new DoorPoint(27, 49, 1),
        new DoorPoint(35, 49, 1), new DoorPoint(49, 49, 1), new DoorPoint(58, 49, 1)
    };
    /**
     * Held by maps[26].
     */
    private static final NamePair map0D00Door = new NamePair("map_0d_00_door.aob", "map_0d_00_dr");
    /**
     * One point, used by the map_0d_00_00 row.
     */
    private static final DoorPoint[] map0D00Doors0 = {
        new DoorPoint(12, 11, 0)
    };
    /**
     * Two points, used by the map_0d_00_01 row.
     */
    private static final DoorPoint[] map0D00Doors1 = {
        new DoorPoint(33, 11, 0), new DoorPoint(23, 23, 0)
    };
    /**
     * One point equal to the first of map0D00Doors1 but held as a separate object. Used by the
     * map_0d_00_02 row.
     */
    private static final DoorPoint[] map0D00Doors2 = {
        new DoorPoint(33, 11, 0)
    };
    /**
     * Held by maps[27].
     */
    private static final NamePair map0E00Door = new NamePair("map_0e_00_door.aob", "map_0e_00_dr");
    /**
     * Two points on y 44, used by the map_0e_00_00 row.
     */
    private static final DoorPoint[] map0E00Doors0 = {
        new DoorPoint(28, 44, 0), new DoorPoint(33, 44, 0)
    };
    /**
     * Two points on y 38, used by the map_0e_00_01 row.
     */
    private static final DoorPoint[] map0E00Doors1 = {
        new DoorPoint(26, 38, 0), new DoorPoint(35, 38, 0)
    };
    /**
     * One point, used by the map_0e_00_02 row.
     */
    private static final DoorPoint[] map0E00Doors2 = {
        new DoorPoint(17, 20, 0)
    };
    /**
     * Held by maps[28].
     */
    private static final NamePair map0F00Door = new NamePair("map_0f_00_door.aob", "map_0f_00_dr");
    /**
     * One point, used by the map_0f_00_00 row.
     */
    private static final DoorPoint[] map0F00Doors0 = {
        new DoorPoint(24, 59, 0)
    };
    /**
     * Held by maps[29].
     */
    private static final NamePair map1000Door = new NamePair("map_10_00_door.aob", "map_10_00_dr");
    /**
     * One point, used by the map_10_00_00 row.
     */
    private static final DoorPoint[] map1000Doors0 = {
        new DoorPoint(14, 57, 0)
    };
    /**
     * Seven points, used by the map_10_00_02 row; the map_10_00_01 row has none.
     */
    private static final DoorPoint[] map1000Doors1 = {
        new DoorPoint(12, 14, 0), new DoorPoint(12, 26, 0), new DoorPoint(20, 52, 0),
        new DoorPoint(26, 52, 0), new DoorPoint(67, 55, 0), new DoorPoint(61, 59, 0),
        new DoorPoint(45, 61, 0)
    };
    /**
     * Held by maps[30].
     */
    private static final NamePair map1100Door = new NamePair("map_11_00_door.aob", "map_11_00_dr");
    /**
     * Four points, used by the map_11_00_00 row.
     */
    private static final DoorPoint[] map1100Doors0 = {
        new DoorPoint(19, 10, 0), new DoorPoint(34, 11, 0), new DoorPoint(29, 23, 0),
        new DoorPoint(14, 53, 0)
    };
    /**
     * Held by maps[31].
     */
    private static final NamePair map1200Door = new NamePair("map_12_00_door.aob", "map_12_00_dr");
    /**
     * Reuses the map_12_00 door file. maps[53], which holds it, also names map_12_00_att.bin.
     */
    private static final NamePair mapEx03R00Door = new NamePair("map_12_00_door.aob", "map_ex03_r00_dr");
    /**
     * Two points, used by the map_12_00_00 row.
     */
    private static final DoorPoint[] map1200Doors0 = {
        new DoorPoint(25, 19, 0), new DoorPoint(18, 28, 0)
    };
    /**
     * Held by maps[32].
     */
    private static final NamePair map1300Door = new NamePair("map_13_00_door.aob", "map_13_00_dr");
    /**
     * One point, used by the map_13_00_00 row.
     */
    private static final DoorPoint[] map1300Doors0 = {
        new DoorPoint(44, 62, 0)
    };
    /**
     * Twelve points, five of them on y 86, used by the map_13_00_01 row.
     */
    private static final DoorPoint[] map1300Doors1 = {
        new DoorPoint(41, 17, 0), new DoorPoint(17, 18, 0), new DoorPoint(17, 40, 0),
        new DoorPoint(59, 61, 0), new DoorPoint(41, 66, 0), new DoorPoint(50, 66, 0),
        new DoorPoint(36, 67, 0), new DoorPoint(15, 86, 0), new DoorPoint(29, 86, 0),
        new DoorPoint(43, 86, 0), new DoorPoint(59, 86, 0), new DoorPoint(64, 86, 0)
    };
    /**
     * Seventeen points: twelve on a grid of x 17, 33, 49, 65 by y 17, 34, 51, then five on y 66.
     * Used by the map_13_00_02 row.
     */
    private static final DoorPoint[] map1300Doors2 = {
        new DoorPoint(17, 17, 0), new DoorPoint(33, 17, 0), new DoorPoint(49, 17, 0),
        new DoorPoint(65, 17, 0), new DoorPoint(17, 34, 0), new DoorPoint(33, 34, 0),
        new DoorPoint(49, 34, 0), new DoorPoint(65, 34, 0), new DoorPoint(17, 51, 0),
        new DoorPoint(33, 51, 0), new DoorPoint(49, 51, 0), new DoorPoint(65, 51, 0),
        new DoorPoint(16, 66, 0), new DoorPoint(32, 66, 0), new DoorPoint(48, 66, 0),
        new DoorPoint(63, 66, 0), new DoorPoint(69, 66, 0)
    };
    /**
     * Held by maps[33].
     */
    private static final NamePair map1400Door = new NamePair("map_14_00_door.aob", "map_14_00_dr");
    /**
     * Four points, used by the map_14_00_00 row.
     */
    private static final DoorPoint[] map1400Doors0 = {
        new DoorPoint(12, 32, 0), new DoorPoint(29, 32, 0), new DoorPoint(46, 32, 0),
        new DoorPoint(29, 52, 0)
    };
    /**
     * Six points, used by the map_14_00_01 row.
     */
    private static final DoorPoint[] map1400Doors1 = {
        new DoorPoint(17, 14, 0), new DoorPoint(43, 14, 0), new DoorPoint(12, 31, 0),
        new DoorPoint(46, 31, 0), new DoorPoint(16, 44, 0), new DoorPoint(43, 44, 0)
    };
    /**
     * Five points, used by the map_14_00_02 row.
     */
    private static final DoorPoint[] map1400Doors2 = {
        new DoorPoint(27, 15, 0), new DoorPoint(51, 30, 0), new DoorPoint(13, 31, 0),
        new DoorPoint(28, 53, 0), new DoorPoint(36, 67, 0)
    };
    /**
     * Held by maps[34].
     */
    private static final NamePair map1500Door = new NamePair("map_15_00_door.aob", "map_15_00_dr");
    /**
     * One point, used by the map_15_00_00 row.
     */
    private static final DoorPoint[] map1500Doors0 = {
        new DoorPoint(17, 18, 0)
    };
    /**
     * Held by maps[35].
     */
    private static final NamePair map1600Door = new NamePair("map_16_00_door.aob", "map_16_00_dr");
    /**
     * Reuses the map_16_00 door file. maps[59], which holds it, also names map_16_00_att.bin.
     */
    private static final NamePair mapEx03R73Door = new NamePair("map_16_00_door.aob", "map_ex03_r73_dr");
    /**
     * Seven points, three with third value 1, used by the map_16_00_00 row. Four of these
     * coordinates reappear, with the same third values, in mapEx03R10Doors.
     */
    private static final DoorPoint[] map1600Doors0 = {
        new DoorPoint(27, 9, 0), new DoorPoint(41, 10, 1), new DoorPoint(34, 15, 1),
        new DoorPoint(43, 22, 1), new DoorPoint(23, 24, 0), new DoorPoint(39, 24, 0),
        new DoorPoint(13, 28, 0)
    };
    /**
     * Held by maps[38].
     */
    private static final NamePair map1700Door = new NamePair("map_17_00_door.aob", "map_17_00_dr");
    /**
     * Held by maps[47].
     */
    private static final NamePair mapEx03Sh04Door = new NamePair("map_17_00_door.aob", "map_ex03_s04_dr");
    /**
     * Held by maps[50].
     */
    private static final NamePair mapEx02R20Door = new NamePair("map_17_00_door.aob", "map_ex02_r20_dr");
    /**
     * Held by maps[52].
     */
    private static final NamePair mapEx03Fx02Door = new NamePair("map_17_00_door.aob", "map_ex03_f02_dr");
    /**
     * Held by maps[57]. This and the four pairs above it all name map_17_00_door.aob.
     */
    private static final NamePair mapEx03R45Door = new NamePair("map_17_00_door.aob", "map_ex03_r45_dr");
    /**
     * Five points with third values 0, 0, 2, 1, 1. It is one of four door arrays in the class that
     * contain a third value of 2. Used by the map_17_00_00 row.
     */
    private static final DoorPoint[] map1700Doors0 = {
        new DoorPoint(23, 9, 0), new DoorPoint(28, 17, 0), new DoorPoint(17, 19, 2),
        new DoorPoint(23, 26, 1), new DoorPoint(28, 31, 1)
    };
    /**
     * Held by maps[41].
     */
    private static final NamePair map1800Door = new NamePair("map_18_00_door.aob", "map_18_00_dr");
    /**
     * Held by maps[55].
     */
    private static final NamePair mapEx03R30Door = new NamePair("map_18_00_door.aob", "map_ex03_r30_dr");
    /**
     * Two neighbouring points at x 60 and 61 on the same y, with third values 0 and 1. Used by the
     * map_18_00_00 row.
     */
    private static final DoorPoint[] map1800Doors0 = {
        new DoorPoint(60, 8, 0), new DoorPoint(61, 8, 1)
    };
    /**
     * Held by maps[45].
     */
    private static final NamePair map1A00Door = new NamePair("map_1a_00_door.aob", "map_1a_00_dr");
    /**
     * Four points on y 16, used by the map_1a_00_00 row.
     */
    private static final DoorPoint[] map1A00Doors0 = {
        new DoorPoint(3, 16, 0), new DoorPoint(11, 16, 0), new DoorPoint(18, 16, 0),
        new DoorPoint(26, 16, 0)
    };
    /**
     * One point, used by the map_ex00_ent row. It has the same numbers as mapEx01EntDoors but is a
     * separate array.
     */
    private static final DoorPoint[] mapEx00EntDoors = {
        new DoorPoint(11, 5, 0)
    };
    /**
     * One point, used by the map_ex01_ent row.
     */
    private static final DoorPoint[] mapEx01EntDoors = {
        new DoorPoint(11, 5, 0)
    };
    /**
     * One point, used by the map_ex02_ent row.
     */
    private static final DoorPoint[] mapEx02EntDoors = {
        new DoorPoint(11, 8, 0)
    };
    /**
     * One point, used by the map_ex03_ent row.
     */
    private static final DoorPoint[] mapEx03EntDoors = {
        new DoorPoint(11, 6, 0)
    };
    /**
     * Two points with third values 2 and 1, used by the map_ex03_s04 row. mapEx03FxDoors holds the
     * same numbers separately.
     */
    private static final DoorPoint[] mapEx03S04Doors = {
        new DoorPoint(37, 10, 2), new DoorPoint(27, 35, 1)
    };
    /**
     * Twenty-two points, only the last with third value 1. Used by the map_ex03_s07 row, whose
     * second argument is 59.
     */
    private static final DoorPoint[] mapEx03S07Doors = {
        new DoorPoint(9, 10, 0), new DoorPoint(21, 10, 0), new DoorPoint(33, 9, 0),
        new DoorPoint(38, 8, 0), new DoorPoint(52, 5, 0), new DoorPoint(60, 8, 0),
        new DoorPoint(45, 11, 0), new DoorPoint(40, 13, 0), new DoorPoint(29, 17, 0),
        new DoorPoint(67, 17, 0), new DoorPoint(36, 20, 0), new DoorPoint(39, 20, 0),
        new DoorPoint(29, 23, 0), new DoorPoint(14, 28, 0), new DoorPoint(18, 29, 0),
        new DoorPoint(53, 26, 0), new DoorPoint(63, 26, 0), new DoorPoint(58, 29, 0),
        new DoorPoint(22, 33, 0), new DoorPoint(57, 35, 0), new DoorPoint(63, 36, 0),
        new DoorPoint(17, 34, 1)
    };
    /**
     * Four points, used by the map_ex00_f00 row.
     */
    private static final DoorPoint[] mapEx00F00Doors = {
        new DoorPoint(8, 13, 0), new DoorPoint(24, 13, 0), new DoorPoint(10, 36, 0),
        new DoorPoint(22, 36, 0)
    };
    /**
     * Two points with the same coordinates as two of map0400Doors1, in reverse order. Used by the
     * map_ex01_r02 row.
     */
    private static final DoorPoint[] mapEx01R02Doors = {
        new DoorPoint(17, 17, 0), new DoorPoint(42, 15, 0)
    };
    /**
     * Two points, used by the map_ex01_r10 row, which sits among the rows tagged ex02.
     */
    private static final DoorPoint[] mapEx01R10Doors = {
        new DoorPoint(11, 13, 0), new DoorPoint(12, 46, 0)
    };
    /**
     * One point, used by the map_ex01_r11 row among the ex03 rows.
     */
    private static final DoorPoint[] mapEx01R11Doors = {
        new DoorPoint(18, 10, 0)
    };
    /**
     * One point, used by the map_ex01_r12 row.
     */
    private static final DoorPoint[] mapEx01R12Doors = {
        new DoorPoint(26, 10, 0)
    };
    /**
     * Two points, used by the map_ex01_f00 row.
     */
    private static final DoorPoint[] mapEx01F00Doors = {
        new DoorPoint(14, 16, 0), new DoorPoint(14, 39, 0)
    };
    /**
     * Two points on y 25, used by the map_ex01_f01 row.
     */
    private static final DoorPoint[] mapEx01F01Doors = {
        new DoorPoint(14, 25, 0), new DoorPoint(40, 25, 0)
    };
    /**
     * Three points, used by the map_ex02_r01 row in the ex03 group.
     */
    private static final DoorPoint[] mapEx02R01Doors = {
        new DoorPoint(33, 46, 0), new DoorPoint(25, 56, 0), new DoorPoint(46, 54, 0)
    };
    /**
     * One point, used by the map_ex02_r02 row.
     */
    private static final DoorPoint[] mapEx02R02Doors = {
        new DoorPoint(38, 18, 0)
    };
    /**
     * One point, used by the map_ex02_r11 row.
     */
    private static final DoorPoint[] mapEx02R11Doors = {
        new DoorPoint(61, 15, 0)
    };
    /**
     * Six points, used by the map_ex02_r12 row.
     */
    private static final DoorPoint[] mapEx02R12Doors = {
        new DoorPoint(20, 21, 0), new DoorPoint(21, 39, 0), new DoorPoint(35, 41, 0),
        new DoorPoint(42, 28, 0), new DoorPoint(55, 21, 0), new DoorPoint(55, 41, 0)
    };
    /**
     * Two points, used by the map_ex02_r13 row.
     */
    private static final DoorPoint[] mapEx02R13Doors = {
        new DoorPoint(16, 14, 0), new DoorPoint(35, 20, 0)
    };
    /**
     * Four points, used by the map_ex02_r21 row.
     */
    private static final DoorPoint[] mapEx02R21Doors = {
        new DoorPoint(25, 46, 0), new DoorPoint(30, 46, 0), new DoorPoint(45, 45, 0),
        new DoorPoint(50, 45, 0)
    };
    /**
     * One point, used by the map_ex02_r23 row.
     */
    private static final DoorPoint[] mapEx02R23Doors = {
        new DoorPoint(15, 32, 0)
    };
    /**
     * Two points equal to the first two of map0100Doors0. Used by the map_ex02_r31 row, whose
     * second argument is 1.
     */
    private static final DoorPoint[] mapEx02R31Doors = {
        new DoorPoint(41, 17, 0), new DoorPoint(47, 48, 0)
    };
    /**
     * Two points, used by the map_ex02_r32 row.
     */
    private static final DoorPoint[] mapEx02R32Doors = {
        new DoorPoint(51, 28, 0), new DoorPoint(27, 53, 0)
    };
    /**
     * Three points, used by the map_ex02_r33 row.
     */
    private static final DoorPoint[] mapEx02R33Doors = {
        new DoorPoint(42, 15, 0), new DoorPoint(46, 50, 0), new DoorPoint(85, 23, 0)
    };
    /**
     * Ten points, used by the map_ex02_r40 row, whose second argument is 51.
     */
    private static final DoorPoint[] mapEx02R40Doors = {
        new DoorPoint(19, 33, 0), new DoorPoint(19, 51, 0), new DoorPoint(56, 17, 0),
        new DoorPoint(52, 33, 0), new DoorPoint(53, 47, 0), new DoorPoint(49, 56, 0),
        new DoorPoint(70, 20, 0), new DoorPoint(70, 31, 0), new DoorPoint(70, 42, 0),
        new DoorPoint(87, 27, 0)
    };
    /**
     * Four points, used by the map_ex02_f00 row.
     */
    private static final DoorPoint[] mapEx02F00Doors = {
        new DoorPoint(13, 25, 0), new DoorPoint(20, 54, 0), new DoorPoint(55, 24, 0),
        new DoorPoint(47, 24, 0)
    };
    /**
     * Two points, used by the map_ex02_f01 row.
     */
    private static final DoorPoint[] mapEx02F01Doors = {
        new DoorPoint(25, 29, 0), new DoorPoint(34, 48, 0)
    };
    /**
     * Two points on y 16, used by the map_ex02_f02 row.
     */
    private static final DoorPoint[] mapEx02F02Doors = {
        new DoorPoint(17, 16, 0), new DoorPoint(45, 16, 0)
    };
    /**
     * Three points, used by the map_ex03_r00 row.
     */
    private static final DoorPoint[] mapEx03R00Doors = {
        new DoorPoint(14, 18, 0), new DoorPoint(25, 14, 0), new DoorPoint(36, 18, 0)
    };
    /**
     * Seven points, three with third value 1. Used by the map_ex03_r10 row, whose second argument
     * is 35; four of its coordinates also appear in map1600Doors0.
     */
    private static final DoorPoint[] mapEx03R10Doors = {
        new DoorPoint(38, 24, 0), new DoorPoint(27, 7, 0), new DoorPoint(11, 23, 1),
        new DoorPoint(23, 24, 0), new DoorPoint(13, 28, 0), new DoorPoint(41, 10, 1),
        new DoorPoint(43, 22, 1)
    };
    /**
     * One point, used by the map_ex03_r22 row.
     */
    private static final DoorPoint[] mapEx03R22Doors = {
        new DoorPoint(62, 14, 0)
    };
    /**
     * Three points on y 47, used by the map_ex03_r25 row.
     */
    private static final DoorPoint[] mapEx03R25Doors = {
        new DoorPoint(19, 47, 0), new DoorPoint(24, 47, 0), new DoorPoint(43, 47, 0)
    };
    /**
     * One point, used by the map_ex03_r30 row.
     */
    private static final DoorPoint[] mapEx03R30Doors = {
        new DoorPoint(13, 14, 0)
    };
    /**
     * Five points, used by the map_ex03_r31 row.
     */
    private static final DoorPoint[] mapEx03R31Doors = {
        new DoorPoint(23, 22, 0), new DoorPoint(38, 22, 0), new DoorPoint(23, 35, 0),
        new DoorPoint(38, 35, 0), new DoorPoint(27, 54, 0)
    };
    /**
     * One point, used by the map_ex03_r32 row.
     */
    private static final DoorPoint[] mapEx03R32Doors = {
        new DoorPoint(32, 27, 0)
    };
    /**
     * Three points, used by the map_ex03_r34 row.
     */
    private static final DoorPoint[] mapEx03R34Doors = {
        new DoorPoint(17, 28, 0), new DoorPoint(22, 25, 0), new DoorPoint(33, 18, 0)
    };
    /**
     * One point, used by the map_ex03_r35 row.
     */
    private static final DoorPoint[] mapEx03R35Doors = {
        new DoorPoint(21, 17, 0)
    };
    /**
     * Two points, used by the map_ex03_r41 row.
     */
    private static final DoorPoint[] mapEx03R41Doors = {
        new DoorPoint(20, 37, 0), new DoorPoint(23, 56, 0)
    };
    /**
     * Four points, used by the map_ex03_r42 row.
     */
    private static final DoorPoint[] mapEx03R42Doors = {
        new DoorPoint(18, 17, 0), new DoorPoint(47, 30, 0), new DoorPoint(24, 53, 0),
        new DoorPoint(72, 19, 0)
    };
    /**
     * Two points, used by the map_ex03_r43 row.
     */
    private static final DoorPoint[] mapEx03R43Doors = {
        new DoorPoint(48, 15, 0), new DoorPoint(12, 42, 0)
    };
    /**
     * Two points, used by the map_ex03_r44 row.
     */
    private static final DoorPoint[] mapEx03R44Doors = {
        new DoorPoint(12, 16, 0), new DoorPoint(10, 50, 0)
    };
    /**
     * Four points with third values 2, 1, 1, 1. Used by the map_ex03_r45 row, whose second
     * argument is 57.
     */
    private static final DoorPoint[] mapEx03R45Doors = {
        new DoorPoint(18, 12, 2), new DoorPoint(35, 18, 1), new DoorPoint(17, 19, 1),
        new DoorPoint(7, 25, 1)
    };
    /**
     * Three points, used by the map_ex03_r50 row.
     */
    private static final DoorPoint[] mapEx03R50Doors = {
        new DoorPoint(15, 36, 0), new DoorPoint(51, 29, 0), new DoorPoint(29, 47, 0)
    };
    /**
     * Eight points, all taken from the grid in map0400Doors6. Used by the map_ex03_r51 row, whose
     * second argument is 9.
     */
    private static final DoorPoint[] mapEx03R51Doors = {
        new DoorPoint(39, 15, 0), new DoorPoint(12, 24, 0), new DoorPoint(30, 24, 0),
        new DoorPoint(21, 33, 0), new DoorPoint(39, 33, 0), new DoorPoint(12, 42, 0),
        new DoorPoint(30, 42, 0), new DoorPoint(39, 42, 0)
    };
    /**
     * One point, used by the map_ex03_r52 row.
     */
    private static final DoorPoint[] mapEx03R52Doors = {
        new DoorPoint(33, 27, 0)
    };
    /**
     * Three points, used by the map_ex03_r53 row.
     */
    private static final DoorPoint[] mapEx03R53Doors = {
        new DoorPoint(13, 31, 0), new DoorPoint(48, 33, 0), new DoorPoint(47, 51, 0)
    };
    /**
     * Two points, used by the map_ex03_r55 row.
     */
    private static final DoorPoint[] mapEx03R55Doors = {
        new DoorPoint(46, 31, 0), new DoorPoint(11, 41, 0)
    };
    /**
     * One point, used by the map_ex03_r61 row.
     */
    private static final DoorPoint[] mapEx03R61Doors = {
        new DoorPoint(37, 33, 0)
    };
    /**
     * Three points, used by the map_ex03_r62 row.
     */
    private static final DoorPoint[] mapEx03R62Doors = {
        new DoorPoint(23, 24, 0), new DoorPoint(34, 28, 0), new DoorPoint(24, 47, 0)
    };
    /**
     * Two points, used by the map_ex03_r63 row.
     */
    private static final DoorPoint[] mapEx03R63Doors = {
        new DoorPoint(30, 34, 0), new DoorPoint(53, 40, 0)
    };
    /**
     * Two points, both at x 10, used by the map_ex03_r65 row.
     */
    private static final DoorPoint[] mapEx03R65Doors = {
        new DoorPoint(10, 15, 0), new DoorPoint(10, 48, 0)
    };
    /**
     * Four points on y 19, spaced 16 apart, used by the map_ex03_r71 row.
     */
    private static final DoorPoint[] mapEx03R71Doors = {
        new DoorPoint(14, 19, 0), new DoorPoint(30, 19, 0), new DoorPoint(46, 19, 0),
        new DoorPoint(62, 19, 0)
    };
    /**
     * Two points matching the first and third of map1300Doors1. Used by the map_ex03_r72 row,
     * whose second argument is 32.
     */
    private static final DoorPoint[] mapEx03R72Doors = {
        new DoorPoint(41, 17, 0), new DoorPoint(17, 40, 0)
    };
    /**
     * The same numbers as mapEx03S04Doors, in a separate array. Used by the map_ex03_f02 row,
     * whose second argument is 52.
     */
    private static final DoorPoint[] mapEx03FxDoors = {
        new DoorPoint(37, 10, 2), new DoorPoint(27, 35, 1)
    };
    /**
     * One point, used by the map_ex03_f03 row.
     */
    private static final DoorPoint[] mapEx03F03Doors = {
        new DoorPoint(18, 41, 0)
    };
    /**
     * One point, used by the EX_map031 row, the only EX_ row with a door array.
     */
    private static final DoorPoint[] exMap031Doors = {
        new DoorPoint(12, 17, 0)
    };
    /**
     * Sixty MapEntry rows. Each holds an asc file name, a map name and an att file name, followed
     * by an optional NamedShape, FrameSet, ScriptTable and NamePair, any of which may be null.
     * Positions 0 to 45 hold the base maps and 46 to 59 the ex maps, several of which reuse a base
     * map's asc or att file. The second argument of every mapChunks row stays within 0 to 59 and
     * lines up with a position here: the map_04_00_* rows carry 9, and maps[9] is map_04_00.
     * Inserting or reordering entries would move what those numbers point at.
     */
    public static final MapEntry[] maps = {
        new MapEntry("map_00_asc.bin", "map_00", "map_00_att.bin", map00Anim, null, map00Palette, null),
        new MapEntry("map_01_00_asc.bin", "map_01_00", "map_01_00_att.bin", null, null, null, map0100Door),
        new MapEntry("map_02_00_asc.bin", "map_02_00", "map_02_00_att.bin", map0200Anim, null, null, map0200Door),
        new MapEntry("map_02_01_asc.bin", "map_02_01", "map_02_01_att.bin", map0201Anim, null, null, map0201Door),
        new MapEntry("map_02_02_asc.bin", "map_02_02", "map_02_02_att.bin", null, null, null, null),
        new MapEntry("map_02_03_asc.bin", "map_02_03", "map_02_03_att.bin", map0203Anim, null, null, null),
        new MapEntry("map_03_00_asc.bin", "map_03_00", "map_03_00_att.bin", map0300Anim, spriteSheet, null, map0300Door),
        new MapEntry("map_03_01_asc.bin", "map_03_01", "map_03_01_att.bin", map0301Anim, null, null, null),
        new MapEntry("map_03_02_asc.bin", "map_03_02", "map_03_02_att.bin", map0302Anim, null, null, null),
        new MapEntry("map_04_00_asc.bin", "map_04_00", "map_04_00_att.bin", map0400Anim, null, null, map0400Door),
        new MapEntry("map_05_00_asc.bin", "map_05_00", "map_05_00_att.bin", null, null, null, map0500Door),
        new MapEntry("map_05_01_asc.bin", "map_05_01", "map_05_01_att.bin", map0501Anim, null, null, map0501Door),
        new MapEntry("map_06_00_asc.bin", "map_06_00", "map_06_00_att.bin", null, null, null, map0600Door),
        new MapEntry("map_07_00_asc.bin", "map_07_00", "map_07_00_att.bin", map0700Anim, null, map07Palette, map0700Door),
        new MapEntry("map_08_00_asc.bin", "map_08_00", "map_08_00_att.bin", map0800Anim, null, null, map0800Door),
        new MapEntry("map_08_01_asc.bin", "map_08_01", "map_08_01_att.bin", null, null, null, null),
        new MapEntry("map_08_02_asc.bin", "map_08_02", "map_08_02_att.bin", map0802Anim, null, null, null),
        new MapEntry("map_09_00_asc.bin", "map_09_00", "map_09_00_att.bin", map0900Anim, null, null, map0900Door),
        new MapEntry("map_0a_00_asc.bin", "map_0a_00", "map_0a_00_att.bin", map0A00Anim, null, null, map0A00Door),
        new MapEntry("map_0a_01_asc.bin", "map_0a_01", "map_0a_01_att.bin", map0A01Anim, null, null, map0A01Door),
        new MapEntry("map_0a_02_asc.bin", "map_0a_02", "map_0a_02_att.bin", null, null, null, null),
        new MapEntry("map_0a_03_asc.bin", "map_0a_03", "map_0a_03_att.bin", map0A03Anim, null, null, null),
        new MapEntry("map_0b_00_asc.bin", "map_0b_00", "map_0b_00_att.bin", map0B00Anim, null, null, map0B00Door),
        new MapEntry("map_0c_00_asc.bin", "map_0c_00", "map_0c_00_att.bin", map0C00Anim, null, null, map0C00Door),
        new MapEntry("map_0c_01_asc.bin", "map_0c_01", "map_0c_01_att.bin", null, null, null, null),
        new MapEntry("map_0c_02_asc.bin", "map_0c_02", "map_0c_02_att.bin", map0C02Anim, null, null, null),
        new MapEntry("map_0d_00_asc.bin", "map_0d_00", "map_0d_00_att.bin", map0D00Anim, null, null, map0D00Door),
        new MapEntry("map_0e_00_asc.bin", "map_0e_00", "map_0e_00_att.bin", map0E00Anim, null, null, map0E00Door),
        new MapEntry("map_0f_00_asc.bin", "map_0f_00", "map_0f_00_att.bin", map0F00Anim, null, null, map0F00Door),
        new MapEntry("map_10_00_asc.bin", "map_10_00", "map_10_00_att.bin", null, null, null, map1000Door),
        new MapEntry("map_11_00_asc.bin", "map_11_00", "map_11_00_att.bin", map1100Anim, null, null, map1100Door),
        new MapEntry("map_12_00_asc.bin", "map_12_00", "map_12_00_att.bin", null, null, null, map1200Door),
        new MapEntry("map_13_00_asc.bin", "map_13_00", "map_13_00_att.bin", null, null, null, map1300Door),
        new MapEntry("map_14_00_asc.bin", "map_14_00", "map_14_00_att.bin", map1400Anim, null, map14Palette, map1400Door),
        new MapEntry("map_15_00_asc.bin", "map_15_00", "map_15_00_att.bin", map1500Anim, null, null, map1500Door),
        new MapEntry("map_16_00_asc.bin", "map_16_00", "map_16_00_att.bin", map1600Anim, null, null, map1600Door),
        new MapEntry("map_16_01_asc.bin", "map_16_01", "map_16_01_att.bin", null, null, null, null),
        new MapEntry("map_16_02_asc.bin", "map_16_02", "map_16_02_att.bin", map1602Anim, null, null, null),
        new MapEntry("map_17_00_asc.bin", "map_17_00", "map_17_00_att.bin", map1700Anim, null, null, map1700Door),
        new MapEntry("map_17_01_asc.bin", "map_17_01", "map_17_01_att.bin", null, null, null, null),
        new MapEntry("map_17_02_asc.bin", "map_17_02", "map_17_02_att.bin", map1702Anim, null, null, null),
        new MapEntry("map_18_00_asc.bin", "map_18_00", "map_18_00_att.bin", map1800Anim, null, null, map1800Door),
        new MapEntry("map_18_01_asc.bin", "map_18_01", "map_18_01_att.bin", map1801Anim, null, null, null),
        new MapEntry("map_19_00_asc.bin", "map_19_00", "map_19_00_att.bin", map1900Anim, null, null, null),
        new MapEntry("map_19_01_asc.bin", "map_19_01", "map_19_01_att.bin", null, null, null, null),
        new MapEntry("map_1a_00_asc.bin", "map_1a_00", "map_1a_00_att.bin", map1A00Anim, null, null, map1A00Door),
        new MapEntry("map_07_00_asc.bin", "map_ex03_entr", "map_07_00_att.bin", mapEx03EntrAnim, null, null, mapEx03EntDoor),
        new MapEntry("map_ex03_sh04_asc.bin", "map_ex03_sh04", "map_17_00_att.bin", mapEx03Sh04Anim, null, null, mapEx03Sh04Door),
        new MapEntry("map_08_00_asc.bin", "map_ex00_r02", "map_08_00_att.bin", mapEx00R02Anim, null, null, mapEx00R02Door),
        new MapEntry("map_04_00_asc.bin", "map_ex01_r02", "map_04_00_att.bin", mapEx01R02Anim, null, null, mapEx01R02Door),
        new MapEntry("map_17_00_asc.bin", "map_ex02_r20", "map_17_00_att.bin", mapEx02R20Anim, null, null, mapEx02R20Door),
        new MapEntry("map_ex02_r40_asc.bin", "map_ex02_r40", "map_0a_00_att.bin", mapEx02R40Anim, null, null, mapEx02R40Door),
        new MapEntry("map_17_00_asc.bin", "map_ex03_fx02", "map_17_00_att.bin", mapEx03Fx02Anim, null, null, mapEx03Fx02Door),
        new MapEntry("map_ex03_r00_asc.bin", "map_ex03_r00", "map_12_00_att.bin", mapEx03R00Anim, null, null, mapEx03R00Door),
        new MapEntry("map_08_00_asc.bin", "map_ex03_r20", "map_08_00_att.bin", mapEx03R20Anim, null, null, mapEx03R20Door),
        new MapEntry("map_18_00_asc.bin", "map_ex03_r30", "map_18_00_att.bin", mapEx03R30Anim, null, null, mapEx03R30Door),
        new MapEntry("map_0c_00_asc.bin", "map_ex03_r40", "map_0c_00_att.bin", mapEx03R40Anim, null, null, mapEx03R40Door),
        new MapEntry("map_17_00_asc.bin", "map_ex03_r45", "map_17_00_att.bin", null, null, null, mapEx03R45Door),
        new MapEntry("map_ex03_r54_asc.bin", "map_ex03_r54", "map_00_att.bin", mapEx03R54Anim, null, null, null),
        new MapEntry("map_ex03_r73_asc.bin", "map_ex03_r73", "map_16_00_att.bin", mapEx03R73Anim, null, null, mapEx03R73Door)
    };
    /**
     * Each row takes twelve or thirteen arguments; the thirteen-argument form adds a second
     * trailing name. The fourth argument rises by one per row, from 0 to 211 and then from 241 to
     * 288 for the EX_ rows. Rows tagged ex00, ex01, ex02 or ex03 carry a fifth argument of 72, 73,
     * 74 or 75, except the four entrance rows, which carry 66 to 69. Every row whose boolean is
     * false has a null eleventh argument. EX_map039 to EX_map043 each appear twice, with only the
     * fourth argument differing.
     */
    public static final ActorDef[] mapChunks = {
        new ActorDef("map_00_amd.bin", 0, 0, 0, 0, null, null, null, -1, -1, false, null),
        new ActorDef("map_01_00_00_amd.bin", 1, 1, 1, 2, map0100Doors0, "01", null, 9, 18, true, "map_01_00_00"),
        new ActorDef("map_01_00_01_amd.bin", 1, 1, 2, 3, map0100Doors1, "01", null, 10, 18, true, "map_01_00_01"),
        new ActorDef("map_01_00_02_amd.bin", 1, 1, 3, 4, map0100Doors2, "01", null, 11, 18, true, "map_01_00_02"),
        new ActorDef("map_01_00_03_amd.bin", 1, 1, 4, 5, map0100Doors3, "01", null, 12, 18, true, "map_01_00_03"),
        new ActorDef("map_01_00_04_amd.bin", 1, 1, 5, 6, map0100Doors4, "01", null, 13, 18, true, "map_01_00_04"),
        new ActorDef("map_02_00_00_amd.bin", 2, 1, 6, 7, map0200Doors0, "0200", null, 18, 9, true, null),
        new ActorDef("map_02_01_00_amd.bin", 3, 2, 7, 8, map0201Doors0, "0201", null, 23, 22, true, null),
        new ActorDef("map_02_02_00_amd.bin", 4, 2, 8, 8, null, "0201", null, -1, -1, true, "map_02_02_00"),
        new ActorDef("map_02_02_01_amd.bin", 4, 2, 9, 8, null, "0201", null, -1, -1, true, "map_02_02_01"),
        new ActorDef("map_02_02_02_amd.bin", 4, 2, 10, 8, null, "0201", null, -1, -1, true, "map_02_02_02"),
        new ActorDef("map_02_02_03_amd.bin", 4, 2, 11, 8, null, "0201", null, -1, -1, true, "map_02_02_03"),
        new ActorDef("map_02_03_00_amd.bin", 5, 2, 12, 8, null, "0201", null, -1, 4, true, "map_02_03_00"),
        new ActorDef("map_02_03_01_amd.bin", 5, 2, 13, 8, null, "0201", null, -1, 4, true, "map_02_03_01"),
        new ActorDef("map_02_03_02_amd.bin", 5, 2, 14, 8, null, "0201", null, -1, 3, true, "map_02_03_02"),
        new ActorDef("map_02_03_03_amd.bin", 5, 2, 15, 8, null, "0201", null, -1, 3, true, "map_02_03_03"),
        new ActorDef("map_02_03_04_amd.bin", 5, 2, 16, 8, null, "0201", null, -1, 2, true, "map_02_03_04"),
        new ActorDef("map_03_00_00_amd.bin", 6, 2, 17, 9, map0300Doors0, "03", null, 34, 8, true, null),
        new ActorDef("map_03_01_00_amd.bin", 7, 2, 18, 9, null, "03", null, -1, -1, false, null),
        new ActorDef("map_03_01_01_amd.bin", 7, 2, 19, 9, null, "03", null, -1, -1, false, null),
        new ActorDef("map_03_02_00_amd.bin", 8, 2, 20, 9, null, "03", null, -1, 4, true, "map_03_02_00"),
        new ActorDef("map_03_02_01_amd.bin", 8, 2, 21, 9, null, "03", null, -1, 3, true, "map_03_02_01"),
        new ActorDef("map_03_02_02_amd.bin", 8, 2, 22, 9, null, "03", null, -1, 2, true, "map_03_02_02"),
        new ActorDef("map_04_00_00_amd.bin", 9, 1, 23, 10, map0400Doors0, "04", null, 16, 12, true, "map_04_00_00"),
        new ActorDef("map_04_00_01_amd.bin", 9, 1, 24, 11, map0400Doors1, "04", null, 17, 12, true, "map_04_00_01"),
        new ActorDef("map_04_00_02_amd.bin", 9, 1, 25, 12, map0400Doors2, "04", null, 18, 12, true, "map_04_00_02"),
        new ActorDef("map_04_00_03_amd.bin", 9, 1, 26, 12, map0400Doors3, "04", null, 18, 12, true, "map_04_00_03"),
        new ActorDef("map_04_00_04_amd.bin", 9, 1, 27, 12, null, "04", null, 18, 12, true, "map_04_00_04"),
        new ActorDef("map_04_00_05_amd.bin", 9, 1, 28, 13, map0400Doors4, "04", null, 19, 12, true, "map_04_00_05"),
        new ActorDef("map_04_00_06_amd.bin", 9, 1, 29, 13, map0400Doors5, "04", null, 19, 12, true, "map_04_00_06"),
        new ActorDef("map_04_00_07_amd.bin", 9, 1, 30, 14, map0400Doors6, "04", null, 20, 12, true, "map_04_00_07"),
        new ActorDef("map_05_00_00_amd.bin", 10, 1, 31, 15, map0500Doors0, "05", null, 21, 11, true, null),
        new ActorDef("map_05_01_00_amd.bin", 11, 1, 32, 16, map0501Doors0, "05", null, 22, 11, true, "map05_01_00"),
        new ActorDef("map_05_01_01_amd.bin", 11, 1, 33, 17, map0501Doors1, "05", null, 23, 11, true, "map05_01_01"),
        new ActorDef("map_05_01_02_amd.bin", 11, 1, 34, 18, map0501Doors2, "05", null, 24, 11, true, "map05_01_02"),
        new ActorDef("map_05_01_03_amd.bin", 11, 1, 35, 19, map0501Doors3, "05", null, 25, 11, true, "map05_01_03"),
        new ActorDef("map_05_01_04_amd.bin", 11, 1, 36, 20, map0501Doors4, "05", null, 26, 11, true, "map05_01_04"),
        new ActorDef("map_05_01_05_amd.bin", 11, 1, 37, 21, map0501Doors5, "05", null, 27, 11, true, "map05_01_05"),
        new ActorDef("map_05_01_06_amd.bin", 11, 1, 38, 22, map0501Doors6, "05", null, 28, 11, true, "map05_01_06"),
        new ActorDef("map_05_01_07_amd.bin", 11, 1, 39, 23, map0501Doors7, "05", null, 29, 11, true, "map05_01_07"),
        new ActorDef("map_06_00_00_amd.bin", 12, 1, 40, 24, map0600Doors0, "06", null, 3, 13, true, "map_06_00_00"),
        new ActorDef("map_07_00_00_amd.bin", 13, 1, 41, 25, null, "07", null, 6, 16, true, "map_07_00_00"),
        new ActorDef("map_07_00_01_amd.bin", 13, 1, 42, 26, map0700Doors0, "07", null, 7, 16, true, "map_07_00_01"),
        new ActorDef("map_07_00_02_amd.bin", 13, 1, 43, 27, null, "07", null, 8, 16, true, "map_07_00_02"),
        new ActorDef("map_07_00_03_amd.bin", 13, 1, 44, 27, null, "07", null, 8, 16, true, "map_07_00_03"),
        new ActorDef("map_07_00_04_amd.bin", 13, 1, 45, 28, map0700Doors1, "07", null, 9, 16, true, "map_07_00_04"),
        new ActorDef("map_07_00_05_amd.bin", 13, 1, 46, 29, map0700Doors2, "07", null, 10, 16, true, "map_07_00_05"),
        new ActorDef("map_08_00_00_amd.bin", 14, 2, 47, 30, map0800Doors0, "08", null, 35, 11, true, "map_08_00_00"),
        new ActorDef("map_08_01_00_amd.bin", 15, 2, 48, 30, null, "08", null, -1, -1, true, "map_08_01_00", "map_08_01_00"),
        new ActorDef("map_08_01_01_amd.bin", 15, 2, 49, 30, null, "08", null, -1, -1, true, "map_08_01_01", "map_08_01_01"),
        new ActorDef("map_08_01_02_amd.bin", 15, 2, 50, 30, null, "08", null, -1, -1, true, "map_08_01_02", "map_08_01_02"),
        new ActorDef("map_08_01_03_amd.bin", 15, 2, 51, 30, null, "08", null, -1, -1, true, "map_08_01_03", "map_08_01_03"),
        new ActorDef("map_08_02_00_amd.bin", 16, 2, 52, 30, null, "08", null, -1, 4, true, "map_08_02_00"),
        new ActorDef("map_08_02_01_amd.bin", 16, 2, 53, 30, null, "08", null, -1, 3, true, "map_08_02_01"),
        new ActorDef("map_08_02_02_amd.bin", 16, 2, 54, 30, null, "08", null, -1, 2, true, "map_08_02_02"),
        new ActorDef("map_09_00_00_amd.bin", 17, 1, 55, 31, map0900Doors0, "09", null, 3, 10, true, null),
        new ActorDef("map_0a_00_00_amd.bin", 18, 1, 56, 32, map0A00Doors0, "0a00", null, 34, 9, true, "map_0a_00_00"),
        new ActorDef("map_0a_00_01_amd.bin", 18, 1, 57, 33, map0A00Doors1, "0a00", null, 35, -1, true, "map_0a_00_01"),
        new ActorDef("map_0a_01_00_amd.bin", 19, 2, 58, 34, map0A01Doors0, "0a01", null, 48, 8, true, null),
        new ActorDef("map_0a_02_00_amd.bin", 20, 2, 59, 34, null, "0a01", null, -1, -1, true, "map_0a_02_00"),
        new ActorDef("map_0a_02_01_amd.bin", 20, 2, 60, 34, null, "0a01", null, -1, -1, true, "map_0a_02_01"),
        new ActorDef("map_0a_02_02_amd.bin", 20, 2, 61, 34, null, "0a01", null, -1, -1, true, "map_0a_02_02"),
        new ActorDef("map_0a_02_03_amd.bin", 20, 2, 62, 34, null, "0a01", null, -1, -1, true, "map_0a_02_03"),
        new ActorDef("map_0a_03_00_amd.bin", 21, 2, 63, 34, null, "0a01", null, -1, 4, true, "map_0a_03_00"),
        new ActorDef("map_0a_03_01_amd.bin", 21, 2, 64, 34, null, "0a01", null, -1, 3, true, "map_0a_03_01"),
        new ActorDef("map_0a_03_02_amd.bin", 21, 2, 65, 34, null, "0a01", null, -1, 2, true, "map_0a_03_02"),
        new ActorDef("map_0b_00_00_amd.bin", 22, 1, 66, 35, map0B00Doors0, "0b", null, 1, 15, true, "map_0b_00_00"),
        new ActorDef("map_0b_00_01_amd.bin", 22, 1, 67, 36, null, "0b", null, 2, 15, true, "map_0b_00_01"),
        new ActorDef("map_0b_00_02_amd.bin", 22, 1, 68, 36, map0B00Doors1, "0b", null, 2, 15, true, "map_0b_00_02"),
        new ActorDef("map_0b_00_03_amd.bin", 22, 1, 69, 37, null, "0b", null, 3, 15, true, "map_0b_00_03"),
        new ActorDef("map_0b_00_04_amd.bin", 22, 1, 70, 37, map0B00Doors2, "0b", null, 3, 15, true, "map_0b_00_04"),
        new ActorDef("map_0c_00_00_amd.bin", 23, 2, 71, 38, map0C00Doors0, "0c", null, 27, 8, true, "map_0c_00_00"),
        new ActorDef("map_0c_01_00_amd.bin", 24, 2, 72, 38, null, "0c", null, -1, -1, false, null),
        new ActorDef("map_0c_01_01_amd.bin", 24, 2, 73, 38, null, "0c", null, -1, -1, false, null),
        new ActorDef("map_0c_01_02_amd.bin", 24, 2, 74, 38, null, "0c", null, -1, -1, false, null),
        new ActorDef("map_0c_02_00_amd.bin", 25, 2, 75, 38, null, "0c", null, -1, 6, true, "map_0c_02_00"),
        new ActorDef("map_0c_02_01_amd.bin", 25, 2, 76, 38, null, "0c", null, -1, 2, true, "map_0c_02_01"),
        new ActorDef("map_0d_00_00_amd.bin", 26, 1, 77, 39, map0D00Doors0, "0d", null, 3, 11, true, "map_0d_00_00"),
        new ActorDef("map_0d_00_01_amd.bin", 26, 1, 78, 40, map0D00Doors1, "0d", null, 4, 11, true, "map_0d_00_01"),
        new ActorDef("map_0d_00_02_amd.bin", 26, 1, 79, 41, map0D00Doors2, "0d", null, 5, 11, true, "map_0d_00_02"),
        new ActorDef("map_0e_00_00_amd.bin", 27, 1, 80, 42, map0E00Doors0, "0e", null, 3, 13, true, null),
        new ActorDef("map_0e_00_01_amd.bin", 27, 1, 81, 43, map0E00Doors1, "0e", null, 4, 13, true, "map_0e_01"),
        new ActorDef("map_0e_00_02_amd.bin", 27, 1, 82, 44, map0E00Doors2, "0e", null, 5, 13, true, "map_0e_02"),
        new ActorDef("map_0f_00_00_amd.bin", 28, 1, 83, 45, map0F00Doors0, "0f", null, 4, 11, true, "map_0f_00_00"),
        new ActorDef("map_10_00_00_amd.bin", 29, 1, 84, 46, map1000Doors0, "10", null, 16, 21, true, "map_10_00_00"),
        new ActorDef("map_10_00_01_amd.bin", 29, 1, 85, 47, null, "10", null, 17, 21, true, "map_10_00_01"),
        new ActorDef("map_10_00_02_amd.bin", 29, 1, 86, 47, map1000Doors1, "10", null, 17, 21, true, "map_10_00_02"),
        new ActorDef("map_11_00_00_amd.bin", 30, 1, 87, 48, map1100Doors0, "11", null, 26, 13, true, null),
        new ActorDef("map_12_00_00_amd.bin", 31, 1, 88, 49, map1200Doors0, "12", null, 8, 11, true, "map_12_00_00"),
        new ActorDef("map_13_00_00_amd.bin", 32, 1, 89, 50, map1300Doors0, "13", null, 3, 18, true, "map_13_00_00"),
        new ActorDef("map_13_00_01_amd.bin", 32, 1, 90, 51, map1300Doors1, "13", null, 4, 18, true, "map_13_00_01"),
        new ActorDef("map_13_00_02_amd.bin", 32, 1, 91, 52, map1300Doors2, "13", null, 5, 18, true, "map_13_00_02"),
        new ActorDef("map_14_00_00_amd.bin", 33, 1, 92, 53, map1400Doors0, "14", null, 10, 11, true, "map_14_00_00"),
        new ActorDef("map_14_00_01_amd.bin", 33, 1, 93, 54, map1400Doors1, "14", null, 11, 11, true, "map_14_00_01"),
        new ActorDef("map_14_00_02_amd.bin", 33, 1, 94, 55, map1400Doors2, "14", null, 12, 11, true, "map_14_00_02"),
        new ActorDef("map_14_00_03_amd.bin", 33, 1, 95, 56, null, "14", null, 13, 11, true, "map_14_00_03"),
        new ActorDef("map_14_00_04_amd.bin", 33, 1, 96, 57, null, "14", null, 14, 11, true, "map_14_00_04"),
        new ActorDef("map_15_00_00_amd.bin", 34, 1, 97, 58, map1500Doors0, "15", null, 10, 17, true, null),
        new ActorDef("map_16_00_00_amd.bin", 35, 2, 98, 59, map1600Doors0, "16", null, 23, 8, true, "map_16_00_00"),
        new ActorDef("map_16_01_00_amd.bin", 36, 2, 99, 59, null, "16", null, -1, -1, true, "map_16_01_00", "map_16_01_00"),
        new ActorDef("map_16_01_01_amd.bin", 36, 2, 100, 59, null, "16", null, -1, -1, true, "map_16_01_01", "map_16_01_01"),
        new ActorDef("map_16_01_02_amd.bin", 36, 2, 101, 59, null, "16", null, -1, -1, true, "map_16_01_02", "map_16_01_02"),
        new ActorDef("map_16_01_03_amd.bin", 36, 2, 102, 59, null, "16", null, -1, -1, true, "map_16_01_03", "map_16_01_03"),
        new ActorDef("map_16_02_00_amd.bin", 37, 2, 103, 59, null, "16", null, -1, 4, true, "map_16_02_00", "map_16_02_00"),
        new ActorDef("map_16_02_01_amd.bin", 37, 2, 104, 59, null, "16", null, -1, 3, true, "map_16_02_01", "map_16_02_01"),
        new ActorDef("map_16_02_02_amd.bin", 37, 2, 105, 59, null, "16", null, -1, 2, true, "map_16_02_02", "map_16_02_02"),
        new ActorDef("map_17_00_00_amd.bin", 38, 2, 106, 60, map1700Doors0, "17", null, 33, 19, true, "map_17_00_00"),
        new ActorDef("map_17_01_00_amd.bin", 39, 2, 107, 60, null, "17", null, -1, -1, true, "map_17_01_00", "map_17_01_00"),
        new ActorDef("map_17_01_01_amd.bin", 39, 2, 108, 60, null, "17", null, -1, -1, true, "map_17_01_01", "map_17_01_01"),
        new ActorDef("map_17_01_02_amd.bin", 39, 2, 109, 60, null, "17", null, -1, -1, true, "map_17_01_02", "map_17_01_02"),
        new ActorDef("map_17_02_00_amd.bin", 40, 2, 110, 60, null, "17", null, -1, 4, true, "map_17_02_00"),
        new ActorDef("map_17_02_01_amd.bin", 40, 2, 111, 60, null, "17", null, -1, 3, true, "map_17_02_01"),
        new ActorDef("map_18_00_00_amd.bin", 41, 2, 112, 61, map1800Doors0, "18", null, 18, 14, true, null),
        new ActorDef("map_18_01_00_amd.bin", 42, 2, 113, 61, null, "18", null, -1, 6, true, "map_18_01_00"),
        new ActorDef("map_19_00_00_amd.bin", 43, 2, 114, 62, null, "19", null, 0, 9, true, null),
        new ActorDef("map_19_01_00_amd.bin", 44, 2, 115, 62, null, "19", null, 0, -1, false, null),
        new ActorDef("map_0c_02_02_amd.bin", 25, 2, 116, 63, null, "0c", null, -1, 4, true, "map_0c_02_02"),
        new ActorDef("map_0c_02_03_amd.bin", 25, 2, 117, 63, null, "0c", null, -1, 3, true, "map_0c_02_03"),
        new ActorDef("map_1a_00_00_amd.bin", 45, 2, 118, 64, map1A00Doors0, "1a", null, 3, 0, true, "map_1a_00_00"),
        new ActorDef("map_1c_00_00_amd.bin", 43, 2, 119, 65, null, "1b", null, 1, 5, false, null),
        new ActorDef("map_ex00_ent_amd.bin", 12, 1, 120, 66, mapEx00EntDoors, "ex00", "ex00ent", 0, 13, true, "map_ex00_e"),
        new ActorDef("map_ex01_ent_amd.bin", 13, 1, 121, 67, mapEx01EntDoors, "ex01", "ex01ent", 0, 16, true, "map_ex01_e"),
        new ActorDef("map_ex02_ent_amd.bin", 9, 1, 122, 68, mapEx02EntDoors, "ex02", "ex02ent", 0, 12, true, "map_ex02_e"),
        new ActorDef("map_ex03_ent_amd.bin", 46, 1, 123, 69, mapEx03EntDoors, "ex03", "ex03ent", 0, 11, true, "map_ex03_e", "map_ex03_e"),
        new ActorDef("map_ex03_s00_amd.bin", 36, 2, 124, 75, null, null, null, -1, -1, true, "map_ex03_s00", "map_16_01_02"),
        new ActorDef("map_ex03_s01_amd.bin", 36, 2, 125, 75, null, "ex03s01", null, -1, -1, true, "map_ex03_s01", "map_16_01_00"),
        new ActorDef("map_ex03_s02_amd.bin", 37, 2, 126, 75, null, "ex03s02", null, -1, 2, true, "map_ex03_s02", "map_16_02_02"),
        new ActorDef("map_ex03_s03_amd.bin", 33, 1, 127, 75, null, "ex03", "ex03s03", -1, 11, true, "map_ex03_s03"),
        new ActorDef("map_ex03_s04_amd.bin", 47, 2, 128, 75, mapEx03S04Doors, "ex03", "ex03s03", -1, 8, true, "map_ex03_sh04"),
        new ActorDef("map_ex03_s05_amd.bin", 39, 2, 129, 75, null, "ex03r45", null, -1, -1, true, "map_ex03_s05", "map_17_01_00"),
        new ActorDef("map_ex03_s06_amd.bin", 39, 2, 130, 75, null, "ex03r45", null, -1, -1, true, "map_ex03_s06", "map_17_01_00"),
        new ActorDef("map_ex03_s07_amd.bin", 59, 2, 131, 75, mapEx03S07Doors, "ex03s07", null, -1, 23, true, "map_ex03_r73", "map_ex03_r73"),
        new ActorDef("map_ex03_s08_amd.bin", 39, 2, 132, 75, null, "ex03r45", null, -1, -1, true, "map_ex03_s08", "map_17_01_00"),
        new ActorDef("map_ex03_s09_amd.bin", 39, 2, 133, 75, null, "ex03r45", null, -1, -1, true, "map_ex03_s09", "map_17_01_00"),
        new ActorDef("map_ex03_s10_amd.bin", 20, 2, 134, 75, null, "ex03s10", null, -1, -1, true, "map_ex03_s10", "map_0a_02"),
        new ActorDef("map_ex00_f00_amd.bin", 1, 1, 135, 72, mapEx00F00Doors, "ex00", "ex00f00", 1, 18, true, "map_ex_00_f00"),
        new ActorDef("map_ex00_r00_amd.bin", 1, 1, 136, 72, null, "ex00", null, 1, 18, true, "map_ex_00_r00"),
        new ActorDef("map_ex00_r01_amd.bin", 1, 1, 137, 72, null, "ex00", null, 1, 18, true, "map_ex_00_r01"),
        new ActorDef("map_ex00_r02_amd.bin", 48, 2, 138, 72, null, "ex00", null, 1, 19, true, "map_ex00_r02"),
        new ActorDef("map_ex00_r03_amd.bin", 43, 2, 139, 72, null, "ex00", null, 1, 9, true, "map_ex00_r03"),
        new ActorDef("map_ex01_f00_amd.bin", 13, 1, 140, 73, mapEx01F00Doors, "ex01", "ex01f00", 1, 16, true, "map_ex01_f00"),
        new ActorDef("map_ex01_f01_amd.bin", 13, 1, 141, 73, mapEx01F01Doors, "ex01", "ex01f01", 1, 16, true, "map_ex01_f01"),
        new ActorDef("map_ex01_r00_amd.bin", 28, 1, 142, 73, null, "ex01", "ex01r00", 1, 11, true, "map_ex01_r00"),
        new ActorDef("map_ex01_r01_amd.bin", 28, 1, 143, 73, null, "ex01", null, 1, 11, true, "map_ex01_r01"),
        new ActorDef("map_ex01_r02_amd.bin", 49, 1, 144, 73, mapEx01R02Doors, "ex01", "ex01r02", 1, 16, true, "map_ex01_r02"),
        new ActorDef("map_ex03_r25_amd.bin", 13, 1, 145, 73, mapEx03R25Doors, "ex01", null, 1, 16, true, "map_ex03_r25"),
        new ActorDef("map_ex02_r30_amd.bin", 13, 1, 146, 73, null, "ex01", null, 1, 16, true, "map_ex02_r30"),
        new ActorDef("map_ex03_r22_amd.bin", 13, 1, 147, 73, mapEx03R22Doors, "ex01", null, 1, 16, true, "map_ex03_r22"),
        new ActorDef("map_ex03_r23_amd.bin", 13, 1, 148, 73, null, "ex01", null, 1, 16, true, "map_ex03_r23"),
        new ActorDef("map_ex01_r13_amd.bin", 0, 0, 149, 73, null, "ex01", "ex01r13", 1, -1, false, null),
        new ActorDef("map_ex02_f00_amd.bin", 9, 1, 150, 74, mapEx02F00Doors, "ex02", "ex02f00", 1, 12, true, "map_ex02_f00"),
        new ActorDef("map_ex02_f01_amd.bin", 9, 1, 151, 74, mapEx02F01Doors, "ex02", "ex02f01", 1, 12, true, "map_ex02_f01"),
        new ActorDef("map_ex02_f02_amd.bin", 9, 1, 152, 74, mapEx02F02Doors, "ex02", "ex02f02", 1, 12, true, "map_ex02_f02"),
        new ActorDef("map_ex02_r00_amd.bin", 41, 2, 153, 74, null, "ex02", "ex02r00", 1, 24, true, "map_ex02_r00", "map_ex02_r00"),
        new ActorDef("map_ex03_r50_amd.bin", 9, 1, 154, 74, mapEx03R50Doors, "ex02", null, 1, 12, true, "map_ex03_r50"),
        new ActorDef("map_ex03_r51_amd.bin", 9, 1, 155, 74, mapEx03R51Doors, "ex02", null, 1, 12, true, "map_ex03_r51"),
        new ActorDef("map_ex03_r52_amd.bin", 9, 1, 156, 74, mapEx03R52Doors, "ex02", null, 1, 12, true, "map_ex03_r52"),
        new ActorDef("map_ex02_r10_amd.bin", 5, 2, 157, 74, null, "ex02", "ex02r10", 1, 6, true, "map_ex02_r10", "map_02_03"),
        new ActorDef("map_ex02_r11_amd.bin", 11, 1, 158, 74, mapEx02R11Doors, "ex02", null, 1, 11, true, "map_ex_02_r11"),
        new ActorDef("map_ex02_r12_amd.bin", 11, 1, 159, 74, mapEx02R12Doors, "ex02", null, 1, 11, true, "map_ex_02_r12"),
        new ActorDef("map_ex02_r13_amd.bin", 11, 1, 160, 74, mapEx02R13Doors, "ex02", null, 1, 11, true, "map_ex_02_r13"),
        new ActorDef("map_ex02_r20_amd.bin", 50, 2, 161, 74, null, "ex02", null, 1, 11, true, "map_ex02_r20"),
        new ActorDef("map_ex02_r21_amd.bin", 32, 1, 162, 74, mapEx02R21Doors, "ex02", null, 1, 18, true, "map_ex02_r21"),
        new ActorDef("map_ex03_r53_amd.bin", 9, 1, 163, 74, mapEx03R53Doors, "ex02", null, 1, 12, true, "map_ex03_r53"),
        new ActorDef("map_ex02_r23_amd.bin", 29, 1, 164, 74, mapEx02R23Doors, "ex02", "ex02r23", 1, 21, true, "map_ex02_r23"),
        new ActorDef("map_ex01_r10_amd.bin", 22, 1, 165, 74, mapEx01R10Doors, "ex02", null, 1, 15, true, "map_ex01_r10"),
        new ActorDef("map_ex03_r55_amd.bin", 9, 1, 166, 74, mapEx03R55Doors, "ex02", null, 1, 12, true, "map_ex03_r55"),
        new ActorDef("map_ex02_r32_amd.bin", 33, 1, 167, 74, mapEx02R32Doors, "ex02", null, 1, 11, true, "map_ex02_r32"),
        new ActorDef("map_ex02_r33_amd.bin", 9, 1, 168, 74, mapEx02R33Doors, "ex02", null, 1, 12, true, "map_ex02_r33"),
        new ActorDef("map_ex02_r40_amd.bin", 51, 1, 169, 74, mapEx02R40Doors, "ex02", null, 1, 9, true, "map_ex02_r40"),
        new ActorDef("map_ex03_f00_amd.bin", 33, 1, 170, 75, null, "ex03", "ex03f00", 1, 11, true, "map_ex03_f00"),
        new ActorDef("map_ex03_f01_amd.bin", 33, 1, 171, 75, null, "ex03", "ex03f01", 1, 11, true, "map_ex03_f01"),
        new ActorDef("map_ex03_f02_amd.bin", 52, 2, 172, 75, mapEx03FxDoors, "ex03", "ex03s03", 1, 19, true, "map_ex03_fx02"),
        new ActorDef("map_ex03_f03_amd.bin", 33, 1, 173, 75, mapEx03F03Doors, "ex03", "ex03f03", 1, 11, true, "map_ex03_f03"),
        new ActorDef("map_ex03_r00_amd.bin", 53, 1, 174, 75, mapEx03R00Doors, "ex03", "ex03r00", 1, 18, true, "map_ex03_r00"),
        new ActorDef("map_ex03_r10_amd.bin", 35, 2, 175, 75, mapEx03R10Doors, "ex03", null, 1, 11, true, "map_ex_03_r10", "map_ex_03_r10"),
        new ActorDef("map_ex03_r20_amd.bin", 54, 2, 176, 75, null, "ex03", "ex03r20", 1, 1, true, "map_ex03_r20"),
        new ActorDef("map_ex03_r21_amd.bin", 13, 1, 177, 75, null, "ex03", null, 1, 16, true, "map_ex03_r21"),
        new ActorDef("map_ex01_r11_amd.bin", 22, 1, 178, 75, mapEx01R11Doors, "ex03", null, 1, 15, true, "map_ex01_r11"),
        new ActorDef("map_ex01_r12_amd.bin", 22, 1, 179, 75, mapEx01R12Doors, "ex03", null, 1, 15, true, "map_ex01_r12"),
        new ActorDef("map_ex03_r24_amd.bin", 13, 1, 180, 75, null, "ex03", null, 1, 16, true, "map_ex03_r24"),
        new ActorDef("map_ex01_r03_amd.bin", 28, 1, 181, 75, null, "ex03", null, 1, 11, true, "map_ex01_r03"),
        new ActorDef("map_ex03_r30_amd.bin", 55, 2, 182, 75, mapEx03R30Doors, "ex03", "ex03r30", 1, 22, true, "map_ex03_r30"),
        new ActorDef("map_ex03_r31_amd.bin", 1, 1, 183, 75, mapEx03R31Doors, "ex03", "ex03r31", 1, 13, true, "map_ex_03_r31"),
        new ActorDef("map_ex03_r32_amd.bin", 1, 1, 184, 75, mapEx03R32Doors, "ex03", null, 1, 18, true, "map_ex_03_r32"),
        new ActorDef("map_ex03_r33_amd.bin", 1, 1, 185, 75, null, "ex03", null, 1, 18, true, "map_ex_03_r33"),
        new ActorDef("map_ex03_r34_amd.bin", 1, 1, 186, 75, mapEx03R34Doors, "ex03", null, 1, 18, true, "map_ex_03_r34"),
        new ActorDef("map_ex03_r35_amd.bin", 1, 1, 187, 75, mapEx03R35Doors, "ex03", null, 1, 18, true, "map_ex_03_r35"),
        new ActorDef("map_ex03_r40_amd.bin", 56, 2, 188, 75, null, "ex03", "ex03r40", 1, 22, true, "map_ex03_r40"),
        new ActorDef("map_ex03_r41_amd.bin", 33, 1, 189, 75, mapEx03R41Doors, "ex03", null, 1, 11, true, "map_ex03_r41"),
        new ActorDef("map_ex03_r42_amd.bin", 33, 1, 190, 75, mapEx03R42Doors, "ex03", null, 1, 11, true, "map_ex03_r42"),
        new ActorDef("map_ex03_r43_amd.bin", 33, 1, 191, 75, mapEx03R43Doors, "ex03", null, 1, 11, true, "map_ex03_r43"),
        new ActorDef("map_ex03_r44_amd.bin", 33, 1, 192, 75, mapEx03R44Doors, "ex03", null, 1, 11, true, "map_ex03_r44"),
        new ActorDef("map_ex03_r45_amd.bin", 57, 2, 193, 75, mapEx03R45Doors, "ex03", "ex03r45", 1, 9, true, "map_ex03_r45"),
        new ActorDef("map_ex02_r01_amd.bin", 28, 1, 194, 75, mapEx02R01Doors, "ex03", null, 1, 11, true, "map_ex02_r01"),
        new ActorDef("map_ex02_r02_amd.bin", 12, 1, 195, 75, mapEx02R02Doors, "ex03", null, 1, 13, true, "map_ex02_r02"),
        new ActorDef("map_ex02_r03_amd.bin", 12, 1, 196, 75, null, "ex03", null, 1, 13, true, "map_ex02_r03"),
        new ActorDef("map_ex02_r22_amd.bin", 32, 1, 197, 75, null, "ex03", null, 1, 11, true, "map_ex02_r22"),
        new ActorDef("map_ex03_r54_amd.bin", 58, 0, 198, 75, null, "ex03", null, 1, -1, false, null),
        new ActorDef("map_ex02_r31_amd.bin", 1, 1, 199, 75, mapEx02R31Doors, "ex03", null, 1, 13, true, "map_ex_02_r31"),
        new ActorDef("map_ex03_r60_amd.bin", 22, 1, 200, 75, null, "ex03", "ex03r60", 1, 15, true, "map_ex03_r60"),
        new ActorDef("map_ex03_r61_amd.bin", 22, 1, 201, 75, mapEx03R61Doors, "ex03", null, 1, 15, true, "map_ex03_r61"),
        new ActorDef("map_ex03_r62_amd.bin", 22, 1, 202, 75, mapEx03R62Doors, "ex03", null, 1, 15, true, "map_ex03_r62"),
        new ActorDef("map_ex03_r63_amd.bin", 22, 1, 203, 75, mapEx03R63Doors, "ex03", null, 1, 15, true, "map_ex03_r63"),
        new ActorDef("map_ex03_r64_amd.bin", 22, 1, 204, 75, null, "ex03", null, 1, 15, true, "map_ex03_r64"),
        new ActorDef("map_ex03_r65_amd.bin", 22, 1, 205, 75, mapEx03R65Doors, "ex03", null, 1, 15, true, "map_ex03_r65"),
        new ActorDef("map_ex03_r70_amd.bin", 32, 1, 206, 75, null, "ex03", null, 1, 18, true, "map_ex03_r70"),
        new ActorDef("map_ex03_r71_amd.bin", 32, 1, 207, 75, mapEx03R71Doors, "ex03", null, 1, 18, true, "map_ex03_r71"),
        new ActorDef("map_ex03_r72_amd.bin", 32, 1, 208, 75, mapEx03R72Doors, "ex03", null, 1, 18, true, "map_ex03_r72"),
        new ActorDef("map_ex03_r73_amd.bin", 36, 2, 209, 75, null, "ex03", "ex03r73", 1, -1, true, "map_ex03_r73", "map_16_01_00"),
        new ActorDef("map_ex01_r14_amd.bin", 0, 0, 210, 73, null, "ex01", "ex01r14", 1, -1, false, null),
        new ActorDef("map_ex01_r15_amd.bin", 0, 0, 211, 73, null, "ex01", "ex01r15", 1, -1, false, null),
        new ActorDef("EX_map001_amd.bin", 1, 1, 241, 76, null, "new01", null, 0, 18, true, "ex_map001", "map_01_00"),
        new ActorDef("EX_map002_amd.bin", 1, 1, 242, 76, null, "new02", null, 0, 18, true, "ex_map002", "map_01_00"),
        new ActorDef("EX_map003_amd.bin", 1, 1, 243, 76, null, "new03", null, 0, 18, true, "ex_map003", "map_01_00"),
        new ActorDef("EX_map004_amd.bin", 1, 1, 244, 76, null, "new04", null, 0, 18, true, "ex_map004", "map_01_00"),
        new ActorDef("EX_map005_amd.bin", 30, 1, 245, 76, null, "new05", null, 0, 13, true, "ex_map005", "map_11_00"),
        new ActorDef("EX_map006_amd.bin", 32, 1, 246, 76, null, "new06", null, 0, 18, true, "ex_map006", "map_13_00"),
        new ActorDef("EX_map007_amd.bin", 32, 1, 247, 76, null, "new07", null, 0, 18, true, "ex_map007", "map_13_00"),
        new ActorDef("EX_map008_amd.bin", 30, 1, 248, 76, null, "new08", null, 0, 13, true, "ex_map008", "map_11_00"),
        new ActorDef("EX_map009_amd.bin", 30, 1, 249, 76, null, "new09", null, 0, 13, true, "ex_map009", "map_11_00"),
        new ActorDef("EX_map010_amd.bin", 32, 1, 250, 76, null, "new10", null, 0, 18, true, "ex_map010", "map_13_00"),
        new ActorDef("EX_map011_amd.bin", 32, 1, 251, 76, null, "new11", null, 0, 18, true, "ex_map011", "map_13_00"),
        new ActorDef("EX_map012_amd.bin", 30, 1, 252, 76, null, "new12", null, 0, 13, true, "ex_map012", "map_11_00"),
        new ActorDef("EX_map013_amd.bin", 26, 1, 253, 76, null, "new13", null, 0, 11, true, "ex_map013", "map_0d_00"),
        new ActorDef("EX_map014_amd.bin", 49, 1, 254, 76, null, "new14", null, 0, 16, true, "ex_map014", "map_ex01_r02"),
        new ActorDef("EX_map015_amd.bin", 30, 1, 255, 76, null, "new15", null, 0, 13, true, "ex_map015", "map_11_00"),
        new ActorDef("EX_map016_amd.bin", 26, 1, 256, 76, null, "new16", null, 0, 11, true, "ex_map016", "map_0d_00"),
        new ActorDef("EX_map017_amd.bin", 26, 1, 257, 76, null, "new17", null, 0, 11, true, "ex_map017", "map_0d_00"),
        new ActorDef("EX_map018_amd.bin", 31, 1, 258, 76, null, "new18", null, 0, 11, true, "ex_map018", "map_12_00"),
        new ActorDef("EX_map019_amd.bin", 32, 1, 259, 76, null, "new19", null, 0, 18, true, "ex_map019", "map_13_00"),
        new ActorDef("EX_map020_amd.bin", 31, 1, 260, 76, null, "new20", null, 0, 11, true, "ex_map020", "map_12_00"),
        new ActorDef("EX_map021_amd.bin", 26, 1, 261, 76, null, "new21", null, 0, 11, true, "ex_map021", "map_0d_00"),
        new ActorDef("EX_map022_amd.bin", 33, 1, 262, 76, null, "new22", null, 0, 11, true, "ex_map022", "map_14_00"),
        new ActorDef("EX_map023_amd.bin", 31, 1, 263, 76, null, "new23", null, 0, 11, true, "ex_map023", "map_12_00"),
        new ActorDef("EX_map024_amd.bin", 31, 1, 264, 76, null, "new24", null, 0, 11, true, "ex_map024", "map_12_00"),
        new ActorDef("EX_map025_amd.bin", 31, 1, 265, 76, null, "new25", null, 0, 11, true, "ex_map025", "map_12_00"),
        new ActorDef("EX_map026_amd.bin", 31, 1, 266, 76, null, "new26", null, 0, 11, true, "ex_map026", "map_12_00"),
        new ActorDef("EX_map027_amd.bin", 26, 1, 267, 76, null, "new27", null, 0, 11, true, "ex_map027", "map_0d_00"),
        new ActorDef("EX_map028_amd.bin", 26, 1, 268, 76, null, "new28", null, 0, 11, true, "ex_map028", "map_0d_00"),
        new ActorDef("EX_map029_amd.bin", 26, 1, 269, 76, null, "new29", null, 0, 11, true, "ex_map029", "map_0d_00"),
        new ActorDef("EX_map030_amd.bin", 26, 1, 270, 76, null, "new30", null, 0, 11, true, "ex_map030", "map_0d_00"),
        new ActorDef("EX_map031_amd.bin", 10, 1, 271, 76, exMap031Doors, "new31", null, 0, 11, true, "ex_map031", "ex_map031"),
        new ActorDef("EX_map032_amd.bin", 11, 1, 272, 76, null, "new32", null, 0, 11, true, "ex_map032", "map_05_01"),
        new ActorDef("EX_map033_amd.bin", 10, 1, 273, 76, null, "new33", null, 0, 11, false, null),
        new ActorDef("EX_map034_amd.bin", 11, 1, 274, 76, null, "new33", null, 0, 11, true, "ex_map034", "map_05_01"),
        new ActorDef("EX_map035_amd.bin", 11, 1, 275, 76, null, "new33", null, 0, 11, true, "ex_map035", "map_05_01"),
        new ActorDef("EX_map036_amd.bin", 11, 1, 276, 76, null, "new33", null, 0, 11, true, "ex_map036", "map_05_01"),
        new ActorDef("EX_map037_amd.bin", 11, 1, 277, 76, null, "new33", null, 0, 11, true, "ex_map037", "map_05_01"),
        new ActorDef("EX_map038_amd.bin", 1, 1, 278, 76, null, "new38", null, 0, 18, true, "ex_map038", "map_01_00"),
        new ActorDef("EX_map039_amd.bin", 32, 1, 279, 76, null, "new38", null, 2, 18, false, null),
        new ActorDef("EX_map040_amd.bin", 31, 1, 280, 76, null, "new38", null, 4, 11, true, "ex_map040", "map_12_00"),
        new ActorDef("EX_map041_amd.bin", 30, 1, 281, 76, null, "new38", null, 1, 13, true, "ex_map041", "map_11_00"),
        new ActorDef("EX_map042_amd.bin", 26, 1, 282, 76, null, "new38", null, 5, 11, true, "ex_map042", "map_0d_00"),
        new ActorDef("EX_map043_amd.bin", 31, 1, 283, 76, null, "new38", null, 3, 11, true, "ex_map043", "map_12_00"),
        new ActorDef("EX_map039_amd.bin", 32, 1, 284, 76, null, "new38", null, 2, 18, false, null),
        new ActorDef("EX_map040_amd.bin", 31, 1, 285, 76, null, "new38", null, 4, 11, true, "ex_map040", "map_12_00"),
        new ActorDef("EX_map041_amd.bin", 30, 1, 286, 76, null, "new38", null, 1, 13, true, "ex_map041", "map_11_00"),
        new ActorDef("EX_map042_amd.bin", 26, 1, 287, 76, null, "new38", null, 5, 11, true, "ex_map042", "map_0d_00"),
        new ActorDef("EX_map043_amd.bin", 31, 1, 288, 76, null, "new38", null, 3, 11, true, "ex_map043", "map_12_00")
    };
}
