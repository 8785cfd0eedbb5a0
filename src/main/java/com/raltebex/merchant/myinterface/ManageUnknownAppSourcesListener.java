/*
 * Declares a callback receiving an allow-or-deny answer, plus shared request code 25.
 */
package com.raltebex.merchant.myinterface;

public interface ManageUnknownAppSourcesListener {
    int REQUEST_CODE_INSTALL_UNKNOWN_APP = 25;
    void allow(boolean isAllow);//允许/拒绝
}
