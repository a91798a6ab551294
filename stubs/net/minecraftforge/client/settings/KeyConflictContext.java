// Stand-in for Forge's KeyConflictContext (not the real one): only what this mod calls.
package net.minecraftforge.client.settings;
public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
