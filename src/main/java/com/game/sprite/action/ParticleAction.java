/*
 * Animates a field of particles for id 600, with the particle list kept in the manager under
 * widget.getInnerKey() so update and render share it. update tops the list up to group particles
 * at random screen positions, each with a life from MathUtils.randomBetween(mode, order). It then
 * lowers every life by one and drops those below zero. render draws texture if present and, for
 * each particle whose life lies in 1..order, the image named by tag plus (order - life).
 */
package com.game.sprite.action;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.Config;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;

import java.util.ArrayList;
import java.util.List;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class ParticleAction implements ActionHandler {
    @Override
    public final boolean accepts(int actionId) {
        switch (actionId) {
            case 600:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void update(Widget widget, WidgetManager manager) {
        // cooldown advances even while hidden; hiding only freezes the particle list.
        widget.cooldown++;
        if (!widget.hidden) {
            int life = widget.order;
            int speed = widget.mode;
            int maxCount = widget.group;
            List<Particle> particles = (List) manager.getParam(widget.getInnerKey());
            if (particles == null) {
                particles = new ArrayList<>();
            }
            int num = maxCount - particles.size();
            int wScreen = Config.screenWidth;
            int hScreen = Config.screenHeight;
            for (int i = 0; i < num; i++) {
                particles.add(new Particle(MathUtils.randomBelow(wScreen), MathUtils.randomBelow(hScreen), MathUtils.randomBetween(speed, life)));
            }
            // After a removal i2 steps back, so the element that shifted into its slot is not
            // skipped. Particles just added lose one life in this same update.
            for (int i2 = 0; particles != null && i2 < particles.size(); i2++) {
                Particle particle = particles.get(i2);
                particle.life--;
                if (particle.life < 0) {
                    particles.remove(i2);
                    i2--;
                }
            }
            manager.putParam(widget.getInnerKey(), particles);
        }
    }

    @Override
    public final void render(h g, int actionId, Widget widget, p texture, p previewTexture, WidgetManager manager) {
        if (texture != null) {
            SpriteUtils.drawTextureTileFlip(g, texture, widget.getBoundsRect(), 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
        }
        int loopCount = widget.order;
        List<Particle> particles = (List) manager.getParam(widget.getInnerKey());
        if (particles != null) {
            for (Particle particle : particles) {
                int frame = particle.life;
                // Example: order 5 shows frame 0 at life 5 and frame 4 at life 1; a particle at
                // life 0 is kept for one more update but never drawn.
                if (frame <= loopCount && frame > 0) {
                    p img = WidgetManager.loadImage(widget.getTag() + (loopCount - frame));
                    int px = particle.x;
                    int py = particle.y;
                    float pscale = widget.scaleFactor;
                    c rect = new c(px, py, 0, 0);
                    // A null image leaves the rect with zero size before manager.scaleRect.
                    if (img != null) {
                        rect.d(img.f() * pscale);
                        rect.c(img.g() * pscale);
                    }
                    manager.scaleRect(rect);
                    SpriteUtils.drawTextureTileFlip(g, img, rect, 1, 0, 0.0f, widget.getClipBounds(), widget.horizontal);
                }
            }
        }
    }
}
