package com.dalrevex.sdk.bean;

/**
 * An ad placement: identify is the game's placement name, advertise.identify the network's ad
 * unit id. requestId and customData are filled when an ad is shown.
 */
public class AdPosition {
    public String identify;
    public Advertise advertise;
    public String requestId;
    public String customData;

    public static class Advertise {
        public String identify;
    }
}
