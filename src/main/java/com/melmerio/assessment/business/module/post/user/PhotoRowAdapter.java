/*
 * Supplies the image views for a photo row. setPhotos replaces the url list and notifies the
 * layout, and getView inflates an image view per url and loads it with the small placeholder,
 * showing the placeholder alone when the url is empty.
 */
package com.melmerio.assessment.business.module.post.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;
import com.lorbebex.library.widget.row.RowAdapter;

import java.util.List;

public class PhotoRowAdapter extends RowAdapter<String> {
  private Context context;
  private LayoutInflater inflater;

  public PhotoRowAdapter(Context context, List<String> list) {
    super(list);
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  // Clears only when there is something to clear
  @Override
  public void clear() {
    if (getCount() > 0)
      super.clear();
  }

  /**
   * Clearing, adding and notifying run in this order so the layout redraws with only the new urls.
   */
  public void setPhotos(List<String> photos) {
    clear();
    addAll(photos);
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, ViewGroup parent) {
    // A fresh view is inflated on every call, with no parent and no reuse, and the cast below
    // requires the layout root to be an ImageView.
    View view = inflater.inflate(R.layout.fx_item_person_row_photo, null);
    ImageView imageView = (ImageView) view;
    String url = getItem(position);
    if (!TextUtils.isEmpty(url)) {
      ImageHunter.with(context)
        .placeholder(R.drawable.fx_image_placeholder_small)
        .error(R.drawable.fx_image_placeholder_small)
        .load(url)
        .into(imageView);
    } else {
      imageView.setImageResource(R.drawable.fx_image_placeholder_small);
    }
    return view;
  }
}
