/*
 * Applies promo codes on the promotion screen while signed in and checks the text shown for each.
 * apply types a code, taps the apply button and waits until the expected text appears. The unknown
 * code runs first on the same screen, so the valid one is applied after an error has been shown.
 */
package com.solvivio.android.viewer.ui.promo;

import android.widget.EditText;

import com.solvivio.android.viewer.R;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PromotionActivityTest {
    @Rule public StandIn standIn = new StandIn();

    private static void apply(PromotionActivity a, String code, String shown) throws Exception {
        ((EditText) a.findViewById(R.id.promo_code)).setText(code);
        a.findViewById(R.id.btn_apply).performClick();
        StandIn.waitUntil(() -> StandIn.shows(a, shown));
    }

    @Test
    public void promoCodeIsAppliedOrTheServersMessageShown() throws Exception {
        standIn.signIn("promo@example.com", "secret1");
        PromotionActivity a = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // An unknown code gets the server's own message, which names the code.
        apply(a, "NOPE", "No promo code NOPE exists.");
        apply(a, "WELCOME10", a.getString(R.string.success));
    }
}
