/*
 * An ImageView that holds its current bitmap so callers can swap images, recycling the replaced
 * one, or clear the view.
 */
package com.lorvelia.decorate.diary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BigImageView extends ImageView{

	private Bitmap mBitmap;

	public BigImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BigImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigImageView(Context context) {
		super(context);
	}

	
	public Bitmap getmBitmap() {
		return mBitmap;
	}

	/**
	 * Only stores the reference; unlike setbitmap it neither displays nor recycles anything.
	 */
	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	//bitmapを設定（前のbitmapはリサイクル）
	public void setbitmap(Bitmap bitmap) {
		
		// Passing the bitmap already held does nothing, so it is never recycled while still shown.
		if (bitmap != mBitmap) {
			if (mBitmap != null && (!mBitmap.isRecycled())) {
				mBitmap.recycle();
			}
			
			mBitmap = bitmap;
			this.setImageBitmap(mBitmap);
		}
	}

	
	
	public void releasebitmap() {
		this.setImageBitmap(null);
		// The dropped bitmap is not recycled here.
		mBitmap = null;
	}

}
