package net.lorleto.qtlib;

public final class R {
	public static final class color {
		public final static int transparent = 0x7f060015;
		public final static int transparent_background = 0x7f06003b;
		public final static int transparentOrangeColor = 0x7f06003c;
		public final static int Salmon = 0x7f06003d;
		public final static int DarkSalmon = 0x7f06003e;
		public final static int beige = 0x7f06003f;

		public final static int black_overlay = 0x7f06001d;
		public final static int translucence = 0x7f06001e;
		public final static int text_color = 0x7f06001f;

		public final static int black_color = 0x7f060020;
		public final static int dark_color = 0x7f060021;
		public final static int gray_color = 0x7f060022;
		public final static int white_color = 0x7f060024;
		public final static int green_color = 0x7f060025;
		public final static int red_color = 0x7f060026;
		public final static int blue_color = 0x7f060027;
		public final static int cell_color = 0x7f060028;

		public final static int flatGreen = 0x7f060029;// flat green 翠绿
		public final static int flatDarkGreen = 0x7f06002a;// flat dark green 墨绿
		public final static int flatRed = 0x7f06002b;// flat red 红色
		public final static int flatDarkRed = 0x7f06002c;// 暗红色
		public final static int flatTeal = 0x7f06002f;// flat teal 水鸭蓝
		public final static int flatDarkTeal = 0x7f060030;// 深青色
		public final static int flatBlue = 0x7f06002d;// 浅蓝色
		public final static int flatDarkBlue = 0x7f06002e;
		public final static int flatWhite = 0x7f060031;
		public final static int flatDarkWhite = 0x7f060032;
		public final static int midnightBlue = 0x7f060033;
		public final static int wetAsphalt = 0x7f060034;// 湿灰色
		public final static int flatOrange = 0x7f060035;// 橙色
		public final static int flatDarkOrange = 0x7f060036;// 暗橙色
		public final static int flatYellow = 0x7f060037;// 黄色
		public final static int flatDarkYellow = 0x7f060038;
		public final static int flatPurple = 0x7f060039;// 紫色
		public final static int flatDarkPurple = 0x7f06003a;

		public final static int divider_color = 0x7f060023;
	}

	public static final class dimen {
		public static final int POSMAIN_TOP_HEIGHT = 0x7f070004;
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}

	public static final class drawable {

		public static final int flat_blue = 0x7f020045;
		public static final int flat_dark_orange = 0x7f020046;
		public static final int flat_orange = 0x7f020048;
		public static final int flat_green = 0x7f020047;
		public static final int flat_purple = 0x7f020049;
		public static final int flat_red = 0x7f02004a;
		public static final int flat_teal = 0x7f02004b;
		public static final int flat_yellow = 0x7f02004c;

		public static final int round_corner_white2 = 0x7f020095;

		public static final int bg_warn_item_selected = 0x7f02001a;
		public static final int bg_simple_btn = 0x7f020019;
		public static final int backspace_pressed = 0x7f020018;
		public static final int backspace_normal = 0x7f020017;
		public static final int btn_numkey_bg = 0x7f02001d;
		public static final int btn_backspace_bg = 0x7f02001c;
		public static final int bkinputbox = 0x7f02001b;
		public static final int btnnumnormal = 0x7f02001e;
		public static final int btnnumpressed = 0x7f02001f;
	}

	public static final class id {
		public static final int buttondot;
		public static final int button0;
		public static final int button1;
		public static final int button2;
		public static final int button3;
		public static final int button4;
		public static final int button5;
		public static final int button6;
		public static final int button7;
		public static final int button8;
		public static final int button9;
		public static final int tableRow4 = 0x7f0800c0;
		public static final int tableRow3 = 0x7f0800bc;
		public static final int buttonSure;
		public static final int tableRow2 = 0x7f0800b8;
		public static final int tvTitle;
		public static final int tableRow1 = 0x7f0800b4;
		public static final int layoutNumber = 0x7f0800b0;
		public static final int tvInputView;
		public static final int btnBackspace;

		static {
			button0 = 0x7f0800c1;
			button7 = 0x7f0800b5;
			btnBackspace = 0x7f0800b3;
			tvInputView = 0x7f0800b2;
			button8 = 0x7f0800b6;
			button1 = 0x7f0800bd;
			button9 = 0x7f0800b7;
			tvTitle = 0x7f0800b1;
			button4 = 0x7f0800b9;
			button3 = 0x7f0800bf;
			button2 = 0x7f0800be;
			button6 = 0x7f0800bb;
			button5 = 0x7f0800ba;
			buttonSure = 0x7f0800c3;
			buttondot = 0x7f0800c2;
		}
	}

	public static final class layout {
		public static final int dialog_number;

		static {
			dialog_number = 0x7f030031;
		}
	}

	public static final class string {
		public static final int NumberKey0 = 0x7f090006;
		public static final int NumberKey1 = 0x7f090007;
		public static final int SPACE = 0x7f090013;
		public static final int NumberKey3 = 0x7f090009;
		public static final int tvTotalAmtTemplate = 0x7f090012;
		public static final int NumberKey9 = 0x7f09000f;
		public static final int NumberKeyDot = 0x7f090010;
		public static final int NumberKey5 = 0x7f09000b;
		public static final int NumberKey2 = 0x7f090008;
		public static final int NumberKey7 = 0x7f09000d;
		public static final int NumberKey8 = 0x7f09000e;
		public static final int NumberKey4 = 0x7f09000a;
		public static final int OK = 0x7f090014;
		public static final int app_name = 0x7f090000;
		public static final int DiologNumberDiscountInput = 0x7f090011;
		public static final int NumberKey6 = 0x7f09000c;
	}
	
	public static final class style {
		// dialog number
		public static final int DialogFloating = 0x7f0a0003;
	}
}
