/*
 * Holds the fixed list of four extra behaviors; List.of makes it immutable, so entries cannot be
 * added or removed at run time.
 */
package org.bririzo.more_enchantment.timeslow.extension.behavior;

import java.util.List;

public final class ExtraLivingSlowBehaviors {
    public static final List<ExtraLivingSlowBehavior> ALL = List.of(
            new AttackSlowBehavior(),
            new NavigationThrottleBehavior(),
            new LookAndTargetThrottleBehavior(),
            new JumpFallSlowBehavior()
    );

    private ExtraLivingSlowBehaviors() {
    }
}
