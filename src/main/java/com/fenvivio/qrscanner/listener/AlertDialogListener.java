/*
 * Callback with one method that hands the listener a single boolean outcome.
 */
package com.fenvivio.qrscanner.listener;

public interface AlertDialogListener {
    void onConfirmed(boolean isConfirmActionPerformed);
}
