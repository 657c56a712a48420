package com.calrelio.widget.areapicker;

public final class R {
    public static final class color {
        public static final int province_line_border=0x7f070000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020286;
        public static final int wheel_bg=0x7f020490;
        public static final int wheel_val=0x7f020491;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0659;
        public static final int id_city=0x7f0b038b;
        public static final int id_district=0x7f0b038c;
        public static final int id_province=0x7f0b038a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030081;
        public static final int areapicker=0x7f0300d7;
    }
    public static final class menu {
        public static final int main=0x7f0f0002;
    }
    public static final class string {
        public static final int action_settings=0x7f090001;
        public static final int app_name=0x7f090000;
        public static final int hello_world=0x7f090002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
    public static final class dimen{
		public static final int activity_horizontal_margin=0x7f080000;
		public static final int activity_vertical_margin=0x7f080001;
    }
}
