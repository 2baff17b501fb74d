/*
 * Drives widgets whose actionId is one of ten accepted values. update advances their counters, and
 * render chooses which texture tiles SpriteUtils draws. update decrements order for id 111 and
 * cooldown for every id, and releases pressed once cooldown is zero unless toggle or sticky holds
 * it. It also adds one to the manager's "act_tbtn" value for each pressed 121 or 122 widget it is
 * called for. render reads the state update leaves behind (pressed, locked, order, cooldown) plus
 * that shared "act_tbtn" value, so the tile a charge widget shows depends on how often update runs
 * and on Config.quality.
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.Config;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class AttackAction implements ActionHandler {
    /**
     * Ids 121 and 122 form the charge group: update feeds the shared "act_tbtn" counter for them,
     * and render draws the tagged image and progress tiles for them.
     */
    private static boolean isChargeCode(int actionId) {
        switch (actionId) {
            case 121:
            case 122:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 100:
            case 101:
            case 110:
            case 111:
            case 120:
            case 121:
            case 122:
            case 131:
            case 132:
            case 133:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void update(Widget widget, WidgetManager manager) {
        // For id 111 order counts down to zero, and render's d() adjustment uses (10 - order)/10.
        // Each update therefore grows that share by a tenth until order reaches 0 and the
        // adjustment is skipped.
        if (widget.actionId == 111 && widget.order > 0) {
            widget.order--;
        }
        if (isChargeCode(widget.actionId) && widget.pressed) {
            manager.putParam("act_tbtn", Integer.valueOf(manager.getIntParam("act_tbtn") + 1));
        }
        // cooldown is decremented before the release test, so a cooldown of 1 releases pressed in
        // this same update; toggle or sticky widgets keep pressed until something else clears it.
        if (widget.cooldown > 0) {
            widget.cooldown--;
        }
        if (!widget.toggle && widget.cooldown == 0 && !widget.sticky) {
            widget.pressed = false;
        }
    }

    @Override
    public final void render(h g, int actionId, Widget widget, p texture,
                             p previewTexture, WidgetManager manager) {
        int totalFrames = 2;
        int frame = MathUtils.boolToInt(widget.pressed);
        // Ids 100 and 101 use a three-tile strip whose tile 2 shows whenever locked is set,
        // overriding pressed.
        if (actionId == 100 || actionId == 101) {
            totalFrames = 3;
            if (widget.locked) {
                frame = 2;
            }
        }
        if (actionId == 111) {
            c rect = widget.getBoundsRect();
            if (widget.order != 0) {
                if (widget.order > 10) {
                    widget.order = 10;
                }
                // order was clamped to 10 and written back, so hiddenFrames stays between 0 and 9.
                // Example: order 4 gives hiddenFrames 6 and shrinkRatio i()/10, so d() receives
                // 0.6 of i(). With align 2, a() receives i() + b() - 0.6 of i().
                int hiddenFrames = 10 - widget.order;
                float maxShrinkH = rect.i();
                float shrinkRatio = maxShrinkH / 10.0f;
                rect.d(hiddenFrames * shrinkRatio);
                if (widget.align == 2) {
                    rect.a(maxShrinkH + rect.b() - (hiddenFrames * shrinkRatio));
                }
            }
            if (frame == 0) {
                SpriteUtils.drawTextureTile(g, texture, rect, 1, 0, 0.0f, widget.getClipBounds());
            } else {
                SpriteUtils.drawTextureTile(g, previewTexture, rect, 1, 0, 0.0f, widget.getClipBounds());
            }
        } else if (actionId != 120) {
            if (actionId == 132) {
                c rec = widget.getBoundsRect();
                if (frame != 0) {
                    rec.a(widget.margin * rec.i(), widget.margin * rec.h());
                }
                SpriteUtils.drawTextureTile(g, texture, rec, 1, 0, 0.0f, widget.getClipBounds());
            } else if (actionId == 133 && widget.locked) {
                SpriteUtils.drawTextureTile(g, texture, widget.getBoundsRect(), totalFrames, 1, 0.0f, widget.getClipBounds());
            } else {
                SpriteUtils.drawTextureTile(g, texture, widget.getBoundsRect(), totalFrames, frame, 0.0f, widget.getClipBounds());
            }
            if (isChargeCode(widget.actionId)) {
                int pressFrame = 0;
                int chargeProgress = 0;
                // Progress is only computed while pressed. Integer division by Config.quality
                // slows it, and order bounds pressFrame, with order 0 pinning pressFrame to 0
                // instead of dividing by zero. Example: act_tbtn 25, quality 4 and order 4 give
                // chargeProgress 6 and pressFrame 2.
                if (frame == 1) {
                    chargeProgress = manager.getIntParam("act_tbtn") / Config.quality;
                    pressFrame = widget.order == 0 ? 0 : chargeProgress % widget.order;
                }
                c tprect = widget.getBoundsRect();
                if (widget.margin != 0.0f) {
                    tprect.a(widget.margin * tprect.i(), widget.margin * tprect.h());
                }
                // Id 122 draws only the image loaded from tag plus pressFrame (tag T with frame 2
                // loads "T2"), and only when order is nonzero and tag is non-empty; it draws no
                // previewTexture.
                if (actionId == 122) {
                    if (!(widget.order == 0 || MathUtils.isEmpty(widget.getTag()))) {
                        SpriteUtils.drawTextureTileFlip(g, WidgetManager.loadImage(widget.getTag() + pressFrame), tprect, 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
                    }
                } else {
                    if (widget.pressed && !MathUtils.isEmpty(widget.getTag())) {
                        SpriteUtils.drawTextureTileFlip(g, WidgetManager.loadImage(widget.getTag() + pressFrame), widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
                    }
                    // mode is clamped to at least 1 because it is the divisor picking the progress
                    // tile; an unpressed widget has chargeProgress 0 and shows tile 0.
                    int totalBtn = widget.mode;
                    if (totalBtn <= 0) {
                        totalBtn = 1;
                    }
                    SpriteUtils.drawTextureTileFlip(g, previewTexture, tprect, totalBtn, chargeProgress % totalBtn, 0.0f, widget.getClipBounds(), widget.horizontal);
                }
            } else {
                c sRect2 = new c(widget.getBoundsRect());
                // For ids 131 and 101, d() gets h() times the previewTexture aspect ratio, and f
                // then moves by alignment. align 2 adds a, and align 1 adds (a - edgeW)/2, with a
                // read after the d() call. Every align then adds i() times iconShift.
                if (actionId == 131 || actionId == 101) {
                    float edgeW = sRect2.h() * SpriteUtils.getAspectRatio(previewTexture);
                    sRect2.d(sRect2.h() * SpriteUtils.getAspectRatio(previewTexture));
                    if (widget.align == 2) {
                        sRect2.f += sRect2.a;
                    } else if (widget.align == 1) {
                        sRect2.f = (sRect2.a - edgeW) / 2.0f + sRect2.f;
                    }
                    sRect2.f = sRect2.f + (widget.getBoundsRect().i() * widget.iconShift);
                }
                // group -1 means a two-tile strip indexed by pressed; otherwise group selects one
                // tile among mode tiles.
                if (widget.group == -1) {
                    SpriteUtils.drawTextureTile(g, previewTexture, sRect2, 2, MathUtils.boolToInt(widget.pressed), widget.scaledMargin, widget.getClipBounds());
                    return;
                }
                SpriteUtils.drawTextureTileFlip(g, previewTexture, sRect2, widget.mode, widget.group, widget.scaledMargin, widget.getClipBounds(), widget.horizontal);
            }
        } else {
            // Id 120 cycles texture tiles with cooldown, so order is the tile count and must be
            // nonzero as the modulo divisor. previewTexture is then drawn whole when group is -1,
            // or otherwise as tile group of mode.
            SpriteUtils.drawTextureTile(g, texture, widget.getBoundsRect(), widget.order, widget.cooldown % widget.order, 0.0f, widget.getClipBounds());
            c sRect = new c(widget.getBoundsRect());
            if (widget.group == -1) {
                SpriteUtils.drawTextureTile(g, previewTexture, sRect, 1, 0, widget.scaledMargin, widget.getClipBounds());
            } else {
                SpriteUtils.drawTextureTileFlip(g, previewTexture, sRect, widget.mode, widget.group, widget.scaledMargin, widget.getClipBounds(), widget.horizontal);
            }
        }
    }
}
