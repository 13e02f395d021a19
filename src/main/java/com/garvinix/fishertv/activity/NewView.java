/*
 * Draws a menu with one centre icon and a ring of small icons, and reports each tap by the tapped
 * icon's drawable resource id. The constructor computes every hit rectangle once from the centre
 * point and the sizes, and onDraw and onTouchEvent both reuse them, so smallRects and smallIcons
 * must stay index-aligned. Taps are handled only on finger up, and where a small icon overlaps the
 * centre icon, the small icon wins.
 */
package com.garvinix.fishertv.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 主菜单：中间一个大图标，小图标围成一圈，点击图标回调其图片资源id
 */
public class NewView extends View {
	private int[] smallIcons;
	private int centerRes;
	private Rect centerRect;
	private Rect[] smallRects;
	private ICoallBack callBack;

	public interface ICoallBack {
		void onSmallClickButton(int RId);

		void onCenterClickButton(int RId);
	}

	public NewView(Context context, int bgRes, int[] smallIcons, Point centPt, int big_r, int small_w, int centerRes) {
		super(context);
		this.smallIcons = smallIcons;
		this.centerRes = centerRes;
		setBackgroundResource(bgRes);
		// 小图标的中心在半径 big_r - small_w/2 的圆上，从正上方开始顺时针排列
		int r = big_r - small_w / 2;
		smallRects = new Rect[smallIcons.length];
		for (int i = 0; i < smallIcons.length; i++) {
			// The angle starts at minus half pi, straight up, and grows clockwise because screen y
			// points down. With four icons, i = 1 gives angle 0, which puts the second icon
			// directly right of the centre.
			double angle = 2 * Math.PI * i / smallIcons.length - Math.PI / 2;
			int x = centPt.x + (int) (r * Math.cos(angle));
			int y = centPt.y + (int) (r * Math.sin(angle));
			smallRects[i] = new Rect(x - small_w / 2, y - small_w / 2, x + small_w / 2, y + small_w / 2);
		}
		// The centre square is 2 * small_w wide, twice the width of a small icon.
		centerRect = new Rect(centPt.x - small_w, centPt.y - small_w, centPt.x + small_w, centPt.y + small_w);
	}

	public void setonClick(ICoallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIcon(canvas, centerRes, centerRect);
		for (int i = 0; i < smallIcons.length; i++) {
			drawIcon(canvas, smallIcons[i], smallRects[i]);
		}
	}

	private void drawIcon(Canvas canvas, int resId, Rect rect) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(rect);
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action, including DOWN, keeps this view receiving the later UP
		// event.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (callBack == null) {
			return true;
		}
		// Small icons are tested first, and the loop returns on the first hit, so at most one
		// callback fires per tap.
		for (int i = 0; i < smallRects.length; i++) {
			if (smallRects[i].contains(x, y)) {
				callBack.onSmallClickButton(smallIcons[i]);
				return true;
			}
		}
		if (centerRect.contains(x, y)) {
			callBack.onCenterClickButton(centerRes);
		}
		return true;
	}
}
