/*
 * Declares the blocking requests and polls that a client can issue against the backend platform.
 * Every call except login and signup takes an authToken string as its first argument, and every
 * call that returns a value or changes data declares the platform's checked exception. Requests
 * return a DTO directly. The three start...Poll methods return nothing and report through a
 * ClientConnectionCallback, and that same callback is the handle passed to isPolling and stopPoll.
 * Orders are addressed by an int deliveryId, and profile reads by an int userId.
 */
package com.solvivio.common.client;

import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.dto.ApplyPromoInfo;
import com.solvivio.common.model.dto.BasicInfo;
import com.solvivio.common.model.dto.BlobContentInfoBase;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.common.model.dto.DeliveryInfo;
import com.solvivio.common.model.dto.DriverModeInfo;
import com.solvivio.common.model.dto.GeocodedLocationInfo;
import com.solvivio.common.model.dto.IdentityInfo;
import com.solvivio.common.model.dto.InventoryInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.PatientInfo;
import com.solvivio.common.model.dto.ProductListInfo;
import com.solvivio.common.model.dto.ProductListRequestInfo;
import com.solvivio.common.model.dto.ProductRequestInfo;
import com.solvivio.common.model.dto.SettingsInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.dto.UserExtraInfo;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.File;

/**
 * Interface used to interact with eaze engine platform.
 */
public interface ClientConnection {

  void acceptAgreements(String authToken) throws EazeException;

  /**
   * The same deliveryId key is taken by checkOrder, confirmOrder, rateOrder and startOrderPoll,
   * and the first three also return the order as OrderInfo.
   */
  OrderInfo cancelOrder(String authToken, int deliveryId, String reason, boolean isReroute) throws EazeException;

  void checkMobilePhone(String authToken, int userId, String mobilePhone) throws EazeException;

  OrderInfo checkOrder(String authToken, int deliveryId) throws EazeException;

  void confirmMobilePhone(String authToken, String code) throws EazeException;

  OrderInfo confirmOrder(String authToken, int deliveryId) throws EazeException;

  /**
   * Takes the same ProductRequestInfo type as getDelivery.
   */
  OrderInfo createOrder(String authToken, ProductRequestInfo request) throws EazeException;

  ApplyPromoInfo applyPromo(String authToken, String code) throws EazeException;
  
  BasicInfo getBasicProfile(String authToken, int userId) throws EazeException;

  DeliveryInfo getDelivery(String authToken, ProductRequestInfo request) throws EazeException;

  InventoryInfo getInventory(String authToken, int userId) throws EazeException;

  GeocodedLocationInfo getPlace(String authToken, String place) throws EazeException;

  /**
   * Unlike getPlace, returns an array and also takes a latitude and longitude pair alongside the
   * input text.
   */
  GeocodedLocationInfo[] getPlaces(String authToken, String input, double latitude, double longitude) throws EazeException;

  ProductListInfo getProducts(String authToken, ProductListRequestInfo request) throws EazeException;

  UserExtraInfo getProfileExtras(String authToken, int userId) throws EazeException;

  SettingsInfo getSettings(String authToken) throws EazeException;

  CategoryInfo[] getStrainCategories(String authToken) throws EazeException;

  UserProfileInfo getUserProfile(String authToken, int userId) throws EazeException;

  StatusInfo getUserStatus(String authToken, int userId) throws EazeException;

  /**
   * Takes only a callback, so a running poll is identified by the callback object that was given
   * to a start...Poll method, and stopPoll uses the same key.
   */
  boolean isPolling(ClientConnectionCallback<?> callback);

  /**
   * Together with signup, one of the two calls that need no authToken; it returns a SignedInUser.
   */
  SignedInUser login(String email, String password) throws EazeException;

  void logout(String authToken) throws EazeException;

  void newPassword(String authToken, String oldPassword, String newPassword, String repeatPassword) throws EazeException;

  OrderInfo rateOrder(String authToken, int deliveryId, int rating) throws EazeException;

  void sendErrorDetails(String authToken, String details) throws EazeException;

  /**
   * Returns DriverModeInfo, the same type that setDriverMode returns.
   */
  DriverModeInfo sendLocation(String authToken, double latitude, double longitude) throws EazeException;

  void setBasicUser(String authToken, BasicInfo user) throws EazeException;

  DriverModeInfo setDriverMode(String authToken, DriverMode mode) throws EazeException;

  void setIdentityUserInfo(String authToken, IdentityInfo identity) throws EazeException;

  void setInventory(String authToken, InventoryInfo inventory) throws EazeException;

  void setPatient(String authToken, PatientInfo patient) throws EazeException;

  void setUserProfile(String authToken, UserProfileInfo profile) throws EazeException;

  void signup(String email, String password, String firstName, String lastName, String promoCode, boolean isDriver) throws EazeException;

  /**
   * Declares no checked exception, so poll failures reach the caller through callback.onError and
   * results through onUpdate.
   */
  void startOrderPoll(String authToken, int deliveryId, ClientConnectionCallback<OrderInfo> callback);

  void startPendingsPoll(String authToken, ClientConnectionCallback<OrderInfo[]> callback);

  void startStatusPoll(String authToken, int userId, ClientConnectionCallback<StatusInfo> callback);

  void stopPoll(ClientConnectionCallback<?> callback);

  /**
   * Returns a BlobContentInfoBase and also takes a callback typed to Long values, so it can report
   * through onUpdate as well as by its return value or a thrown exception.
   */
  BlobContentInfoBase uploadFile(String authToken, String mimeType, File file, ClientConnectionCallback<Long> callback) throws EazeException;

}
