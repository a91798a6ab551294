// Stand-in for Forge's NetworkDirection (not the real one): only what this mod calls.
package net.minecraftforge.network;
public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
