/*
 * Empty class; an instance carries nothing beyond its type.
 */
package com.soltelor.ljy.astmct.activity.mc.event;

public class GoodsRefreshEvent {
}
