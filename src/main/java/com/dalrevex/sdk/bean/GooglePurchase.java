package com.dalrevex.sdk.bean;

/**
 * A Google Play purchase as the SDK reports it.
 */
public class GooglePurchase {
}
