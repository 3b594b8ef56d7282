/*
 * Empty BaseResponse subtype that AddFavoriteRequest fills with its reply and posts.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class AddFavoriteResponse extends BaseResponse {

}
