package com.mx.quavefen.ugckit.component.swipemenu;

/** One item of a swipe menu. */
public class SwipeMenuItem {
}
