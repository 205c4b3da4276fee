// Stand-in for Chartboost's com.chartboost.sdk.events.ClickEvent: marks a click; carries no data here.
package com.chartboost.sdk.events;

public class ClickEvent {
}
