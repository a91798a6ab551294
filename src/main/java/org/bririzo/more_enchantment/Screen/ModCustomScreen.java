/*
 * Entry screen of the mod's menus: its only widget is a button that opens Mobchoice, and it draws
 * its title on top of the default rendering. Mobchoice and its confirmation screen return here.
 */
package org.bririzo.more_enchantment.Screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModCustomScreen extends Screen {
    private final Minecraft minecraft;

    public ModCustomScreen(Component title) {
        super(title);
        this.minecraft = Minecraft.getInstance();
    }

    @Override
    protected void init() {
        int buttonWidth = 150;
        int buttonHeight = 20;

        // The button is 150 px wide, centered horizontally, 80 px above the vertical middle.
        this.addRenderableWidget(Button.builder(Component.literal("怪物选择"), button -> {
            this.minecraft.setScreen(new Mobchoice());
        }).bounds((this.width - buttonWidth) / 2, this.height / 2 - 80, buttonWidth, buttonHeight).build());
    }
    /**
     * Builds the same mob-selection button as init, placed 30 px above the vertical middle instead
     * of 80.
     */
    private void choice(int buttonWidth, int buttonHeight){
        this.addRenderableWidget(
                Button.builder(Component.literal("怪物选择"),
                                button -> {
                                    this.minecraft.setScreen(new Mobchoice());
                                })

                        .bounds((this.width - buttonWidth) / 2, this.height / 2 - 30, buttonWidth, buttonHeight)
                        .build());


    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 渲染背景: super.render draws it, then the button; the title goes on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // 绘制标题
        guiGraphics.drawString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
    }


}
