/*
 * Screen that looks up friends by nickname through the MbizPlatformLib singleton and shows the
 * matches in a list, under a horizontal strip built from MaybeFriendData. onCreate wires the views
 * only on a fresh start while the platform instance exists; otherwise it finishes at once and the
 * view fields stay null. A search starts from the search button or the keyboard's search action,
 * and both go through searchFriend. That method sends the nickname and, on success, refills
 * search_list in place and tells mAdapter to redraw. The clear button empties the edit box, and a
 * text watcher shows or hides that button as the text changes.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;

import java.util.ArrayList;

import net.priterio.hmg.data.MaybeFriendAdapter;
import net.priterio.hmg.data.SearchFriendListAdapter;
import net.priterio.hmg.popup.LoadingProgressDialog;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendActivity extends Activity {

    /**
     * Handed to mAdapter in onCreate; searchFriend clears and refills this same instance instead
     * of assigning a new list, then calls notifyDataSetChanged.
     */
    ArrayList<GroupFriendsData.GroupFrinedItem> search_list = new ArrayList<GroupFriendsData.GroupFrinedItem>();

    SearchFriendListAdapter mAdapter;
    ListView listview;
    View BackButton;
    View SearchFriendButton;
    View SearchCancelButton;
    EditText search_edit;

    public LoadingProgressDialog progressDialog;
    //MaybeFriend adapter
    private RecyclerView mRecyclerViewMaybeFriend;
    private LinearLayoutManager mLayoutManagerMaybeFriend;
    private MaybeFriendAdapter mAdapterMaybeFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_friend);
        // A restored instance is finished by the else branch instead of being rebuilt, so all the
        // wiring below runs only on a first launch.
        if (savedInstanceState == null) {
            if (MbizPlatformLib.getInstance() == null) {
                finish();
            } else {
                // Registers this screen as the platform's current activity; onResume repeats this
                // so the screen is registered again each time it returns to the foreground.
                MbizPlatformLib.getInstance().setCurrentActivity(this);
                mRecyclerViewMaybeFriend = (RecyclerView) findViewById(R.id.recycler_maybe_friend);
                // Horizontal and not reversed, so the first suggestion sits at the left edge.
                mLayoutManagerMaybeFriend = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                mRecyclerViewMaybeFriend.setLayoutManager(mLayoutManagerMaybeFriend);
                mAdapterMaybeFriend = new MaybeFriendAdapter(MaybeFriendData.getInstance()
                        .getMaybeFriendInfos(), true);
                mRecyclerViewMaybeFriend.setAdapter(mAdapterMaybeFriend);

                BackButton = findViewById(R.id.btn_arrow_back);
                BackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                SearchFriendButton = findViewById(R.id.rl_search_btn);
                SearchFriendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchFriend();
                    }
                });

                SearchCancelButton= findViewById(R.id.search_friend_cancel_btn);
                // The listener uses search_edit, which is only assigned below; this holds because
                // a click can only arrive after onCreate has finished.
                SearchCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        search_edit.setText("");
                    }
                });
                search_edit = (EditText)findViewById(R.id.etx_search_edit);
                // Sets the clear button's starting state from whatever text the layout supplies,
                // since the watcher added below fires only on later edits.
                if (search_edit.getText().length() > 0) {
                    SearchCancelButton.setVisibility(View.VISIBLE);
                } else {
                    SearchCancelButton.setVisibility(View.INVISIBLE);
                }
                search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the search action is consumed; returning false for any other action
                        // leaves it to the default editor handling.
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_SEARCH:
                                SearchFriendActivity.this.searchFriend();
                                handled = true;
                                break;
                        }
                        return handled;
                    }
                });
                search_edit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Visibility follows the whole text length, not the characters inserted
                        // by this edit.
                        if (s.length() > 0) {
                            SearchCancelButton.setVisibility(View.VISIBLE);
                        } else {
                            SearchCancelButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                listview = (ListView)findViewById(R.id.list_view);
                // Each row uses search_friend_row and reads from search_list.
                mAdapter = new SearchFriendListAdapter(this, R.layout.search_friend_row, search_list);
                listview.setAdapter(mAdapter);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens, SettingActivity among them, also call setCurrentActivity, so this screen
        // re-registers whenever it comes back to the front.
        MbizPlatformLib.getInstance().setCurrentActivity(this);
    }
    /**
     * An empty box sends nothing and shows the enter-nickname notice instead. Any other text is
     * sent exactly as typed, spaces included, and the handler below does the rest when the
     * platform reports back.
     */
    public void searchFriend() {
        if(search_edit.getText().toString().length() > 0) {
            String search_nickname =  search_edit.getText().toString();
            MbizPlatformLib.getInstance().searchFriend(new MbizResponseHandler() {
                @Override
                public void onCompleted(int errors, JSONObject result) {
                    JSONArray arr;
                    JSONObject object;
                    GroupFriendsData.GroupFrinedItem data;
                    try {
                        String loginMessage = result.optString("message");
                        // errors == 1 is the success case here, and only then is friendprofile
                        // read; any other value shows the response's message field in a notice
                        // dialog.
                        if(errors == 1) {
                            // A success without a friendprofile array leaves the previous results
                            // on screen.
                            if(result != null && result.has("friendprofile")) {
                                arr= result.getJSONArray("friendprofile");
                                // Results are collected in a temporary list first, so a
                                // JSONException partway through leaves search_list as it was; for
                                // example, if element 1 of a 3-element array is not an object,
                                // getJSONObject throws and the old results stay.
                                ArrayList<GroupFriendsData.GroupFrinedItem> slist = new ArrayList<GroupFriendsData.GroupFrinedItem>();
                                for(int i = 0;i < arr.length();i++) {
                                    object = arr.getJSONObject(i);
                                    data = new GroupFriendsData.GroupFrinedItem();
                                    // optString gives an empty string for a missing key, so absent
                                    // fields become "" rather than null.
                                    data.setUserno(object.optString("frienduserno"));
                                    data.setAppuserno(object.optString("friendappuserno"));
                                    data.setNickname(object.optString("friendnickname"));
                                    data.setUserimg(object.optString("friendimg"));
                                    slist.add(data);
                                }
                                // Clear followed by addAll replaces the contents, so a successful
                                // reply with an empty array empties the list.
                                search_list.clear();
                                search_list.addAll(slist);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            UIUtils.showNoticeDialog(SearchFriendActivity.this, SearchFriendActivity.this.getString(R.string.pa_title_notice), loginMessage);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the user sees no message and no change.
                        e.printStackTrace();
                    }
                }
            }, search_nickname);
        } else {
            UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_enternick));
        }
    }
}
