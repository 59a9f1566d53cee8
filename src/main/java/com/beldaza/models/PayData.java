/*
 * Carries one order: the game's order id, product id and name, real price as an int, product count
 * and a map of extra string values. toJSON writes them as one JSON object under the same field
 * names, with the extras nested as ex.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** An order of the game: product, real price in fen, count and extra values (UserId, GameMoneyAmount ...). */
public class PayData {

    private String myOrderId;
    private String productId;
    private String productName;
    private int productRealPrice;
    private int productCount;
    /**
     * Starts empty, and getEx returns the live map, so values added through it show up in the next
     * toJSON.
     */
    private Map<String, String> ex = new HashMap<>();

    public String getMyOrderId() {
        return myOrderId;
    }

    public void setMyOrderId(String myOrderId) {
        this.myOrderId = myOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductRealPrice() {
        return productRealPrice;
    }

    public void setProductRealPrice(int productRealPrice) {
        this.productRealPrice = productRealPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    public void setEx(Map<String, String> ex) {
        this.ex = ex;
    }

    /**
     * An unset order id, product id or name is dropped from the object, because put removes a key
     * whose value is null.
     */
    public String toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("MyOrderId", myOrderId);
            o.put("ProductId", productId);
            o.put("ProductName", productName);
            // Price and count go out as JSON numbers, while every ex value stays a string.
            o.put("ProductRealPrice", productRealPrice);
            o.put("ProductCount", productCount);
            o.put("ex", new JSONObject(ex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
