/*
 * Holds one eligibility proof linked to a user as a serializable bean: proof type and number,
 * issuing region, a stored response from an automatic verification system, manual verification
 * details, status and dates. Several values appear twice, once as an ID or code and once as a
 * related object (user, proof type, verification system, status). Each pair is filled
 * independently, so the two can disagree unless the code that fills the bean sets both.
 */
package com.solvivio.common.model;

import java.io.Serializable;
import java.util.Calendar;

public class UserByEligibilityProof implements Serializable {

	private static final long serialVersionUID = 91564083477498497L;

	/**
	 * A primitive, so it reads 0 when never set; the user field below is the matching object.
	 */
	private int userID;
	/**
	 * Code-typed IDs stored alongside the related objects further down; setting one does not set
	 * the other.
	 */
	private EligibilityProofTypeId eligibilityProofTypeID;
	private MMIDProviderId automaticEligibilityVerificationSystemID;
	/**
	 * Nullable IDs: null means the link is absent, since no default is applied.
	 */
	private Integer issuingStateOrProvinceID;
	private String eligibilityProofNumber;
	private Integer contentId;
	private Integer manuallyVerifiedByEmployeeID;
	private Integer healthCareProviderID;
	/**
	 * Content type and content are a pair: the first describes the format of the second, and both
	 * are stored as plain strings exactly as given.
	 */
	private String automaticEligibilityVerificationResponseContentType;
	private String automaticEligibilityVerificationResponseContent;
	/**
	 * Two status fields of different types, this one and verificationStatus below; nothing keeps
	 * them consistent.
	 */
	private VerificationStatus verificationStatusId;
	/**
	 * Calendar objects are mutable and stored by reference, so a caller that later changes its
	 * Calendar changes this record too.
	 */
	private Calendar expirationDate;
	private Calendar verifiedAt;
	private Calendar checkedAt;
	private AutomaticEligibilityVerificationSystem automaticEligibilityVerificationSystem;
	private EligibilityProofType eligibilityProofType;
	private HealthcareProvider healthcareProvider;
	private StateOrProvince stateOrProvince;
	private EligibilityVerificationStatus verificationStatus;
	/**
	 * Back-reference to the owning user; User keeps its own list of these proofs, and neither side
	 * updates the other.
	 */
	private User user;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public EligibilityProofTypeId getEligibilityProofTypeID() {
		return eligibilityProofTypeID;
	}

	public void setEligibilityProofTypeID(EligibilityProofTypeId eligibilityProofTypeID) {
		this.eligibilityProofTypeID = eligibilityProofTypeID;
	}

	public MMIDProviderId getAutomaticEligibilityVerificationSystemID() {
		return automaticEligibilityVerificationSystemID;
	}

	public void setAutomaticEligibilityVerificationSystemID(MMIDProviderId automaticEligibilityVerificationSystemID) {
		this.automaticEligibilityVerificationSystemID = automaticEligibilityVerificationSystemID;
	}

	public Integer getIssuingStateOrProvinceID() {
		return issuingStateOrProvinceID;
	}

	public void setIssuingStateOrProvinceID(Integer issuingStateOrProvinceID) {
		this.issuingStateOrProvinceID = issuingStateOrProvinceID;
	}

	public String getEligibilityProofNumber() {
		return eligibilityProofNumber;
	}

	public void setEligibilityProofNumber(String eligibilityProofNumber) {
		this.eligibilityProofNumber = eligibilityProofNumber;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public Integer getManuallyVerifiedByEmployeeID() {
		return manuallyVerifiedByEmployeeID;
	}

	public void setManuallyVerifiedByEmployeeID(Integer manuallyVerifiedByEmployeeID) {
		this.manuallyVerifiedByEmployeeID = manuallyVerifiedByEmployeeID;
	}

	public Integer getHealthCareProviderID() {
		return healthCareProviderID;
	}

	public void setHealthCareProviderID(Integer healthCareProviderID) {
		this.healthCareProviderID = healthCareProviderID;
	}

	public String getAutomaticEligibilityVerificationResponseContentType() {
		return automaticEligibilityVerificationResponseContentType;
	}

	public void setAutomaticEligibilityVerificationResponseContentType(String automaticEligibilityVerificationResponseContentType) {
		this.automaticEligibilityVerificationResponseContentType = automaticEligibilityVerificationResponseContentType;
	}

	public String getAutomaticEligibilityVerificationResponseContent() {
		return automaticEligibilityVerificationResponseContent;
	}

	public void setAutomaticEligibilityVerificationResponseContent(String automaticEligibilityVerificationResponseContent) {
		this.automaticEligibilityVerificationResponseContent = automaticEligibilityVerificationResponseContent;
	}

	public VerificationStatus getVerificationStatusId() {
		return verificationStatusId;
	}

	public void setVerificationStatusId(VerificationStatus verificationStatusId) {
		this.verificationStatusId = verificationStatusId;
	}

	public Calendar getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Calendar expirationDate) {
		// Stores the caller's Calendar without copying it.
		this.expirationDate = expirationDate;
	}

	public Calendar getVerifiedAt() {
		return verifiedAt;
	}

	public void setVerifiedAt(Calendar verifiedAt) {
		this.verifiedAt = verifiedAt;
	}

	public Calendar getCheckedAt() {
		return checkedAt;
	}

	public void setCheckedAt(Calendar checkedAt) {
		this.checkedAt = checkedAt;
	}

	public AutomaticEligibilityVerificationSystem getAutomaticEligibilityVerificationSystem() {
		return automaticEligibilityVerificationSystem;
	}

	public void setAutomaticEligibilityVerificationSystem(AutomaticEligibilityVerificationSystem automaticEligibilityVerificationSystem) {
		this.automaticEligibilityVerificationSystem = automaticEligibilityVerificationSystem;
	}

	public EligibilityProofType getEligibilityProofType() {
		return eligibilityProofType;
	}

	public void setEligibilityProofType(EligibilityProofType eligibilityProofType) {
		this.eligibilityProofType = eligibilityProofType;
	}

	public HealthcareProvider getHealthcareProvider() {
		return healthcareProvider;
	}

	public void setHealthcareProvider(HealthcareProvider healthcareProvider) {
		this.healthcareProvider = healthcareProvider;
	}

	public StateOrProvince getStateOrProvince() {
		return stateOrProvince;
	}

	public void setStateOrProvince(StateOrProvince stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		// Does not update userID; keep both in step when reassigning the proof.
		this.user = user;
	}

	public EligibilityVerificationStatus getVerificationStatus() {
		return verificationStatus;
	}

	public void setVerificationStatus(EligibilityVerificationStatus verificationStatus) {
		// Independent of verificationStatusId; setting one leaves the other unchanged.
		this.verificationStatus = verificationStatus;
	}
}
