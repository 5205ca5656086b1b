package in.co.pelbevik.dmb.smartac.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Maintains a cache of references to Fragments that have already been instantiated.
 * This also delegates the standard FragmentStatePagerAdapter calls.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by pager position and holds only pages that are currently instantiated. A lookup for a
     * destroyed or not-yet-created page returns null.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * registers the instantiated fragment for its position
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * removes the fragment from the sparse array
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry keeps the cache from handing out a fragment the pager has destroyed.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment for the provided position
     * @return the fragment in the position provided
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
