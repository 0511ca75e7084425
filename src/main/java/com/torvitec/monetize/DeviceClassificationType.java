/*
 * Two device tiers, each supplying a key suffix and a parameter value through its own constant
 * body. Callers read both through the abstract methods rather than switching on the constant.
 */
package com.torvitec.monetize;

public enum DeviceClassificationType {
    HIGH_END {
        @Override
        public String getKeySuffix() {
            return "";
        }

        @Override
        public String getParameterValue() {
            return "good";
        }

    },
    LOW_END {
        @Override
        public String getKeySuffix() {
            return "SlowDevice";
        }

        @Override
        public String getParameterValue() {
            return "bad";
        }
    };

    public abstract String getKeySuffix();

    public abstract String getParameterValue();
}
