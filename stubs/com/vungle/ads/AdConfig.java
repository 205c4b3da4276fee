// Stand-in for Vungle's com.vungle.ads.AdConfig: no options are set.
package com.vungle.ads;

public class AdConfig {
}
