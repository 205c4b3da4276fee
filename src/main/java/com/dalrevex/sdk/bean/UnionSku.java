/*
 * Product id and local price; only the price has a getter.
 */
package com.dalrevex.sdk.bean;

public class UnionSku {
    private String productId;
    private String localPrice;

    public String getLocalPrice() {
        return localPrice;
    }
}
