/*
 * A Robolectric test of the online platform menu: it builds the menu activity, checks that its
 * list holds the configured platforms followed by an FM entry, and checks what activity each click
 * starts. The test server is started, then AppConfig.Init and AppConfig.InitLocal run, so the
 * configuration is loaded before the activity is created.
 */
package com.melnodex.xgplayer.online;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestServer;
import com.melnodex.xgplayer.activity.OnlineVideoActivity;
import com.melnodex.xgplayer.activity.OnlineVideoContentActivity;
import com.melnodex.xgplayer.fm.FmActivity;
import com.melnodex.xgplayer.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform menu (it needs fm.FmActivity in the build).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoMenuTest {

    @Test
    public void platformMenuOpensEachPlatformAndTheFmRadio() {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.ensureStarted();
        AppConfig.Init(context);
        AppConfig.InitLocal(context);
        OnlineVideoActivity activity = Robolectric.buildActivity(OnlineVideoActivity.class).setup().get();
        // Drains tasks queued on the main looper, so the list's rows are bound before any view
        // holder is looked up.
        shadowOf(getMainLooper()).idle();
        RecyclerView menu = activity.findViewById(R.id.recycler);
        // the three configured platforms and FM电台
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals("FM电台", ((TextView) menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvName)).getText().toString());

        // Position 1 is the second configured platform; the click goes to the itemRoot view inside
        // the row.
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemRoot).performClick();
        // getNextStartedActivity takes the oldest recorded launch off the shadow's queue, so the
        // later call for the FM click sees only that newer launch.
        Intent platform = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineVideoContentActivity.class.getName(), platform.getComponent().getClassName());
        assertEquals("iqiyi", platform.getStringExtra("EXTRA_PLATFORM"));
        assertEquals("爱奇艺", platform.getStringExtra("EXTRA_TYPE"));

        menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.itemRoot).performClick();
        assertEquals(FmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
