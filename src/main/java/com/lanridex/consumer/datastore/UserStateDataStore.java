/*
 * Holds login, session, queue and screen-filter state for the signed-in user in a singleton. The
 * login state is read from UserStateHelper when the store is constructed and read again after each
 * account step, except on logout, where it is set directly. Notes, Facebook and Twitter
 * identifiers, and the phone and password go through NWPreferences or the helper. The remaining
 * fields live only in memory and reset when the process restarts. initInstance(context) must run
 * before getInstance, and NWApplication.onCreate calls it with the application context after
 * creating SuggestedRestaurantDataStore, which userLoggedIn uses.
 */
package com.lanridex.consumer.datastore;

import android.content.Context;

import com.lanridex.consumer.helpers.FlurryHelper;
import com.lanridex.consumer.helpers.UserStateHelper;
import com.lanridex.consumer.models.TwitterInformation;
import com.lanridex.consumer.models.UserInformation;
import com.lanridex.consumer.models.account;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.LoginRequest;
import com.lanridex.consumer.util.FragmentIdList;
import com.lanridex.consumer.util.NWPreferences;
import com.lanridex.consumer.util.UserState;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class UserStateDataStore {

    private FragmentIdList fragmentIdList;

    /**
     * Cached copy of the helper's state; it changes only through the account methods below.
     */
    private UserState state = UserState.LOGGED_OUT;
    private boolean forwardToLinus = false;
    /**
     * Changed through setLineStatus and read through isInLine.
     */
    private boolean inLine = false; // global variable
    private boolean joinedQueue = false;
    private boolean notifyUser = false;
    /**
     * Becomes true only in setSession; nothing in this class sets it back to false, not even
     * userLoggedOut.
     */
    private boolean sessionActive = false;
    private String sessionId = null;

    private boolean isInFavoritesView = false;
    private boolean isInNewlyAddedView = false;
    private boolean isInOpenNow = false;


    private String inLineBizId;

    protected static UserStateDataStore instance;
    protected final UserStateHelper helper;
    protected final Context mContext;
    private restaurant joinQueueCurrentRestaurant;
    private restaurant inLineRes;

    /**
     * A boxed Boolean, so setUnAuthorized(null) makes getUnAuthorized return null, and unboxing
     * that value throws.
     */
    private Boolean unAuthorized = false;
    private String inLineResId;

    private boolean isPaymentsError;

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    private String biz_id;
    private boolean launchResDetails;

    private String filteredText;

    public String getFilteredText() {
        return filteredText;
    }

    public void setFilteredText(String filteredText) {
        this.filteredText = filteredText;
    }

    public restaurant getInLineRes() {
        return inLineRes;
    }

    public void setInLineRes(restaurant inLineRes) {
        this.inLineRes = inLineRes;
    }

    /**
     * Reads and writes go through NWPreferences rather than a field, so notes survive a process
     * restart.
     */
    public String getNotes() {
        return NWPreferences.getNotes(mContext);
    }

    public void setNotes(String notes) {
        NWPreferences.setNotes(mContext, notes);
    }

    private String notes;
    private Integer visitId;

    public boolean isInOpenNow() {
        return isInOpenNow;
    }

    public void setInOpenNow(boolean isInOpenNow) {
        this.isInOpenNow = isInOpenNow;
    }

    /**
     * After this call isInFilterView returns false.
     */
    public void clearAllFilters()
    {
        this.isInNewlyAddedView = false;
        this.isInFavoritesView = false;
        this.isInOpenNow = false;
    }

    /**
     * True when any one of the three view filters is on.
     */
    public boolean isInFilterView()
    {
        return isInFavoritesView || isInNewlyAddedView || isInOpenNow;
    }

    public boolean isInFavoritesView() {
        return isInFavoritesView;
    }

    public void setInFavoritesView(boolean isInFavoritesView) {
        this.isInFavoritesView = isInFavoritesView;
    }

    public boolean isInNewlyAddedView() {
        return isInNewlyAddedView;
    }


    private boolean startPaymentsFlow;

    public int getPartySize() {
        return partySize;
    }

    public void setPartySize(int partySize) {
        this.partySize = partySize;
    }

    private int partySize;



    public void setInNewlyAddedView(boolean isInNewlyAddedView) {
        this.isInNewlyAddedView = isInNewlyAddedView;
    }

    public Integer getVisitId() {
        return visitId;
    }

    public void setVisitId(Integer visitId) {
        this.visitId = visitId;
    }

    private boolean isSeated;

    public boolean isLaunchResDetails() {
        return launchResDetails;
    }

    public void setLaunchResDetails(boolean launchResDetails) {
        this.launchResDetails = launchResDetails;
    }

    public boolean isLaunchYourSpotPage() {
        return launchYourSpotPage;
    }

    public boolean isStartPaymentsFlow() {
        return startPaymentsFlow;
    }

    public void setStartPaymentsFlow(boolean startPaymentsFlow) {
        this.startPaymentsFlow = startPaymentsFlow;
    }

    public void setLaunchYourSpotPage(boolean launchYourSpotPage) {
        this.launchYourSpotPage = launchYourSpotPage;
    }

    private boolean launchYourSpotPage;

    public boolean isSeated() {
        return isSeated;
    }

    public void setIsSeated(boolean isSeated) {
        this.isSeated = isSeated;
    }

    public Boolean getUnAuthorized() {
        return unAuthorized;
    }

    public void setUnAuthorized(Boolean unAuthorized) {
        this.unAuthorized = unAuthorized;
    }

    public String getInLineResId() {
        return inLineResId;
    }

    public void setInLineResId(String inLineResId) {
        this.inLineResId = inLineResId;
    }

    public boolean isPaymentsError() {
        return isPaymentsError;
    }

    public void setIsPaymentsError(boolean isPaymentsError) {
        this.isPaymentsError = isPaymentsError;
    }

    public FragmentIdList getFragmentIdList() {
        return fragmentIdList;
    }

    public void setFragmentIdList(FragmentIdList fragmentIdList) {
        this.fragmentIdList = fragmentIdList;
    }

    public static void initInstance(Context context) {
        instance = new UserStateDataStore(context);
    }

    public static UserStateDataStore getInstance() {
        return instance;
    }

    /**
     * The state is read from storage at construction, so a user who was signed in before a restart
     * starts in that stored state.
     */
    private UserStateDataStore(Context context) {
        mContext = context;
        helper = new UserStateHelper();
        state = helper.getUserState(context);
    }

    public UserState getUserState() {
        return state;
    }

    public UserInformation getUserInformation() {
        return helper.getUserInformation(mContext);
    }

    public Map<String,Integer> findAccountDataStatus(){
        return helper.findAccountDataStatus(mContext);
    }

    public TwitterInformation getTwitterInformation() {
        return helper.getTwitterInformation(mContext);
    }

    public boolean isInLine() {
        return inLine;
    }

    public void setLineStatus(boolean isInLine ) {
         inLine = isInLine;
    }



    public String getInLineBizId() {
        return inLineBizId;
    }

    public void setInLineBizId(String inLineBizId) {
        this.inLineBizId = inLineBizId;
    }

    /**
     * The helper records the login first, then the in-memory votes are dropped, and only then is
     * the state read back, so it reflects the new login.
     */
    public void userLoggedIn(String phoneNumber, boolean verified) {
        helper.userLoggedIn(mContext, phoneNumber, verified);
        SuggestedRestaurantDataStore.getInstance().clearVotes();
        state = helper.getUserState(mContext);
    }

    /**
     * Also stores the password, which the re-login request reads back.
     */
    public void userLoggedIn(String phoneNumber, String password, boolean verified) {
        // Stores the phone and password through the account-creation step, then runs the other
        // overload, which records the login and refreshes the state once.
        helper.userCreatedAccount(mContext, phoneNumber, password);
        userLoggedIn(phoneNumber, verified);
    }

    public void userCreatedAccount(String phoneNumber, String password) {
        helper.userCreatedAccount(mContext, phoneNumber, password);
        state = helper.getUserState(mContext);
    }

    /**
     * Same as userCreatedAccount, but a token is stored in place of the password.
     */
    public void userCreatedAccountToken(String phoneNumber, String token){
        helper.userCreatedAccountToken(mContext, phoneNumber, token);
        state = helper.getUserState(mContext);
    }

    public void userVerifiedPhone() {
        helper.userVerifiedPhone(mContext);
        state = helper.getUserState(mContext);
    }

    public void userCompletedProfile() {
        helper.userCompletedProfile(mContext);
        state = helper.getUserState(mContext);
    }

    /**
     * The token and expiry stay with the Facebook session; only the id is stored.
     */
    public void connectFacebook(String facebookId, String token, Date expiry) {
        NWPreferences.setFacebookId(mContext, facebookId);
    }

    public void activateFacebookProfileSync() {
        NWPreferences.setFacebookProfileSynced(mContext, true);
    }

    public void disconnectFacebook() {
        // Clears both the id and the profile-sync flag that activateFacebookProfileSync sets.
        NWPreferences.setFacebookId(mContext, null);
        NWPreferences.setFacebookProfileSynced(mContext, false);
    }

    public void connectTwitter(String oAuthSecret, String oAuthToken, String twitterId) {
        NWPreferences.setTwitterOAuthSecret(mContext, oAuthSecret);
        NWPreferences.setTwitterOAuthToken(mContext, oAuthToken);
        NWPreferences.setTwitterId(mContext, twitterId);
    }

    public void setTwitterProfileImageURL(String url) {
        helper.setTwitterProfileImageURL(mContext, url);
    }

    public void enableTwitterShare() {
        helper.enableTwitterShare(mContext);
    }

    public void disableTwitterShare() {
        helper.disableTwitterShare(mContext);
    }

    /**
     * Joins the first and last names with a space; only the case where both are empty gives "".
     * First "Ann" with an empty last name gives "Ann " with a trailing space, and two null names
     * give "null null".
     */
    public String getDisplayName(UserInformation userInfo) {
        String displayName = userInfo.firstName + " " + userInfo.lastName;
        if(displayName.equals(" ")) displayName = "";
        return displayName;
    }

    /**
     * Reads the phone and password from NWPreferences each time it is called, so it reflects the
     * latest stored credentials.
     */
    public LoginRequest getReauthenticationRequest() {
        LoginRequest simRequest = new LoginRequest();
        simRequest.setPhone(NWPreferences.getPhone(mContext));
        simRequest.setPassword(NWPreferences.getPassword(mContext));
        return simRequest;
    }

    public void setCallLoginRequest(){
        helper.setCallLoginRequest(mContext);
    }

    public boolean getCallLoginRequest(){
        return helper.getGetCallLoginRequest(mContext);
    }

    /**
     * Sets LOGGED_OUT directly instead of reading it back from the helper; session, queue and
     * filter fields are not reset.
     */
    public void userLoggedOut() {
        helper.userLoggedOut(mContext);
        state = UserState.LOGGED_OUT;
    }

    public void setLocation(Double latitude, Double longitude) {
        helper.setLocation(mContext, latitude, longitude);
    }

    /**
     * Marks the session active each time a session id is set, including a null one.
     */
    public void setSession(String session) {
        sessionActive = true;
        sessionId = session;
    }

    public void setAccountData(account account) {
        helper.setAccountData(mContext, account);
        FlurryHelper.userProperties(mContext, account);
    }

    public String getConsumerAccountId() {
            return helper.getConsumerAccountId(mContext);

    }

    public void loginRequestDenied() {
        helper.loginRequestDenied(mContext);
    }

    public restaurant getJoinQueueCurrentRestaurant() {
        return joinQueueCurrentRestaurant;
    }

    public void setJoinQueueCurrentRestaurant(restaurant joinQueueCurrentRestaurant) {
        this.joinQueueCurrentRestaurant = joinQueueCurrentRestaurant;
    }


    public boolean isNotifyUser() {
        return notifyUser;
    }

    public void setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public String getSession() {
        return sessionId;
    }

    public boolean getSessionActive() {
        return sessionActive;
    }

    public void addTweetedRestaurant(String twitterHandle)
    {
        // The string stored here joins the set that RestaurantDataStore compares against each
        // restaurant_id string to hide tweeted suggestions.
        helper.addTweetedRestaurantId(mContext, twitterHandle);
    }

    public Set<String> getTweetedRestaurants(){
        // Fetched from the helper on every call, so each RestaurantDataStore read sees the latest
        // tweeted ids.
        return helper.getTweetIds(mContext);
    }
}
