package com.belsanex.page.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.belsanex.page.R;

/**
 * Gallery of prize pictures: the selected one faces the user, the side ones are turned away and
 * pushed back
 * 
 */
public class CoverFlow extends Gallery {
	//angle of an item one item width or more from the centre
	private static final int MAX_ROTATION_ANGLE = 60;
	//how far back (camera z) an item at the maximum angle is pushed
	private static final float MAX_ZOOM = 120f;
	//opacity (0-255) of a reflection
	private static final int REFLECTION_ALPHA = 80;
	/**
	 * Shared by every item; save and restore around each use keep one item's turn from carrying
	 * into the next.
	 */
	private Camera mCamera = new Camera();
	//item size from the layout, 0 for wrap content
	private int mImageWidth;
	private int mImageHeight;
	private boolean mWithReflection;
	//space between an item and its reflection
	private int mReflectionGap;
	//part of the item height that is reflected
	private float mImageReflectionRatio;
	//the pager this view sits on; it must not take the drags
	private ViewPager mViewPager;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow);
		mImageWidth = a.getDimensionPixelSize(R.styleable.CoverFlow_imageWidth, 0);
		mImageHeight = a.getDimensionPixelSize(R.styleable.CoverFlow_imageHeight, 0);
		mWithReflection = a.getBoolean(R.styleable.CoverFlow_withReflection, false);
		mReflectionGap = a.getDimensionPixelSize(R.styleable.CoverFlow_reflectionGap, 4);
		mImageReflectionRatio = a.getFloat(R.styleable.CoverFlow_imageReflectionRatio, 0.5f);
		a.recycle();
		// Makes the Gallery ask getChildStaticTransformation for every item it draws.
		setStaticTransformationsEnabled(true);
	}
	/**
	 * Sets the pager to keep from paging while a prize is dragged
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// UP and CANCEL pass false, which gives interception back to the pager once the finger
		// lifts.
		if (mViewPager != null) {
			int action = ev.getAction();
			// The pager clears the request itself on the next down.
			mViewPager.requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_MOVE);
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Items the adapter leaves without size get the layout's image size
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new Gallery.LayoutParams(mImageWidth > 0 ? mImageWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
				mImageHeight > 0 ? mImageHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Centre of the content area, in the same coordinates as the child's left edge.
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		int angle = 0;
		// An item not laid out yet (width 0) stays flat, which also keeps the division below from
		// dividing by zero.
		if (childWidth > 0 && childCenter != center) {
			// Left items turn one way, right items the other, e.g. half an item off centre is 30
			// degrees.
			angle = (int) ((float) (center - childCenter) / childWidth * MAX_ROTATION_ANGLE);
			// Without the clamp, items two or more widths away would turn past 60 degrees.
			angle = Math.max(-MAX_ROTATION_ANGLE, Math.min(MAX_ROTATION_ANGLE, angle));
		}
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		// Depth follows the angle: 30 degrees pushes back 60, the clamped 60 degrees pushes back
		// 120.
		mCamera.translate(0f, 0f, MAX_ZOOM * Math.abs(angle) / MAX_ROTATION_ANGLE);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Turns the item around its own centre.
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		// pre moves the item centre to the origin before the camera turn, and post moves it back
		// after.
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
	/**
	 * Draws the item, and with withReflection a faded mirror image under it
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (mWithReflection) {
			int top = child.getBottom() + mReflectionGap;
			canvas.save();
			// Only the reflected band is drawn, e.g. ratio 0.5 on a 200 px item gives a 100 px
			// band under the gap.
			canvas.clipRect(child.getLeft(), top, child.getRight(), top + (int) (child.getHeight() * mImageReflectionRatio));
			// Everything drawn into this layer is faded to REFLECTION_ALPHA; the two restores
			// below close the layer and the clip.
			canvas.saveLayerAlpha(child.getLeft(), top, child.getRight(), getHeight(), REFLECTION_ALPHA);
			// Mirrors around the line half a gap below the item.
			canvas.translate(0, child.getBottom() + top);
			canvas.scale(1f, -1f);
			// more stays true if either draw asks for another frame.
			more |= super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			canvas.restore();
		}
		return more;
	}
}
