/*
 * Skips three kinds of server-side world updates at their start while the time-stop freeze manager
 * says they are frozen: per-chunk ticking, scheduled block ticks and scheduled fluid ticks. Each
 * injection asks its own predicate, so each kind can be frozen separately.
 */
package org.bririzo.more_enchantment.mixin.timestop;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;

import org.bririzo.more_enchantment.timestop.TimeStopWorldFreezeManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelWorldFreezeMixin {

    /**
     * Cancelling at HEAD skips everything this chunk tick does for the chunk, not only random
     * block ticks.
     */
    @Inject(method = "tickChunk", at = @At("HEAD"), cancellable = true)
    private void more_enchantment$freezeRandomTicks(LevelChunk chunk, int randomTickSpeed, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        if (TimeStopWorldFreezeManager.shouldFreezeRandomTicks(level)) {
            ci.cancel();
        }
    }

    /**
     * Cancelling skips running this one due block tick at pos.
     */
    @Inject(method = "tickBlock", at = @At("HEAD"), cancellable = true)
    private void more_enchantment$freezeScheduledBlockTicks(BlockPos pos, Block block, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        if (TimeStopWorldFreezeManager.shouldFreezeScheduledBlockTicks(level)) {
            ci.cancel();
        }
    }

    /**
     * Works like the block-tick hook, but for the fluid tick due at pos.
     */
    @Inject(method = "tickFluid", at = @At("HEAD"), cancellable = true)
    private void more_enchantment$freezeScheduledFluidTicks(BlockPos pos, Fluid fluid, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        if (TimeStopWorldFreezeManager.shouldFreezeScheduledFluidTicks(level)) {
            ci.cancel();
        }
    }
}
