/*
 * Converts a UserProfileInfo into pages of grouped, editable profile items, and writes one edited
 * item's value back into the profile. getItemsFromProfile builds a Basic page and a Patient page,
 * each filled by its own group builder that reads the basic or patient part of the profile. Every
 * item gets its page index and a string key as its id. saveNewValueToProfile is the reverse step:
 * it switches on that same key to pick a setter, so the keys must match between building and
 * saving. Dates travel in both directions as strings in CommonHelper.DOTNET_DATE_FORMAT.
 */
package com.solvivio.android.common.ui.profile.model;

import android.content.Context;

import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.ui.model.ProfileItem;
import com.solvivio.android.common.ui.model.ProfileItem.Type;
import com.solvivio.common.CommonHelper;
import com.solvivio.common.model.dto.UserProfileInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class ProfileItemFactory {

	/**
	 * Page indices, passed as each item's page id. They match the order in which
	 * getItemsFromProfile adds the pages.
	 */
	public static final int PAGE_BASIC_ID = 0;
	public static final int PAGE_PATIENT_ID = 1;

	/**
	 * Used as both the id and the name of the patient warning label; it has no case in
	 * saveNewValueToProfile, so saving that item changes nothing.
	 */
	private static final String WARNING = "warning";

	/**
	 * Item ids. saveNewValueToProfile switches on these same strings, so renaming a key changes
	 * both the item built here and the field it is saved to.
	 */
	private static final String FIRST_NAME = "firstName";
	private static final String LAST_NAME = "lastName";
	private static final String EMAIL = "email";
	private static final String MOBILE = "mobile";
	private static final String BIRTH_DATE = "birthDate";
	private static final String ZIP_CODE = "zipCode";
	private static final String PASSWORD = "password";
	private static final String CARD_EXPIRATION_DATE = "cardExpirationDate";
	private static final String CARD_PHOTO = "cardPhoto";
	private static final String MMID_PHOTO = "mmidPhoto";
	private static final String MMID_NUMBER = "mmidNumber";
	private static final String CARD_NUMBER = "cardNumber";

	/**
	 * Copies the item's string value into the profile field chosen by the item id, and does
	 * nothing when either argument is null or the id has no case. getBasic() and getPatient() are
	 * dereferenced without a null check.
	 */
	public static final void saveNewValueToProfile(ProfileItem item, UserProfileInfo profile) {
		if (item != null && profile != null) {
			switch (item.getId()) {
			case FIRST_NAME:
				profile.getBasic().setFirstName(item.getValue());
				break;
			case LAST_NAME:
				profile.getBasic().setLastName(item.getValue());
				break;
			case BIRTH_DATE:
				try {
					Calendar calendar = Calendar.getInstance();
					// The value must be in DOTNET_DATE_FORMAT, as written by
					// getBasicItemsForProfile or by the date picker in ProfileItemViewFactory; on
					// ParseException the error is logged and the stored date is left unchanged.
					calendar.setTime(CommonHelper.DOTNET_DATE_FORMAT.parse(item.getValue()));
					profile.getBasic().setBirthDate(calendar);
				} catch (ParseException e) {
					Logger.log(e);
				}
				break;
			case MOBILE:
				profile.getBasic().setMobilePhone(item.getValue());
				break;
			case ZIP_CODE:
				profile.getBasic().setZipCode(item.getValue());
				break;
			case PASSWORD:
				profile.getBasic().setPassword(item.getValue());
				break;
			case CARD_NUMBER:
				profile.getBasic().setStateId(item.getValue());
				break;
			case EMAIL:
				profile.getBasic().setMobilePhone(item.getValue());
				break;
			case CARD_EXPIRATION_DATE:
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(CommonHelper.DOTNET_DATE_FORMAT.parse(item.getValue()));
					profile.getBasic().setExpirationDate(calendar);
				} catch (ParseException e) {
					Logger.log(e);
				}
				break;
			case CARD_PHOTO:
				// A picture item carries its URL in value and its uploaded content id separately,
				// so both are copied together.
				profile.getBasic().setContentUrl(item.getValue());
				profile.getBasic().setContentId(item.getContentId());
				break;
			case MMID_PHOTO:
				profile.getPatient().setContentUrl(item.getValue());
				profile.getPatient().setContentId(item.getContentId());
				break;
			case MMID_NUMBER:
				profile.getPatient().setMarijuanaId(item.getValue());
				break;
			}
		}
	}

	/**
	 * Basic is added first and Patient second, so each page's list index equals PAGE_BASIC_ID or
	 * PAGE_PATIENT_ID. The builders shown do not read context.
	 */
	public static final List<ProfilePage> getItemsFromProfile(Context context, UserProfileInfo profile) {
		List<ProfilePage> results = new ArrayList<>(2);

		ProfilePage basicPage = new ProfilePage("Basic");
		basicPage.getItems().addAll(getBasicItemsForProfile(context, profile, PAGE_BASIC_ID));
		results.add(basicPage);

		ProfilePage patientPage = new ProfilePage("Patient");
		patientPage.getItems().addAll(getPatientItemsForProfile(context, profile, PAGE_PATIENT_ID));
		results.add(patientPage);
		return results;
	}

	/**
	 * Builds a single MMID group holding a read-only warning label followed by the patient ID card
	 * picture. profile and its patient part must be non-null.
	 */
	public static final List<ProfileItemGroup> getPatientItemsForProfile(Context context, UserProfileInfo profile,
			int pageId) {
		List<ProfileItemGroup> results = new ArrayList<>(2);

		ProfileItemGroup patientPg = new ProfileItemGroup("MMID");

		patientPg.getItems().add(
				new ProfileItem(pageId, WARNING, WARNING,
						"In order to purchase Marijuana legally in your state you must have a valid Marijuana ID.",
						Type.LABEL));

		patientPg.getItems().add(
				new ProfileItem(pageId, MMID_PHOTO, "Change ID card photo", profile.getPatient().getContentUrl(),
						Type.PICTURE, profile.getPatient().getContentId() != null ? profile.getPatient()
								.getContentId().intValue() : 0));
		results.add(patientPg);
		return results;
	}

	/**
	 * Builds three groups in this order: User Information (names, birth date, phone, zip),
	 * Password, and Card (expiration date and card picture).
	 */
	public static final List<ProfileItemGroup> getBasicItemsForProfile(Context context, UserProfileInfo profile,
			int pageId) {
		List<ProfileItemGroup> results = new ArrayList<>(2);

		ProfileItemGroup basicPg = new ProfileItemGroup("User Information");

		basicPg.getItems().add(
				new ProfileItem(pageId, FIRST_NAME, "First name", profile.getBasic().getFirstName(), Type.STRING));

		basicPg.getItems().add(
				new ProfileItem(pageId, LAST_NAME, "Last name", profile.getBasic().getLastName(), Type.STRING));

		basicPg.getItems().add(
				new ProfileItem(
						pageId,
						BIRTH_DATE,
						"Date of birth",
						profile.getBasic().getBirthDate() != null ? CommonHelper.DOTNET_DATE_FORMAT.format(profile
								.getBasic().getBirthDate().getTime()) : "", Type.DATE));

		basicPg.getItems().add(
				new ProfileItem(pageId, MOBILE, "Mobile phone", profile.getBasic().getMobilePhone(), Type.PHONE));

		// Type.INTEGER makes the view factory show a signed numeric keyboard for the zip code.
		basicPg.getItems().add(
				new ProfileItem(pageId, ZIP_CODE, "Zip code", profile.getBasic().getZipCode(), Type.INTEGER));

		results.add(basicPg);

		ProfileItemGroup passwordPg = new ProfileItemGroup("Password");
		passwordPg.getItems().add(
				new ProfileItem(pageId, PASSWORD, "Password", profile.getBasic().getPassword(), Type.PASSWORD));
		results.add(passwordPg);

		ProfileItemGroup cardPg = new ProfileItemGroup("Card");

		cardPg.getItems().add(
				new ProfileItem(
						pageId,
						CARD_EXPIRATION_DATE,
						"Expiration date",
						profile.getBasic().getExpirationDate() != null ? CommonHelper.DOTNET_DATE_FORMAT
								.format(profile.getBasic().getExpirationDate().getTime()) : "", Type.DATE));

		cardPg.getItems().add(
				new ProfileItem(pageId, CARD_PHOTO, "Change ID card photo", profile.getBasic().getContentUrl(),
						Type.PICTURE, profile.getBasic().getContentId() != null ? profile.getBasic().getContentId()
								.intValue() : 0));

		results.add(cardPg);

		return results;
	}
}
