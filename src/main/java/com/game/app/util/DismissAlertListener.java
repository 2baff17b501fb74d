/*
 * Package-private dialog button handler that dismisses its dialog whatever button index was
 * pressed.
 */
package com.game.app.util;

import android.content.DialogInterface;

final class DismissAlertListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissAlertListener()
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
