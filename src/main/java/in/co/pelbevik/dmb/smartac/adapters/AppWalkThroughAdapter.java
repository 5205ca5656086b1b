/*
 * Feeds a ViewPager one page per drawable resource id in the given list. Each page is an inflated
 * item layout with its image set. The pager creates and removes pages on demand, and the adapter
 * saves and restores no state.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import in.co.pelbevik.dmb.smartac.R;

import java.util.ArrayList;

public class AppWalkThroughAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Drawable resource ids, one per page; getCount follows its size, and an empty list gives a
     * pager with no pages.
     */
    private ArrayList<Integer> images;

    public AppWalkThroughAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View imageLayout = inflater.inflate(R.layout.item_app_walkthrough, container, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);

        imageView.setImageResource(images.get(position));
        container.addView(imageLayout, 0);

        // The page view itself is returned as the key object, which is why isViewFromObject
        // compares the view to the object directly.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Left empty, and saveState returns null, so the adapter keeps nothing across a state save and
     * restore.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
