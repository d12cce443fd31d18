/*
 * Wraps a ListView in a LinearLayout and puts a FrameLayout at the head of the list. That
 * container holds an optional zoom view with an optional header view drawn over it, both inflated
 * from the PullToZoomView attributes. A downward drag that starts while the list sits at its very
 * top is taken over and turned into extra height for the zoom view. Releasing restores the height
 * read from its layout. While the first row is on screen, scrolling shifts the zoom view by half
 * the container's offset for a parallax effect.
 */
package com.evtedor.fatemiemadahi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose header holds a zoom view and a header view: pulling down at the top of the list
 * enlarges the zoom view, and scrolling moves it with parallax.
 */
public class PullToZoomListViewEx extends LinearLayout implements IPullToZoom<ListView> {
	private final ListView listView;
	private final FrameLayout headerContainer;
	private View zoomView, headerView;
	private boolean zoomEnabled, hideHeader, parallax, zooming;
	private int zoomHeight;
	private float startY;

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		headerContainer = new FrameLayout(context);
		// The container spans the width and wraps its children, so its height follows the zoom
		// view's height as it changes.
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		handleStyledAttributes(context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView));
		// handleStyledAttributes has already filled the container, which is added as a header
		// before any adapter is set.
		listView.addHeaderView(headerContainer);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// getTop() turns negative as the header scrolls off, e.g. -100, which gives a
				// translation of +50. The zoom view therefore rises at half the scroll speed.
				if (parallax && zoomView != null && first == 0)
					zoomView.setTranslationY(-headerContainer.getTop() / 2f);
			}
		});
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A missing attribute gives 0, which skips inflating that view below.
		int zoomLayout = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		int headerLayout = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		parallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
		zoomEnabled = a.getBoolean(R.styleable.PullToZoomView_isZoomEnabled, true);
		hideHeader = a.getBoolean(R.styleable.PullToZoomView_isHideHeader, false);
		// Every attribute value is read before recycle, since the TypedArray must not be used
		// afterwards.
		a.recycle();
		if (zoomLayout != 0) {
			// Inflating against the container without attaching gives the view FrameLayout params
			// from its XML. zoomHeight keeps the height set there, the base that onTouchEvent
			// grows from and returns to. The zoom view is added first, so the header view draws
			// above it.
			zoomView = inflater.inflate(zoomLayout, headerContainer, false);
			zoomHeight = zoomView.getLayoutParams().height;
			headerContainer.addView(zoomView);
		}
		if (headerLayout != 0) {
			headerView = inflater.inflate(headerLayout, headerContainer, false);
			headerView.setVisibility(hideHeader ? GONE : VISIBLE);
			headerContainer.addView(headerView);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN is only recorded, so the list still gets the whole gesture when no pull
		// follows. A move is taken over only when all of these hold: it goes below startY, zoom is
		// on, a zoom view exists, and the list shows its first row with the header's top not above
		// the view's top. Returning true then sends the rest of the gesture to onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			startY = ev.getY();
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() > startY && zoomEnabled && zoomView != null
				&& listView.getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0)
			return onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_MOVE counts as zooming, so an up or cancel sets the height back to
		// zoomHeight.
		zooming = ev.getActionMasked() == MotionEvent.ACTION_MOVE && zoomView != null;
		if (zoomView != null) {
			// Growth is the distance dragged below startY, floored at 0. Start 100 and current 200
			// give zoomHeight + 100, while current 80 gives zoomHeight.
			zoomView.getLayoutParams().height = zoomHeight + (zooming ? (int) Math.max(0, ev.getY() - startY) : 0);
			// The changed params take effect only on the layout pass this requests.
			zoomView.requestLayout();
		}
		return zooming;
	}

	@Override
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public ListView getPullRootView() {
		return listView;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return zoomEnabled;
	}

	@Override
	public boolean isHideHeader() {
		return hideHeader;
	}

	@Override
	public boolean isParallax() {
		return parallax;
	}

	/**
	 * True from a move event until the next non-move event reaches onTouchEvent.
	 */
	@Override
	public boolean isZooming() {
		return zooming;
	}
}
