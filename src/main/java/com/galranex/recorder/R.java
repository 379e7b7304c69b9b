package com.galranex.recorder;

public final class R {
	public static final class attr {
        public static final int recording_dialog_background = 0x7f010208;
        public static final int recording_dialog_volume_size_icon = 0x7f010209;
        public static final int recording_dialog_volume_cancel_icon = 0x7f01020a;
        public static final int recording_dialog_texts = 0x7f01020b;
        public static final int recording_dialog_tv_color = 0x7f01020c;
	}
	public static final class layout {
		public static final int main=0x7f040142;
        public static final int recording_layout = 0x7f04015d;
        public static final int the_recording_too_short_layout = 0x7f040165;
	}
	public static final class string {
		public static final int hello=0x7f09003d;
		public static final int lib_name=0x7f090040;
	}

    public static final class style {
        public static final int MyDialogStyle = 0x7f0b00e4;
        public static final int speex_dialog_style = 0x7f0b01a0;
    }
	public static final class drawable {
		public static final int icon=0x7f02009d;
	}
	public static final class id {
        public static final int tv = 0x7f100166;
		public static final int icon=0x7f100079;
        public static final int recording_tv = 0x7f100618;
        public static final int rootView = 0x7f100617;
	}
	public static final class styleable {
        public static final int[] speex_ui = {
                android.R.attr.entries,
                R.attr.recording_dialog_background,
                R.attr.recording_dialog_volume_size_icon,
                R.attr.recording_dialog_volume_cancel_icon,
                R.attr.recording_dialog_texts,
                R.attr.recording_dialog_tv_color
        };
        public static final int speex_ui_android_entries = 0;
        public static final int speex_ui_recording_dialog_background = 1;
        public static final int speex_ui_recording_dialog_texts = 4;
        public static final int speex_ui_recording_dialog_tv_color = 5;
        public static final int speex_ui_recording_dialog_volume_cancel_icon = 3;
        public static final int speex_ui_recording_dialog_volume_size_icon = 2;

	}
}
