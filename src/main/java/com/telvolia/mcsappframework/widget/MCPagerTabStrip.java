/*
 * Builds a row of equal-width tab cells for a ViewPager, one per adapter page, and keeps them in
 * step with the pager. setViewPager must be called before anything shows: it sets the adapter on
 * the pager, creates TextViews for a PagerTabAdapter or ImageViews and/or TextViews for a
 * PagerBottomAdapter, adds an underline view when enabled, and registers PageListener. The styling
 * setters only affect views created afterwards, so they belong before setViewPager. When a page is
 * selected, the strip recolours text, swaps icons, moves the underline and then informs the
 * caller's listener; clicking a cell moves the pager.
 */
package com.telvolia.mcsappframework.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telvolia.mcsappframework.adapter.pagertabstrip.PagerBottomAdapter;
import com.telvolia.mcsappframework.adapter.pagertabstrip.PagerTabAdapter;

/***
 * 自定义ViewPagerTab,以适配tabAdapter和PagerBottomAdapter
 *
 */
public class MCPagerTabStrip extends ViewGroup implements OnClickListener {

	public MCPagerTabStrip(Context context) {
		super(context);
	}

	public MCPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int seltextColor = Color.BLACK;// 选中字体颜色
	private int textColor = Color.LTGRAY;// 未选中字体颜色

	/**
	 * A value of -1 means unset: for a PagerTabAdapter, setViewPager replaces it with 3, otherwise
	 * no underline is created unless it was set positive.
	 */
	private int lineHeight = -1;// 下划线高度,单位为像素
	/**
	 * A value of -1 means unset; for a PagerTabAdapter it defaults to 1 with more than three pages
	 * and to 0.75 otherwise.
	 */
	private float lineWeight = -1;// 下划线长度占总宽度的百分比
	private float textSize = 16;// 文本字体大小

	private ViewPager mViewPager;
	private OnPageChangeListener mlistener;

	private PagerAdapter pagerAdapter;
	private int[] resIds;
	private int[] selresIds;
	private ScaleType scaleType;
	private String[] description;

	private LayoutParams lp_parent;

	private View viewline;
	private TextView[] textViews;

	private ImageView[] imageViews;
	/**
	 * The fields width, margin and height are computed in onLayout and reused by PageListener, so
	 * underline moves rely on a layout having run first.
	 */
	private int width;
	private int margin;
	private int height;
	/**
	 * Scroll events pass straight through to mlistener; only onPageSelected updates the strip
	 * itself.
	 */
	OnPageChangeListener PageListener = new OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			if (mlistener != null) {
				mlistener.onPageScrollStateChanged(state);
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mlistener != null) {
				mlistener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		public void onPageSelected(int position) {
			// Cell index i is treated as page i, so the arrays must hold one view per page.
			if (textViews != null && textViews.length > 0) {
				for (int index = 0; index < textViews.length; index++) {
					if (position == index) {
						textViews[index].setTextColor(seltextColor);
					} else {
						textViews[index].setTextColor(textColor);
					}
				}
			}
			if (imageViews != null && imageViews.length > 0) {
				for (int index = 0; index < imageViews.length; index++) {
					if (position == index) {
						// The bounds checks let the resource arrays be shorter than the page
						// count; cells beyond them keep whatever image they had.
						if (index < selresIds.length)
							imageViews[index].setImageResource(selresIds[index]);
					} else {
						if (index < resIds.length)
							imageViews[index].setImageResource(resIds[index]);
					}
				}
			}

			if (viewline != null) {
				// With width 180 and margin 45, selecting position 2 places the line from x=405 to
				// x=495, lineHeight pixels tall at the bottom edge.
				viewline.layout(width * position + margin, height - lineHeight, width * position + width - margin,
						height);
			}

			if (mlistener != null) {
				// The caller is notified only after the strip has been updated.
				mlistener.onPageSelected(position);
			}
		}
	};

	/**
	 * An UNSPECIFIED spec yields 0, so the strip needs a bounded size from its parent;
	 * measureWidth behaves the same way.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
			return specSize;
		} else {
			return 0;
		}
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
			return specSize;
		} else {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		if (textViews != null && textViews.length > 0) {
			// Clicking the already-current cell does nothing; the current item indexes the array
			// directly, so it must stay below the cell count.
			if (textViews[mViewPager.getCurrentItem()] == v)
				return;
			for (int index = 0; index < textViews.length; index++) {
				if (textViews[index] == v) {
					mViewPager.setCurrentItem(index);
				}
			}
		}

		// When both arrays exist, a click on a text cell is handled by the first loop and this
		// loop finds no match, and the reverse holds for image clicks.
		if (imageViews != null && imageViews.length > 0) {
			if (imageViews[mViewPager.getCurrentItem()] == v)
				return;
			for (int index = 0; index < imageViews.length; index++) {
				if (imageViews[index] == v) {
					mViewPager.setCurrentItem(index);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
			height = getMeasuredHeight();
			// The cells share the width equally, and integer division drops the remainder at the
			// right edge: 1080 across 4 pages gives 270 each, and 1000 across 3 gives 333, leaving
			// 1 pixel unused.
			width = getMeasuredWidth() / pagerAdapter.getCount();
			// Margin is the inset on each side of the underline within a cell, half the width left
			// over; with width 180 and lineWeight 0.5 it is 45, so the line spans 90px centred in
			// the tab.
			margin = (int) ((width - width * lineWeight) / 2);

			int pad_Top = getPaddingTop();
			int pad_Bottom = getPaddingBottom();
			// There are three arrangements: text only, images only, or images stacked above text
			// in the same cell.
			if (textViews != null && imageViews == null) {
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					textViews[i].layout(width * i, pad_Top, width * i + width, height - pad_Bottom);
				}
			} else if (textViews == null && imageViews != null) {
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					imageViews[i].layout(width * i, pad_Top, width * i + width, height - pad_Bottom);
				}
			} else if (textViews != null && imageViews != null) {
				// 图片占上方2/3,文字占下方1/3
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					// With height 150 and no padding, the image spans 0–100 and the text spans
					// 100–150.
					imageViews[i].layout(width * i, pad_Top, width * i + width,
							pad_Top + (height - pad_Top - pad_Bottom) * 2 / 3);
					textViews[i].layout(width * i, (height - pad_Top - pad_Bottom) * 2 / 3 + pad_Top, width * i + width,
							height - pad_Bottom);
				}
			}

			if (viewline != null) {
				// The underline is anchored to the full measured height, so it ignores bottom
				// padding and can overlap padded content.
				viewline.layout(width * mViewPager.getCurrentItem() + margin, height - lineHeight,
						width * mViewPager.getCurrentItem() + width - margin, height);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The children are measured, but onLayout positions them with its own arithmetic and does
		// not use their measured sizes.
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * 设置下划线高度
	 * 
	 * @param lineHeight
	 */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * 设置下划线长度为tab长度的百分比
	 * 
	 * @param lineWeight
	 */
	public void setLineWeight(float lineWeight) {
		this.lineWeight = lineWeight;
	}

	/**
	 * 设置未选中文本颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置文本字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * 将ViewPager与StripTab关联
	 * 
	 * @param mViewPager
	 */
	public void setViewPager(ViewPager mViewPager, PagerAdapter mAdapter, OnPageChangeListener mListener) {
		this.mViewPager = mViewPager;
		this.mlistener = mListener;
		this.pagerAdapter = mAdapter;
		lp_parent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (pagerAdapter != null) {
			// The adapter is set first so that getCurrentItem, used below to pick the initially
			// selected colours, refers to this adapter.
			mViewPager.setAdapter(pagerAdapter);
			if (pagerAdapter instanceof PagerTabAdapter) {
				textViews = new TextView[pagerAdapter.getCount()];
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					textViews[i] = new TextView(getContext());
					textViews[i].setLayoutParams(lp_parent);
					textViews[i].setGravity(Gravity.CENTER);
					textViews[i].setSingleLine(true);
					textViews[i].setTextSize(textSize);
					if (i < textViews.length) {
						if (i == this.mViewPager.getCurrentItem()) {
							textViews[i].setTextColor(seltextColor);
						} else {
							textViews[i].setTextColor(textColor);
						}
						textViews[i].setText(pagerAdapter.getPageTitle(i));
					}
					textViews[i].setOnClickListener(this);
					addView(textViews[i]);
				}

				if (lineHeight == -1) {
					setLineHeight(3);
				}

				if (lineWeight == -1) {
					setLineWeight(pagerAdapter.getCount() > 3 ? 1f : 0.75f);
				}
			}

			if (pagerAdapter instanceof PagerBottomAdapter) {
				resIds = ((PagerBottomAdapter) pagerAdapter).getResIds();
				selresIds = ((PagerBottomAdapter) pagerAdapter).getSelresIds();
				description = ((PagerBottomAdapter) pagerAdapter).getDescription();
				scaleType = ((PagerBottomAdapter) pagerAdapter).getScaleType();
				// Image cells are built only when both resource arrays exist, while text cells
				// need only the descriptions, so either view type may be absent.
				if (resIds != null && selresIds != null) {
					imageViews = new ImageView[pagerAdapter.getCount()];
				}
				if (description != null) {
					textViews = new TextView[pagerAdapter.getCount()];
				}

				for (int i = 0; i < pagerAdapter.getCount(); i++) {

					if (imageViews != null) {
						imageViews[i] = new ImageView(getContext());
						if (scaleType != null) {
							imageViews[i].setScaleType(scaleType);
						}
						if (i == this.mViewPager.getCurrentItem()) {
							if (i < selresIds.length) {
								imageViews[i].setImageResource(selresIds[i]);
							}
						} else {
							if (i < resIds.length) {
								imageViews[i].setImageResource(resIds[i]);
							}
						}
						imageViews[i].setOnClickListener(this);
						addView(imageViews[i]);
					}

					if (textViews != null) {
						textViews[i] = new TextView(getContext());
						// In the image-and-text case the text views get no MATCH_PARENT params,
						// because onLayout gives them only the lower third of the cell.
						if (imageViews == null)
							textViews[i].setLayoutParams(lp_parent);

						textViews[i].setGravity(Gravity.CENTER);
						textViews[i].setSingleLine(true);
						textViews[i].setTextSize(textSize);
						if (i < description.length) {
							textViews[i].setText(description[i]);
						}

						if (i == this.mViewPager.getCurrentItem()) {
							textViews[i].setTextColor(seltextColor);
						} else {
							textViews[i].setTextColor(textColor);
						}
						textViews[i].setOnClickListener(this);
						addView(textViews[i]);
					}
				}
			}

			// The underline is created only when both dimensions are positive, and it takes the
			// selected colour as it is at this moment.
			if (lineHeight > 0 && lineWeight > 0) {
				viewline = new View(getContext());
				viewline.setBackgroundColor(seltextColor);
				addView(viewline);
			}

			mViewPager.addOnPageChangeListener(PageListener);
		}
	}

	/**
	 * 设置选中文本颜色
	 * 
	 * @param textColor
	 */
	public void setselColor(int textColor) {
		// This sets the colour used for selected text and for an underline created afterwards;
		// views that already exist keep their colour until the next page selection.
		this.seltextColor = textColor;
	}

}
