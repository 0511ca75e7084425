/*
 * Finds, in a mixed list, the first wrapper of a given class whose wrapped bean equals a given
 * bean.
 */
package com.mx.welvilor.module;

import com.mx.welvilor.utils.DiffItem;

import java.util.List;

public class WrapperUtils {
    /**
     * Skips null items and items not of clz; returns null when clz is null, the list is empty or
     * nothing matches.
     */
    public static <Bean extends BaseBean & DiffItem, Wrapper extends BeanWrapper<Bean>> Wrapper findMatchWrapper(List wrappers, Bean bean, Class<? extends Wrapper> clz) {
        for (Object mediaItem : wrappers) {
            if (mediaItem != null && clz != null && clz.isInstance(mediaItem)) {
                Wrapper wrapper = (Wrapper)mediaItem;
                if (((BeanWrapper)wrapper).getBean().equals(bean)) {
                    return wrapper;
                }
            }
        }

        return null;
    }
}
