/*
 * Handles the confirm dialog for the paid challenge mode. On the positive button it takes five
 * diamonds, resets the endless stage to 1, applies the daily reset check, reseeds BlockGenerator
 * from the save, sets mode 1 and switches to menu 9.
 */
package com.mirorix.block;

import android.content.DialogInterface;

import com.mirorix.block.model.SaveData;

final class ConfirmExitListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface d, int w) {

        if (w == DialogInterface.BUTTON_POSITIVE) {
            SaveData data = this.owner.gameManager.getGameData();
            data.addDiamonds(-5);
            data.endlessStage = 1;
            data.checkDailyReset();
            BlockGenerator.init(data);
            data.setMode(1);
            this.owner.gameManager.switchMenu(9);
        }
    }

    ConfirmExitListener(MenuScene scene) {
        super();
        this.owner = scene;
    }

    final MenuScene owner;
}
