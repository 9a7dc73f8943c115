/*
 * Shared string keys naming scan data, scan action and certificate values.
 */
package com.ixbevan.verifierapp.utils;

public interface Constants {
    public static final String scanData = "scanData";
    public static final String scanAction = "scanAction";
    public static final String certificate = "certificate";
}
