/*
 * Declares the mod's keys as static fields and collects the KeyMapping ones in a list that
 * getKeyMappings returns; calling register() forces the static initializer that fills that list.
 */
package org.bririzo.more_enchantment.Keying;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class MyKey {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    // 核心按键：默认为 V 键
    public static final KeyMapping SKILL_KEY = new KeyMapping(
            "key.more_enchantment.the_world",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.more_enchantment"
    );

    // 贴地飞行专用的“隐藏跳跃键”：对应 F10 (代码是 299)
    public static final InputConstants.Key SLEEPING_JUMP_KEY = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F10);

    static {
        // Only SKILL_KEY is added; SLEEPING_JUMP_KEY is a raw input key, not a KeyMapping, so it
        // never appears in this list.
        KEY_MAPPINGS.add(SKILL_KEY);
    }

    public static void register() {
        // 空方法，调用时触发静态初始化
    }

    public static List<KeyMapping> getKeyMappings() {
        return KEY_MAPPINGS;
    }
}
