/*
 * Drives ApiQuery, Api and the models against the stub server started by ServerTestBase. Each test
 * registers fresh users through AppTestBase.newAccount, whose email is unique, so tests do not see
 * each other's data. Auth failures are expected as AuthServerException, and server refusals as
 * ServerException carrying the HTTP code. One test uses its own throwaway HttpServer to see the
 * Content-Type of a form POST.
 */
package com.calralix.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calralix.app.data.UserInfo;
import com.calralix.app.exception.AuthServerException;
import com.calralix.app.exception.ServerException;
import com.calralix.app.model.ExerciseProgram;
import com.calralix.app.model.User;
import com.calralix.app.model.UserDetails;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.testutil.AppTestBase;
import com.calralix.app.testutil.ServerTestBase;
import com.calralix.app.utils.DateUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's network code (ApiQuery, Api, the models) against the stub server. */
public class ApiQueryTest extends ServerTestBase {

    /** Registers a user the way the registration screen does and logs in as them. */
    private static User register(String firstName) throws Exception {
        // newAccount clears the token after creating the account, so this authentication is what
        // makes getUser act as the new user.
        ApiQuery.Auth.authentication(AppTestBase.newAccount(firstName), AppTestBase.PASSWORD);
        return ApiQuery.User.getUser();
    }

    /**
     * With a null username no login is tried, so getUser runs on whatever token is currently set.
     */
    private static void assertAuthError(String username, String password) throws Exception {
        try {
            if (username != null)
                ApiQuery.Auth.authentication(username, password);
            ApiQuery.User.getUser();
            fail("no AuthServerException");
        } catch (AuthServerException expected) {
        }
    }

    @Test
    public void createAuthenticateAndGetUser() throws Exception {
        User user = register("Ann");
        assertEquals("Ann", user.getFirstName());
        // The username is the registration email.
        assertEquals(user.getDetails().getEmail(), user.getUsername());
        assertFalse(user.isPayingUser());
        // Only the password changes, so creating this user again reuses a taken email and must get
        // HTTP 400.
        user.setPassword("other");
        try {
            ApiQuery.User.createUser(user);
            fail("a taken email was accepted");
        } catch (ServerException e) {
            assertEquals(400, e.getResponseCode());
            assertTrue(e.getMessage(), e.getMessage().contains("already in use"));
        }
        assertAuthError(user.getUsername(), "wrong");

        // a male user kept on the phone is still male when read back at the next start
        user.getDetails().setGender(UserDetails.GENDER_MALE);
        // Saved to the phone, then the in-memory user is cleared so UserInfo.get must read it back
        // from storage.
        UserInfo.setAndSaveLocally(user, RuntimeEnvironment.getApplication());
        UserInfo.set(null);
        assertEquals(UserDetails.GENDER_MALE, UserInfo.get(RuntimeEnvironment.getApplication()).getDetails().getGender());
    }

    @Test
    public void noStoredUserOrRefusedTokenEndsInAuthError() throws Exception {
        UserInfo.set(null);
        Api.setToken(null);
        // No stored user and no token, then a token the server refuses: both must end in
        // AuthServerException.
        assertAuthError(null, null);
        Api.setToken("refused");
        assertAuthError(null, null);
    }

    @Test
    public void exerciseProgramIsNothingUntilSetAndMakesPlannedWorkouts() throws Exception {
        register("Per");
        // A new user has no program, so this returns null.
        assertNull(ApiQuery.Exercise.getExerciseProgram());
        ExerciseProgram chosen = ApiQuery.Exercise.getExercisePrograms().get(1);
        ApiQuery.Exercise.setExerciseProgram(chosen.getId());
        assertEquals(chosen.getId(), ApiQuery.Exercise.getExerciseProgram().getId());
        // Round-tripping through toJSONObject keeps the days per week.
        assertEquals(chosen.getWorkoutDaysPerWeek(), new ExerciseProgram(chosen.toJSONObject()).getWorkoutDaysPerWeek());
        int planned = 0;
        Calendar month = Calendar.getInstance();
        // Three months from the current one; Calendar.add rolls the year over when needed.
        for (int i = 0; i < 3; i++, month.add(Calendar.MONTH, 1)) {
            // Calendar.MONTH is zero-based, so 1 is added for the server's month number.
            WorkoutList list = ApiQuery.Workout.getWorkoutForMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, true);
            for (Workout w : list.getWorkoutsPlanned()) {
                assertTrue(w.getWorkoutDescriptionAsList().size() > 1);
                assertTrue(list.hasPlannedWorkouts(w.getTime()));
            }
            planned += list.getWorkoutsPlanned().size();
        }
        // The planned workouts in the three months together must number the program's duration
        // times its days per week.
        assertEquals(chosen.getDuration() * chosen.getWorkoutDaysPerWeek(), planned);
        ApiQuery.Exercise.removeExerciseProgram();
        assertNull(ApiQuery.Exercise.getExerciseProgram());
    }

    @Test
    public void friendRequestAccepted() throws Exception {
        User inviter = register("Kari");
        User invited = register("Ola");
        // "secret" is AppTestBase.PASSWORD, the password newAccount gives each user.
        ApiQuery.Auth.authentication(inviter.getUsername(), "secret");
        ApiQuery.Social.createFriendRequest(String.valueOf(invited.getId()));
        assertEquals(invited.getId(), ApiQuery.Social.getFriendRequestsAsInviter().get(0).getId());
        ApiQuery.Auth.authentication(invited.getUsername(), "secret");
        assertEquals(inviter.getId(), ApiQuery.Social.getFriendRequestsAsInvited().get(0).getId());
        ApiQuery.Social.acceptFriendRequest(String.valueOf(inviter.getId()));
        assertTrue(ApiQuery.Social.getFriendRequestsAsInvited().isEmpty());
        List<User> friends = ApiQuery.Social.getFriends();
        assertEquals(1, friends.size());
        assertEquals("Kari", friends.get(0).getFirstName());
    }

    @Test
    public void savedWorkoutIsInTheMonthList() throws Exception {
        register("Lise");
        // Lenient JSON; Time and the coordinate and pulse arrays are added below.
        JSONObject json = new JSONObject("{ID:0,ActivityID:1,Comment:'Morning run',DistanceInKm:5.5,DurationInSeconds:1800,"
                + "Feeling:2,HeartRate:150,Intensity:2,IsPlanned:false,KiloCalories:400,WorkoutDescription:'',WorkoutName:'',Score:0}");
        // Time is formatted the same way the server's dates are written.
        json.put("Time", DateUtils.getFullFormatedDate(Calendar.getInstance().getTime()));
        json.put("CoordData", new JSONArray("[{TimeStamp:0,Latitude:'59.91',Longitude:'10.75',Altitude:10,Speed:'3.1',DistanceInMeters:0},"
                + "{TimeStamp:60,Latitude:'59.912',Longitude:'10.75',Altitude:12,Speed:'3.2',DistanceInMeters:222.4}]"));
        json.put("HeartRateData", new JSONArray("[{HeartRate:140,TimeStamp:'0'},{HeartRate:150,TimeStamp:'60'}]"));
        Workout saved = ApiQuery.Workout.saveWorkoutAsJSON2(new Workout(json));
        assertTrue(saved.getId() > 0);
        // The score is computed on the server, not by the app.
        assertEquals(115, saved.getScore());
        Calendar now = Calendar.getInstance();
        // Passing false asks for the month's workouts without the planned ones; only the one saved
        // here is expected.
        List<Workout> month = ApiQuery.Workout.getWorkoutForMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, false).getWorkouts();
        assertEquals(1, month.size());
        assertEquals("Morning run", month.get(0).getComment());
        Workout loaded = ApiQuery.Workout.getWorkout(saved.getId());
        assertEquals(2, loaded.getCoordData().size());
        assertEquals(2, loaded.getHeartrateData().size());
    }

    @Test
    public void formPostIsSentAsAForm() throws Exception {
        // A one-element array, because the handler lambda can only capture effectively final
        // locals but still needs to hand back the header.
        final String[] contentType = new String[1];
        // Port 0 lets the system choose a free port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            contentType[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            // 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST, false);
            query.setPath("http://localhost:" + server.getAddress().getPort() + "/form");
            query.put("name", "Ann");
            Api.query(query);
        } finally {
            // Stopped in finally so a failing query does not leave the server running.
            server.stop(0);
        }
        // The header value is the failure message, so a wrong type shows up in the report.
        assertTrue(contentType[0], contentType[0].startsWith("application/x-www-form-urlencoded"));
    }
}
