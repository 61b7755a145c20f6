/*
 * Holds fixed byte arrays and an itemEntries array that pairs each of them with an int id through
 * ItemEntry. Interface fields are implicitly public static final, so any implementing class, such
 * as ShopScreen2, reads the tables and itemEntries by bare name. ItemEntry stores the array
 * reference it is given, so a table and its entry's codes are one and the same array.
 */
package unnamed;

public interface ByteTables {
    /**
     * The arrays differ in length, from 1 byte (table37) to 18 bytes (table52), so a reader must
     * rely on each array's own length.
     */
    byte[] table01 = {-3, 1, 2, 3, 4, 5};
    byte[] table02 = {-4, 1, 2, 3};
    byte[] table03 = {-2, 1, 11, 9, 16};
    byte[] table04 = {1, 2, 3, 4};
    byte[] table05 = {33, 34, 35, 36};
    byte[] table06 = {-3, 5, 6, 7, 8};
    byte[] table07 = {-4, 2, 3, 4, 31, 63};
    byte[] table08 = {-2, 1, 4, 11, 13, 9};
    byte[] table09 = {5, 6, 7, 8};
    byte[] table10 = {37, 38, 39, 40};
    byte[] table11 = {-3, 9, 10, 11, 12};
    byte[] table12 = {-4, 4, 11, 32, 46, 47};
    byte[] table13 = {-2, 1, 11, 12, 14, 17};
    byte[] table14 = {9, 10, 11, 12};
    byte[] table15 = {13, 14, 15, 16};
    byte[] table16 = {41, 42, 43, 44};
    byte[] table17 = {45, 46, 47, 48};
    byte[] table18 = {-3, 11, 12, 13, 15};
    byte[] table19 = {-4, 5, 12, 48, 64, 65};
    byte[] table20 = {17, 18, 19, 20};
    byte[] table21 = {49, 50, 51, 52};
    byte[] table22 = {-3, 16, 17, 18, 19};
    byte[] table23 = {-4, 6, 33, 38, 49, 66};
    byte[] table24 = {-2, 1, 2, 4, 9, 17};
    byte[] table25 = {21, 22, 23, 24};
    byte[] table26 = {53, 54, 55, 56};
    byte[] table27 = {-2, 2, 4, 10, 12, 18};
    byte[] table28 = {27, 28};
    byte[] table29 = {59, 60};
    byte[] table30 = {-3, 35};
    byte[] table31 = {-4, 13, 70};
    byte[] table32 = {-2, 2, 4, 9, 17, 18};
    byte[] table33 = {25, 26};
    byte[] table34 = {30, 31, 32};
    byte[] table35 = {57, 58};
    byte[] table36 = {62, 63, 64};
    byte[] table37 = {29};
    byte[] table38 = {61};
    byte[] table39 = {15};
    byte[] table40 = {31, 32, 33, 34, 35};
    byte[] table41 = {-3, 48, 63, -4, 26, -2, 2, 34};
    byte[] table42 = {-3, 53, 62, -4, 23, -2, 5, 9};
    byte[] table43 = {-3, 58, -4, 20, 43, 60, -2, 10};
    byte[] table44 = {-3, 59, 55, -4, 61, 44, -2, 28};
    byte[] table45 = {25, 26, 27, 28};
    byte[] table46 = {29, 30, 31, 32};
    byte[] table47 = {57, 58, 59, 60};
    byte[] table48 = {61, 62, 63, 64};
    byte[] table49 = {-3, 33, 36, 30, 31, 29};
    byte[] table50 = {-4, 15, 16, 39, 70, 67};
    byte[] table51 = {-2, 23, 24, 25, 26, 27};
    /**
     * This is the longest table, and itemEntries pairs it with id 63.
     */
    byte[] table52 = {-2, 1, 2, 3, 4, 5, 6, -3, 7, 8, 9, -4, 10, 11, 12, 13, 14, 15};
    byte[] table53 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    byte[] table54 = {1, 2, 3, 4, 5, 6};
    /**
     * There are 54 entries, indexed 0 through 53, and the entry at index n holds table number n+1.
     * ShopScreen2.open indexes this array directly by shop id, so an id outside 0..53 throws
     * ArrayIndexOutOfBoundsException. Ids repeat (84 and 100 appear many times), so an id does not
     * pick out a single entry. ShopScreen2 splits each id into its high and low four bits: 84
     * becomes 5 and 4, 100 becomes 6 and 4, and 21 becomes 1 and 5.
     */
    ItemEntry[] itemEntries = {
            new ItemEntry(21, table01),
            new ItemEntry(35, table02),
            new ItemEntry(52, table03),
            new ItemEntry(84, table04),
            new ItemEntry(100, table05),
            new ItemEntry(20, table06),
            new ItemEntry(37, table07),
            new ItemEntry(53, table08),
            new ItemEntry(84, table09),
            new ItemEntry(100, table10),
            new ItemEntry(20, table11),
            new ItemEntry(37, table12),
            new ItemEntry(53, table13),
            new ItemEntry(84, table14),
            new ItemEntry(84, table15),
            new ItemEntry(100, table16),
            new ItemEntry(100, table17),
            new ItemEntry(20, table18),
            new ItemEntry(37, table19),
            new ItemEntry(84, table20),
            new ItemEntry(100, table21),
            new ItemEntry(20, table22),
            new ItemEntry(37, table23),
            new ItemEntry(53, table24),
            new ItemEntry(84, table25),
            new ItemEntry(100, table26),
            new ItemEntry(53, table27),
            new ItemEntry(82, table28),
            new ItemEntry(98, table29),
            new ItemEntry(17, table30),
            new ItemEntry(34, table31),
            new ItemEntry(53, table32),
            new ItemEntry(82, table33),
            new ItemEntry(83, table34),
            new ItemEntry(98, table35),
            new ItemEntry(99, table36),
            new ItemEntry(81, table37),
            new ItemEntry(97, table38),
            new ItemEntry(65, table39),
            new ItemEntry(69, table40),
            new ItemEntry(53, table41),
            new ItemEntry(53, table42),
            new ItemEntry(53, table43),
            new ItemEntry(53, table44),
            new ItemEntry(84, table45),
            new ItemEntry(84, table46),
            new ItemEntry(100, table47),
            new ItemEntry(100, table48),
            new ItemEntry(21, table49),
            new ItemEntry(37, table50),
            new ItemEntry(53, table51),
            new ItemEntry(63, table52),
            new ItemEntry(58, table53),
            new ItemEntry(54, table54)};
}
