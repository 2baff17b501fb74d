/*
 * Reports English mode for a given save, true only when its hints field equals 2.
 */
package com.mirorix.block.data;

import com.mirorix.block.model.SaveData;

public final class LocaleUtil {
    public static boolean isEnglish(SaveData data) {
        return data.hints == 2;
    }
}
