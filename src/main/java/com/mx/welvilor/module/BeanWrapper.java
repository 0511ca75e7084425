/*
 * Wraps a DiffItem bean so that equals, hashCode and sameAs all pass through to it, with equals
 * and sameAs also requiring both objects to be of exactly the same class. bean must be set first,
 * because all three methods read it.
 */
package com.mx.welvilor.module;

import com.mx.welvilor.utils.DiffItem;

public abstract class BeanWrapper<T extends DiffItem> implements DiffItem {

    public T bean;

    public void updateBean(T bean) {
        this.bean = bean;
    }

    public T getBean() {
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        // Requires an exact class match, so a subclass and its parent class are never equal.
        return o != null && o.getClass().equals(this.getClass()) && ((BeanWrapper) o).bean.equals(bean);
    }

    @Override
    public int hashCode() {
        return bean.hashCode();
    }

    @Override
    public boolean sameAs(Object other) {
        return other != null && other.getClass().equals(this.getClass()) && ((BeanWrapper) other).bean.sameAs(bean);
    }
}
