/*
 * Runs a multi-page sign-up flow inside one activity, drawing each page's layout into a single
 * container while a horizontal list of numbered circles shows progress. changePage asks
 * SignupPageFactory for the next or previous page, redraws it, and saves its id in Storage so a
 * later launch can resume there. storeCurrentPage copies the current page into mResolvedPages at
 * index id minus one, and drawPage and the indicator adapter both read that array. A picked or
 * captured photo goes from onActivityResult to PictureUploadTask, whose result is written into the
 * current page's metadata. The current page, stored pages and picked file survive recreation
 * through the saved-instance bundle.
 */
package com.solvivio.android.common.ui.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solvivio.android.common.R;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.model.PictureItemUpload;
import com.solvivio.android.common.ui.other.FileUploadTask;
import com.solvivio.android.common.ui.view.TextInCircleView;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.common.model.dto.BlobContentInfoBase;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.Arrays;

/**
 * Sign-up class holding the entire process. Sequence of sign-up actions is implemented as pages drawn into a single container to allow user to easily go to previous screens
 */
public class SignupActivity extends ActionBarActivity {

	/**
	 * Intent extra read in onCreate; when true the indicator shows one circle fewer.
	 */
	public static final String PARAM_IS_AGREEMENT_ACCEPTED = "isAgreementAccepted";
	/**
	 * Metadata key on a page, not an intent extra: set true by updatePictureWithBlobData, reset to
	 * false by storeCurrentPage, read by isPageDataChanged.
	 */
	public static final String PARAM_IS_MODIFIED = "isModified";

	/**
	 * Intent extras read in onCreate; each stays false when absent.
	 */
	public static final String PARAM_IS_CLOSEABLE = "isCloseable";
	public static final String PARAM_IS_DRIVER = "isDriver";

	/**
	 * Keys for the saved-instance bundle, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String PARAM_CURRENT_PAGE = "currentPage";
	private static final String PARAM_RESOLVED_PAGES = "resolvedPages";
	private static final String PARAM_UPLOADED_FILE = "uploadedFile";

	/**
	 * Page shown now; null until onCreate restores it or the first nextPage call builds it.
	 */
	private SignupPage mCurrentPage;
	/**
	 * Pages kept by storeCurrentPage, one slot per page id minus one, so ids run 1 to
	 * PAGE_AGREEMENT (5); a null slot means that page has not been stored.
	 */
	private SignupPage[] mResolvedPages = new SignupPage[SignupConstants.PAGE_AGREEMENT];
	/**
	 * File chosen for upload; onCreateDialog uses its length as the progress bar maximum.
	 */
	private PictureItemUpload mUploadedFile = null;
	/**
	 * Determinate dialog built in onCreateDialog and updated by
	 * PictureUploadTask.onProgressUpdate.
	 */
	private ProgressDialog mProgress;

	/**
	 * Activity started by onBackPressed when leaving pages 1 or 3, taken from the "class" extra.
	 */
	private Class<? extends Activity> mNextActivityClass;

	private boolean mIsDriver = false;
	private boolean mIsCloseable = false;
	private boolean mIsAgreementAccepted = false;
	private HListView mTitleIndicator;

    /**
     * Dialog types for this activity
     */
    private enum DialogType {
        /**
         * Indeterminate progress
         */
        PROGRESS_INDETERMINATE,
        /**
         * Determinate progress
         */
        PROGRESS_DETERMINATE;

        /**
         * Maps the int id given to showDialog and removeDialog back to its type; ids come from
         * ordinal(), so the order of the constants fixes the ids.
         */
        static DialogType getByOrdinal(int ordinal) {
            return DialogType.values()[ordinal];
        }
    }

    /**
     * The asynchronous task for picture upload
     */
    private class PictureUploadTask extends FileUploadTask {
        public PictureUploadTask(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog builds the dialog through onCreateDialog, so mProgress and its maximum
            // exist before progress arrives.
            showDialog(DialogType.PROGRESS_DETERMINATE.ordinal());
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // mProgress stays null until the determinate dialog has been created.
            if (mProgress != null) {
                mProgress.setProgress(values[0].intValue());
            }
        }

        @Override
        protected void onPostExecute(BlobContentInfoBase result) {
            super.onPostExecute(result);
            // For a driver sign-up the stored token is cleared after every upload, whether or not
            // it returned a result.
            if (mIsDriver) {
                Storage.getInstance(getBaseContext()).set("token", null);
            }

            // Removing rather than dismissing the dialog makes the next upload build a new one
            // with the new file's length as its maximum.
            removeDialog(DialogType.PROGRESS_DETERMINATE.ordinal());
            // A null result leaves the page unchanged.
            if (result != null) {
                updatePictureWithBlobData(result);
            }
        }

    }

	/**
	 * Restores saved state first, then reads the intent flags, then either walks forward to the
	 * starting page or redraws the restored one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// get page data from on resume state (if we had the activity destroyed and now recreating it)
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(PARAM_CURRENT_PAGE)) {
				mCurrentPage = savedInstanceState.getParcelable(PARAM_CURRENT_PAGE);
			}
			if (savedInstanceState.containsKey(PARAM_RESOLVED_PAGES)) {
				// Read back from a parcel, the array is a Parcelable[], so it is copied into a SignupPage[].
				Parcelable[] pages = savedInstanceState.getParcelableArray(PARAM_RESOLVED_PAGES);
				mResolvedPages = Arrays.copyOf(pages, pages.length, SignupPage[].class);
			}
			// A shown upload dialog is built again after onCreate and reads the file's length.
			mUploadedFile = savedInstanceState.getParcelable(PARAM_UPLOADED_FILE);
		}

		if (getIntent().hasExtra(PARAM_IS_DRIVER)) {
			mIsDriver = getIntent().getBooleanExtra(PARAM_IS_DRIVER, false);
		}
		if (getIntent().hasExtra(PARAM_IS_CLOSEABLE)) {
			mIsCloseable = getIntent().getBooleanExtra(PARAM_IS_CLOSEABLE, false);
		}

		if (getIntent().hasExtra(PARAM_IS_AGREEMENT_ACCEPTED)) {
			mIsAgreementAccepted = getIntent().getBooleanExtra(PARAM_IS_AGREEMENT_ACCEPTED, false);
		}

		if (getIntent().hasExtra("class")) {
			// The extra holds a Class object; the cast is unchecked.
			mNextActivityClass = (Class<? extends Activity>) getIntent().getSerializableExtra("class");
		}

		// set up the page indicator
		mTitleIndicator = (HListView) findViewById(R.id.titles);
		mTitleIndicator.setAdapter(new SignupIndicatorAdapter());

		// get page from intent or storage
		if (mCurrentPage == null) {
			int pageId;

			// The starting page comes from the intent, else from the id changePage saved in
			// Storage, with 1 as the default.
			if (getIntent().hasExtra("registrationPage")) {
				pageId = getIntent().getIntExtra("registrationPage", 1);
			}
			else {
				pageId = Storage.getInstance(getBaseContext()).get("registrationPage", 1);
			}
			// A stored 0 is treated as the first page.
			if (pageId == 0) {
				pageId = 1;
			}
			// The page is reached by calling nextPage pageId times from a null current page,
			// drawing and saving each step, rather than jumping to it directly.
			for (int i = 0; i < pageId; i++) {
				nextPage();
			}
		}
		else {
			((SignupIndicatorAdapter)mTitleIndicator.getAdapter()).notifyDataSetChanged();
			// On recreation the page is redrawn and then filled from mCurrentPage itself, since
			// drawPage fills only from the stored copy in mResolvedPages.
			drawPage();
			SignupPageFactory.fillCachedData(mCurrentPage, findViewById(R.id.container));
		}
	}

    /**
     * Returns true for every item, so the home button runs onBackPressed and any other item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
	public void onBackPressed() {

		// Page 2 and pages 4 and above step back; pages 1 and 3 leave the flow, e.g. page 3 with a
		// stored token and mIsCloseable false just finishes, otherwise mNextActivityClass is
		// started or default back handling runs.
		if (mCurrentPage.getId() < 4) {
			if (mCurrentPage.getId() == 2) {
				previousPage();
			}
			else {

				if (!TextUtils.isEmpty(Storage.getInstance(getBaseContext()).get("token", "")) && !mIsCloseable) {
					finish();
				}
				else {
					// proceed to class type put by caller
					if (mNextActivityClass != null) {
						// The next activity is started without finishing this one.
						startActivity(new Intent(getBaseContext(), mNextActivityClass));
					}
					else {
						super.onBackPressed();
					}
				}
			}
		}
		else {
			previousPage();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// store current progress
		outState.putParcelable(PARAM_CURRENT_PAGE, mCurrentPage);
		outState.putParcelableArray(PARAM_RESOLVED_PAGES, mResolvedPages);
		outState.putParcelable(PARAM_UPLOADED_FILE, mUploadedFile);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled picker, is ignored.
		if (resultCode == Activity.RESULT_OK){
			// The camera's path, tagged on the take_photo view until "Choose photo" clears it, wins.
			// Otherwise the path comes from the result URI.
			String filePath = findTakePhotoSource();
			if (filePath == null) {
				filePath = data.getData().getPath();
			}
			File file = new File(filePath);
			// If the URI's path is not an existing file, CommonAndroidUtils.getPath resolves the
			// URI to a file path instead.
			if (!file.exists()) {
				file = new File(CommonAndroidUtils.getPath(getBaseContext(), data.getData()));
			}
			if (!file.exists()) {
				// Nothing is uploaded when neither path exists.
				Logger.log("No file found under path " + filePath, Logger.LoggerLevel.INFO);
			}
			else {
				// mUploadedFile must be set before execute, since onPreExecute shows the dialog
				// whose maximum reads this file's length.
				mUploadedFile = new PictureItemUpload();
				mUploadedFile.setFile(file);
				Logger.log("File picked " + filePath, Logger.LoggerLevel.VERBOSE);
				// start upload task
				PictureUploadTask task = new PictureUploadTask(this);
				task.execute(mUploadedFile.getFile());
			}
		}
	}

    /**
     * Runs when showDialog shows an id that has no live dialog; neither progress dialog can be
     * cancelled by the user, so each closes only through removeDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d;
        switch (DialogType.getByOrdinal(id)) {
            case PROGRESS_INDETERMINATE:
                ProgressDialog pd = new ProgressDialog(this);
                d = pd;
                pd.setTitle(R.string.alert_progress_upload);
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();
                break;
            case PROGRESS_DETERMINATE:
                mProgress = new ProgressDialog(this);
                d = mProgress;
                mProgress.setTitle(R.string.alert_progress_upload);
                mProgress.setCancelable(false);
                mProgress.setIndeterminate(false);
                mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The maximum is the file length narrowed to int; e.g. a length of 2500000 gives a
                // maximum of 2500000.
                mProgress.setMax(Long.valueOf(mUploadedFile.getFile().length()).intValue());
                mProgress.show();
                break;
            default:
                d = super.onCreateDialog(id);
                break;
        }
        return d;
    }

    /**
     * Returns the path tagged on the take_photo view, or null when it has no tag.
     */
    private String findTakePhotoSource() {
		return (String) findViewById(R.id.take_photo).getTag();
	}

	public boolean isDriver() {
		return mIsDriver;
	}

	// methods for changing pages and those set of pages - it comes to the context of the activity

	void nextPage() {
		changePage(false);
	}

	void previousPage() {
		changePage(true);
	}

	/**
	 * Spinner dialog for other waits; hideWaitDialog removes it, so the next call builds it again.
	 */
	void showWaitDialog() {
        showDialog(DialogType.PROGRESS_INDETERMINATE.ordinal());
	}

	void hideWaitDialog() {
        removeDialog(DialogType.PROGRESS_INDETERMINATE.ordinal());
	}

	boolean isCloseable() {
		return mIsCloseable;
	}

	/**
	 * Marks the page unmodified and keeps it in slot id minus one, replacing any earlier copy;
	 * e.g. page 3 goes to mResolvedPages[2]. Does nothing before a page exists.
	 */
	void storeCurrentPage() {

		if (mCurrentPage != null) {
			mCurrentPage.getMetadata().putBoolean(PARAM_IS_MODIFIED, false);
			mResolvedPages[mCurrentPage.getId() - 1] = mCurrentPage;
		}
	}

	/**
	 * True once updatePictureWithBlobData sets the flag, until storeCurrentPage clears it; false
	 * when the key is absent.
	 */
	boolean isPageDataChanged() {
		return mCurrentPage.getMetadata().getBoolean(PARAM_IS_MODIFIED, false);
	}

	/**
	 * The factory picks the page from the current one, the stored pages, the direction and the
	 * agreement flag; the indicator is refreshed before the page is drawn.
	 */
	private void changePage(boolean backward) {
		mCurrentPage = SignupPageFactory.getPage(this, mCurrentPage, mResolvedPages, backward, mIsAgreementAccepted);
		((SignupIndicatorAdapter)mTitleIndicator.getAdapter()).notifyDataSetChanged();

		drawPage();

		// save last modification to storage in case user exits the application
		if (!mIsCloseable) {
			Storage.getInstance(getBaseContext()).set("registrationPage", mCurrentPage.getId());
		}
		// The up arrow shows on every page after the first.
		getSupportActionBar().setDisplayHomeAsUpEnabled(mCurrentPage.getId() > 1);
	}

	/**
	 * Replaces the container's content with the page layout, then fills it and attaches its
	 * listeners; container.getChildAt(0) is the root of the layout just inflated.
	 */
	private void drawPage() {
		final TextView title = (TextView)findViewById(R.id.title);
		final ViewGroup container = (ViewGroup)findViewById(R.id.container);

		container.removeAllViews();

		title.setText(mCurrentPage.getTitle());
		LayoutInflater.from(getBaseContext()).inflate(mCurrentPage.getLayoutId(), container);

		// Fills from the stored copy in mResolvedPages, which is null for a page not yet stored.
		SignupPageFactory.fillCachedData(mResolvedPages[mCurrentPage.getId() - 1], container.getChildAt(0));
		SignupPageFactory.fillPageListeners(mCurrentPage, container.getChildAt(0), this);
	}

	private void updatePictureWithBlobData(BlobContentInfoBase result) {
		// The view tagged "awaiting" marks which picture slot the upload belongs to; retagging it
		// with the blob id keeps a later lookup from finding it again.
		View src = findViewById(android.R.id.content).findViewWithTag("awaiting");
		String resultIdStr = Integer.toString(result.getId());
		src.setTag(resultIdStr);
		// The blob id is saved in page metadata under the view's id as a string, and the page is
		// marked modified.
		mCurrentPage.getMetadata().putString(Integer.toString(src.getId()), resultIdStr);
		mCurrentPage.getMetadata().putBoolean(PARAM_IS_MODIFIED, true);
		ImageView image = (ImageView) src.findViewById(R.id.image);
		// AQuery recycles the image view, makes it visible and loads the download URL sized to the
		// screen width.
		new AQuery(this).
				recycle(image).visible()
				.image(CommonAndroidUtils.getSizedEazePictureUrl(result.getDownloadUrl(), getResources().getDisplayMetrics().widthPixels));
	}

    /**
     * Adapter for indicator list view
     */
    private class SignupIndicatorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // PAGE_AGREEMENT (5) circles, or 4 when the agreement is already accepted.
            return mIsAgreementAccepted ? SignupConstants.PAGE_AGREEMENT - 1 : SignupConstants.PAGE_AGREEMENT;
        }

        @Override
        public Object getItem(int position) {
            return getItemId(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position returns the current page id, or 1 before any page exists.
            return mCurrentPage != null ? mCurrentPage.getId() : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            if (convertView != null) {
                v = convertView;
            }
            else {
                v = new TextInCircleView(getBaseContext(), null);
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
            }

            // The current page shows its number in the context colour, other stored pages show the
            // passed-step sign, the rest their number; e.g. on page 3 with pages 1 and 2 stored,
            // the row reads sign, sign, 3, 4, 5.
            if (position == mCurrentPage.getId() - 1) {
                ((TextInCircleView)v).setText(Integer.toString(position + 1));
                ((TextInCircleView)v).setTextColor(getResources().getColor(R.color.default_context_color));

            }
            else {
                // check if page is resolved...
                if ((position < mResolvedPages.length) && (mResolvedPages[position] != null)) {
                    ((TextInCircleView)v).setText(getResources().getString(R.string.passed_step_sign));
                    ((TextInCircleView)v).setTextColor(getResources().getColor(R.color.default_item_title_color));
                }
                else {
                    // default value
                    ((TextInCircleView)v).setText(Integer.toString(position + 1));
                    ((TextInCircleView)v).setTextColor(getResources().getColor(R.color.default_text_color));
                }
            }

            // Only newly created circles are measured, and the list's height is matched to a
            // circle's measured height so the row fits exactly.
            if (convertView == null) {
                v.measure(0,0);
                if (parent.getLayoutParams().height != v.getMeasuredHeight()) {
                    parent.getLayoutParams().height = v.getMeasuredHeight();
                    parent.requestLayout();
                }
            }

            return v;
        }
    }

}
