/*
 * Stand-in for the UpdateManager wrapper's update modes (see UpdateManager).
 */
package com.sanojpunchihewa.updatemanager;

public final class UpdateManagerConstant {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private UpdateManagerConstant() {
    }
}
