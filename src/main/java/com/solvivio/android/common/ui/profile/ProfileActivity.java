/*
 * Shows the signed-in user's profile as pages in action-bar tabs, lets the user edit it, and sends
 * the changes to the server. ProfileGetterTask fetches the profile, and profileInfo turns it into
 * mProfilePages and draws one tab per page; each tab shows a ProfilePageFragment. Edits come back
 * through mProfileEditedListener, which copies them into mProfilePages and records the page id in
 * mModifications. That map decides whether save/cancel are visible, whether Back asks for
 * confirmation, and which parts ProfileSetterTask sends. Picked files go up through
 * PictureUploadTask under a progress dialog, and subclasses supply the navigation drawer.
 */
package com.solvivio.android.common.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.general.NavigationDrawerFragment;
import com.solvivio.android.common.ui.model.PictureItemUpload;
import com.solvivio.android.common.ui.model.ProfileItem;
import com.solvivio.android.common.ui.other.FileUploadTask;
import com.solvivio.android.common.ui.profile.model.ProfileItemFactory;
import com.solvivio.android.common.ui.profile.model.ProfileItemGroup;
import com.solvivio.android.common.ui.profile.model.ProfilePage;
import com.solvivio.android.common.ui.profile.view.ProfileItemViewFactory;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.model.EligibilityProofTypeId;
import com.solvivio.common.model.VerificationStatus;
import com.solvivio.common.model.dto.BlobContentInfoBase;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ProfileActivity extends ActionBarActivity {

    /**
     * Bundle keys for the state written in onSaveInstanceState and read in onRestoreInstanceState;
     * KEY_CURRENT_PAGE doubles as an intent extra that carries the selected tab index into
     * drawProfileItems.
     */
    private static final String KEY_FILE = "file";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CURRENT_PAGE = "current";
    private static final String KEY_PAGES = "tabs";
    private static final String KEY_IS_MODIFIED = "isModified";
    /**
     * Package-visible because ProfilePageFragment stores its groups in its arguments under this
     * key.
     */
    static final String KEY_ITEMS = "items";

    /**
     * Becomes true once pages come from the server or from a restored bundle; with mModifications
     * it keeps onResume from fetching again and overwriting what is shown.
     */
    private boolean mIsInited = false;
    /**
     * Keys are page ids from ProfileItem.getPageId() and every value put is true, so only the key
     * set matters; empty means no unsaved edits.
     */
    private HashMap<Integer, Boolean> mModifications = new HashMap<Integer, Boolean>();
    /**
     * Model of every page; the edit listener writes into it, and constructUpdatedUserProfile reads
     * it on save.
     */
    private ArrayList<ProfilePage> mProfilePages = new ArrayList<ProfilePage>();
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * File picked in onActivityResult and the item it belongs to; the determinate progress dialog
     * and the upload completion both read it.
     */
    private PictureItemUpload mUploadedFile = null;
    /**
     * Only the determinate dialog is kept, so PictureUploadTask can push progress values into it.
     */
    private ProgressDialog mProgress;
    /**
     * Last known server status, shown as the verification text in the action bar's custom view.
     */
    private StatusInfo mStatus;
    private ProfilePageFragment mCurrentProfilePageFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // After recreation the fragment manager already holds the drawer, so the subclass is asked
        // for a new one only when none was restored.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (mNavigationDrawerFragment == null) {
            mNavigationDrawerFragment = getNavigationDrawer();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, mNavigationDrawerFragment).commit();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        // The custom view holds the verification status text that fillVerificationStatusItem
        // fills, and in landscape the save/cancel buttons too.
        ab.setCustomView(R.layout.buttons_save_cancel_verification);

        AQuery aq;
        // In landscape the buttons are looked up inside the action bar's custom view; in portrait
        // they come from the activity layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            aq = new AQuery(ab.getCustomView());
        } else {
            aq = new AQuery(this);
            aq.id(R.id.buttons_save_cancel);
        }

        aq.id(R.id.button_save).clicked(mSaveClickListener);
        aq.id(R.id.button_cancel).clicked(mCancelClickListener);

        // Tab mode must be on before drawProfileItems adds tabs.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);
        // A page fragment kept over a rotation, or rebuilt from saved state, reports its edits to
        // this activity, not to the one it was made for. This runs before it builds its views.
        if (fragment instanceof ProfilePageFragment) {
            ((ProfilePageFragment) fragment).setProfileListener(mProfileEditedListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mNavigationDrawerFragment != null) {
            // The drawer is bound to the layout on each start, after onCreate has put the drawer
            // fragment in place.
            mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches only when nothing has been loaded and no edits are pending. A recreated activity
        // starts with zero tabs, so restored pages are just redrawn.
        if (!mIsInited && mModifications.size() < 1) {
            new ProfileGetterTask().execute();
        } else if (getSupportActionBar().getTabCount() < 1) {
            drawProfileItems();
        }

        checkButtonsVisible();
    }

    /**
     * Processes the event of hardware key press. Interesting case is when the event is smth like Back button press. Then to check if
     * profile edit data is in progress we have to prompt the user trying to leave activity.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        boolean result;

        // With unsaved edits, Back opens a confirmation instead of leaving; the OK button calls
        // onBackPressed, which skips this check, so the user is not asked twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mModifications.size() > 0)) {
            showDialog(DialogType.CONFIRM_EXIT.ordinal());
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_IS_MODIFIED)) {
                // The map was stored with putSerializable, so it comes back as the same HashMap
                // type and the cast holds.
                mModifications = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable(KEY_IS_MODIFIED);
            }

            if (savedInstanceState.containsKey(KEY_PAGES)) {
                mProfilePages.addAll(savedInstanceState.<ProfilePage> getParcelableArrayList(KEY_PAGES));
                // Marking the pages loaded stops onResume from fetching again and replacing the
                // restored edits.
                mIsInited = true;
            }

            if (savedInstanceState.containsKey(KEY_FILE)) {
                mUploadedFile = savedInstanceState.getParcelable(KEY_FILE);
            }

            if (savedInstanceState.containsKey(KEY_STATUS)) {
                mStatus = (StatusInfo) savedInstanceState.getSerializable(KEY_STATUS);
                // The custom view already exists from onCreate, so the status text can be refilled
                // at once.
                fillVerificationStatusItem();
            }

            if (savedInstanceState.containsKey(KEY_CURRENT_PAGE)) {
                // The restored tab index is parked in the intent so drawProfileItems, called later
                // from onResume, can reselect it.
                getIntent().putExtra(KEY_CURRENT_PAGE, savedInstanceState.getInt(KEY_CURRENT_PAGE));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_IS_MODIFIED, mModifications);
        outState.putParcelableArrayList(KEY_PAGES, mProfilePages);
        outState.putParcelable(KEY_FILE, mUploadedFile);
        outState.putSerializable(KEY_STATUS, mStatus);
        // getSelectedNavigationIndex gives -1 when no tab is selected; drawProfileItems skips
        // negative indices.
        outState.putInt(KEY_CURRENT_PAGE, getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        final Dialog dialog;

        // The id must be a DialogType ordinal; getByOrdinal indexes values() directly, so any
        // other id throws ArrayIndexOutOfBoundsException.
        switch (DialogType.getByOrdinal(id)) {
            case CONFIRM_EXIT:
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setMessage(R.string.alert_unsaved_changes);
                b.setCancelable(true);
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // removeDialog rather than dismiss, so the managed dialog is built afresh
                        // the next time it is shown.
                        removeDialog(DialogType.CONFIRM_EXIT.ordinal());
                    }
                });
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        removeDialog(DialogType.CONFIRM_EXIT.ordinal());
                        // Leaves via onBackPressed, which does not go through onKeyDown, so the
                        // unsaved-changes check is not hit again.
                        onBackPressed();
                    }
                });

                dialog = b.show();

                break;

            case PROGRESS_DETERMINATE:
                mProgress = new ProgressDialog(this);
                mProgress.setTitle(R.string.alert_progress_profile);
                mProgress.setCancelable(false);
                mProgress.setIndeterminate(false);
                mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Reads mUploadedFile, which onActivityResult sets before starting the upload; the
                // maximum is the file length in bytes.
                mProgress.setMax(Long.valueOf(mUploadedFile.getFile().length()).intValue());

                mProgress.show();
                dialog = mProgress;
                break;

            case PROGRESS_INDETERMINATE:
                ProgressDialog p = new ProgressDialog(this);
                p.setTitle(R.string.alert_progress_profile);
                p.setCancelable(false);
                p.setIndeterminate(true);
                p.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                p.show();
                dialog = p;
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The request code is mapped back to the profile item whose picker returned; results
            // for other codes are ignored.
            ProfileItem item = findItemByRequestCode(requestCode);
            if (item != null) {
                File file;
                String filePath;
                // A path stored in the item's metadata takes precedence over the path of the
                // returned Uri.
                if (item.getMetadata() != null) {
                    filePath = item.getMetadata();
                } else {
                    filePath = data.getData().getPath();
                }
                file = new File(filePath);

                // If the raw Uri path names no file, the path is resolved through
                // CommonAndroidUtils.getPath.
                if (!file.exists()) {
                    file = new File(CommonAndroidUtils.getPath(getBaseContext(), data.getData()));
                }
                if (!file.exists()) {
                    Logger.log("No file found under path " + filePath, Logger.LoggerLevel.INFO);
                } else {
                    mUploadedFile = new PictureItemUpload();
                    mUploadedFile.setFile(file);
                    mUploadedFile.setItem(item);

                    Logger.log("File picked " + filePath, Logger.LoggerLevel.VERBOSE);
                    // The upload's onPreExecute opens the determinate dialog, whose maximum comes
                    // from this file.
                    new PictureUploadTask(this).execute(mUploadedFile.getFile());
                }
            }
        }
    }

    /**
     * Finds ProfileItem by supplied request code. Used to determine item for which the user is trying to provide upload.
     *
     * @param requestCode
     *            Request code used to call the Activity to pick file.
     * @return {@link ProfileItem} for supplied {@code requestCode}
     */
    private ProfileItem findItemByRequestCode(final int requestCode) {
        ActionBar.Tab t;
        Fragment f;

        // Only tabs whose tag holds a fragment are searched, which means tabs selected at least
        // once; items on other pages give null.
        for (int i = 0; i < getSupportActionBar().getTabCount(); i++) {
            t = getSupportActionBar().getTabAt(i);
            f = (Fragment) t.getTag();

            if (f != null) {
                for (ProfileItemGroup g : ((ProfilePageFragment) f).getGroups()) {
                    for (ProfileItem item : g.getItems()) {
                        // A match needs the picker to have been started with the request code
                        // derived the same way from the item's id hash.
                        if (CommonAndroidUtils.getRequestCodeForActivity(item.getId().hashCode()) == requestCode) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Shows the save and cancel buttons only if there are changes made in profile data. Reusing {@code mModifications} to track that
     */
    private void checkButtonsVisible() {
        // here we reuse mModifications as a flag indicating that there are changes in Profile
        final View buttons = findViewById(R.id.buttons_save_cancel);
        // If the layout has no view with this id, visibility is left as it is.
        if (buttons != null) {
            buttons.setVisibility(mModifications.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removes all the tabs from the maintained ActionBar
     */
    private void removeAllTabs() {

        ActionBar ab = getSupportActionBar();
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        Fragment f;
        ActionBar.Tab t;
        for (int i = 0; i < ab.getTabCount(); i++) {
            t = ab.getTabAt(i);
            // Fragments are found by their tag, which onTabSelected set to the tab text.
            f = fm.findFragmentByTag(t.getText().toString());

            if (f != null) {
                ft.disallowAddToBackStack().remove(f);
            }
        }

        // One transaction removes every page fragment, then the tabs are cleared, so the reload
        // draws into an empty container.
        ft.commit();
        ab.removeAllTabs();
    }

    /**
     * Draws an existing profile items into the screen
     *
     */
    private void drawProfileItems() {
        ActionBar ab = getSupportActionBar();
        ActionBar.Tab t;

        // Clearing first keeps repeated calls, for example after each load, from stacking
        // duplicate tabs.
        ab.removeAllTabs();
        for (final ProfilePage page : mProfilePages) {
            t = ab.newTab();
            t.setText(page.getName());
            t.setTabListener(new ActionBar.TabListener() {

                @Override
                public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
                }

                @Override
                public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
                    try {
                        // A fragment kept under this tag (retained over rotation or restored) is
                        // reused; otherwise a new one is built from the page's groups.
                        mCurrentProfilePageFragment = (ProfilePageFragment) getSupportFragmentManager().findFragmentByTag(tab.getText().toString());

                        if (mCurrentProfilePageFragment == null) {
                            mCurrentProfilePageFragment = new ProfilePageFragment(page.getItems());
                            // Retained so its groups and views survive configuration changes;
                            // onAttachFragment re-points its listener at the new activity.
                            mCurrentProfilePageFragment.setRetainInstance(true);
                            mCurrentProfilePageFragment.setProfileListener(mProfileEditedListener);
                        }
                        // findItemByRequestCode reads the fragment from this tag, a reused one too.
                        tab.setTag(mCurrentProfilePageFragment);

                        // The tag is the page name, which is how this listener and removeAllTabs
                        // find the fragment again.
                        ft.disallowAddToBackStack().replace(R.id.container, mCurrentProfilePageFragment, tab.getText().toString());
                    } catch (IllegalStateException e) {
                        // An IllegalStateException from the fragment work is only logged, so the
                        // container keeps its previous content.
                        Logger.log(e);
                    }
                }

                @Override
                public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
                    // Reselecting only refreshes the current fragment reference from the
                    // container.
                    mCurrentProfilePageFragment = (ProfilePageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                }
            });

            // Adding the first tab in tab mode selects it, which runs onTabSelected and shows its
            // page.
            ab.addTab(t);
        }

        if (getIntent().hasExtra(KEY_CURRENT_PAGE)) {
            int index = getIntent().getIntExtra(KEY_CURRENT_PAGE, 0);
            // A -1 index, saved when nothing was selected, leaves the default first tab.
            if (index > -1) {
                getSupportActionBar().setSelectedNavigationItem(index);
            }
        }
    }

    /**
     * Processes the result of profile getting from the server. If successful constructs the profile items and renders them onto the screen.
     *
     * @param result
     *            {@link UserProfileInfo} with the User Profile data.
     */
    private void profileInfo(final UserProfileInfo result) {
        // A null result, from a failed fetch or a save that left edits unsent, keeps the current
        // pages and edits and only refreshes the buttons.
        if (result != null) {
            // The server data replaces everything shown, so earlier edit marks no longer apply.
            mModifications.clear();
            mIsInited = true;
            mStatus = result.getStatus();
            mProfilePages.clear();
            mProfilePages.addAll(ProfileItemFactory.getItemsFromProfile(getBaseContext(), result));
            // A fresh load starts at the first tab instead of a previously saved index.
            getIntent().removeExtra(KEY_CURRENT_PAGE);
            drawProfileItems();
            fillVerificationStatusItem();
            mNavigationDrawerFragment.setIsProfileUnverified(result.getStatus().getVerificationStatus() != VerificationStatus.VERIFIED);
            // The stored copy is the base that constructUpdatedUserProfile writes edits into on
            // save.
            Storage.getInstance(getBaseContext()).set("profile", result);
        }

        checkButtonsVisible();
    }

    /**
     * Fills the verification status item from saved {@link StatusInfo} data from previous request
     */
    private void fillVerificationStatusItem() {
        TextView status = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.verification_status);

        if (mStatus != null) {
            // Both format strings take the server's status description as their argument.
            status.setText(getResources().getString(mStatus.getVerificationStatus() == VerificationStatus.VERIFIED ? R.string.format_verification_status_ok
                    : R.string.format_verification_status_not_ok, mStatus.getVerificationStatusDescription()));
        } else {
            status.setText("");
        }
    }

    /**
     * Finds appropriate view and updates it with new picture user has uploaded onto the server.
     *
     * @param result
     *            {@link BlobContentInfoBase} with basic info about uploaded blob
     */
    private void updatePictureWithBlobData(final BlobContentInfoBase result) {
        // Expects the fragment in the container to be the page holding the uploaded item, and
        // passes its item container to the view factory.
        ProfilePageFragment f = (ProfilePageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        LinearLayout container = (LinearLayout) f.getView().findViewById(R.id.container);

        ProfileItemViewFactory.updatePictureValue(mUploadedFile.getItem(), result, container);
    }

    private UserProfileInfo constructUpdatedUserProfile() {
        // Starts from the profile stored by the last successful load, or an empty one if none is
        // stored.
        UserProfileInfo info = Storage.getInstance(getBaseContext()).get("profile", new UserProfileInfo());

        if (info.getBasic() == null || info.getBasic().getUserId() == 0) {
            // A missing stored profile or a zero user id is only logged; the build goes on.
            Logger.log("No previously saved User Profile to update", Logger.LoggerLevel.WTF);
        }

        for (ProfilePage page : mProfilePages) {
            for (ProfileItemGroup group : page.getItems()) {
                for (ProfileItem item : group.getItems()) {
                    // Every item of every page is written in, not only items on modified pages.
                    ProfileItemFactory.saveNewValueToProfile(item, info);
                }
            }
        }

        return info;
    }

    /**
     * Called only when no drawer fragment was restored with the activity.
     */
    protected abstract NavigationDrawerFragment getNavigationDrawer();

    /**
     * Ordinals serve as managed dialog ids, so the order of the constants fixes which id maps to
     * which dialog.
     */
    private enum DialogType {
        CONFIRM_EXIT, PROGRESS_INDETERMINATE, PROGRESS_DETERMINATE;

        static DialogType getByOrdinal(final int ordinal) {
            return values()[ordinal];
        }
    }

    /**
     * Task to get user profile from server
     *
     */
    private class ProfileGetterTask extends AsyncTask<Void, Void, UserProfileInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(DialogType.PROGRESS_INDETERMINATE.ordinal());
        }

        @Override
        protected UserProfileInfo doInBackground(final Void... params) {
            // Runs off the UI thread; token and user id come from Storage, with an empty string
            // and 0 as defaults.
            ClientConnection cc = AndroidClientConnection.getInstance();
            Storage s = Storage.getInstance(getBaseContext());
            UserProfileInfo info = null;

            try {
                info = cc.getUserProfile(s.get("token", ""), s.get("userId", 0).intValue());
            } catch (EazeException e) {
                Logger.log(e, Logger.LoggerLevel.ERROR);
                // On failure the error is reported and null is returned, which profileInfo treats
                // as leave-as-is.
                Notificator.error(ProfileActivity.this, e);
            }

            return info;
        }

        @Override
        protected void onPostExecute(final UserProfileInfo result) {
            super.onPostExecute(result);

            // Pages are drawn before the spinner is removed.
            profileInfo(result);

            removeDialog(DialogType.PROGRESS_INDETERMINATE.ordinal());
        }

    }

    /**
     * Asynchronous task used to set profile on server
     *
     */
    private class ProfileSetterTask extends AsyncTask<UserProfileInfo, Void, UserProfileInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(DialogType.PROGRESS_INDETERMINATE.ordinal());
        }

        @Override
        protected UserProfileInfo doInBackground(final UserProfileInfo... params) {
            ClientConnection cc = AndroidClientConnection.getInstance();
            Storage s = Storage.getInstance(getBaseContext());

            // set profile unconfirmed
            params[0].getBasic().setVerified(false);
            // set default marijuana eligibility proof type if it's not set yet
            if (params[0].getPatient().getEligibilityProofType() == null) {
                params[0].getPatient().setEligibilityProofType(EligibilityProofTypeId.MARIJUANA_ID);
            }

            // Each part is sent only if its page is marked modified; success removes the mark,
            // failure keeps it so the edit stays pending.
            if (mModifications.containsKey(ProfileItemFactory.PAGE_PATIENT_ID)) {
                try {
                    cc.setPatient(s.get("token", ""), params[0].getPatient());
                    mModifications.remove(ProfileItemFactory.PAGE_PATIENT_ID);
                } catch (EazeException e) {
                    Logger.log(e, Logger.LoggerLevel.ERROR);
                    Notificator.error(ProfileActivity.this, e);
                }
            }

            if (mModifications.containsKey(ProfileItemFactory.PAGE_BASIC_ID)) {
                try {
                    cc.setBasicUser(s.get("token", ""), params[0].getBasic());
                    mModifications.remove(ProfileItemFactory.PAGE_BASIC_ID);
                } catch (EazeException e) {
                    Logger.log(e, Logger.LoggerLevel.ERROR);
                    Notificator.error(ProfileActivity.this, e);
                }
            }

            // we have it here only to construct data set to show on screen
            return mModifications.size() > 0 ? null : params[0];
        }

        @Override
        protected void onPostExecute(final UserProfileInfo result) {
            super.onPostExecute(result);

            if (result != null) {
                // The saved profile is shown as pending verification locally, without fetching it
                // again.
                result.getStatus().setVerificationStatus(VerificationStatus.PENDING);
                result.getStatus().setVerificationStatusDescription("Pending verification");
            }

            profileInfo(result);

            removeDialog(DialogType.PROGRESS_INDETERMINATE.ordinal());
        }
    }

    private class PictureUploadTask extends FileUploadTask {

        public PictureUploadTask(final Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DialogType.PROGRESS_DETERMINATE.ordinal());
        }

        @Override
        protected void onProgressUpdate(final Long... values) {
            super.onProgressUpdate(values);

            if (mProgress != null) {
                // Progress values are applied only while the determinate dialog exists.
                mProgress.setProgress(values[0].intValue());
            }
        }

        @Override
        protected void onPostExecute(final BlobContentInfoBase result) {
            super.onPostExecute(result);

            // The dialog goes away on both success and failure; only a non-null result updates the
            // view.
            removeDialog(DialogType.PROGRESS_DETERMINATE.ordinal());
            if (result != null) {
                updatePictureWithBlobData(result);
                // Reporting the item as edited marks its page modified, so save/cancel appear and
                // the change still needs saving.
                mProfileEditedListener.onProfileEdited(mUploadedFile.getItem());
            }
        }
    }

    /** Listener to update items when the User has edited profile data */
    private final ProfilePageFragment.ProfileEditedListener mProfileEditedListener = new ProfilePageFragment.ProfileEditedListener() {

        @Override
        public void onProfileEdited(final ProfileItem editedItem) {
            // Finds the item with the edited item's id in every page and copies value, content id
            // and metadata into it.
            for (ProfilePage page : mProfilePages) {
                for (ProfileItemGroup group : page.getItems()) {
                    for (ProfileItem item : group.getItems()) {
                        if (item.getId() == editedItem.getId()) {
                            item.setValue(editedItem.getValue());
                            item.setContentId(editedItem.getContentId());
                            item.setMetadata(editedItem.getMetadata());
                            mModifications.put(editedItem.getPageId(), true);
                            checkButtonsVisible();
                            return;
                        }
                    }
                }
            }
            // With no matching item, the page is still marked modified.
            mModifications.put(editedItem.getPageId(), true);
            checkButtonsVisible();
        }
    };

    /**
     * {@link View.OnClickListener} used to update User Profile on server
     */
    private final View.OnClickListener mSaveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The full profile is built on the UI thread from mProfilePages, then sent by the
            // background task.
            new ProfileSetterTask().execute(constructUpdatedUserProfile());
        }
    };

    /**
     * {@link View.OnClickListener} used to reset modifications the Patient has been done to Profile data
     */
    private final View.OnClickListener mCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Drops all tabs and page fragments and reloads from the server; a successful load
            // clears mModifications and hides the buttons.
            removeAllTabs();
            new ProfileGetterTask().execute();
        }
    };
}
