/*
 * Immutable event carrying one chosen effect's material folder path, set once at construction and
 * read through getEffectPath.
 */
package com.mx.quavefen.beauty.model;

/** An effect was chosen: the record screens apply its material folder. */
public class EffectEvent {
    private final String effectPath;

    public EffectEvent(String effectPath) {
        this.effectPath = effectPath;
    }

    public String getEffectPath() {
        return effectPath;
    }
}
