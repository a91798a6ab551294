// Stand-in for Minecraft's Team (not the real one): only what this mod calls.
package net.minecraft.world.scores;
/** A named team; teams are allied when they are the same team. */
public class Team {
    private final String name;

    public Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAlliedTo(Team team) {
        return this == team;
    }
}
