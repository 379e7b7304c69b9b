/*
 * A Fragment that shows page 0 from the OnPageSelected callback given to its constructor.
 */
package com.soltelor.ljy.astmct.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LeftFragment extends Fragment {

    private TabSwitchView.OnPageSelected onPageSelected;

    public LeftFragment() {
    }

    public LeftFragment(TabSwitchView.OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // A fragment made through the no-argument constructor, including one re-created by the
        // system, has no callback and shows no view.
        if (onPageSelected == null) {
            return null;
        }
        return onPageSelected.getPageView(0);
    }
}
