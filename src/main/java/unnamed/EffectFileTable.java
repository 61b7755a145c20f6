/*
 * Supplies two lookup tables that MenuEffectPlayer inherits by implementing this interface.
 */
package unnamed;

public interface EffectFileTable {
    /**
     * Read as pckFileNames[effectId - 1] in start(), so the 22 entries follow the ids 1 to 22 from
     * mapEffectIndex, and several ids share one archive.
     */
    String[] pckFileNames = {
        "muef_kearu.pck",    // 1
        "muef_kearu.pck",    // 2
        "muef_kearu.pck",    // 3
        "muef_kearu.pck",    // 4
        "muef_heal.pck",     // 5
        "muef_heal.pck",     // 6
        "muef_heal.pck",     // 7
        "muef_alayz.pck",    // 8
        "muef_alayz.pck",    // 9
        "muef_poizona.pck",  // 10
        "muef_stona.pck",    // 11
        "muef_kearu.pck",    // 12
        "muef_kearu.pck",    // 13
        "muef_ether.pck",    // 14
        "muef_ether.pck",    // 15
        "muef_ether.pck",    // 16
        "muef_erikusa.pck",  // 17
        "muef_erikusa.pck",  // 18
        "muef_bannou.pck",   // 19
        "muef_stup.pck",     // 20
        "muef_stup.pck",     // 21
        "muef_stup.pck"      // 22
    };

    /**
     * Indexed by phase in drawFrame, so phase must be 0 to 3; the values step by 64.
     */
    short[] pckOffsets = { 18, 82, 146, 210 };
}
