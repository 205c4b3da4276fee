// Stand-in for Chartboost's com.chartboost.sdk.events.DismissEvent: marks a dismissed ad; carries no data here.
package com.chartboost.sdk.events;

public class DismissEvent {
}
