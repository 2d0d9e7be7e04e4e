/*
 * Renders a user's posts in a RecyclerView with two row styles: view type 0 is a text row with an
 * optional single image, and view type 1 is a title row with a strip of photos. onCreateViewHolder
 * picks the layout by view type, and onBindViewHolder casts the holder and the item to the
 * matching pair. Each holder handles taps on its whole row, looks the item up by adapter position
 * and forwards it to the ItemClickListener set by the owning screen.
 */
package com.melmerio.assessment.business.module.post.user;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.qualator.lib.imagehunter.ImageHunter;
import com.lorbebex.library.widget.row.DdRowPhotoLayout;

import java.util.List;
import java.util.Locale;

public class FXPostUserAdapter extends BaseListAdapter<PostUserItem> {
  /**
   * Optional; while it is null, row taps do nothing.
   */
  private ItemClickListener listener;

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public FXPostUserAdapter(Context context, List<PostUserItem> list) {
    super(context, list);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case 0: {
        View view = inflater.inflate(R.layout.fx_item_post_user_first, parent, false);
        return new VHFirst(view);
      }
      case 1: {
        View view = inflater.inflate(R.layout.fx_item_post_user_second, parent, false);
        return new VHSecond(view);
      }
      default:
        throw new RuntimeException("wrong viewType");
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder p, int position) {
    PostUserItem model = getItem(position);
    if (p instanceof VHFirst) {
      VHFirst holder = (VHFirst) p;
      PostUserFirstItem item = (PostUserFirstItem) model;
      holder.title.setText(item.title);
      holder.body.setText(item.body);
      holder.praise.setText(String.format(Locale.getDefault(), "%d赞同", item.praise));
      holder.comment.setText(String.format(Locale.getDefault(), "%d评论", item.comment));
      holder.time.setText(item.time);
      // A recycled holder may have been hidden by an earlier row without an image, so VISIBLE is
      // set again whenever there is a url.
      if (!TextUtils.isEmpty(item.imageUrl)) {
        holder.image.setVisibility(View.VISIBLE);
        // The small placeholder shows while the image loads and stays if loading fails.
        ImageHunter.with(getContext())
          .placeholder(R.drawable.fx_image_placeholder_small)
          .error(R.drawable.fx_image_placeholder_small)
          .load(item.imageUrl)
          .into(holder.image);
      } else {
        holder.image.setVisibility(View.GONE);
      }
    } else {
      VHSecond holder = (VHSecond) p;
      PostUserSecondItem item = (PostUserSecondItem) model;
      holder.title.setText(item.title);
      holder.time.setText(item.time);
      holder.praise.setText(String.format(Locale.getDefault(), "%d赞同", item.praise));
      holder.comment.setText(String.format(Locale.getDefault(), "%d评论", item.comment));
      // The holder's own photo adapter is refilled on each bind, replacing the photos of the row
      // this holder showed before.
      holder.photoAdapter.setPhotos(item.photos);
    }
  }

  /**
   * Holder for the text row; Butter Knife fills the fields below from the row view, and the whole
   * row is the click target.
   */
  class VHFirst extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.view_title)
    TextView title;

    @BindView(R.id.view_body)
    TextView body;

    @BindView(R.id.view_praise)
    TextView praise;

    @BindView(R.id.view_comment)
    TextView comment;

    @BindView(R.id.view_time)
    TextView time;

    @BindView(R.id.view_image)
    ImageView image;

    VHFirst(View itemView) {
      super(itemView);
      // The fields must be bound here, before the letter spacing calls below use title and body.
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);

      // setLetterSpacing exists from API 21, so older devices keep the default spacing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        title.setLetterSpacing(0.05f);
        body.setLetterSpacing(0.03f);
      }
    }

    @Override
    public void onClick(View v) {
      if (listener != null) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
          return;
        try {
          PostUserItem model = getItem(position);
          if (model != null) {
            PostUserFirstItem item = (PostUserFirstItem) model;
            listener.onFirstItemClick(item);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Holder for the photo row; each holder owns one PhotoRowAdapter, attached to its photo layout
   * when the holder is created.
   */
  class VHSecond extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.view_title)
    TextView title;

    @BindView(R.id.view_praise)
    TextView praise;

    @BindView(R.id.view_comment)
    TextView comment;

    @BindView(R.id.view_time)
    TextView time;

    @BindView(R.id.layout_photo)
    DdRowPhotoLayout photo;
    /**
     * Starts with a null list and gets its urls from setPhotos in onBindViewHolder.
     */
    PhotoRowAdapter photoAdapter;

    VHSecond(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);

      // getContext here is the enclosing adapter's context, and the photo field is already bound
      // by the ButterKnife call above.
      photoAdapter = new PhotoRowAdapter(getContext(), null);
      photo.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
      if (listener != null) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        try {
          PostUserItem model = getItem(position);
          if (model != null) {
            PostUserSecondItem item = (PostUserSecondItem) model;
            listener.onSecondItemClick(item);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Implemented by the screen that owns the adapter; there is one method per row style, so each
   * receives its concrete item type.
   */
  public interface ItemClickListener {
    void onFirstItemClick(PostUserFirstItem item);
    void onSecondItemClick(PostUserSecondItem item);
  }
}
