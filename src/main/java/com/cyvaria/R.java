package com.cyvaria;

public final class R {
    private R() {}

    public static final class bool {
        public static final int isTablet = 2131034116;

        private bool() {
        }
    }

    public static final class string {
        public static final int last_update_test_preferences = 2131886207;
        public static final int loading = 2131886209;
        public static final int no = 2131886315;
        public static final int ok = 2131886319;
        public static final int please_wait = 2131886325;
        public static final int update_test = 2131886356;
        public static final int yes = 2131886357;
        public static final int you_are_not_updated_message = 2131886358;
        public static final int you_are_not_updated_title = 2131886359;
        public static final int you_are_updated_message = 2131886360;
        public static final int you_are_updated_title = 2131886361;

        private string() {}
    }
}
