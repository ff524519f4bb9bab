/*
 * Maps a payment's order id, amount, currency, payment type and timestamp to and from JSON through
 * JsonWrapper, with the field names as keys. Missing strings read as null and missing numbers as
 * 0.
 */
package com.dataeye.model;

import com.dataeye.util.JsonWrapper;
import com.dataeye.util.Payload;

public class PaymentRecord implements Payload {
    public String orderId;
    public double amount;
    public String currency;
    public String paymentType;
    public long timestamp;

    public void fromJson(JsonWrapper json) {
        orderId = json.getString("orderId");
        // A double amount such as 9.99 is written and read back as a JSON number.
        amount = json.getDouble("amount");
        currency = json.getString("currency");
        paymentType = json.getString("paymentType");
        timestamp = json.getLong("timestamp");
    }

    @Override
    public String toJson() {
        return new JsonWrapper()
                .put("orderId", orderId)
                .put("amount", amount)
                .put("currency", currency)
                .put("paymentType", paymentType)
                .put("timestamp", timestamp)
                .toString();
    }
}
