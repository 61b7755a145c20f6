/*
 * Wraps one AnimatedSprite as an Effect: the constructor loads archive entry 0 into the sprite and
 * attaches a texture chosen by the archive. Every override except finish forwards to one sprite
 * call, with setPosition(int) setting the sprite's time; finish disposes the Effect side before
 * releasing the sprite.
 */
package unnamed;

public class BattleView extends Effect {
    private AnimatedSprite sprite;

    public BattleView(ArchiveReader archive, GlTexture[] textures, int frameCount, int spriteIndex) {

        super(1);

        sprite = new AnimatedSprite();
        sprite.load(archive.getEntryData(0), frameCount, spriteIndex, true);
        // The texture index comes from the archive, so the textures array must be long enough to
        // hold it.
        sprite.setPicture(0, textures[archive.findEntryValue(0, 0)], frameCount, spriteIndex);
    }

    @Override
    public void setProgress(float progress) {
        sprite.setScale(progress, progress);
    }

    // sprite offsets are relative to the centre of the 480x320 screen
    @Override
    public void setPosition(float xPos, float yPos) {
        // An input of (240, 160) gives offset (0, 0).
        sprite.setOffset(xPos - 240.0f, yPos - 160.0f);
    }

    @Override
    public void setPosition(int index) {
        sprite.setTime(index);
    }

    @Override
    public void update() {
        sprite.update();
    }

    @Override
    public void setActive(boolean active) {
        if (!active) {
            sprite.freeze();
        } else {
            sprite.unfreeze();
        }
    }

    @Override
    public void start() {
        sprite.show();
    }

    @Override
    public void setTarget(int frameIndex) {
        sprite.seekFrame(frameIndex, 0.0f);
    }

    @Override
    public void stop() {
        sprite.hide();
    }

    @Override
    public void finish() {
        super.dispose();
        sprite.release();
    }

    @Override
    public void render() {
        sprite.render();
    }
}
