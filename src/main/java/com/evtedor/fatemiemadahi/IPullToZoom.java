/*
 * Contract for a pull-to-zoom view: it exposes its header, zoom and root views, reports its mode
 * flags, and reads styled XML attributes.
 */
package com.evtedor.fatemiemadahi;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	
	public View getHeaderView();

	
	public View getZoomView();

	
	public T getPullRootView();

	
	public boolean isPullToZoomEnabled();

	
	public boolean isHideHeader();

	
	public boolean isParallax();

	
	public boolean isZooming();

	
	public void handleStyledAttributes(TypedArray localTypedArray);
}
