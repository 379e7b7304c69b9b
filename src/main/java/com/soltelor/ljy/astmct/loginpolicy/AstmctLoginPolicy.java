package com.soltelor.ljy.astmct.loginpolicy;

import com.soltelor.ljy.frame.manager.MessageManager;
import com.soltelor.ljy.frame.net.RequestFutureWrapper;

public class AstmctLoginPolicy implements RequestFutureWrapper.LoginPolicy {

    @Override
    public void login() {
        MessageManager.manager().sendMessageCommon("login");
    }
}
