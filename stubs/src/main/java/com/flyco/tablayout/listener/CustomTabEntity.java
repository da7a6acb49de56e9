// Stand-in for FlycoTabLayout (com.flyco.tablayout.listener.CustomTabEntity).
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and drawable ids (0 for none). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
