package net.lorleto.progressbar;

public final class R {
	public static final class attr {
		public static final int progress_reached_color = 0x7f010001;
		public static final int progress_unreached_color = 0x7f010000;
		public static final int progress_reached_bar_height = 0x7f010002;
		public static final int progress_unreached_bar_height = 0x7f010003;
		public static final int progress_text_size = 0x7f010004;
		public static final int progress_text_color = 0x7f010005;
		public static final int progress_text_offset = 0x7f010006;
		public static final int progress_text_visibility = 0x7f010007;
		/**
		 * RoundProgressBarWidthNumber
		 * the radius of the RoundProgressBar.
		 */
		public static final int radius = 0x7f010008;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}

	public static final class drawable {
		public static final int style_01 = 0x7f02009e;
		public static final int style_02 = 0x7f02009f;
		public static final int style_03 = 0x7f0200a0;
		public static final int style_04 = 0x7f0200a1;
	}

	public static final class id {
		public static final int invisible = 0x7f08000d;
		public static final int visible = 0x7f08000e;
	}

	public static final class string {
		public static final int app_name = 0x7f090000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;

		public static final int AppTheme = 0x7f0a0001;
	}

	public static final class styleable {
		/**
		 * default HorizontalProgressBar:
		 */
		public static final int[] HorizontalProgressBarWithNumber = {
				0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007 };

		public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;

		public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 0;

		public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 2;

		public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 3;

		public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;

		public static final int HorizontalProgressBarWithNumber_progress_text_color = 5;

		public static final int HorizontalProgressBarWithNumber_progress_text_offset = 6;

		public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 7;

		/**
		 * defult RoundProgressBarWidthNumber
		 */
		public static final int[] RoundProgressBarWidthNumber = { 0x7f010008 };

		public static final int RoundProgressBarWidthNumber_radius = 0;
	}
}
