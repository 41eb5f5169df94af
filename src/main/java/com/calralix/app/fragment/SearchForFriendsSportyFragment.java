/*
 * Searches the app's users by keyword and sends a friend request to a tapped user. The search
 * button and the keyboard's search action both start a background lookup, and its result replaces
 * mListFriends and is bound to the adapter. Tapping a row starts a request task. On success, that
 * user is removed from the list and a confirmation is shown. mListFriends is shared by the search
 * task, the tap listener and the adapter.
 */
package com.calralix.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.SearchFriendsSportyAdapter;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchForFriendsSportyFragment extends BaseFragment {
    private SearchFriendsSportyAdapter mAdapter;
    /**
     * Null until the first search finishes, so the first setUpAdapter call in onActivityCreated
     * gives the adapter null.
     */
    private List<User> mListFriends;
    @InjectView(R.id.btSearchFriend)
    Button mSearch;
    @InjectView(R.id.evSearchText)
    EditText mSearchText;
    @InjectView(R.id.lvSearchFriendsListSporty)
    ListView mList;
    
    /**
     * The tapped user goes with its own request task, and the result handler removes that user.
     */
    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mListFriends, which setUpAdapter also gives to the adapter, so
            // rows and entries line up.
            createFriendRequest(mListFriends.get(position));
            Logger.i("Create friend request");
        }
    };
    
    private void createFriendRequest(final User invited) {
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(getActivity()) {
            @Override
            public Boolean runInBackground() throws Exception {
                // The server id is sent as a string.
                ApiQuery.Social.createFriendRequest(String.valueOf(invited.getId()));
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Removes the invited user itself, so taps on other rows before this runs, or a
                // newer search's list, leave the right entries.
                mListFriends.remove(invited);
                mAdapter.notifyDataSetChanged();
                // The success alert shows once per request that completes.
                DialogUtil.alert(SearchForFriendsSportyFragment.this.getActivity(), R.string.success, R.string.your_request_was_send, null);
                Logger.i("Action found4");
            }   
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_for_friends_sporty, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so "  anna " is searched as "anna"; an empty field still
                // starts a search.
                getFriendByKeyWord(mSearchText.getText().toString().trim());
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled. Other actions return false and
                // keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getFriendByKeyWord(mSearchText.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        }); 
        
        // Created before setUpAdapter, which uses it right away.
        mAdapter = new SearchFriendsSportyAdapter(getActivity());
        
        mList.setOnItemClickListener(mOnClickListener);
        
        setUpAdapter();
    }

    /**
     * Both callers here ignore the return value; new results reach the screen only through
     * onPostExecute.
     */
    public List<User> getFriendByKeyWord(final String keyword) {
        ConcurrentManager.execute(new NetworkAsyncTask<List<User>>(getActivity()) {

            @Override
            public List<User> runInBackground() throws Exception {
                return ApiQuery.User.getUserByKeyWord(keyword);
            }
            
            @Override
            public void onPostExecute(List<User> result) {
                super.onPostExecute(result);
                // Set here on the UI thread, so taps read the list that the adapter shows.
                mListFriends = result;
                setUpAdapter();
                
            }
            
        });
        
        return mListFriends;
    }
    
    /**
     * Binds whatever mListFriends holds now: null on the first call, then the latest search
     * result.
     */
    public void setUpAdapter() {
        mAdapter.setListFriends(mListFriends);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    
}
