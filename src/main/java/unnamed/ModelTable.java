/*
 * Maps an index from 0 to 59 to a three-level VertexSet table, with only three indices populated.
 * Readers get null for every other index, so a lookup needs both a range check and a null check.
 */
package unnamed;

/**
 * Has no instance state; all data sits in the static entries array, built once at class
 * initialization from the LookupTables fields.
 */
public class ModelTable
{
    /**
     * Sixty slots: index 0 holds cornerTables, 13 holds mixedTables and 33 holds diagonalTables,
     * and the rest are null. The final modifier fixes only the outer reference, so its elements
     * remain writable. The inner arrays are the same objects LookupTables holds, so a change
     * through either path is seen by both.
     */
    public static final VertexSet[][][][] entries = {

        LookupTables.cornerTables,  // 00
        null,                       // 01
        null,                       // 02
        null,                       // 03
        null,                       // 04
        null,                       // 05
        null,                       // 06
        null,                       // 07
        null,                       // 08
        null,                       // 09
        null,                       // 10
        null,                       // 11
        null,                       // 12
        LookupTables.mixedTables,   // 13
        null,                       // 14
        null,                       // 15
        null,                       // 16
        null,                       // 17
        null,                       // 18
        null,                       // 19
        null,                       // 20
        null,                       // 21
        null,                       // 22
        null,                       // 23
        null,                       // 24
        null,                       // 25
        null,                       // 26
        null,                       // 27
        null,                       // 28
        null,                       // 29
        null,                       // 30
        null,                       // 31
        null,                       // 32
        LookupTables.diagonalTables,// 33
        null,                       // 34
        null,                       // 35
        null,                       // 36
        null,                       // 37
        null,                       // 38
        null,                       // 39
        null,                       // 40
        null,                       // 41
        null,                       // 42
        null,                       // 43
        null,                       // 44
        null,                       // 45
        null,                       // 46
        null,                       // 47
        null,                       // 48
        null,                       // 49
        null,                       // 50
        null,                       // 51
        null,                       // 52
        null,                       // 53
        null,                       // 54
        null,                       // 55
        null,                       // 56
        null,                       // 57
        null,                       // 58
        null                        // 59
    };
}
