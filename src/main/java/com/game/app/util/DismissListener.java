/*
 * Dismisses the clicked dialog for any button, the same behaviour as DismissAlertListener in this
 * package.
 */
package com.game.app.util;

import android.content.DialogInterface;

final class DismissListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissListener()
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
