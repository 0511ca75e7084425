/*
 * Image variants, each with a fixed int code from 0 to 2 returned by value().
 */
package com.garmebex.imsdk;

/**
 * 图片类型
 */
public enum TIMImageType {
  Original(0x00),//原图
  Thumb(0x01),//缩略图
  Large(0x02);//大图
  
  TIMImageType(int type){
	  this.type = type;
  }
  
  public int value(){
	  return this.type;
  }
  
  private int type = 0x00;
}
