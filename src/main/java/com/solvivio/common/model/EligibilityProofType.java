/*
 * Serializable data holder for one kind of eligibility proof, pairing a numeric id and its enum
 * identifier with descriptive text, a patient flag and the user proofs of that kind. Accessors
 * store and return values unchanged.
 */
package com.solvivio.common.model;

import java.io.Serializable;
import java.util.List;

public class EligibilityProofType implements Serializable{

	private static final long serialVersionUID = 7108632502224310676L;
	/**
	 * Set independently of eligibilityProofTypeId; no code here keeps the two in step.
	 */
	private int id;
	private EligibilityProofTypeId eligibilityProofTypeId;
	private String name;
	private String description;
	private boolean isPatient;
	private List<UserByEligibilityProof> userByEligibilityProofs;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public EligibilityProofTypeId getEligibilityProofTypeId() {
		return eligibilityProofTypeId;
	}
	public void setEligibilityProofTypeId(
			EligibilityProofTypeId eligibilityProofTypeId) {
		this.eligibilityProofTypeId = eligibilityProofTypeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isPatient() {
		return isPatient;
	}
	/**
	 * Setter and getter drop the "is" prefix of the field, following the bean convention for a
	 * boolean isPatient() property.
	 */
	public void setPatient(boolean isPatient) {
		this.isPatient = isPatient;
	}

    public List<UserByEligibilityProof> getUserByEligibilityProofs() {
        return userByEligibilityProofs;
    }
    public void setUserByEligibilityProofs(List<UserByEligibilityProof> userByEligibilityProofs) {
        this.userByEligibilityProofs = userByEligibilityProofs;
    }
}
