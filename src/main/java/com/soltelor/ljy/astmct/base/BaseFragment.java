package com.soltelor.ljy.astmct.base;

/**
 * 应用界面碎片的基类
 */
public class BaseFragment extends com.soltelor.ljy.frame.base.BaseFragment {

}
