/*
 * Shows a touch animation that jumps to where a touch begins and follows it while the touch stays
 * active. The sprite is registered with the renderer on construction, but its texture is loaded
 * lazily by loadEffect, which setTypeId, start and stop all call, and onUpdate does nothing until
 * then. The colour picks which frame range plays.
 */
package unnamed;

public class TouchEffect extends Task {
    public enum EffectColor {
        WHITE,
        BLUE,
        RED,
    }

    private EffectColor color;
    private AnimationAsset effect;
    private boolean loaded;
    private final String effectPath = "ssa/common/eff_touch.ssa";

    public TouchEffect() {
        setTag("TouchEffect");
        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        loaded = false;
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");
        // Runs at attach, so any colour chosen earlier is replaced by white here.
        color = EffectColor.WHITE;
        setGroup((GroupId.ID_10));
    }

    public void setTypeId(EffectColor color) {
        loadEffect();
        this.color = color;
    }

    @Override
    public void onUpdate() {
        if (effect == null || !loaded) {
            return;
        }
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            Vec2 pos = AppController.inputManager.touchInput.getPrimaryPosition();
            effect.setPosition(pos.x, pos.y, -355.0f);
            if (color == EffectColor.WHITE) {
                // White plays without calling show, so it is seen only if the sprite is already
                // visible.
                effect.play(AnimationSprite.PlayMode.ONCE, -1, 11, 20);
            } else if (color == EffectColor.BLUE) {
                effect.play(AnimationSprite.PlayMode.ONCE, -1, 41, 50);
                effect.show();
            } else if (color == EffectColor.RED) {
                effect.play(AnimationSprite.PlayMode.ONCE, -1, 71, 80);
                effect.show();
            } else {
                effect.hide();
                return;
            }
        } else if (AppController.inputManager.touchInput.isAnyActive()) {
            Vec2 pos = AppController.inputManager.touchInput.getPrimaryPosition();
            effect.setPosition(pos.x, pos.y, -355.0f);
        }
    }

    public void start() {
        loadEffect();
        effect.show();
    }

    public void stop() {
        loadEffect();
        effect.hide();
    }

    public void loadEffect() {
        // The loaded flag makes repeated calls load the texture and attach the render slot once.
        if (!loaded) {
            effect.loadTextureAuto(effectPath);
            effect.setMain(AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D));
            effect.setPosition(0.0f, 0.0f, 0.0f);
            loaded = true;
        }
    }
}
