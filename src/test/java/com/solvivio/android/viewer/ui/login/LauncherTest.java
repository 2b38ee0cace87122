/*
 * Checks that the app's launcher entry is the sign-in screen and that this screen shows its form.
 * The activity is found through the package manager with a MAIN/LAUNCHER intent limited to this
 * package, then built from the resolved class name, so the test follows the manifest rather than a
 * class chosen in code. No server rule is used, and only the form's views are checked.
 */
package com.solvivio.android.viewer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivio.android.common.app.EazeApplication;
import com.solvivio.android.viewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solvivio.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherActivityShowsSignInForm() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EazeApplication);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(launcher);
        assertEquals(ViewerLoginActivity.class.getName(), launcher.activityInfo.name);

        // The cast is unchecked because Class.forName returns Class<?>; the resolved name has
        // already been asserted to be the login activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls).setup().get();

        // The form is an email field, a password field and a sign-in button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.form_field_email).getVisibility());
        assertTrue(activity.findViewById(R.id.form_field_email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.form_field_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.button_sign_in) instanceof Button);
    }
}
