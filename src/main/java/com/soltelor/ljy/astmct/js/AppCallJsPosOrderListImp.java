package com.soltelor.ljy.astmct.js;

public interface AppCallJsPosOrderListImp {
    public void  requestData(); //appjs 下拉刷新
    public void  requestMoreData();//appjs 上拉加载更多
    public void  setOrderData(Object object); //设置网页信息
    public void  initWeb(String  status, String  merchantId);
}
