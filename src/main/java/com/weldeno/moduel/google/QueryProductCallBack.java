package com.weldeno.moduel.google;

import com.android.billingclient.api.ProductDetails;

/**
 * Answer of a product-details query.
 */
public interface QueryProductCallBack {
    void success(ProductDetails productDetails);

    void failed(int code, String msg);
}
