package app.tracker;

/**
 * Settings of the engine, made with its Builder. The one setting is the receiver's address: the
 * code names no receiver host, so there is no default; until one is set, tracked events stay stored
 * (marked failed) and go out with the first send after it is set.
 */
public final class ReliConfig {

    private volatile String receiverUrl;

    private ReliConfig(Builder builder) {
        receiverUrl = builder.receiverUrl;
    }

    public String getReceiverUrl() {
        return receiverUrl;
    }

    /**
     * Points the running engine at a receiver, e.g. when initialize already ran with another config.
     */
    public void setReceiverUrl(String receiverUrl) {
        this.receiverUrl = receiverUrl;
    }

    public static final class Builder {

        private String receiverUrl;

        public Builder receiverUrl(String receiverUrl) {
            this.receiverUrl = receiverUrl;
            return this;
        }

        public ReliConfig build() {
            return new ReliConfig(this);
        }
    }
}
