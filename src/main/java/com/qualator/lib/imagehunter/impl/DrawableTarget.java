/*
 * Target for a Drawable result. Only the implicit no-view constructor exists, so getView() is
 * null.
 */
package com.qualator.lib.imagehunter.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.qualator.framework.annotation.Export;

@Export
public class DrawableTarget extends BaseViewTarget<ImageView, Drawable> {
}
