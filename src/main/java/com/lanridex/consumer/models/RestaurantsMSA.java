/*
 * Plain Gson model for one MSA entry: a name, a latitude, a longitude and a count, each bound to
 * the JSON key of the same name.
 */
package com.lanridex.consumer.models;

import com.google.gson.annotations.SerializedName;

public class RestaurantsMSA
{
    @SerializedName("msa")
    public String msa;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("count")
    public int count;

    public RestaurantsMSA(String msa, double latitude, double longitude, int count)
    {
        this.msa = msa;
        this.latitude = latitude;
        this.longitude = longitude;
        this.count = count;
    }

    public RestaurantsMSA()
    {

    }
}
