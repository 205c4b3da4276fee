// Stand-in for Chartboost's com.chartboost.sdk.events.CacheEvent: marks a cache finished; carries no data here.
package com.chartboost.sdk.events;

public class CacheEvent {
}
