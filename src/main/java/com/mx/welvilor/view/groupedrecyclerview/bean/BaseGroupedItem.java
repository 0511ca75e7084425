/*
 * Base for grouped-list items. The first constructor makes a header entry with a title and no
 * info. The second makes a data row with isHeader false, no header and the given Info. Info keeps
 * only its text.
 */
package com.mx.welvilor.view.groupedrecyclerview.bean;

import java.io.Serializable;

public abstract class BaseGroupedItem<T extends BaseGroupedItem.Info> implements Serializable {

    //    是否是头！！必须
    public boolean isHeader;
    //    头内容
    public String header;
    public T info;

    //    头
    public BaseGroupedItem(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.info = null;
    }

    //    数据
    public BaseGroupedItem(T info) {
        isHeader = false;
        header = null;
        this.info = info;
    }

    public static class Info {
        private String text;

        public Info(String header, String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
