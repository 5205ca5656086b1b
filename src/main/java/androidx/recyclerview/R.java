package androidx.recyclerview;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int layoutManager = 0x7F03027F;
        public static final int reverseLayout = 0x7F0303C3;
        public static final int spanCount = 0x7F0303FD;
        public static final int stackFromEnd = 0x7F030408;
        public static final int fastScrollEnabled = 0x7F0301DD;
        public static final int fastScrollHorizontalThumbDrawable = 0x7F0301DE;
        public static final int fastScrollHorizontalTrackDrawable = 0x7F0301DF;
        public static final int fastScrollVerticalThumbDrawable = 0x7F0301E0;
        public static final int fastScrollVerticalTrackDrawable = 0x7F0301E1;
        public static final int recyclerViewStyle = 0x7F0303BD;

        private attr() {
        }
    }

    public static final class styleable {

        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView[];

        static {
            RecyclerView = (new int[]{16842948, 16842987, 16842993, 0x7f0301dd, 0x7f0301de, 0x7f0301df, 0x7f0301e0, 0x7f0301e1, 0x7f03027f, 0x7f0303c3, 0x7f0303fd, 0x7f030408});
        }

        private styleable() {
        }
    }

    public static final class id {

        public static final int item_touch_helper_previous_elevation = 0x7f0a017c;

        private id() {
        }
    }

    public static final class dimen {

        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07013e;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07013f;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f070140;
        public static final int fastscroll_default_thickness = 0x7f070125;
        public static final int fastscroll_margin = 0x7f070126;
        public static final int fastscroll_minimum_range = 0x7f070127;

        private dimen() {
        }
    }
}
