/*
 * Runs a ring-shaped prize draw screen. onReset lays out two concentric card rings, stake controls
 * and currency labels on one WidgetManager. findIndex turns taps into stake changes, screen
 * switches or a spin, and onTick walks the highlight around the rings until the spin ends. Stakes
 * stay in playerStats until spin charges them against the saved game data and clears them. A spin
 * that stops on a flagged outer card hands over to the inner ring for a second walk; any other
 * stop pays that card's prize, saves, and resets the round.
 */
package com.mirorix.block;

import com.game.engine.sprite.GameSprite;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.app.util.Dialogs;
import com.game.app.util.LogUtil;
import com.game.app.util.SaveManager;
import com.game.app.util.SpriteUtils;
import com.game.app.util.UsageTracker;
import com.mirorix.block.data.ShopTable;
import com.mirorix.block.model.SaveData;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖界面
 */
public final class KTagFrame extends GameSprite
{

	/**
	 * Grid size in cards. buildRing walks the border of this 9 by 6 grid, and both the bonus
	 * positions and the card height are derived from it.
	 */
	private int columns;
	private int rows;
	/**
	 * Frames left in the current walk. onTick moves the highlight one card per frame while this is
	 * positive, and settles the spin when it reaches zero.
	 */
	private int spinTicks;
	private int frameCount;
	private int stepsDone;
	/**
	 * spinning is true from spin() until resetRound. inBonus marks that the walk has moved to the
	 * inner ring.
	 */
	private boolean spinning;
	private boolean inBonus;
	/**
	 * Highlight positions on the outer and inner ring. highlightCard reduces them modulo the ring
	 * size, so they may grow past it.
	 */
	private int normalSteps;
	private int bonusSteps;
	private final int lowCost;
	private final int highCost;
	private final int diamondStep;
	private final int diamondCap;
	private WidgetManager canvas;
	private Widget selectedCard;
	private GameManager game;
	/**
	 * Counter array handed to every ShopTable.pickPrize call. It is replaced with a fresh one from
	 * createCounters before each fill of the rings.
	 */
	private int[] cardTypes;
	/**
	 * Pending stakes: the coin, diamond and life units chosen with the ope buttons. They are kept
	 * until spin charges them or button 0 clears them.
	 */
	private UsageTracker playerStats;

	public KTagFrame(GameManager game)
	{
		this.columns = 9;
		this.rows = 6;
		this.spinTicks = 0;
		this.frameCount = 0;
		this.stepsDone = 0;
		this.spinning = false;
		this.inBonus = false;
		this.normalSteps = 0;
		this.bonusSteps = 0;
		this.lowCost = 50;
		this.highCost = 500;
		this.diamondStep = 5;
		this.diamondCap = 5;
		this.dirty=true;
		this.canvas = new WidgetManager(
				480,
				320);
		this.game = game;
		this.playerStats = new UsageTracker();
		// Returned by findIndex to stay on this screen.
		this.menuId = 25;
	}

	/** 取得滚动组名 */
	private static String panelName(int panel) {
		// Ring 0 maps to panel0 and ring 1 to panel1. Any other value falls through to panel2,
		// which onReset never builds.
		return panel == 0 ? "panel0" : panel == 1 ? "panel1" : "panel2";
	}

	/** 滚动到下一格：按模运算循环滚动 */
	private void highlightCard(int idx, int panel) {
		List<Widget> cards = this.canvas.getWidgets(panelName(panel));
		// Returns without changing the selection when the ring has no cards, so selectedCard keeps
		// its old value.
		if (cards == null || cards.size() == 0) {
			return;
		}
		int n = cards.size();
		// Wraps the step count onto the ring. With n cards, step n lands on card 0, and the else
		// branch then releases the last card as the previous one.
		int cur = idx % n;
		if (cur > 0) {
			cards.get(cur - 1).setPressed(false);
		} else {
			cards.get(n - 1).setPressed(false);
		}
		cards.get(cur).setPressed(true);
		this.selectedCard = cards.get(cur);
		// Flagged bonus cards (row 1) leave the preview untouched. Any other card shows its prize
		// icon in the image widget and its amount in the input1 widget of the result panel.
		if (this.selectedCard.row != 1) {
			String iconPath = ShopTable.getIconPath(this.selectedCard.col);
			this.canvas.setTextOf("image", iconPath);
			this.canvas.setLabelOf("input1",
					String.valueOf(ShopTable.getAmount(this.selectedCard.col)));
		}
	}

	/** 构建一圈卡片：沿边框遍历 */
	private void buildRing(int ring) {
		// If getDesignHeight returns 320 as an int, this gives 300 / 6 - 2 = 48 for card height
		// and 28.8 for width, leaving a 10 pixel margin and 2 pixel gaps.
		float fitH = (this.canvas.getDesignHeight() - 20) / this.rows - 2;
		float fitW = 0.6F * fitH;

		// Collects the ring's border cells clockwise from its top-left corner: top row left to
		// right, right column downward, bottom row right to left, then left column upward. List
		// order is therefore the highlight's walk order.
		List<GridCell> cells = new ArrayList<GridCell>();
		for (int j = ring; j < this.columns - ring; j++) {
			cells.add(new GridCell(this, j, ring));
		}
		for (int i = ring + 1; i < this.rows - ring; i++) {
			cells.add(new GridCell(this, this.columns - 1 - ring, i));
		}
		for (int j = this.columns - 1 - ring; j >= ring; j--) {
			cells.add(new GridCell(this, j, this.rows - 1 - ring));
		}
		for (int i = this.rows - 2 - ring; i > ring; i--) {
			cells.add(new GridCell(this, ring, i));
		}

		for (GridCell cell : cells) {
			// Converts the cell to a pixel position. For example, column 8 with width 28.8 lands
			// at 30.8 * 8 + 10 = 256.4.
			float x = (fitW + 2.0F) * cell.col + 10.0F;
			float y = (fitH + 2.0F) * cell.row + 10.0F;
			// Initial prizes come from pickPrize with zero luck; spin redraws them with the
			// stake-based luck.
			int prize = ShopTable.pickPrize(ring, 0,
					this.cardTypes);
			// Only outer-ring cards are flagged. On the 9 by 6 grid these are both cells in column
			// 4, the left-column cell at row 3 and the right-column cell at row 2.
			boolean bonusCard = (ring == 0)
					&& ((cell.col == this.columns / 2) || ((cell.col == 0) && (cell.row == this.rows / 2))
							|| ((cell.col == this.columns - 1) && (cell.row == this.rows / 2 - 1)));
			Widget card = new Widget(x, y, fitW, fitH,
					"ui/tag/gamecard", null);
			card.setGroupMode(0, 1, true);
			card.setMargin(fitW / 6.0F);
			// The type tag is the group name that highlightCard and spin use to fetch this ring's
			// cards.
			card.setType(panelName(ring));
			card.setActive(false);
			card.setCell(prize, bonusCard ? 1 : 0);
			this.canvas.addWidget(card);
		}
	}

	/** 启动抽奖：根据投入重新生成卡片 */
	private void spin() {
		// Hides the win light left on by the previous award.
		this.canvas.setHiddenOf("light", true);
		// Stake-weighted luck for pickPrize. For example, two coin units and one diamond unit give
		// 2 * 15 + 1 * 35 = 65.
		int luck = this.playerStats.slotOneUsed * 15
				+ this.playerStats.slotTwoUsed * 35
				+ this.playerStats.slotThreeUsed * 15;
		this.cardTypes = ShopTable.createCounters();
		// Refills the inner ring before the outer one; both share the fresh cardTypes counters.
		for (int panel = 1; panel >= 0; panel--) {
			List<Widget> cards = this.canvas.getWidgets(panelName(panel));
			if (cards == null || cards.size() == 0) {
				continue;
			}
			// Draws one prize per card into a pool, then each unflagged card takes a random entry,
			// which is removed so prizes are dealt without replacement. Flagged bonus cards keep
			// their face and leave their pool entries unused.
			List<Integer> pool = new ArrayList<Integer>();
			for (int l = 0; l < cards.size(); l++) {
				pool.add(Integer.valueOf(ShopTable.pickPrize(panel, luck,
						this.cardTypes)));
			}
			for (Widget card : cards) {
				card.setPressed(false);
				if (card.row != 1) {
					int sel = BlockGenerator.nextRandom(pool.size());
					int prize = pool.get(sel);
					pool.remove(sel);
					card.setSubText(ShopTable.getIconPath(prize));
					card.setCol(prize);
				}
			}
		}
		this.spinTicks = BlockGenerator.randRange(120, 30);
		this.inBonus = false;
		this.spinning = true;
		// Shows the result panel whose image and input1 labels highlightCard updates.
		this.canvas.setHiddenOf("panel", false);
		SaveData g = this.game.getGameData();
		// Charges the stakes at 500 cash per coin unit, 5 diamonds per diamond unit and one life
		// per life unit. This must run before playerStats.reset below, which zeroes the counts.
		g.cash -= this.playerStats.slotOneUsed * 500;
		g.diamonds -= this.playerStats.slotTwoUsed * 5;
		g.lives -= this.playerStats.slotThreeUsed;
		// Saves the charged balances before the walk starts.
		SaveManager.saveGame(g, "LinkWorld.sav");
		this.playerStats.reset();
		refreshMoney();
	}

	/** 刷新货币显示 */
	private void refreshMoney() {
		SaveData g = this.game.getGameData();
		// Centers the balance within GameConstants.LABEL_WIDTH.
		this.canvas.setLabelOf("money", SpriteUtils.padCenter(
				String.valueOf(g.cash), GameConstants.LABEL_WIDTH));
		this.canvas.setLabelOf("diamond", SpriteUtils.padCenter(
				String.valueOf(g.diamonds), GameConstants.LABEL_WIDTH));
	}

	/** 刷新投入显示 */
	private void refreshInputs() {
		// Input labels show each stake in currency terms: col 0 shows coin units * 500, col 1
		// diamond units * 5, and col 2 plain life units. For example, 3 coin units read 1500.
		List<Widget> ins = this.canvas.getWidgets("input");
		// Returns when the input widgets are not built yet.
		if (ins == null) {
			return;
		}
		for (Widget w : ins) {
			if (w.col == 0) {
				w.setLabel(String.valueOf(this.playerStats.slotOneUsed * 500));
			} else if (w.col == 1) {
				w.setLabel(String
						.valueOf(this.playerStats.slotTwoUsed * 5));
			} else {
				w.setLabel(String
						.valueOf(this.playerStats.slotThreeUsed));
			}
		}
	}

	/** 重置转盘 */
	private void resetRound() {
		// Returns every round flag and step counter to idle. Setting spinning to false is what
		// stops onTick from awarding again.
		this.cardTypes = ShopTable.createCounters();
		this.spinTicks = 0;
		this.stepsDone = 0;
		this.spinning = false;
		this.inBonus = false;
		this.normalSteps = 0;
		this.bonusSteps = 0;
		this.playerStats.reset();
		// When the player has lives left, one life unit is staked in advance through slot 2.
		if (this.game.getGameData().lives > 0) {
			this.playerStats.incrementSlot(2, 1);
		}
		refreshInputs();
		refreshMoney();
	}

	/** 初始化 */
	@Override
	public final void onReset() {
		// resetRound clears stakes and flags first. The widgets it relabels are then discarded by
		// clearAll and rebuilt below.
		resetRound();
		this.canvas.clearAll();
		this.cardTypes = ShopTable.createCounters();
		float w = this.canvas.getDesignWidth();
		float h = this.canvas.getDesignHeight();
		this.canvas.addWidget(new Widget(0, 0, w, h, "ui/tag/mbg"));
		// Builds the outer ring first, then the inner one; each ring's cards carry their ring's
		// group name.
		buildRing(0);
		buildRing(1);
		// Two top buttons: col 0 clears stakes and col 1 leaves the screen. The larger button
		// below has col 2 and starts a spin, since findIndex dispatches on col.
		for (int i = 0; i < 2; i++) {
			Widget b = new Widget(323 + i * 71, 65, 60, 25,
					"ui/tag/btn", "ui/tag/mbtnname");
			b.setGroupMode(i, 4, false);
			b.makeMomentary();
			b.setType("button");
			b.setCol(i);
			this.canvas.addWidget(b);
		}
		Widget b = new Widget(338, 255, 100, 35,
				"ui/tag/btn", "ui/tag/mbtnname");
		b.setGroupMode(2, 4, false);
		b.setType("button");
		b.setCol(2);
		b.makeMomentary();
		this.canvas.addWidget(b);
		String[] icons = { "ui/mini/coin",
				"ui/mini/diamonds", "ui/mini/star" };
		// One stake row per currency, at y = 120, 155 and 190. Each row has an icon, an input
		// label with col i, and op buttons built with cell (i, j); findIndex reads the slot from
		// col and add or remove from row.
		for (int i = 0; i < 3; i++) {
			int y = 120 + i * 35;
			Widget coin = new Widget(320, y, 25, 25,
					null, icons[i], 500);
			coin.setGroupMode(i * 30, 100, true);
			coin.setOrder(4);
			this.canvas.addWidget(coin);
			Widget num = new Widget(390, y + 3, 14, 18,
					"sprite/other/num", 302);
			num.setLabelScale("0", 0.75F);
			num.setType("input");
			num.setCol(i);
			num.setAlign(1);
			this.canvas.addWidget(num);
			for (int j = 0; j < 2; j++) {
				Widget op = new Widget(410 + j * 28, y, 25, 25,
						"ui/mini/op" + j, null);
				op.setType("ope");
				op.makeMomentary();
				op.setCell(i, j);
				this.canvas.addWidget(op);
			}
		}
		SaveData d = this.game.getGameData();
		// Cash box at (315, 30). Its number widget is placed from the box's x, y, width and
		// height, so moving the box moves the label.
		Widget input1 = new Widget(315, 30, 60, 18,
				"ui/tag/input");
		input1.reset(1);
		this.canvas.addWidget(input1);
		Widget money = new Widget(input1.x + input1.width / 2.0f,
				input1.y + input1.height * 0.25F,
				input1.height * 0.55F, input1.height * 0.65F,
				"ui/tag/num", 300);
		money.setLabelScale(String.valueOf(d.cash), 0.75F);
		money.setType("money");
		money.setAlign(1);
		this.canvas.addWidget(money);

		// Places the diamond box 8 pixels right of the cash box: 315 + 60 + 8 = 383 with a width
		// of 60.
		Widget input2 = new Widget(8.0F + (input1.width + 315.0F), 30,
				60, 18, "ui/tag/input");
		input2.reset(0);
		this.canvas.addWidget(input2);
		Widget diamond = new Widget(input2.x + input2.width / 2.0f,
				input2.y + input2.height * 0.25F,
				input2.height * 0.55F, input2.height * 0.65F,
				"ui/tag/num", 300);
		diamond.setLabelScale(
				SpriteUtils.padCenter(String.valueOf(d.diamonds), GameConstants.LABEL_WIDTH), 0.75F);
		diamond.setType("diamond");
		diamond.setAlign(1);
		this.canvas.addWidget(diamond);
		// Buy button at the diamond box's right edge; findIndex answers it with screen 23.
		Widget buy = new Widget(input2.x + input2.width, 30,
				20, 20, "ui/buy", null);
		buy.setType("buy");
		buy.makeMomentary();
		this.canvas.addWidget(buy);
		// Result panel holding the win light, the prize image and the prize amount. It stays
		// hidden until spin shows it.
		Widget panel = new Widget();
		panel.setType("panel");
		Widget light = new Widget(79, 120, 80, 80, null,
				"sprite/other/light1", 501);
		light.setOrder(45);
		light.setHidden(true);
		light.setType("light");
		panel.addChild(light);
		Widget image = new Widget(79, 120, 80, 80, null);
		image.setType("image");
		panel.addChild(image);
		Widget closeBtn = new Widget(140, 130, 22, 22,
				"ui/map/close");
		closeBtn.setGroupMode(1, 2, true);
		panel.addChild(closeBtn);
		Widget oneNum = new Widget(closeBtn.getRight(),
				3 + closeBtn.y, 12, 16, "sprite/other/num",
				302);
		oneNum.setLabelScale("1", 0.75F);
		oneNum.setType("input1");
		panel.addChild(oneNum);
		panel.setHidden(true);
		this.canvas.addWidget(panel);
		// With lives left, stakes a life unit and labels the freshly built inputs.
		if (this.game.getGameData().lives > 0) {
			this.playerStats.incrementSlot(2, 1);
			refreshInputs();
		}
	}

	/** 帧更新 */
	@Override
	public final void onTick(long elapsedTime) {
		this.frameCount++;
		this.canvas.update(elapsedTime);
		// While frames remain, each frame advances the highlight one card on the active ring.
		if (this.spinTicks > 0) {
			this.spinTicks--;
			if (this.spinning) {
				if (this.inBonus) {
					this.bonusSteps++;
					highlightCard(this.bonusSteps, 1);
				} else {
					this.normalSteps++;
					highlightCard(this.normalSteps, 0);
				}
			}
		} else if ((this.spinning) && (this.selectedCard != null)) {
			// Landing on a flagged outer card starts a second walk on the inner ring. buildRing
			// only flags ring 0 cards, so that walk ends in the award branch.
			if ((this.selectedCard.row == 1) && (!this.inBonus)) {
				this.spinTicks = BlockGenerator.randRange(100, 30);
				this.inBonus = true;
			} else {
				int prize = this.selectedCard.col;
				// Prize type 0 pays cash and type 1 pays diamonds. Any other type adds one charge
				// to the item slot ShopTable maps the prize to.
				int prizeType = ShopTable.getType(prize);
				int amount = ShopTable.getAmount(prize);
				SaveData d = this.game.getGameData();
				if (prizeType == 0) {
					d.addCash(amount);
				} else if (prizeType == 1) {
					d.addDiamonds(amount);
				} else {
					int idx = ShopTable.getItemSlot(prize);
					d.itemCharges[idx] += 1;
				}
				SaveManager.saveGame(d, "LinkWorld.sav");
				// Shows the win light; the next spin hides it again.
				this.canvas.setHiddenOf("light", false);
				// resetRound clears spinning, so this branch runs once per spin.
				resetRound();
			}
		}
	}

	/** 处理触摸事件 */
	@Override
	public final int findIndex(int x, int y) {
		// Returns the screen id to show next: menuId keeps this screen, while 24 and 23 switch
		// away.
		Widget w = this.canvas.pick(x, y);
		SaveData d = this.game.getGameData();
		if (w != null) {
			String type = w.getType();
			LogUtil
					.logDebug("key=" + type + ",id=" + w.id
							+ ",type=" + w.col + ",subtype="
							+ w.row);
			if (type.equals("button")) {
				// Button col 1 plays its own close sound instead of the button click.
				if (w.col != 1) {
					SoundManager.getInstance().playOnce("map_btn.mp3");
				}
				if (w.col == 0) {
					this.playerStats.reset();
					refreshInputs();
				} else if (w.col == 1) {
					SoundManager.getInstance().playOnce("close.ogg");
					return 24;
				} else {
					// Start is refused during a walk and when nothing is staked; both alerts keep
					// this screen.
					if (this.spinning) {
						Dialogs.showAlert("提示", "抽奖中，请稍后在试！");
						return this.menuId;
					}
					if (this.playerStats.totalUsed == 0) {
						Dialogs.showAlert("提示", "请投游戏币！");
						return this.menuId;
					}
					spin();
				}
			} else if (type.equals("ope")) {
				SoundManager.getInstance().playEffect("golduse.mp3");
				// Row 0 adds up to 5 units, capped by what the balance covers. With 1800 cash the
				// cap is 1800 / 500 = 3, with 23 diamonds it is 4, and each life counts as one
				// unit.
				if (w.row == 0) {
					int max = d.cash / 500;
					if (w.col == 1) {
						max = d.diamonds / 5;
					} else if (w.col == 2) {
						max = d.lives;
					}
					if (max < 5) {
						this.playerStats.incrementSlot(w.col, max);
					} else {
						this.playerStats.incrementSlot(w.col, 5);
					}
				} else {
					// Row 1 removes one unit from the slot. Only when s.enabled is set does a
					// count that drops below zero snap back to 0 and leave totalUsed unchanged;
					// otherwise totalUsed also drops by one.
					UsageTracker s = this.playerStats;
					switch (w.col) {
					case 0:
						s.slotOneUsed -= 1;
						if ((s.enabled) && (s.slotOneUsed < 0)) {
							s.slotOneUsed = 0;
							break;
						}
						s.totalUsed -= 1;
						break;
					case 1:
						s.slotTwoUsed -= 1;
						if ((s.enabled) && (s.slotTwoUsed < 0)) {
							s.slotTwoUsed = 0;
							break;
						}
						s.totalUsed -= 1;
						break;
					case 2:
						s.slotThreeUsed -= 1;
						if ((s.enabled) && (s.slotThreeUsed < 0)) {
							s.slotThreeUsed = 0;
							break;
						}
						s.totalUsed -= 1;
						break;
					default:
						break;
					}
				}
				refreshInputs();
			} else if (type.equals("buy")) {
				SoundManager.getInstance().playOnce("close.ogg");
				return 23;
			}
		}
		return this.menuId;
	}

	/** 渲染 */
	@Override
	public final void draw(org.loon.framework.android.game.b.b.c.h g) {
		// Draws nothing until the sprite reports ready.
		if (isReady()) {
			this.canvas.draw(g);
		}
	}

	/** 加载 */
	@Override
	public final void load() {
		// Preloads widget images and restarts the background music from silence.
		this.canvas.preloadAll();
		SoundManager.getInstance().stopAll();
		SoundManager.getInstance().play("bg_mini_music.mp3");
		LogUtil.logDebug("KTagFrame onload");
	}

	/** 显示 */
	@Override
	public final void onShow() {
		SoundManager.getInstance().play("bg_mini_music.mp3");
	}

	/** 隐藏 */
	@Override
	public final void onHide() {
		SoundManager.getInstance().stop("bg_mini_music.mp3");
	}

	/** 停止 */
	@Override
	public final void onStop() {
		// Drops every widget; onReset rebuilds them.
		this.canvas.clearAll();
	}
}
