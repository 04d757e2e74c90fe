/*
 * Callback that a dialog calls for its confirm and cancel buttons.
 */
package com.fenvivio.qrscanner.fragment;

public interface DialogButtonClickListener {
    void onClick();
    void onCancelClick();
}
