/*
 * A Button subclass that replaces vanilla drawing with a flat look: a filled rectangle, a 1px
 * outline and a centered label without shadow, all coloured from a Style palette. The shorter
 * constructors chain to the full one with no tooltip and, for the shortest, the DEFAULT style.
 * renderWidget picks each colour in priority order: fixed disabled colours first, then hover or
 * focus colours, then the normal ones.
 */
package com.velvidor.relicsdebugger.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * 扁平风格按键（带 1px 边框），支持多种配色样式，默认使用暗色调。
 */
public class FlatDevButton extends Button {

    /**
     * Never null after construction, because a null argument falls back to Style.DEFAULT.
     */
    private final Style style;

    public FlatDevButton(int x, int y, int width, int height, Component message, OnPress onPress, Tooltip tooltip, Style style) {
        super(x, y, width, height, message, onPress, Button.DEFAULT_NARRATION);
        this.style = style != null ? style : Style.DEFAULT;
        if (tooltip != null) {
            this.setTooltip(tooltip);
        }
    }

    public FlatDevButton(int x, int y, int width, int height, Component message, OnPress onPress, Style style) {
        this(x, y, width, height, message, onPress, null, style);
    }

    public FlatDevButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        this(x, y, width, height, message, onPress, null, Style.DEFAULT);
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        boolean hovered = this.isHoveredOrFocused();
        
        // An inactive button ignores hover entirely. Keyboard focus counts as hovered, so a
        // focused button shows the hover colours.
        int bgColor = !this.active ? 0xFF14121A : (hovered ? style.hoverBg : style.bg);
        int borderColor = !this.active ? 0xFF332B40 : (hovered ? style.hoverBorder : style.border);
        int textColor = !this.active ? 0xFF554D66 : (hovered ? style.hoverText : style.text);

        // 扁平填充背景
        guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bgColor);
        
        // 扁平1px边框
        guiGraphics.renderOutline(this.getX(), this.getY(), this.width, this.height, borderColor);

        // 居中文本绘制
        int textX = this.getX() + (this.width - font.width(this.getMessage())) / 2;
        // Centering uses integer division. For a 100×20 button with text 40 px wide, textX = x +
        // 30 and textY = y + 6. Text wider than the button gets a negative offset and spills past
        // both edges.
        int textY = this.getY() + (this.height - 8) / 2; // 文字高度按 8 像素计算
        
        // The false argument turns off the drop shadow so the text stays flat.
        guiGraphics.drawString(font, this.getMessage(), textX, textY, textColor, false);
    }

    /**
     * Each constant lists six opaque ARGB colours in constructor order: bg, border, hoverBg,
     * hoverBorder, text, hoverText.
     */
    public enum Style {
        // ARGB
        DEFAULT(0xFF1C152B, 0xFF583985, 0xFF2F214B, 0xFF9E6BE6, 0xFFE0D8EE, 0xFFFFFFAA),
        DANGER(0xFF28131A, 0xFF7D2435, 0xFF451924, 0xFFE03A55, 0xFFFFAAAA, 0xFFFFDDDD),
        SUCCESS(0xFF12241D, 0xFF256B48, 0xFF193B2B, 0xFF3DD885, 0xFFAAFFAA, 0xFFFFFFFF),
        ACCENT(0xFF15222E, 0xFF285680, 0xFF1E354A, 0xFF4A9BE5, 0xFFAADDFF, 0xFFFFFFFF);

        public final int bg;
        public final int border;
        public final int hoverBg;
        public final int hoverBorder;
        public final int text;
        public final int hoverText;

        Style(int bg, int border, int hoverBg, int hoverBorder, int text, int hoverText) {
            this.bg = bg;
            this.border = border;
            this.hoverBg = hoverBg;
            this.hoverBorder = hoverBorder;
            this.text = text;
            this.hoverText = hoverText;
        }
    }
}
