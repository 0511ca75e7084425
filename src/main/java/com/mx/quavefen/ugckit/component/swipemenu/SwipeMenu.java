/*
 * Holds the menu items for one side of a swipe row, along with its owning SwipeMenuLayout and an
 * orientation mode. Callers fill the menu through the live list that getMenuItems returns.
 */
package com.mx.quavefen.ugckit.component.swipemenu;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
  @OrientationMode private int mode = 0;
  private List<SwipeMenuItem> menuItems;
  private SwipeMenuLayout swipeMenuLayout;

  public SwipeMenu(SwipeMenuLayout swipeMenuLayout, @OrientationMode int mode) {
    this.swipeMenuLayout = swipeMenuLayout;
    this.mode = mode;
    menuItems = new ArrayList<SwipeMenuItem>(2);
  }

  public List<SwipeMenuItem> getMenuItems() {
    return menuItems;
  }

  @OrientationMode
  public int getMode() {
    return mode;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface OrientationMode {}
}
