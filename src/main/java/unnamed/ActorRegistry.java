/*
 * Interface constants that alias MapRegistry's arrays, so implementers see the very same array
 * objects.
 */
package unnamed;

public interface ActorRegistry {
    MapEntry[] actorStates = MapRegistry.maps;
    ActorDef[] actorDefs = MapRegistry.mapChunks;
}
