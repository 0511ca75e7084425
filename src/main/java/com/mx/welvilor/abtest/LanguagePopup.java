/*
 * Three fixed variants of one A/B test under the id "contentLanguage". Each variant answers
 * whether a popup is shown, whether it can be dismissed, and which strategy letter it reports.
 * strategy() returns the variant that the shared ABTest instance assigns.
 */
package com.mx.welvilor.abtest;

public enum LanguagePopup implements ABTestStrategy {
    TEST_A {
        @Override
        public boolean cancellable() {
            return false;
        }

        @Override
        public boolean needShow() {
            return true;
        }

        @Override
        public String strategyName() {
            return "a";
        }
    },
    TEST_B {
        @Override
        public boolean cancellable() {
            return true;
        }

        @Override
        public boolean needShow() {
            return true;
        }

        @Override
        public String strategyName() {
            return "b";
        }
    },
    /**
     * This is the only variant whose needShow returns false; its cancellable value still returns
     * true.
     */
    TEST_C {
        @Override
        public boolean cancellable() {
            return true;
        }

        @Override
        public boolean needShow() {
            return false;
        }

        @Override
        public String strategyName() {
            return "c";
        }
    };
    private static LanguagePopup strategy;

    public static LanguagePopup strategy() {
        if (strategy == null) {
            // The cast needs the ABTest instance to return a LanguagePopup for this id, or it
            // throws ClassCastException. A null result is not stored, so the lookup runs again on
            // the next call.
            strategy = (LanguagePopup) ABTest.getInstance().getStrategy(id());
        }
        return strategy;
    }

    @Override
    public String universalId() {
        return id();
    }

    public static String id() {
        return "contentLanguage";
    }

    public abstract boolean cancellable();

    public abstract boolean needShow();
}
