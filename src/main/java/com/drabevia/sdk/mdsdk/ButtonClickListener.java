/*
 * Forwards a click to the TipDialog's callback as it stands at click time, so a callback swapped
 * in later takes effect on the next click; with no callback the click does nothing.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final TipDialog tipDialog;

    ButtonClickListener(TipDialog tipDialog) {
        this.tipDialog = tipDialog;
    }

    @Override
    public void onClick(View view) {
        if (tipDialog.callback != null) {
            tipDialog.callback.onAction();
        }
    }
}
