/*
 * Builds and runs a scrollable exchange panel: onReset turns the 13 rows of ItemTable into card
 * widgets, each with a name frame, picture and price label (plus an owned-count label for unlock
 * level 0), and adds one buy button. Touches reach findIndex, which selects a card or, for the buy
 * button, checks stock, balance limits and funds, stores the pending exchange in pageLayer and
 * then either applies it at once or asks through a confirm dialog whose onClick applies it.
 * applyExchange debits the chosen currency, credits the row's rewards, refreshes labels and flags
 * the row's group in purchased. onShow reloads the save data, and onHide saves it under
 * LinkWorld.sav.
 */
package com.mirorix.block;

import android.content.DialogInterface;

import com.game.app.util.Dialogs;
import com.game.app.util.LogUtil;
import com.game.app.util.MathUtils;
import com.game.app.util.SaveManager;
import com.game.engine.ui.Widget;
import com.game.engine.ui.WidgetManager;
import com.game.sprite.action.Placement;
import com.mirorix.block.data.ItemTable;
import com.mirorix.block.data.SkillTable;
import com.mirorix.block.data.TextStrings;
import com.mirorix.block.model.SaveData;
import com.mirorix.block.panel.TagFrame;
import com.mirorix.block.service.EndingScreens;

import org.loon.framework.android.game.b.a.c;
import org.loon.framework.android.game.b.b.c.h;

public final class ExchangePanel extends TagFrame implements DialogInterface.OnClickListener {

	private final int maxLevel = 10;
	
	private WidgetManager ui;
	private Placement atlas;
	/**
	 * One flag per group value 0 to 3, set after a completed exchange. A set flag makes later
	 * exchanges of that group skip the confirm dialog, and onReset replaces the array, so the
	 * flags last only until the next reset.
	 */
	private boolean[] purchased;
	private c firstTagArea;

	public ExchangePanel(GameManager game) {
		super(game);
		menuId = 23;
		scrollable = true;
		mode = 1;
		// Every add, pick, draw and clear in this class goes through the manager returned by
		// stage.copy().
		ui = stage.copy();
	}


	@Override
	public final void onReset() {
		super.onReset();
		purchased = new boolean[4];
		
		ui.clearAll();

		// The placement is built once and shared by every card and child widget across resets.
		if (null == atlas) {
			c rect = new c(30, 83, 416, 132);
			atlas = new Placement(rect, 689);
		}

		Widget _cardInput;
		Widget _number;
		Widget _level;
		Widget task;
		Widget flagName;
		Widget flagRound;
		Widget flagImg;
		
		// Cards are laid out per unlock level: a card's x is 30 + 85 × the number of earlier cards
		// with the same level, so the third level-1 card sits at x = 200. Cards of different
		// levels share slots and are told apart by hideUnlessRow(selectedTag). Level must be 0 to
		// 2 to index this array.
		int[] count = new int[3];
		SaveData save = game.getGameData();
		
		for (int i = 0; i < 13; i++) {
			int[] plan = ItemTable.levels[i];
			int group = ItemTable.getGroup(i);
			
			int level = SkillTable.getUnlockLevel(plan);
			int index = count[level];
			
			task = new Widget(30f + index * 85f, 90f, 75f,
					110f, "ui/tag/FKI", null);
			task.setType("tag1");
			task.setCell(i, level);
			task.setBehavior(atlas);
			task.deselect();
			if (task.matchesCell(selectedIndex, selectedTag)) {
				task.pressed = true;
			}
			task.hideUnlessRow(selectedTag);
			
			flagName = new Widget(task.x + 10f, 95f, 55f, 16f,
					"ui/tag/payname");
			flagName.setBehavior(atlas);
			flagName.setGroupMode(ItemTable.getLevelOffset(i), maxLevel + 1, false);
			task.addChild(flagName);
			
			flagRound = new Widget(task.x + 5f, flagName.y + 15f, 65f, 65f, "ui/tag/paycard");
			flagRound.setBehavior(atlas);
			task.addChild(flagRound);
			
			flagImg = new Widget(flagRound.x + 15, flagRound.y + 20f, flagRound.width - 30f, flagRound.height - 25f, "ui/pay/pay" + i);
			flagImg.setBehavior(atlas);
			task.addChild(flagImg);
			
			_cardInput = new Widget(flagRound.x + 10f, flagRound.y + flagRound.width + 5f, flagRound.width - 20f,
					16f, "ui/tag/card_input");
			_cardInput.setBehaviorType(atlas, task.getKeyFor("input"));
			_cardInput.setGroupMode(group, 3, true);
			task.addChild(_cardInput);

			float placeX = 20f;
			if (group == 2) {
				placeX = 10;
			}
			_number = new Widget(placeX + _cardInput.x,
					_cardInput.y + _cardInput.height * 0.15f,
					_cardInput.height * 0.5f, _cardInput.height * 0.7f,
					"ui/tag/num", 300);
			_number.setBehaviorType(atlas, task.getKeyFor("number1"));
			_number.setLabelWithLimit("" + ItemTable.getPrice(plan));
			task.addChild(_number);

			// Only level-0 rows get an owned-count label; its key, "number" plus the row index, is
			// the one applyExchange updates after a purchase.
			if (level == 0) {
				_level = new Widget(flagRound.x + 10f, flagRound.y + 10f, 9f, 12f,
						"ui/lev_num", 300);
				_level.setBehaviorType(atlas, Widget.makeKey("number", i));
				_level.setLabelWithLimit("" + ItemTable.getOwnedCount(i, save));
				task.addChild(_level);
			}

			ui.addWidget(task);

			if (i == 0) {
				firstTagArea = task.getClipBounds();
			}
			count[level]++;
		}
		
		
		task = new Widget(290f, 230f, 65f, 25f, "ui/tag/btn",
				"ui/tag/btnname");
		task.setGroupMode(1, 3, false);
		task.makeMomentary();
		task.setTypeMomentary("button");
		ui.addWidget(task);
		
	}

	@Override
	public final void onTick(long tick) {
		super.onTick(tick);
		ui.update(tick);

	}
	
	/**
	 * Reads the pending exchange that findIndex left in pageLayer: count 0 debits diamonds and 1
	 * debits cash, both by slotOneUsed. Count 2 posts a fixed message and count 3 simply returns;
	 * in both cases nothing is credited and purchased is unchanged.
	 */
	private void applyExchange() {
		SaveData save = game.getGameData();
		int cur = pageLayer.count;
		int itemIndex = pageLayer.selectedIndex;
		if (cur == 0) {
			save.diamonds -= pageLayer.slotOneUsed;
		} else if (cur == 1) {
			save.cash -= pageLayer.slotOneUsed;
		} else if (cur == 2) {
			game.addMessage("\u5151\u6362\u5165\u53e3\u5df2\u5173\u95ed\uff01");
			return;
		} else if (cur == 3) {
			return;
		}

		// Columns 6, 7 and 8 of the row give the itemCharges slot (-1 for none), the cash reward
		// and the diamond reward; a row holding -1, 500, 0 adds 500 cash and touches no charges.
		int[] plan = ItemTable.getRow(itemIndex);
		int index = ItemTable.getValueAt(6, plan);
		int cash = ItemTable.getValueAt(7, plan);
		int dias = ItemTable.getValueAt(8, plan);

		if (index != -1) {
			save.itemCharges[index]++;
		}
		save.diamonds += dias;
		save.cash += cash;

		String widgetName = "number";
		if (index != -1) {
			ui.setLabelOf(Widget.makeKey(widgetName, itemIndex),
					"" + save.itemCharges[index]);
		}

		refreshCurrency();
		// slotTwoUsed holds the group stored by findIndex, so the next exchange of that group
		// comes straight here.
		purchased[pageLayer.slotTwoUsed] = true;
	}

	@Override
	public final int findIndex(int x, int y) {
		// When the base class reports this panel's own id, the touch is handled here, and
		// returning menuId tells the caller to stay on this panel.
		int result = super.findIndex(x, y);
		if (result == menuId) {
			Widget clicked = ui.pick(x, y);
			if (clicked != null) {
				SoundManager.getInstance().playEffect("map_btn.mp3");
				SaveData save = game.getGameData();
				String type = clicked.getType();
				
								
				if (type.equalsIgnoreCase("tag1")) {
					if (selectedIndex == clicked.col) {
						return menuId;
					}
					selectedIndex = clicked.col;
					ui.selectWhereId("tag1", clicked.id);
					ui.setTextOf("message", "ui/skill/msg" + selectedIndex);
					ui.setHiddenOf("message", false);
				} else if (type.equalsIgnoreCase("button1")) {
					// This button runs a fixed exchange set up by configure(false, 3, 0, 10) and
					// uses group flag 3.
					pageLayer.reset();
					pageLayer.configure(false, 3, 0, 10);
					if (purchased[3]) {
						applyExchange();
					} else {
						Dialogs.showConfirm(TextStrings.getConfirmText(), 
                                                                "\u662f\u5426\u6d88\u8d3910\u79ef\u5206\u5151\u636220\u94bb\uff1f", this);
					}
				}else if (type.equalsIgnoreCase("button")) {
					// A buy needs a selected card; selectedIndex holds -1 until one is tapped.
					if (selectedIndex == -1) {
						Dialogs.showAlert(TextStrings.getHintText(),
								TextStrings.getSelectPurchaseMessage());
						return menuId;
					}
					pageLayer.reset();

					int[] plan = ItemTable.getRow(selectedIndex);
					int group = ItemTable.getAmount(plan);
					int currency = ItemTable.getCurrencyType(plan);
					int price = ItemTable.getPrice(plan);
					ItemTable.getValueAt(6, plan);
					int cash = ItemTable.getValueAt(7, plan);
					int dias = ItemTable.getValueAt(8, plan);
					String unit = ItemTable.getCurrencyName(plan);

					if (group == 0
							&& ItemTable.getOwnedCount(selectedIndex, save) >= 99) {
						Dialogs.showAlert(TextStrings.getHintText(),
								TextStrings.getItemLimitMessage());
						return menuId;
					}
					int max = 999999;
					// Group 1 rows add cash and group 2 rows add diamonds. The buy is refused if
					// the resulting balance fails MathUtils.isOverLimit, and the alert quotes
					// 999999 as the cap.
					if (group == 1 && MathUtils.isOverLimit(cash + save.cash)) {
						Dialogs.showAlert(
								TextStrings.getHintText(),
								ItemTable.getCoinUnit()
										+ TextStrings.getMaxPrefix()
										+ max
										+ "\uff0c"
										+ TextStrings.getConsumeFirstMessage());
						return menuId;
					} else if (group == 2
							&& MathUtils.isOverLimit(save.diamonds + dias)) {
						Dialogs.showAlert(
								TextStrings.getHintText(),
								ItemTable.getDiamondUnit()
										+ TextStrings.getMaxPrefix()
										+ max
										+ "\uff0c"
										+ TextStrings.getConsumeFirstMessage());
						return menuId;
					}

					// Currency 1 is paid in cash and 0 in diamonds; for example, a price of 300
					// with 250 cash is refused.
					if ((currency == 1 && save.cash < price)
							|| (currency == 0 && save.diamonds < price)) {
						Dialogs.showAlert(TextStrings.getHintText(), unit
								+ TextStrings.getUpgradeLackMessage());
						return menuId;
					}
					String msg = TextStrings.getConsumeConfirmMessage() + price + unit + "," + TextStrings.getBuyWord() + ItemTable.getName(selectedIndex);
					pageLayer.configure(false, currency, selectedIndex, price);

					pageLayer.slotTwoUsed = group;
					if (purchased[group]) {
						applyExchange();
					} else {
						Dialogs.showConfirm(TextStrings.getConfirmText(), msg, this);
					}
				}
			}
			result = menuId;
		}
		return result;
	}

	@Override
	public final void draw(h r) {
		if (isReady()) {
			super.draw(r);
			ui.draw(r);
		}
	}

	@Override
	public final void onTagChanged() {
		LogUtil.logDebug("showPanel");
		ui.setHiddenByValue("tag1", selectedTag);
	}

	@Override
	public final void load() {
		super.load();
		ui.preloadAll();
		
		EndingScreens.onExchangeLoad();
	}

	@Override
	public final void onShow() {
		// Save data is reloaded before the currency display is refreshed, so the shown balances
		// come from the loaded data.
		game.getGameData().load();
		refreshCurrency();
	}

	@Override
	public final void onHide() {
		SaveManager.saveGame(game.getGameData(), "LinkWorld.sav");
	}

	@Override
	public final void onStop() {
		super.onStop();
		ui.clearAll();
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		applyExchange();
		dialog.dismiss();
	}
}
