/*
 * Feeds a ViewPager with full-screen zoomable photo pages, one per list item, each a PhotoView
 * that Picasso fills from the camera path or from local storage. instantiateItem returns the view
 * itself as the page key, so isViewFromObject and destroyItem work on views directly.
 */
package com.draravex.dvr.r1000.ui.photo_gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrFile;
import com.draravex.dvr.r1000.model.DvrListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryPageAdapter extends PagerAdapter {

    /**
     * The pager reads this list for every count and page build, so after changing it, call
     * notifyDataSetChanged so the pager rebuilds its pages.
     */
    public ArrayList<DvrListItem> photos;

    public GalleryPageAdapter(ArrayList<DvrListItem> photos) {
        this.photos = photos;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A refresh puts older photos in front, so the pages on hand no longer match their positions: rebuild them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DvrListItem item = photos.get(position);
        String photoSource = item.getFilesSource() == DvrFile.FILE_LOCATION_DVR ? item.getFullPath() : "file://"+ item.getFullPath();
        PhotoView imageView = new PhotoView(container.getContext());
        Picasso.get().load(photoSource).placeholder(R.drawable.empty_photo).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }
}
