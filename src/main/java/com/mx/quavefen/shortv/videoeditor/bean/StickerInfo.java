package com.mx.quavefen.shortv.videoeditor.bean;

/** A sticker of a sticker group. */
public class StickerInfo {
}
