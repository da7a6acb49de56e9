// Stand-in for packer-ng's PackerNg: no channel is written into this build, so the channel comes from
// the system property "tyz.channel", or null when it is not set (the caller falls back).
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {

    public static String getChannel(Context context) {
        return System.getProperty("tyz.channel");
    }
}
