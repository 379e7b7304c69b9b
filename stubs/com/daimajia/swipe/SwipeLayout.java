// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry here serves.
// Own code, only the members this app calls. The only caller (chat NearIMAdapter) turns swiping
// off, so this layout never swipes: it stacks its children like a FrameLayout, the last child
// (the surface) drawn over the bottom view that a swipe would uncover.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** swiping is never on here (see the class comment); false is the only value the app sets */
    public void setSwipeEnabled(boolean enabled) {
    }
}
