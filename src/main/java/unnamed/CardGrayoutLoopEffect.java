/*
 * Overlays a looping gray animation on the card passed as extraA and keeps it on that card.
 * onAttach, onViewRotationBegin and onLateUpdate all repeat the same placement: the card's rest
 * position with z lowered by 0.01, and a scale built from the card's current position and default
 * scale. The effect exits in onUpdate once its animation stops playing. While the card is null or
 * has exited, the overlay keeps its last placement.
 */
package unnamed;

public class CardGrayoutLoopEffect extends LoopEffect {
    private AnimationAsset effect;
    
    public CardGrayoutLoopEffect(GraphicRenderer.SlotType effectType, Vec3 position, Object extraA, Object extraB) {
        super(effectType, position, extraA, extraB);
        setTag("CardGrayoutLoopEffect");
    }
    @Override
    public void onAttach() {
        logInfo("OnAwake()");
        effect = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE) {
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        }
        effect.loadTextureAuto("ssa/play/eff_card_c_gray.ssa");
        effect.setPosition(transform);
        effect.setFlipMode(AnimationSprite.PlayMode.LOOP);
        TriadCard card = (TriadCard)extraA;
        if (card != null && !card.isExited()) {
            Vec3 pos = card.getRestPosition();
            pos.z -= 0.01f;
            effect.setPosition(pos);
            // Scale x and y are the card's current-position x and y times its default scale, and z
            // is passed unscaled. For example, x of 1.0 with a default scale of 0.8 gives 0.8.
            effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
        }
    }
    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {
        if (!isExited()) {
            TriadCard card = (TriadCard)extraA;
            if (card != null && !card.isExited()) {
                if (effect != null) {
                    Vec3 pos = card.getRestPosition();
                    pos.z -= 0.01f;
                    effect.setPosition(pos);
                    effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
                }
            }
        }
    }
    @Override
    public void onUpdate() {
        if (!updateTouchState()) exit();
    }
    @Override
    public boolean updateTouchState() {
        return (effect != null && effect.isPlaying());
    }
    @Override
    public void onLateUpdate() {
        // Placement is redone every frame rather than once, so the overlay follows a card that
        // moves or rescales. The isExited check stops the repositioning after this effect has
        // finished.
        if (!isExited()) {
            TriadCard card = (TriadCard)extraA;
            if (card != null && !card.isExited()) {
                Vec3 pos = card.getRestPosition();
                pos.z -= 0.01f;
                effect.setPosition(pos);
                effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
            }
        }
    }
}
