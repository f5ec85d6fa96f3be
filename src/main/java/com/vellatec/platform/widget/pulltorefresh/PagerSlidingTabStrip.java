/*
 * Tab bar bound to a ViewPager: setViewPager fills a horizontal LinearLayout with one TextView per
 * adapter page and registers pageListener. The listener copies the scroll position and offset into
 * the fields onDraw uses to slide the indicator between tabs. It also records the selected page
 * for text colors, scrolls the strip, and then forwards each callback to the optional delegate.
 * Tabs are built only in setViewPager, so the pager must already have its adapter, and later
 * adapter changes are not shown.
 */
package com.vellatec.platform.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与 ViewPager 联动的标签栏：标题取自适配器的 getPageTitle，点击标签切换页面，
 * 选中标签下方画指示条，底部画分隔线，标签之间画竖线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page, with child index equal to page index; onDraw and the listener
     * rely on this.
     */
    private final LinearLayout tabsContainer;
    /**
     * Shared by the indicator and the underline; its color is set before each rectangle is drawn.
     */
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /** 滑动中的页及偏移，用于指示条过渡 */
    private int currentPosition = 0;
    /**
     * Fraction, from 0 to 1, of the way from currentPosition toward the next page.
     */
    private float currentPositionOffset = 0f;
    /**
     * Follows onPageSelected and drives text colors, while currentPosition follows scrolling and
     * drives the indicator.
     */
    private int selectedPosition = 0;

    /**
     * ARGB colors; the 0x1A alpha makes the underline and the dividers about 10 percent opaque.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    /**
     * Equal to tabTextColor by default, so the selected tab looks like the others until
     * setSelectedTextColor is called.
     */
    private int selectedTabTextColor = 0xFF666666;
    private int indicatorHeight;
    private int underlineHeight;
    private final int dividerPadding;
    private final int tabPadding;
    private final int tabTextSize;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width so the weighted tabs fill it when they are
        // narrower.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        // Already scaled by the user's font size here, so addTab passes it in PX units to avoid
        // scaling it twice.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm);
        // At least 1 px; density 2.75 gives a 2 px line.
        dividerPaint.setStrokeWidth(Math.max(1, (int) dm.density));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Both positions start at the pager's page so the indicator and the colors agree before
        // any scroll.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // 标签平分宽度
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    /** 标签超出宽度时，让当前标签滚动到可见处 */
    private void scrollToChild(int position, int offset) {
        // Skips a scroll request for a page that has no tab.
        if (position < tabsContainer.getChildCount()) {
            // Puts the tab's left edge plus offset at the strip's left edge; HorizontalScrollView
            // clamps the value to its scroll range.
            scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        // 指示条：滑动时从当前标签向下一个标签过渡
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates only mid-swipe, and only when a next tab exists.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend: tabs spanning 0 to 100 and 100 to 200 at offset 0.25 give left 25 and
            // right 125.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        // 底线
        rectPaint.setColor(underlineColor);
        // Drawn after the indicator, so it overlays the indicator's bottom pixels; it spans the
        // whole container, not just the visible part.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        // 标签间竖线
        dividerPaint.setColor(dividerColor);
        // Draws count - 1 lines, one at the right edge of each tab except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The scroll offset is the swipe fraction of the current tab's width, so the strip
                // follows the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, resync to the pager's page with zero offset so the
                // indicator snaps exactly onto a tab.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    /** 页面变化同时转给外部监听 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one delegate is kept; it is called after the strip has handled each event.
        delegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // Drawing-only values need just a redraw, whereas the text-color setters reapply colors to
        // the existing tabs.
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setTextColor(int color) {
        tabTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTabTextColor = color;
        updateTabStyles();
    }
}
