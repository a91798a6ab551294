/*
 * Cancels a level's whole block-entity tick at its start whenever the time-stop freeze manager
 * reports that block entities in that server level are frozen.
 */
package org.bririzo.more_enchantment.mixin.timestop;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.bririzo.more_enchantment.timestop.TimeStopWorldFreezeManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
public abstract class LevelBlockEntityFreezeMixin {

    @Inject(method = "tickBlockEntities()V", at = @At("HEAD"), cancellable = true)
    private void more_enchantment$freezeBlockEntities(CallbackInfo ci) {
        // Client levels run this same method, so the instanceof check limits the freeze to server
        // levels and lets client block entities keep ticking.
        if (((Object) this) instanceof ServerLevel serverLevel
                && TimeStopWorldFreezeManager.shouldFreezeBlockEntities(serverLevel)) {
            ci.cancel();
        }
    }
}
