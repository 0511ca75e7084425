package com.mx.quavefen.shortv.videoeditor.edit;

/** Told when an edit is given up. */
public interface EditListener {
}
