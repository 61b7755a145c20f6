/*
 * Plays the rule telop, built from two stacked animations, then reveals small rule icons one at a
 * time inside it. onAttach loads the animations and fills up to six icon slots from the game rule
 * flag bits, or up to three in the two multiplayer modes. It also fills one extra trade slot from
 * the trade flags, then plays a sound. onUpdate follows the frame of ruleEffects[0]: frame 25
 * starts the reveal, later updates show the next icon with a sound, and frame 86 hides all of
 * them. The object exits once neither animation is playing.
 */
package unnamed;

public class TelopGameRuleEffect extends EffectObject {

    private AnimationAsset[] ruleEffects = new AnimationAsset[2];
    private AnimationAsset[] iconEffects = new AnimationAsset[6];
    private AnimationAsset tradeIcon;
    private boolean hasTradeIcon;
    /**
     * Number of filled icons, counting the trade icon as the last one when hasTradeIcon is set.
     */
    private int iconCount;
    /**
     * Index of the next icon to reveal; it only grows, from 0 up to iconCount.
     */
    private int selectIndex;
    private boolean randomStarted;

    public TelopGameRuleEffect(GraphicRenderer.SlotType slotId, Vec3 pos) {
        super(slotId, pos, null, null);
        setTag("TelopGameRuleEffect");
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        selectIndex = 0;
        randomStarted = false;
        iconCount = 0;
        hasTradeIcon = false;

        // ルール
        ruleEffects[0] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        ruleEffects[0].loadTextureAuto("ssa/play/eff_rule.ssa");
        ruleEffects[0].setPosition(transform);

        ruleEffects[1] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        ruleEffects[1].loadTextureAuto("ssa/play/eff_rule_white.ssa");
        // The white layer sits 15 units behind the main rule animation on z.
        ruleEffects[1].setPosition(transform.x, transform.y, transform.z - 15.0f);

        ruleEffects[0].restart();
        ruleEffects[1].restart();

        // カード
        for (int i = 0; i < 6; i++) {
            iconEffects[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            iconEffects[i].loadTextureAuto("ssa/play/eff_rule_random_icon.ssa");
            iconEffects[i].hide();
        }
        tradeIcon = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        tradeIcon.loadTextureAuto("ssa/play/eff_rule_random_icon.ssa");
        tradeIcon.hide();

        // 通信対戦の場合はカードを3枚までにする
        int maxCardCount = 6;
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH ||
                TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
            maxCardCount = 3;

            // Each of the first three slots gets the vertical offset that moves it onto the y of
            // slot 7, and slots 4 to 6 are hidden. The part special is moved the same way onto the
            // y of trade.
            float baseY;

            // 7枚目の位置を基準にする
            baseY = ruleEffects[0].getBasePosition("icon_random2_7").y;
            Vec3 baseTrans = new Vec3(0.0f, 0.0f, 0.0f);

            // 先頭3枚は基準位置に揃え、それ以外は非表示
            for (int i = 0; i < 6; i++) {
                String name = "icon_random2_" + (i + 1);
                if (i < 3) {
                    baseTrans = ruleEffects[0].getBasePosition(name);
                    ruleEffects[0].setOffset(0, baseY - baseTrans.y, 0, name);
                } else {
                    // 非表示
                    ruleEffects[0].hidePart(name);
                }
            }

            baseY = ruleEffects[0].getBasePosition("trade").y;
            baseTrans = ruleEffects[0].getBasePosition("special");
            ruleEffects[0].setOffset(0, baseY - baseTrans.y, 0, "special");
        }

        // カードをセット
        for (int i = 0; i < 9; i++) {
            if (TripleTriadScene.isFlagBitSet(i) && i != 8) {
                CardData.RuleData cd = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, i);
                if (cd != null) {
                    String path = "TripleTriad/Graphics/" + "<LANGUAGE>/" + cd.smallIcon.getValue();
                    String name = "icon_random2_" + (iconCount + 1);

                    iconEffects[iconCount].show();
                    iconEffects[iconCount].loadPartTexture(path, "hook");
                    iconEffects[iconCount].setInsets(240, 0, 0, 0, "hook");
                    // Each icon is played with the rule animation and its slot part name, then
                    // hidden again until the reveal in onUpdate shows it.
                    iconEffects[iconCount].playAnimation(ruleEffects[0], name);
                    iconEffects[iconCount].setPosition(0.0f, 0.0f, transform.z - 10.0f);

                    iconEffects[iconCount].hide();
                    iconCount++;
                }
                if (iconCount >= maxCardCount) {
                    break;
                }
            }
        }

        // 交換
        for (int i = 0; i < 3; i++) {
            if (TripleTriadScene.isFlagBitExtraSet(i)) {
                CardData.RuleData cd = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, i);
                if (cd != null) {
                    String path = "TripleTriad/Graphics/" + "<LANGUAGE>/" + cd.smallIcon.getValue();
                    String name = "icon_random2_" + (7);

                    tradeIcon.show();
                    tradeIcon.loadPartTexture(path, "hook");
                    tradeIcon.setInsets(240, 0, 0, 0, "hook");
                    tradeIcon.playAnimation(ruleEffects[0], name);
                    tradeIcon.setPosition(0.0f, 0.0f, transform.z - 10.0f);
                    tradeIcon.hide();
                    iconCount++;
                    hasTradeIcon = true;
                    break;
                }
            }
        }

        // 効果音
        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SAME));
    }

    @Override
    public void onUpdate() {
        // All timing comes from the main rule animation frame, not from elapsed time, so the white
        // layer does not affect it.
        int frame = ruleEffects[0].getFrame();

        if (frame == 25) {
            randomStarted = true;
        } else if (frame >= 86) {
            if (frame == 86) {
                // アイコンを非表示
                for (int i = 0; i < iconCount - (hasTradeIcon ? 1 : 0); i++) {
                    iconEffects[i].hide();
                }
                tradeIcon.hide();
            }
        } else if (randomStarted) {
            // More than four icons reveal faster: with 7 icons the delay is 2, so one appears on
            // every second update; with 3 icons it is one every third update.
            int delay = 3;
            if (iconCount > 4) {
                delay = 2;
            }
            if (getElapsed() % delay == 0) {
                if (selectIndex < iconCount) {
                    // 効果音
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_RONDOM_SELECT));
                    // When a trade card is set, the last counted index is drawn through tradeIcon, not iconEffects.
                    if (hasTradeIcon && selectIndex == iconCount - 1) { // 最後のはトレード枠
                        tradeIcon.show();
                        tradeIcon.restart();
                    } else {
                        iconEffects[selectIndex].show();
                        iconEffects[selectIndex].restart();
                    }
                    selectIndex++;
                }
            }
        }

        // Checked on every update, even after the frame tests, so the effect ends as soon as both
        // animations stop.
        if (!isEffectPlaying()) {
            exit();
        }
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side screenSide) {
    }

    /**
     * The null checks make this false if it is called before onAttach has created both animations.
     */
    public boolean isEffectPlaying() {
        return ruleEffects[0] != null && ruleEffects[1] != null &&
                (ruleEffects[0].isPlaying() || ruleEffects[1].isPlaying());
    }

}
