/* Stand-in for the GDT ad SDK's privacy controller, which the app installs. */
package com.qq.gdt.action;

public interface PrivateController {
    boolean isCanUsePhoneState();

    String getDevImei();
}
