/*
 * Empty BaseResponse subtype that GetFavoritesRequest posts after refreshing FavoritesHelper.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetFavoritesResponse extends BaseResponse {

}
