package com.soltelor.ljy.astmct.js;

public interface  JsCallAppPosOrderImp {
    public void  state(String  state); //状态切换
    public void  getOrderData(String  orderId); //跳转订单详情
    public String  encrypMd5(String s);
    public void  Native_alert(String msg);
}
