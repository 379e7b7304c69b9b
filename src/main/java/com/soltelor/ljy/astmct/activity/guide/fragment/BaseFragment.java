package com.soltelor.ljy.astmct.activity.guide.fragment;

import android.support.v4.app.Fragment;

/**
 * 引导页碎片的基类
 */
public class BaseFragment extends Fragment {

}
