/*
 * Shows one switch per notification setting and turns each user toggle into a stored status change
 * plus a callback. A view tag on the switch marks whether a check change comes from the user:
 * binding sets it to false around programmatic setChecked calls so the listener ignores them. A
 * user toggle while offline is reverted and a toast is shown. Otherwise the model's status is
 * written as "1" or "0" inside a Realm transaction and the listener is told. The context must be
 * an Activity, because the Realm write casts it to one.
 */
package com.calvemex.njoud.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.NotificationModel;
import com.calvemex.njoud.realmHelper.RealmController;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private final List<NotificationModel> data;
    private final Context mContext;
    private NotificationChangeListener mNotificationChangeListener;
    private SharedPreferenceHandler sharedPreferenceHandler;
    private String language = "ENGLISH";

    public interface NotificationChangeListener {
        void onNoficationChanged(NotificationModel notificationModel, Boolean checked);
    }

    public NotificationAdapter(Context context, List<NotificationModel> notificationModelList, String language, NotificationChangeListener listener) {
        mContext = context;
        this.data = notificationModelList;
        this.language = language;
        this.mNotificationChangeListener = listener;
        this.sharedPreferenceHandler = SharedPreferenceHandler.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final NotificationModel model = data.get(position);
        holder.switchNotification.setText(model.getNotification_title());
        holder.switchNotification.setTag(R.string.notification_switch_tag, true);
        // The switch's id is set to the row position so the listener, which outlives this bind,
        // looks up the model by id rather than through a captured position.
        holder.switchNotification.setId(position);
        holder.switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a true tag means the user toggled the switch; false marks changes made by
                // this code.
                if ((Boolean) compoundButton.getTag(R.string.notification_switch_tag)) {
                    if (!Utils.isNetWorkAvailable(mContext)) {
                        // Reverting with the tag set to false keeps this listener from handling
                        // its own undo. For example, turning a switch on while offline flips it
                        // back off, and no status is written.
                        compoundButton.setTag(R.string.notification_switch_tag, false);
                        compoundButton.setChecked(!b);
                        compoundButton.setTag(R.string.notification_switch_tag, true);
                        Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        final NotificationModel notificationModel = data.get(compoundButton.getId());
                        // The status changes between begin and commit on the Realm, and the
                        // listener is told only after the commit.
                        RealmController.with(((Activity) mContext)).getRealm().beginTransaction();
                        if (b) {
                            notificationModel.setStatus("1");
                        } else {
                            notificationModel.setStatus("0");
                        }
                        RealmController.with(((Activity) mContext)).getRealm().commitTransaction();
                        mNotificationChangeListener.onNoficationChanged(notificationModel, b);
                    }
                }

            }
        });
        // The new listener is attached before setChecked, so the old listener of a recycled holder
        // cannot fire. The tag is false during the call so the new listener ignores it too. A
        // status of "1", in any case, shows as checked and anything else as off.
        holder.switchNotification.setTag(R.string.notification_switch_tag, false);
        holder.switchNotification.setChecked(model.getStatus().equalsIgnoreCase("1"));
        holder.switchNotification.setTag(R.string.notification_switch_tag, true);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected Switch switchNotification;

        public ViewHolder(View itemView) {
            super(itemView);
            switchNotification = (Switch) itemView.findViewById(R.id.notification_switch);

        }
    }
}
