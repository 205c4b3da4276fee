// Stand-in for Chartboost's com.chartboost.sdk.events.StartError: marks a failed start; carries no data here.
package com.chartboost.sdk.events;

public class StartError {
}
