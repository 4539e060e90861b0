/*
 * Mutable record of one user's profile, payment, settings, counts and relationship flags, all
 * stored as Strings. Callers fill it field by field through setters, with no validation, defaults
 * or conversion, so any field not set stays null.
 */
package com.seldarex.fdsplug.models;

/**
 * A user as the friends and invite lists show it.
 */
public class FriendsModel {
    /**
     * Counts and yes/no flags are raw Strings too. Of the thirty-two fields, only id, firstName,
     * profileimage and address have getters; the rest are package-private and readable only from
     * this package.
     */
    String id, firstName, quickbloxID, emailId, profileimage, password2, dob, gender, address, about_me, deviceToken, device, firebaseId, payment_id, payment_amount, payment_time, mute, visibility, enableDisablePushNotification, image, friend, video, countPageImage, countPageFriend, countPageVideo, totalNotification, meProfile, pendingReq, alreadyFriend, sendReq, friendId, friendStatus;

    /**
     * Returns null until setId has been called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setQuickbloxID(String quickbloxID) {
        this.quickbloxID = quickbloxID;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Any string is accepted as set; nothing checks that it forms a usable image address.
     */
    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    /**
     * Stored as given, with no hashing or checking here.
     */
    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    /**
     * Kept as unparsed text, so its format is whatever the caller supplied.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    /**
     * The three payment fields are set independently; nothing keeps id, amount and time consistent
     * with each other.
     */
    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setEnableDisablePushNotification(String enableDisablePushNotification) {
        this.enableDisablePushNotification = enableDisablePushNotification;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Page counts are text, so callers must parse them before doing arithmetic; a null or
     * non-numeric value would fail that parse.
     */
    public void setCountPageImage(String countPageImage) {
        this.countPageImage = countPageImage;
    }

    public void setCountPageFriend(String countPageFriend) {
        this.countPageFriend = countPageFriend;
    }

    public void setCountPageVideo(String countPageVideo) {
        this.countPageVideo = countPageVideo;
    }

    /**
     * Also text, not a number; no getter exists for it here.
     */
    public void setTotalNotification(String totalNotification) {
        this.totalNotification = totalNotification;
    }

    public void setMeProfile(String meProfile) {
        this.meProfile = meProfile;
    }

    /**
     * Nothing ties pendingReq, alreadyFriend and sendReq together, so any combination of values
     * can be stored at once.
     */
    public void setPendingReq(String pendingReq) {
        this.pendingReq = pendingReq;
    }

    public void setAlreadyFriend(String alreadyFriend) {
        this.alreadyFriend = alreadyFriend;
    }

    public void setSendReq(String sendReq) {
        this.sendReq = sendReq;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Independent of friendId; setting one leaves the other unchanged.
     */
    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }
}
