/*
 * Keeps the looping eff_card_c_white animation fastened to a card passed as extraA. The same
 * placement step runs in onAttach, at every view rotation and in every onLateUpdate, so the
 * overlay follows the card as it changes. onUpdate exits the effect once the sprite stops playing.
 */
package unnamed;

public class CardWhiteoutLoopEffect extends LoopEffect {
    private AnimationAsset effect;

    public CardWhiteoutLoopEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, Object extra_A, Object extra_B) {
        super(slotType, vec3, extra_A, extra_B);
        setTag("CardWhiteoutLoopEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        // transform is only the starting position and is replaced below when a live card is given.
        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_card_c_white.ssa");
        effect.setPosition(transform);
        effect.setFlipMode(AnimationSprite.PlayMode.LOOP);

        // extraA must be a TriadCard or null, because any other type throws ClassCastException
        // here. A null or exited card leaves the sprite at transform.
        TriadCard card = (TriadCard) extraA;
        if (card != null && !card.isExited()) {
            Vec3 vec3 = card.getRestPosition();
            // The sprite is placed 0.01 below the card's rest position on z.
            vec3.z -= 0.01f;
            effect.setPosition(vec3);
            // The x and y scales are the card's current-position components times its default
            // scale, for example 1.2 × 0.5 = 0.6. The z scale takes the raw z value.
            effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
        }

        return;
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {
        // Skipped after exit, so an ended effect no longer repositions its sprite.
        if (!isExited()) {
            TriadCard card = (TriadCard) extraA;
            if (card != null && !card.isExited()) {
                Vec3 vec3 = card.getRestPosition();
                vec3.z -= 0.01f;
                effect.setPosition(vec3);
                effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
            }
        }
        return;
    }

    @Override
    public void onUpdate() {
        if (!updateTouchState()) {
            exit();
        }
    }

    @Override
    public boolean updateTouchState() {
        return effect != null && effect.isPlaying();
    }//! 再生を待つ

    @Override
    public void onLateUpdate() {
        // Repeats the onAttach placement on every late update so the overlay tracks the card, and
        // stops once this effect or the card has exited.
        if (!isExited()) {
            TriadCard card = (TriadCard) extraA;
            if (card != null && !card.isExited()) {
                Vec3 vec3 = card.getRestPosition();
                vec3.z -= 0.01f;
                effect.setPosition(vec3);
                effect.setScale(card.getCurrentPosition().x * card.getDefaultScale(), card.getCurrentPosition().y * card.getDefaultScale(), card.getCurrentPosition().z);
            }
        }
        return;
    }

}
