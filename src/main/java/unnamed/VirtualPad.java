/*
 * Static virtual pad that derives per-frame button and direction edges, with auto-repeat, from one
 * shared VirtualPadState. processState first sets the input to no buttons and a centred stick. It
 * then marks newly set bits as presses and repeats held bits after a delay. The stick axes go
 * through applyDeadzone and computeDirBits and get the same press-and-repeat handling. updatePad
 * only restores the defaults from resetState.
 */
package unnamed;

public class VirtualPad {
    static private VirtualPadState state = new VirtualPadState();
    static private PadInput source = null;

    /**
     * Axes are centred at 0x80. deadzoneX and dirThreshold start at 0x40, and both repeat limits
     * start at 0.5 until the first press sets them from the frame rate.
     */
    static private void resetState(VirtualPadState state){
        state.pressed = 0x0;
        state.current = 0x0;
        state.pressedPrev = 0x0;
        state.previous = 0x0;
        state.stickX = 0x80;
        state.stickY = 0x80;
        state.holdTimer = 0.0f;
        state.holdLimit = 0.5f;
        state.deadzoneX = 0x40;
        state.mode = 0x0;
        state.dirThreshold = 0x40;
        state.dirBits = 0x0;
        state.dirPressed = 0x0;
        state.dirPressedPrev = 0x0;
        state.dirBitsPrev = 0x0;
        state.dirTimer = 0.0f;
        state.dirTimerLimit = 0.5f;
    }

    /**
     * Rescales an axis centred at 0x80 so the deadzone maps to 0x80 and the rest stretches to the
     * full range. With deadzone 0x40: 0xC0 gives 0x80, 0xFF gives 63/64*128 = 126 + 0x80 = 254,
     * and 0x00 gives 0. deadzone must be below 0x80, or the divisor is zero.
     */
    static private int  applyDeadzone(int axisValue, int deadzone){
        int stickAxis = axisValue - 0x80;
        if(stickAxis < 0){
            stickAxis += deadzone;
            if(stickAxis > 0){
                stickAxis = 0x0;
            }
        }
        else if(stickAxis > 0x0){
            stickAxis -= deadzone;
            if(stickAxis < 0x0){
                stickAxis = 0x0;
            }
        }

        float axisF = (float)stickAxis / (float)(0x80 - deadzone);
        return (int)(axisF * (float)0x80) + 0x80;
    }

    /**
     * Sets 0x80 or 0x20 for x, and 0x10 or 0x40 for y, when an axis is at least deadzone below or
     * above 0x80. For example, with deadzone 0x40, stickX 0x40 gives 0x80 and stickX 0x7f gives
     * nothing.
     */
    static private int computeDirBits(int stickX, int stickY, int deadzone){
        int dirBits = 0x0;

        if((stickX - 0x80) < 0){
            if(((stickX - 0x80) + deadzone) <= 0x0){
                dirBits = 0x80;
            }
        }
        else if(((stickX - 0x80) > 0) && (((stickX - 0x80) - deadzone) >= 0x0)){
            dirBits = 0x20;
        }

        if((stickY - 0x80) < 0){
            if(((stickY - 0x80) + deadzone) <= 0x0){
                dirBits |= 0x10;
            }
        }
        else if(((stickY - 0x80) > 0) && (((stickY - 0x80) - deadzone) >= 0x0)){
            dirBits |= 0x40;
        }

        return dirBits;
    }

    static public void updatePad(){
        resetState(state);
    }

    public static void onKeyPress(int keyCode){

    }

    static public void processState() {
        state.input.buttons = 0;
        state.input.stickX = 0x80;
        state.input.stickY = 0x80;

        state.current = state.input.buttons;
        // pressed holds bits set now but not on the previous call. For example, previous 0x3 and
        // current 0x5 give 0x4.
        state.pressed = state.current & ~(state.previous);
        state.previous = state.current;
        state.pressedPrev = state.pressed;

        state.stickX = state.input.stickX;
        state.stickY = state.input.stickY;

        // A new press restarts the repeat timer with a delay of half the frame rate; at 30 fps the
        // limit is 15.
        if(state.pressed != 0x0){
            state.holdTimer = 0.0f;
            state.holdLimit = 0.5f * FrameTimer.getCurrentFps();
            state.pressedPrev = state.pressed;
        }

        // The press frame itself counts as 1, so at 30 fps the first repeat lands on the 15th held
        // frame and copies all held bits into pressedPrev. Later repeats come every 3 frames (0.1
        // * 30).
        if(state.current != 0x0){
            state.holdTimer += 1.0f;
            if(state.holdTimer >= state.holdLimit){
                state.holdTimer = 0.0f;
                state.holdLimit = 0.1f * FrameTimer.getCurrentFps();
                state.pressedPrev = state.current;
            }
        }

        state.stickX = applyDeadzone(state.stickX, state.deadzoneX);
        // The Y axis also uses deadzoneX.
        state.stickY = applyDeadzone(state.stickY, state.deadzoneX);

        // In any nonzero mode, input bit 0x20000 recentres the stick after the deadzone step, so
        // no direction bits result.
        if(state.mode != 0x0){
            if((state.input.buttons & 0x20000) != 0x0){
                state.stickX = 0x80;
                state.stickY = 0x80;
            }
        }

        // Direction bits come from the deadzoned values, so dirThreshold applies to the rescaled
        // range.
        state.dirBits = computeDirBits(state.stickX, state.stickY, state.dirThreshold);

        state.dirPressed = state.dirBits & ~(state.dirBitsPrev);
        state.dirBitsPrev = state.dirBits;
        state.dirPressedPrev = state.dirPressed;

        // Directions use the same press and repeat scheme as the buttons, with dirTimer and
        // dirTimerLimit.
        if(state.dirPressed != 0x0){
            state.dirTimer = 0.0f;
            state.dirTimerLimit = 0.5f * FrameTimer.getCurrentFps();
            state.dirPressedPrev = state.dirPressed;
        }

        if(state.dirBits != 0x0){
            state.dirTimer += 1.0f;
            if(state.dirTimer >= state.dirTimerLimit){
                state.dirTimer = 0.0f;
                state.dirTimerLimit = 0.1f * FrameTimer.getCurrentFps();
                state.dirPressedPrev = state.dirBits;
            }
        }

    }

    public static void setMode(int mode){
        state.mode = mode;
    }
}
