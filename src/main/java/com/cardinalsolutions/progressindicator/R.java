package com.cardinalsolutions.progressindicator;

public final class R {
	public static final class color {
		public static final int black = 2131623952;
		public static final int circleProgressCompleteEndGradient = 2131623967;
		public static final int circleProgressCompleteStartGradient = 2131623968;
		public static final int circleProgressIncompleteEndGradient = 2131623969;
		public static final int circleProgressIncompleteStartGradient = 2131623970;
		public static final int coral_blue = 2131623973;
		public static final int dark_blue = 2131623974;
		public static final int light_gray = 2131624021;
		public static final int text_gray = 2131624069;
		public static final int white = 2131624095;
	}
	public static final class dimen {
		public static final int circleProgressRadius = 2131361889;
		public static final int circleProgressThickness = 2131361890;
		public static final int curvedTextPadding = 2131361892;
		public static final int curvedTextRadius = 2131361893;
		public static final int curvedTextViewTextSize = 2131361894;
	}
	public static final class drawable {
		public static final int cardinal_bird = 2130837621;
		public static final int circle_progress_background = 2130837635;
		public static final int circle_progress_foreground = 2130837636;
	}
	public static final class layout {
		public static final int activity_main = 2130968655;
	}
	public static final class string {
		public static final int app_name = 2131296302;
		public static final int content_description = 2131296314;
		public static final int curved_text_value = 2131296315;
		public static final int home_screen_observations = 2131296318;
		public static final int home_screen_observed_compliance = 2131296319;
		public static final int percent_value = 2131296330;
		public static final int total_observations = 2131296343;
	}
	public static final class style {
		public static final int AppTheme = 2131427500;
	}
}
