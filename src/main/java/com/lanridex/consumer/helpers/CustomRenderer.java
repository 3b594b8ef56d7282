/*
 * Draws map markers through the Maps utility clusterer with a raised grouping threshold. Items
 * stay as separate markers until a group grows large. The map and context are kept as public
 * fields.
 */
package com.lanridex.consumer.helpers;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class CustomRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {

    static int MAX_ZOOM = 8;
    public float zoom;
    boolean render = false;
    public final GoogleMap mapx;

    public final Context context;


    public CustomRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
        mapx = map;
        this.context = context;
    }



    /**
     * Example: a group of 20 items is drawn as 20 separate markers, while 21 items become one
     * cluster icon.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // Only clusters with more than 20 items are drawn as a cluster.
        return cluster.getSize() > 20 ;
    }




}
