package com.soltelor.ljy.frame.base;

/**
 * 承载Fragment的页面基类，与BaseActivity相同(BaseActivity已是FragmentActivity)
 */
public class BaseFragmentActivity extends BaseActivity {

}
