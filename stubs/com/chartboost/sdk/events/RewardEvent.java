// Stand-in for Chartboost's com.chartboost.sdk.events.RewardEvent: marks an earned reward; carries no data here.
package com.chartboost.sdk.events;

public class RewardEvent {
}
