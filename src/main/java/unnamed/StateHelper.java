package unnamed;

public class StateHelper {
    // Set whether a state is true or false. Also, only 256 states can ever be set.
    public static void setFlag(int flag, boolean enable) {
        // Only 256 states allowed.
        Assert.check(flag < 256);
        // Writes into the inventory nonce of the GameState4 instance, not into any state passed
        // in.
        BitUtil.setBit(GameState4.getInstance().inventory.nonce, flag, enable);
    }


    // Restores the initial values of the state.
    public static void resetState(GameState3 data) {
        // Fields are reset in place, so references held to header, primary and secondary stay
        // valid.
        data.header.mode = 0;
        data.header.endTick = 0;
        data.header.stats.pos.first = 2328;
        data.header.stats.pos.second = 2536;
        data.header.stats.count = 0;
        data.version = 0;
        data.primary.pos.first = 3256;
        data.primary.pos.second = 2344;
        data.primary.count = 2;
        data.secondary.pos.first = 3432;
        data.secondary.pos.second = 3688;
        data.secondary.count = 2;

        // Uses the array length, so all 38 slots from the constructor are covered.
        for (int i = 0; i < data.slots.length; i++) {
            Box2 slot = data.slots[i];
            slot.reset();
        }

        MemoryFill.fillBytes(0, data.key, 32);
        MemoryFill.fillBytes(0, data.nonce, 32);
        // Only the count is cleared; the 64 item records keep their old contents.
        data.items.count = 0;
    }

    // A state is either true or false.
    public static boolean isFlagSet(int index) {
        // Should only check 256 states and no more.
        Assert.check(index < 256);
        return BitUtil.getBit(GameState4.getInstance().inventory.nonce, index);
    }

}
