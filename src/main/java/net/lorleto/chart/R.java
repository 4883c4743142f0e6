package net.lorleto.chart;

public final class R {

    public static final class attr {
        public static final int integration_padding = 2130771992;
        public static final int integration_textsize = 2130771991;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837582;
    }

    public static final class id {
        public static final int esv = 2131230746;
        public static final int it = 2131230747;
    }

    public static final class layout {
        public static final int activity_main1 = 2130903043;
    }

    public static final class styleable {
        public static final int[] integration = {R.attr.integration_textsize, R.attr.integration_padding};
        public static final int integration_integration_textsize = 0;
        public static final int integration_integration_padding = 1;
    }
}
