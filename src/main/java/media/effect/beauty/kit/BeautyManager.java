/*
 * Declares how a beauty panel passes its data, its kit, its chosen items and a reset to the object
 * that applies them.
 */
package media.effect.beauty.kit;

import com.mx.quavefen.beauty.model.BeautyInfo;
import com.mx.quavefen.beauty.model.ItemInfo;
import com.mx.quavefen.beauty.model.TabInfo;

/** Applies a panel's chosen items through a beauty kit. */
public interface BeautyManager {
    void setBeautyInfo(BeautyInfo info);

    void setBeautyKit(BeautyKit kit);

    void setMotionTmpl(String path);

    void applyItem(TabInfo tab, int tabIndex, ItemInfo item, int itemIndex);

    void clear();
}
