/*
 * Shares a four-entry int constant table with implementers such as Engine.
 */
package unnamed;

public interface MeshOwner
{
    int[] sampleRates = {0xAF000, 0xAF000, 0xAF000, 0x177000};
}
