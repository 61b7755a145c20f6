package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class EventActivity extends FadeTransition implements Disposable
{
    char eventId;
    EventScene scene;
    TexturedQuad[] bars;
    SpriteList state;
    SpriteEncoder sound;
    BlitTask32 frame;
    RightStateIndicator timing;
    
    public static void launch(final int eventId) {
        final EventActivity eventActivity = new EventActivity();
        Assert.check(true);
        eventActivity.setEventId((char)eventId);
        eventActivity.runTransition();
        eventActivity.unlinkPalette();
        main.collectGarbage();
    }
    
    public EventActivity() {
        bars = new TexturedQuad[2];
        state = new SpriteList();
        sound = new SpriteEncoder();
        frame = new BlitTask32();
        timing = new RightStateIndicator();
        ButtonStateTracker.push(timing);
    }
    
    @Override
    public void unlinkPalette() {
        super.unlinkPalette();
        ButtonStateTracker.pop();
        frame.unlink();
    }
    
    public void setEventId(final char eventId) {
        this.eventId = eventId;
    }
    
    @Override
    protected void renderFrame(final short[] palette, final int fadeEffect, final int step) {
        Assert.check(this.scene != null);
        this.scene.onEvent(fadeEffect, FadeTransition.getFadeStep(), step);
        this.state.renderAll(this.sound);
        final int n = this.sound.flush();
        if (n > 0) {
            this.frame.dest = GpuRegisterViews.getViewD0();
            this.frame.src = this.sound.buffer;
            this.frame.count = n;
            this.tasks.add(this.frame);
        }
    }
    
    protected char getEventId() {
        return this.eventId;
    }
    
    protected boolean stepFrame() {
        ButtonStateTracker.update();
        BitUtil.reset();
        final int scale = TimeScale.scale;
        TimeScale.pushPause();
        boolean update = true;
        for (int i = 0; i < scale; ++i) {
            Assert.check(this.scene != null);
            update = this.scene.update();
        }
        TimeScale.popPause();
        this.state.renderAll(this.sound);
        final int n = this.sound.flush();
        if (n > 0) {
            this.frame.dest = GpuRegisterViews.getViewD0();
            this.frame.src = this.sound.buffer;
            this.frame.count = n;
            this.tasks.add(this.frame);
        }
        boolean continuing = update;
        if ((ButtonStateTracker.previousState & 0xB) != 0x0) {
            continuing = false;
        }
        this.activate(true);
        return continuing;
    }
    
    protected void createScene() {
        final char eventId = this.getEventId();
        boolean b = true;
        EventScene scene;
        switch (eventId) {
            case '\u0000': {
                scene = new ObserveScene();
                break;
            }
            case '\u0001': {
                scene = new MarineScene(0);
                break;
            }
            case '\u0002': {
                scene = new MarineScene(1);
                break;
            }
            case '\u0003': {
                scene = new CanalStage();
                break;
            }
            case '\u0004': {
                scene = new AirshipStage();
                break;
            }
            default: {
                scene = null;
                break;
            }
        }
        this.scene = scene;
        if (this.scene == null) {
            b = false;
        }
        Assert.check(b);
        this.scene.setInput(this.tasks);
        this.scene.setRenderer(this.paletteTask);
        this.scene.setState(this.state);
        this.scene.setPalette(this.palette);
        this.scene.load();
    }
    
    @Override
    protected void onFadeStart() {
        DiagnosticLog.log("FF1Evt");
        MemoryFill.copyView(this.sound.buffer, GpuRegisterViews.getViewD0(), this.sound.flush(), 32);
        this.createScene();
        this.stepFrame();
        final RenderQueue particles = Engine.getInstance().getRenderer();
        this.bars[0] = new TexturedQuad();
        this.bars[0].setBounds(0.0f, 0.0f, 480.0f, 24.0f);
        this.bars[1] = new TexturedQuad();
        this.bars[1].setBounds(0.0f, 296.0f, 480.0f, 24.0f);
        for (int i = 0; i < this.bars.length; ++i) {
            this.bars[i].setTextureId(-16777216);
            particles.attachRenderer(25, this.bars[i].getEmitterRef());
        }
    }
    
    @Override
    protected void onFadeMiddle() {
        while (this.stepFrame()) {}
    }
    
    @Override
    protected void onFadeEnd() {
        final RenderQueue particles = Engine.getInstance().getRenderer();
        for (int i = 0; i < this.bars.length; ++i) {
            particles.detachRenderer(25, this.bars[i].getEmitterRef());
        }
        this.finishScene();
        for (int j = 0; j < this.bars.length; ++j) {
            this.bars[j].release();
        }
    }
    
    @Override
    public void onExit() {
        final StridedByteBuffer buffer = GpuRegisterViews.getViewA0();
        buffer.setShort(0, buffer.getUnsignedShort(0) | 0x2);
        if (this.active) {
            if (this.scene != null) {
                this.scene.resume();
            }
            this.tasks.step();
        }
        GameState4.getGame().updateClock();
    }
    
    protected void finishScene() {
        Assert.check(this.scene != null);
        this.scene.pause();
        this.activate(true);
        if (this.scene != null) {
            this.scene.release();
            this.scene = null;
        }
    }
}
