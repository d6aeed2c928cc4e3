// Stand-in for Google Play billing's product details: the product id and its localised price text.
package com.google.billing.v3;

public class SkuDetails {
    public String productId;
    public String priceText;

    public SkuDetails(String productId, String priceText) {
        this.productId = productId;
        this.priceText = priceText;
    }
}
