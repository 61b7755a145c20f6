/*
 * Plays a single blink animation over the card passed as extraA and exits when the blink finishes.
 * Unlike the looping card overlays, it follows the card's live position instead of its rest
 * position, and it scales from the card's target position. onAttach places it once, and onUpdate
 * repeats the placement every frame before checking for exit.
 */
package unnamed;

public class CardShineEffect extends OneShotEffect {
    private AnimationAsset effect;
    
    public CardShineEffect(GraphicRenderer.SlotType effectType, Vec3 position, Object extraA, Object extraB) {
        super(effectType, position, extraA, extraB);
        setTag("CardShineEffect");
    }
    @Override
    public void onAttach() {
        logInfo("OnAwake()");
        effect = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE) {
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        }
        effect.loadTextureAuto("ssa/play/eff_card_blink.ssa");
        effect.setPosition(transform);
        effect.restart();
        TriadCard card = (TriadCard)extraA;
        if (card != null && !card.isExited()) {
            Vec3 pos = card.getPosition();
            // The 0.01 z offset keeps the blink at a slightly different depth from the card it
            // covers.
            pos.z -= 0.01f;
            effect.setPosition(pos);
            effect.setScale(card.getTargetPosition().x * card.getDefaultScale(), card.getTargetPosition().y * card.getDefaultScale(), card.getTargetPosition().z);
        }
    }
    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {}
    @Override
    public void onUpdate() {
        TriadCard card = (TriadCard)extraA;
        if (card != null && !card.isExited()) {
            Vec3 pos = card.getPosition();
            pos.z -= 0.01f;
            effect.setPosition(pos);
            effect.setScale(card.getTargetPosition().x * card.getDefaultScale(), card.getTargetPosition().y * card.getDefaultScale(), card.getTargetPosition().z);
        }
        // The exit check comes after the placement, so the final frame is still positioned over
        // the card.
        if (!updateTouchState()) exit();
    }
    @Override
    public void setProgress(int n) {}
    @Override
    public boolean updateTouchState() {
        return (effect != null && effect.isPlaying());
    }
}
