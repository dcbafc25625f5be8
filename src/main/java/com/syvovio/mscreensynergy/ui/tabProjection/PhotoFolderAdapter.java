/*
 * Shows image folders in a grid, each cell with the folder name, its image count and up to four
 * thumbnails: one large 4:3 image and three small squares. The three static sizes are measured
 * once, in the first bound cell's pre-draw pass, and reused for later binds and instances.
 * setFolders must be called before the RecyclerView asks for the item count, since getItemCount
 * reads the folders object directly. A tap opens LocalPicsActivity with the folder's name, path
 * and image path list.
 */
package com.syvovio.mscreensynergy.ui.tabProjection;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.tabProjection.scanner.ImageFolder;
import com.syvovio.mscreensynergy.ui.tabProjection.scanner.ImagesData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 展示本地图片文件夹列表
 */
public class PhotoFolderAdapter extends RecyclerView.Adapter {

    /**
     * Null until setFolders is called; the fragment supplies an empty ImagesData in onCreate.
     */
    private ImagesData folders;

    /**
     * Applies the measured sizes to the four image views and loads the folder's first images into
     * them. holder.folder must be set and the static sizes measured before this runs.
     */
    private void layoutThumbnails(FolderViewHolder holder) {
        // The big image
        ViewGroup.LayoutParams params = holder.thumbs[0].getLayoutParams();
        params.height = bigImageHeight;
        holder.thumbs[0].setLayoutParams(params);

        // The small images
        params = holder.thumbs[1].getLayoutParams();
        // Small thumbnails are square: their height is set to the measured width.
        params.height = smallImageWidth;
        for (int i = 1; i < 4; i++) {
            holder.thumbs[i].setLayoutParams(params);
        }

        ImageSize bigSize = new ImageSize(bigImageWidth, bigImageHeight);
        ImageSize smallSize = new ImageSize(smallImageWidth, smallImageWidth);

        // Clamped to the four slots: a folder with 10 images fills all four, one with 2 fills
        // slots 0 and 1.
        int count = holder.folder.imagePaths.size();
        if (count > 4) {
            count = 4;
        }

        int i = 0;
        while (i < count) {
            // Slot 0 gets the big target size, the others the small square size.
            ImageLoader.getInstance().displayImage("file://" + holder.folder.imagePaths.get(i), holder.thumbs[i], (i == 0 ? bigSize : smallSize));
            i++;
        }

        // Empty slots cancel any pending load and clear the bitmap, because a recycled holder may
        // still show, or be loading, a previous folder's image. With 2 images, slots 2 and 3 are
        // cleared.
        while (i < 4) {
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbs[i]);
            holder.thumbs[i].setImageBitmap(null);
            i++;
        }

        holder.itemView.requestLayout();
    }

    @Override
    public int getItemCount() {
        return folders.getFolders().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    public void bindFolder(final FolderViewHolder holder, int position) {
        holder.folder = folders.getFolders().get(position);

        holder.title.setText(holder.folder.name);
        holder.count.setText(Integer.toString(holder.folder.imagePaths.size()));

        try {
            // smallImageWidth stays 0 until the first pre-draw, so only the earliest binds wait
            // for layout. Each one bound before then registers its own listener and measures
            // again.
            if (smallImageWidth == 0) {
                // We have to first get the layout, then the final width and height of the images
                ViewTreeObserver vto = holder.itemView.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        bigImageWidth = holder.thumbs[0].getMeasuredWidth();
                        // Height is three quarters of the width by integer division; a width of
                        // 400 gives 300.
                        bigImageHeight = bigImageWidth * 3 / 4;
                        smallImageWidth = holder.thumbs[1].getMeasuredWidth();
                        Log.i("PhotoRecyclerAdapter", "onRreDraw big smallImageWidth = " + bigImageWidth);
                        Log.i("PhotoRecyclerAdapter", "onPreDraw smallImageWidth = " + smallImageWidth);
                        layoutThumbnails(holder);

                        // Removed after one run so that holder is measured and laid out only once.
                        holder.itemView.getViewTreeObserver().removeOnPreDrawListener(this);

                        return true;
                    }
                });
            } else {
                layoutThumbnails(holder);
            }
        } catch (Exception ex) {
            Log.e("PhotoRecyclerAdapter", "error on listening the pre draw", ex);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("PhotoRecyclerAdapter", "onClick switch to LocalPicsActivity");
                Activity context = (Activity) view.getContext();
                Intent i = new Intent(context, LocalPicsActivity.class);
                i.putExtra("folderName", holder.folder.name);
                i.putExtra("folderUrl", holder.folder.path);
                i.putStringArrayListExtra("imageUrls", holder.folder.imagePaths);
                context.startActivity(i);
            }
        });
    }

    /**
     * Does not notify the RecyclerView; callers call notifyDataSetChanged themselves, as the
     * fragment does.
     */
    public void setFolders(ImagesData folders) {
        this.folders = folders;
    }

    public FolderViewHolder createFolderHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_cat, viewGroup, false);

        return new FolderViewHolder(v);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView title;
        public final TextView count;
        public final ImageView[] thumbs = new ImageView[4];
        public ImageFolder folder;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.num);

            thumbs[0] = (ImageView) itemView.findViewById(R.id.imageView);
            thumbs[1] = (ImageView) itemView.findViewById(R.id.imageView2);
            thumbs[2] = (ImageView) itemView.findViewById(R.id.imageView3);
            thumbs[3] = (ImageView) itemView.findViewById(R.id.imageView4);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + count.getText() + "'";
        }
    }

    /**
     * Empties the folder list in place without notifying the RecyclerView. The two null guards
     * make this a no-op before any data exists.
     */
    public void clearFolders(){
        if (folders == null) return;
        if (folders.getFolders() == null) return;
        folders.getFolders().clear();
    }

    /**
     * Static and shared by all instances; 0 in smallImageWidth means not yet measured.
     */
    private static int smallImageWidth;
    private static int bigImageWidth;
    private static int bigImageHeight;

}
