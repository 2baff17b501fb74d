/*
 * Fish side game. Every tick, a spawn check adds a batch of fish from FishLogic while fewer than
 * maxFish are live. The tick then counts down stuns and moves living fish. Once a dead fish's stun
 * reaches zero, it adds time to the board, cash to the profile, refreshes the HUD and removes the
 * fish. Taps come in through findIndex, which hits the first living fish under the point. onReset
 * must run before ticks, because it creates the fish list.
 */
package com.mirorix.block.panel;

import com.game.engine.ui.WidgetManager;
import com.game.engine.sprite.GameSprite;
import com.mirorix.block.GameScreen;
import com.mirorix.block.SoundManager;
import com.mirorix.block.data.FishLogic;
import com.mirorix.block.model.Fish;

import java.util.ArrayList;
import java.util.List;

import org.loon.framework.android.game.b.b.c.h;
import org.loon.framework.android.game.b.b.c.p;

public final class FishScene extends GameSprite {
    private int maxFish;
    private org.loon.framework.android.game.b.e.a_2 spawnTimer;
    private GameScreen game;
    private List fishes;
    
    public FishScene(final GameScreen game) {
        this.maxFish = 20;
        this.game = game;
        this.spawnTimer = new org.loon.framework.android.game.b.e.a_2(3000L);
    }
    
    @Override
    public final void onReset() {
        this.fishes = new ArrayList();
    }
    
    @Override
    public final void onTick(final long elapsed) {
        // Capacity is checked before the batch is added, so the list can go past maxFish by most
        // of one batch.
        if (this.spawnTimer.a(elapsed) && this.fishes.size() < this.maxFish) {
            final List newFish = FishLogic.spawnFishes();
            for (int idx = 0; idx < newFish.size(); ++idx) {
                this.fishes.add(newFish.get(idx));
            }
        }
        for (int i = 0; i < this.fishes.size(); ++i) {
            final Fish fish = (Fish) this.fishes.get(i);
            // Stun counts down for every fish. Because hit() gives a dead fish stun 12, it stays
            // on screen for 12 ticks, showing its catch image, before the payout.
            if (fish.stun > 0) {
                --fish.stun;
            }
            if (!fish.dead) {
                FishLogic.moveFish(fish);
            }
            else if (fish.stun == 0) {
                // Adds five seconds per type value, so a fish of type 3 adds 15 seconds.
                this.game.getBoard().addTime(fish.type * 5);
                this.game.getConfig().addCash(FishLogic.getFishScore(fish));
                this.game.getUi().refreshHud();
                this.fishes.remove(i);
                // Steps the index back so the fish shifted into this slot is not skipped.
                --i;
            }
        }
    }
    
    @Override
    public final int findIndex(final int x, final int y) {
        // Returns 4 when a fish was hit and -1 otherwise; at most one fish is hit per tap.
        int result = -1;
        for (int fidx = 0; fidx < this.fishes.size(); ++fidx) {
            final Fish fish = (Fish) this.fishes.get(fidx);
            if (!fish.dead && FishLogic.isHit(fish, x, y)) {
                fish.hit();
                result = 4;
                SoundManager.getInstance().playEffect("hitfish.ogg");
                break;
            }
        }
        return result;
    }
    
    @Override
    public final void draw(final h g) {
        if (!this.isReady()) {
            return;
        }
        for (int idx = 0; idx < this.fishes.size(); ++idx) {
            final Fish fish = (Fish) this.fishes.get(idx);
            p img = WidgetManager.loadImage(FishLogic.getFishImagePath(fish));
            // Dead or stunned fish switch to the catch image.
            if (fish.dead || fish.isStunned()) {
                img = WidgetManager.loadImage(FishLogic.getCatchImagePath(fish));
            }
            final org.loon.framework.android.game.b.a.c bound = FishLogic.getFishBounds(fish);
            final int angle = fish.angle;
            if (img != null) {
                g.a(img, bound, angle);
            }
        }
    }
    
    @Override
    public final void load() {
    }
    
    @Override
    public final void onStop() {
    }
}
