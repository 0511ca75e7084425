package com.mx.welvilor.service;

import l.i.c.f;

/**
 * TAG gives a stable log label taken from the class name.
 */
public class CompareCopiedItemsService extends f {
    public static final String TAG = CompareCopiedItemsService.class.getSimpleName();


}
