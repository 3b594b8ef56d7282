/*
 * Keeps the signed-in user's account, phone-verification and Twitter details in NWPreferences and
 * reads them back for callers. Lifecycle methods such as userCreatedAccount, userLoggedIn,
 * userVerifiedPhone and userCompletedProfile write values and flags. getUserState,
 * getUserInformation and findAccountDataStatus derive their answers from whatever is stored at
 * that moment. The helper holds one UserInformation and one TwitterInformation object that the
 * getters refill and return, so every caller of the same helper shares those two objects. Logging
 * out and a denied login both end in the same NWPreferences.clear call.
 */
package com.lanridex.consumer.helpers;

import android.content.Context;

import com.lanridex.consumer.models.TwitterInformation;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.requestmodels.account.LoginRequest;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UserStateHelper {

    /**
     * Reused for every getUserInformation call: its fields are overwritten in place, so a caller
     * still holding an earlier result sees the new values.
     */
    private final UserInformation info = new UserInformation();
    private final TwitterInformation twitterInfo = new TwitterInformation();

    /**
     * The state depends only on the stored phone and the verified flag, checked in that order; the
     * logged-in flag written by userLoggedIn is not read. With no phone the result is LOGGED_OUT
     * even when the verified flag is true, and with a phone but verified false it is UNVERIFIED.
     */
    public UserState getUserState(Context mContext) {

        if (NWPreferences.getPhone(mContext) == null) {
            return UserState.LOGGED_OUT;
        } else if (!NWPreferences.getIsVerified(mContext)){
            return UserState.UNVERIFIED;
        }

        return UserState.LOGGED_IN;
    }

    public UserInformation getUserInformation(Context mContext) {

        setLocalUserInformation(mContext);
        return info;
    }

    public TwitterInformation getTwitterInformation(Context mContext)
    {
        // Refills the shared twitterInfo object from preferences on every call instead of keeping
        // the first values read.
        twitterInfo.twitterOAuthSecret = NWPreferences.getTwitterOAuthSecret(mContext);
        twitterInfo.twitterOAuthToken = NWPreferences.getTwitterOAuthToken(mContext);
        return twitterInfo;

    }

    /**
     * Copies each stored profile field into the shared info object and also refreshes the Twitter
     * token and secret in twitterInfo, so after getUserInformation both shared objects match the
     * stored preferences.
     */
    private void setLocalUserInformation(Context mContext) {

        info.phone = NWPreferences.getPhone(mContext);
        info.password = NWPreferences.getPassword(mContext);
        info.birthDate = NWPreferences.getBirthDate(mContext);
        info.firstName = NWPreferences.getFirstName(mContext);
        info.lastName = NWPreferences.getLastName(mContext);
        // The stored coordinates are Double values and are narrowed to float here, so any
        // precision beyond float is dropped.
        info.lat = NWPreferences.getLat(mContext).floatValue();
        info.lon = NWPreferences.getLon(mContext).floatValue();
        info.zipCode = NWPreferences.getZip(mContext);
        info.email = NWPreferences.getEmail(mContext);
        twitterInfo.twitterOAuthSecret = NWPreferences.getTwitterOAuthSecret(mContext);
        twitterInfo.twitterOAuthToken = NWPreferences.getTwitterOAuthToken(mContext);
        info.twitterImageURL = NWPreferences.getTwitterProfileImageURL(mContext);
        info.twitterSharingEnabled = NWPreferences.getTwitterSharingEnabled(mContext);
        info.twitterId = NWPreferences.getTwitterId(mContext);
        info.id = NWPreferences.getId(mContext);
        info.facebookId = NWPreferences.getFacebookId(mContext);
        info.facebookProfileSynced = NWPreferences.getFacebookProfileSynced(mContext);
    }

    /**
     * The phone written here is the value getUserState checks first, and the verified flag decides
     * between UNVERIFIED and LOGGED_IN.
     */
    public void userLoggedIn(Context mContext, String phoneNumber, boolean verified) {

        NWPreferences.setIsLoggedIn(mContext, true);
        NWPreferences.setIsVerified(mContext, verified);
        NWPreferences.setPhone(mContext, phoneNumber);
    }

    public void userCreatedAccount(Context mContext, String phoneNumber, String password) {

        NWPreferences.setPhone(mContext, phoneNumber);
        NWPreferences.setPassword(mContext, password);
    }

    /**
     * The phone is always overwritten, but a null or empty token leaves any previously stored
     * token in place.
     */
    public void userCreatedAccountToken(Context mContext, String phoneNumber, String token) {

        NWPreferences.setPhone(mContext, phoneNumber);

        if(token != null && token.length() > 0)
            NWPreferences.setToken(mContext, token);
    }

    public void userCreatedAccount(Context mContext, String phoneNumber) {

        NWPreferences.setPhone(mContext, phoneNumber);
    }

    /**
     * Marks the phone verified and sets the flag that sends the user to profile completion; that
     * flag stays set until userCompletedProfile clears it.
     */
    public void userVerifiedPhone(Context mContext) {
        NWPreferences.setIsVerified(mContext, true);
        NWPreferences.setSendToProfileCompletion(mContext, true);
    }

    public void userCompletedProfile(Context mContext) {

        NWPreferences.setSendToProfileCompletion(mContext, false);
    }

    public void enableTwitterShare(Context mContext) {

        NWPreferences.setTwitterSharingEnabled(mContext, true);
    }

    public void disableTwitterShare(Context mContext) {

        NWPreferences.setTwitterSharingEnabled(mContext, false);
    }

    /**
     * Only the exact result " ", from two empty names, becomes an empty string; "Ana" with an
     * empty last name gives "Ana " and keeps the trailing space.
     */
    public String getDisplayName(UserInformation userInfo) {

        String displayName = userInfo.firstName + " " + userInfo.lastName;
        if (displayName.equals(" ")) displayName = "";

        return displayName;
    }

    /**
     * The request carries only the stored phone; no password or token is put into it here.
     */
    public LoginRequest getReauthenticationRequest(Context mContext) {

        LoginRequest request = new LoginRequest();
        request.setPhone(NWPreferences.getPhone(mContext));

        return request;
    }

    /**
     * Delegates to NWPreferences.clear, the same call loginRequestDenied makes.
     */
    public void userLoggedOut(Context mContext) {
        NWPreferences.clear(mContext);
    }

    public void setLocation(Context mContext, Double latitude, Double longitude) {
        NWPreferences.setLat(mContext, latitude);
        NWPreferences.setLon(mContext, longitude);
    }

    /**
     * A null account is ignored. The first entry of phones becomes the stored phone, so an empty
     * phones list throws IndexOutOfBoundsException before zip, birth date, email and id are
     * written. The birth date is passed through RequestURLBuilder.getDate with the pattern
     * "yyyy-MM-dd" before it is stored.
     */
    public void setAccountData(Context mContext, account accountData)
    {
        if(accountData != null)
        {
            NWPreferences.setFirstName(mContext, accountData.f_name);
            NWPreferences.setLastName(mContext, accountData.l_name);
            String phone = accountData.phones.get(0);
            NWPreferences.setPhone(mContext, phone);
            NWPreferences.setZip(mContext, accountData.zip);
            NWPreferences.setBirthDate(mContext, RequestURLBuilder.getDate(mContext, accountData.birth_date, "yyyy-MM-dd"));
            NWPreferences.setEmail(mContext, accountData.email);
            NWPreferences.setZip(mContext, accountData.zip);
            NWPreferences.setId(mContext, accountData.id);
        }
    }

    public String getConsumerAccountId(Context mContext)
    {
        return NWPreferences.getId(mContext);
    }


    /**
     * Counts the account fields (first name, email) missing from the preferences.
     *
     * @param mContext
     * @return a single entry: whether data is missing ("true"/"false") mapped to the number of missing fields
     */
    public Map<String, Integer> findAccountDataStatus(Context mContext)
    {
        int accountDataRequests = 0;
        Boolean needAccountData = false;

        // Null and empty count alike as missing, and each missing field adds one to the count.
        if(NWPreferences.getFirstName(mContext) == null || NWPreferences.getFirstName(mContext).length() <= 0)
        {
            needAccountData = true;
            accountDataRequests++;
        }
        if(NWPreferences.getEmail(mContext) == null || NWPreferences.getEmail(mContext).length() <= 0)
        {
            needAccountData = true;
            accountDataRequests++;
        }

        // Worked cases: empty first name and a set email give {"true"=1}, both missing give
        // {"true"=2}, and both present give {"false"=0}.
        HashMap<String, Integer> hashMap = new HashMap();
        hashMap.put(needAccountData.toString(), accountDataRequests);
        return hashMap;

    }

    public void loginRequestDenied(Context mContext)
    {
        NWPreferences.clear(mContext);
    }

    public void setTwitterProfileImageURL(Context mContext, String URL)
    {
        NWPreferences.setTwitterProfileImageURL(mContext, URL);
    }

    public Set<String> getTweetIds(Context mContext)
    {
        return NWPreferences.getTweetedRestaurantIds(mContext);
    }

    public void addTweetedRestaurantId(Context mContext, String restaurantId)
    {
        NWPreferences.addTweetedRestaurantId(mContext, restaurantId);
    }

    /**
     * Stores false in the call-login-request flag, which is the value getGetCallLoginRequest then
     * returns.
     */
    public void setCallLoginRequest(Context mContext)
    {
        NWPreferences.callLoginRequest(mContext, false);
    }

    public boolean getGetCallLoginRequest(Context mContext)
    {
        return NWPreferences.getcallLoginRequest(mContext);
    }
}
