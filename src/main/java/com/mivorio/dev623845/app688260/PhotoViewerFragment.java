/*
 * Shows one image in a zoomable PhotoView, with a title and an HTML caption in a sliding panel.
 * newInstance packs the file name, title, caption and initial caption visibility into the
 * arguments, and onCreate reads them back. onCreateView loads the image through a loader shared by
 * all instances, then sets up the long-press context menu and the caption panel. Caption
 * visibility survives recreation through the saved state and can be changed later with
 * setCaptionVisible. The panel shows only when there is text.
 */
package com.mivorio.dev623845.app688260;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewerFragment extends Fragment {

	private boolean hasText;
	PhotoView photoView = null;
	String fileName;
	/**
	 * Evaluated when the fragment object is built, and false on large screens. Because
	 * longClickEnabled starts true, the menu is still registered either way.
	 */
	private boolean contextMenuEnabled = ! ScreenUtils.isLargeScreen(MivorioApplication.getAppContext());
	private boolean longClickEnabled = true;
	private String title = "";
	private String caption = "";
	private boolean captionVisible = true;
	private boolean captionPending = false;
	/**
	 * Static, so each newInstance call replaces the loader for every instance of this fragment,
	 * including ones already created.
	 */
	private static DrawableSource imageLoader = null;

	static PhotoViewerFragment newInstance(String filename, String title, String caption, boolean captionVisible, DrawableSource loader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString("filename", filename);
		args.putString("title", title);
		args.putString("caption", caption);
		args.putBoolean("initial_caption_visibiliity", captionVisible);
		fragment.setArguments(args);
		imageLoader = loader;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, the defaults are the file name missing.png, an empty title and
		// caption, and a visible caption.
		fileName = getArguments() != null ? getArguments().getString("filename") : "missing.png";
		title = getArguments() != null ? getArguments().getString("title") : "";
		caption = getArguments() != null ? getArguments().getString("caption") : "";
		captionVisible = getArguments() != null ? getArguments().getBoolean("initial_caption_visibiliity") : true;
		// A saved visibility overrides the value from the arguments.
		if (savedInstanceState != null)
			captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);

		// Title and caption must not be null here, because equals is called on them.
		hasText = ! title.equals("") || ! caption.equals("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
		View v = null;
        if (inflater != null)
        	v = inflater.inflate(R.layout.fragment_photo_viewer, parent, false);
        if (v != null) {
        	photoView = v.findViewById(R.id.photo);
        	photoView.setBackgroundDrawable(null);
        	photoView.setImageDrawable(null);
        	photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
				
				@Override
				public void onMatrixChanged(RectF rect) {
					// The parent may take over swipes at the image edge only while the image is
					// unzoomed. At scale 2.0, for example, edge drags stay with the image.
					if (photoView != null)
						photoView.setAllowParentInterceptOnEdge(photoView.getScale() == 1.0F);
				}
			});
    		ThumbnailTask thumbnailTask = new ThumbnailTask(photoView, fileName);
    		// The tag names the file the view is waiting for. If the loader returns a drawable
    		// right away, it is shown and the tag is cleared. Otherwise the tag stays, and the
    		// task handed to the loader holds the view and file name.
    		photoView.setTag(fileName);
    		BitmapDrawable bitmapDrawable = null;
    		if (imageLoader != null)
    			bitmapDrawable = imageLoader.getDrawable(fileName, thumbnailTask);
    		if (bitmapDrawable != null) {
    			photoView.setImageDrawable(bitmapDrawable);
    			photoView.setTag(null);
    		}
        	if (contextMenuEnabled || longClickEnabled) {
        		this.registerForContextMenu(v);
        		photoView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// A long press opens the activity's context menu for the pressed image
						// view and consumes the event.
						getActivity().openContextMenu(v);
						return true;
					}
				});
        	}
        	
        	//set the caption for the fragment
        	TextView titleView = v.findViewById(R.id.title);
        	if (titleView != null)
        		titleView.setText(title);
        	TextView captionView = v.findViewById(R.id.caption);
        	if (captionView != null)
        		captionView.setText(Html.fromHtml(caption));
        	if (state != null)
        		captionVisible = state.getBoolean("initial_caption_visibiliity", captionVisible);
        	final SlidingPanel panel = v.findViewById(R.id.textHolder);
			if (panel != null) {
				//set the initial state of the text
				boolean newState = captionVisible;
				if (newState)
					newState = hasText && captionVisible;
				panel.setShown(newState, false);
			}
	
        }
        return v;
	}

	@Override
	public void onDestroyView() {
		// Clears the drawables and nulls photoView, so the matrix listener does nothing once the
		// view is gone.
		if (photoView != null) {
			photoView.setImageDrawable(null);
			photoView.setBackgroundDrawable(null);
			photoView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		  if (outState != null)
		    outState.putBoolean("initial_caption_visibiliity", captionVisible);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Stores the flag even when there is no view yet. The panel is updated, animated as requested,
	 * only while the view exists, and is shown only if there is text.
	 */
	public final void setCaptionVisible(boolean visible, boolean animate) {
		captionVisible = visible;
		View v = getView();
		if (v != null) {
			captionPending = false;
			SlidingPanel panel = v.findViewById(R.id.textHolder);
			if (panel != null) {
				boolean newState = visible;
				if (newState)
					newState = hasText && captionVisible;
				panel.setShown(newState, animate);
			}
		}
	}
	
}
