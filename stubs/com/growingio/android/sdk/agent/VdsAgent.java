// Stand-in for the GrowingIO analytics agent (com.growingio.android.sdk.agent.VdsAgent): no analytics
// service here, clicks are not recorded.
package com.growingio.android.sdk.agent;

import android.view.View;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }
}
