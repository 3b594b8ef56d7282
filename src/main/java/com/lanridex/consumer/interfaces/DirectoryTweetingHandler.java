/*
 * Contract through which a caller hands one restaurant item to an implementer to tweet.
 */
package com.lanridex.consumer.interfaces;

import com.lanridex.consumer.models.restaurant;

public interface DirectoryTweetingHandler {
    void tweetItem(restaurant restaurantItem);
}
