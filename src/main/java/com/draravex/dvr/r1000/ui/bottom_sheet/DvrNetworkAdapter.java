/*
 * RecyclerView adapter that shows one row per DvrWifiNetwork, labelled with its SSID, and reports
 * the network of a tapped row to dvrConnectListener. The list and the listener are public fields
 * that BottomSheet sets, and the list must be set before the adapter is attached.
 */
package com.draravex.dvr.r1000.ui.bottom_sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrWifiNetwork;

import java.util.List;

public class DvrNetworkAdapter extends RecyclerView.Adapter{

    public List<DvrWifiNetwork> dvrNetworkList;
    public OnDvrConnectListener dvrConnectListener;

    public DvrNetworkAdapter() {
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so dvrNetworkList must already be assigned.
        return dvrNetworkList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DvrNetworkViewHolder vh = (DvrNetworkViewHolder) holder;
        DvrWifiNetwork network = dvrNetworkList.get(position);
        vh.ssid.setText(network.ssid);
        // The closure captures this row's network but reads dvrConnectListener at click time, so a
        // listener set after binding is still used.
        vh.itemView.setOnClickListener(view -> {
            if (dvrConnectListener != null) {
                dvrConnectListener.onClick(network);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dvr_network_item, parent, false);
        return new DvrNetworkViewHolder(item);
    }

    /**
     * Callback that receives the network of a tapped row.
     */
    public interface OnDvrConnectListener {
        void onClick(DvrWifiNetwork network);
    }

    public class DvrNetworkViewHolder extends RecyclerView.ViewHolder {
        /**
         * TextView with id ssid_name in the row layout; it shows the SSID.
         */
        public final TextView ssid;

        public DvrNetworkViewHolder(View itemView) {
            super(itemView);
            ssid = itemView.findViewById(R.id.ssid_name);
        }
    }
}
