/*
 * Loops a cursor animation over the card passed as extraA during play. Each late update re-places
 * it at the card's rest position with a 0.01 z offset and a scale derived from the card's current
 * position and default scale. It exits in onUpdate once the animation stops playing. It uses the
 * same tag string as CardCursorLoopEffect.
 */
package unnamed;

public class PlayCardCursorLoopEffect extends LoopEffect {
    private AnimationAsset effect;
    
    public PlayCardCursorLoopEffect(GraphicRenderer.SlotType effectType, Vec3 position, Object extraA, Object extraB) {
        super(effectType, position, extraA, extraB);
        setTag("CardCursorLoopEffect");
    }
    @Override
    public void onAttach() {
        logInfo("OnAwake()");
        effect = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE) {
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        }
        effect.loadTextureAuto("ssa/play/eff_card_cursor1.ssa");
        effect.setPosition(transform);
        effect.setFlipMode(AnimationSprite.PlayMode.LOOP);
        TriadCard card = (TriadCard)extraA;
        if (card != null && !card.isExited()) {
            Vec3 pos = card.getRestPosition();
            pos.z -= 0.01f;
            effect.setPosition(pos);
            effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
        }
    }
    @Override
    public void onUpdate() {
        if (!updateTouchState()) exit();
    }
    @Override
    public void setProgress(int n) {
        // The argument is ignored: any call reaches show, but only after onAttach has created the
        // sprite.
        if (effect != null) effect.show();
    }
    @Override
    public boolean updateTouchState() {
        return (effect != null && effect.isPlaying());
    }
    @Override
    public void onLateUpdate() {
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
        } else {
            effect.show();
        }
    }
}
