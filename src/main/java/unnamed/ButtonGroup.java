/*
 * Routes touch input to a set of buttons. On the frame a touch begins, it picks the interactable
 * button under the primary touch point that has the lowest z. It then drives that one button
 * through its pressed, cancel and rest states, frame by frame, until the touch ends or is
 * cancelled; at that point the button is either decided or given its cancel state. The chosen
 * button is held in nearestButton across frames, so only one button reacts to each touch.
 */
package unnamed;

public class ButtonGroup extends Task {
    private NodeList2 buttons = new NodeList2();
    private Button2 nearestButton = null;
    private boolean active = true;

    public ButtonGroup() {
        setTag("ButtonGroup");
    }

    /**
     * Buttons are kept in insertion order, and that order decides ties on depth. Each button is
     * locked when it is added, and the same button is returned so calls can be chained.
     */
    public Button2 addButton(Button2 button) {
        this.buttons.add(button);
        button.setLocked(true);

        return button;
    }

    @Override
    public void onAttach() {
        setGroup(GroupId.ID_5);
    }

    @Override
    public void onUpdate() {
        if (!this.active) {
            return;
        }

        if (this.buttons == null) {
            return;
        }

        int num = this.buttons.size();

        // A new target is chosen only on the frame a touch begins. On later frames the earlier
        // choice is kept, even if other buttons are now under the pointer.
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            this.nearestButton = null;

            double minDepth = Double.POSITIVE_INFINITY;

            for (int i = 0; i < num; i++) {
                Button2 button = (Button2)this.buttons.get(i);

                if (button != null
                 && !button.getState().equals(Button2.State.INVALID)
                 && button.isInteractable()
                 && button.hitTest(AppController.inputManager.touchInput.getPrimaryPosition())) {
                    float zpos = button.getBounds().z;

                    // The smallest z wins, and the strict comparison keeps the earlier button when
                    // depths are equal. For example, buttons at z -1, -3 and -3 give the first one
                    // at -3.
                    if (minDepth == Double.POSITIVE_INFINITY || minDepth > zpos) {
                        minDepth = zpos;
                        this.nearestButton = button;
                    }
                }
            }
        }

        if (this.nearestButton != null) {
            if (AppController.inputManager.touchInput.isAnyBegan()) {
                // The pressed state is the Button2.State constant declared right after the
                // button's rest state, so this depends on the enum's declaration order.
                this.nearestButton.setState(EnumUtil.getEnumConstant(Button2.State.class, this.nearestButton.getRestState().ordinal() + 1));
            } else if (AppController.inputManager.touchInput.isAnyActive()
                    && this.nearestButton.getState() != this.nearestButton.getRestState()) {
                // Указатель вышел за границы кнопки?
                if (!this.nearestButton.hitTest(AppController.inputManager.touchInput.getPrimaryPosition())) {
                    // The guard sets the cancel state once, rather than on every frame the pointer
                    // stays outside the button.
                    if (this.nearestButton.getState() != this.nearestButton.getCancelState()) {
                        this.nearestButton.setState(this.nearestButton.getCancelState());
                    }
                } else {
                    this.nearestButton.setState(EnumUtil.getEnumConstant(Button2.State.class, this.nearestButton.getRestState().ordinal() + 1));
                }
            }

            // On release the button is decided only if it is still touched; otherwise, or on a
            // cancel, it takes its cancel state. The target is dropped either way.
            if (AppController.inputManager.touchInput.isAnyEnded() || AppController.inputManager.touchInput.isAnyCancelled()) {
                // Кнопка всё ещё нажата — подтверждаем её
                if (!AppController.inputManager.touchInput.isAnyCancelled()
                 && (this.nearestButton.getState().equals(Button2.State.DEFAULT_TOUCHED)
                 || this.nearestButton.getState().equals(Button2.State.SELECT_TOUCHED))) {
                    this.nearestButton.decide();
                } else {
                    this.nearestButton.setState(this.nearestButton.getCancelState());
                }

                this.nearestButton = null;
            } else if (!AppController.inputManager.touchInput.isAnyBegan()
                    && !AppController.inputManager.touchInput.isAnyActive()
                    && this.nearestButton.getState() != this.nearestButton.getRestState()) {
                // Возврат к исходному состоянию
                if (this.nearestButton.getConfirmState() == this.nearestButton.getRestState()) {
                    // Only a button whose confirm state equals its rest state is reset and
                    // released here. Any other button keeps its state and stays the target.
                    this.nearestButton.setState(this.nearestButton.getRestState());
                    this.nearestButton = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        this.buttons.clear();
        // After destroy the list is null, and onUpdate returns early when it sees that.
        this.buttons = null;
    }
}
