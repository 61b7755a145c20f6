/*
 * Places a black square sprite over a slot and keeps it until told to hide. onAttach creates the
 * square and starts draw() with the constructor's speed and frames. A later setProgress starts a
 * second draw() and sets hiding, and after that each onUpdate exits once menu.isPersistent() is
 * false. Before setProgress, the effect never exits by itself.
 */
package unnamed;

public class HideMenuEffect extends LoopEffect {
    private Sprite menu;
    private float speed;
    private int   frames;
    private boolean hiding;

    public HideMenuEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, float speed, int frames) {
        super(slotType, vec3, null, null);
        setTag("HideMenuEffect");

        this.speed = speed;
        this.frames = frames;
        hiding = false;
    }

    @Override
    public void onAttach() {
        menu = AppController.graphicRenderer.addImage(new Sprite());
        // The SYSTEM_2D view size is the default, and a slot other than NONE replaces it.
        Vec2 layer = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();

        if (effectType != GraphicRenderer.SlotType.NONE) {
            menu.setMain(AppController.graphicRenderer.getSlot(effectType));
            layer = AppController.graphicRenderer.getSlot(effectType).computeViewSize();
        }
        // The square's side is the larger of the two view dimensions, so 1280×720 becomes
        // 1280×1280.
        if (layer.x > layer.y)
            layer.y = layer.x;
        else
            layer.x = layer.y;

        menu.loadTexture(null, 0, 0, (int) layer.x, (int) layer.y, Sprite.Anchor.CENTER);
        menu.setPosition(transform);
        menu.setAlpha(0.0f);
        menu.setColor(0, 0, 0);
        menu.draw(speed, frames, MathUtil.Easing.LINEAR);

        return;
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    @Override
    public void onUpdate() {
        if (hiding) {
            if (!updateTouchState()) {
                exit();
            }
        }
    }

    @Override
    public void setProgress(int i) {
        // Only the first call does anything, and later calls are ignored. EffectGroup.setById(id,
        // 20) arrives here and runs draw(0.0f, 20, LINEAR).
        if (hiding == false) {
            hiding = true;
            menu.draw(0.0f, i, MathUtil.Easing.LINEAR);
        }
    }

    @Override
    public boolean updateTouchState() {
        return menu != null && menu.isPersistent();
    }
}
