package net.lorleto.imageselect;

public final class R {

    public static final class anim {
        public static final int slide_in = 2130968578;
        public static final int slide_out = 2130968579;
    }

    public static final class color {
        public static final int zs_dark_grey1 = 2131099675;
        public static final int zs_font_color_grey1 = 2131099676;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int zs_title_bar_height = 2131165186;
        public static final int font_size_one = 2131165187;
    }

    public static final class drawable {
        public static final int back_arrow_press = 2130837524;
        public static final int back_arrow_selector = 2130837525;
        public static final int back_btn_normal = 2130837526;
        public static final int btn_cover_dark = 2130837810;
        public static final int btn_cover_light = 2130837809;
        public static final int dir_choose = 2130837570;
        public static final int hy = 2130837581;
        public static final int ic_launcher = 2130837582;
        public static final int icon = 2130837583;
        public static final int pic_dir = 2130837639;
        public static final int picture_unselected = 2130837640;
        public static final int pictures_no = 2130837641;
        public static final int pictures_selected = 2130837642;
        public static final int press_btn_light_bg = 2130837643;
        public static final int transparent = 2130837811;
    }

    public static final class id {
        public static final int id_dir_item_image = 2131230917;
        public static final int id_dir_item_name = 2131230918;
        public static final int id_dir_item_count = 2131230919;
        public static final int id_list_dir = 2131230916;
        public static final int single_image_show_iv = 2131231082;
        public static final int multi_image_show_vp = 2131231015;
        public static final int multi_image_show_tv = 2131231016;
        public static final int id_item_multi_iv = 2131230935;
        public static final int id_item_multi_ib = 2131230936;
        public static final int id_item_single_iv = 2131230937;
        public static final int id_gridView = 2131230938;
        public static final int id_bottom_ly = 2131230939;
        public static final int id_choose_dir = 2131230940;
        public static final int id_total_count = 2131230941;
        public static final int action_settings = 2131231230;
        public static final int titleLayout = 2131231122;
        public static final int titleLeftLayout = 2131231123;
        public static final int titleLeftIV1 = 2131231124;
        public static final int titleLeftTitle = 2131231126;
        public static final int titleCenterLayout = 2131231127;
        public static final int titleCenterText = 2131231128;
        public static final int titleRightLayout = 2131231129;
        public static final int titleRightText = 2131231132;
        public static final int titleRightIV1 = 2131231130;
        public static final int titleRightIV2 = 2131231131;
        public static final int titleLeftIV = 2131231133;
    }

    public static final class layout {
        public static final int dir_list = 2130903090;
        public static final int dir_list_item = 2130903091;
        public static final int grid_item_multi = 2130903099;
        public static final int grid_item_single = 2130903100;
        public static final int image_select = 2130903101;
        public static final int multi_image_show = 2130903115;
        public static final int single_image_show = 2130903123;
        public static final int title_layout = 2130903137;
    }

    public static final class string {
        public static final int action_settings = 2131296258;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296259;
        public static final int not_select_any_image = 2131296261;
        public static final int str_ok = 2131296260;
    }

    public static final class style {
        public static final int AppTheme = 2131361793;
        public static final int AppBaseTheme = 2131361792;
        public static final int anim_popup_dir = 2131361794;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }
}
