// Stand-in for Minecraft's InputConstants (not the real one): only what this mod calls.
package com.mojang.blaze3d.platform;
import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_F = 70;

    private InputConstants() {
    }

    public enum Type {
        /**
         * Only KEYSYM exists here; Minecraft's Type also has SCANCODE and MOUSE.
         */
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return type + "." + value;
        }
    }
}
