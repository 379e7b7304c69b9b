/*
 * A Fragment that shows page 1 from the OnPageSelected callback given to its constructor.
 */
package com.soltelor.ljy.astmct.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RightFragment extends Fragment {

    private TabSwitchView.OnPageSelected onPageSelected;

    public RightFragment() {
    }

    public RightFragment(TabSwitchView.OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Without a callback, which is the case for the no-argument constructor and system
        // re-creation, the fragment shows no view.
        if (onPageSelected == null) {
            return null;
        }
        return onPageSelected.getPageView(1);
    }
}
