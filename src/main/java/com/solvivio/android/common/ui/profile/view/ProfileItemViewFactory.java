/*
 * Builds the on-screen row for one ProfileItem and keeps the item's value in step with the user's
 * edits. getView inflates a base row holding a name label and a placeholder, then picks an editor
 * widget by item type. Each change is written back into the item as a string, and the optional
 * ProfileEditedListener is notified. Picture items start an image-pick or camera intent through
 * the activity. updatePictureValue stores an uploaded result into the item and finds its row by
 * the ProfileItem set as the row's tag.
 */
package com.solvivio.android.common.ui.profile.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solvivio.android.common.R;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.ui.model.ProfileItem;
import com.solvivio.android.common.ui.model.ProfileItem.Type;
import com.solvivio.android.common.ui.password.ChangePasswordActivity;
import com.solvivio.android.common.ui.profile.ProfileActivity;
import com.solvivio.android.common.ui.profile.ProfilePageFragment;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.common.CommonHelper;
import com.solvivio.common.model.dto.BlobContentInfoBase;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;

public final class ProfileItemViewFactory {
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "RtlHardcoded" })
	public static View getView(final ProfileActivity activity, final AQuery query, final ProfileItem profileItem,
			final ProfilePageFragment.ProfileEditedListener profileListener) {

		ViewGroup row = (ViewGroup) query.inflate(null, R.layout.profile_item_base, null);

		// The row is tagged with its item so updatePictureValue can find it later; after this
		// chain, query points at the row's name view.
		TextView nameTv = query.recycle(row).tag(profileItem).id(R.id.name).text(profileItem.getName()).getTextView();

		// The EditText is created for every type but used only by the text-like branches; its text
		// colour copies the name label's.
		EditText et = new EditText(query.getContext());
		et.setInputType(InputType.TYPE_CLASS_TEXT);
		et.setTypeface(Typeface.DEFAULT_BOLD);
		et.setTextColor(nameTv.getTextColors().getDefaultColor());

		View view = null;

		// PHONE, EMAIL, DECIMAL and INTEGER fall through to the shared text field setup in default
		switch (profileItem.getType()) {
		case PHONE:
			et.setInputType(InputType.TYPE_CLASS_PHONE);
		case EMAIL:
			// Each type check keeps the input type set by an earlier case: a PHONE item falls
			// through here but keeps TYPE_CLASS_PHONE.
			if (profileItem.getType() == Type.EMAIL) {
				et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			}
		case DECIMAL:
			if (profileItem.getType() == Type.DECIMAL) {
				et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
			}
		case INTEGER:
			if (profileItem.getType() == Type.INTEGER) {
				et.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			}
		// Also handles STRING and any type without its own case. Every keystroke updates the item
		// and fires the listener, so the listener sees each intermediate text.
		default: {
			et.setText(profileItem.getValue());
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					profileItem.setValue(s.toString());
					if (profileListener != null)
						profileListener.onProfileEdited(profileItem);
				}
			});
			view = et;
			break;
		}
		case BOOLEAN:
			CheckBox cb = new CheckBox(query.getContext());

			cb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL
					| (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1 ? Gravity.END : 0));

			// BOOLEAN values are stored as "true" or "false" strings; parseBoolean treats any
			// other value, including null, as false.
			cb.setChecked(Boolean.parseBoolean(profileItem.getValue()));

			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					profileItem.setValue(Boolean.toString(isChecked));
					if (profileListener != null)
						profileListener.onProfileEdited(profileItem);
				}
			});
			view = cb;

			break;
		case LABEL:
			// LABEL shows its value in bold in place of the name and creates no widget, so view
			// stays null and the placeholder is hidden below.
			query.id(R.id.name).text(profileItem.getValue()).typeface(Typeface.DEFAULT_BOLD);
			break;
		case DATE:
			final TextView tv = new TextView(query.getContext());
			final Calendar calValue = Calendar.getInstance();

			try {
				// If parsing fails, the text stays empty and calValue keeps the current time,
				// which becomes the picker's starting date.
				calValue.setTime(CommonHelper.DOTNET_DATE_FORMAT.parse(profileItem.getValue()));
				tv.setText(DateFormat.getLongDateFormat(query.getContext()).format(calValue.getTime()));
			} catch (ParseException e) {
				Logger.log(e);
			}

			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DatePickerDialog dpd = new DatePickerDialog(query.getContext(),
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// Only year, month and day are replaced, and the time of day
									// is kept; monthOfYear is zero-based like Calendar.MONTH, so
									// it is passed straight through.
									calValue.set(Calendar.YEAR, year);
									calValue.set(Calendar.MONTH, monthOfYear);
									calValue.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									tv.setText(DateFormat.getMediumDateFormat(query.getContext()).format(
											calValue.getTime()));

									// The item is stored in DOTNET_DATE_FORMAT, the same form that
									// ProfileItemFactory.saveNewValueToProfile parses.
									profileItem.setValue(CommonHelper.DOTNET_DATE_FORMAT.format(calValue.getTime()));
									if (profileListener != null)
										profileListener.onProfileEdited(profileItem);
								}
							}, calValue.get(Calendar.YEAR), calValue.get(Calendar.MONTH), calValue
									.get(Calendar.DAY_OF_MONTH));
					dpd.show();
				}
			});

			view = tv;
			break;
		case PICTURE:

			view = query.inflate(null, R.layout.profile_item_value_picture, null);
			query.recycle(view);

			// The image is requested at one third of the screen width; for example, a 1080 px wide
			// display gives 360.
			query.id(R.id.image).clickable(false).image(
					CommonAndroidUtils.getSizedEazePictureUrl(profileItem.getValue(), query.getContext()
							.getResources().getDisplayMetrics().widthPixels / 3));

			query.id(R.id.button_edit).text(profileItem.getName()).clicked(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(query.getContext(),
							R.array.photo_items, android.R.layout.simple_list_item_1);
					AlertDialog.Builder builder = new AlertDialog.Builder(query.getContext());
					builder.setTitle(profileItem.getName());
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = null;
							CharSequence pitem = adapter.getItem(which);
							// The chosen entry is matched by its text against the pick_photo and
							// take_photo strings, so photo_items must contain exactly those texts.
							// Any other entry leaves intent null, and nothing is started.
							if (pitem.toString().equals(
									query.getContext().getResources().getString(R.string.pick_photo))) {
								// Below KitKat GET_CONTENT is used; from KitKat on, OPEN_DOCUMENT
								// with CATEGORY_OPENABLE is used instead.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
									intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
								} else {
									intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType("image/*");
								}
							} else if (pitem.toString().equals(
									query.getContext().getResources().getString(R.string.take_photo))) {
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File file = CommonAndroidUtils.createLocalFileForReceiving(DateFormat.getLongDateFormat(
										query.getContext()).format(Calendar.getInstance().getTime())
										+ ".jpg", System.currentTimeMillis());

								Uri awaitingUri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, awaitingUri);
								// The camera writes its photo to the EXTRA_OUTPUT file, so the
								// file's path is kept in the item's metadata.
								profileItem.setMetadata(file.getAbsolutePath());
							}

							if (intent != null) {
								// The request code is derived from the hash of the item id, which
								// ties the returned result to this item.
								int requestCode = CommonAndroidUtils.getRequestCodeForActivity(profileItem.getId()
										.hashCode());
								try {
									// A failure to start, such as no app handling the intent, is
									// logged and shown as an alert toast instead of being thrown.
									activity.startActivityForResult(intent, requestCode);
								} catch (Exception e) {
									Logger.log(e);
									Notificator.toast(activity,
											query.getContext().getString(R.string.alert_no_file_manager),
											Notificator.Mode.ALERT);
								}
							}
						}
					});
					builder.show();
				}
			});

			break;

		case PASSWORD:
			Button changePwBtn = new Button(activity);
			changePwBtn.setBackgroundResource(R.drawable.secondary_button_background);
			changePwBtn.setText(activity.getResources().getString(R.string.title_activity_password));
			changePwBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button only opens ChangePasswordActivity; the item's value is never
					// shown or changed here.
					activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
				}
			});
			view = changePwBtn;
			break;
		}
		if (view != null) {
			ViewGroup placeholder = (ViewGroup) query.recycle(row).id(R.id.placeholder).getView();
			placeholder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			// Types that created no widget, such as LABEL, hide the placeholder.
			query.recycle(row).id(R.id.placeholder).gone();
		}

		return row;
	}

	/**
	 * Scans only the direct children of root and matches rows whose tagged ProfileItem has the
	 * same id as item. On a match, the passed item gets the result's content id and download URL,
	 * and that row's image is reloaded at a third of the screen width. result is dereferenced only
	 * when a row matches, and item must be non-null whenever root has a tagged row.
	 */
	public static void updatePictureValue(ProfileItem item, BlobContentInfoBase result, LinearLayout root) {
		if (root != null) {
			for (int i = 0; i < root.getChildCount(); i++) {
				View v = root.getChildAt(i);
				if (v.getTag() != null && v.getTag() instanceof ProfileItem) {
					if (((ProfileItem) v.getTag()).getId().equals(item.getId())) {
						item.setContentId(result.getId());
						item.setValue(result.getDownloadUrl());
						new AQuery(v).id(R.id.image).image(
								CommonAndroidUtils.getSizedEazePictureUrl(result
										.getDownloadUrl(), v.getContext().getResources().getDisplayMetrics().widthPixels / 3));
					}
				}

			}
		}
	}

	private ProfileItemViewFactory() {
	}
}
