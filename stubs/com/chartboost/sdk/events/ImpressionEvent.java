// Stand-in for Chartboost's com.chartboost.sdk.events.ImpressionEvent: marks a recorded impression; carries no data here.
package com.chartboost.sdk.events;

public class ImpressionEvent {
}
