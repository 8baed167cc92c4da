/*
 * Holds the request data for sending a short message from one account to a single inmate, with
 * body, expected cost, client id and optional reply target. The Builder collects the values and
 * build() passes itself to the public constructor, which copies them.
 */
package com.dormevio.android.corrlinks.http;

import java.math.BigDecimal;

public class SendShortMessageParameters {

    public String subject;
    public long accountId;
    public String id;
    /**
     * Primitive with one recipient only; it is 0 unless the builder sets it.
     */
    public long inmateId;
    public String body;
    public BigDecimal expectedCost;
    public String clientId;
    public String inReplyTo;


    /**
     * This constructor is public and reads the builder's fields directly, so it works with any
     * Builder instance, not only through build().
     */
    public SendShortMessageParameters(Builder builder) {
        accountId = builder.accountId;
        id = builder.id;
        inmateId = builder.inmateId;
        body = builder.body;
        expectedCost = builder.expectedCost;
        clientId = builder.clientId;
        inReplyTo = builder.inReplyTo;
    }

    /**
     * Has no defaults: the longs start at 0 and the references start at null.
     */
    public static final class Builder {
        private long accountId;
        private String id;
        private long inmateId;
        private String body;
        private BigDecimal expectedCost;
        private String clientId;
        public String inReplyTo;

        public Builder() {
        }

        public SendShortMessageParameters.Builder accountId(long val) {
            accountId = val;
            return this;
        }

        public SendShortMessageParameters.Builder id(String val) {
            id = val;
            return this;
        }

        public SendShortMessageParameters.Builder inmateId(long val) {
            inmateId = val;
            return this;
        }

        public SendShortMessageParameters.Builder body(String val) {
            body = val;
            return this;
        }

        /**
         * Kept as a BigDecimal so the expected cost stays exact in decimal.
         */
        public SendShortMessageParameters.Builder expectedCost(BigDecimal val) {
            expectedCost = val;
            return this;
        }

        public SendShortMessageParameters.Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public SendShortMessageParameters.Builder inReplyTo(String val) {
            inReplyTo = val;
            return this;
        }

        public SendShortMessageParameters build() {
            return new SendShortMessageParameters(this);
        }
    }
}
