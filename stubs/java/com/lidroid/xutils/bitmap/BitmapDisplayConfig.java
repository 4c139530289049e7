// Stand-in for xUtils 2's BitmapDisplayConfig: handed to load callbacks; the callers set nothing on it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
