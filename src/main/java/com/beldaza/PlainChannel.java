package com.beldaza;

/**
 * The plain channel (PlatformId 1 in appConfig.properties): SdkCommonObject's own behaviour, its sign-in
 * behind LoginManager. The game creates it and calls initCommonSdkObject(activity).
 */
public class PlainChannel extends SdkCommonObject {
}
