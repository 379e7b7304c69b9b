package com.soltelor.ljy.astmct.imp;

/**
 * 描述：抽屉
 *
 */
public interface DrawerImp {
    /**
     * 关闭抽屉
     */
    void closeDrawer();
    /**
     * 锁住抽屉
     */
    void lockDrawer();
    /**
     * 打开抽屉
     */
    void openDrawer();
    /**
     * 切换
     */
    void optDrawer();

    /**
     * 解锁抽屉
     */
    void unLockDrawer();
}
