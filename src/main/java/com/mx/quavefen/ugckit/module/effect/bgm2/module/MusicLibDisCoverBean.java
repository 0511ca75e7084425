/*
 * Holds a page of discover cards together with a next value.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import java.util.List;

public class MusicLibDisCoverBean {
    public List<MusicLibDisCoverCard> cards;
    public String next;
}
