/*
 * Binds each image detail's URL into a thumbnail ImageView through the shared ImageLoader, and
 * passes taps to an optional listener with the item's current adapter position. The list is kept
 * by reference, so changes made to it appear after a notify call.
 */
package com.zalridor.zalridor.ui.building.mainapartment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuildingItemImageDetail;

import java.util.List;

/**
 * Thumbnails of the album's images.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

	private final LayoutInflater inflater;
	private final List<BuildingItemImageDetail> details;
	private OnItemClickLitener listener;

	public GalleryAdapter(Context context, List<BuildingItemImageDetail> details) {
		inflater = LayoutInflater.from(context);
		this.details = details;
	}

	public void setOnItemClickLitener(OnItemClickLitener l) {
		listener = l;
	}

	@Override
	public int getItemCount() {
		return details.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.gallery_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// The inflated gallery_item root is cast to ImageView, so that layout's root must be an
		// ImageView or binding throws ClassCastException.
		ImageLoader.getInstance().displayImage(details.get(position).getUrl(), (ImageView) holder.itemView);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still gets taps.
				// getAdapterPosition gives the position now, not at bind time, and is NO_POSITION
				// while the item is being removed.
				if (listener != null)
					listener.onItemClick(v, holder.getAdapterPosition());
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
