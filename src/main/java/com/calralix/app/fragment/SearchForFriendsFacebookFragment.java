/*
 * Shows which of the user's Facebook friends also have accounts on the app's server, and lets the
 * user send them a friend request. When the activity is created it checks the active Facebook
 * session. With an open session it asks the Graph API for the friend list; otherwise it starts the
 * login activity. The friends' Facebook ids go into a JSON array, which a background task sends to
 * the server, and the users it returns fill the list, or the empty-list text shows when none come
 * back. Tapping a row sends a friend request for that user in another background task.
 */
package com.calralix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.tv2.sprottracker.R;
import com.calralix.app.activity.FacebookLoginActivity;
import com.calralix.app.adapter.SearchFriendsFacebookAdapter;
import com.calralix.app.exception.AuthServerException;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import roboguice.inject.InjectView;

public class SearchForFriendsFacebookFragment extends BaseFragment {
    /**
     * Replaced with a new adapter each time setUpAdapter runs.
     */
    private SearchFriendsFacebookAdapter mAdapter;
    /**
     * Users returned by the server lookup. runInBackground writes this field, and onPostExecute of
     * the same task reads it back.
     */
    private List<User> mPotentialFriends;
    @InjectView(R.id.lvSearchFriendsListFacebook)
    ListView mList;
    @InjectView(R.id.tvEmptyList)
    TextView mEmptyList;
    
    
    /**
     * Created in onCreateView, so it exists before onResume and onPause forward their calls to it.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * True between onResume and onPause; onSessionStateChange does nothing while this is false.
     */
    private boolean isResumed = false;
    /**
     * Given to the lifecycle helper, which reports every Facebook session state change through it.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        isResumed = false;
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Acts only while the fragment is resumed, and only when there is no session or it is not
        // open; in that case it reloads the friend list.
        if (isResumed && (session == null || !session.isOpened())) {
            loadFriends();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uiHelper = new UiLifecycleHelper(getActivity(), callback);
        return inflater.inflate(R.layout.fragment_search_for_friends_facebook, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume follows and requests the friend list again by itself.
        findFacebookFriends();
    }
    
    public void findFacebookFriends() {
        Session session = Session.getActiveSession();
        // Without an open session the login activity starts; when the user comes back, onResume
        // calls loadFriends.
        if (session != null && session.isOpened()) {
            Logger.i("Loading friends");
            loadFriends();
            
        } else {
            launchLoginActivity();
            Logger.i("Login to facebook friends");
        }
    }

    public void loadFriends() {
        Logger.i("StatusCallback");
        // Uses the session that is active at call time. The callback ignores its friends argument
        // and reads the data array from the raw response instead, casting each item to GraphUser.
        Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> friends, Response response) {
                if (response.getError() == null) {
                    GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
                    GraphObjectList<GraphObject> data = multiResult.getData();
                    getUsersFromSportyByFId(getUserIds(data.castToListOf(GraphUser.class)));
                } else {
                    // On error only a log line is written, and the list keeps whatever it showed
                    // before.
                    Logger.e("Error " + response.getError());
                }
            }
        });
        // The fields parameter limits which friend properties the Graph API returns. The set is
        // joined with commas, so the order of names in the string is not fixed.
        Set<String> fields = new HashSet<String>();
        String[] requiredFields = new String[] {
                "id",
                "name",
                "last_name",
                "picture",
                "installed"};
        fields.addAll(Arrays.asList(requiredFields));
        // Adds the field list to the parameters the request already has instead of replacing them.
        Bundle parameters = request.getParameters();
        parameters.putString("fields", TextUtils.join(",", fields));
        request.setParameters(parameters);
        request.executeAsync();
    }
    
    public void getUsersFromSportyByFId(final JSONArray ids) {
        // Does nothing once the fragment is detached, because the task and its dialogs need the
        // activity.
        if (getActivity() != null) {
            ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(getActivity()) {
                @Override
                public void onException(Exception e) {
                    super.onException(e);
                    // AuthServerException gets a generic technical-error alert; any other
                    // exception goes to DialogUtil.exception.
                    if (e instanceof AuthServerException) {
                        DialogUtil.alert(SearchForFriendsFacebookFragment.this.getActivity(), R.string.error, R.string.technical_error, null);
                    } else {
                        DialogUtil.exception(SearchForFriendsFacebookFragment.this.getActivity(), e);
                    }
                }
                
                @Override
                public Boolean runInBackground() throws Exception {
                    mPotentialFriends = ApiQuery.User.getUserByFbId(ids);
                    // onPostExecute does not use the return value; the result travels through
                    // mPotentialFriends.
                    return false;
                }
                
                @Override
                public void onPostExecute(Boolean result) {
                    // An empty result hides the list and shows the empty-list text; otherwise the
                    // users are bound to a new adapter.
                    if (mPotentialFriends.size() <= 0) {
                        mEmptyList.setVisibility(View.VISIBLE);
                        mList.setVisibility(View.GONE);
                    } else {
                        setUpAdapter(mPotentialFriends);
                    }
                    super.onPostExecute(result);
                }
            }); 
        }
    }
    
    public void launchLoginActivity() {
        Intent loginLaunchIntent = new Intent(getActivity(), FacebookLoginActivity.class);
        startActivity(loginLaunchIntent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();

        isResumed = true;
        Logger.i("OnResume");
        // Runs on every resume, including the return from the login activity.
        loadFriends();
      
    }
    
    /**
     * Keeps the friends' order. For example, friends with ids "10" and "20" give ["10","20"], and
     * an empty list gives an empty array.
     */
    private JSONArray getUserIds(List<GraphUser> friends) {
        JSONArray facebookArray = new JSONArray();
        
        for (int i = 0; i < friends.size(); i++) {
            GraphUser user = friends.get(i);
            facebookArray.put(user.getId());
        }
        
        Logger.i("Friend ids " + facebookArray.toString());
        return facebookArray;
    }
    
    /**
     * The click listener closes over the list passed in here, so a tapped position indexes that
     * list, which is the same one given to the adapter.
     */
    public void setUpAdapter(final List<User> friends) {
        mAdapter = new SearchFriendsFacebookAdapter(getActivity());
        mAdapter.setFriends(friends);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(SearchForFriendsFacebookFragment.this.getActivity()) {
                    @Override
                    public Boolean runInBackground() throws Exception {
                        // Sends the server id of the tapped user, not the Facebook id, as a
                        // string.
                        ApiQuery.Social.createFriendRequest(String.valueOf(friends.get(position).getId()));
                        return true;
                    }
                    
                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        if (e instanceof AuthServerException) {
                            DialogUtil.alert(SearchForFriendsFacebookFragment.this.getActivity(), R.string.error, R.string.technical_error, null);
                        } else {
                            DialogUtil.exception(SearchForFriendsFacebookFragment.this.getActivity(), e);
                        }
                    }
                });
                
            }
        });
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    
}
