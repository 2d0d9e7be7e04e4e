/*
 * Fills a list with one row per Album, showing a cover thumbnail, the album name, its image count
 * and a check mark on the row whose position equals selectedIndex. Rows are recycled through a
 * holder kept in the view tag. Covers come from ThumbnailLoader, and when it reports no drawable
 * the adapter decodes, rotates and crops the cover file itself. setItems and setSelectedIndex only
 * change state, so rows change only when getView runs again.
 */
package com.melmerio.assessment.lib.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.lib.gallery.AddImageActivity.Album;
import com.melmerio.assessment.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 图库 adapter
 */
public class AlbumAdapter extends BaseAdapter {
    // context
    private Context context = null;
    // data
    private int selectedIndex;
    /**
     * The adapter's own copy of the albums: setItems refills this list rather than keeping the
     * caller's.
     */
    private ArrayList<Album> items = new ArrayList<Album>();

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the old albums stay. Any other list, even an empty one, replaces
     * them all.
     */
    public void setItems(ArrayList<Album> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * The index starts at 0, so the first album shows as checked until another index is set.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, while getView indexes the list
        // directly.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_image_item_album, null);
            viewHolder = new AlbumViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            viewHolder.selectedView = (ImageView) convertView.findViewById(R.id.album_selected);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.album_image_nums);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        Album item = items.get(position);
        // The placeholder goes in first, so a recycled row never keeps the previous album's cover.
        // The cover id stored as the image tag records which album the row now shows.
        if (item != null) {
            // default
            viewHolder.imageView.setImageResource(R.drawable.ic_kdwd_default_img);
            // key
            viewHolder.imageView.setTag(item.coverId);
            // exif rotation
            int degree = BitmapUtils.readExifRotation(item.coverPath);
            // viewHolder holder
            final AlbumViewHolder viewHolderCoppy = viewHolder;
            // load
            Drawable thumb = ThumbnailLoader.getInstance().loadThumbnail(degree, context.getContentResolver(), item.coverId, item.coverPath, new ThumbnailLoader.ResultCallback2() {
                @Override
                public void onLoaded(Object key, Drawable drawable) {
                    // old thumb
                    String oldKey = (String) viewHolderCoppy.imageView.getTag();
                    // The row may have been rebound to another album before the load ended. The
                    // image is applied only if the tag still equals the loaded key, so a late
                    // result never lands on the wrong row.
                    if (oldKey != null && oldKey.equals(key)) {
                        // use media thumb
                        if (drawable != null) {
                            viewHolderCoppy.imageView.setImageDrawable(drawable);
                        } else {
                            // load
                            Bitmap bitmap = loadThumbnail(item.coverPath);
                            // When the loader's drawable is null, the cover file is decoded here
                            // instead. If that also fails, the placeholder stays.
                            if (bitmap != null) {
                                viewHolderCoppy.imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }, null);
            // A drawable returned at once is shown at once. Otherwise the row keeps the
            // placeholder until the callback fires.
            if (thumb != null) {
                viewHolder.imageView.setImageDrawable(thumb);
            }
            // selected
            if (selectedIndex == position) {
                viewHolder.selectedView.setImageResource(R.drawable.ic_kdwd_checkbox_on1);
                viewHolder.selectedView.setVisibility(View.VISIBLE);
            } else {
                // Clearing the image as well as hiding the view keeps a recycled row from showing
                // another position's check mark.
                viewHolder.selectedView.setImageBitmap(null);
                viewHolder.selectedView.setVisibility(View.GONE);
            }
            // name
            viewHolder.nameView.setText(item.name);
            // count
            viewHolder.countView.setText(Integer.toString(item.count));
        }
        return convertView;
    }

    /**
     * Two decode passes are used: the first reads only the bounds, and the second decodes sampled
     * against a quarter of the screen width (for example, a 1080-pixel screen gives 270). The
     * result is rotated by the EXIF angle and passed to cropBitmap with 1. An empty path or any
     * exception gives null.
     */
    private Bitmap loadThumbnail(String path) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            int degree = BitmapUtils.readExifRotation(path);
            // bitmap rect
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, (ScreenUtils.getScreenWidth() / 4));
            options.inJustDecodeBounds = false;
            // bitmap
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            // After the sampled decode, outWidth and outHeight hold the decoded size, so the whole
            // bitmap is copied while the matrix applies the rotation.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, options.outWidth, options.outHeight, matrix, true);
            if (bitmap != null) {
                // crop
                bitmap = BitmapUtils.cropBitmap(bitmap, 1D);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static class AlbumViewHolder {
        ImageView imageView;
        ImageView selectedView;
        TextView nameView;
        TextView countView;
    }
}
