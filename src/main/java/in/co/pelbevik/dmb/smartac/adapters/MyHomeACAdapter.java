/*
 * Shows the user's air conditioners on the home screen as a RecyclerView list, one row per Thing.
 * On each bind the adapter asks ThingManagement whether the device is reachable over the cloud. A
 * reachable row decodes its status data into an AirConditioner and asks the hosting BaseFragment
 * for the fan icon, the mode icon and the power state; an unreachable row shows only an offline
 * message. Row clicks pass the Thing at that position to HomeScreenACNameClickListener.
 * deviceUpdated reloads one Thing from StorageHandler and refreshes its row, while setThingList
 * swaps the whole list without notifying.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.fragments.BaseFragment;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenACNameClickListener;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.database.Model.AirConditioner;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ThingReachability;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.text.DecimalFormat;
import java.util.List;

public class MyHomeACAdapter extends RecyclerView.Adapter<MyHomeACAdapter.ViewHolder> {

    private Context                  context;
    private List<Thing> thingList;
    private HomeScreenACNameClickListener listener;
    DecimalFormat df      = new DecimalFormat("#.##");
    /**
     * Shared by every row, so a click on one row also blocks clicks on all the others until the
     * timer clears it.
     */
    private boolean  clicked = false;

    /**
     * Supplies the icon and power-state mappings used during binding. It is dereferenced whenever
     * a reachable row is bound.
     */
    private BaseFragment fragment;

    public MyHomeACAdapter(Context context, List<Thing> thingList, HomeScreenACNameClickListener listener, BaseFragment fragment) {
        this.context = context;
        this.thingList = thingList;
        this.listener = listener;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homeac_list, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint({"SetTextI18n", "StringFormatMatches"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // A null entry returns here without changing the holder's views. For example,
        // deviceUpdated stores null when the storage lookup finds nothing.
        final Thing thing = thingList.get(position);
        if (thing == null) {
            return;
        }

        Logger.debug("ac name in ac adapter : "+thing.getName());

            // Only cloud reachability is checked. The status panel and the offline text are
            // toggled as a pair, so one of them is shown and the other is gone.
            if (ThingManagement.getInstance().isThingReachable(thing.getThing_id(), ThingReachability.CLOUD)) {
                AirConditioner ac = new AirConditioner(thing.getStatus_data());
                UiUtils.hideView(holder.txtAcNotReachable, View.GONE);
                UiUtils.showView(holder.homeAcStatus);
                // set temperature
                holder.txtAcBottomTemperature.setText(ac.getTemperature() + context.getString(R.string.symbol_degree_celcius));

                // set fan
                holder.imgFan.setImageResource(fragment.getFanDrawable(ac.getFanSpeed(), BaseFragment.CALLED_FROM_HOME));
                // set wind
                holder.imgWind.setImageResource(fragment.getModeDrawable(ac.getMode(), BaseFragment.CALLED_FROM_HOME));

                // set AC state
                boolean state = fragment.isPowerOn(ac.getPower());
                // The button's selected state mirrors power: selected when fragment.isPowerOn
                // reports the AC as on.
                holder.ibtnShutDownAc.setSelected(state);
            } else {

                UiUtils.showView(holder.txtAcNotReachable);
                UiUtils.hideView(holder.homeAcStatus, View.GONE);
                holder.txtAcNotReachable.setText(context.getString(R.string.ac_offline));
            }

        // The name is set after both branches, so offline rows still show it.
        holder.txtACName.setText(thing.getName());
    }

    @Override
    public int getItemCount() {
        return thingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_ac_name)
        TextView  txtACName;
        @BindView(R.id.txt_ac_not_reachable)
        TextView txtAcNotReachable;
        @BindView(R.id.home_ac_status)
        LinearLayout homeAcStatus;
        @BindView(R.id.txt_ac_bottom_temperature)
        TextView txtAcBottomTemperature;
        @BindView(R.id.img_wind)
        ImageView imgWind;
        @BindView(R.id.img_fan)
        ImageView imgFan;
        @BindView(R.id.ibtn_shut_down_ac)
        ImageButton ibtnShutDownAc;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Logger.debug("View Holder constructor");
        }

        @OnClick({R.id.card_view, R.id.img_ac_icon})
        void itemClick() {

            // ignore repeated clicks for two seconds
            if (clicked) {
                return;
            }
            // The flag is set before the listener check, so a click with no listener still starts
            // the two-second lock.
            clicked = true;
            // Handler uses the clicking thread's looper. After 2000 ms it resets the flag and
            // clicks are accepted again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clicked = false;
                }
            }, 2000);

            if (listener == null) {
                return;
            }
            final int adapterPosition = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION (-1) while a row is being removed or rebound.
            // The list may also have been replaced since layout, so both bounds are checked.
            if (thingList != null && adapterPosition >= 0 && adapterPosition < thingList.size()) {
                listener.onACNameClick(thingList.get(adapterPosition));
            }
        }
    }

    public void deviceUpdated(@NonNull String thingId) {

        Logger.debug("Device updated called in adapter : "+thingId);
        for (Thing thing :
                thingList) {

            // The match is case-insensitive. A null id never matches, so in that case the method
            // changes nothing.
            if (thingId != null && thingId.equalsIgnoreCase(thing.getThing_id())) {

                final Thing thingFromDb = StorageHandler.getInstance().getThing(thingId);
                final int index = thingList.indexOf(thing);
                // Replacing the entry in place and notifying only that index redraws a single row.
                // The loop stops at the first match, so a later entry with the same id is left
                // unchanged.
                thingList.set(index, thingFromDb);
                Logger.debug("thing found in thing list : will change this thing details in UI");
                notifyItemChanged(index);
                break;
            }

        }
    }

    public void setThingList(List<Thing> thingList) {
        // Only the reference changes; rows redraw once the adapter is notified.
        this.thingList = thingList;
    }
}
