/*
 * Robolectric tests of the friends features against the stub server. Accounts, requests and
 * workouts are created through the app's ApiQuery and login calls. The friends, search and workout
 * screens are then built and driven by clicks. Helpers switch users with as, so every server call
 * runs as whoever logged in last, and the setup order decides who sends, accepts or owns each
 * item. Screens are read as text after idle, started activities are taken from the application
 * shadow one at a time, and the final state is checked by querying the request and friend lists
 * directly.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.FacebookInfo;
import com.calralix.app.model.User;
import com.calralix.app.model.UserDetails;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.AppTestBase;
import com.calralix.app.utils.DateUtils;
import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Jobs 24-26: the friends screen (premium), finding friends by name and on Facebook, and the
 * friend requests of the workout screen, against the stub server.
 */
public class FriendsTest extends AppTestBase {

    @Before
    public void noOutsidePictures() {
        // the Facebook rows' pictures name an outside host; no test reaches it
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    /** An account with the given names (and Facebook id, unless 0); returns it as the server has it. */
    private static User account(String first, String last, int facebookId) throws Exception {
        // The nano time makes each email unique, so accounts with the same first name in different
        // tests do not clash.
        String email = first.toLowerCase() + "." + System.nanoTime() + "@example.com";
        User user = new User();
        user.setUsername(email);
        user.setPassword(PASSWORD);
        user.setFirstName(first);
        user.setLastName(last);
        user.setDetails(new UserDetails());
        user.getDetails().setEmail(email);
        user.getDetails().setBirthDate("");
        // A Facebook id of 0 means no Facebook info is set.
        if (facebookId != 0) {
            FacebookInfo fb = new FacebookInfo();
            fb.setId(facebookId);
            user.getDetails().setFacebookInfo(fb);
        }
        ApiQuery.User.createUser(user);
        // The new account ends up logged in, so after several calls the last one made is the
        // current user.
        return as(email);
    }

    /** Logs in as that user the way the login screen does; returns the user the app now has. */
    private static User as(String email) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user is read back from UserInfo after login, so its id is the one the server
        // assigned.
        LoginActivity.loginProcess(email, PASSWORD, app, false, new UpdateableResourceStorage(app));
        return UserInfo.get(app);
    }

    private static void request(User from, User to) throws Exception {
        // The request is sent as the sender, who is left logged in.
        as(from.getUsername());
        ApiQuery.Social.createFriendRequest(String.valueOf(to.getId()));
    }

    private static void workout(User owner, int daysAgo, double km) throws Exception {
        as(owner.getUsername());
        Calendar time = Calendar.getInstance();
        // The offset goes back in time: daysAgo 1 gives yesterday at the current time of day.
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // org.json's parser accepts unquoted keys and single-quoted strings.
        JSONObject json = new JSONObject("{ID:0,ActivityID:1,Comment:'',DurationInSeconds:1800,Feeling:2,HeartRate:0,"
                + "Intensity:2,IsPlanned:false,KiloCalories:300,WorkoutDescription:'',WorkoutName:'',Score:0}");
        json.put("DistanceInKm", km).put("Time", DateUtils.getFullFormatedDate(time.getTime()));
        json.put("CoordData", new JSONArray()).put("HeartRateData", new JSONArray());
        ApiQuery.Workout.saveWorkoutAsJSON2(new Workout(json));
    }

    private static String shown(Activity screen) {
        // idle lets pending loads finish before the screen is described.
        idle();
        return describe(screen);
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the side menu's friends entry (the fifth) on the help screen; returns what it starts. */
    private static Intent friendsFromMenu() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListView menu = help.findViewById(R.id.lvMenuLeftItems);
        menu.performItemClick(null, 5, 0);
        return nextIntent();
    }

    @Test
    public void friendsTheirWorkoutsAProfileAndOneWorkout() throws Exception {
        User kari = account("Kari", "Lund", 0);
        User per = account("Per", "Dahl", 0);
        User ola = account("Ola", "Nord", 0);
        workout(kari, 3, 5.5);
        workout(kari, 1, 7.0);
        request(kari, ola);
        request(per, ola);
        as(ola.getUsername());
        ApiQuery.Social.acceptFriendRequest(String.valueOf(kari.getId()));
        ApiQuery.Social.acceptFriendRequest(String.valueOf(per.getId()));

        // Before the account pays, the menu entry leads to the premium subscription screen.
        assertEquals(SubscribePremiumWithMenuActivity.class.getName(), friendsFromMenu().getComponent().getClassName());
        markPaying(ola.getUsername());
        // Logging in again makes the app read the user afresh after the change.
        as(ola.getUsername());
        Activity friends = Robolectric.buildActivity(FriendsGroupsActivities.class, friendsFromMenu()).setup().get();
        // the latest workouts tab: Kari's two, the latest first
        String text = shown(friends);
        assertTrue(text, text.contains("Kari Lund | ") && text.contains("Løping | 7.0 km | 00:30:00"));
        // Order check: the newer 7.0 km workout must come before the older 5.5 km one.
        assertTrue(text, text.indexOf("7.0 km") < text.indexOf("5.5 km"));
        ListView workouts = friends.findViewById(R.id.lvFriendsActivities);
        // Position 1 is the older workout, checked by its 5.5 km.
        workouts.performItemClick(null, 1, 0);
        assertEquals(1, nextIntent().getIntExtra("mode", 0));
        assertEquals(5.5, WorkoutManager.getCurrentWorkout().getDistanceInKm(), 0.01);

        friends.findViewById(R.id.tvFriendsList).performClick();
        text = shown(friends);
        assertTrue(text, text.contains("Kari Lund | Per Dahl"));
        ListView list = friends.findViewById(R.id.lvFriendsList);

        // a friend without workouts: the count is 0 and the row leads nowhere
        list.performItemClick(null, 1, 0);
        Activity profile = openNext();
        assertTrue(shown(profile).contains("Per Dahl | " + profile.getString(R.string.gratis_member) + " | "
                + profile.getString(R.string.activities_logged, 0)));
        profile.findViewById(R.id.rlFriendActivities).performClick();
        // No activity is started.
        assertEquals(null, nextIntent());

        list.performItemClick(null, 0, 0);
        profile = openNext();
        assertTrue(shown(profile).contains(profile.getString(R.string.activities_logged, 2)));
        profile.findViewById(R.id.rlFriendActivities).performClick();
        Activity kariWorkouts = openNext();
        text = shown(kariWorkouts);
        // This list shows whole kilometres ("7 km") where the tab showed "7.0 km", again newest
        // first.
        assertTrue(text, text.contains("5 km") && text.indexOf("7 km") < text.indexOf("5 km"));
        ((ListView) kariWorkouts.findViewById(R.id.lvActivitiesList)).performItemClick(null, 0, 0);
        Intent summary = nextIntent();
        assertEquals(WorkoutSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(1, summary.getIntExtra("mode", 0));
        assertEquals(7.0, WorkoutManager.getCurrentWorkout().getDistanceInKm(), 0.01);
        // read-only, on the workout's own day
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Activity read = Robolectric.buildActivity(WorkoutSummaryActivity.class, summary).setup().get();
        assertTrue(describe(read).contains(new SimpleDateFormat("dd-MM-yyyy").format(yesterday.getTime())));
    }

    @Test
    public void latestWorkoutsTabTappedBeforeTheFriendsArriveShowsThemWhenTheyDo() throws Exception {
        User kari = account("Kari", "Lund", 0);
        User ola = account("Ola", "Nord", 0);
        workout(kari, 1, 7.0);
        request(kari, ola);
        as(ola.getUsername());
        ApiQuery.Social.acceptFriendRequest(String.valueOf(kari.getId()));
        // Background tasks are collected instead of run, so the tab is tapped before the friends
        // have loaded.
        List<Runnable> later = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        Activity friends = Robolectric.buildActivity(FriendsGroupsActivities.class).setup().get();
        friends.findViewById(R.id.tvFriendsActivities).performClick();
        idle();
        // The direct executor is restored before the collected tasks run, so any task they start
        // runs at once as well.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Runnable task : later) {
            task.run();
        }
        String text = shown(friends);
        assertTrue(text, text.contains("Kari Lund | ") && text.contains("Løping | 7.0 km | 00:30:00"));
    }

    @Test
    public void findFriendsByNameAndOnFacebookAndSendRequests() throws Exception {
        User kari = account("Kari", "Vennesla", 0);
        User knut = account("Knut", "Vennesla", 7001);
        User ola = account("Ola", "Nord", 0);
        markPaying(ola.getUsername());
        as(ola.getUsername());
        Activity friends = Robolectric.buildActivity(FriendsGroupsActivities.class).setup().get();
        friends.findViewById(R.id.ivFriendAdd).performClick();
        ActivityController<?> searchScreen = Robolectric.buildActivity(SearchForFriendsActivity.class, nextIntent()).setup();
        Activity search = (Activity) searchScreen.get();

        // by name: a name nobody has finds no one, then both Venneslas
        EditText name = search.findViewById(R.id.evSearchText);
        // A name no account has, so no results.
        name.setText("nobody-here");
        search.findViewById(R.id.btSearchFriend).performClick();
        assertFalse(shown(search).contains("Vennesla"));
        // A padded, lower-case query is expected to find both accounts.
        name.setText(" vennesla ");
        search.findViewById(R.id.btSearchFriend).performClick();
        assertTrue(shown(search).contains("Kari Vennesla | Knut Vennesla"));
        ListView found = search.findViewById(R.id.lvSearchFriendsListSporty);
        // Tapping a result sends the request: a confirmation shows and the row leaves the list.
        found.performItemClick(null, 0, 0);
        String text = shown(search);
        assertTrue(text, text.contains(search.getString(R.string.your_request_was_send)));
        assertFalse(text, text.contains("Kari Vennesla"));
        ShadowDialog.getLatestDialog().dismiss();
        // a second request to Kari is refused by the server and told
        search.findViewById(R.id.btSearchFriend).performClick();
        idle();
        found.performItemClick(null, 0, 0);
        assertTrue(shown(search).contains("already friends or invited"));
        ShadowDialog.getLatestDialog().dismiss();

        // on Facebook: the sign-in screen opens the session, then the friends who have accounts
        Session.setTestProfile(new JSONObject("{id:'9001',name:'Ola Nord'}"),
                new JSONArray("[{id:'7001',name:'Knut Vennesla'},{id:'7002',name:'Nils Ukjent'}]"));
        search.findViewById(R.id.llSearchFreindsFacebook).performClick();
        idle();
        // The sign-in screen finishes itself once the session is open.
        assertTrue(openNext().isFinishing());
        // Pausing and resuming lets the search screen pick up the opened session.
        searchScreen.pause().resume();
        text = shown(search);
        assertTrue(text, text.contains("Knut Vennesla") && !text.contains("Nils"));
        ((ListView) search.findViewById(R.id.lvSearchFriendsListFacebook)).performItemClick(null, 0, 0);
        idle();

        List<Integer> invited = new ArrayList<Integer>();
        for (User u : ApiQuery.Social.getFriendRequestsAsInviter())
            invited.add(u.getId());
        // Exactly two requests exist, in this order: the refused second request added none.
        assertEquals(List.of(kari.getId(), knut.getId()), invited);
    }

    @Test
    public void twoResultsTappedBeforeTheFirstRequestIsDoneBothLeaveTheList() throws Exception {
        User kari = account("Kari", "Skogli", 0);
        User knut = account("Knut", "Skogli", 0);
        account("Nils", "Skogli", 0);
        as(account("Ola", "Nord", 0).getUsername());
        Activity search = Robolectric.buildActivity(SearchForFriendsActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.evSearchText)).setText("skogli");
        search.findViewById(R.id.btSearchFriend).performClick();
        assertTrue(shown(search).contains("Kari Skogli | Knut Skogli | Nils Skogli"));
        ListView found = search.findViewById(R.id.lvSearchFriendsListSporty);
        found.performItemClick(null, 0, 0);
        // No idle between the taps, so position 1 still refers to the second result when it is
        // tapped.
        found.performItemClick(null, 1, 0);
        String text = shown(search);
        assertTrue(text, text.contains("Nils Skogli") && !text.contains("Kari Skogli") && !text.contains("Knut Skogli"));
        List<Integer> invited = new ArrayList<Integer>();
        for (User u : ApiQuery.Social.getFriendRequestsAsInviter())
            invited.add(u.getId());
        assertEquals(List.of(kari.getId(), knut.getId()), invited);
    }

    /** Row `position` of the open friend-request popup, and the text its name line shows. */
    private static View row(PopupWindow popup, int position) {
        ListView list = popup.getContentView().findViewById(R.id.lvFriendRequestsList);
        // The row is rendered fresh from the adapter with no view to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvFriendListUsername)).getText().toString();
    }

    private static String badge(Activity screen) {
        TextView badge = screen.findViewById(R.id.tvFriendRequestNum);
        // isShown is true only when the badge and all its parents are visible.
        return badge.isShown() ? badge.getText().toString() : "hidden";
    }

    @Test
    public void friendRequestsCountedAcceptedRejectedCancelledAndSenderProfile() throws Exception {
        User kari = account("Kari", "Aas", 0);
        User per = account("Per", "Berge", 0);
        User liv = account("Liv", "Hauge", 0);
        User ola = account("Ola", "Nord", 0);
        request(kari, ola);
        request(per, ola);
        request(ola, liv);
        as(ola.getUsername());
        Activity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        idle();
        // Two requests received plus one sent gives 3.
        assertEquals("3", badge(workout));

        workout.findViewById(R.id.ivFriendRequest).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // a row that showed a picture, used again for a sender without one, shows none
        View used = row(popup, 0);
        ImageView avatar = used.findViewById(R.id.ivFriendRequestAvatar);
        // The red drawable marks the row; rendering row 1 into the same view must replace it.
        avatar.setImageDrawable(new ColorDrawable(Color.RED));
        ListView requests = popup.getContentView().findViewById(R.id.lvFriendRequestsList);
        requests.getAdapter().getView(1, used, requests);
        assertFalse(avatar.getDrawable() instanceof ColorDrawable);
        // The third row is the sent request: it shows the invitee's name in the accept text and no
        // options.
        assertEquals(workout.getString(R.string.friend_accept_text, "Liv Hauge"), name(row(popup, 2)));
        assertEquals(View.GONE, row(popup, 2).findViewById(R.id.llFriendReuqestOptions).getVisibility());
        // the second request is accepted: Per's row goes, Kari's stays first
        row(popup, 1).findViewById(R.id.tvFriendListAccept).performClick();
        idle();
        assertEquals("2", badge(workout));
        assertEquals(workout.getString(R.string.friend_request_text, "Kari Aas"), name(row(popup, 0)));

        // the sender's profile closes the list
        row(popup, 0).findViewById(R.id.tvFriendSeeProfile).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(shown(openNext()).contains("Kari Aas"));
        // Reopens the popup; row 0 is again the first sender.
        workout.findViewById(R.id.ivFriendRequest).performClick();
        row(popup, 0).findViewById(R.id.tvFriendListReject).performClick();
        idle();
        assertEquals("1", badge(workout));
        // the request Ola sent is now the first row, still to be cancelled
        assertEquals(View.VISIBLE, row(popup, 0).findViewById(R.id.llFriendReuqestAsInviter).getVisibility());
        row(popup, 0).findViewById(R.id.tvFriendDeleteRequest).performClick();
        idle();
        // The badge hides at zero, and the popup closes once its list is empty.
        assertEquals("hidden", badge(workout));
        assertFalse(popup.isShowing());

        List<User> friends = ApiQuery.Social.getFriends();
        // Only the accepted request became a friendship.
        assertEquals(1, friends.size());
        assertEquals(per.getId(), friends.get(0).getId());
        assertTrue(ApiQuery.Social.getFriendRequestsAsInvited().isEmpty());
        assertTrue(ApiQuery.Social.getFriendRequestsAsInviter().isEmpty());
    }
}
