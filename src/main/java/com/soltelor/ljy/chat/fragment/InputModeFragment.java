/*
 * Hosts the chat input area as a child fragment that shows either plain text input or speech
 * input. The view always starts in plain mode. The switch button, shown only when isVoice is set,
 * hides the keyboard and swaps to the other mode. switchFragment keeps currentFragment and the
 * button icon in step with the child being shown.
 */
package com.soltelor.ljy.chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.soltelor.ljy.chat.R;

public class InputModeFragment extends Fragment implements View.OnClickListener {
    private ImageView input_mode_switch;
    private boolean isVoice = true;		//true-语音
    private Fragment currentFragment;

    public InputModeFragment() {
        super();
    }

    /**
     * isVoice is kept in the arguments, so a fragment the system recreates with the no-arg
     * constructor keeps it.
     */
    @SuppressLint("ValidFragment")
    public InputModeFragment(boolean isVoice) {
        this();
        setArguments(new Bundle());
        getArguments().putBoolean("isVoice", isVoice);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments, as after the no-arg constructor, default to voice enabled.
        isVoice = getArguments() == null || getArguments().getBoolean("isVoice");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_input_mode,container,false);
        input_mode_switch = contentView.findViewById(R.id.input_mode_switch);
        if (isVoice){
            input_mode_switch.setVisibility(View.VISIBLE);
        } else {
            // With the button gone, nothing in this fragment can leave plain input mode.
            input_mode_switch.setVisibility(View.GONE);
        }
        input_mode_switch.setOnClickListener(this);
        // Each new view, including one built after recreation, starts in plain mode.
        switchFragment(new PlainInputFragment());
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_mode_switch){
            closeKeyboard();
            // Compares the simple class name of the current child to pick the other mode; any
            // child that is not plain input switches back to plain.
            switchFragment(currentFragment.getClass().getSimpleName().equals(PlainInputFragment.class.getSimpleName()) ?
                    new SpeechInputFragment() :new PlainInputFragment());
        }
    }

    private void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getActivity().getCurrentFocus();
        // Hides the keyboard only when some view in the activity holds focus.
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换文本输入模式
     */
    private void switchFragment(Fragment fragment){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
        // Recorded right away even though commit runs the transaction later, so the next click
        // sees the new mode.
        currentFragment = fragment;
        // The icon is chosen from the mode now shown, so it changes on every switch.
        input_mode_switch.setImageResource(currentFragment instanceof PlainInputFragment ?
                R.mipmap.tabar_im_icon_2 : R.mipmap.plain_input_icon);
    }
}
