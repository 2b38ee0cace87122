/*
 * Static helpers for the product viewer. They build a button that opens a product page through
 * ACTION_VIEW, a text line for THC and CBD content, and lookups that turn a product category into
 * strain styling. Each category helper first resolves the category to its parent id with
 * getRealCategoryId. It then scans the full category list for that id and compares the name,
 * lowercased, with sativa, indica or hybrid. Any other name leaves a default drawable or color, or
 * shows the not-implemented message.
 */
package com.solvivio.android.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.android.viewer.ui.general.DescriptionPopup;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.common.model.dto.ProductBaseInfo;
import com.solvivio.common.model.dto.SignedInUser;

import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public final class Utils {
    private Utils() { }

    /**
     * The signed-in user's delivery link is read once, when the button is built. The click handler
     * then uses that captured value, not one read at click time.
     */
    @SuppressLint("InflateParams")
    public static Button getMoreInfoButton(final Activity activity, final ProductBaseInfo product) {
        final String link = Storage.getInstance(activity).get("user", new SignedInUser()).getRequestDeliveryUrl();
        Button button = (Button) LayoutInflater.from(activity).inflate(R.layout.more_info_btn, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // When the link is null or empty, the stored site URL is used instead. That URL
                // has a built-in default for when nothing has been stored.
                if(TextUtils.isEmpty(link)) {
                    url = Storage.getInstance(activity).get(Constants.KEY_SITE_URL, "https://shop.example/#/menu");
                } else {
                    url = link;
                }

                StringBuilder sb = new StringBuilder();
                sb.append(url);

                // Appends productId with '&' when the URL already contains '?', and with '?'
                // otherwise. For example, a base of 'page?a=1' and id 7 becomes
                // 'page?a=1&productId=7'.
                if(product != null) {
                    sb.append(url.indexOf("?") > -1? "&" : "?")
                        .append("productId=").append(product.getId());
                }

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())));
            }
        });
        return button;
    }

    /**
     * Returns 'THC, CBD' text when both values are present, only one part when only one is
     * present, and null when neither is. Each part comes from a format string filled with the
     * value and its measure.
     */
    public static final String formatChemicals(ProductBaseInfo product, Context context) {
        String formattedChemical = null;
        String formattedThc = null;
        String formattedCbd = null;

        if (product.getThc() != null) {
            formattedThc = context.getResources().getString(R.string.format_thc, product.getThc(), product.getThcMeasure());
        }
        if (product.getCbd() != null) {
            formattedCbd = context.getResources().getString(R.string.format_cbd, product.getCbd(), product.getCbdMeasure());
        }

        if (formattedThc != null && formattedCbd != null) {
            formattedChemical = formattedThc + ", " + formattedCbd;
        } else if (formattedThc != null){
            formattedChemical = formattedThc;
        } else if (formattedCbd != null) {
            formattedChemical = formattedCbd;
        }
        
        return formattedChemical;
    }
    
    /**
     * A category with a parent maps to the parent's id; a category without one maps to its own id.
     */
    public static final int getRealCategoryId(CategoryInfo target) {
        return target.getParentCategoryId() != null? target.getParentCategoryId() : target.getId();
    }
    
    public static final int getStrainButtonBackground(CategoryInfo target, List<CategoryInfo> all) {
        int categoryId = getRealCategoryId(target);
        int result = R.drawable.strain_button_background;
        // Scans for the category with the resolved id. A matching id with an unrecognised name
        // continues the scan, so a later entry with the same id can still match. The default
        // drawable stays when nothing matches.
        for (CategoryInfo category : all) {
            if (category.getId() == categoryId) {
                switch (category.getName().toLowerCase(Locale.US)) {
                case "sativa":
                    result = R.drawable.sativa_button_background;
                    break;
                case "indica":
                    result = R.drawable.indica_button_background;
                    break;
                case "hybrid":
                    result = R.drawable.hybrid_button_background;
                    break;
                default:
                    continue;
                }
                // Reached only after a recognised name has set the result, and it ends the scan.
                break;
            }
        }
        return result;
    }
    
    public static final int getStrainColor(Context context, CategoryInfo target, List<CategoryInfo> all) {
        int categoryId = getRealCategoryId(target);
        int result = R.color.color_other;
        for (CategoryInfo category : all) {
            if (category.getId() == categoryId) {
                switch (category.getName().toLowerCase(Locale.US)) {
                case "sativa":
                    result = R.color.color_sativa;
                    break;
                case "indica":
                    result = R.color.color_indica;
                    break;
                case "hybrid":
                    result = R.color.color_hybrid;
                    break;
                default:
                    continue;
                }
                break;
            }
        }
        // The chosen color resource id is turned into an actual color value before it is returned.
        return context.getResources().getColor(result);
    }

    public static final View.OnClickListener getStrainPopupClickListener (final Activity activity, final CategoryInfo target, final List<CategoryInfo> all) {
        return new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                int categoryId = getRealCategoryId(target);
                for (CategoryInfo category : all) {
                    if (category.getId() == categoryId) {
                        int strainDescriptionId = 0;
                        int strainPronounciationId = 0;
                        switch (category.getName().toLowerCase(Locale.US)) {
                        case "sativa":
                            strainDescriptionId = R.string.sativa_description;
                            strainPronounciationId = R.string.sativa_pronounciation;
                            break;
                        case "indica":
                            strainDescriptionId = R.string.indica_description;
                            strainPronounciationId = R.string.indica_pronounciation;
                            break;
                        case "hybrid":
                            strainDescriptionId = R.string.hybrid_description;
                            strainPronounciationId = R.string.hybrid_pronounciation;
                            break;
                        default:
                            break;
                        }
                        // Both ids stay 0 unless the name is one of the three strains. In that
                        // case a one-item popup shows the category name, its pronunciation and its
                        // description; otherwise the not-implemented message appears.
                        if(strainDescriptionId != 0 && strainPronounciationId != 0) {
                            DescriptionPopup.DescriptionItem item = new DescriptionPopup.DescriptionItem(category.getName(),
                                    activity.getResources().getString(strainPronounciationId),
                                    activity.getResources().getString(strainDescriptionId));
                            DescriptionPopup.showDescriptionDialog(activity, new DescriptionPopup.DescriptionItem[] { item });
                        } else {
                        	Notificator.dummyMessage(activity);
                        }
                        // Only the first category with the resolved id is handled here, while the
                        // styling helpers above keep scanning past unrecognised names.
                        break;
                    }
                }
            }
        };
    }
}
