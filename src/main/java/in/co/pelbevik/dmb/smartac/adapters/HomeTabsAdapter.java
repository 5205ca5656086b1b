/*
 * Backs a tabbed ViewPager with one fragment per Thing. Three parallel lists hold the fragments,
 * the tab titles taken from Thing names and the thing ids. add appends to all three, so index i in
 * each list refers to the same device. updateTitle finds a tab by thing id and replaces its title.
 * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the pager
 * re-create every page, and that is how a renamed title or a new tab appears.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.co.pelbevik.smartthinglib.database.Model.Thing;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<Fragment> fragmentList;
    private ArrayList<String> titleList;
    /**
     * Thing ids in tab order; updateTitle uses this list to map a device to a tab position.
     */
    private List<String> thing_id_list;

    public HomeTabsAdapter(FragmentManager fm, Context c) {
        super(fm);

        this.context = c;
        this.fragmentList = new ArrayList<>();
        this.titleList = new ArrayList<>();
        this.thing_id_list = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Guards against null; a page matches only the root view of its own fragment.
        return object != null && ((Fragment) object).getView() == view;
    }

    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    public void add(Fragment newFragment, Thing device) {
        fragmentList.add(newFragment);
        titleList.add(device.getName());
        thing_id_list.add(device.getThing_id());
    }

    public void updateTitle(Thing deviceToBeUpdated) {
        int mTabPosition = -1;
        // An id that is not found leaves mTabPosition at -1 and no title changes; if the same id
        // is listed twice, only the first tab is renamed.
        if (thing_id_list.contains(deviceToBeUpdated.getThing_id())) {
            mTabPosition = thing_id_list.indexOf(deviceToBeUpdated.getThing_id());
        }
        if (mTabPosition != -1) {
            // Only the stored title changes; the tab strip shows it after notifyDataSetChanged is
            // called.
            titleList.set(mTabPosition, deviceToBeUpdated.getName());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    //this is called when notifyDataSetChanged() is called
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
