package com.soltelor.ljy.astmct.activity.mc.event;

/**
 * 订单页面刷新事件
 */

public class OrderRefreshEvent {
}
