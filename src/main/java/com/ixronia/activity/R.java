package com.ixronia.activity;

public final class R {
	public R() {
	}
	
	public static final class drawable {
		public static final int ic_launcher = 2130837582;
		public static final int xjr2_ic_pulltorefresh_arrow = 2130837770;
		public static final int xjr2_ic_pulltorefresh_arrow_up = 2130837771;
		

		public drawable() {
		}
	}
	
	public static final class layout {
		public static final int main = 2130903103;
		public static final int xjr2_refresh_footer = 2130903161;
		public static final int xjr2_refresh_header = 2130903162;

		public layout() {
		}
	}
	
	public static final class id {

		public static final int xjr2_pull_to_load_image = 2131231222;
		public static final int xjr2_pull_to_load_progress = 2131231221;
		public static final int xjr2_pull_to_load_text = 2131231223;
		public static final int xjr2_pull_to_refresh_header = 2131231220;
		public static final int xjr2_pull_to_refresh_image = 2131231225;
		public static final int xjr2_pull_to_refresh_progress = 2131231224;
		public static final int xjr2_pull_to_refresh_text = 2131231226;
		public static final int xjr2_pull_to_refresh_updated_at = 2131231227;
		

		public id() {
		}
	}
	
	public static final class style {
		public static final int AppBaseTheme = 2131361792;
		public static final int AppTheme = 2131361793;

		public style() {
		}
	}
	
	public static final class string {
		public static final int app_name = 2131296256;
		public static final int xjr2_pull_to_refresh_footer_pull_label = 2131296281;
		public static final int xjr2_pull_to_refresh_footer_refreshing_label = 2131296282;
		public static final int xjr2_pull_to_refresh_footer_release_label = 2131296280;
		public static final int xjr2_pull_to_refresh_pull_label = 2131296277;
		public static final int xjr2_pull_to_refresh_refreshing_label = 2131296279;
		public static final int xjr2_pull_to_refresh_release_label = 2131296278;

		public string() {
		}
	}
}
