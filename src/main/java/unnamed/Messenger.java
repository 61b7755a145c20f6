/*
 * Subclasses send and receive KeyValueData by DataType, and getKey returns the bytes of one static
 * key.
 */
package unnamed;

public abstract class Messenger extends Node2
{
    public static enum DataType {PLAYER, HOST, GAME}
    public static byte[] getKey () {
        // Encodes with the platform default charset and builds a new array on each call.
        return "YOUR_16_BYTE_KEY".getBytes();
    }
    public abstract KeyValueData receive (DataType type);
    public abstract void send (DataType type, KeyValueData data);
}
