package unnamed;

/**
 * What an object entry carries besides its sprite: an actor sprite, a particle emitter or a
 * list node that the renderer drives or orders by.
 */
public interface ObjTransform {
}
