package com.example.testlinsdk;

public final class R {
    public static final class color {
        public static final int black_overlay = 0x7f050000;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020070;
    }
    public static final class raw {
        public static final int incoming_chat = 0x7f04000e;
        public static final int linphonerc_default = 0x7f040010;
        public static final int linphonerc_factory = 0x7f040011;
        public static final int lpconfig = 0x7f040012;
        public static final int oldphone_mono = 0x7f040014;
        public static final int ringback = 0x7f040015;
        public static final int rootca = 0x7f040018;
        public static final int toy_mono = 0x7f040019;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
        public static final int ButtonBar = 0x7f060003;
        public static final int ButtonBarButton = 0x7f060004;
        public static final int FullscreenActionBarStyle = 0x7f060005;
        public static final int FullscreenTheme = 0x7f060002;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {  };
    }
}
