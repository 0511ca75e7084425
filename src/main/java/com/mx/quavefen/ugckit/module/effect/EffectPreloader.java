/*
 * One process-wide holder of material names, filled and cleared by its users; the list has no
 * locking of its own.
 */
package com.mx.quavefen.ugckit.module.effect;

import java.util.ArrayList;
import java.util.List;

/** The effect materials got ready for the editor session. */
public class EffectPreloader {
    private static final EffectPreloader INSTANCE = new EffectPreloader();
    public final List<String> materials = new ArrayList<>();

    public static EffectPreloader getInstance() {
        return INSTANCE;
    }

    public void clear() {
        materials.clear();
    }
}
