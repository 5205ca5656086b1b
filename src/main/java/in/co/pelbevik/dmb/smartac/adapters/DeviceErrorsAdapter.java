/*
 * Shows ThingError entries in a RecyclerView, one row each, with the text "code - description".
 * The list is stored by reference, so changes the caller makes to it appear once the adapter is
 * notified.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.smartthinglib.database.Model.ThingError;

import java.util.List;

public class DeviceErrorsAdapter extends RecyclerView.Adapter<DeviceErrorsAdapter.MyViewHolder> {

    private List<ThingError> deviceErrorsList;

    public DeviceErrorsAdapter(List<ThingError> deviceErrorList) {
        // Logs the whole list through its toString before storing it.
        Logger.debug("DeviceErrorsAdapter", "deviceErrorsList : "+deviceErrorList);
        this.deviceErrorsList = deviceErrorList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_error)
        TextView txtError;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        ThingError deviceError = deviceErrorsList.get(position);

        // A null entry returns without setting text, so the row keeps whatever its holder showed
        // before.
        if (deviceError == null) return;
        String errorDesc = "";

        // A null or empty description leaves errorDesc as "", so the row shows the code followed
        // by " - " alone.
        if (!TextUtils.isEmpty(deviceError.getDescription())) {
            errorDesc = deviceError.getDescription().trim();
        }

        if (errorDesc != null) {
            String errorText = new StringBuilder(deviceError.getCode())
                    .append(" - ")
                    .append(errorDesc)
                    .toString();
            holder.txtError.setText(errorText);
        }
    }

    @Override
    public int getItemCount() {
        return deviceErrorsList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_errors, parent, false);
        // Inflated with the parent only for layout params and not attached; the RecyclerView
        // attaches the row itself.
        return new MyViewHolder(itemView);
    }
}
