/*
 * Client screen for picking a mob type. It lists every registered entity type outside the MISC and
 * AMBIENT categories, sorted by registry path, and shows them in pages of 16 buttons narrowed by a
 * text search. Typing resets to the first page and rebuilds the buttons and page label through
 * refreshButtons, while the page buttons step through the filtered list. Clicking a mob opens the
 * nested ConfirmMobScreen, whose confirm button sends a SyncMobDataPacket to the server and
 * returns to ModCustomScreen. A toggle switches the static title and text colors shared by both
 * screens.
 */
package org.bririzo.more_enchantment.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.apache.commons.lang3.StringUtils;
import org.bririzo.more_enchantment.Network.ModNetwork;
import org.bririzo.more_enchantment.Network.SyncMobDataPacket;

public class Mobchoice extends Screen {
    private final Minecraft minecraft;
    /**
     * Built once in the constructor and never changed afterwards; a search only narrows what
     * refreshButtons and render read from it.
     */
    private List<EntityType<?>> mobEntities = new ArrayList<>();
    /**
     * Holds every widget that refreshButtons must remove on the next rebuild, the page label
     * included.
     */
    private List<Button> mobButtons = new ArrayList<>();
    /**
     * Zero-based page index into the filtered list, not into the full list.
     */
    private int page = 0;
    private final int BUTTONS_PER_PAGE = 16;

    // 搜索框
    private EditBox searchBox;
    private String currentSearch = "";
    /**
     * Static, so a color chosen here also tints ConfirmMobScreen's text and stays in effect for
     * later instances of both screens.
     */
    private static int titleColor = 0xFFFFFF;
    private static int textColor = 0xBBBBBB;
    // 硬核模式开关
    private boolean isHardcoreMode = false;

    public Mobchoice() {
        super(Component.literal("选择怪物"));
        this.minecraft = Minecraft.getInstance();
        initializeMobList();
    }

    private void initializeMobList() {
        // 获取所有实体类型，但排除 misc / ambient 类别
        mobEntities = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(entityType -> {
                    // A type whose category lookup throws is dropped, instead of aborting the
                    // whole stream.
                    try {
                        if (entityType == null) return false;
                        var category = entityType.getCategory();
                        // 仅保留非 MISC 且 非 AMBIENT 的类别
                        return (category != MobCategory.MISC && category != MobCategory.AMBIENT);
                    } catch (Exception ignore) {
                        return false;
                    }
                })
                .sorted((e1, e2) -> {
                    var k1 = BuiltInRegistries.ENTITY_TYPE.getKey(e1);
                    var k2 = BuiltInRegistries.ENTITY_TYPE.getKey(e2);
                    // Types without a registry key sort after all keyed ones; keyed types are
                    // ordered by path only, ignoring the namespace.
                    if (k1 == null) return 1;
                    if (k2 == null) return -1;
                    return k1.getPath().compareTo(k2.getPath());
                })
                .collect(Collectors.toList());
    }

    @Override
    protected void init() {
        // 创建搜索框
        int searchBoxWidth = 150;
        this.searchBox = new EditBox(
                this.font,
                (this.width - searchBoxWidth) / 2,
                30,
                searchBoxWidth,
                20,
                Component.literal("搜索")
        );

        // Every edit of the text calls onSearch, so the buttons are rebuilt live while typing.
        this.searchBox.setResponder(this::onSearch);
        this.searchBox.setMaxLength(20);
        this.addWidget(this.searchBox);

        // 添加返回按钮
        this.addRenderableWidget(Button.builder(Component.literal("返回"), button -> {
            this.minecraft.setScreen(new ModCustomScreen(Component.literal("正义对象选择界面")));
        }).bounds(10, 10, 60, 20).build());

        // 翻页按钮（基于过滤后的列表）
        this.addRenderableWidget(Button.builder(Component.literal("下一页"), button -> {
            // Moves on only while the next page would start inside the filtered list. With 32
            // matches on page 1, 2 * 16 = 32 is not below 32, so the button does nothing.
            if ((page + 1) * BUTTONS_PER_PAGE < getFilteredMobCount()) {
                page++;
                refreshButtons();
            }
        }).bounds(this.width - 80, this.height - 30, 70, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("上一页"), button -> {
            // Page 0 is the floor, so pressing this button on the first page has no effect.
            if (page > 0) {
                page--;
                refreshButtons();
            }
        }).bounds(10, this.height - 30, 70, 20).build());
        Button toggleButton = Button.builder(
                Component.literal(isHardcoreMode ? "硬核模式: 开" : "硬核模式: 关"),
                button -> {
                    // The mode only recolors the texts. On sets titleColor to 255 and textColor to
                    // 187; off restores 0xFFFFFF and 0xBBBBBB. The label is then updated to match.
                    isHardcoreMode = !isHardcoreMode;
                    if (isHardcoreMode){
                        titleColor = 255;
                        textColor = 187;
                    }else {titleColor = 0xFFFFFF;textColor = 0xBBBBBB;}
                    button.setMessage(Component.literal(isHardcoreMode ? "硬核模式: 开" : "硬核模式: 关"));

                }
        ).bounds(10, 200, 60, 20).build();
        this.addRenderableWidget(toggleButton);
        // Creates the mob buttons for the current page now that the screen's width and height are
        // known.
        refreshButtons();
    }

    /**
     * Re-runs the search filter over the whole list on each call, because the page-forward check
     * needs the current total.
     */
    private int getFilteredMobCount() {
        return (int) mobEntities.stream()
                .filter(this::doesEntityMatchSearch)
                .count();
    }

    /**
     * Compares the registry path, with underscores turned into spaces and both sides lower-cased,
     * so "iron_golem" matches the search "N G". An empty search matches everything, and keyless
     * types never match.
     */
    private boolean doesEntityMatchSearch(EntityType<?> entityType) {
        var key = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (key == null) return false;

        String name = key.getPath().replace("_", " ");
        return currentSearch.isEmpty() ||
                name.toLowerCase().contains(currentSearch.toLowerCase());
    }

    private void onSearch(String searchText) {
        // The text is trimmed, so a search of only spaces acts as empty. Jumping back to page 0
        // keeps the start index inside the new, possibly shorter, list.
        this.currentSearch = searchText.trim();
        this.page = 0; // 重置到第一页
        refreshButtons();
    }

    private void refreshButtons() {
        // 移除所有旧的生物按钮
        for (Button button : mobButtons) {
            this.removeWidget(button);
        }
        mobButtons.clear();

        // 过滤生物列表
        List<EntityType<?>> filteredMobs = mobEntities.stream()
                .filter(this::doesEntityMatchSearch)
                .collect(Collectors.toList());

        // 创建新的按钮
        int buttonWidth = 60;
        int buttonHeight = 20;
        int startY = 60;
        int spacing = 25;
        int buttonsPerColumn = 6;
        // Example: with 40 matches, page 2 covers indices 32 to 39, since endIndex is capped at
        // min(48, 40) = 40.
        int startIndex = page * BUTTONS_PER_PAGE;
        int endIndex = Math.min(startIndex + BUTTONS_PER_PAGE, filteredMobs.size());

        for (int i = startIndex; i < endIndex; i++) {
            // The first column's left edge is a quarter of the free width, e.g. (400 - 60) / 4 =
            // 85 on a 400-wide screen.
            int startX = (this.width - buttonWidth) / 4;

            EntityType<?> entityType = filteredMobs.get(i);
            var key = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
            // A keyless entry still takes up its slot on the page, leaving a gap where its button
            // would be.
            if (key == null) {
                continue;
            }
            // translateEscapes interprets backslash sequences in the path before the first letter
            // is upper-cased, so "iron_golem" is shown as "Iron golem".
            String name = StringUtils.capitalize(
                    key.getPath().replace("_", " ").translateEscapes()
            );

            // 计算位置
            int indexInPage = i - startIndex;
            // Columns fill top to bottom, six buttons each, so 16 slots form columns of 6, 6 and
            // 4. Each column sits 80 px (60 width plus a 20 gap) right of the previous one, and
            // rows run 25 px apart from y 60 to 185.
            int column = indexInPage / buttonsPerColumn;
            int row = indexInPage % buttonsPerColumn;

            startX = startX + column * (buttonWidth + 20);
            int yPos = startY + row * spacing;

            Button mobButton = Button.builder(Component.literal(name), button -> {
                this.onMobSelected(entityType);
            }).bounds(startX, yPos, buttonWidth, buttonHeight).build();

            this.addRenderableWidget(mobButton);
            mobButtons.add(mobButton);
        }


        // 计算页数（基于过滤后的列表）
        int filteredCount = filteredMobs.size();
        // An empty result still shows one page. For example, 33 matches give ceil(33 / 16) = 3
        // pages, and currentPage is capped so the label never exceeds the total.
        int totalPages = filteredCount == 0 ? 1 : (int) Math.ceil((double) filteredCount / BUTTONS_PER_PAGE);
        int currentPage = Math.min(page + 1, totalPages);

        // 显示当前页数
        // Kept with the mob buttons, so the next refresh removes it with them.
        mobButtons.add(this.addRenderableWidget(Button.builder(Component.literal(currentPage + "/" + totalPages), button -> {
            // 页码显示按钮，不做任何操作
        }).bounds((this.width - 60) / 2, this.height - 30, 60, 20).build()));
    }

    /**
     * Passes the capitalized, space-separated path, e.g. "Zombie villager", as the display name,
     * together with the type itself for the later packet.
     */
    private void onMobSelected(EntityType<?> entityType) {
        var mobKey = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        if (mobKey == null) {
            return;
        }
        String mobName = StringUtils.capitalize(
                mobKey.getPath().replace("_", " ")
        );

        this.minecraft.setScreen(new ConfirmMobScreen(mobName, entityType));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, then the buttons; the texts go on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // 绘制标题（在搜索框上方）
        guiGraphics.drawString(this.font, "选择怪物", this.width / 2, 20, titleColor);

        // 显示搜索状态
        int filteredCount = (int) mobEntities.stream()
                .filter(this::doesEntityMatchSearch)
                .count();
        String countText = "显示: " + filteredCount + "/" + mobEntities.size() + " 个生物";
        guiGraphics.drawString(this.font, countText, 10, this.height - 55, textColor);

        // The search box was added with addWidget only, so super.render skips it. It is drawn by
        // hand afterwards, on top of the buttons.
        // 渲染搜索框
        this.searchBox.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // 处理搜索框点击
        this.searchBox.mouseClicked(mouseX, mouseY, button);
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the box has focus, every key goes to it. 256 is GLFW's Escape key code and here it
        // only clears the focus.
        if (this.searchBox.isFocused()) {
            // 如果搜索框有焦点，先让搜索框处理按键
            if (keyCode == 256) { // ESC键
                this.searchBox.setFocused(false);
                return true;
            }
            return this.searchBox.keyPressed(keyCode, scanCode, modifiers);
        }

        // 如果按ESC且搜索框没有焦点，返回上一页
        if (keyCode == 256) {
            this.minecraft.setScreen(new ModCustomScreen(Component.literal("正义对象选择界面")));
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // 将字符输入传递给搜索框
        if (this.searchBox.isFocused()) {
            return this.searchBox.charTyped(codePoint, modifiers);
        }
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Confirmation step for one chosen type, holding its display name and type; it reads
     * Mobchoice's static colors for its text.
     */
    private static class ConfirmMobScreen extends Screen {
        private final String mobName;
        private final EntityType<?> entityType;

        protected ConfirmMobScreen(String mobName, EntityType<?> entityType) {
            super(Component.literal("确认选择"));
            this.mobName = mobName;
            this.entityType = entityType;
        }

        @Override
        protected void init() {
            int buttonWidth = 120;
            int buttonHeight = 20;

            // 添加确认按钮
            this.addRenderableWidget(Button.builder(Component.literal("确认选择"), button -> {
                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance()
                            .player
                            .sendSystemMessage(Component.literal("已选择生物: " + mobName));
                }
                var mobKey = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
                ModNetwork.sendToServer(new SyncMobDataPacket(
                        mobName,
                        mobKey
                ));

                Minecraft.getInstance().player
                        .sendSystemMessage(Component.literal("已应用效果到: " + mobName));
                Minecraft.getInstance().setScreen(new ModCustomScreen(Component.literal("正义对象选择界面")));
            }).bounds((this.width - buttonWidth) / 2, this.height / 2 - 20, buttonWidth, buttonHeight).build());

            // 返回按钮
            this.addRenderableWidget(Button.builder(Component.literal("返回选择"), button -> {
                // Opens a fresh Mobchoice, so the search text and page start over.
                Minecraft.getInstance().setScreen(new Mobchoice());
            }).bounds((this.width - buttonWidth) / 2, this.height / 2 + 20, buttonWidth, buttonHeight).build());

            // 返回主菜单按钮
            this.addRenderableWidget(Button.builder(Component.literal("返回主菜单"), button -> {
                Minecraft.getInstance().setScreen(new ModCustomScreen(Component.literal("正义对象选择界面")));
            }).bounds((this.width - buttonWidth) / 2, this.height / 2 + 50, buttonWidth, buttonHeight).build());
        }

        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.render(guiGraphics, mouseX, mouseY, partialTick);

            guiGraphics.drawString(this.font, "确认选择", this.width / 2, 30, Mobchoice.titleColor);
            guiGraphics.drawString(this.font, mobName, this.width / 2, 50, Mobchoice.textColor);
        }
    }
}
