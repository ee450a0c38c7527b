// Stand-in for ShareSDK (cn.sharesdk.framework): hands out Platform stand-ins by name; nothing is
// registered and nothing leaves the machine.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
