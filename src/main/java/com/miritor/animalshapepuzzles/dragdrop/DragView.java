/*
 * A snapshot of the drag source, drawn once into an ARGB bitmap when built, so later changes to
 * the source don't show; the source must already have a non-zero size or createBitmap throws.
 */
package com.miritor.animalshapepuzzles.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * An image of the dragged view that follows the finger in the DragLayer while the drag lasts.
 */
public class DragView extends ImageView {

	DragView(Context context, View source) {
		super(context);
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		source.draw(new Canvas(bitmap));
		setImageBitmap(bitmap);
	}
}
