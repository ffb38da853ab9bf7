/* Stand-in for the game SDK's payment params. */
package com.eltator.game.sdk;

public class TWPayParams {
    private final String orderID;
    private final String productName;
    private final float price;

    public TWPayParams(String orderID, String productName, float price) {
        this.orderID = orderID;
        this.productName = productName;
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductName() {
        return productName;
    }

    public float getPrice() {
        return price;
    }
}
