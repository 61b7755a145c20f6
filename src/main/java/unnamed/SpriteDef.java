package unnamed;

/**
 * One field sprite definition: where its image comes from (source 0: its own pack in mev_cmn.pck,
 * else the map's pack), which MapSpriteTable entry holds it, its motion name index (255: none)
 * and its palette level.
 */
public class SpriteDef {
    public int source;
    public int entry;
    public int motion;
    public int flags;
}
