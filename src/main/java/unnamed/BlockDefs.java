package unnamed;

/**
 * Leaf of the effect-script table chain: every table of the chain is reachable through this name.
 */
public class BlockDefs extends TileDescriptors {
}
