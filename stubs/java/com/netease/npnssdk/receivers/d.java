// Stand-in for the push SDK's network state listener.
package com.netease.npnssdk.receivers;

public interface d {
    void a(boolean connected);
}
