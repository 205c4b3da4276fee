// Stand-in for Chartboost's com.chartboost.sdk.Mediation: which mediation, if any, loads the ad.
package com.chartboost.sdk;

public class Mediation {
}
