/*
 * A concrete ByteDataSource that adds nothing to the behaviour it inherits.
 */
package unnamed;

public class BufferChunkC extends ByteDataSource {
}
