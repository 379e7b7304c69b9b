package com.pl.whellview;

public final class R {
    public static final class attr {
        public static final int isCyclic = 2130772461;
        public static final int isEnable = 2130772465;
        public static final int itemNumber = 2130772456;
        public static final int lineColor = 2130772462;
        public static final int lineHeight = 2130772463;
        public static final int noEmpty = 2130772464;
        public static final int normalTextColor = 2130772457;
        public static final int normalTextSize = 2130772458;
        public static final int selectedTextColor = 2130772459;
        public static final int selectedTextSize = 2130772460;
        public static final int unitHeight = 2130772455;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361821;
        public static final int activity_vertical_margin = 2131361883;
        public static final int dimen_10 = 2131361938;
        public static final int dimen_12 = 2131361939;
        public static final int dimen_20 = 2131361940;
        public static final int dimen_40 = 2131361941;
        public static final int dimen_44 = 2131361942;
    }
    public static final class layout {
        public static final int fragment_time = 2130968788;
    }
    public static final class id {
        public static final int timePicker = 2131755860;
    }
    public static final class styleable {
        public static final int[] WheelView = { 0x7f0101e7, 0x7f0101e8, 0x7f0101e9, 0x7f0101ea, 0x7f0101eb, 0x7f0101ec, 0x7f0101ed, 0x7f0101ee, 0x7f0101ef, 0x7f0101f0, 0x7f0101f1 };
        public static final int WheelView_isCyclic = 6;
        public static final int WheelView_isEnable = 10;
        public static final int WheelView_itemNumber = 1;
        public static final int WheelView_lineColor = 7;
        public static final int WheelView_lineHeight = 8;
        public static final int WheelView_noEmpty = 9;
        public static final int WheelView_normalTextColor = 2;
        public static final int WheelView_normalTextSize = 3;
        public static final int WheelView_selectedTextColor = 4;
        public static final int WheelView_selectedTextSize = 5;
        public static final int WheelView_unitHeight = 0;
    }
}
