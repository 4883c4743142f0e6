/*
 * Draws a badminton court with up to four player names and a shuttle icon on the serving position.
 * onMeasure fixes the height at 0.4552 of the width, creates an offscreen RGB_565 bitmap with its
 * canvas, derives every name and serve box from the width, then renders once. notifyDataSetChanged
 * redraws the background, the adapter's names and the shuttle into that bitmap, and onDraw only
 * copies the bitmap to the screen. Nothing is rendered until both a measured size and an adapter
 * exist, and setAdapter alone does not redraw, so call notifyDataSetChanged after changing the
 * adapter or its data once the view has been measured.
 */
package com.telretra.badminton.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telretra.badminton.R;
import com.lidroid.xutils.util.LogUtils;

/** 
* @description 羽毛球场
*/
@SuppressLint("DrawAllocation")
public class BadmintonCourt extends View{

	//view的宽度
	private int viewWid;
	//view的高度
	private int viewHei;
	
	//羽毛球场的背景图
	private Bitmap backgroud;
	/**
	 * Icon drawn into the chosen serve box, scaled to a ballEdgeLength square.
	 */
	private Bitmap badmintion;
	//渲染好颜色字体的羽毛球场图片
	private Bitmap content;
	
	//渲染内容的画板
	private Canvas tCanvas;
	
	/**
	 * Fixed text size in pixels; unlike the boxes, it does not scale with the view width.
	 */
	private int textSize = 30;
	
	//四个位置的姓名的宽高，左上点坐标
	private int nameWidth;
	private int nameHeight;
	private int nameMarginLeft1;
	private int nameMarginTop1;
	private int nameMarginLeft2;
	private int nameMarginTop2;

	//发球区域的宽高，左上点坐标
	private int serveWidth;
	private int serveHeight;
	private int serveMarginLeft1;
	private int serveMarginTop1;
	private int serveMarginLeft2;
	private int serveMarginTop2;
	
	//羽毛球图标的边长
	private int ballEdgeLength;
	
	public BadmintonCourt(Context context) {
		super(context);
		init();
	}
	
	public BadmintonCourt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadmintonCourt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		backgroud = BitmapFactory.decodeResource(getResources(), R.drawable.refereeing_area);
		badmintion = BitmapFactory.decodeResource(getResources(), R.drawable.refereeing_badmintion);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWid = getMeasuredWidth();
		// For example a measured width of 1000 gives a height of 455.
		viewHei = (int)(viewWid * 0.4552);
		setMeasuredDimension(viewWid, viewHei);
		// A zero width, as in an early measure pass, skips allocation, so content stays null and
		// onDraw draws nothing.
		if(viewWid>0&&viewHei>0){
			// Each measure pass with a positive size allocates a new bitmap and drops the previous
			// one.
			content = Bitmap.createBitmap(viewWid, viewHei, Bitmap.Config.RGB_565);
			tCanvas = new Canvas(content);
			drawContentBackGroud();
			
			//按控件宽度的比例确定各区域大小
			nameMarginLeft1 = (int) (viewWid * 0.056);
			nameMarginLeft2 = (int) (viewWid * 0.647);
			nameMarginTop1 = (int) (viewWid * 0.034);
			nameMarginTop2 = (int) (viewWid * 0.227);
			nameWidth = (int) (viewWid * 0.295);
			nameHeight = (int) (viewWid * 0.193);
			// At width 1000 the name boxes are 295 by 193 at x 56 and 647, with rows at y 34 and
			// 227, and the serve boxes are 146 wide at x 352 and 500, so they sit between the left
			// and right names.
			serveMarginLeft1 = (int) (viewWid * 0.352);
			serveMarginLeft2 = (int) (viewWid * 0.5);
			serveMarginTop1 = (int) (viewWid * 0.034);
			serveMarginTop2 = (int) (viewWid * 0.227);
			serveWidth =  (int) (viewWid * 0.146);
			serveHeight = (int) (viewWid * 0.193);
			// At width 1000 the icon is 103 pixels, so inside a 146 by 193 serve box it is offset
			// by (146-103)/2 = 21 and (193-103)/2 = 45.
			ballEdgeLength = (int) (viewWid * 0.103);
			
			notifyDataSetChanged();
		}
	}
	
	public void notifyDataSetChanged(){
		// Before the first measure or without an adapter this returns without drawing anything.
		if(adapter==null||tCanvas==null)
			return;
		// Repainting the background wipes the previous names and shuttle before the new ones are
		// drawn.
		drawContentBackGroud();
		//设置字体颜色与字体大小
		p.setColor(Color.BLACK);
		p.setTextSize(textSize);
		//1.渲染文字
		String name = adapter.getName(0);
		// Positions 0 and 1 are the top row, 2 and 3 the bottom row, with 0 and 2 on the left and
		// 1 and 3 on the right; null or empty names are skipped.
		if(!TextUtils.isEmpty(name)){
			tCanvas.drawText(name, nameMarginLeft1+getTextLeftCoordinateInRctangle(name, textSize, nameWidth), 
					nameMarginTop1+getTextBottomCoordinateInRctangle(name, textSize, nameHeight), p);
		}
		name = adapter.getName(1);
		if(!TextUtils.isEmpty(name)){
			tCanvas.drawText(name, nameMarginLeft2+getTextLeftCoordinateInRctangle(name, textSize, nameWidth), 
					nameMarginTop1+getTextBottomCoordinateInRctangle(name, textSize, nameHeight), p);
		}
		name = adapter.getName(2);
		if(!TextUtils.isEmpty(name)){
			tCanvas.drawText(name, nameMarginLeft1+getTextLeftCoordinateInRctangle(name, textSize, nameWidth), 
					nameMarginTop2+getTextBottomCoordinateInRctangle(name, textSize, nameHeight), p);
		}
		name = adapter.getName(3);
		if(!TextUtils.isEmpty(name)){
			tCanvas.drawText(name, nameMarginLeft2+getTextLeftCoordinateInRctangle(name, textSize, nameWidth), 
					nameMarginTop2+getTextBottomCoordinateInRctangle(name, textSize, nameHeight), p);
		}
		//2.渲染发球位置
		int left = 0;
		int top = 0;
		int innerLeft = getBitmapLeftCoordinateInRctangle(serveWidth, ballEdgeLength);
		int innerTop = getBitmapTopCoordinateInRctangle(serveHeight, ballEdgeLength);
		// Serve positions use the same 0 to 3 layout as the names; any other value logs an error
		// and falls back to position 0.
		switch(adapter.getSeverPosition()){
		case 0:
			left = serveMarginLeft1+innerLeft;
			top = serveMarginTop1+innerTop;
			break;
		case 1:
			left = serveMarginLeft2+innerLeft;
			top = serveMarginTop1+innerTop;
			break;
		case 2:
			left = serveMarginLeft1+innerLeft;
			top = serveMarginTop2+innerTop;
			break;
		case 3:
			left = serveMarginLeft2+innerLeft;
			top = serveMarginTop2+innerTop;
			break;
		default:
			left = serveMarginLeft1+innerLeft;
			top = serveMarginTop1+innerTop;
			LogUtils.e("实时比分界面，当前发球位置一场，当前发球位置为："+adapter.getSeverPosition());
			break;
		}
		tCanvas.drawBitmap(badmintion, new Rect(0, 0, badmintion.getWidth(), badmintion.getHeight()), 
				new Rect(left,top,left+ballEdgeLength,top+ballEdgeLength), p);
		// invalidate makes onDraw copy the updated bitmap to the screen.
		invalidate();
	}
	
	private void drawContentBackGroud(){
		tCanvas.drawColor(Color.RED);
		tCanvas.drawBitmap(backgroud, new Rect(0, 0, backgroud.getWidth(), backgroud.getHeight()), 
				new Rect(0,0,viewWid,viewHei), p);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(content!=null)
			canvas.drawBitmap(content, new Rect(0, 0, content.getWidth(), content.getHeight()),
				new Rect(0,0,viewWid,viewHei), p);
	}
	
	private int getTextLeftCoordinateInRctangle(String text,int textSize,int width){
		if(tp==null)
			tp = new Paint();
		tp.setTextSize(textSize);
		// Centers the text horizontally: with a 295-wide box and a 100-pixel text this gives 147 -
		// 50 = 97.
		return width/2-((int)tp.measureText(text))/2;
	}
	
	private int getTextBottomCoordinateInRctangle(String text,int textSize,int height){
		// Places the baseline so a textSize-tall band is centered: with height 193 and size 30
		// this gives 193 - 81 = 112.
		return height-(height-textSize)/2 ;
	}
	
	private int getBitmapLeftCoordinateInRctangle(int rctangleWidth,int bitmapWidth){
		// The offset is negative when the bitmap is larger than the rectangle.
		return (rctangleWidth-bitmapWidth)/2;
	}
	
	private int getBitmapTopCoordinateInRctangle(int rctangleHeight,int bitmapHeight){
		return (rctangleHeight-bitmapHeight)/2;
	}
	
	/**
	 * p is used for every draw call, while tp is only used to measure text width.
	 */
	private Paint p = new Paint();
	private Paint tp = new Paint();
	
	public interface BadmintionCourtAdapter{
		//获取位置0~3上的姓名
		public String getName(int pos);
		//获取发球位置
		public int getSeverPosition();
	}
	
	/**
	 * Supplies the names and the serve position; it is read only inside notifyDataSetChanged.
	 */
	private BadmintionCourtAdapter adapter;
	
	public void setAdapter(BadmintionCourtAdapter adapter){
		this.adapter = adapter;
	}
}
