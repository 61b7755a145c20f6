package unnamed;

// prefixes asset names with the animations folder
public class AnimationAsset extends AnimationSprite {
    @Override
    public void load(String name, String type) {
        // Every name is prefixed with the animations folder.
        super.load("TripleTriad/Animations/" + name, type);
    }

    @Override
    public void loadTextureAuto(String name) {
        // Passes the folder as the type, and load prefixes the name with it as well.
        load(name, "TripleTriad/Animations/");
    }
}
