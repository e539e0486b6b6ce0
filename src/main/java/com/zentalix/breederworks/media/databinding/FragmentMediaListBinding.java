/*
 * Holds direct references to the views of the media list layout, looked up once, so the fragment
 * reads them as fields. inflate builds the view tree and passes its root to bind, which wraps it.
 * getRoot returns that same root for the fragment to use as its view.
 */
package com.zentalix.breederworks.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zentalix.breederworks.media.R;

/**
 * What view binding would generate from fragment_media_list.xml: one field per view with an id.
 */
public final class FragmentMediaListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView albumsCard;

  @NonNull
  public final RecyclerView albumsRecyclerView;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Button btnLibrary;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Every field is filled here from the root's subtree, so later reads are plain field accesses
   * with no search.
   */
  private FragmentMediaListBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.albumsCard = rootView.findViewById(R.id.albums_card);
    this.albumsRecyclerView = rootView.findViewById(R.id.albums_recycler_view);
    this.btnCamera = rootView.findViewById(R.id.btn_camera);
    this.btnLibrary = rootView.findViewById(R.id.btn_library);
    this.btnUpload = rootView.findViewById(R.id.btn_upload);
    this.emptyView = rootView.findViewById(R.id.empty_view);
    this.progressBar = rootView.findViewById(R.id.progress_bar);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout parameters.
    // Attaching is then done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_media_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaListBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new FragmentMediaListBinding((FrameLayout) rootView);
  }
}
