package unnamed;

import java.util.stream.Stream;

/**
 * The field's sprite definitions (231, by definition id) and motion names (the .bin each entry's
 * motion is read from). The game's own tables are not in the code base: these placeholders hold
 * zero-filled definitions (each one entry 0, from its own pack, motion 0, level 0) and one motion
 * name.
 */
public interface SpriteResources {
    SpriteDef[] spriteDefs = Stream.generate(SpriteDef::new).limit(231).toArray(SpriteDef[]::new);
    String[] motionNames = { "motion00" };
}
