// Stand-in for Forge's BlockEvent (not the real one): only what this mod calls.
package net.minecraftforge.event.level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockState state) {
        this.level = level;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockState getState() {
        return state;
    }

    /** Posted before a block tells its neighbours it changed; canceling stops the updates. */
    @Cancelable
    public static class NeighborNotifyEvent extends BlockEvent {
        public NeighborNotifyEvent(LevelAccessor level, BlockState state) {
            super(level, state);
        }
    }

    /**
     * Posted when a fluid is about to place {@code state} where {@code originalState} stands; the host places
     * {@link #getNewState()}, which can be changed.
     */
    @Cancelable
    public static class FluidPlaceBlockEvent extends BlockEvent {
        private final BlockState originalState;
        private BlockState newState;

        public FluidPlaceBlockEvent(LevelAccessor level, BlockState originalState, BlockState state) {
            super(level, state);
            this.originalState = originalState;
            this.newState = state;
        }

        public BlockState getOriginalState() {
            return originalState;
        }

        public BlockState getNewState() {
            return newState;
        }

        public void setNewState(BlockState newState) {
            this.newState = newState;
        }
    }
}
