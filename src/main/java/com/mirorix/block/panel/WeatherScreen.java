/*
 * Plays a three-image start countdown and then a particle weather effect chosen by the current
 * page. onReset rebuilds the effect, unless the game is endless, and rearms the timer at 15.
 * restartCountdown sets phase to 0, which lets onTick lower the timer on each tick where
 * frameClock.a returns true. While the timer is above zero, draw shows the countdown and step() is
 * false; after that, the effect is drawn.
 */
package com.mirorix.block.panel;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.MathUtils;
import com.game.app.util.SpriteUtils;
import com.mirorix.block.GameManager;
import com.mirorix.block.data.PageLayout;
import com.mirorix.block.effect.LPetalKernel;
import com.mirorix.block.effect.LSnowKernel;
import com.mirorix.block.effect.LeafKernel;
import com.mirorix.block.effect.MeteorKernel;
import com.mirorix.block.effect.SandKernel;

import org.loon.framework.android.game.b.b.c.h;

public final class WeatherScreen extends GameSprite
{
  private int timer = 0;

  private boolean started2 = false;
  org.loon.framework.android.game.a.c.a.d weatherEffect;
  private GameManager host;
  private boolean playing = false;
  /**
   * Stays -1 until restartCountdown runs; until then the timer never drops, so the first countdown
   * image stays on screen.
   */
  private int phase = -1;
  private org.loon.framework.android.game.b.e.a_2 frameClock;

  public WeatherScreen(GameManager application)
  {
    frameClock = new org.loon.framework.android.game.b.e.a_2(100L);
    this.host = application;
    phase = -1;
    timer = 15;
  }

  @Override
  public final void onReset()
  {
    timer = 15;
    int style = PageLayout.getPage(host.getGameData());

    // The old effect has b() called and is dropped first, so a reset keeps at most one; styles
    // outside 0 to 4, or endless mode, leave none.
    if (weatherEffect != null) {
      weatherEffect.b();
      weatherEffect = null;
    }
    if (!host.getGameData().isEndless()) {
      if (style == 0)
        weatherEffect = new org.loon.framework.android.game.a.c.a.d(LeafKernel.class, 30, viewWidth, viewHeight);
      else if (style == 1)
        weatherEffect = new org.loon.framework.android.game.a.c.a.d(LPetalKernel.class, 25, viewWidth, viewHeight);
      else if (style == 2)
        weatherEffect = new org.loon.framework.android.game.a.c.a.d(LSnowKernel.class, 60, viewWidth, viewHeight);
      else if (style == 3)
        weatherEffect = new org.loon.framework.android.game.a.c.a.d(SandKernel.class, 150, viewWidth, viewHeight);
      else if (style == 4) {
        weatherEffect = new org.loon.framework.android.game.a.c.a.d(MeteorKernel.class, 20, viewWidth, viewHeight);
      }
      if (weatherEffect != null) {
        weatherEffect.b(viewWidth);
        weatherEffect.a(viewHeight);
      }
    }
  }

  @Override
  public final void onTick(long elapsedTime)
  {
    if ((phase != -1) && 
      (frameClock.a(elapsedTime)) && (timer > 0)) {
      timer -= 1;
    }

    if (weatherEffect != null)
      weatherEffect.a(elapsedTime);
  }

  @Override
  public final int findIndex(int x, int y)
  {
    return super.menuId;
  }

  @Override
  public final void draw(h graph)
  {
    if (!isReady()) return;
    if (timer > 0) {
      // Start countdown: one image per 5 ticks, growing as its time runs out
      int elapsed = 15 - timer;
      int frame = elapsed / 5;
      // As elapsed % 5 goes 0, 1, 2, the divisor goes 3, 2, 1 and is then clamped to 1, so each
      // image grows from 40x30 to 60x45 to 120x90; frame runs 0 to 2.
      int divisor = 5 - (elapsed - frame * 5) - 2;
      if (divisor <= 0) divisor = 1;
      int width = 120 / divisor;
      int height = 90 / divisor;
      SpriteUtils.drawTextureInRect(graph, WidgetManager.loadImage("ui/scene/start" + frame), MathUtils.centeredRect(width, height));
      return;
    }

    if (weatherEffect != null)
      weatherEffect.a(graph);
  }

  @Override
  public final boolean step()
  {
    return timer <= 0;
  }

  /**
   * Later calls leave the timer alone while phase stays 0, so a running countdown is not
   * restarted.
   */
  public final void restartCountdown() {
    if (phase != 0) {
      phase = 0;
      timer = 15;
    }
  }

  @Override
  public final void load()
  {
    super.started = true;
  }

  @Override
  public final void onStop()
  {
    if (weatherEffect != null)
      weatherEffect.b();
    super.started = false;
  }
}
