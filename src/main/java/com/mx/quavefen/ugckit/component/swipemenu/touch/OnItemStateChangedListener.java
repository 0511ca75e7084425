/*
 * Notifies a listener that a RecyclerView row's action state changed, passing the row's holder and
 * an int tagged with ActionStateMode.
 */
package com.mx.quavefen.ugckit.component.swipemenu.touch;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnItemStateChangedListener {

  @Retention(RetentionPolicy.SOURCE)
  @interface ActionStateMode {}

  void onItemStateChanged(
      RecyclerView.ViewHolder viewHolder, @ActionStateMode int actionState);
}
