/*
 * Supplies user-facing message texts in the player's chosen language. The language is read from
 * the hints field of the save returned by EndingScreens.getSaveData on every call, so a change to
 * that field takes effect at once. Getters backed by selectStrings pick among three parallel
 * arrays. Getters with inline literals choose only between English and simplified Chinese.
 */
package com.mirorix.block.data;

import com.mirorix.block.service.EndingScreens;

public final class TextStrings {
    public static int languageMode = 0;
    /**
     * The three arrays are parallel and each getter reads one fixed index, so an entry added or
     * moved must change at the same position in all three.
     */
    public static final String[] simplifiedStrings = new String[]{"确认", "提示", "取消", "退出", "您当前金币不足！是否做任务免费补充？", "您当前金币不足！无法使用该道具！", "是否退出游戏？", "钻石不足，无法参加挑战模式！", "请选择需要强化的技能!", "技能未解锁无法升级!", "不足无法升级!", "物品已达到上限无法购买!", "请消费后在购买!", "恭喜您获得", "不足无法购买", "请选择需要购买的物品!", "是否消费", "已升至最高等级无法升级！"};
    public static final String[] traditionalStrings = new String[]{"確認", "提示", "取消", "退出", "您當前金幣不足！是否做任務免費補充？", "您當前金幣不足！無法使用該道具！", "是否退出遊戲？", "鉆石不足，無法參加挑戰模式！", "請選擇需要強化的技能!", "技能未解鎖無法升級!", "不足無法升級!", "物品已達到上限無法購買!", "請消費後在購買!", "恭喜您獲得", "不足無法購買", "請選擇需要購買的物品!", "是否消費", "已升至最高等級無法升級！"};
    public static final String[] englishStrings = new String[]{"Confirm", "Hint", "Cancel", "Exit", "Your current coin is not enough!Do you go to do a task to fix it?", "Your current coin is not enough!Unable to use the props!", "Whether to quit the game?", "Diamond is insufficient, cannot attend challenge mode.", "Please choose the need to strengthen skills!", "Skills not unlock cannot upgrade!", "Lack of upgrade!", "Goods has reached the upper limit cannot buy", "After consumption, please buy!", "Congratulations you get ", " insufficient cannot buy", "Please select purchase items!", "Whether the consumer ", "Has risen to the highest level can't upgrade!"};

    public static String getLangSuffix() {
        // Yields "_en" only in English mode, and an empty suffix for either Chinese mode.
        return isEnglish() ? "_en" : "";
    }

    public static String getChallengePayMessage() {
        return isEnglish() ? "Pay 5 diamond to participate in the challenge mode?" : "是否消费5钻石参加挑战模式？";
    }

    public static String getMaxLevelMessage() {
        // Index 17 is the last entry of each array.
        return selectStrings()[17];
    }

    public static String getMaxPrefix() {
        return isEnglish() ? " maximum " : "上限为";
    }

    public static String getRewardMessage(int amount) {
        // The amount is concatenated as given; for 10 the English text reads "Congratulations, you
        // get 10 diamond!".
        return isEnglish() ? "Congratulations, you get " + amount + " diamond!" : "恭喜你获得" + amount + "钻石奖励!";
    }

    public static String getSelectPurchaseMessage() {
        return selectStrings()[15];
    }

    public static String getUpgradeLackMessage() {
        return selectStrings()[10];
    }

    public static String getLandingRewardMessage() {
        return isEnglish() ? "Congratulations you get landed 10 diamond awards, which can be used to improve skill levels!" : "恭喜您获得登陆10钻石奖励，可以用来提升技能等级！";
    }

    public static String getQuitPrompt() {
        return selectStrings()[6];
    }

    public static String getLearnWord() {
        return isEnglish() ? "learn " : "学习";
    }

    public static String getBuyWord() {
        return isEnglish() ? "buy " : "购买";
    }

    public static String getConfirmText() {
        return selectStrings()[0];
    }

    public static boolean isEnglish() {
        // Value 2 means English; value 1 (traditional) counts as non-English, so the inline
        // two-way texts fall back to simplified Chinese for it.
        return EndingScreens.getSaveData().hints == 2;
    }

    public static String getHintText() {
        return selectStrings()[1];
    }

    public static String getSkillLockedMessage() {
        return selectStrings()[9];
    }

    private static String[] selectStrings() {
        String[] options;
        // Any hints value other than 1 or 2, including 0 or negatives, lands on simplified
        // Chinese, so this lookup never returns null.
        switch (EndingScreens.getSaveData().hints) {
            case 1:
                options = traditionalStrings;
                break;
            case 2:
                options = englishStrings;
                break;
            default:
                options = simplifiedStrings;
        }

        return options;
    }

    public static String getSkillWord() {
        return isEnglish() ? " skill" : "技能";
    }

    public static String getSelectSkillPrompt() {
        return selectStrings()[8];
    }

    public static String getConsumeFirstMessage() {
        return selectStrings()[12];
    }

    public static String getItemLimitMessage() {
        return selectStrings()[11];
    }

    public static String getConsumeConfirmMessage() {
        return selectStrings()[16];
    }

    public static String getDiamondShortage() {
        return selectStrings()[7];
    }
}
