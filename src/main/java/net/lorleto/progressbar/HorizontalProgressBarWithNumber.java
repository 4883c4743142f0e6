/*
 * Draws a horizontal progress bar as three parts along one centre line: the reached line, the
 * percentage text and the unreached line. The constructor reads colours and sizes from the styled
 * attributes once and sets the text size on the shared Paint. onMeasure takes its wrap height from
 * the thickest line or the text. onDraw places the text at the progress point and pushes it left
 * near the end.
 */
package net.lorleto.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn as a line: the reached part, then the percentage text, then the
 * unreached part. Colours, heights and text come from the HorizontalProgressBarWithNumber attrs.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	/**
	 * The text visibility attribute value that shows the text; any other value hides it.
	 */
	private static final int VISIBLE = 0;

	/**
	 * One paint draws both lines and text, so its colour, and for lines its stroke width, are set
	 * before each part.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mReachedColor;
	private int mUnreachedColor;
	private int mTextColor;
	private float mTextSize;
	private float mReachedHeight;
	private float mUnreachedHeight;
	private float mTextOffset;
	private boolean mTextVisible;

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		mReachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, 0xFF1E6FB8);
		mUnreachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, 0xFFD3D6DA);
		// The text colour falls back to the reached colour when the attribute is unset.
		mTextColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, mReachedColor);
		mTextSize = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, sp(10));
		mReachedHeight = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, dp(2));
		mUnreachedHeight = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, dp(2));
		mTextOffset = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, dp(10));
		mTextVisible = a.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, VISIBLE) == VISIBLE;
		// Recycled only after every attribute has been read, since the TypedArray must not be used
		// afterwards.
		a.recycle();
		mPaint.setTextSize(mTextSize);
	}

	/**
	 * Default sizes use the current display metrics, so dp(2) is 4 pixels at density 2.
	 */
	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		// An exact height is taken as given; otherwise content plus padding is offered to
		// resolveSize. Example: a 4px reached line, a 6px unreached line, hidden text and 2px
		// padding on each side give 10.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// descent minus ascent is the full line height, because ascent is negative.
			float textHeight = mTextVisible ? mPaint.descent() - mPaint.ascent() : 0;
			float content = Math.max(Math.max(mReachedHeight, mUnreachedHeight), textHeight);
			height = resolveSize((int) Math.ceil(content) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int max = getMax();
		// Progress above max is capped at a full bar and max 0 shows an empty one; for example, 30
		// of 200 gives 0.15, so pos lies 15% along the inner width.
		float ratio = max > 0 ? Math.min(1f, (float) getProgress() / max) : 0f;
		float pos = ratio * width;

		canvas.save();
		// Moves the origin to the left padding and the vertical centre of the content, so every
		// part below draws at y = 0.
		canvas.translate(getPaddingLeft(), getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);

		// The percentage is truncated, not rounded, so 0.159 shows 15%.
		String text = (int) (ratio * 100) + "%";
		float textWidth = mTextVisible ? mPaint.measureText(text) : 0;
		// Half of the offset sits on each side of the text.
		float gap = mTextVisible ? mTextOffset / 2 : 0;
		// Near the end the text stops at the right edge and there is no unreached part left.
		boolean unreachedShown = true;
		// Example: width 500, text 40 wide and pos 480 give 520, which is more than 500, so the
		// text starts at 460 and no unreached line is drawn.
		if (pos + textWidth > width) {
			pos = width - textWidth;
			unreachedShown = false;
		}

		float reachedEnd = pos - gap;
		// With little or no progress the gap makes this zero or negative, and the reached line is
		// skipped.
		if (reachedEnd > 0) {
			mPaint.setColor(mReachedColor);
			mPaint.setStrokeWidth(mReachedHeight);
			canvas.drawLine(0, 0, reachedEnd, 0, mPaint);
		}
		if (mTextVisible) {
			mPaint.setColor(mTextColor);
			// A baseline of -(descent + ascent) / 2 centres the text vertically on y = 0.
			canvas.drawText(text, pos, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
		if (unreachedShown) {
			float unreachedStart = pos + textWidth + gap;
			// The unreached line is skipped when the text and gap already reach the right edge.
			if (unreachedStart < width) {
				mPaint.setColor(mUnreachedColor);
				mPaint.setStrokeWidth(mUnreachedHeight);
				canvas.drawLine(unreachedStart, 0, width, 0, mPaint);
			}
		}
		canvas.restore();
	}
}
