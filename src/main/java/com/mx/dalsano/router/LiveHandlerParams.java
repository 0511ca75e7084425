/*
 * Bundles the arguments for a live action into one object built through a fluent Builder: the
 * action, the launching Activity, a PublisherBean and a FromStack. builder() is the only way to
 * get an instance, since both the outer and Builder constructors are private. Fields not set on
 * the Builder stay null. After build(), the public setters can still change each field.
 */
package com.mx.dalsano.router;

import android.app.Activity;

import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.PublisherBean;

public class LiveHandlerParams {
    /**
     * LAUNCH_PUBLISHER is the only action defined.
     */
    public enum Action {
        LAUNCH_PUBLISHER;
    }

    private Action action;
    private Activity activity;
    private PublisherBean publisherBean;
    private FromStack fromStack;

    public static Builder builder() {
        return new Builder();
    }

    public Action getAction() {
        return action;
    }

    public Activity getActivity() {
        return activity;
    }

    public FromStack getFromStack() {
        return fromStack;
    }

    public PublisherBean getPublisherBean() {
        return publisherBean;
    }

    /**
     * Copies each Builder field through the public setters, so later calls on the same Builder do
     * not change this object.
     */
    private LiveHandlerParams(Builder builder) {
        setAction(builder.action);
        setActivity(builder.activity);
        setPublisherBean(builder.publisherBean);
        setFromStack(builder.fromStack);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setPublisherBean(PublisherBean publisherBean) {
        this.publisherBean = publisherBean;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFromStack(FromStack fromStack) {
        this.fromStack = fromStack;
    }

    public static final class Builder {
        private Action action;
        private Activity activity;
        private PublisherBean publisherBean;
        private FromStack fromStack;

        private Builder() {
        }

        public Builder action(Action val) {
            action = val;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder publisherBean(PublisherBean val) {
            publisherBean = val;
            return this;
        }

        public Builder fromStack(FromStack val) {
            fromStack = val;
            return this;
        }

        public LiveHandlerParams build() {
            return new LiveHandlerParams(this);
        }
    }
}
