/*
 * Holds one user account as a serializable bean: contact details, verification flags and tokens, a
 * role bit mask, driver mode, and references to related records and lists. Most members are direct
 * field accessors with no checks. The role helpers test single bits of role against UserRole ids,
 * so one int can carry several roles at once. isDriverMode is derived from the current DriverMode
 * value, not from the role mask.
 */
package com.solvivio.common.model;

import com.solvivio.common.model.support.Guid;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class User implements Serializable {

	private static final long serialVersionUID = 5651778278799410472L;

	private String email;
	private String mobilePhone;
	private String password;
	private Integer photoId;
	private String firstName;
	private String lastName;
	private Calendar birthDate;
	private boolean isEmailVerified;
	private boolean isMobilePhoneVerified;
	/**
	 * Typed as VerificationStatus despite the Id suffix; it holds the status value, not a number.
	 */
	private VerificationStatus verificationStatusId;
	/**
	 * Kept as a raw nullable Integer, not as a status type.
	 */
	private Integer driverVerificationStatusID;
	/**
	 * Bit mask of UserRole ids, OR-ed together; e.g. 3 means DRIVER (1) plus ADMIN (2).
	 */
	private int role;
	private Guid mobilePhoneVerificationToken;
	private String zipCode;
	private Guid resetPasswordVerificationToken;
	private Guid emailVerificationToken;
	private DriverMode driverMode;
	private Double rate;
	private boolean isSuspended;
	private boolean isBasicAndPatientInfoVerified;
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	private int declineReason;
	private String declineReasonOther;
	private boolean isAgreementAccepted;
	private boolean isStateIdReadonly;
	private UserExtra extra;
	private EligibilityVerificationStatus eligibilityVerificationStatus;
	private List<Order> orders;
	/**
	 * Two separate review lists; nothing here links or fills them, and both start null.
	 */
	private List<Review> reviews;
	private List<Review> userReviews;
	private UserGeoLocation userGeoLocation;
	private UserStat userStat;
	private List<UserByEligibilityProof> userByEligibilityProofs;
	private List<UserInventoryProduct> userInventoryProducts;

	public boolean isDriverMode() {
		// True only for ON or ON_DELIVERY; any other mode, including null, gives false.
		return (driverMode == DriverMode.ON || driverMode == DriverMode.ON_DELIVERY);
	}

	public boolean isAdmin() {
		// Tests one bit: role 3 gives 3 & 2 = 2, so true; role 1 gives 1 & 2 = 0, so false.
		return (role & UserRole.ADMIN.getId()) != 0;
	}

	public boolean isReadonlyAdmin() {
		return (role & UserRole.READONLY_ADMIN.getId()) != 0;
	}

	public boolean isDispManager() {
		return (role & UserRole.DISP_MANAGER.getId()) != 0;
	}

	public boolean isDriver() {
		// Reads the DRIVER role bit, which is separate from whether the driver mode is currently
		// on.
		return (role & UserRole.DRIVER.getId()) != 0;
	}

	/**
	 * Tests bit 4; e.g. role 5 (TEST plus DRIVER) makes both isTest and isDriver true.
	 */
	public boolean isTest() {
		return (role & UserRole.TEST.getId()) != 0;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// Stores the value exactly as given.
		this.password = password;
	}

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Calendar getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Calendar birthDate) {
		this.birthDate = birthDate;
	}

	public boolean isEmailVerified() {
		return isEmailVerified;
	}

	public void setEmailVerified(boolean isEmailVerified) {
		this.isEmailVerified = isEmailVerified;
	}

	public boolean isMobilePhoneVerified() {
		return isMobilePhoneVerified;
	}

	public void setMobilePhoneVerified(boolean isMobilePhoneVerified) {
		this.isMobilePhoneVerified = isMobilePhoneVerified;
	}

	public VerificationStatus getVerificationStatusId() {
		return verificationStatusId;
	}

	public void setVerificationStatusId(VerificationStatus verificationStatusId) {
		this.verificationStatusId = verificationStatusId;
	}

	public Integer getDriverVerificationStatusID() {
		return driverVerificationStatusID;
	}

	public void setDriverVerificationStatusID(Integer driverVerificationStatusID) {
		this.driverVerificationStatusID = driverVerificationStatusID;
	}

	public int getRole() {
		return role;
	}

	/**
	 * Replaces the whole mask; to add a role, OR its id into the current value first, e.g.
	 * getRole() | UserRole.TEST.getId().
	 */
	public void setRole(int role) {
		this.role = role;
	}

	public Guid getMobilePhoneVerificationToken() {
		return mobilePhoneVerificationToken;
	}

	public void setMobilePhoneVerificationToken(Guid mobilePhoneVerificationToken) {
		this.mobilePhoneVerificationToken = mobilePhoneVerificationToken;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public Guid getResetPasswordVerificationToken() {
		return resetPasswordVerificationToken;
	}

	public void setResetPasswordVerificationToken(Guid resetPasswordVerificationToken) {
		this.resetPasswordVerificationToken = resetPasswordVerificationToken;
	}

	public Guid getEmailVerificationToken() {
		return emailVerificationToken;
	}

	public void setEmailVerificationToken(Guid emailVerificationToken) {
		this.emailVerificationToken = emailVerificationToken;
	}

	public DriverMode getDriverMode() {
		return driverMode;
	}

	public void setDriverMode(DriverMode driverMode) {
		this.driverMode = driverMode;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public boolean isSuspended() {
		return isSuspended;
	}

	public void setSuspended(boolean isSuspended) {
		this.isSuspended = isSuspended;
	}

	public boolean isBasicAndPatientInfoVerified() {
		return isBasicAndPatientInfoVerified;
	}

	public void setBasicAndPatientInfoVerified(boolean isBasicAndPatientInfoVerified) {
		this.isBasicAndPatientInfoVerified = isBasicAndPatientInfoVerified;
	}

	public int getDeclineReason() {
		return declineReason;
	}

	public void setDeclineReason(int declineReason) {
		this.declineReason = declineReason;
	}

	public String getDeclineReasonOther() {
		return declineReasonOther;
	}

	public void setDeclineReasonOther(String declineReasonOther) {
		this.declineReasonOther = declineReasonOther;
	}

	public boolean isAgreementAccepted() {
		return isAgreementAccepted;
	}

	public void setAgreementAccepted(boolean isAgreementAccepted) {
		this.isAgreementAccepted = isAgreementAccepted;
	}

	public boolean isStateIdReadonly() {
		return isStateIdReadonly;
	}

	public void setStateIdReadonly(boolean isStateIdReadonly) {
		this.isStateIdReadonly = isStateIdReadonly;
	}

	public UserExtra getExtra() {
		return extra;
	}

	public void setExtra(UserExtra extra) {
		this.extra = extra;
	}

	public EligibilityVerificationStatus getEligibilityVerificationStatus() {
		return eligibilityVerificationStatus;
	}

	public void setEligibilityVerificationStatus(EligibilityVerificationStatus eligibilityVerificationStatus) {
		this.eligibilityVerificationStatus = eligibilityVerificationStatus;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		// Stores the caller's list reference without copying it.
		this.orders = orders;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public List<Review> getUserReviews() {
		return userReviews;
	}

	public void setUserReviews(List<Review> userReviews) {
		this.userReviews = userReviews;
	}

	public UserGeoLocation getUserGeoLocation() {
		return userGeoLocation;
	}

	public void setUserGeoLocation(UserGeoLocation userGeoLocation) {
		this.userGeoLocation = userGeoLocation;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	public List<UserByEligibilityProof> getUserByEligibilityProofs() {
		return userByEligibilityProofs;
	}

	public void setUserByEligibilityProofs(List<UserByEligibilityProof> userByEligibilityProofs) {
		this.userByEligibilityProofs = userByEligibilityProofs;
	}

	public List<UserInventoryProduct> getUserInventoryProducts() {
		return userInventoryProducts;
	}

	public void setUserInventoryProducts(List<UserInventoryProduct> userInventoryProducts) {
		this.userInventoryProducts = userInventoryProducts;
	}
}
