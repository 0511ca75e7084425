/*
 * Gives Playlist its own BeanWrapper type, with no members of its own.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import com.mx.welvilor.module.BeanWrapper;
import com.mx.welvilor.module.Playlist;

public class PlaylistWrapper extends BeanWrapper<Playlist> {
}
