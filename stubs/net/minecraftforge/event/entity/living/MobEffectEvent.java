// Stand-in for Forge's MobEffectEvent (not the real one): only what this mod calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    /** May be null for Remove, when the entity has no such effect. */
    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Posted when an effect is added or refreshed. */
    public static class Added extends MobEffectEvent {
        public Added(LivingEntity entity, MobEffectInstance newEffectInstance) {
            super(entity, newEffectInstance);
        }
    }

    /** Posted before an effect is removed; canceling keeps it. */
    @Cancelable
    public static class Remove extends MobEffectEvent {
        private final Holder<MobEffect> effect;

        public Remove(LivingEntity entity, Holder<MobEffect> effect) {
            super(entity, entity.getEffect(effect));
            this.effect = effect;
        }

        public Holder<MobEffect> getEffect() {
            return effect;
        }
    }

    /** Posted when an effect's time runs out; canceling keeps it. */
    @Cancelable
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }
    }
}
