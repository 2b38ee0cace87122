package client.signalr.aspnet.microsoft.signalr_client_sdk_android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
