/*
 * Compact caller record whose field names s, u and n are its JSON keys. SEIMessage.convert reads
 * them as role, user id and nickname. Instances come from the Builder or from Gson.
 */
package com.mx.dalsano.module;

public class VideoCaller {
    // Field names are used as the JSON keys.
    public int s;
    public String u;
    public String n;

    public static Builder builder() {
        return new Builder();
    }

    public String getN() {
        return n;
    }

    public int getS() {
        return s;
    }

    public String getU() {
        return u;
    }


    public static class Builder {
        private int s;
        private String u;
        private String n;


        private Builder() {
        }

        public VideoCaller build() {
            return new VideoCaller(this);
        }

        /**
         * Copies all three fields from an existing caller, so the setters can then change only
         * some of them.
         */
        public VideoCaller.Builder of(VideoCaller video) {
            this.s = video.s;
            this.u = video.u;
            this.n = video.n;

            return this;
        }

        public Builder setN(String n) {
            this.n = n;
            return this;
        }

        public Builder setS(int s) {
            this.s = s;
            return this;
        }

        public Builder setU(String u) {
            this.u = u;
            return this;
        }
    }

    /**
     * Private constructor; code in other classes gets instances only through builder().build().
     */
    private VideoCaller(VideoCaller.Builder builder) {
        s = builder.s;
        u = builder.u;
        n = builder.n;
    }

}
