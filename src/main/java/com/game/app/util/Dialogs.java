/*
 * Shows simple alert and confirm dialogs built on the context returned by f.h().
 */
package com.game.app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class Dialogs
{

    public Dialogs()
    {
    }

    public static void showAlert(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(org.loon.framework.android.game.b.f.h());
        builder.setTitle(title);
        builder.setMessage(message);
        // The only button dismisses the dialog through DismissAlertListener.
        builder.setPositiveButton("\u786E\u5B9A", new DismissAlertListener());
        builder.show();
    }

    public static void showConfirm(String title, String message, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(org.loon.framework.android.game.b.f.h());
        builder.setTitle(title);
        builder.setMessage(message);
        // The positive button runs the caller's listener, and the negative one goes to
        // DismissListener.
        builder.setPositiveButton("\u786E\u5B9A", onclicklistener);
        builder.setNegativeButton("\u53D6\u6D88", new DismissListener());
        builder.show();
    }
}
