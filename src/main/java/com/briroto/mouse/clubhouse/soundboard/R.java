package com.briroto.mouse.clubhouse.soundboard;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated
 * from the resource data.  It
 * should not be modified by hand.
 */

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int blue_button=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_menu_exit=0x7f020002;
        public static final int ic_menu_rate=0x7f020003;
        public static final int ic_menu_share=0x7f020004;
    }
    public static final class id {
        public static final int button01=0x7f070001;
        public static final int button02=0x7f070002;
        public static final int button03=0x7f070003;
        public static final int button04=0x7f070004;
        public static final int button05=0x7f070005;
        public static final int button06=0x7f070006;
        public static final int button07=0x7f070007;
        public static final int button08=0x7f070008;
        public static final int button09=0x7f070009;
        public static final int button10=0x7f07000a;
        public static final int rate=0x7f07000b;
        public static final int share=0x7f07000c;
        public static final int exit=0x7f07000d;
        public static final int mobFoxView=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int option_menu=0x7f060000;
    }
    public static final class raw {
        public static final int sound01=0x7f040000;
        public static final int sound02=0x7f040001;
        public static final int sound03=0x7f040002;
        public static final int sound04=0x7f040003;
        public static final int sound05=0x7f040004;
        public static final int sound06=0x7f040005;
        public static final int sound07=0x7f040006;
        public static final int sound08=0x7f040007;
        public static final int sound09=0x7f040008;
        public static final int sound10=0x7f040009;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int title_bar=0x7f050001;
        public static final int rate=0x7f050002;
        public static final int share=0x7f050003;
        public static final int exit=0x7f050004;
    }
}
