/*
 * Builds and wires the pages of the multi-step signup flow shown by SignupActivity. getPage
 * chooses the page to show next or previous and reuses cached SignupPage objects from
 * resolvedPages when it can. fillCachedData puts a page's stored values and tags back into its
 * inflated view, and fillPageListeners attaches watchers and click handlers according to the page
 * id. Text watchers copy typed input into the page's values Bundle and set the "isModified"
 * metadata flag. Each continue button runs a SignupAsyncTask subclass, which calls the server in
 * the background and hides the wait dialog; on success the task stores the current page and
 * advances, and on failure it returns null, which stops the flow. Storage carries the auth token,
 * the user id and the phone-code-requested flag between tasks and pages.
 */
package com.solvivio.android.common.ui.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.other.LinkClickedListener;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.common.model.EligibilityProofTypeId;
import com.solvivio.common.model.dto.IdentityInfo;
import com.solvivio.common.model.dto.PatientInfo;
import com.solvivio.common.model.dto.SettingsInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.File;
import java.util.Calendar;

/**
 * Holds only static members; the private constructor prevents instances.
 */
final class SignupPageFactory {
    /**
     * The flow has four pages without the agreement page and five with it; getPage uses these
     * counts as the point where forward navigation wraps back to page 1.
     */
    static final int TOTAL_PAGE_COUNT_NO_AGREEMENT = 4;
    static final int TOTAL_PAGE_COUNT = TOTAL_PAGE_COUNT_NO_AGREEMENT + 1;
    private static final String KEY_PHONE_CODE_REQUESTED = "phoneCodeRequested";
    /**
     * A ten-digit sample number. Its length caps how many trailing digits are kept from a phone
     * number, and its formatted form sets the maximum length of the phone field.
     */
    private static final String PHONE_NUMBER_DUMMY = "5555555555";

    private SignupPageFactory() {
    }

    /**
     * Maps page ids 1 to 5 to their layouts; any other id yields 0, which is not a valid resource
     * id, so callers must keep ids in that range.
     */
    private static final int getLayoutResourceId(final int pageId) {
        switch (pageId) {
            case 1:
                return R.layout.signup_page_1;
            case 2:
                return R.layout.signup_page_2;
            case 3:
                return R.layout.signup_page_3;
            case 4:
                return R.layout.signup_page_4;
            case 5:
                return R.layout.signup_page_5;
        }

        return 0;
    }

    /**
     * Same mapping for page titles; getPage passes the result straight to getString, so an
     * out-of-range id would fail there.
     */
    private static final int getTitleResourceId(final int pageId) {
        switch (pageId) {
            case 1:
                return R.string.signup_1_title;
            case 2:
                return R.string.signup_2_title;
            case 3:
                return R.string.signup_3_title;
            case 4:
                return R.string.signup_4_title;
            case 5:
                return R.string.signup_5_title;
        }

        return 0;
    }

    /**
     * Returns the page to display. Going backward from page 1, or with no previous page, returns
     * previousPage unchanged.
     */
    public static SignupPage getPage(final SignupActivity context, SignupPage previousPage, final SignupPage[] resolvedPages, final boolean backward, final boolean isAgreementAccepted) {
        if (backward) {
            if (previousPage != null && previousPage.getId() >= 2) {
                // On page 2 a back press first leaves code-entry state (detected by the visible
                // continue button) for number-entry state, and only in number-entry state does it
                // finish the activity; either way page 2 stays current.
                if (previousPage.getId() == 2) {
                    // special treatment for mobile phone backward
                    if (context.findViewById(R.id.btn_continue).getVisibility() == View.VISIBLE) {
                        phonePageState(context, false);
                    } else {
                        context.finish();
                    }
                    return previousPage;
                }

                // Example: going back from page 4 gives id 3, which is looked up at
                // resolvedPages[2].
                final int nextPageId = previousPage.getId() - 1;

                // resolvedPages is indexed by id minus 1. A cached page is reused so its values and
                // metadata survive navigation, and a new page is built only when that slot is
                // empty.
                return resolvedPages != null && resolvedPages[nextPageId - 1] != null ? resolvedPages[nextPageId - 1]
                        : new SignupPage(nextPageId, context.getString(getTitleResourceId(nextPageId)), getLayoutResourceId(nextPageId));
            }
        } else {
            // Forward navigation restarts at 1 when there is no previous page, its id is not
            // positive, or the last page is reached. The last page is 4 when the agreement is
            // already accepted and 5 otherwise. Example: with isAgreementAccepted false, 4 leads
            // to 5 and 5 leads to 1; with it true, 4 leads to 1.
            final int nextPageId = previousPage == null || previousPage.getId() <= 0 || previousPage.getId() >= (isAgreementAccepted ? TOTAL_PAGE_COUNT_NO_AGREEMENT : TOTAL_PAGE_COUNT) ? 1 : previousPage.getId() + 1;
            return resolvedPages != null && resolvedPages[nextPageId - 1] != null ? resolvedPages[nextPageId - 1]
                    : new SignupPage(nextPageId, context.getString(getTitleResourceId(nextPageId)), getLayoutResourceId(nextPageId));
        }

        // Reached only when going backward from page 1 or below, or with no previous page.
        return previousPage;
    }

    /**
     * Fills page's views with cached data.
     */
    public static void fillCachedData(final SignupPage page, final View pageView) {
        // A null page is ignored; pageView must be non-null when page is not.
        if (page != null) {
            final Bundle values = page.getValues();

            final Bundle metadata = page.getMetadata();

            // Keys are view ids written as decimal strings by EditTextWatcher, so parseInt
            // recovers the id; a non-numeric key would throw NumberFormatException.
            for (String id : values.keySet()) {
                View v = pageView.findViewById(Integer.parseInt(id));
                if (v != null && v instanceof TextView) {
                    ((TextView) v).setText(values.getString(id));
                }
            }

            for (String id : metadata.keySet()) {
                // "isModified" is a flag rather than a view id, so it is skipped before parsing;
                // every other metadata entry, such as a Calendar chosen in fillDatePickers, is
                // restored as its view's tag.
                if (!id.equals("isModified")) {
                    View v = pageView.findViewById(Integer.parseInt(id));
                    if (v != null) {
                        v.setTag(metadata.get(id));
                    }
                }
            }
        }
    }

    /**
     * The casts assume the view types declared in each page layout, and every page except
     * skip_step must contain btn_continue.
     */
    public static void fillPageListeners(final SignupPage page, final View pageView, final SignupActivity activity) {
        final View btnContinue = pageView.findViewById(R.id.btn_continue);

        final View btnSkipStep = pageView.findViewById(R.id.skip_step);

        if (btnSkipStep != null) {
            btnSkipStep.setOnClickListener(new SkipStepClickListener(activity));
        }

        // Falls back to an empty SettingsInfo when none has been stored, which leaves the help and
        // agreement URLs empty.
        final SettingsInfo settings = Storage.getInstance(activity).get("settings", new SettingsInfo());

        switch (page.getId()) {
            case 1: {
                fillEditTextWatcher(pageView, R.id.email, page);
                fillEditTextWatcher(pageView, R.id.password, page);

                // Page 1 continue creates the account through SignupTask.
                btnContinue.setOnClickListener(new SignupActivityClickListener(activity, SignupTask.class));

                final TextView helpBtn = (TextView) pageView.findViewById(R.id.btn_help);

                // Without a configured help URL, links inside the text itself handle clicks
                // through LinkMovementMethod; otherwise a click on the view opens the configured
                // URL.
                if (TextUtils.isEmpty(settings.getHelpUrl())) {
                    helpBtn.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    helpBtn.setOnClickListener(new LinkClickedListener(settings.getHelpUrl()));
                }
            }
            break;
            case 2: {
                final EditText phoneEditor = (EditText) pageView.findViewById(R.id.phone_number);

                fillEditTextWatcher(pageView, R.id.phone_number, page);
                fillEditTextWatcher(pageView, R.id.verification_code, page);


                // On page 2 continue submits the entered verification code, while
                // send_verification_code asks the server to send one.
                btnContinue.setOnClickListener(new SignupActivityClickListener(activity, SendVerificationCodeTask.class));

                // PhoneWatcher reformats the number after every edit.
                phoneEditor.addTextChangedListener(new PhoneWatcher(phoneEditor));

                // limit input to the length of a formatted phone number
                phoneEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PhoneNumberUtils.formatNumber(PHONE_NUMBER_DUMMY).length())});

                pageView.findViewById(R.id.send_verification_code).setOnClickListener(new SignupActivityClickListener(activity, AskVerificationCodeTask.class));
                // Clears both the number and the code and returns the page to number-entry state
                // so a new code can be requested.
                pageView.findViewById(R.id.did_not_get_code).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneEditor.setText("");
                        ((TextView) activity.findViewById(R.id.verification_code)).setText("");
                        phonePageState(activity, false);
                    }
                });

                // Switches to code-entry state without asking for a new code.
                pageView.findViewById(R.id.i_have_code).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phonePageState(activity, true);
                    }
                });

                ((TextView) pageView.findViewById(R.id.did_not_get_code))
                        .setText(Html.fromHtml(
                                activity.getResources().getString(R.string.did_not_get_code, Integer.toHexString(
                                        activity.getResources().getColor(R.color.default_context_color) & 0xffffff))
                        ));

                // Prefills the number from the SIM line number: non-digits are stripped and only
                // the last ten digits are kept, so "+1 555 555 5555" becomes "15555555555" and
                // then "5555555555". Any failure, such as a refused permission or a null number,
                // is logged as a warning and leaves the field unchanged.
                try {
                    // grab the mobile phone number
                    final TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneNumber = tMgr.getLine1Number().replaceAll("\\D", "");
                    if (phoneNumber.length() > PHONE_NUMBER_DUMMY.length()) {
                        phoneNumber = phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_DUMMY.length());
                    }
                    phoneEditor.setText(phoneNumber);
                } catch (Exception e) {
                    Logger.log(e, Logger.LoggerLevel.WARNING);
                }

                // Restores number-entry or code-entry state from the stored flag, so reopening the
                // page shows the state it was left in; the default false shows number entry.
                phonePageState(activity, Storage.getInstance(activity).get(KEY_PHONE_CODE_REQUESTED, false).booleanValue());
            }
            break;
            case 3:
                // Pages 3 and 4 each have one photo container; their tasks send the content id
                // held in that container's tag.
                fillUploaders(pageView, activity, page, new int[]{R.id.marijuana_id_photo});

                btnContinue.setOnClickListener(new SignupActivityClickListener(activity, PatientIdentificationTask.class));
                break;
            case 4:
                fillUploaders(pageView, activity, page, new int[]{R.id.id_number_photo});

                btnContinue.setOnClickListener(new SignupActivityClickListener(activity, IdentityTask.class));
                break;
            case 5: {

                final TextView agreementBtn = (TextView) pageView.findViewById(R.id.view_agreement);

                // Same link handling as the help button on page 1.
                if (TextUtils.isEmpty(settings.getAgreementUrl())) {
                    agreementBtn.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    agreementBtn.setOnClickListener(new LinkClickedListener(settings.getAgreementUrl()));
                }

                btnContinue.setOnClickListener(new SignupActivityClickListener(activity, AgreementTask.class));

                // Continue is shown only while the box is checked. Because setChecked does not
                // fire the listener when the state is unchanged, the button is also hidden
                // explicitly, so the user must check the box again each time the page is wired.
                final CheckBox agreeBox = (CheckBox) pageView.findViewById(R.id.i_agree);
                agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        btnContinue.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                });
                btnContinue.setVisibility(View.GONE);
                agreeBox.setChecked(false);

            }
            break;
            default:
                break;
        }
    }

    /**
     * The view with the given id must be an EditText, or the cast fails.
     */
    private static void fillEditTextWatcher(final View root, final int id, final SignupPage page) {
        ((EditText) root.findViewById(id)).addTextChangedListener(new EditTextWatcher(id, page));
    }


    /********************** listeners & implementation of signup page filling *******************/

    private static void fillDatePickers(final View pageView, final SignupActivity activity, final SignupPage page, final int[] containerIDs) {
        // A null id array leaves nothing to wire.
        if (containerIDs == null) {
            return;
        }

        // Each container becomes a date field: a click opens a picker, and the chosen date is
        // shown in medium format, kept as the view's tag and saved in metadata under the view id
        // string so fillCachedData can restore it.
        for (final int id : containerIDs) {
            pageView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView tv = (TextView) v;

                    // A new Calendar is made for each click, so the dialog always opens on today's
                    // date rather than on the last pick.
                    final Calendar calValue = Calendar.getInstance();
                    calValue.setTimeInMillis(System.currentTimeMillis());

                    final DatePickerDialog dpd = new DatePickerDialog(tv.getContext(), new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            calValue.set(Calendar.YEAR, year);
                            calValue.set(Calendar.MONTH, monthOfYear);
                            calValue.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            tv.setText(DateFormat.getMediumDateFormat(tv.getContext()).format(calValue.getTime()));

                            tv.setTag(calValue);

                            page.getMetadata().putSerializable(Integer.toString(id), calValue);

                            // Marks the page as changed in the same way EditTextWatcher does for
                            // text fields.
                            page.getMetadata().putBoolean("isModified", true);
                        }
                    }, calValue.get(Calendar.YEAR), calValue.get(Calendar.MONTH),
                            calValue.get(Calendar.DAY_OF_MONTH));

                    dpd.show();
                }
            });
        }
    }

    /**
     * Every container must contain upload_photo and take_photo children; the activity handles the
     * picker and camera results.
     */
    private static void fillUploaders(final View pageView, final SignupActivity activity, final SignupPage page, final int[] containerIDs) {
        if (containerIDs == null) {
            return;
        }

        for (final int containerId : containerIDs) {
            final View container = pageView.findViewById(containerId);
            container.findViewById(R.id.upload_photo).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(final View v) {
                    Intent intent;
                    // Below KitKat (API 19) the generic content picker is used; from API 19 the
                    // document picker with CATEGORY_OPENABLE is used. Both are limited to images.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    } else {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                    }

                    ((View) pageView.findViewById(R.id.buttons).getParent()).setTag("awaiting");
                    // The "awaiting" tag on the buttons' parent marks that a result is pending,
                    // and clearing take_photo's tag ensures no earlier camera file path stays
                    // attached to a gallery pick.
                    container.findViewById(R.id.take_photo).setTag(null);

                    // The request code is derived from the page id so the returned result can be
                    // matched to this page.
                    final int requestCode = CommonAndroidUtils.getRequestCodeForActivity(page.getId());
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        Logger.log(e);
                        Notificator.toast(activity, activity.getString(R.string.alert_no_file_manager), Notificator.Mode.ALERT);
                    }
                }
            });

            container.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a local .jpg named after the current long-format date.
                    // Its path is stored as the button's tag so it is still available when the
                    // result comes back.
                    final File file = CommonAndroidUtils.createLocalFileForReceiving(DateFormat.getLongDateFormat(activity).format(Calendar.getInstance().getTime()) + ".jpg", System.currentTimeMillis());
                    final Uri awaitingUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, awaitingUri);

                    v.setTag(file.getAbsolutePath());

                    ((View) pageView.findViewById(R.id.buttons).getParent()).setTag("awaiting");

                    final int requestCode = CommonAndroidUtils.getRequestCodeForActivity(page.getId());
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (Exception e) {
                        Logger.log(e);
                        Notificator.toast(activity, e.getLocalizedMessage(), Notificator.Mode.ALERT);
                    }
                }
            });
        }
    }

    /**
     * Called from doInBackground on a failed server call; logs the exception and shows its error
     * to the user.
     */
    private static void onEazeException(final SignupActivity activity, final EazeException e) {
        Logger.log(e);
        Notificator.error(activity, e);
    }

    /********************** extras *******************/

    @SuppressLint("InlinedApi")
    private static void startNextActivity(SignupActivity activity) {
        // The activity to open after signup comes from the launching intent's "class" extra;
        // without it nothing starts. The flags clear the current task so the signup screens are
        // not left on the back stack.
        final Class<? extends Activity> nextActivity = (Class<? extends Activity>) activity.getIntent().getSerializableExtra("class");
        if (nextActivity != null) {
            final Intent intent = new Intent(activity, nextActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Switches page 2 between number entry (false) and code entry (true). Code entry shows the
     * code field, its labels, continue, did_not_get_code and skip; number entry shows the
     * description, the number field and the send button. i_have_code is hidden in both states. The
     * flag is persisted so fillPageListeners can restore the state later.
     */
    private static final void phonePageState(final SignupActivity activity, final boolean codeRequestSent) {
        final View skipStepBtn = activity.findViewById(R.id.skip_step);

        activity.findViewById(R.id.verification_code).setVisibility(codeRequestSent ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.verification_code_description).setVisibility(codeRequestSent ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.btn_continue).setVisibility(codeRequestSent ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.verification_code_title).setVisibility(codeRequestSent ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.did_not_get_code).setVisibility(codeRequestSent ? View.VISIBLE : View.GONE);
        // skip_step is optional in the layout.
        if (skipStepBtn != null) {
            skipStepBtn.setVisibility(codeRequestSent ? View.VISIBLE : View.GONE);
        }

        activity.findViewById(R.id.description).setVisibility(codeRequestSent ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.phone_number_description).setVisibility(codeRequestSent ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.phone_number).setVisibility(codeRequestSent ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.send_verification_code).setVisibility(codeRequestSent ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.i_have_code).setVisibility(View.GONE);

        Storage.getInstance(activity).set(KEY_PHONE_CODE_REQUESTED, codeRequestSent);
    }

    /********************** classes *******************/

    private static class PhoneWatcher implements TextWatcher {
        /**
         * Reformats the field after each change. It detaches itself before setText because setText
         * triggers the watchers again and would otherwise recurse. It moves the cursor to the end
         * because replacing the text resets it, and then reattaches itself.
         */
        private final EditText mEditor;

        private PhoneWatcher(final EditText e) {
            mEditor = e;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mEditor.removeTextChangedListener(this);
            mEditor.setText(PhoneNumberUtils.formatNumber(s.toString()));
            mEditor.setSelection(mEditor.getText().length());
            mEditor.addTextChangedListener(this);
        }
    }

    /**
     * Copies the current text into the page's values under the field id string, which
     * fillCachedData later reads back, and marks the page as modified.
     */
    private static class EditTextWatcher implements TextWatcher {
        private final int mEditTextId;
        private final SignupPage mPage;

        public EditTextWatcher(final int editTextId, final SignupPage page) {
            mEditTextId = editTextId;
            mPage = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mPage.getValues().putString(Integer.toString(mEditTextId), s.toString());

            mPage.getMetadata().putBoolean("isModified", true);
        }
    }

    /**
     * Shows the wait dialog, then creates the task reflectively through its no-argument
     * constructor. A new instance is needed on every click because an AsyncTask can be executed
     * only once. Instantiation failures are only logged.
     */
    static class SignupActivityClickListener implements View.OnClickListener {
        private final SignupActivity mActivity;
        private final Class<? extends SignupAsyncTask> mClass;

        public SignupActivityClickListener(final SignupActivity activity, final Class<? extends SignupAsyncTask> cls) {
            mActivity = activity;
            mClass = cls;
        }

        @Override
        public void onClick(View v) {
            mActivity.showWaitDialog();

            try {
                mClass.newInstance().execute(mActivity);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Advances to the next page without calling the server or storing the current page.
     */
    static class SkipStepClickListener implements View.OnClickListener {
        private final SignupActivity mActivity;

        public SkipStepClickListener(final SignupActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            mActivity.nextPage();
        }
    }

    /**
     * A null result means the call failed and the error has already been shown, so the user stays
     * on the page. Otherwise the current page is stored before nextPage so its values survive
     * navigation.
     */
    private abstract static class SignupAsyncTask extends AsyncTask<SignupActivity, Void, SignupActivity> {
        @Override
        protected void onPostExecute(SignupActivity result) {
            super.onPostExecute(result);

            if (result != null) {
                result.storeCurrentPage();

                result.nextPage();
            }
        }
    }

    /**************** AsyncTask IMPLEMENTATIONS ********************/

    static final class SignupTask extends SignupAsyncTask {

        @Override
        protected SignupActivity doInBackground(SignupActivity... params) {
            try {
                // When nothing on the page has changed, for example when returning to page 1 and
                // pressing continue again, no account is created and the flow just advances.
                if (!params[0].isPageDataChanged()) {
                    return params[0];
                }

                final EditText email = (EditText) params[0].findViewById(R.id.email);
                final EditText password = (EditText) params[0].findViewById(R.id.password);

                // Registers the account and then logs in with the same credentials, passing empty
                // strings for three fields and the activity's driver flag.
                AndroidClientConnection.getInstance().signup(
                        email.getText().toString(), password.getText().toString(), "", "", "", params[0].isDriver());

                final SignedInUser user = AndroidClientConnection.getInstance().login(email.getText().toString(),
                        password.getText().toString());

                final Storage s = Storage.getInstance(params[0]);

                // The token and user id saved here are read by every later task.
                s.set("email", user.getEmail())
                        .set("token", user.getxAuthToken())
                        .set("userId", user.getId());

                // Resets the phone flag so a new account starts page 2 in number-entry state.
                Storage.getInstance(params[0]).set(KEY_PHONE_CODE_REQUESTED, false);
            } catch (EazeException e) {
                onEazeException(params[0], e);

                return null;
            } finally {
                // The finally block hides the wait dialog on success and on EazeException alike;
                // other exception types are not caught here.
                params[0].hideWaitDialog();
            }
            return params[0];
        }
    }

    /**
     * Confirms the entered code with the stored token.
     */
    static final class SendVerificationCodeTask extends SignupAsyncTask {

        @Override
        protected SignupActivity doInBackground(SignupActivity... params) {
            try {
                final EditText code = (EditText) params[0].findViewById(R.id.verification_code);

                AndroidClientConnection.getInstance().confirmMobilePhone(
                        Storage.getInstance(params[0]).get("token", ""),
                        code.getText().toString());
            } catch (EazeException e) {
                onEazeException(params[0], e);

                return null;
            } finally {
                params[0].hideWaitDialog();
            }
            // Runs only after a successful confirmation and clears the phone-code-requested flag.
            Storage.getInstance(params[0]).set(KEY_PHONE_CODE_REQUESTED, null);
            return params[0];
        }
    }

    /**
     * Keeps only the digits, and at most the last ten, so "(555) 555-5555" is sent as
     * "5555555555". A missing stored user id is sent as 0.
     */
    static final class AskVerificationCodeTask extends SignupAsyncTask {

        @Override
        protected SignupActivity doInBackground(SignupActivity... params) {
            // removing non digit
            final EditText phone = (EditText) params[0].findViewById(R.id.phone_number);
            String phoneStr = phone.getText().toString().replaceAll("[^\\d]", "");
            if (phoneStr.length() > PHONE_NUMBER_DUMMY.length()) {
                phoneStr = phoneStr.substring(phoneStr.length() - PHONE_NUMBER_DUMMY.length());
            }

            final Storage s = Storage.getInstance(params[0]);

            try {
                AndroidClientConnection.getInstance().checkMobilePhone(s.get("token", ""), s.get("userId", 0).intValue(), phoneStr);
            } catch (EazeException e) {
                onEazeException(params[0], e);

                return null;
            } finally {
                params[0].hideWaitDialog();
            }

            return params[0];
        }

        /**
         * Does not call super, so success neither stores nor advances the page; it switches page 2
         * to code-entry state, which also persists the flag as true.
         */
        @Override
        protected void onPostExecute(SignupActivity result) {
            if (result != null) {
                phonePageState(result, true);
            }
        }
    }

    /**
     * The content id comes from the photo container's tag and must parse as an integer; with no
     * tag, 0 is sent. The proof type is fixed to the MARIJUANA_ID value.
     */
    static final class PatientIdentificationTask extends SignupAsyncTask {

        @Override
        protected SignupActivity doInBackground(SignupActivity... params) {
            try {
                final View marijuanaIdPhoto = params[0].findViewById(R.id.marijuana_id_photo);
                final PatientInfo info = new PatientInfo();
                info.setUserId(Storage.getInstance(params[0]).get("userId", 0).intValue());
                info.setEligibilityProofType(EligibilityProofTypeId.MARIJUANA_ID);
                info.setContentId(marijuanaIdPhoto.getTag() != null ? Integer.parseInt(marijuanaIdPhoto.getTag().toString()) : 0);

                AndroidClientConnection.getInstance().setPatient(Storage.getInstance(params[0]).get("token", ""), info);
            } catch (EazeException e) {
                onEazeException(params[0], e);

                return null;
            } finally {
                params[0].hideWaitDialog();
            }

            return params[0];
        }
    }

    /**
     * Sends identity data with setV2(true) and the content id from the id photo container's tag,
     * using 0 when there is no tag.
     */
    static final class IdentityTask extends SignupAsyncTask {

        @Override
        protected SignupActivity doInBackground(SignupActivity... params) {
            try {
                final View idPhoto = params[0].findViewById(R.id.id_number_photo);
                IdentityInfo info = new IdentityInfo();
                info.setUserId(Storage.getInstance(params[0]).get("userId", 0).intValue());
                info.setV2(true);
                info.setContentId(idPhoto.getTag() != null ? Integer.parseInt(idPhoto.getTag().toString()) : 0);

                AndroidClientConnection.getInstance().setIdentityUserInfo(Storage.getInstance(params[0]).get("token", ""), info);
            } catch (EazeException e) {
                onEazeException(params[0], e);

                return null;
            } finally {
                params[0].hideWaitDialog();
            }

            return params[0];
        }

        /**
         * When the activity can be closed, the next activity is started before the base handling
         * stores the page and advances.
         */
        @Override
        protected void onPostExecute(SignupActivity result) {
            if (result != null && result.isCloseable()) {
                startNextActivity(result);
            }
            super.onPostExecute(result);
        }
    }

    static final class AgreementTask extends SignupAsyncTask {

        @Override
        protected SignupActivity doInBackground(SignupActivity... params) {
            try {
                AndroidClientConnection.getInstance().acceptAgreements(Storage.getInstance(params[0]).get("token", ""));
            } catch (EazeException e) {
                onEazeException(params[0], e);

                return null;
            } finally {
                params[0].hideWaitDialog();
            }
            return params[0];
        }

        /**
         * Does not call super: on success the saved "registrationPage" entry is cleared and the
         * next activity starts instead of another signup page.
         */
        @Override
        protected void onPostExecute(SignupActivity result) {
            if (result != null) {
                Storage.getInstance(result).set("registrationPage", null);
                startNextActivity(result);
            }
        }
    }
}
