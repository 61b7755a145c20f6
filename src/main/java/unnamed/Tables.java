/*
 * Constant lookup data shared through an interface: register and value pairs, routes grouped into
 * Route arrays, and small tables for directions, bit masks and numeric steps. Every field is
 * implicitly public, static and final. They are built when the interface is initialized, which
 * calls GpuRegisterViews and FieldMapScene. Direction indexes 0 to 3 follow the offsets table, and
 * orderTable and both mask tables are keyed the same way.
 */
package unnamed;

public interface Tables {
    /**
     * Each entry pairs an IO register view with the value written to it; some values are 0.
     */
    BufferSlot[] statTableA = {
        new BufferSlot(GpuRegisterViews.getViewA8(), 5128),
        new BufferSlot(GpuRegisterViews.getViewA16(), 0),
        new BufferSlot(GpuRegisterViews.getViewA18(), 0),
        new BufferSlot(GpuRegisterViews.getViewA0(), 8000),
        new BufferSlot(GpuRegisterViews.getViewA80(), 0),
        new BufferSlot(GpuRegisterViews.getViewA68(), 0)
    };
    /**
     * Seven pairs. Several views recur from statTableA with other values, for example getViewA0
     * gets 8000 there and 7234 here.
     */
    BufferSlot[] statTableB = {
        new BufferSlot(GpuRegisterViews.getViewA0(), 7234),
        new BufferSlot(GpuRegisterViews.getViewA80(), 191),
        new BufferSlot(GpuRegisterViews.getView84(), 0),
        new BufferSlot(GpuRegisterViews.getViewA64(), 240),
        new BufferSlot(GpuRegisterViews.getViewA68(), 160),
        new BufferSlot(GpuRegisterViews.getViewA72(), 63),
        new BufferSlot(GpuRegisterViews.getViewA74(), 32)
    };
    /**
     * Each Waypoint is an x, y and facing. From the second entry on, each point differs from the
     * one before on one axis only, and its facing is the offsets index of that move. Here (17,16)
     * to (17,50) is +y, so facing 0.
     */
    Waypoint[] routeA = {
        new Waypoint(17, 16, 1),
        new Waypoint(17, 50, 0)
    };
    /**
     * Steps are +x to 50, +y to 42, -x to 40, -y to 36 and -x to 36, with facings 2, 0, 3, 1 and
     * 3.
     */
    Waypoint[] routeB = {
        new Waypoint(36, 27, 1),
        new Waypoint(50, 27, 2),
        new Waypoint(50, 42, 0),
        new Waypoint(40, 42, 3),
        new Waypoint(40, 36, 1),
        new Waypoint(36, 36, 3)
    };
    Waypoint[] routeC = {
        new Waypoint(40, 51, 2),
        new Waypoint(40, 43, 1),
        new Waypoint(40, 51, 0),
        new Waypoint(17, 51, 3)
    };
    Waypoint[] routeD = {
        new Waypoint(21, 52, 3),
        new Waypoint(36, 52, 2)
    };
    Waypoint[] routeE = {
        new Waypoint(24, 27, 3),
        new Waypoint(35, 27, 2)
    };
    Waypoint[] routeF = {
        new Waypoint(40, 16, 1),
        new Waypoint(40, 26, 0),
        new Waypoint(35, 26, 3),
        new Waypoint(40, 26, 2)
    };
    Waypoint[] routeG = {
        new Waypoint(40, 15, 2),
        new Waypoint(18, 15, 3)
    };
    Waypoint[] routeH = {
        new Waypoint(23, 27, 1),
        new Waypoint(23, 50, 0),
        new Waypoint(18, 50, 3),
        new Waypoint(23, 50, 2)
    };
    /**
     * Eight routes, routeA to routeH in order; counts run 2, 6, 4, 2, 2, 4, 2, 4.
     */
    Route[] routeSetsA = {
        new Route(routeA),
        new Route(routeB),
        new Route(routeC),
        new Route(routeD),
        new Route(routeE),
        new Route(routeF),
        new Route(routeG),
        new Route(routeH)
    };
    /**
     * All four path lists start at (23,19) facing 2 and end at (23,40) facing 0; their counts are
     * 18, 16, 14 and 18.
     */
    Waypoint[] pathA = {
        new Waypoint(23, 19, 2),
        new Waypoint(23, 24, 0),
        new Waypoint(19, 24, 3),
        new Waypoint(19, 19, 1),
        new Waypoint(17, 19, 3),
        new Waypoint(17, 20, 0),
        new Waypoint(16, 20, 3),
        new Waypoint(16, 29, 0),
        new Waypoint(19, 29, 2),
        new Waypoint(19, 32, 0),
        new Waypoint(21, 32, 2),
        new Waypoint(21, 34, 0),
        new Waypoint(25, 34, 2),
        new Waypoint(25, 32, 1),
        new Waypoint(28, 32, 2),
        new Waypoint(28, 38, 0),
        new Waypoint(23, 38, 3),
        new Waypoint(23, 40, 0)
    };
    Waypoint[] pathB = {
        new Waypoint(23, 19, 2),
        new Waypoint(23, 28, 0),
        new Waypoint(26, 28, 2),
        new Waypoint(26, 24, 1),
        new Waypoint(27, 24, 2),
        new Waypoint(27, 19, 1),
        new Waypoint(29, 19, 2),
        new Waypoint(29, 20, 0),
        new Waypoint(30, 20, 2),
        new Waypoint(30, 29, 0),
        new Waypoint(27, 29, 3),
        new Waypoint(27, 32, 0),
        new Waypoint(28, 32, 2),
        new Waypoint(28, 38, 0),
        new Waypoint(23, 38, 3),
        new Waypoint(23, 40, 0)
    };
    Waypoint[] pathC = {
        new Waypoint(23, 19, 2),
        new Waypoint(23, 28, 0),
        new Waypoint(20, 28, 3),
        new Waypoint(20, 29, 0),
        new Waypoint(19, 29, 3),
        new Waypoint(19, 32, 0),
        new Waypoint(21, 32, 2),
        new Waypoint(21, 34, 0),
        new Waypoint(25, 34, 2),
        new Waypoint(25, 32, 1),
        new Waypoint(28, 32, 2),
        new Waypoint(28, 38, 0),
        new Waypoint(23, 38, 3),
        new Waypoint(23, 40, 0)
    };
    Waypoint[] pathD = {
        new Waypoint(23, 19, 2),
        new Waypoint(23, 24, 0),
        new Waypoint(27, 24, 2),
        new Waypoint(27, 19, 1),
        new Waypoint(29, 19, 2),
        new Waypoint(29, 20, 0),
        new Waypoint(30, 20, 2),
        new Waypoint(30, 29, 0),
        new Waypoint(25, 29, 3),
        new Waypoint(25, 28, 1),
        new Waypoint(20, 28, 3),
        new Waypoint(20, 29, 0),
        new Waypoint(19, 29, 3),
        new Waypoint(19, 32, 0),
        new Waypoint(18, 32, 3),
        new Waypoint(18, 38, 0),
        new Waypoint(23, 38, 2),
        new Waypoint(23, 40, 0)
    };
    Route[] pathSets = {
        new Route(pathA),
        new Route(pathB),
        new Route(pathC),
        new Route(pathD)
    };
    /**
     * routeI to routeL all start at (29,53) facing 3, stay within x 29..33 and y 49..53, and end
     * at x 31, y 53. Here a 29-to-33 shuttle runs three times.
     */
    Waypoint[] routeI = {
        new Waypoint(29, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(29, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(29, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(31, 53, 3)
    };
    /**
     * Three laps of the square from x 29 to 33 and y 49 to 53, then a step back to x 31.
     */
    Waypoint[] routeJ = {
        new Waypoint(29, 53, 3),
        new Waypoint(29, 49, 1),
        new Waypoint(33, 49, 2),
        new Waypoint(33, 53, 0),
        new Waypoint(29, 53, 3),
        new Waypoint(29, 49, 1),
        new Waypoint(33, 49, 2),
        new Waypoint(33, 53, 0),
        new Waypoint(29, 53, 3),
        new Waypoint(29, 49, 1),
        new Waypoint(33, 49, 2),
        new Waypoint(33, 53, 0),
        new Waypoint(31, 53, 3)
    };
    /**
     * Three repeats of +x to 33, -y to 50 and back, then -x to 31.
     */
    Waypoint[] routeK = {
        new Waypoint(29, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(33, 50, 1),
        new Waypoint(33, 53, 0),
        new Waypoint(29, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(33, 50, 1),
        new Waypoint(33, 53, 0),
        new Waypoint(29, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(33, 50, 1),
        new Waypoint(33, 53, 0),
        new Waypoint(31, 53, 3)
    };
    /**
     * 30 points: the 10-point figure from (29,53) to (31,53) facing 2, three times over.
     */
    Waypoint[] routeL = {
        new Waypoint(29, 53, 3),
        new Waypoint(29, 49, 1),
        new Waypoint(33, 49, 2),
        new Waypoint(33, 53, 0),
        new Waypoint(31, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(33, 49, 1),
        new Waypoint(29, 49, 3),
        new Waypoint(29, 53, 0),
        new Waypoint(31, 53, 2),
        new Waypoint(29, 53, 3),
        new Waypoint(29, 49, 1),
        new Waypoint(33, 49, 2),
        new Waypoint(33, 53, 0),
        new Waypoint(31, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(33, 49, 1),
        new Waypoint(29, 49, 3),
        new Waypoint(29, 53, 0),
        new Waypoint(31, 53, 2),
        new Waypoint(29, 53, 3),
        new Waypoint(29, 49, 1),
        new Waypoint(33, 49, 2),
        new Waypoint(33, 53, 0),
        new Waypoint(31, 53, 3),
        new Waypoint(33, 53, 2),
        new Waypoint(33, 49, 1),
        new Waypoint(29, 49, 3),
        new Waypoint(29, 53, 0),
        new Waypoint(31, 53, 2)
    };
    Route[] routeSetsB = {
        new Route(routeI),
        new Route(routeJ),
        new Route(routeK),
        new Route(routeL)
    };
    /**
     * Nine values computed once at initialization: four from scaleThreeHalves, four from
     * scaleThreeHalvesAlt, and a literal 1 last.
     */
    int[] scaleTable = {
        FieldMapScene.scaleThreeHalves(160),
        FieldMapScene.scaleThreeHalves(120),
        FieldMapScene.scaleThreeHalves(80),
        FieldMapScene.scaleThreeHalves(60),
        FieldMapScene.scaleThreeHalvesAlt(20),
        FieldMapScene.scaleThreeHalvesAlt(10),
        FieldMapScene.scaleThreeHalvesAlt(5),
        FieldMapScene.scaleThreeHalvesAlt(2),
        1
    };
    /**
     * Nine descending entries, the same length as scaleTable; from 64 down each entry is half the
     * one before.
     */
    short[] shiftTable = {
        144,
        96,
        64,
        32,
        16,
        8,
        4,
        2,
        1
    };
    /**
     * orderTable[d] is the direction opposite d under offsets: 0 (0,1) pairs with 1 (0,-1), and 2
     * (1,0) with 3 (-1,0).
     */
    int[] orderTable = {
        1,
        0,
        3,
        2
    };
    /**
     * Unit steps per direction index; Mover.OFFSETS holds the same directions at 16.
     */
    Coord[] offsets = {
        new Coord(0, 1),
        new Coord(0, -1),
        new Coord(1, 0),
        new Coord(-1, 0)
    };
    /**
     * One single-bit mask per direction: bits 14, 15, 12 and 13 for indexes 0 to 3.
     */
    int[] maskTableA = {
        16384,
        32768,
        4096,
        8192
    };
    /**
     * maskTableB[d] equals maskTableA[orderTable[d]], the opposite direction's mask; for d 0 that
     * is 32768.
     */
    int[] maskTableB = {
        32768,
        16384,
        8192,
        4096
    };
    /**
     * Five single-bit values: bits 4, 3, 2, 5 and 0.
     */
    byte[] bitTable = {
        16,
        8,
        4,
        32,
        1
    };
    /**
     * Twelve codes: odd values 149 to 159, then even values 150 to 160.
     */
    short[] codeTable = {
        149,
        151,
        153,
        155,
        157,
        159,
        150,
        152,
        154,
        156,
        158,
        160
    };
    /**
     * lengthTable, kindTable and weightTable each hold six entries, so any index 0..5 is valid in
     * all three. Lengths run 6 to 11 and weights fall from 102 to 38.
     */
    byte[] lengthTable = {
        6,
        7,
        8,
        9,
        10,
        11
    };
    byte[] kindTable = {
        3,
        4,
        2,
        0,
        1,
        1
    };
    int[] weightTable = {
        102,
        81,
        69,
        56,
        46,
        38
    };
    /**
     * 48 entries, each from 0 to 8.
     */
    short[] runTable = {
        1,
        1,
        2,
        2,
        2,
        3,
        2,
        3,
        5,
        2,
        5,
        5,
        5,
        4,
        5,
        3,
        3,
        4,
        4,
        4,
        4,
        1,
        6,
        4,
        2,
        4,
        6,
        5,
        6,
        6,
        0,
        7,
        8,
        8,
        8,
        8,
        8,
        1,
        3,
        5,
        2,
        6,
        4,
        3,
        5,
        2,
        6,
        4
    };
}
