/*
 * Map item for the Google Maps clustering utility. It pins a business id and name to a LatLng that
 * is built once in the constructor and returned by getPosition.
 */
package com.lanridex.consumer.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class RestaurantItem implements ClusterItem
{
    public final LatLng mPosition;
    public final String biz_id, bizName;

    public String getBiz_id()
    {
        return biz_id;
    }

    public String getBizName()
    {
        return bizName;
    }

    public RestaurantItem(double lat, double lng, String biz_id, String bizName)
    {
        mPosition = new LatLng(lat, lng);
        this.biz_id = biz_id;
        this.bizName = bizName;
    }

    @Override
    public LatLng getPosition(){
        return mPosition;
    }
}
