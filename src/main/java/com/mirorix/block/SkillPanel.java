/*
 * Shows ten skill cards on a tabbed panel and lets the player upgrade the selected skill with cash
 * or diamonds. onReset builds each card as a widget with keyed child widgets and adds them to a
 * private widget manager. findIndex handles taps. A card tap stores the skill index and shows its
 * description. A button tap checks lock state, funds and the level cap, passes the pending upgrade
 * to pageLayer.configure, then either opens a confirmation dialog, whose onClick calls
 * applyUpgrade, or calls applyUpgrade directly. applyUpgrade charges the player, raises the level,
 * refreshes that card's child widgets by key and writes the save file.
 */
package com.mirorix.block;

import android.content.DialogInterface;

import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.sprite.action.Placement;
import com.game.app.util.Dialogs;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.game.app.util.SpriteUtils;
import com.mirorix.block.data.SkillTable;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.panel.TagFrame;

import org.loon.framework.android.game.b.b.c.h;

/**
 * 技能面板
 */
public final class SkillPanel extends TagFrame implements
		android.content.DialogInterface.OnClickListener {
	/**
	 * Copied from the stage in the constructor; every card, the button and the message box live
	 * here, and it is emptied in onReset and onStop.
	 */
	private WidgetManager uiManager;// 控制类
	/**
	 * Cleared in onReset and set by applyUpgrade; while true, findIndex applies further upgrades
	 * without asking for confirmation.
	 */
	private boolean saved = false;// 是否保存
	private static boolean initialized = false;// 是否已初始化
	/**
	 * One Placement shared by every widget on the panel; it is built on the first reset only and
	 * kept afterwards.
	 */
	private Placement iconSet;// 链接图片
	/**
	 * Clip bounds of the first card (skill 0), captured on each reset.
	 */
	private org.loon.framework.android.game.b.a.c focusedRect;// 页签框

	/**
	 * 技能面板
	 * 
	 * @param parent
	 */
	public SkillPanel(GameManager parent) {
		super(parent);
		this.menuId = 20;
		this.scrollable = true;
		this.uiManager = stage.copy();
	}

	/**
	 * 强化卡片
	 */
	private void applyUpgrade() {
		SaveData save = game.getGameData();// 存档数据
		// pageLayer.active picks the wallet: cash when set, diamonds otherwise; slotOneUsed is the
		// amount charged, e.g. 300 with active true takes 300 from cash.
		if (pageLayer.active) {
			save.cash -= pageLayer.slotOneUsed;
		} else {
			save.diamonds -= pageLayer.slotOneUsed;
		}
		// 卡片索引
		int tag = pageLayer.selectedIndex;
		// stock holds the skill level, so it is raised before any label is refreshed, making them
		// show the new level.
		save.stock[tag]++;
		refreshCurrency();
		// Each key joins "tag1", the skill index and a suffix, which addresses the child that
		// onReset registered with card.getKeyFor and the same suffix.
		uiManager.setHiddenOf(Widget.makeKeyWithSuffix("tag1", tag, "level"),
				save.stock[tag] == 0);
		uiManager.setHiddenOf(Widget.makeKeyWithSuffix("tag1", tag, "number"),
				save.stock[tag] == 0);
		uiManager.setLabelOf(Widget.makeKeyWithSuffix("tag1", tag, "number"),
				save.stock[tag] + "");
		// Recomputes the price-tag frame with the same isBelowLevel test that onReset uses, now
		// for the new level.
		uiManager.setIndexOf(Widget.makeKeyWithSuffix("tag1", tag, "input"),
				MathUtils.boolToInt(SkillTable.isBelowLevel(
						SkillTable.levels[tag], save.stock[tag])));
		// The label shows the cost of the next level, centred to GameConstants.LABEL_WIDTH.
		uiManager.setLabelOf(Widget.makeKeyWithSuffix("tag1", tag, "number1"), SpriteUtils.padCenter(SkillTable
				.getUpgradeCost(SkillTable.levels[tag], save.stock[tag])
				+ "", GameConstants.LABEL_WIDTH) + "");
		boolean locked = SkillTable.isLocked(
				SkillTable.levels[tag], save.bestStage, save.stock[tag]);
		// The lock icon stays visible only while the skill is still locked at its new level.
		uiManager.setHiddenOf(Widget.makeKeyWithSuffix("tag1", tag, "lock"), !locked);

		// 保存数据
		SaveManager.saveGame(save, "LinkWorld.sav");

		// Later upgrades skip the confirmation dialog until the next onReset.
		saved = true;
	}

	/**
	 * 初始化
	 */
	@Override
	public final void onReset() {
		super.onReset();

		saved = false;
		// Widgets from the previous visit are dropped before the cards are rebuilt, so nothing is
		// added twice.
		uiManager.clearAll();
		// 链接图片
		if (iconSet == null) {
			int IMG_FKI_WIDTH = 416;
			int IMG_FKI_HEIGHT = 132;
			int IMG_FKI_TOP_X = 30;
			int IMG_FKI_TOP_Y = 83;
			org.loon.framework.android.game.b.a.c rect = new org.loon.framework.android.game.b.a.c(
					IMG_FKI_TOP_X, IMG_FKI_TOP_Y, IMG_FKI_WIDTH, IMG_FKI_HEIGHT);
			iconSet = new Placement(rect, 434);
		}
		// One slot counter per unlock type; getUnlockLevel must return 0, 1 or 2 or indexing this
		// array fails.
		int[] count = new int[3];
		SaveData save = game.getGameData();
		int limitx = 85;
		int initx = 30;
		int size = 75;
		int inity = 90;
		for (int i = 0; i < 10; i++) {
			// 卡片描述数据
			int[] cardData = SkillTable.levels[i];
			int stock = save.stock[i];
			int type = SkillTable.getUnlockLevel(cardData);
			// Cards of one type sit in a row, 85 px apart: the third type-1 card has count 2, so
			// left = 30 + 2 * 85 = 200.
			int left = initx + count[type] * limitx;
			int top = inity;
			Widget card = new Widget(left, top, size, 110.0f, "ui/tag/FKI",
					null);
			card.setType("tag1");
			card.setCell(i, type);
			card.setBehavior(iconSet);

			// 卡片颜色
			if (card.matchesCell(selectedIndex, selectedTag)) {
				card.pressed = true;
			}
			// Applies the same row filter that onTagChanged uses, so only cards of the current tab
			// show.
			card.hideUnlessRow(selectedTag);

			String path = "ui/skill/rarity"
					+ SkillTable.getProgressTier(cardData, stock);
			// 等级
			Widget level = new Widget(card.x + 2, card.y + 2, 20, 23f,
					path);
			level.setBehavior(iconSet);
			card.addChild(level);

			// SKI
			Widget ski = new Widget(card.x + level.width, 95f, size
					- level.width, 22, "ui/tag/ski");
			ski.setBehavior(iconSet);
			ski.setGroupMode(i, 10,false);
			card.addChild(ski);

			// SKI卡背景
			Widget skiCard = new Widget(card.x + 5, ski.y + 15, 65, 65,
					"ui/tag/skicard");
			skiCard.setBehavior(iconSet);
			card.addChild(skiCard);

			// 技能图片
			Widget skimg = new Widget(skiCard.x + 15, skiCard.y + 20,
					skiCard.width - 30, skiCard.height - 30, "ui/skill/sk" + i);
			skimg.setBehavior(iconSet);
			card.addChild(skimg);

			// LV文字
			Widget lvt = new Widget(skiCard.x + 8.0f, inity + 30, 12f, 12f,
					"ui/LV");
			// Keyed children can be found again by applyUpgrade through makeKeyWithSuffix.
			lvt.setBehaviorType(iconSet, card.getKeyFor("level"));
			// Level text and number stay hidden while the skill is at level 0.
			lvt.setHidden(stock == 0);
			card.addChild(lvt);

			// LV等级
			Widget lvn = new Widget(lvt.x + lvt.width + 2, lvt.y, 9f, 12f,
					"ui/lev_num", 300);
			lvn.setBehaviorType(iconSet, card.getKeyFor("number"));
			lvn.setLabelWithLimit(stock + "");
			lvn.setHidden(stock == 0);
			card.addChild(lvn);

			// 钻石图标
			Widget jewel = new Widget(skiCard.x + 5, skiCard.y
					+ skiCard.width, skiCard.width - 10, 16,
					"ui/tag/card_input");
			jewel.setBehaviorType(iconSet, card.getKeyFor("input"));
			// Frame 1 or 0 of the price tag, chosen by boolToInt of isBelowLevel.
			jewel.setGroupMode(MathUtils.boolToInt(SkillTable.isBelowLevel(cardData,
					stock)), 3,true);
			card.addChild(jewel);

			// 数字
			Widget num = new Widget(jewel.x + 10, jewel.y + jewel.height
					* 0.15f, jewel.height * 0.5f, jewel.height * 0.7f,
					"ui/tag/num", 300);
			num.setBehaviorType(iconSet, card.getKeyFor("number1"));
			num.setLabelScale(SpriteUtils.padCenter(SkillTable.getUpgradeCost(cardData,
					stock)
					+ "", GameConstants.LABEL_WIDTH), 0.8f);
			card.addChild(num);

			// 锁住标志
			Widget lock = new Widget(skiCard.x + skiCard.width - 23,
					skiCard.y + 7, 17, 17, "ui/select/lock");
			lock.setBehaviorType(iconSet, card.getKeyFor("lock"));
			boolean unlocked = !SkillTable.isLocked(cardData,
					save.bestStage, stock);
			lock.setHidden(unlocked);
			card.addChild(lock);

			uiManager.addWidget(card);
			if (i == 0) {
				// Only the first card's bounds are kept.
				this.focusedRect = card.getClipBounds();
			}
			// 计数
			count[type]++;
		}
		// 强化按钮
		Widget action = new Widget(290, 230, 65, 25, "ui/tag/btn",
				"ui/tag/btnname");
		action.setGroupMode(0, 3,false);
		action.setTypeMomentary("button");
		// findIndex treats col 0 on a "button" widget as the upgrade action.
		action.col = 0;
		uiManager.addWidget(action);
		// 说明框
		Widget msgbox = new Widget(32, 224, 240, 60, null);
		msgbox.setType("message");
		msgbox.setHidden(true);
		uiManager.addWidget(msgbox);
	}

	/**
	 * 更新
	 * 
	 * @param gameTime
	 */
	@Override
	public final void onTick(long gameTime) {
		super.onTick(gameTime);
		uiManager.update(gameTime);
	}

	/**
	 * 当有点击时
	 * 
	 * @param mx
	 * @param my
	 * @return
	 */
	@Override
	public final int findIndex(int mx, int my) {
		int action = super.findIndex(mx, my);
		// Taps that the base class does not resolve to this panel's menu id pass through
		// unchanged.
		if (action == menuId) {
			Widget widget = uiManager.pick(mx, my);
			if (widget != null) {

				SoundManager.getInstance().playEffect("map_btn.mp3");
				// 存档数据
				SaveData save = game.getGameData();
				// 关键字
				String key = widget.getType();
				LogUtil.logDebug("key=" + key + ",id=" + widget.id
						+ ",tagindex=" + selectedTag + ",curindex="
						+ selectedIndex);
				// 技能卡片
				if (key.equalsIgnoreCase("tag1")) {
					// Tapping the card that is already selected changes nothing.
					if (this.selectedIndex == widget.col)
						return menuId;
					
					this.selectedIndex = widget.col;
					this.uiManager.selectWhereId("tag1", widget.id);					
					this.uiManager.setTextOf("message", "ui/skill/msg"
							+ this.selectedIndex);
					
					this.uiManager.setHiddenOf("message", false);

				} else if (key.equalsIgnoreCase("button")) {
					// A selectedIndex of -1 means no card has been picked yet.
					if (this.selectedIndex == -1) {
						String hint = TextStrings.getHintText();
						String message = TextStrings.getSelectSkillPrompt();
						Dialogs.showAlert(hint, message);
						return menuId;
					}
					this.pageLayer.reset();
					int index = this.selectedIndex;
					boolean locked = SkillTable
							.isLocked(index, save.bestStage,
									save.stock[index]);
					// 升级
					if (widget.col == 0) {
						// 未解锁
						if (locked) {
							String hint = TextStrings.getHintText();
							String message = TextStrings.getSkillLockedMessage();
							Dialogs.showAlert(hint, message);
							return menuId;
						}
						int level = save.stock[index];
						String currency = SkillTable.getCurrency(index,
								level);
						boolean isMoney = SkillTable.usesCoin(index,
								level);
						int cost = SkillTable.getUpgradeCost(SkillTable.levels[index], level);
						// The funds check comes before the cap check, so a capped skill the player
						// cannot afford reports lack of funds.
						if ((isMoney && save.cash < cost)
								|| (!isMoney && save.diamonds < cost)) {
							String title = TextStrings.getHintText();
							String message = currency + TextStrings.getUpgradeLackMessage();
							Dialogs.showAlert(title, message);
						} else if (SkillTable.getCap(index) <= save.stock[index]) {
							// 已达上限
							String title = TextStrings.getHintText();
							String message = TextStrings.getMaxLevelMessage();
							Dialogs.showAlert(title, message);
						} else {
							// 确认消耗数量
							String str = TextStrings.getConsumeConfirmMessage()
									 + cost + currency + "," + TextStrings.getLearnWord()
									+ SkillTable.getName(index) + TextStrings.getSkillWord() + "!";
							// 强化
							this.pageLayer.configure(isMoney, widget.col, index, cost);
							// The first upgrade after a reset waits for the dialog; onClick then
							// calls applyUpgrade.
							if (!saved) {
								// 显示确认框
								String title = TextStrings.getConfirmText();
								Dialogs.showConfirm(title, str, this);
							} else {
								applyUpgrade();
							}
						}

					} else if (widget.col == 1) {

					}
				}
			}

			// Any tap handled by this panel returns menuId, even one that hits no widget.
			action = menuId;
		}
		return action;
	}

	/**
	 * 绘制
	 * 
	 * @param target
	 */
	@Override
	public final void draw(h target) {
		if (isReady()) {
			super.draw(target);
			uiManager.draw(target);
		}
	}

	/**
	 * 当页签切换时
	 */
	@Override
	public final void onTagChanged() {
		LogUtil.logDebug("showPanel");
		// Shows only the cards whose row matches the newly selected tab.
		this.uiManager.setHiddenByValue("tag1", this.selectedTag);
	}

	/**
	 * 加载
	 */
	@Override
	public final void load() {
		super.load();
		this.uiManager.preloadAll();
	}

	/**
	 * 页面停止运行
	 */
	@Override
	public final void onStop() {
		super.onStop();
		this.uiManager.clearAll();
	}

	/**
	 * 点击确定后
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Applies the upgrade that findIndex stored in pageLayer, then closes the dialog.
		applyUpgrade();
		dialog.dismiss();
	}
}
