/*
 * Draws a table from a ChartAdapter as four cached bitmaps: a title cell, a column-header strip, a
 * row-header strip and a body grid, all built from one shared cell size. notifyDataSetChanged
 * rebuilds them, and onDraw copies them onto the view. In NoScroll mode the view width is split
 * into equal columns and the text size is derived from that. In Scroll mode the cell size comes
 * from the measured default-width text. Touch drags change xOffset and yOffset, clamped to the
 * body size, and onDraw uses them as source offsets so the headers stay fixed while the body
 * scrolls. A short tap is mapped to a row and column and passed to the listener.
 */
package net.lorleto.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

@SuppressLint("DrawAllocation")
public abstract class Chart extends View {
	/**
	 * Size of a single cell, shared by every cell. The bitmap4 sizes are that cell size times the
	 * column count and row count.
	 */
	protected int bitmap1Wid, bitmap1Hei;
	protected int bitmap4Wid, bitmap4Hei;
	protected Bitmap bitmap1, bitmap2, bitmap3, bitmap4;// canvas1显示表左上角的title， canvas2显示表格头， canvas3显示表侧边栏， canvas4显示表格主体内容

	// 下列变量为canvas1~4的辅助变量，对应某个画布的位图以及璧画笔，使各个分离画布的绘图过程与分离画布本身绑定在一起，更加清晰
	protected Canvas canvas1, canvas2, canvas3, canvas4;

	/**
	 * Assigning this field directly does not rebuild the bitmaps; setAdapter or
	 * notifyDataSetChanged does.
	 */
	public ChartAdapter adapter;

	private int bgColor = Color.WHITE;
	/**
	 * Scroll position in pixels inside bitmap4, kept between 0 and the body size minus the visible
	 * body area.
	 */
	private int xOffset = 0;
	private int yOffset = 0;
	/**
	 * The down point decides whether the gesture is a tap; the last point gives the step of each
	 * move.
	 */
	private float xDownLocation, yDownLocation;
	private float xLastLocation, yLastLocation;
	private int integrationTextSize;// 一般的文本大小
	private int originIintegrationTextSize = 20;// 从属性集合里面读取的字符大小
	private int originIntegrationPadding = 10;// 从属性集合里面读取的留白
	private int mTouchSlop;// 滑动识别最小解析度
	
	protected Paint paint = new Paint();
	/**
	 * Used only to measure text; drawing uses paint.
	 */
	private Paint tp = new Paint();

	public static enum ScrollType {
		Scroll, NoScroll;
	}

	/**
	 * This constructor skips init, so the defaults of 20 and 10 pixels stay in effect.
	 */
	public Chart(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.getTouchSlop();
	}
	
	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.getTouchSlop();
		init(context, attrs);
	}
	
	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.getTouchSlop();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.integration, 0,
				0);
		
		// Dimensions arrive in pixels and are truncated to int.
		originIintegrationTextSize = (int) a.getDimension(R.styleable.integration_integration_textsize, 20);
		originIntegrationPadding = (int) a.getDimension(R.styleable.integration_integration_padding, 10);
		
		a.recycle();
	}

	/**
	 * 生成基础bitmap
	 */
	public void notifyDataSetChanged() {
		// The base bitmaps must exist before the subclass hook draws onto them, and postInvalidate
		// lets this run from any thread.
		baseInitBitmaps();
		extraInitBitmaps();
		this.postInvalidate();
	}

	/**
	 * Runs right after the base bitmaps and their canvases have been rebuilt.
	 */
	public abstract void extraInitBitmaps();

	/**
	 * Does nothing without an adapter, so any earlier bitmaps stay in place.
	 */
	public void baseInitBitmaps() {
		if (adapter != null) {

			switch (adapter.getScrollType()) {
			case NoScroll:
				if (adapter.getColNumber() + 1 != 0) {
					// For example, a width of 600 with 5 columns gives cells of 100 pixels, with
					// one extra column for the row headers.
					bitmap1Wid = (int) (((double) getWidth()) / (adapter.getColNumber() + 1));
				} else {
					bitmap1Wid = 0;
				}

				if (adapter.getDefaultWidth() != null && adapter.getDefaultWidth().length() != 0) {
					// Treats each character as about one text size wide. For example, (100 - 2*10)
					// / 4 characters gives a size of 20.
					integrationTextSize = (int) ((bitmap1Wid * 1.0 - originIntegrationPadding * 2) / adapter.getDefaultWidth().length());
				} else {
					integrationTextSize = 13;
				}
				tp.setTextSize(integrationTextSize);
				// Cell height is the text size plus padding on both sides, for example 20 + 20 =
				// 40.
				bitmap1Hei = integrationTextSize + originIntegrationPadding * 2;

				// Before layout the width is 0, and Bitmap.createBitmap rejects a zero width. A
				// width of 1 also makes onDraw paint only the background.
				if (bitmap1Wid == 0)
					bitmap1Wid = 1;
				
				// Counts below 1 are raised to 1 here too, so the bitmaps keep a positive size.
				bitmap4Wid = bitmap1Wid * (adapter.getColNumber() < 1 ? 1 : adapter.getColNumber());
				bitmap4Hei = bitmap1Hei * (adapter.getLineNumber() < 1 ? 1 : adapter.getLineNumber());

				// Sizes the view to the header plus all rows; onMeasure repeats this on every
				// measure pass.
				setMeasuredDimension(getWidth(), bitmap1Hei + bitmap4Hei);
				requestLayout();

				break;
			case Scroll:
				integrationTextSize = originIintegrationTextSize;
				tp.setTextSize(integrationTextSize);
				// For example, text measuring 60 pixels with a padding of 10 gives a cell 80
				// pixels wide.
				bitmap1Wid = (int) (tp.measureText(adapter.getDefaultWidth() == null ? "" : adapter.getDefaultWidth()) + originIntegrationPadding * 2);
				if (bitmap1Wid == 0)
					bitmap1Wid = 1;
				bitmap1Hei = integrationTextSize + originIntegrationPadding * 2;
				bitmap4Wid = bitmap1Wid * (adapter.getColNumber() < 1 ? 1 : adapter.getColNumber());
				bitmap4Hei = bitmap1Hei * (adapter.getLineNumber() < 1 ? 1 : adapter.getLineNumber());

				break;
			}

			// All four bitmaps are allocated anew on every rebuild.
			bitmap1 = Bitmap.createBitmap(bitmap1Wid, bitmap1Hei, Config.RGB_565);
			canvas1 = new Canvas(bitmap1);

			bitmap2 = Bitmap.createBitmap(bitmap4Wid, bitmap1Hei, Config.RGB_565);
			canvas2 = new Canvas(bitmap2);

			bitmap3 = Bitmap.createBitmap(bitmap1Wid, bitmap4Hei, Config.RGB_565);
			canvas3 = new Canvas(bitmap3);

			bitmap4 = Bitmap.createBitmap(bitmap4Wid, bitmap4Hei, Config.RGB_565);
			canvas4 = new Canvas(bitmap4);

			paint.setTextSize(integrationTextSize);

			paint.setColor(bgColor);
			canvas1.drawRect(0, 0, bitmap1Wid, bitmap1Hei, paint);

			paint.setColor(Color.BLACK);
			canvas1.drawLine(0, 0, bitmap1Wid, 0, paint);
			canvas1.drawLine(0, 0, 0, bitmap1Hei, paint);
			canvas1.drawLine(bitmap1Wid - 2, 0, bitmap1Wid - 2, bitmap1Hei, paint);
			canvas1.drawLine(0, bitmap1Hei - 1, bitmap1Wid - 1, bitmap1Hei - 1, paint);

			paint.setColor(bgColor);
			canvas2.drawRect(0, 0, bitmap4Wid, bitmap1Hei, paint);

			paint.setColor(Color.BLACK);
			canvas2.drawLine(0, 0, bitmap4Wid, 0, paint);
			int count = adapter.getColNumber();
			// Each separator sits on a cell boundary. The last one falls at bitmap4Wid, just
			// outside the bitmap, so the line on the next statement draws the visible right edge.
			for (int i = 1; i < count + 1; i++) {
				canvas2.drawLine(bitmap1Wid * i, 0, bitmap1Wid * i, bitmap1Hei, paint);
			}
			canvas2.drawLine(bitmap4Wid - 1, 0, bitmap4Wid - 1, bitmap1Hei, paint);
			canvas2.drawLine(0, bitmap1Hei - 1, bitmap4Wid, bitmap1Hei - 1, paint);

			paint.setColor(bgColor);
			canvas3.drawRect(0, 0, bitmap1Wid, bitmap4Hei, paint);

			paint.setColor(Color.BLACK);
			count = adapter.getLineNumber();
			for (int i = 1; i < count + 1; i++) {
				canvas3.drawLine(0, bitmap1Hei * i, bitmap1Wid, bitmap1Hei * i, paint);
			}
			canvas3.drawLine(0, bitmap4Hei - 1, bitmap1Wid, bitmap4Hei - 1, paint);
			canvas3.drawLine(0, 0, 0, bitmap4Hei, paint);
			canvas3.drawLine(bitmap1Wid - 2, 0, bitmap1Wid - 2, bitmap4Hei, paint);

			paint.setColor(bgColor);
			canvas4.drawRect(0, 0, bitmap4Wid, bitmap4Hei, paint);

			paint.setColor(Color.BLACK);
			count = adapter.getLineNumber();
			for (int i = 1; i < count + 1; i++) {
				canvas4.drawLine(0, bitmap1Hei * i, bitmap4Wid, bitmap1Hei * i, paint);
			}

			canvas4.drawLine(0, bitmap4Hei - 1, bitmap4Wid, bitmap4Hei - 1, paint);
			count = adapter.getColNumber();
			for (int i = 1; i < count + 1; i++) {
				canvas4.drawLine(bitmap1Wid * i, 0, bitmap1Wid * i, bitmap4Hei, paint);
			}
			canvas4.drawLine(bitmap4Wid - 1, 0, bitmap4Wid - 1, bitmap4Hei, paint);

			// Column headers use column i and row 0, row headers use column 0 and row i, and data
			// cells are placed at column j and row i.
			drawText(canvas1, adapter.getTitle(), 0, 0, paint);

			count = adapter.getColNumber();
			for (int i = 0; i < count; i++) {
				drawText(canvas2, adapter.getColString(i), i, 0, paint);
			}

			count = adapter.getLineNumber();
			for (int i = 0; i < count; i++) {
				drawText(canvas3, adapter.getLineString(i), 0, i, paint);
			}

			int lines = adapter.getLineNumber();
			int cols = adapter.getColNumber();
			for (int i = 0; i < lines; i++) {
				for (int j = 0; j < cols; j++) {
					drawText(canvas4, adapter.getData(i, j), j, i, paint);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In Scroll mode the size chosen by the parent stands; in NoScroll mode the height is
		// replaced by the full table height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (adapter != null) {
			switch (adapter.getScrollType()) {
			case NoScroll:
				setMeasuredDimension(getMeasuredWidth(), bitmap1Hei + bitmap4Hei);
				break;
			case Scroll:
				break;
			}
		}
	}

	/**
	 * 在画布上写字，文字在对应格子里居中
	 * 
	 * @param xIndex
	 *            x轴上的格子序号
	 * @param yIndex
	 *            y轴上的格子序号
	 */
	private void drawText(Canvas canvas, String text, int xIndex, int yIndex, Paint paint) {
		// x is the cell's left edge plus a centring offset, and y is the cell's top plus the text
		// baseline.
		canvas.drawText(text, bitmap1Wid * xIndex + getLeftCoordinateInRctangle(text, integrationTextSize, bitmap1Wid), bitmap1Hei * yIndex
				+ getBottomCoordinateInRctangle(text, integrationTextSize, bitmap1Hei), paint);
	}

	private int getLeftCoordinateInRctangle(String text, int textSize, int width) {
		if (tp == null)
			tp = new Paint();
		tp.setTextSize(textSize);
		// For example, a cell 100 wide with text measuring 40 gives x = 50 - 20 = 30.
		return width / 2 - (int) tp.measureText(text) / 2;
	}

	private int getBottomCoordinateInRctangle(String text, int textSize, int height) {
		// Puts the baseline at the bottom of a text-size band centred in the cell. For example, a
		// height of 40 and a size of 20 gives 40 - 10 = 30.
		return height - (height - textSize) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints only the background when the cell is under 2 pixels wide, when there is no
		// adapter, or when the table has no rows or columns.
		if (this.bitmap1Wid < 2) {
			canvas.drawColor(bgColor);
		} else if (adapter == null) {
			canvas.drawColor(bgColor);
		} else if (adapter.getColNumber() == 0 && adapter.getLineNumber() == 0) {
			canvas.drawColor(bgColor);
		} else {
			int canvasWidth = getWidth();
			int canvasHeight = getHeight();
			int needWidth = bitmap1Wid + bitmap4Wid;
			int needHeight = bitmap1Hei + bitmap4Hei;

			// The four branches follow whether the full table fits across and down. A direction
			// that does not fit shows a window of the strip that starts at the offset and spans
			// the view minus the header.
			if (needWidth <= canvasWidth && needHeight <= canvasHeight) {
				if (bitmap1 != null) {
					canvas.drawBitmap(bitmap1, 0, 0, null);
				}
				if (bitmap2 != null) {
					canvas.drawBitmap(bitmap2, bitmap1Wid, 0, null);
				}
				if (bitmap3 != null) {
					canvas.drawBitmap(bitmap3, 0, bitmap1Hei, null);
				}
				if (bitmap4 != null) {
					canvas.drawBitmap(bitmap4, bitmap1Wid, bitmap1Hei, null);
				}
			}

			if (needWidth > canvasWidth && needHeight <= canvasHeight) {
				if (bitmap1 != null) {
					canvas.drawBitmap(bitmap1, 0, 0, null);
				}
				if (bitmap2 != null) {

					// For example, a view 400 wide, a header cell of 80 and xOffset 50 copy source
					// x 50–370 to screen x 80–400.
					canvas.drawBitmap(bitmap2, new Rect(xOffset, 0, xOffset + this.getWidth() - bitmap1Wid, bitmap1Hei), new Rect(bitmap1Wid, 0, this.getWidth(), bitmap1Hei),
							null);
				}
				if (bitmap3 != null) {
					canvas.drawBitmap(bitmap3, 0, bitmap1Hei, null);
				}
				if (bitmap4 != null) {
					canvas.drawBitmap(
							bitmap4,
							new Rect(xOffset, 0, xOffset + this.getWidth() - bitmap1Wid, bitmap4Hei),
							new Rect(bitmap1Wid, bitmap1Hei, this.getWidth(), bitmap1Hei + bitmap4Hei),
							null);
				}

			}

			if (needWidth <= canvasWidth && needHeight > canvasHeight) {
				if (bitmap1 != null) {
					canvas.drawBitmap(bitmap1, 0, 0, null);
				}
				if (bitmap2 != null) {
					canvas.drawBitmap(bitmap2, bitmap1Wid, 0, null);
				}
				if (bitmap3 != null) {
					canvas.drawBitmap(bitmap3, new Rect(0, yOffset, bitmap1Wid, yOffset + this.getHeight() - bitmap1Hei), new Rect(0, bitmap1Hei, bitmap1Wid, this.getHeight()),
							null);
				}
				if (bitmap4 != null) {
					canvas.drawBitmap(
							bitmap4,
							new Rect(0, yOffset, bitmap4Wid, yOffset + this.getHeight() - bitmap1Hei),
							new Rect(bitmap1Wid, bitmap1Hei, bitmap1Wid + bitmap4Wid, this.getHeight()),
							null);
				}
			}

			if (needWidth > canvasWidth && needHeight > canvasHeight) {
				if (bitmap1 != null) {
					canvas.drawBitmap(bitmap1, 0, 0, null);
				}
				if (bitmap2 != null) {
					canvas.drawBitmap(bitmap2, new Rect(xOffset, 0, xOffset + this.getWidth() - bitmap1Wid, bitmap1Hei), new Rect(bitmap1Wid, 0, this.getWidth(), bitmap1Hei),
							null);
				}
				if (bitmap3 != null) {
					canvas.drawBitmap(bitmap3, new Rect(0, yOffset, bitmap1Wid, yOffset + this.getHeight() - bitmap1Hei), new Rect(0, bitmap1Hei, bitmap1Wid, this.getHeight()),
							null);
				}
				if (bitmap4 != null) {
					canvas.drawBitmap(
							bitmap4,
							new Rect(xOffset, yOffset, xOffset + this.getWidth() - bitmap1Wid, yOffset + this.getHeight() - bitmap1Hei),
							new Rect(bitmap1Wid, bitmap1Hei, this.getWidth(), this.getHeight()),
							null);
				}
			}
		}
	}

	@Override
	public boolean canScrollHorizontally(int dx) {

		// Reports true only when the step is beyond the touch slop and the offset can still move
		// that way. needWidth - canvasWidth equals the largest xOffset that the move handler
		// allows.
		int canvasWidth = this.getWidth();
		int needWidth = bitmap1Wid + bitmap4Wid;
		if (dx < 0) {
			if (dx < -mTouchSlop && xOffset > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			int needXOffset = needWidth - canvasWidth;
			if (dx > mTouchSlop && xOffset < needXOffset) {
				return true;
			} else {
				return false;
			}
		}

	}

	@Override
	public boolean canScrollVertically(int dy) {
		// Same rule as the horizontal case, applied to yOffset and the heights.
		int canvasHeight = this.getHeight();
		int needHeight = bitmap1Hei + bitmap4Hei;
		if (dy < 0) {
			if (dy < -mTouchSlop && yOffset > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			int needYOffset = needHeight - canvasHeight;
			if (dy > mTouchSlop && yOffset < needYOffset) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true for the rest of the gesture keeps the moves and the up event coming.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDownLocation = event.getX();
			yDownLocation = event.getY();
			xLastLocation = event.getX();
			yLastLocation = event.getY();

			int canvasWidth = this.getWidth();
			int canvasHeight = this.getHeight();
			int needWidth = bitmap1Wid + bitmap4Wid;
			int needHeight = bitmap1Hei + bitmap4Hei;

			// When everything fits and no listener takes taps, the gesture is declined, so no
			// further events of it arrive.
			if (needWidth <= canvasWidth && needHeight <= canvasHeight && listener == null) {
				return false;
			} else {
				break;
			}
		case MotionEvent.ACTION_MOVE:
			// Parents are kept from intercepting only once the drag has passed the slop on both
			// axes. The last point used here is still the one from the previous event.
			if (this.getParent() != null
					&& (Math.abs(xDownLocation - xLastLocation) > mTouchSlop && Math.abs(yDownLocation - yLastLocation) > mTouchSlop)) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}

			float xCurrentLocation = event.getX();
			float yCurrentLocation = event.getY();
			float xMove = xCurrentLocation - xLastLocation;
			float yMove = yCurrentLocation - yLastLocation;
			xLastLocation = xCurrentLocation;
			yLastLocation = yCurrentLocation;

			// The offset moves opposite to the finger. For example, dragging left by 30 gives an
			// xMove of -30 and raises xOffset by 30.
			xOffset = (int) (xOffset - xMove);
			yOffset = (int) (yOffset - yMove);

			// The upper clamp runs before the lower one, so a body narrower than the view ends at
			// 0. For example, a body of 300 with a view of 400 and a header of 80 gives -20, then
			// 0.
			if (xOffset > bitmap4Wid - (getWidth() - bitmap1Wid)) {
				xOffset = bitmap4Wid - (getWidth() - bitmap1Wid);
			}

			if (xOffset < 0) {
				xOffset = 0;
			}

			if (yOffset > bitmap4Hei - (getHeight() - bitmap1Hei)) {
				yOffset = bitmap4Hei - (getHeight() - bitmap1Hei);
			}

			if (yOffset < 0) {
				yOffset = 0;
			}

			break;
		case MotionEvent.ACTION_UP:
			float xUpLocation = event.getX();
			float yUpLocation = event.getY();
			float xDiff = Math.abs(xUpLocation - xDownLocation);
			float yDiff = Math.abs(yUpLocation - yDownLocation);

			xDownLocation = 0; 
			yDownLocation = 0;
			xLastLocation = 0;
			yLastLocation = 0;

			// A tap is movement under 8 pixels on both axes, a fixed limit separate from the touch
			// slop.
			if (xDiff < 8 && yDiff < 8) {
				dealClick((int) xUpLocation, (int) yUpLocation);
			}

			break;

		}
		// Redraws after every event, since the offsets may have changed.
		invalidate();
		return true;
	}

	private void dealClick(int x, int y) {
		// Taps on the title cell or the header strips are ignored.
		if (x < bitmap1Wid || y < bitmap1Hei)
			return;
		// Converts view coordinates into bitmap4 coordinates. For example, with cells of 100×40
		// and no scroll, a tap at (250, 130) gives (150, 90), which is row 2, column 1.
		int xRealPosition = xOffset + x - bitmap1Wid;
		int yRealPosition = yOffset + y - bitmap1Hei;

		// A tap on the first pixel row or column of the body is ignored.
		if (xRealPosition < 1 || yRealPosition < 1)
			return;

		int linePosition = 0;
		int colPosition = 0;
		if (bitmap1Wid != 0 && bitmap1Hei != 0) {
			linePosition = yRealPosition / bitmap1Hei;
			colPosition = xRealPosition / bitmap1Wid;
		}

		if (adapter != null && listener != null) {
			int lines = adapter.getLineNumber();
			int cols = adapter.getColNumber();
			// Drops taps that fall past the last row or column, such as in empty space below the
			// table.
			if (linePosition < 0 || linePosition >= lines || colPosition < 0 || colPosition >= cols) {
				return;
			} else {
				// The boolean returned by the listener is not used here.
				listener.onItemClick(linePosition, colPosition);
			}
		}

	}

	public void setAdapter(ChartAdapter adapter) {
		this.adapter = adapter;
		// Setting an adapter rebuilds the bitmaps right away.
		this.notifyDataSetChanged();
	}

	public onChartClickListener listener;

	public void setListener(onChartClickListener listener) {
		this.listener = listener;
	}

	/**
	 * line and col are zero-based indices into the adapter's rows and columns.
	 */
	public interface onChartClickListener {
		public boolean onItemClick(int line, int col);
	}
}
