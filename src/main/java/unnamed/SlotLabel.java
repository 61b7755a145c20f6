package unnamed;

/**
 * The caption of a slot button; its position counts from the button it is attached to. What is
 * drawn of it is its caption panel (LabelNode, standing over its command's window where the
 * command is touched): the label hands the panel its text and its state (0 shows it, 1 hides it).
 */
public class SlotLabel extends StateWidget {
    private SlotButton button;
    private LabelNode panel;

    public SlotLabel(LabelNode captionPanel) {
        panel = captionPanel;
    }

    public void attachTo(SlotButton slotButton) {
        button = slotButton;
    }

    /** The label's state is its panel's phase, which starts at 1. */
    @Override
    public int getState() {
        return panel.getTarget();
    }

    @Override
    public void setState(int value) {
        panel.setTarget(value);
    }

    @Override
    public void play() {
        super.play();
        panel.start();
    }

    /**
     * The style's three values are the text's draw parameters (Dispatcher.setupAt: kind, render
     * layer, column), 65, 21 and 10 for the commands: layer 21 is the panel's own.
     */
    @Override
    public void setText(int offsetX, int offsetY, int messageId, TextStyle style) {
        super.setText(offsetX, offsetY, messageId, style);
        Dispatcher params = new Dispatcher();
        params.setupAt(style.width, style.height, style.size);
        panel.drawText(offsetX, offsetY, messageId, params);
    }
}
