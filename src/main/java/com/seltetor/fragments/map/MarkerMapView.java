package com.seltetor.fragments.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.seltetor.models.MarkerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain map of the markers (no map service): each marker is drawn as a dot with its name, placed
 * by its latitude/longitude inside the box that holds all markers.
 */
public class MarkerMapView extends View {
	private static final float PADDING = 40f;
	private final List<MarkerInfo> markers = new ArrayList<MarkerInfo>();
	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double minLat, maxLat, minLng, maxLng;

	public MarkerMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dot.setColor(Color.rgb(198, 40, 40));
		label.setColor(Color.rgb(51, 51, 51));
		label.setTextSize(24f);
	}

	public void setMarkers(List<MarkerInfo> list) {
		markers.clear();
		markers.addAll(list);
		minLat = minLng = Double.MAX_VALUE;
		maxLat = maxLng = -Double.MAX_VALUE;
		for (MarkerInfo marker : markers) {
			minLat = Math.min(minLat, marker.getPosition().latitude);
			maxLat = Math.max(maxLat, marker.getPosition().latitude);
			minLng = Math.min(minLng, marker.getPosition().longitude);
			maxLng = Math.max(maxLng, marker.getPosition().longitude);
		}
		invalidate();
	}

	public List<MarkerInfo> getMarkers() {
		return markers;
	}

	/** Where marker i is drawn: west to the left, north to the top. */
	public PointF markerPoint(int i) {
		MarkerInfo marker = markers.get(i);
		float width = getWidth() - 2 * PADDING, height = getHeight() - 2 * PADDING;
		double lngSpan = maxLng - minLng, latSpan = maxLat - minLat;
		float x = PADDING + (lngSpan == 0 ? width / 2 : (float) ((marker.getPosition().longitude - minLng) / lngSpan * width));
		float y = PADDING + (latSpan == 0 ? height / 2 : (float) ((maxLat - marker.getPosition().latitude) / latSpan * height));
		return new PointF(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(232, 240, 232));
		for (int i = 0; i < markers.size(); i++) {
			PointF point = markerPoint(i);
			canvas.drawCircle(point.x, point.y, 10f, dot);
			// Right of the dot, or left of it where the view ends, so that the label stays inside.
			String name = markers.get(i).getName();
			float width = label.measureText(name);
			float x = point.x + 14f + width <= getWidth() ? point.x + 14f : Math.max(0f, point.x - 14f - width);
			canvas.drawText(name, x, point.y + 8f, label);
		}
	}
}
