package com.dalrevex.sdk.bean;

/**
 * Base of event parameter classes. The fields of a subclass are sent as the event's parameters.
 */
public class UnionEventParams {
}
