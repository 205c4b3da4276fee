package com.dalrevex.sdk.bean;

/**
 * Result type of callbacks that carry no data.
 */
public class None {
}
