/*
 * Stand-in for Material Components' SideSheetBehavior (com.google.android.material.sidesheet),
 * which the app does not ship: only the sheet's state field, which DispatchRunnable 9 puts back
 * from 2 to 0.
 */
package com.google.android.material.sidesheet;

public final class SideSheetBehavior {
    public int state;
}
