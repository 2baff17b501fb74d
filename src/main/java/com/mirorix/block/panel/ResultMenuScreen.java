/*
 * Shows the in-game result overlay on a 480x320 widget layout. It turns a chosen outcome state
 * into rewards, saved progress and a button code. onReset builds the whole widget tree and leaves
 * it hidden; setState then switches the visible title, panels and buttons, plays sounds and, for a
 * win, updates the save data. After states 2 to 4, a 20-tick showDelay counted down in onTick
 * keeps step() false, so nothing is drawn and no tap is read until it ends. findIndex maps a
 * tapped button to a return code.
 */
package com.mirorix.block.panel;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.Dialogs;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.mirorix.block.BlockGenerator;
import com.mirorix.block.GameScreen;
import com.mirorix.block.SoundManager;
import com.mirorix.block.data.SkillTable;
import com.mirorix.block.data.StageTable;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.model.ComboTracker;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.service.EndingScreens;

public final class ResultMenuScreen extends GameSprite
{
  private GameScreen game;
  /**
   * 0 hides the overlay; 1 to 4 pick the title frame, panel and button group that refreshButtons
   * shows, and the work setState does.
   */
  private int state = 0;
  private final String basePath = "ui/menu/";
  private boolean active = false;
  /**
   * Ticks left before the overlay draws or accepts taps; setState sets it to 20 for states 2, 3
   * and 4.
   */
  private int showDelay = 0;
  private WidgetManager ui = new WidgetManager(480, 320);

  public ResultMenuScreen(GameScreen screen)
  {
    super.started=true;
    this.game = screen;
  }

  /**
   * Works on the widget tree by type name, so onReset must have built it first. The title frame is
   * 0 for states 2 and 4, 2 for state 3 and 1 for state 1.
   */
  private void refreshButtons()
  {
    if (this.state == 0) {
      this.ui.setHiddenOf("panel", true);
      return;
    }
    if ((this.state == 2) || (this.state == 4))
      this.ui.setIndexOf("title", 0);
    else if (this.state == 3)
      this.ui.setIndexOf("title", 2);
    else {
      this.ui.setIndexOf("title", 1);
    }if (this.state == 4) {
      this.ui.setHiddenOf("panel3", false);
      // Group 0 buttons are always shown, plus the group of the current state
      this.ui.hideUnlessIn("button", new int[] { 0, 3 });
      this.ui.setHiddenOf("panel1", true);
      this.ui.setHiddenOf("panel2", true);
    } else {
      // States 1, 2 and 3 reach here: state 2 shows panel2 with the star and coin results, and the
      // others show panel1 with a message picked by nextRandom(7).
      this.ui.setHiddenOf("panel1", this.state == 2);
      this.ui.setHiddenOf("panel2", this.state != 2);

      int i = BlockGenerator.nextRandom(7);
      this.ui.setTextOf("text", "ui/menu/msg" + i);
      this.ui.setHiddenOf("panel3", true);
      this.ui.hideUnlessIn("button", new int[] { 0, this.state });
    }
    this.ui.setHiddenOf("panel", false);
  }

  /**
   * Rebuilds every widget from scratch: a 240x200 panel holding the title, message panel1, result
   * panel2, rank panel3 and five buttons. With state reset to 0, the final refreshButtons call
   * hides it all.
   */
  @Override
  public final void onReset()
  {
    this.state = 0;
    this.ui.clearAll();

    int designWidth = this.ui.getDesignWidth();
    int designHeight = this.ui.getDesignHeight();

    float x = MathUtils.halfDifference(designWidth, 240.0F);

    float y = MathUtils.halfDifference(designHeight, 200.0F);
    float width = 240.0F;
    float height = 200.0F;

    Widget panel = new Widget(x, y, width, height, "ui/menu/submenu");
    panel.setType("panel");
    x = MathUtils.halfDifference(designWidth, 90.0F);

    float titleY = panel.y + 11.0F;
    width = 90.0F;
    height = 32.0F;
    String titleImage = "ui/menu/menuname";

    Widget label = new Widget(x, titleY, width, height, null, titleImage, 0);
    label.setType("title");
    label.setGroupMode(1, 3, false);
    panel.addChild(label);

    Widget panel1 = new Widget(35.0F + panel.x, 50.0F + panel.y, 50.0F, 15.0F, "ui/menu/msg");
    panel1.setType("panel1");
    panel.addChild(panel1);

    Widget panel2 = new Widget();
    panel2.setType("panel2");

    Widget icon = new Widget();
    icon.setActionId(600);
    icon.setScaleHalf();
    icon.setOrder(6);
    icon.setTag("sprite/star/star_");
    icon.setGroupMode(20, 30, true);
    panel2.addChild(icon);

    Widget glow1 = new Widget(panel.x + MathUtils.halfDifference(panel.width, 120.0F) - 10.0F, panel.y + 60.0F - 10.0F, 140.0F, 60.0F, null, "sprite/other/light2", 500);
    glow1.setOrder(2);
    glow1.setType("light");
    panel2.addChild(glow1);

    Widget star = new Widget(MathUtils.halfDifference(panel.width, 120.0F) + panel.x, panel.y + 60.0F, 120.0F, 40.0F, "ui/map/star30", "ui/map/star31", 400);
    star.setGroupMode(1, 3, true);
    star.setType("star");
    panel2.addChild(star);
    panel.addChild(panel2);

    Widget coinIcon = new Widget(50.0F + panel.x, 110.0F + panel.y, 18.0F, 18.0F, null, "ui/mini/coin", 500);
    coinIcon.setGroupMode(10, 30, true);
    coinIcon.setOrder(4);
    panel2.addChild(coinIcon);

    float numX = coinIcon.getRight() + 2.0F;
    float numY = 2.0F + coinIcon.y;
    float numWidth = 10.5F;
    float numHeight = 14.0F;
    String numImage = "sprite/other/num";
    Widget textField = new Widget(numX, numY, numWidth, numHeight, numImage, 302);
    textField.setLabelScale("0", 0.75F);
    textField.setType("input");
    panel2.addChild(textField);

    float diamondX = textField.x + 45.0F;
    float diamondY = textField.y;
    String diamondImage = "ui/mini/diamonds";
    // The diamond icon and the item slot 40 units to its right start hidden; setState reveals them
    // only for a three-star bonus or a dropped item.
    Widget diamond = new Widget(diamondX, diamondY, 18.0F, 18.0F, null, diamondImage, 500);
    diamond.setType("star1");
    diamond.setGroupMode(20, 30, true);
    diamond.setOrder(4);
    diamond.setHidden(true);
    panel2.addChild(diamond);
    float itemY = diamond.y - 5.0F;
    Widget item = new Widget(40.0F + diamond.x, itemY, 28.0F, 28.0F, null);
    item.setType("item");
    item.setHidden(true);
    panel2.addChild(item);

    float rankX = MathUtils.halfDifference(this.ui.getDesignWidth(), 140.0F);
    float centerX = panel.x + panel.width / 2.0F;
    String rankImage = "ui/ranktxt";
    Widget rank = new Widget(rankX, 60.0F + panel.y, 140.0F, 60.0F, rankImage);
    rank.setType("panel3");
    rank.setHidden(true);
    // Centred on the panel's middle; the "1" is only a default until setState writes the place
    // from recordRank.
    Widget rankLabel = new Widget(centerX, 33.0F + rank.y, 12.0F, 15.0F, "ui/prizenum", 300);
    rankLabel.setType("rank");
    rankLabel.setAlign(1);
    rankLabel.setLabelWithLimit("1");
    rank.addChild(rankLabel);
    panel.addChild(rank);

    Widget message = new Widget(40.0F + panel.x, 70.0F + panel.y, 160.0F, 55.0F, "ui/menu/msg0");
    message.setType("text");
    panel1.addChild(message);

    panel.addChild(panel1);

    float buttonY = 140.0F + panel.y;
    for (int i = 0; i < 5; i++)
    {
      // Buttons 2 to 4 share the third slot; each belongs to its own state group
      int column = i > 2 ? 2 : i;
      // Groups come out as 0, 0, 1, 2, 3 for buttons 0 to 4, so button 2 serves state 1, button 3
      // state 2, and button 4 states 3 and 4.
      int group = i > 1 ? i - 1 : 0;
      // x is panel.x + 40 + column * 60, so the slots start at offsets 40, 100 and 160, and the
      // last 40-wide button ends at 200 inside the 240-wide panel.
      float buttonX = 20.0F + (panel.x + 20.0F + column * 60.0F);

      Widget btn = new Widget(buttonX, buttonY, 40.0F, 40.0F, "ui/menu/submenu" + i, null);
      btn.setCell(i, group);
      btn.makeMomentary();
      btn.setType("button");
      panel.addChild(btn);
    }

    this.ui.addWidget(panel);
    this.refreshButtons();
  }

  /**
   * Only state 2 changes save data; state 4 shows a rank, and every non-zero state stops the map
   * music at the end.
   */
  public final void setState(int newState)
  {
    this.state = newState;
    this.refreshButtons();
    if (this.state == 0) {
      return;
    }
    SaveData saveData = this.game.getConfig();

    if ((this.state == 2) || (this.state == 3) || (this.state == 4))
    {
      this.showDelay = 20;
      if ((this.state != 2) && (this.state != 4)) {
        SoundManager.getInstance().playEffect("lose.mp3");
      }
      else {
        SoundManager.getInstance().playEffect("fight_win.mp3");

        SoundManager.getInstance().playEffect("win.mp3");
        ComboTracker result = this.game.getBoard().getCombo();
        if (this.state == 2) {
          int nextLevel = saveData.normalStage + 1;
          // Unlocks the next stage, capped at 50, without lowering a higher best: a best of 12
          // after stage 12 becomes 13, but a best of 30 stays 30.
          saveData.bestStage = Math.max(saveData.bestStage, nextLevel >= 50 ? 50 : nextLevel);

          // Saved at once so the unlock persists; the rewards worked out below are saved again at
          // the end.
          SaveManager.saveGame(saveData, "LinkWorld.sav");
          int shownStars = result.calcStars();
          int stars = result.calcStars();

          // Base drop rate is 5 for any star count other than 2 or 3, 7 for two stars and 10 for
          // three.
          int dropRate = 5;
          if (stars == 2)
            dropRate = 7;
          else if (stars == 3)
            dropRate = 10;

          // Records are stored in rows of ten: stage 23 gives index 22, row 2, column 2.
          int levelIndex = saveData.normalStage - 1;
          int row = levelIndex / 10;
          int col = levelIndex % 10;
          boolean newRecord;
          // Only a higher star count replaces the stored record, so a replay with fewer stars
          // keeps the best.
          if (saveData.shapeRecords[row][col] >= stars) {
            newRecord = false;
          } else {
            saveData.shapeRecords[row][col] = stars;
            newRecord = true;
          }
          // A new three-star record earns the diamond bonus
          if (newRecord && stars == 3) {
            result.threeStarBonus = 1;
          }
          int skillBonus = SkillTable.getLuckBonus(saveData);

          // Example: stage 23 with three stars and a luck bonus of 0 gives 10 + 92 / 10 = 19 after
          // integer division.
          int rate = dropRate + saveData.normalStage * 4 / 10 + skillBonus;

          // Replaying a stage ten or more below the best reached drops the base and stage parts,
          // leaving only the luck bonus.
          if (saveData.bestStage - saveData.normalStage >= 10) rate = skillBonus;

          boolean dropped = BlockGenerator.chance(rate);
          LogUtil.logDebug("rate=" + dropped + ",r=" + rate);

          if (dropped) {
            int itemIndex = BlockGenerator.nextRandom(4);

            // A drop counts only if that item's skill level is above zero; otherwise droppedItem
            // is left unchanged.
            if (StageTable.getSkillLevel(itemIndex, saveData) > 0)
            {
              result.droppedItem = itemIndex;
            }
          }

          this.ui.setIndexOf("star", shownStars);
          boolean hasItem = result.droppedItem != -1;
          this.ui.setHiddenOf("item", !hasItem);
          if (hasItem) {
            int reward = StageTable.getIconId(result.droppedItem);
            this.ui.setTextOf("item", "ui/pay/pay" + reward);
            saveData.itemCharges[result.droppedItem]++;
          }
          // Coins shown are (luck * 10 + 10) percent of coinsEarned, rounded down: luck 2 and 150
          // coins give 30 * 150 / 100 = 45. The value is only displayed here.
          this.ui.setLabelOf("input", new StringBuilder(String.valueOf((SkillTable.getLuckBonus(saveData) * 10 + 10) * result.coinsEarned / 100)).toString());

          boolean hasBonus = result.threeStarBonus > 0;
          this.ui.setHiddenOf("star1", !hasBonus);
          // The five diamonds are added before the second save, so they persist with the star
          // record and item charge.
          if (hasBonus) saveData.addDiamonds(5);
          SaveManager.saveGame(saveData, "LinkWorld.sav");
        }
        else {
          // Reached only in state 4, since state 3 takes the lose branch; the place comes from
          // recordRank.
          int place = result.recordRank(saveData);
          this.ui.setLabelOf("rank", new StringBuilder(String.valueOf(place)).toString());
        }
      }
    }

    if (this.state == 1) {
      EndingScreens.onPauseShown();
    }
    SoundManager.getInstance().stopMapMusic(saveData);
  }

  @Override
  public final void onTick(long elapsedTime)
  {
    this.ui.update(elapsedTime);

    if (this.showDelay > 0)
      this.showDelay -= 1;
  }

  /**
   * Returns -1 while hidden, during showDelay, on empty space or for non-button widgets, although
   * any picked widget still plays the button sound. Button col values 0 to 4 map to codes 8, 3, 0,
   * 4 and 6.
   */
  @Override
  public final int findIndex(int x, int y)
  {
    if ((!step()) || (this.state == 0)) {
      return -1;
    }
    Widget widget = this.ui.pick(x, y);
    if (widget == null) {
      return -1;
    }
    SoundManager.getInstance().playOnce("map_btn.mp3");
    String type = widget.getType();

    if (type.equalsIgnoreCase("button")) {
      if (this.state == 2) {
        // Stops the win.mp3 that setState started for state 2.
        SoundManager.getInstance().stop("win.mp3");
      }
      if (widget.col == 0) {
        return 8;
      }
      if (widget.col == 1) {
        SaveData saveData = this.game.getConfig();
        // In endless mode, col 1 costs five diamonds: with fewer, an alert shows and -1 is
        // returned; otherwise they are taken before 3 is returned.
        if (saveData.isEndless())
        {
          if (saveData.diamonds < 5) {
            Dialogs.showAlert(TextStrings.getConfirmText(), TextStrings.getDiamondShortage());
            return -1;
          }
          saveData.addDiamonds(-5);
        }
        return 3;
      }
      if (widget.col == 2) {
        return 0;
      }
      if (widget.col == 3) {
        return 4;
      }
      if (widget.col == 4) {
        return 6;
      }
    }
    return -1;
  }

  @Override
  public final void draw(org.loon.framework.android.game.b.b.c.h graph)
  {
    if (!isReady()) return;
    if (this.state != 0) {
      if (!step()) return;

      this.ui.draw(graph);
    }
  }

  @Override
  public final boolean step()
  {
    return this.showDelay <= 0;
  }

  /**
   * Unlike step, this stays true for any shown state even after the delay ends.
   */
  public final boolean isBusy() {
    return this.showDelay > 0 || this.state != 0;
  }

  @Override
  public final void load()
  {
    this.ui.preloadAll();
  }

  @Override
  public final void onStop()
  {
    this.ui.clearAll();
  }
}
