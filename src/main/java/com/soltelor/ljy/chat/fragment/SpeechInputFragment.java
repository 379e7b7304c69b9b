/*
 * Hosts a single RecorderButton as the voice input view and wires it to the host activity's
 * OnRecordListener, which is captured in onAttach before the view is created. On Android 6.0 and
 * later, creating the view asks for microphone permission if it is missing. The answer comes back
 * to onRequestPermissionsResult, which disables the button on refusal.
 */
package com.soltelor.ljy.chat.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltelor.ljy.chat.R;
import com.galranex.view.RecorderButton;

public class SpeechInputFragment extends Fragment {
    private static final String TAG = SpeechInputFragment.class.getSimpleName();
    /**
     * Request code for the microphone request; the result handler reacts only to this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    private RecorderButton recorderButton;

    private RecorderButton.OnRecordListener onRecordListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement RecorderButton.OnRecordListener, because the
            // listener is handed to the button in onCreateView; otherwise attaching throws.
            onRecordListener = (RecorderButton.OnRecordListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSpeechInputListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Below API 23, permissions are granted at install, so no runtime check is made there. The
        // request is issued through the fragment, so its answer is sent to this fragment's
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                // should we show an explanation?
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    // explain to the user why we need to record audio
                    Toast.makeText(getContext(), "请授予录音权限，否则程序无法进行录音。", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            }
        }
        // The layout's root view is the RecorderButton itself, so it is cast directly and returned
        // as the fragment's whole view.
        recorderButton = (RecorderButton) inflater.inflate(R.layout.fragment_speech_input, container, false);
        recorderButton.setOnRecordListener(onRecordListener);
        return recorderButton;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // if the fragment is detached...
        if (isDetached()) {
            return;
        }

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                // A grant needs no action because the button stays enabled; an empty or denied
                // result disables the button so recording cannot start.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getContext(), "没有获得录音权限，无法使用语音对讲，请在应用程序管理设置。", Toast.LENGTH_SHORT).show();
                    recorderButton.setEnabled(false);
                }
                return;
        }
    }
}
