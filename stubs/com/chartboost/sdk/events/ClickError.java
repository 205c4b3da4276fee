// Stand-in for Chartboost's com.chartboost.sdk.events.ClickError: marks a failed click; carries no data here.
package com.chartboost.sdk.events;

public class ClickError {
}
