/*
 * Describes one change to a message: the target id, the action and a client id. It is built with
 * the Builder, whose action setter takes either the enum or its integer code. toString renders all
 * three fields.
 */
package com.dormevio.android.corrlinks.http;

public class ChangeParameters {
    public String id;
    public MessageChangeAction action;
    public String clientId;

    public ChangeParameters() {
    }

    private ChangeParameters(Builder builder) {
        this.id = builder.id;
        this.action = builder.action;
        this.clientId = builder.clientId;
    }

    /**
     * Example output: ChangeParameters{id='a1', action=MARK_AS_READ, clientId='c9'}. A null id
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "ChangeParameters{" +
                "id='" + this.id + '\'' +
                ", action=" + this.action +
                ", clientId='" + this.clientId + '\'' +
                '}';
    }

    public final static class  Builder {
        private String id;
        private MessageChangeAction action;
        private String clientId;

        public Builder id(String val) {
            this.id = val;

            return this;
        }

        public Builder action(MessageChangeAction val) {
            this.action = val;

            return this;
        }

        /**
         * Maps the code through MessageChangeAction.fromValue: 3 becomes MARK_AS_READ and 4
         * becomes DELETE. Null, or any other number, leaves action as null.
         */
        public Builder action(Integer val) {
            this.action = MessageChangeAction.fromValue(val);

            return this;
        }

        public Builder clientId(String val) {
            this.clientId = val;

            return this;
        }

        public ChangeParameters build() {
            return new ChangeParameters(this);
        }
    }
}
