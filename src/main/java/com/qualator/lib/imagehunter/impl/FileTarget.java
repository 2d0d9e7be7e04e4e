/*
 * Target for a File result, which never has a view.
 */
package com.qualator.lib.imagehunter.impl;

import android.widget.ImageView;

import com.qualator.framework.annotation.Export;

import java.io.File;

@Export
public class FileTarget extends BaseViewTarget<ImageView, File> {
}
