/*
 * One page of H5Game entries plus a cursor string for the next page.
 */
package com.mx.welvilor.module;

import java.util.List;

public class GameList {
    public String next;
    public List<H5Game> games;
}
