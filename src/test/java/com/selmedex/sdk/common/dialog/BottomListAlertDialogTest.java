/*
 * Builds a BottomListAlertDialog with three tags, then checks that it sits at the bottom at full
 * display width. It also checks that clicking a tag's text reports that tag's index to the
 * listener.
 */
package com.selmedex.sdk.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmedex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BottomListAlertDialogTest {

    @Test
    public void listsTagsAtTheBottomAndHandsTheChosenOneToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the listener lambda write the chosen position.
        int[] chosen = {-1};
        BottomListAlertDialog dialog = new BottomListAlertDialog(activity, Arrays.asList("风景", "美食", "旅行")).build();
        dialog.setListener(position -> chosen[0] = position);
        dialog.show();
        // Idles the main looper so the dialog's list lays out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        WindowManager.LayoutParams params = shown.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // The window width equals the display width, so the list spans the screen.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params.width);
        RecyclerView list = shown.findViewById(R.id.tag_recyclerView);
        // All three tags are laid out as children, so child 1 is the second tag.
        assertEquals(3, list.getChildCount());
        TextView second = list.getChildAt(1).findViewById(R.id.upload_list_tag_name);
        assertEquals("美食", second.getText().toString());
        second.performClick();
        // The listener gets the zero-based index, so the second tag gives 1.
        assertEquals(1, chosen[0]);
    }
}
