/*
 * Defines a grouped-list entry for stickers: it is either a header row carrying a text label or a
 * content row wrapping a StickerGroup, which adds an optional StickerInfo to the base Info built
 * from a tab name and preview URL.
 */
package com.mx.quavefen.shortv.videoeditor.bean;

import com.mx.welvilor.view.groupedrecyclerview.bean.BaseGroupedItem;

public class StickerGroupedItem extends BaseGroupedItem<StickerGroupedItem.StickerGroup> {

    public StickerGroupedItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public StickerGroupedItem(StickerGroup stickerGroup) {
        super(stickerGroup);
    }

    public static class StickerGroup extends Info {

        /**
         * Stays null until setSticker is called, since neither constructor sets it.
         */
        private StickerInfo sticker;

        public StickerGroup(String tabName, String previewUrl) {
            super(tabName, previewUrl);
        }

        public void setSticker(StickerInfo sticker) {
            this.sticker = sticker;
        }

        public StickerInfo getSticker() {
            return sticker;
        }
    }
}
