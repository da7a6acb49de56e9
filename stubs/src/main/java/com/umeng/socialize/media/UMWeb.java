// Stand-in for the Umeng share SDK's web link to share (the app only passes it through).
package com.umeng.socialize.media;

public class UMWeb {
}
