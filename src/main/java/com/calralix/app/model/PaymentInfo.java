/*
 * Holds a payment type and a payment id as strings and writes them into a JSON object under the
 * public key constants.
 */
package com.calralix.app.model;

import org.json.JSONObject;

public class PaymentInfo {
    public static final String KEY_PAYMENT_TYPE = "PaymentType";
    public static final String KEY_PAYMENT_ID = "PaymentId";

    private String mPaymentType;
    private String mPaymentId;

    public PaymentInfo() {}

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(String paymentType) {
        this.mPaymentType = paymentType;
    }

    /**
     * JSONObject.put with a null value removes the key, so a field never set is absent from the
     * output rather than written as null.
     */
    public JSONObject toJSONObject() throws Exception {
        JSONObject ob = new JSONObject();
        ob.put(KEY_PAYMENT_TYPE, mPaymentType);
        ob.put(KEY_PAYMENT_ID, mPaymentId);
        return ob;
    }
}
