package unnamed;

public class MeshBuffer extends GlTexture {
}
