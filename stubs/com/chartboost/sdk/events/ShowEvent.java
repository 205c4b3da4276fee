// Stand-in for Chartboost's com.chartboost.sdk.events.ShowEvent: marks a show; carries no data here.
package com.chartboost.sdk.events;

public class ShowEvent {
}
