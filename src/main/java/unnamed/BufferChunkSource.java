package unnamed;

/**
 * The screen Engine.openScreenB opens; declares no members, like BufferChunkA to C.
 */
public class BufferChunkSource extends ByteDataSource {
}
