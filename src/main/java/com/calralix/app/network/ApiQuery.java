/*
 * Groups the app's remote calls into static nested classes by area: auth, user, settings, social,
 * groups, activities, workouts and exercise programs. Each wrapper method builds one QueryBuilder
 * with an HTTP method and a path on one of two base URLs, SERVICE_URL_KNOWIT or SERVICE_URL_REVIO,
 * adds parameters, a JSON body or a file, and hands it to Api.query through ApiQuery.query. Where
 * Response.JSON is set, the result is cast straight to JSONObject or JSONArray; otherwise it is
 * treated as a String and parsed here when needed. The only shared state touched is the token
 * stored by Auth.authentication through Api.setToken, and no method catches, so every failure
 * reaches the caller as an exception.
 */
package com.calralix.app.network;

import com.calralix.app.SharedConstants;
import com.calralix.app.managers.ExerciseProgramManager;
import com.calralix.app.model.ActivityGroupRecord;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.model.ExerciseProgram;
import com.calralix.app.model.PaymentInfo;
import com.calralix.app.model.UserWorkoutPair;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.model.WorkoutSummary;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; every member is static, so calls can be made from anywhere without an
 * instance, and all network work is delegated to Api.
 */
public class ApiQuery {

  /**
   * Single funnel to Api.query used by every method below; it returns whatever type the
   * QueryBuilder's response setting produced, so each caller must cast to match the response it
   * asked for.
   */
  public static Object query(QueryBuilder query) throws Exception{
    return Api.query(query);
  }

  /**
   * Calls made with the two-argument QueryBuilder constructor and false as the second argument, as
   * are createUser's; the result of authentication feeds the token that later requests go out with
   * through Api.
   */
  public static class Auth{

    /**
     * Sends the credentials as a JSON body and stores the returned token; it returns true on
     * success and otherwise throws, so the boolean never carries false.
     */
    public static boolean authentication(String username, String password) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST,false);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"auth/authenticate");

      // A raw HashMap becomes the request body, so the body is exactly
      // {"username":...,"password":...} with those two keys.
      final Map<String, String> map = new HashMap();
      map.put("username",username);
      map.put("password",password);

      query.setJSONObject(new JSONObject(map));
      // The default response is used here, so the body comes back as a String; a null result would
      // make the replace call below throw.
      final String token = (String)ApiQuery.query(query);
      // The token may arrive as a quoted JSON string, so all double quotes and surrounding
      // whitespace are stripped before storing; for example a body of "abc" with quotes and a
      // trailing newline is stored as abc.
      Api.setToken(token.replace("\"","").trim());
      return true;
    }

    public static  boolean isEmailInUse(String email) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET, false);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"auth/isemailinuse");

      // The address goes out as a request parameter named email rather than in a JSON body,
      // because this is a GET request.
      query.put("email",email);

      final String result = (String)ApiQuery.query(query);
      // Only the body "true" counts as in use; the newline that Api.query ends each line with is
      // trimmed. Any other text, including "True", yields false.
      return result.trim().equals("true");
    }
  }

  /**
   * The nested classes User, Group, Workout and Activity share simple names with model classes, so
   * model types are written fully qualified throughout to avoid resolving to the nested class.
   */
  public static class User{
    /**
     * Response.JSON makes Api.query return a JSONObject, which the model User constructor reads
     * directly.
     */
    public static com.calralix.app.model.User getUser() throws  Exception {
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/getuser");
      query.setResponse(QueryBuilder.Response.JSON);
      return new com.calralix.app.model.User((JSONObject)ApiQuery.query(query));
    }
    /**
     * Sends the user's JSON form without a token-bearing constructor flag, like the Auth calls;
     * the response is not read and true is returned once the call completes.
     */
    public static boolean createUser(com.calralix.app.model.User user) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST,false);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "user/createuser");
      query.setJSONObject(user.toJSONObject());
      ApiQuery.query(query);
      return true;
    }
    /**
     * Posts the ids as {"id": [...]} and turns the returned array into User models in server
     * order; an empty array yields an empty list. The ids are also written to the log.
     */
    public static List<com.calralix.app.model.User> getUserByFbId(JSONArray idsArray) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/getuserbyfbid");
      Logger.i("arrays " + idsArray.toString());
      JSONObject id = new JSONObject();
      id.put("id",idsArray);
      query.setJSONObject(id);
      ApiQuery.query(query);
      // The default response is a String here, so the array is parsed locally; a body that is not
      // a JSON array throws a JSONException.
      final JSONArray ar = new JSONArray((String)ApiQuery.query(query));
      final List<com.calralix.app.model.User> friends = new ArrayList<com.calralix.app.model.User>();
      for(int i = 0 ; i<ar.length(); i++){
        friends.add(new com.calralix.app.model.User(ar.getJSONObject(i)));
      }
      return friends;
    }

    /**
     * PUT carries the full user JSON, so every field the model serialises is sent, not only the
     * changed ones.
     */
    public static boolean updateUser(com.calralix.app.model.User user) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.PUT);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/updateuser");
      query.setJSONObject(user.toJSONObject());
      ApiQuery.query(query);
      return true;
    }
    public static boolean deletePersonImage() throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.DELETE);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/deletepersonimage");
      ApiQuery.query(query);
      return true;
    }
    /**
     * Uploads the file under the parameter name image; the RAW response is requested but not read,
     * and true is returned once the call completes.
     */
    public static boolean setPersonImage(File file) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.PUT);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/setpersonimage");
      query.put("image",file);
      query.setResponse(QueryBuilder.Response.RAW);
      ApiQuery.query(query);
      return true;
    }
    public static boolean setPaymentInfo(PaymentInfo info) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.PUT);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/setpaymentinfo");
      query.setJSONObject(info.toJSONObject());
      ApiQuery.query(query);
      return true;
    }
    /**
     * Search results are parsed the same way as getFriends, one User per array element.
     */
    public static List<com.calralix.app.model.User> getUserByKeyWord(String keyWord) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      // The term is URL-encoded as UTF-8 before being appended, so "anna b" becomes anna+b and
      // characters such as & cannot split the query string.
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "User/GetUserByName?searchterm=" + URLEncoder.encode(keyWord,"UTF-8"));
      final JSONArray ar = new JSONArray((String)ApiQuery.query(query));
      final List<com.calralix.app.model.User> friends = new ArrayList<com.calralix.app.model.User>();
      for(int i = 0 ; i<ar.length(); i++){
        friends.add(new com.calralix.app.model.User(ar.getJSONObject(i)));
      }
      return friends;
    }
  }

  /**
   * Settings live on the REVIO service as an opaque JSON document that the client both writes and
   * reads back whole.
   */
  public static class Settings{
    public static boolean setAppSettings(JSONObject data) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"SetAppSettings");

      // the settings are stored server side as a JSON string under "Data"
      JSONObject ob = new JSONObject();
      ob.put("Data",data.toString());
      // The wrapper object goes through put rather than setJSONObject, so the body is
      // {"Data":"<settings as text>"}, the inner JSON carried as one string.
      query.put(ob);

      ApiQuery.query(query);
      return true;
    }
    /**
     * Reverses setAppSettings: it reads the Data string and parses it back into an object.
     */
    public static JSONObject getAppSettings() throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetAppSettings");
      query.setResponse(QueryBuilder.Response.JSON);
      JSONObject settings = ((JSONObject)ApiQuery.query(query));
      // getString throws if Data is absent or not a string, so a response without that key fails
      // rather than returning empty settings.
      String data = settings.getString("Data");
      // An empty Data string means nothing was ever saved, so an empty JSONObject is returned
      // instead of letting the parser throw on "".
      if(data.length()>0) return new JSONObject(data);
      else return new JSONObject();
    }
  }

  /**
   * Friend-request calls pass the other user's id in the path's query string; accept and reject
   * use PUT, delete uses DELETE.
   */
  public static class Social{
    public static boolean deleteFriendRequest(String id) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.DELETE);
      // The id is appended as given, so it must already be safe to place in a URL.
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"social/deletefriendrequest?sportyId="+id);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Parses the String response into a JSONArray and builds one User per element; a body of []
     * gives an empty list.
     */
    public static List<com.calralix.app.model.User> getFriends() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"Social/GetFriends");
      final JSONArray ar = new JSONArray((String)ApiQuery.query(query));
      List<com.calralix.app.model.User> friends = new ArrayList<com.calralix.app.model.User>();
      for(int i = 0 ; i< ar.length(); i++){
        friends.add(new com.calralix.app.model.User(ar.getJSONObject(i)));
      }
      return friends;
    }

    public static boolean acceptFriendRequest(String id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.PUT);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"social/AcceptFriendRequest?sportyId="+id);
      ApiQuery.query(query);
      return true;
    }

    public static boolean rejectFriendRequest(String id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.PUT);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"social/RejectFriendRequest?sportyId="+id);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Response.JSON is set, so the result is already a JSONArray and is cast rather than parsed.
     */
    public static List<com.calralix.app.model.User> getFriendRequestsAsInviter() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"Social/GetFriendRequestsAsInviter");
      query.setResponse(QueryBuilder.Response.JSON);
      ApiQuery.query(query);
      final JSONArray ar = (JSONArray)ApiQuery.query(query);
      final List<com.calralix.app.model.User> users = new ArrayList<com.calralix.app.model.User>();
      for(int i = 0; i< ar.length(); i++){
        users.add(new com.calralix.app.model.User(ar.getJSONObject(i)));
      }
      return users;
    }

    /**
     * Same shape as getFriendRequestsAsInviter: JSON response cast to JSONArray and mapped element
     * by element to User models.
     */
    public static List<com.calralix.app.model.User> getFriendRequestsAsInvited() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"Social/GetFriendRequestsAsInvited");
      final JSONArray ar = (JSONArray) ApiQuery.query(query);
      final List<com.calralix.app.model.User> users = new ArrayList<com.calralix.app.model.User>();
      for(int i = 0; i<ar.length(); i++){
        users.add(new com.calralix.app.model.User(ar.getJSONObject(i)));
      }
      return users;
    }

    /**
     * POST with no body; the invited user's id travels only in the query string.
     */
    public static boolean createFriendRequest(String invitedSportyId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"social/createfriendrequest?sportyid="+invitedSportyId);
      ApiQuery.query(query);
      return true;
    }

  }

  /**
   * Most group methods return true once Api.query returns without throwing; their response bodies
   * are not handed back to the caller.
   */
  public static class Group{

    public static boolean createGroup(com.calralix.app.model.Group group) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"group/CreateGroup");
      query.setJSONObject(group.toJSONObject());
      ApiQuery.query(query);
      return true;
    }

    public static boolean updateGroup(com.calralix.app.model.Group group) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"group/UpdateGroup");
      query.setJSONObject(group.toJSONObject());
      ApiQuery.query(query);
      return true;
    }

    public static boolean getMyGroups() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"group/GetMyGroups");
      ApiQuery.query(query);
      return true;
    }

    /**
     * The term is sent as the request parameter searchTerm; the path is used as written.
     */
    public static boolean searchFromGroups(String term) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"group/SerarchFromGroups");
      query.put("searchTerm",term);
      ApiQuery.query(query);
      return true;
    }

    public static boolean searchFromGroupsIds(String term) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"group/SerarchFromGroupsIds");
      query.put("searchTerm",term);
      ApiQuery.query(query);
      return true;
    }

    public static boolean joinGroup(int groupId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"group/JoinGroup");
      // The int is added as a request parameter on a GET, so joining a group is done through a
      // query string rather than a body.
      query.put("groupId",groupId);
      ApiQuery.query(query);
      return true;
    }

    public static boolean setGroupImage(int groupId,File file) throws Exception{
      // PUT carries the image file, as in setPersonImage; the groupId names the group it is for.
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.PUT);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT+"user/setpersonimage?groupId="+groupId);
      query.put("image",file);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Both ids go out as parameters groupId and userid on a GET; note the lower-case userid key
     * shared by the invitation calls.
     */
    public static boolean createGroupInvitation(int userId, int groupId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/CreateGroupInvitation");
      query.put("groupId",groupId);
      query.put("userid",userId);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Int overload using GET; the String overload below uses DELETE on the same path and takes its
     * arguments in the opposite order, groupId first.
     */
    public static boolean deleteGroupInvitation(int userId, int groupId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/DeleteGroupInvitation");
      query.put("groupId",groupId);
      query.put("userid",userId);
      ApiQuery.query(query);
      return true;
    }

    public static boolean acceptGroupInvitation(int userId, int groupId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/AcceptGroupInvitation");
      query.put("groupId",groupId);
      query.put("userid",userId);
      ApiQuery.query(query);
      return true;
    }

    public static boolean getMyGroupsIds() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/GetMyGroupsIds");
      ApiQuery.query(query);
      return true;
    }

    public static boolean getGroup(String id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/GetGroup");
      query.put("groupId",id);
      ApiQuery.query(query);
      return true;
    }

    public static boolean getGroupInvitationsAsInvited() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/GetGroupInvitationsAsInvited");
      ApiQuery.query(query);
      return true;
    }

    /**
     * The group id is passed as a String parameter here, unlike the int used by joinGroup and
     * setGroupImage.
     */
    public static boolean deleteGroupImage(String groupId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.DELETE);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/DeleteGroupImage");
      query.put("groupId",groupId);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Argument order is groupId then userId, the reverse of the int overload above, so swapping
     * argument types also swaps their meaning at the call site.
     */
    public static boolean deleteGroupInvitation(String groupId, String userId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.DELETE);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/DeleteGroupInvitation");
      query.put("groupId",groupId);
      query.put("userid",userId);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Uses DELETE with the same two parameters as the invitation calls above.
     */
    public static boolean rejectGroupInvitation(String groupId, String userId) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.DELETE);
      query.setPath(SharedConstants.API.SERVICE_URL_KNOWIT + "group/RejectGroupInvitation");
      query.put("groupId",groupId);
      query.put("userid",userId);
      ApiQuery.query(query);
      return true;
    }
  }

  /**
   * Activity types come from the REVIO service as a JSON array, wrapped whole into an
   * ActivityTypeList.
   */
  public static class Activity{
    public static ActivityTypeList getActivities() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetActivities");
      return new ActivityTypeList((JSONArray)ApiQuery.query(query));
    }
  }

  public static class Workout{

    /**
     * The id is sent as a request parameter and the JSON object reply is turned into a Workout
     * model.
     */
    public static com.calralix.app.model.Workout getWorkout(int id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetWorkout");
      query.put("id",id);
      JSONObject ob = ((JSONObject)ApiQuery.query(query));
      return new com.calralix.app.model.Workout(ob);
    }

    public static boolean getWorkoutForDay(String date,boolean includePlanned) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetWorkoutForDay");
      query.put("date",date);
      // The flag is sent as the text true or false via String.valueOf.
      query.put("includeplanned",String.valueOf(includePlanned));
      ApiQuery.query(query);
      return true;
    }

    /**
     * Year and month are sent unchanged as parameters y and m, with includeplanned as text; the
     * JSON array reply becomes a WorkoutList.
     */
    public static WorkoutList getWorkoutForMonth(int year, int month,boolean includePlanned) throws Exception{
      QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO + "GetWorkoutsForMonth");
      query.put("y", year);
      query.put("m",month);
      query.put("includeplanned",String.valueOf(includePlanned));
      return new WorkoutList((JSONArray)ApiQuery.query(query));
    }

    /**
     * Sends every workout field as a GET parameter and returns the id the server answers with.
     */
    public static Integer saveWorkout(com.calralix.app.model.Workout ob) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.RAW);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"SaveWorkout");
      // An id of 0 leaves the id parameter out entirely, so the request then carries no id at all.
      if(ob.getId()!=0) query.put("id",ob.getId());
      // The time is formatted by DateUtils.getFullFormatedDate before sending, so the server
      // receives text, not a raw Date.
      query.put("time",DateUtils.getFullFormatedDate(ob.getTime()));
      query.put("duration",ob.getDurationInSeconds());
      query.put("km",ob.getDistanceInKm());
      query.put("activityid",ob.getActivityId());
      query.put("intensity",ob.getIntensity());
      query.put("kilocalories",ob.getKiloCalories());
      query.put("feeling",ob.getFeeling());
      query.put("comment",ob.getComment());
      // The RAW reply is stringified and trimmed before parsing, so a body of "42" with a trailing
      // newline becomes 42; any non-numeric body throws NumberFormatException.
      return Integer.parseInt((ApiQuery.query(query)).toString().trim());
    }

    /**
     * Same JSON body as saveWorkoutAsJSON, but a different endpoint whose JSON reply is rebuilt
     * into a full Workout model instead of an id.
     */
    public static com.calralix.app.model.Workout saveWorkoutAsJSON2(com.calralix.app.model.Workout ob) throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setJSONObject(ob.toJSONObject());
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"SaveWorkoutWithData2");
      return new com.calralix.app.model.Workout((JSONObject)ApiQuery.query(query));
    }

    /**
     * Posts the workout JSON and parses the trimmed RAW reply as the integer id, in the same way
     * as saveWorkout.
     */
    public static Integer saveWorkoutAsJSON(com.calralix.app.model.Workout ob) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      query.setJSONObject(ob.toJSONObject());
      query.setResponse(QueryBuilder.Response.RAW);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO + "SaveWorkoutWithData");
      return Integer.parseInt((ApiQuery.query(query)).toString().trim());
    }

    public static boolean saveWorkoutWithData(Object ob) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"SaveWorkout");
      ApiQuery.query(query);
      return true;
    }

    public static boolean savePlannedWorkout(com.calralix.app.model.Workout workout) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"SavePlannedWorkout");
      ApiQuery.query(query);
      return true;
    }

    public static boolean performWorkout(int id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"PerformWorkout");
      query.put("id",id);
      ApiQuery.query(query);
      return true;
    }

    public static boolean performWorkoutWithData(Object model) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"PerformWorkoutWithData");
      ApiQuery.query(query);
      return true;
    }

    public static boolean convertWorkoutToPlanned(int id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"ConvertWorkoutToPlanned");
      query.put("id",id);
      ApiQuery.query(query);
      return true;
    }

    public static boolean deleteWorkout(int id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"DeleteWorkout");
      query.put("id",id);
      ApiQuery.query(query);
      return true;
    }

    /**
     * Sends the record's activity group id and its distance as the reset key.
     */
    public static boolean resetWorkout(ActivityGroupRecord record) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"ResetRecord");
      query.put("activityGroupId",record.getId());
      // The cast truncates toward zero, so a record distance of 9.8 km is sent as 9.
      query.put("distance",(int)record.getDistanceInKm());
      ApiQuery.query(query);
      return true;
    }

    public static boolean deletePlannedWorkout(int id) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"DeletePlannedWorkout");
      query.put("id",id);
      ApiQuery.query(query);
      return true;
    }

    /**
     * No response type is set, so the summary arrives as a String and is parsed into a JSONObject
     * here before building the WorkoutSummary.
     */
    public static WorkoutSummary getWorkoutSummary() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetWorkoutSummary");
      final String workoutSummary =(String)ApiQuery.query(query);
      final JSONObject jsonWorkOut = new JSONObject(workoutSummary);
      return new WorkoutSummary(jsonWorkOut);
    }

    public static boolean getJordaRundtIndividualData() throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetJordaRundtIndividualData");
      ApiQuery.query(query);
      return true;
    }

    /**
     * Fetches up to count workouts for one user; the String reply is parsed into a JSONArray and
     * wrapped whole into a WorkoutList.
     */
    public static WorkoutList getLatestWorkoutsForUser(int id, int count) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetLatestWorkoutsForUser");
      query.put("id",id);
      query.put("count",count);
      final JSONArray ar = new JSONArray((String)ApiQuery.query(query));
      return new WorkoutList(ar);
    }

    /**
     * Int overload: same parameters as getLatestWorkoutsForUser but a different endpoint,
     * returning a plain list with one Workout per array element.
     */
    public static List<com.calralix.app.model.Workout> getLatestWorkoutsForUsers(int id, int count) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetLatestWorkoutForUsers");
      query.put("id",id);
      query.put("count",count);
      final JSONArray ar = new JSONArray((String)ApiQuery.query(query));
      final List<com.calralix.app.model.Workout> userWorkOuts = new ArrayList<com.calralix.app.model.Workout>();
      for(int i=0;i<ar.length();i++){
        userWorkOuts.add(new com.calralix.app.model.Workout(ar.getJSONObject(i)));
      }
      return userWorkOuts;
    }

    /**
     * JSONArray overload: count travels in the URL while the ids go in the POST body, and each
     * reply element becomes a UserWorkoutPair.
     */
    public static List<UserWorkoutPair> getLatestWorkoutsForUsers(JSONArray ids, int count) throws Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.POST);
      // With count 5 the path ends in GetLatestWorkoutsForUsers/?count=5.
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"GetLatestWorkoutsForUsers/?count="+String.valueOf(count));
      JSONObject id = new JSONObject();
      // The body key is Ids with a capital I, unlike the id key used by getUserByFbId.
      id.put("Ids",ids);
      query.setJSONObject(id);
      final JSONArray ar = new JSONArray((String)ApiQuery.query(query));
      final List<UserWorkoutPair> userWorkOuts = new ArrayList<UserWorkoutPair>();
      for(int i =0; i< ar.length();i++){
        userWorkOuts.add(new UserWorkoutPair(ar.getJSONObject(i)));
      }
      return userWorkOuts;
    }
  }

  /**
   * Exercise-program calls on the REVIO service: list all programs, read the current one, set one
   * by id, or remove it.
   */
  public static class Exercise{

    public static List<ExerciseProgram> getExercisePrograms() throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO + "GetExercisePrograms");
      // Parsing of the program array is delegated to ExerciseProgramManager.parse rather than done
      // inline.
      return  ExerciseProgramManager.parse((JSONArray)ApiQuery.query(query));
    }

    public static ExerciseProgram getExerciseProgram() throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setResponse(QueryBuilder.Response.JSON);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO + "GetExerciseProgram");
      final JSONObject ob = (JSONObject)ApiQuery.query(query);
      // A null result from the query gives null rather than an exception, so callers must handle
      // the case where no program is returned.
      return ob==null ?  null:new ExerciseProgram(ob);
    }

    /**
     * Selects a program by sending its id as a GET parameter; the reply is not read and true is
     * returned.
     */
    public static boolean setExerciseProgram(int id) throws  Exception {
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+"SetExerciseProgram");
      query.put("id",id);
      ApiQuery.query(query);
      return true;
    }

    public static boolean removeExerciseProgram() throws  Exception{
      final QueryBuilder query = new QueryBuilder(QueryBuilder.Method.GET);
      query.setPath(SharedConstants.API.SERVICE_URL_REVIO+ "RemoveExerciseProgram");
      ApiQuery.query(query);
      return true;
    }
  }
}
