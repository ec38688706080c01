/*
 * Dialog button handler that closes the dialog it was clicked on, whichever button fired.
 */
package com.example.kolkatametroapp;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
