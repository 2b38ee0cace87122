/*
 * Holds a user's eligibility and verification record. It keeps the type of proof supplied, an
 * uploaded content id and URL, identification and physician details, the verification state with a
 * description, the verification and expiry dates, and the selected and available ID providers. It
 * is a mutable bean. The VerificationStatus value, the description string and the isVerified flag
 * are stored separately, and nothing here keeps them consistent, so a caller changing one must
 * update the others.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.EligibilityProofTypeId;
import com.solvivio.common.model.MMIDProviderId;
import com.solvivio.common.model.VerificationStatus;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class PatientInfo implements Serializable {

    private static final long serialVersionUID = -4033380148666291749L;

    private int userId;
    /**
     * contentId is boxed and may be null, unlike userId, which is a primitive and defaults to 0
     * when unset.
     */
    private Integer contentId;
    private String contentUrl;

    private EligibilityProofTypeId eligibilityProofType;
    /**
     * This is independent of isVerified. A status of EXPIRED can sit beside isVerified true unless
     * the caller keeps them aligned.
     */
    private VerificationStatus verificationStatus;
    private String verificationStatusDescription;
    private String marijuanaId;
    private String recommendationId;
    private String physicianPhone;
    private String physicianLastName;
    /**
     * This primitive flag reads false until it is set.
     */
    private boolean isVerified;
    /**
     * providerId names a single provider while providers holds a list. The class does not check
     * that the selected id appears in that list.
     */
    private MMIDProviderId providerId;
    private Calendar verifiedAt;
    /**
     * The setters store the given Calendar instance itself, so later changes a caller makes to
     * that object show through these getters.
     */
    private Calendar expirationDate;
    private List<MMIDProviderInfo> providers;

    public String getPhysicianPhone() {
        return physicianPhone;
    }

    public void setPhysicianPhone(String physicianPhone) {
        this.physicianPhone = physicianPhone;
    }

    public EligibilityProofTypeId getEligibilityProofType() {
        return eligibilityProofType;
    }

    public void setEligibilityProofType(EligibilityProofTypeId eligibilityProofType) {
        this.eligibilityProofType = eligibilityProofType;
    }

    public String getMarijuanaId() {
        return marijuanaId;
    }

    public void setMarijuanaId(String marijuanaId) {
        this.marijuanaId = marijuanaId;
    }

    public String getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        this.recommendationId = recommendationId;
    }

    public String getPhysicianLastName() {
        return physicianLastName;
    }

    public void setPhysicianLastName(String physicianLastName) {
        this.physicianLastName = physicianLastName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getVerificationStatusDescription() {
        return verificationStatusDescription;
    }

    public void setVerificationStatusDescription(String verificationStatusDescription) {
        this.verificationStatusDescription = verificationStatusDescription;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public Calendar getVerifiedAt() {
        return verifiedAt;
    }

    public void setVerifiedAt(Calendar verifiedAt) {
        this.verifiedAt = verifiedAt;
    }

    public Calendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Calendar expirationDate) {
        this.expirationDate = expirationDate;
    }

    public MMIDProviderId getProviderId() {
        return providerId;
    }

    public void setProviderId(MMIDProviderId providerId) {
        this.providerId = providerId;
    }

    public List<MMIDProviderInfo> getProviders() {
        return providers;
    }

    public void setProviders(List<MMIDProviderInfo> providers) {
        this.providers = providers;
    }
}
